package quaribex.logik.ereignis;

import javax.swing.event.ChangeEvent;

/**
 * Änderungsereignis, das ein Ereignissignal samt seiner Quelle befördert.
 *
 * @param <E> Art des Ereignissignals.
 * @param <Q> Art der Quelle.
 */
@SuppressWarnings("serial")
public class Umschlag<E, Q> extends ChangeEvent {

  private final E ereignis;

  public Umschlag(Q quelle, E ereignis) {
    super(quelle);
    this.ereignis = ereignis;
  }

  // Ob das Änderungsereignis ein Umschlag mit einem Signal dieser Art ist.
  public static boolean adressiert(ChangeEvent aenderungsereignis, Class<?> art) {
    // Checks the kind of signal carried, not the kind of source. Plain ChangeEvents give false.
    return aenderungsereignis instanceof Umschlag
        && art.isInstance(((Umschlag<?, ?>) aenderungsereignis).ereignis);
  }

  @SuppressWarnings("unchecked")
  public static <U extends Umschlag<?, ?>> U ereignisbehaelter(ChangeEvent aenderungsereignis) {
    // This cast is unchecked, so the caller must have tested adressiert first. Mismatched type
    // parameters only fail where the value is used.
    return (U) aenderungsereignis;
  }

  public E ereignis() {
    return ereignis;
  }

  @SuppressWarnings("unchecked")
  public Q quelle() {
    return (Q) getSource();
  }
}
