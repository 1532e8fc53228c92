/*
 * Serializable command that selects the die at the given index in the receiving tournament; if
 * that die was not yet selected, its listeners receive ANWAHL.
 */
package quaribex.netzwerk.ereignis;

import quaribex.logik.Turnier;

import java.io.Serializable;
import java.util.function.Consumer;

/**
 * Anwahl eines Würfels beim Partner.
 */
@SuppressWarnings("serial")
public class Wuerfelanwahl
implements Consumer<Turnier>, Serializable {

  private final int index;

  public Wuerfelanwahl(int index) {
    this.index = index;
  }

  @Override
  public void accept(Turnier turnier) {
    turnier.wuerfelsatz()[index].darstellungsmodell().setSelected(true);
  }
}
