/*
 * Mouse listener that raises the shared tooltip dismiss delay to the maximum while the pointer is
 * over the component and restores the saved delay on exit.
 */
package quaribex.bedienung;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

/**
 * Hält Hinweise sichtbar, solange die Maus über der Komponente ist.
 */
class Hinweissteuerung extends MouseAdapter {

    private int dauer;

    @Override
    public void mouseEntered(MouseEvent event) {
        dauer = ToolTipManager.sharedInstance().getDismissDelay();
        ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
    }

    @Override
    public void mouseExited(MouseEvent event) {
        ToolTipManager.sharedInstance().setDismissDelay(dauer);
    }

}
