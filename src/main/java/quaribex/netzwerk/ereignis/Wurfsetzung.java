/*
 * Serializable action that holds one category; accept hands that category to the given
 * tournament's setze, so a placement can be sent as an object and replayed on the other side.
 */
package quaribex.netzwerk.ereignis;

import quaribex.logik.Kategorie;
import quaribex.logik.Turnier;

import java.io.Serializable;
import java.util.function.Consumer;

/**
 * Setzen des Wurfs beim Partner.
 */
@SuppressWarnings("serial")
public class Wurfsetzung
implements Consumer<Turnier>, Serializable {

  private final Kategorie kategorie;

  public Wurfsetzung(Kategorie kategorie) {
    this.kategorie = kategorie;
  }

  @Override
  public void accept(Turnier turnier) {
    turnier.setze(kategorie);
  }
}
