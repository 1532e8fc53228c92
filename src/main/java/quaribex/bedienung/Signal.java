/*
 * Acoustic signals, played as the default toolkit's beep.
 */
package quaribex.bedienung;

import java.awt.Toolkit;

/**
 * Akustische Signale.
 */
enum Signal {

    WARNUNG;

    void play() {
        Toolkit.getDefaultToolkit().beep();
    }

}
