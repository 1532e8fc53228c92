/*
 * Button that triggers the next roll; it starts disabled and is centred so it lines up in a
 * vertical box layout.
 */
package quaribex.bedienung;

import java.awt.Component;

import javax.swing.JButton;

/**
 * Würfelbecher: Schaltfläche für den nächsten Wurf.
 */
@SuppressWarnings("serial")
public class Becher extends JButton {

    public Becher() {
        super("Würfeln");
        setAlignmentX(Component.CENTER_ALIGNMENT);
        setEnabled(false);
        setToolTipText("Würfelt alle ausgewählten Würfel");
    }

}
