/*
 * Serializable command that carries one die's new value. accept sets it on the die at that index,
 * which reports WURF, so both programs show the same dice without rolling here.
 */
package quaribex.netzwerk.ereignis;

import quaribex.logik.Turnier;

import java.io.Serializable;
import java.util.function.Consumer;

/**
 * Neue Augenzahl eines Würfels beim Partner.
 */
@SuppressWarnings("serial")
public class Wurfergebnis
implements Consumer<Turnier>, Serializable {

  private final int index;
  private final int augen;

  public Wurfergebnis(int index, int augen) {
    this.index = index;
    this.augen = augen;
  }

  @Override
  public void accept(Turnier turnier) {
    turnier.wuerfelsatz()[index].augen(augen);
  }
}
