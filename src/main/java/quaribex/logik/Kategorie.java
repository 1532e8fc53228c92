/*
 * Defines the rows of the score sheet in display order: the six upper fields, their sum, bonus and
 * upper total, then the seven lower fields, the lower sum and the grand total. Each row has a
 * short label and a description. Rows built with the two-argument constructor are derived (sums,
 * bonus); the others belong to the upper or lower half. The static arrays group the fields a
 * player can actually score, and declaration order doubles as an index through kategorie and oben.
 */
package quaribex.logik;

public enum Kategorie {

  EINS("1er",
      "Nur Einser zählen",
      Art.OBEN),
  ZWEI("2er",
      "Nur Zweier zählen",
      Art.OBEN),
  DREI("3er",
      "Nur Dreier zählen",
      Art.OBEN),
  VIER("4er",
      "Nur Vierer zählen",
      Art.OBEN),
  FUENF("5er",
      "Nur Fünfer zählen",
      Art.OBEN),
  SECHS("6er",
      "Nur Sechser zählen",
      Art.OBEN),
  GESAMT("Gesamt",
      "Summe der oberen Einträge"),
  BONUS("Bonus ab 63",
      "Ab 63 Punkten oben zusätzlich 35 Bonuspunkte"),
  OSUMME("Obere Summe",
      "Summe der oberen Einträge plus Bonuspunkte"),
  DREIERPASCH("Dreierpasch",
      "Alle Augen zählen",
      Art.UNTEN),
  VIERERPASCH("Viererpasch",
      "Alle Augen zählen",
      Art.UNTEN),
  FULLHOUSE("Full-House",
      "25 Punkte",
      Art.UNTEN),
  KLEINESTRASSE("Kleine Straße",
      "30 Punkte",
      Art.UNTEN),
  GROSSESTRASSE("Große Straße",
      "40 Punkte",
      Art.UNTEN),
  QUARIBEX("QuariBex",
      "50 Punkte",
      Art.UNTEN),
  CHANCE("Chance",
      "Alle Augen zählen",
      Art.UNTEN),
  USUMME("Untere Summe",
      "Summe der unteren Einträge"),
  ESUMME("Endsumme",
      "Obere und untere Summe zusammen"),
  ;

  /**
   * Exactly the constants whose Art is OBEN or UNTEN, in declaration order, so alle() is true for
   * every member here and for no other constant.
   */
  public final static Kategorie[] SETZBAR = {EINS, ZWEI, DREI, VIER, FUENF,
    SECHS, DREIERPASCH, VIERERPASCH, FULLHOUSE, KLEINESTRASSE,
    GROSSESTRASSE, QUARIBEX, CHANCE};

  public final static int ANZAHL = Kategorie.values().length;

  public final static Kategorie[] OBEN = {EINS, ZWEI, DREI, VIER, FUENF, SECHS};

  public final static Kategorie[] UNTEN = {DREIERPASCH, VIERERPASCH, FULLHOUSE,
    KLEINESTRASSE, GROSSESTRASSE, QUARIBEX, CHANCE};

  /**
   * Art der Kategorie.
   */
  private enum Art {
    DERIVAT,
    OBEN,
    UNTEN;
  }

  /**
   * The index follows declaration order, so 0 gives EINS and 17 gives ESUMME; values outside 0 to
   * ANZAHL-1 throw ArrayIndexOutOfBoundsException.
   */
  public static Kategorie kategorie(int index) {
    return values()[index];
  }

  // Kategorie der oberen Hälfte zur Augenzahl 1 bis 6.
  public static Kategorie oben(int augen) {
    // Relies on EINS to SECHS being the first six constants: augen 4 maps to index 3, which is
    // VIER.
    return kategorie(augen - 1);
  }

  private final Art art;

  private final String beschreibung;
  private final String bezeichnung;

  Kategorie(String bezeichnung, String beschreibung) {
    this(bezeichnung, beschreibung, Art.DERIVAT);
  }

  Kategorie(String bezeichnung, String beschreibung, Art art) {
    this.bezeichnung = bezeichnung;
    this.beschreibung = beschreibung;
    this.art = art;
  }

  public boolean alle() {
    return oben() || unten();
  }

  public String beschreibung() {
    return beschreibung;
  }

  public String bezeichnung() {
    return bezeichnung;
  }

  // Feld oben.
  public boolean oben() {
    return art == Art.OBEN;
  }

  // Feld unten.
  public boolean unten() {
    return art == Art.UNTEN;
  }
}
