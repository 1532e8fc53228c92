package quaribex.logik.ereignis;

/**
 * Signale der Turnierstatistik, Quelle ist die Statistik.
 */
public enum Aktualisierung {
  START,
  SPIEL,
  STAND,
  ENDE,
  /**
   * Sent only when a new entry made the list.
   */
  BESTER;
}
