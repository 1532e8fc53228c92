/*
 * Test helper that builds the main window as the program would, records every flow event the
 * tournament fires, and closes any dialog that opens. The constructor points settings at a fresh
 * temporary directory and starts a shared timer. Helpers run work on the event thread, poll for a
 * condition, start a tournament and play one turn.
 */
package quaribex.bedienung;

import static org.junit.jupiter.api.Assertions.assertTrue;

import quaribex.Eigenschaften;
import quaribex.logik.Aufsicht;
import quaribex.logik.Kategorie;
import quaribex.logik.Spieler;
import quaribex.logik.Turnier;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;

import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Testhilfe: Fenster wie in main, Ablaufprotokoll, Schließen modaler Dialoge.
 */
class Probe {

    // Schließt jeden sichtbaren Dialog, wie ein Klick auf "Abbrechen".
    private static final Timer SCHLIESSER = new Timer(100, event -> {
        // Runs on the event thread every 100 ms; hiding a modal dialog ends its blocking show, so
        // a click that opened the dialog can return.
        for (Window fenster: Window.getWindows())
            if (fenster instanceof Dialog && fenster.isShowing())
                fenster.setVisible(false);
    });

    final Fenster fenster;
    final Turnier turnier;
    final List<Ablauf> ablauf = new ArrayList<>();
    private final List<Runnable> beiResultat = new ArrayList<>();

    Probe() throws Exception {
        Aufsicht.simuliere();
        // A fresh temporary directory for each probe keeps files such as the best list from
        // carrying over between tests.
        Eigenschaften.GLOBAL.pfad(Files.createTempDirectory("quaribex").toString());
        Eigenschaften.GLOBAL.aktiviere("Geisterhand", true);
        Fenster[] neu = new Fenster[1];
        // The window is built on the event thread, and the one-element array carries it out of the
        // lambda.
        edt(() -> neu[0] = new Fenster());
        fenster = neu[0];
        turnier = fenster.turnier;
        turnier.addChangeListener(ce -> {
            if (Umschlag.adressiert(ce, Ablauf.class)) {
                ablauf.add(((Umschlag<Ablauf, Turnier>) Umschlag.ereignisbehaelter(ce)).ereignis());
                // Actions run inside the listener, so they see the players' sums at the moment the
                // result is announced.
                if (ablauf.get(ablauf.size() - 1) == Ablauf.RESULTAT)
                    beiResultat.forEach(Runnable::run);
            }
        });
        SCHLIESSER.start();
    }

    // Aktion, die bei jedem Spielresultat läuft.
    void beiResultat(Runnable aktion) {
        beiResultat.add(aktion);
    }

    /**
     * invokeAndWait blocks until the task finishes and rethrows its failure wrapped; it must not
     * be called from the event thread itself.
     */
    static void edt(Runnable aufgabe) throws Exception {
        SwingUtilities.invokeAndWait(aufgabe);
    }

    static void warte(BooleanSupplier bedingung) throws Exception {
        // Polls every 50 ms for at most two minutes, then fails.
        long ende = System.currentTimeMillis() + 120_000;
        while (!bedingung.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < ende, "Zeit abgelaufen");
            Thread.sleep(50);
        }
    }

    void beginne(int maximalanzahl, Spieler... teilnehmer) throws Exception {
        edt(() -> turnier.beginne(List.of(teilnehmer), maximalanzahl,
            quaribex.logik.Beginner.VERLIERER, 1));
    }

    // Der aktive Spieler wirft einmal und setzt in die erste freie Kategorie.
    void zug() throws Exception {
        edt(() -> {
            turnier.wirf();
            for (Kategorie kategorie: Kategorie.SETZBAR)
                if (turnier.aktiver().frei(kategorie)) {
                    turnier.setze(kategorie);
                    // The return stops after one placement; if no category is free, the throw is
                    // left unplaced.
                    return;
                }
        });
    }

}
