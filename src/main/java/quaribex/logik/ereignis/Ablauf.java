package quaribex.logik.ereignis;

/**
 * Signale des Turnierablaufs, Quelle ist das Turnier.
 * Die Reihenfolge zählt: bis RUECKGAENGIG läuft das Spiel weiter.
 */
public enum Ablauf {
  START,
  SPIEL,
  GEWORFEN,
  FERTIG,
  RUECKGAENGIG,
  RESULTAT,
  ENDE,
  ABBRUCH;

  // Ob nach dem Signal ein Spieler am Zug ist.
  public boolean spielend() {
    // START up to RUECKGAENGIG count as playing, and RESULTAT, ENDE and ABBRUCH do not. New
    // constants must be placed to match.
    return compareTo(RESULTAT) < 0;
  }
}
