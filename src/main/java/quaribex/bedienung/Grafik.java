package quaribex.bedienung;

import javax.swing.ImageIcon;

/**
 * Bilder aus den Ressourcen neben den Klassen.
 */
class Grafik {

    private Grafik() {
    }

    static ImageIcon icon(String name) {
        // The image name is resolved relative to this class's package.
        return new ImageIcon(Grafik.class.getResource(name));
    }

}
