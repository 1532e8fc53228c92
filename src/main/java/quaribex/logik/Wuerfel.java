package quaribex.logik;

import quaribex.logik.ereignis.Umschlag;
import quaribex.logik.ereignis.Wuerfelstand;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

/**
 * Ein Würfel mit Augenzahl und Auswahl für den nächsten Wurf.
 */
public class Wuerfel {

  private final JToggleButton.ToggleButtonModel darstellungsmodell =
      new JToggleButton.ToggleButtonModel();

  private final List<ChangeListener> beobachter = new ArrayList<>();

  private int augen = 1;

  /**
   * The item listener only fires on a real change of state, so selecting an already selected die
   * reports nothing.
   */
  Wuerfel() {
    // Jede Änderung der Auswahl wird gemeldet.
    darstellungsmodell.addItemListener(ereignis -> melde(
        ereignis.getStateChange() == ItemEvent.SELECTED
        ? Wuerfelstand.ANWAHL
        : Wuerfelstand.ABWAHL));
  }

  void addChangeListener(ChangeListener beobachter) {
    this.beobachter.add(beobachter);
  }

  public int augen() {
    return augen;
  }

  // Neue Augenzahl, geworfen oder über Netzwerk empfangen.
  public void augen(int augen) {
    this.augen = augen;
    // Reports WURF even if the face stays the same.
    melde(Wuerfelstand.WURF);
  }

  // Wählt den Würfel an, mit genau einer Meldung, auch wenn er schon angewählt ist.
  void bereite() {
    if (darstellungsmodell.isSelected()) {
      // setSelected(true) would stay silent here, so ANWAHL is reported directly.
      melde(Wuerfelstand.ANWAHL);
    } else {
      darstellungsmodell.setSelected(true);
    }
  }

  public JToggleButton.ToggleButtonModel darstellungsmodell() {
    return darstellungsmodell;
  }

  private void melde(Wuerfelstand ereignis) {
    Umschlag<Wuerfelstand, Wuerfel> umschlag = new Umschlag<>(this, ereignis);
    for (ChangeListener b : beobachter) {
      b.stateChanged(umschlag);
    }
  }
}
