package quaribex.logik.ereignis;

/**
 * Signale eines Würfels, Quelle ist der Würfel.
 */
public enum Wuerfelstand {
  /**
   * ANWAHL is also sent by bereite without any change of state.
   */
  ANWAHL,
  ABWAHL,
  WURF;
}
