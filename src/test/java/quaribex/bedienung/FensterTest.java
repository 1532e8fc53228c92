/*
 * Drives the main window through its menus and buttons on the event thread and checks tournament
 * flow, button states, suggestions, undo, the history table, the best list file and settings. Each
 * test builds a fresh Probe, which records every flow event in order and runs registered actions
 * at each game result. Most tests advance play with Probe.zug, which makes one throw and places it
 * in the first free category. They then compare the recorded flow events or the players' points.
 */
package quaribex.bedienung;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static quaribex.bedienung.Probe.edt;
import static quaribex.bedienung.Probe.warte;

import quaribex.Eigenschaften;
import quaribex.logik.Kategorie;
import quaribex.logik.Spieler;
import quaribex.logik.Statistik;
import quaribex.logik.Wuerfel;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Aktualisierung;
import quaribex.logik.ereignis.Umschlag;

import java.awt.Component;
import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class FensterTest {

    @Test
    void startZeigtInfoMitVersion() throws Exception {
        Probe probe = new Probe();
        boolean[] gezeigt = new boolean[1];
        // Polls every 20 ms on the event thread and keeps any true reading, so the assertion
        // passes if the info window showed at any moment during the click, even if it is hidden
        // again before the click returns.
        Timer beobachter = new Timer(20, event -> gezeigt[0] |= probe.fenster.info.isShowing());
        beobachter.start();
        edt(() -> probe.fenster.getJMenuBar().getMenu(4).getItem(0).doClick());
        beobachter.stop();
        assertTrue(gezeigt[0]);
    }

    @Test
    void turnierZweierSpielerBisZumEnde() throws Exception {
        Probe probe = new Probe();
        probe.beginne(2, new Spieler("Anna", 0, true, false), new Spieler("Bernd", 1, true, false));
        List<Spieler> verlierer = new ArrayList<>();
        // Collections.min uses the players' natural ordering; at each result the test takes the
        // smallest player as that game's loser.
        probe.beiResultat(() -> verlierer.add(Collections.min(probe.turnier.teilnehmer())));
        // Two games times two players times every settable category gives one loop pass per
        // placement until the tournament ends.
        for (int zug = 0; zug < 2 * 2 * Kategorie.SETZBAR.length; zug++) {
            // Nur der Becher wirft; danach ist er bis zum dritten Wurf bereit.
            edt(() -> probe.fenster.becher.doClick());
            assertTrue(probe.fenster.becher.isEnabled());
            assertTrue(probe.fenster.setzen.isEnabled());
            probe.zug();
            // After the last placement of game one, the loser must open game two, which matches
            // the VERLIERER rule that Probe.beginne passes.
            if (zug == 2 * Kategorie.SETZBAR.length - 1)
                assertEquals(verlierer.get(0), probe.turnier.aktiver());
        }
        // Throw and finished events are filtered out, leaving the skeleton: start, result, next
        // game, result, end.
        assertEquals(List.of(Ablauf.START, Ablauf.RESULTAT, Ablauf.SPIEL, Ablauf.RESULTAT, Ablauf.ENDE),
            probe.ablauf.stream().filter(a -> a != Ablauf.GEWORFEN && a != Ablauf.FERTIG).toList());
        // After the end, only a new tournament can be started.
        assertFalse(probe.fenster.becher.isEnabled());
        assertTrue(probe.fenster.beginnen.isEnabled());
    }

    @Test
    void beendenBrichtLaufendesTurnierAb() throws Exception {
        Probe probe = new Probe();
        probe.beginne(3, new Spieler("Anna", 0, true, false));
        probe.zug();
        // A second throw leaves the turn open, so the tournament is still running when beenden is
        // clicked.
        edt(() -> probe.fenster.turnier.wirf());
        edt(() -> probe.fenster.beenden.doClick());
        assertEquals(Ablauf.ABBRUCH, probe.ablauf.get(probe.ablauf.size() - 1));
        assertFalse(probe.fenster.becher.isEnabled());
        assertFalse(probe.fenster.setzen.isEnabled());
        assertFalse(probe.fenster.beenden.isEnabled());
    }

    @Test
    void vorschlagenWaehltUndSetztDenBesten() throws Exception {
        Probe probe = new Probe();
        probe.beginne(1, new Spieler("Anna", 0, true, false));
        // Before the first throw there is nothing to place.
        assertFalse(probe.fenster.setzen.isEnabled());
        edt(() -> {
            probe.fenster.becher.doClick();
            // The dice are forced after the cup click, inside the same event-thread task, so the
            // suggestion sees three sixes, a two and a three.
            int[] augen = {6, 6, 6, 2, 3};
            for (int w = 0; w < augen.length; w++)
                probe.turnier.wuerfelsatz()[w].augen(augen[w]);
            probe.fenster.vorschlagen.doClick();
        });
        boolean[] auswahl = new boolean[5];
        Wuerfel[] satz = probe.turnier.wuerfelsatz();
        for (int w = 0; w < satz.length; w++)
            auswahl[w] = satz[w].darstellungsmodell().isSelected();
        // Selected dice are the ones to throw again: the three sixes are kept, and the two and the
        // three are offered for a rethrow.
        assertEquals(List.of(false, false, false, true, true), List.of(auswahl[0], auswahl[1], auswahl[2], auswahl[3], auswahl[4]));
        assertEquals(Kategorie.DREIERPASCH, probe.turnier.vorschlag().beste());
        assertTrue(probe.turnier.vorschlag().passend(Kategorie.DREIERPASCH));
        // Die Umrahmung folgt der Auswahl.
        edt(() -> satz[4].darstellungsmodell().setSelected(false));
        // After the last die is deselected, the selection no longer matches the suggestion for
        // three of a kind.
        assertFalse(probe.turnier.vorschlag().passend(Kategorie.DREIERPASCH));
        edt(() -> probe.fenster.setzen.doClick());
        // Three of a kind scores the sum of all dice: 6+6+6+2+3 = 23.
        assertEquals(23, probe.turnier.teilnehmer().get(0).punkte(Kategorie.DREIERPASCH));
    }

    @Test
    void rueckgaengigNimmtLetztesSetzenZurueck() throws Exception {
        Probe probe = new Probe();
        Spieler anna = new Spieler("Anna", 0, true, false);
        probe.beginne(1, anna, new Spieler("Bernd", 1, true, false));
        // Anna's turn places into EINS, the first free category, and hands the turn to Bernd.
        probe.zug();
        assertTrue(probe.fenster.rueckgaengig.isEnabled());
        edt(() -> probe.fenster.rueckgaengig.doClick());
        assertEquals(anna, probe.turnier.aktiver());
        // Undo clears the entry and returns the turn, but Anna keeps her throw, so she is no
        // longer new and undo is used up.
        assertNull(anna.punkte(Kategorie.EINS));
        assertFalse(anna.neu());
        assertFalse(probe.fenster.rueckgaengig.isEnabled());
        // Setting works without a new throw because the undone turn's dice are still in place.
        edt(() -> probe.turnier.setze(Kategorie.CHANCE));
        assertTrue(anna.punkte(Kategorie.CHANCE) > 0);
        // Nach dem Wurf des nächsten Spielers nicht mehr.
        edt(() -> probe.turnier.wirf());
        assertFalse(probe.fenster.rueckgaengig.isEnabled());
    }

    @Test
    void botTurnierSpieltBisZumEnde() throws Exception {
        Probe probe = new Probe();
        // A participant created with false as the third argument plays both games with no clicks;
        // the wait allows up to two minutes.
        probe.beginne(2, new Spieler("Robo", 0, false, false));
        warte(() -> probe.ablauf.contains(Ablauf.ENDE));
        assertEquals(2, Collections.frequency(probe.ablauf, Ablauf.RESULTAT));
        // CHANCE is filled, so placements were made in the games.
        assertFalse(probe.turnier.teilnehmer().get(0).frei(Kategorie.CHANCE));
    }

    @Test
    void verlaufZeigtJedesSpiel() throws Exception {
        Probe probe = new Probe();
        Spieler anna = new Spieler("Anna", 0, true, false);
        Spieler bernd = new Spieler("Bernd", 1, true, false);
        probe.beginne(2, anna, bernd);
        List<Object> summen = new ArrayList<>();
        probe.beiResultat(() -> summen.addAll(List.of(anna.endsumme(), bernd.endsumme())));
        // The history table is the view of the scroll pane that is the report window's first
        // content component.
        Verlaufstabelle tabelle = (Verlaufstabelle) ((JScrollPane) probe.fenster.report
            .getContentPane().getComponent(0)).getViewport().getView();
        // Plays one full game plus one placement into game two, so a game is running when the
        // table is checked.
        for (int zug = 0; zug < 2 * Kategorie.SETZBAR.length + 1; zug++)
            probe.zug();
        assertEquals(2, tabelle.getRowCount());
        // Row 0 holds the final sums captured when game one produced its result.
        assertEquals(summen, List.of(tabelle.getValueAt(0, 1), tabelle.getValueAt(0, 2)));
        // Row 1 follows the running game with the players' current sums.
        assertEquals(List.of(anna.endsumme(), bernd.endsumme()), List.of(tabelle.getValueAt(1, 1), tabelle.getValueAt(1, 2)));
        edt(() -> probe.fenster.beenden.doClick());
        // Aborting keeps both rows; no row is added or dropped.
        assertEquals(2, tabelle.getRowCount());
    }

    @Test
    void bestenlisteNimmtRealeSpielerAuf() throws Exception {
        Probe probe = new Probe();
        // Probe points the path at a fresh temporary directory, so the file starts with no entries
        // from other runs.
        Path datei = Paths.get(Eigenschaften.GLOBAL.pfad(), "QuariBex-Bestenliste.txt");
        List<Statistik.Rang> raenge = new ArrayList<>();
        probe.turnier.addChangeListener(ce -> {
            if (Umschlag.adressiert(ce, Aktualisierung.class)) {
                Umschlag<Aktualisierung, Statistik> umschlag = Umschlag.ereignisbehaelter(ce);
                if (umschlag.ereignis() == Aktualisierung.BESTER) {
                    raenge.addAll(umschlag.quelle().raenge());
                    // Adding the comment inside the listener is how the text reaches the saved
                    // line checked below.
                    raenge.get(0).neueintrag().kommentiere("Glück gehabt");
                }
            }
        });
        // Only Anna is ranked; the guest created with true as the fourth argument gets no entry.
        probe.beginne(1, new Spieler("Anna", 0, true, false), new Spieler("Gast", 1, true, true));
        for (int zug = 0; zug < 2 * Kategorie.SETZBAR.length; zug++)
            probe.zug();
        assertEquals(1, raenge.size());
        assertEquals(1, raenge.get(0).rangnummer());
        int punkte = probe.turnier.teilnehmer().get(0).endsumme();
        // Each line holds the score, the name and the comment, separated by tabs.
        assertEquals(List.of(punkte + "\tAnna\tGlück gehabt"), Files.readAllLines(datei, StandardCharsets.UTF_8));

        // Eine volle Liste mit besseren Einträgen nimmt niemanden mehr auf.
        Files.write(datei, Collections.nCopies(10, "400\tProfi\t"), StandardCharsets.UTF_8);
        // Ten entries of 400 fill the list and beat Bernd's single game here, so no BESTER event
        // fires and the file keeps ten lines.
        raenge.clear();
        probe.beginne(1, new Spieler("Bernd", 0, true, false));
        for (int zug = 0; zug < Kategorie.SETZBAR.length; zug++)
            probe.zug();
        assertTrue(raenge.isEmpty());
        assertEquals(10, Files.readAllLines(datei).size());
    }

    @Test
    void einstellungenUndSortieren() throws Exception {
        Probe probe = new Probe();
        JCheckBoxMenuItem intro = (JCheckBoxMenuItem) probe.fenster.getJMenuBar().getMenu(2).getItem(0);
        // The setting is flipped twice from its current state, so the test holds whatever the
        // saved value is.
        boolean vorher = Eigenschaften.GLOBAL.aktiv("Intro");
        edt(() -> intro.doClick());
        assertEquals(!vorher, Eigenschaften.GLOBAL.aktiv("Intro"));
        // Component 1 of the play area is the intro card, and its visibility follows the setting.
        Component introkarte = probe.fenster.spielplatz.getComponent(1);
        assertEquals(!vorher, introkarte.isVisible());
        edt(() -> intro.doClick());
        assertEquals(vorher, introkarte.isVisible());

        probe.beginne(1, new Spieler("Anna", 0, true, false));
        probe.zug();
        edt(() -> probe.turnier.wirf());
        Container spielfeld = (Container) probe.fenster.spielplatz.getComponent(0);
        // Walks fixed child indexes down to the row of dice buttons, so any change in the panel
        // layout breaks this path.
        Container reihe = (Container) ((Container) ((Container) spielfeld.getComponent(1))
            .getComponent(0)).getComponent(1);
        // Clicks the first popup entry of the row; afterwards the button texts must already be in
        // ascending string order.
        edt(() -> ((JMenuItem) ((JComponent) reihe).getComponentPopupMenu().getComponent(0)).doClick());
        List<String> augen = new ArrayList<>();
        for (Component knopf: reihe.getComponents())
            augen.add(((AbstractButton) knopf).getText());
        List<String> sortiert = new ArrayList<>(augen);
        Collections.sort(sortiert);
        assertEquals(sortiert, augen);
    }

}
