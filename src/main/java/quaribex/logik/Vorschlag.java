package quaribex.logik;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * Analyse eines Wurfs durch den Bot: Punkte und Würfelauswahl je Kategorie.
 */
public class Vorschlag {

  // Typische Punktzahl je Kategorie, nach Ordinalzahl.
  private static final int[] TYPISCH = {
    2, 5, 8, 11, 14, 17, 0, 0, 0, 20, 13, 15, 18, 13, 8, 22, 0, 0};

  // Kategorien mit fester Punktzahl, die ein Wurf nicht mehr verbessert.
  private static final Set<Kategorie> FEST = EnumSet.of(Kategorie.FULLHOUSE,
      Kategorie.KLEINESTRASSE, Kategorie.GROSSESTRASSE, Kategorie.QUARIBEX);

  private final Spieler spieler;
  private final Wuerfel[] wuerfelsatz;
  private final int[] augen;

  public Vorschlag(Spieler spieler, Wuerfel[] wuerfelsatz) {
    this.spieler = spieler;
    this.wuerfelsatz = wuerfelsatz;
    // The faces are copied now, so later throws do not change this proposal.
    augen = new int[wuerfelsatz.length];
    for (int w = 0; w < augen.length; w++) {
      augen[w] = wuerfelsatz[w].augen();
    }
  }

  /**
   * Punkte, die die Augen in einer Kategorie ergeben, 0 wenn sie nicht passen.
   */
  public static int punkte(Kategorie kategorie, int[] augen) {
    int[] anzahl = anzahl(augen);
    int summe = 0;
    int gleiche = 0;
    boolean paar = false;
    // Starts at 1, because index 0 of anzahl is never used.
    for (int a = 1; a < anzahl.length; a++) {
      summe += a * anzahl[a];
      gleiche = Math.max(gleiche, anzahl[a]);
      paar |= anzahl[a] == 2;
    }
    switch (kategorie) {
      case DREIERPASCH:
        return gleiche >= 3 ? summe : 0;
      case VIERERPASCH:
        return gleiche >= 4 ? summe : 0;
      case FULLHOUSE:
        // Needs exactly three of one face and two of another. 3,3,3,5,5 gives 25, while five equal
        // faces give 0.
        return gleiche == 3 && paar ? 25 : 0;
      case KLEINESTRASSE:
        // A run of at least 4 counts: 1,2,3,4,6 gives 30.
        return folge(anzahl)[1] >= 4 ? 30 : 0;
      case GROSSESTRASSE:
        return folge(anzahl)[1] == 5 ? 40 : 0;
      case QUARIBEX:
        return gleiche == 5 ? 50 : 0;
      case CHANCE:
        return summe;
      default:
        // Upper categories map ordinals 0 to 5 to faces 1 to 6. For ordinal 3, two fours give 8.
        return kategorie.oben() ? anzahl[kategorie.ordinal() + 1] * (kategorie.ordinal() + 1) : 0;
    }
  }

  // Anzahl der Würfel je Augenzahl, Index 1 bis 6.
  private static int[] anzahl(int[] augen) {
    int[] anzahl = new int[7];
    for (int a: augen) {
      // Faces must lie between 1 and 6, or the index goes out of range.
      anzahl[a]++;
    }
    return anzahl;
  }

  // Längste Folge aufeinanderfolgender Augenzahlen: {Beginn, Länge}, bei Gleichstand die höhere.
  private static int[] folge(int[] anzahl) {
    int beginn = 0;
    int laenge = 0;
    for (int a = 1, l = 0; a < anzahl.length; a++) {
      l = anzahl[a] > 0 ? l + 1 : 0;
      // Using >= lets the later run win a tie. The faces 1,2,4,5,6 give {4, 3}, and all counts of
      // 0 give {0, 0}.
      if (l > 0 && l >= laenge) {
        laenge = l;
        beginn = a - l + 1;
      }
    }
    return new int[] {beginn, laenge};
  }

  // Häufigste Augenzahl außer der genannten, bei Gleichstand die höhere.
  private static int haeufigste(int[] anzahl, int ausser) {
    int haeufigste = 0;
    for (int a = 1; a < anzahl.length; a++) {
      // Starts at 0, whose count is always 0, and >= lets the higher face win a tie.
      if (a != ausser && anzahl[a] >= anzahl[haeufigste]) {
        haeufigste = a;
      }
    }
    return haeufigste;
  }

  /**
   * Würfel, die für die Kategorie erneut geworfen werden sollten.
   *
   * @return je Würfel 'wahr' für erneuten Wurf.
   */
  public boolean[] auswahl(Kategorie kategorie) {
    boolean[] auswahl = new boolean[augen.length];
    // With no throw left, or with a fixed category already scoring, all dice are kept.
    if (!spieler.wurfbereit() || FEST.contains(kategorie) && punkte(kategorie) > 0) {
      return auswahl;
    }
    int[] anzahl = anzahl(augen);
    int haeufigste = haeufigste(anzahl, 0);
    switch (kategorie) {
      case DREIERPASCH:
      case VIERERPASCH:
      case QUARIBEX:
        for (int w = 0; w < augen.length; w++) {
          auswahl[w] = augen[w] != haeufigste;
        }
        break;
      case FULLHOUSE:
        // Bis zu drei der häufigsten und zwei der zweithäufigsten behalten.
        int[] behalten = new int[anzahl.length];
        behalten[haeufigste] = 3;
        // For 2,2,5,5,6 the most frequent face is 5, winning the tie, and the second is 2. The
        // four pairs are kept and the 6 is thrown again.
        behalten[haeufigste(anzahl, haeufigste)] = 2;
        for (int w = 0; w < augen.length; w++) {
          // The post-decrement keeps dice only while some of the allowance for their face remains.
          auswahl[w] = behalten[augen[w]]-- <= 0;
        }
        break;
      case KLEINESTRASSE:
      case GROSSESTRASSE:
        // Je einen Würfel jeder Augenzahl der längsten Folge behalten.
        int[] folge = folge(anzahl);
        boolean[] belegt = new boolean[anzahl.length];
        for (int w = 0; w < augen.length; w++) {
          int a = augen[w];
          // Duplicates and faces outside the run are thrown again.
          auswahl[w] = belegt[a] || a < folge[0] || a >= folge[0] + folge[1];
          belegt[a] = true;
        }
        break;
      case CHANCE:
        for (int w = 0; w < augen.length; w++) {
          // Faces 4, 5 and 6 are kept.
          auswahl[w] = augen[w] < 4;
        }
        break;
      default:
        for (int w = 0; w < augen.length; w++) {
          auswahl[w] = augen[w] != kategorie.ordinal() + 1;
        }
    }
    return auswahl;
  }

  /**
   * Freie Kategorie mit den meisten Punkten über ihrer typischen Punktzahl.
   */
  public Kategorie beste() {
    Kategorie beste = null;
    for (Kategorie kategorie: Kategorie.SETZBAR) {
      // Using > means an earlier category wins a tie. Returns null when no category is free.
      if (spieler.frei(kategorie) && (beste == null || wert(kategorie) > wert(beste))) {
        beste = kategorie;
      }
    }
    return beste;
  }

  // Ob die Auswahl zur Kategorie der momentanen Würfelauswahl entspricht.
  public boolean passend(Kategorie kategorie) {
    boolean[] momentan = new boolean[wuerfelsatz.length];
    for (int w = 0; w < momentan.length; w++) {
      momentan[w] = wuerfelsatz[w].darstellungsmodell().isSelected();
    }
    return Arrays.equals(auswahl(kategorie), momentan);
  }

  public int punkte(Kategorie kategorie) {
    return punkte(kategorie, augen);
  }

  // Wählt die Würfel des besten Vorschlags an, für einen neuen Spieler alle.
  void wende() {
    boolean[] auswahl = new boolean[wuerfelsatz.length];
    if (spieler.neu()) {
      Arrays.fill(auswahl, true);
    } else {
      auswahl = auswahl(beste());
    }
    for (int w = 0; w < wuerfelsatz.length; w++) {
      wuerfelsatz[w].darstellungsmodell().setSelected(auswahl[w]);
    }
  }

  private int wert(Kategorie kategorie) {
    return punkte(kategorie) - TYPISCH[kategorie.ordinal()];
  }
}
