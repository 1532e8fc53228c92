/*
 * Checks the scoring and game rules directly on Turnier and Vorschlag, with no window: points per
 * category, the upper bonus and sums, who starts the next game under each starting rule, and which
 * dice a suggestion marks for a rethrow. Tests build a tournament with numbered players and force
 * throws by setting the dice and calling darlege. They then place scores and inspect points and
 * the recorded flow events.
 */
package quaribex.logik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static quaribex.logik.Kategorie.*;

import quaribex.Eigenschaften;
import quaribex.bedienung.Becher;
import quaribex.bedienung.Setzen;
import quaribex.bedienung.Verfolgung;
import quaribex.bedienung.Vorschlagen;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RegelnTest {

  @BeforeAll
  static void vorbereite() throws Exception {
    // All tests share one temporary directory for files the tournament writes.
    Eigenschaften.GLOBAL.pfad(Files.createTempDirectory("quaribex").toString());
  }

  private static int punkte(Kategorie kategorie, int... augen) {
    return Vorschlag.punkte(kategorie, augen);
  }

  private static Turnier turnier(int maximalanzahl, Beginner beginner, int anzahl) {
    // Builds a tournament with fresh control objects and players S0, S1, and so on, whose index
    // equals their position.
    Turnier turnier = new Turnier(Eigenschaften.GLOBAL, null, new Vorschlagen(), new Becher(),
        new Verfolgung(), new Setzen());
    List<Spieler> teilnehmer = new ArrayList<>();
    for (int s = 0; s < anzahl; s++) {
      teilnehmer.add(new Spieler("S" + s, s, true, false));
    }
    turnier.beginne(teilnehmer, maximalanzahl, beginner, 7);
    return turnier;
  }

  // Legt die Augen fest und zählt sie als Wurf.
  private static void wirf(Turnier turnier, int... augen) {
    for (int w = 0; w < augen.length; w++) {
      turnier.wuerfelsatz()[w].augen(augen[w]);
    }
    turnier.darlege();
  }

  @Test
  void punkteJeKategorie() {
    assertEquals(3, punkte(EINS, 1, 1, 1, 5, 6));
    assertEquals(0, punkte(ZWEI, 1, 3, 4, 5, 6));
    assertEquals(18, punkte(SECHS, 6, 6, 6, 1, 2));
    // Three of a kind sums all dice: 3+3+3+2+6 = 17; a mere pair scores 0.
    assertEquals(17, punkte(DREIERPASCH, 3, 3, 3, 2, 6));
    assertEquals(0, punkte(DREIERPASCH, 3, 3, 2, 2, 6));
    assertEquals(21, punkte(VIERERPASCH, 4, 4, 4, 4, 5));
    assertEquals(0, punkte(VIERERPASCH, 4, 4, 4, 5, 5));
    // A full house is a fixed 25; five equal dice do not count as one here.
    assertEquals(25, punkte(FULLHOUSE, 2, 5, 2, 5, 5));
    assertEquals(0, punkte(FULLHOUSE, 5, 5, 5, 5, 5));
    assertEquals(0, punkte(FULLHOUSE, 2, 2, 5, 5, 6));
    // A small straight scores 30 in any order, for 1-2-3-4 or 3-4-5-6; 1-2-3-5-6 has no four in a
    // row.
    assertEquals(30, punkte(KLEINESTRASSE, 3, 1, 4, 2, 6));
    assertEquals(30, punkte(KLEINESTRASSE, 3, 4, 5, 6, 6));
    assertEquals(0, punkte(KLEINESTRASSE, 1, 2, 3, 5, 6));
    assertEquals(40, punkte(GROSSESTRASSE, 6, 3, 4, 5, 2));
    assertEquals(0, punkte(GROSSESTRASSE, 1, 2, 3, 4, 6));
    assertEquals(50, punkte(QUARIBEX, 6, 6, 6, 6, 6));
    assertEquals(0, punkte(QUARIBEX, 6, 6, 6, 6, 5));
    assertEquals(15, punkte(CHANCE, 1, 2, 3, 4, 5));
  }

  @Test
  void summenBonusUndStreichen() {
    Turnier turnier = turnier(1, Beginner.VERLIERER, 1);
    Spieler spieler = turnier.aktiver();
    int[][] wuerfe = {{6, 6, 6, 6, 1}, {5, 5, 5, 5, 1}, {4, 4, 4, 1, 2}, {3, 3, 1, 2, 5}};
    Kategorie[] ziele = {SECHS, FUENF, VIER, DREI};
    for (int z = 0; z < ziele.length; z++) {
      wirf(turnier, wuerfe[z]);
      turnier.setze(ziele[z]);
    }
    // 6·4 + 5·4 + 4·3 + 3·2 = 24+20+12+6 = 62, still with no bonus.
    assertEquals(62, spieler.punkte(GESAMT));
    assertEquals(0, spieler.punkte(BONUS));
    wirf(turnier, 1, 2, 2, 3, 3);
    turnier.setze(EINS);
    // One more point from EINS lifts the upper part to 63 and earns the 35 bonus; 63+35 = 98.
    assertEquals(35, spieler.punkte(BONUS));
    assertEquals(98, spieler.punkte(OSUMME));
    wirf(turnier, 1, 2, 2, 3, 3);
    turnier.setze(QUARIBEX);
    // Placing into a category the dice do not fit scores 0 and strikes it.
    assertEquals(0, spieler.punkte(QUARIBEX));
    wirf(turnier, 6, 6, 5, 3, 3);
    turnier.setze(CHANCE);
    assertEquals(23, spieler.punkte(USUMME));
    // The lower sum is 0+23 from QUARIBEX and CHANCE; the final total is 98+23 = 121.
    assertEquals(121, spieler.endsumme());
  }

  @Test
  void spielendeUndBeginnerDerFolgespiele() {
    // Augen je Spieler so, dass Spieler 2 verliert und Spieler 3 gewinnt.
    int[] augen = {2, 3, 1, 4};
    // Index of the expected starter of game two, looked up by the rule's ordinal; player 2 always
    // rolls ones and scores least, and player 3 rolls fours and scores most.
    int[] erwartet = {2, 3, 0, 1};
    for (Beginner beginner: List.of(Beginner.VERLIERER, Beginner.GEWINNER, Beginner.DERSELBE, Beginner.REIHUM)) {
      Turnier turnier = turnier(2, beginner, augen.length);
      List<Ablauf> ablauf = new ArrayList<>();
      turnier.addChangeListener(ce -> {
        if (Umschlag.adressiert(ce, Ablauf.class)) {
          ablauf.add(((Umschlag<Ablauf, ?>) Umschlag.ereignisbehaelter(ce)).ereignis());
        }
      });
      // One full game: every player fills every settable category, CHANCE first, then the best
      // suggestion for five equal dice.
      for (int z = 0; z < augen.length * SETZBAR.length; z++) {
        int a = augen[turnier.aktiver().index()];
        wirf(turnier, a, a, a, a, a);
        turnier.setze(turnier.aktiver().frei(CHANCE) ? CHANCE : new Vorschlag(turnier.aktiver(),
            turnier.wuerfelsatz()).beste());
      }
      // The last two flow events are game one's result followed by the start of game two.
      assertEquals(List.of(Ablauf.RESULTAT, Ablauf.SPIEL), ablauf.subList(ablauf.size() - 2, ablauf.size()));
      assertEquals(erwartet[beginner.ordinal()], turnier.aktiver().index(), beginner.name());
      assertEquals(2, turnier.spielnummer());
      // The second game is played out with a fixed throw, so the two-game tournament ends.
      for (int z = 0; z < augen.length * SETZBAR.length; z++) {
        wirf(turnier, 1, 2, 3, 4, 6);
        turnier.setze(new Vorschlag(turnier.aktiver(), turnier.wuerfelsatz()).beste());
      }
      assertEquals(Ablauf.ENDE, ablauf.get(ablauf.size() - 1));
    }
  }

  @Test
  void vorschlagsregeln() {
    Turnier turnier = turnier(1, Beginner.VERLIERER, 1);
    // Ein neuer Spieler wirft alle Würfel.
    turnier.wuerfelsatz()[0].darstellungsmodell().setSelected(false);
    turnier.schlageVor();
    assertArrayEquals(new boolean[] {true, true, true, true, true}, auswahl(turnier));

    wirf(turnier, 6, 6, 6, 2, 3);
    Vorschlag vorschlag = new Vorschlag(turnier.aktiver(), turnier.wuerfelsatz());
    assertEquals(DREIERPASCH, vorschlag.beste());
    assertArrayEquals(new boolean[] {false, false, false, true, true}, vorschlag.auswahl(DREIERPASCH));
    // For twos, only the die showing 2 is kept.
    assertArrayEquals(new boolean[] {true, true, true, false, true}, vorschlag.auswahl(ZWEI));
    // For a full house, the three sixes and the 3 are kept, and only the 2 is rethrown.
    assertArrayEquals(new boolean[] {false, false, false, true, false}, vorschlag.auswahl(FULLHOUSE));
    // For a small straight, the sixes are rethrown, and the 2 and the 3 are kept.
    assertArrayEquals(new boolean[] {true, true, true, false, false}, vorschlag.auswahl(KLEINESTRASSE));
    assertArrayEquals(new boolean[] {false, false, false, true, true}, vorschlag.auswahl(CHANCE));
    // schlageVor applies the best category's selection to the dice.
    turnier.schlageVor();
    assertArrayEquals(vorschlag.auswahl(DREIERPASCH), auswahl(turnier));

    // Eine fertige Straße wird nicht mehr geworfen.
    wirf(turnier, 5, 2, 3, 1, 4);
    vorschlag = new Vorschlag(turnier.aktiver(), turnier.wuerfelsatz());
    assertEquals(GROSSESTRASSE, vorschlag.beste());
    // An all-false array means nothing is rethrown.
    assertArrayEquals(new boolean[5], vorschlag.auswahl(GROSSESTRASSE));

    // Ohne Wurf bleibt nichts zu wählen.
    wirf(turnier, 6, 6, 6, 2, 3);
    vorschlag = new Vorschlag(turnier.aktiver(), turnier.wuerfelsatz());
    assertArrayEquals(new boolean[5], vorschlag.auswahl(DREIERPASCH));
    // With the empty selection, the suggestion still matches SECHS.
    assertTrue(vorschlag.passend(SECHS));
  }

  private static boolean[] auswahl(Turnier turnier) {
    boolean[] auswahl = new boolean[5];
    for (int w = 0; w < auswahl.length; w++) {
      auswahl[w] = turnier.wuerfelsatz()[w].darstellungsmodell().isSelected();
    }
    return auswahl;
  }
}
