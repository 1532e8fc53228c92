/*
 * Entry point that creates and shows the main window on the Swing event thread, and holds the
 * window icon list shared by all frames.
 */
package quaribex.bedienung;

import java.awt.Image;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Start des Spiels.
 */
public class Oberflaeche {

    /**
     * Fenstersymbole.
     */
    static final List<Image> LOGOS = List.of(Grafik.icon("Logo.png").getImage());

    private Oberflaeche() {
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new Fenster().setVisible(true));
    }

}
