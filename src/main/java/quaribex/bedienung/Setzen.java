/*
 * A menu item for placing the best suggestion that fires on the T key without modifiers and
 * reports the action command "Setzen". It starts disabled until other code enables it.
 */
package quaribex.bedienung;

import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Setzen auswählbar machen.
 */
@SuppressWarnings("serial")
public class Setzen extends JMenuItem {
    
    public Setzen() {
        super("Vorschlag setzen");
        setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_T, 0 ) );
        setActionCommand("Setzen");
        setEnabled(false);
        setToolTipText("Besten Vorschlag direkt in Tabelle setzen");
    }

}
