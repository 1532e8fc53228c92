/*
 * Serializable command that deselects the die at the given index in the receiving tournament; if
 * that die was selected, its listeners receive ABWAHL.
 */
package quaribex.netzwerk.ereignis;

import quaribex.logik.Turnier;

import java.io.Serializable;
import java.util.function.Consumer;

/**
 * Abwahl eines Würfels beim Partner.
 */
@SuppressWarnings("serial")
public class Wuerfelabwahl
implements Consumer<Turnier>, Serializable {

  private final int index;

  public Wuerfelabwahl(int index) {
    this.index = index;
  }

  @Override
  public void accept(Turnier turnier) {
    turnier.wuerfelsatz()[index].darstellungsmodell().setSelected(false);
  }
}
