package quaribex.bedienung;

import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Klang aus einer WAV-Ressource neben den Klassen.
 */
class Geraeusch {

    private final URL quelle;

    Geraeusch(String wav) {
        // The WAV file is resolved relative to this package and is null if the resource is
        // missing.
        quelle = Geraeusch.class.getResource(wav);
    }

    void play() {
        try {
            // Missing resources and absent audio lines both end up in the catch and play nothing.
            Clip clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(quelle));
            clip.start();
        } catch (Exception ausnahme) {
            // Ohne Audiogerät bleibt es still.
        }
    }

}
