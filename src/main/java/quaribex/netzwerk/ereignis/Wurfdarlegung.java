/*
 * Serializable command that completes a throw on the receiving side: darlege counts the throw for
 * the active player, clears all selections and reports GEWORFEN.
 */
package quaribex.netzwerk.ereignis;

import quaribex.logik.Turnier;

import java.io.Serializable;
import java.util.function.Consumer;

/**
 * Abschluss eines Wurfs beim Partner.
 */
@SuppressWarnings("serial")
public class Wurfdarlegung
implements Consumer<Turnier>, Serializable {

  @Override
  public void accept(Turnier turnier) {
    turnier.darlege();
  }
}
