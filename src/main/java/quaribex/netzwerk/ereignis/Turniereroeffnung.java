/*
 * Serializable command that starts the same tournament in the receiving program, where Vermittlung
 * reads it and applies it on the Swing thread. The participant list is copied at construction, so
 * later additions to or removals from the sender's list are not sent.
 */
package quaribex.netzwerk.ereignis;

import quaribex.logik.Beginner;
import quaribex.logik.Spieler;
import quaribex.logik.Turnier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Beginn eines Turniers beim Partner. Wer dort spielt, ist hier
 * stellvertretend, und umgekehrt.
 */
@SuppressWarnings("serial")
public class Turniereroeffnung
implements Consumer<Turnier>, Serializable {

  private final List<Spieler> teilnehmer;
  private final int maximalanzahl;
  private final Beginner beginner;
  private final long saat;

  public Turniereroeffnung(List<Spieler> teilnehmer, int maximalanzahl, Beginner beginner, long saat) {
    this.teilnehmer = new ArrayList<>(teilnehmer);
    this.maximalanzahl = maximalanzahl;
    this.beginner = beginner;
    this.saat = saat;
  }

  @Override
  public void accept(Turnier turnier) {
    List<Spieler> hier = new ArrayList<>();
    for (Spieler spieler: teilnehmer) {
      // Every player is real on this side and the stellvertretend flag is inverted. Passing the
      // same seed makes randomly chosen starters agree in both programs.
      hier.add(new Spieler(spieler.name(), spieler.index(), true, !spieler.stellvertretend()));
    }
    turnier.beginne(hier, maximalanzahl, beginner, saat);
  }
}
