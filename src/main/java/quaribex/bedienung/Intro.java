/*
 * Label showing the image Intro.png as the play area's title picture.
 */
package quaribex.bedienung;

import javax.swing.JLabel;

/**
 * Titelbild des Spielplatzes.
 */
@SuppressWarnings("serial")
class Intro extends JLabel {

    Intro() {
        super(Grafik.icon("Intro.png"));
    }

}
