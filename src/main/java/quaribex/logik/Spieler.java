package quaribex.logik;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Teilnehmer eines Turniers mit seinem Spielzettel.
 */
@SuppressWarnings("serial")
public class Spieler
implements Comparable<Spieler>, Serializable {

  /**
   * Each turn allows at most three throws; wurfbereit compares the count against this value.
   */
  private static final int WUERFE = 3;
  /**
   * The bonus applies only once the upper sum reaches this value: an upper sum of 63 gives 35, and
   * 62 gives 0.
   */
  private static final int BONUSGRENZE = 63;
  private static final int BONUS = 35;

  private final String name;
  private final int index;
  private final boolean real;
  private final boolean stellvertretend;

  // Punkte je Kategorie, null für ein freies Feld.
  private final Integer[] punkte = new Integer[Kategorie.ANZAHL];

  // Würfe im laufenden Zug.
  int wuerfe;

  /**
   * @param name Name des Spielers.
   * @param index Stelle in der Teilnehmerliste, ab 0.
   * @param real Mensch statt Bot.
   * @param stellvertretend Mensch, der am Programm des Partners spielt.
   */
  public Spieler(String name, int index, boolean real, boolean stellvertretend) {
    this.name = name;
    this.index = index;
    this.real = real;
    this.stellvertretend = stellvertretend;
  }

  // Ob kein Teilnehmer ein Mensch ist.
  public static boolean geisterhaft(List<Spieler> teilnehmer) {
    for (Spieler spieler: teilnehmer) {
      if (spieler.real) {
        return false;
      }
    }
    return true;
  }

  public String anzeigename() {
    return name + " (Spieler " + (index + 1) + ")";
  }

  @Override
  public int compareTo(Spieler anderer) {
    // Orders players by final sum alone, so equal sums compare as 0. Turnier uses this ordering
    // for Collections.min and max.
    return Integer.compare(endsumme(), anderer.endsumme());
  }

  public int endsumme() {
    return punkte(Kategorie.ESUMME);
  }

  public boolean frei(Kategorie kategorie) {
    return punkte[kategorie.ordinal()] == null;
  }

  public int index() {
    return index;
  }

  public String name() {
    return name;
  }

  public boolean neu() {
    return wuerfe == 0;
  }

  /**
   * Punkte einer Kategorie, die Summenzeilen errechnet.
   *
   * @return null für ein freies Feld.
   */
  public Integer punkte(Kategorie kategorie) {
    // Summary rows are computed on every call and never stored. Free fields count as 0 in the
    // sums, so only plain categories can return null.
    switch (kategorie) {
      case GESAMT:
        return summe(Kategorie.OBEN);
      case BONUS:
        return summe(Kategorie.OBEN) >= BONUSGRENZE ? BONUS : 0;
      case OSUMME:
        // The unboxing cannot fail, because GESAMT and BONUS never yield null.
        return punkte(Kategorie.GESAMT) + punkte(Kategorie.BONUS);
      case USUMME:
        return summe(Kategorie.UNTEN);
      case ESUMME:
        return punkte(Kategorie.OSUMME) + punkte(Kategorie.USUMME);
      default:
        return punkte[kategorie.ordinal()];
    }
  }

  public boolean real() {
    return real;
  }

  public boolean stellvertretend() {
    return stellvertretend;
  }

  // Ob im Zug noch ein Wurf bleibt.
  public boolean wurfbereit() {
    return wuerfe < WUERFE;
  }

  void leere() {
    // Clears the whole sheet and the throw count before the next game.
    Arrays.fill(punkte, null);
    wuerfe = 0;
  }

  // Trägt Punkte ein, null macht das Feld wieder frei.
  void setze(Kategorie kategorie, Integer punkte) {
    this.punkte[kategorie.ordinal()] = punkte;
  }

  boolean voll() {
    // Only settable categories are checked, because the summary rows are never filled.
    for (Kategorie kategorie: Kategorie.SETZBAR) {
      if (frei(kategorie)) {
        return false;
      }
    }
    return true;
  }

  private int summe(Kategorie[] kategorien) {
    int summe = 0;
    for (Kategorie kategorie: kategorien) {
      if (!frei(kategorie)) {
        // The unboxing cannot fail, because free fields are skipped.
        summe += punkte[kategorie.ordinal()];
      }
    }
    return summe;
  }
}
