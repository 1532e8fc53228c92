package quaribex.logik;

import quaribex.Eigenschaften;
import quaribex.bedienung.Becher;
import quaribex.bedienung.Fenster;
import quaribex.bedienung.Setzen;
import quaribex.bedienung.Verfolgung;
import quaribex.bedienung.Vorschlagen;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;
import quaribex.netzwerk.Vermittlung;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Turnier aus mehreren Spielen. Alle Würfel- und Statistikänderungen
 * laufen über das Turnier zu seinen Beobachtern.
 */
public class Turnier {

  private final Eigenschaften eigenschaften;
  private final Aufsicht aufsicht;
  private final Wuerfel[] wuerfelsatz = new Wuerfel[5];
  private final List<ChangeListener> beobachter = new ArrayList<>();
  /**
   * These dice throws are unseeded, while zufall is seeded from saat, so that both programs pick
   * the same random starter. Dice faces travel separately as Wurfergebnis.
   */
  private final Random wurfzufall = new Random();

  private List<Spieler> teilnehmer = new ArrayList<>();
  private Statistik statistik;
  private Vermittlung vermittlung;
  private Vorschlag vorschlag;
  private Beginner beginner;
  private Random zufall;
  private Spieler aktiver;
  private Spieler aktivermerker;
  private Spieler starter;
  private Kategorie kategoriemerker;
  private int wurfmerker;
  private int maximalanzahl;
  private int spielnummer;
  private boolean laufend;

  public Turnier(Eigenschaften eigenschaften,
      Fenster fenster,
      Vorschlagen vorschlagen,
      Becher becher,
      Verfolgung verfolgung,
      Setzen setzen) {
    this.eigenschaften = eigenschaften;
    aufsicht = new Aufsicht(eigenschaften, fenster, vorschlagen, becher, verfolgung, setzen);
    // Aufsicht is registered first, so it hears events before later listeners, except a
    // Vermittlung, which is inserted at position 0.
    addChangeListener(aufsicht);
    for (int w = 0; w < wuerfelsatz.length; w++) {
      wuerfelsatz[w] = new Wuerfel();
      wuerfelsatz[w].addChangeListener(aufsicht.wuerfelbeobachter(w));
      // Die events are also passed to all tournament observers, which includes the Vermittlung.
      wuerfelsatz[w].addChangeListener(this::feuere);
    }
  }

  public void addChangeListener(ChangeListener beobachter) {
    this.beobachter.add(beobachter);
  }

  public Spieler aktiver() {
    return aktiver;
  }

  // Wer zuletzt gesetzt hat.
  public Spieler aktivermerker() {
    return aktivermerker;
  }

  /**
   * Beginnt ein neues Turnier.
   *
   * @param teilnehmer Spieler in Reihenfolge, der erste beginnt.
   * @param maximalanzahl Anzahl der Spiele, 0 für unbegrenzt.
   * @param beginner Auswahl des Beginners der Folgespiele.
   * @param saat Startwert für zufällige Beginner.
   */
  public void beginne(List<Spieler> teilnehmer, int maximalanzahl, Beginner beginner, long saat) {
    this.teilnehmer = teilnehmer;
    this.maximalanzahl = maximalanzahl;
    this.beginner = beginner;
    zufall = new Random(saat);
    spielnummer = 1;
    // The first player in the list starts the first game.
    starter = teilnehmer.get(0);
    aktiver = starter;
    aktivermerker = null;
    vorschlag = null;
    laufend = true;
    // The Statistik constructor already announces its START before Ablauf.START goes out.
    statistik = new Statistik(this, eigenschaften);
    bereite(Ablauf.START);
  }

  // Bricht ein laufendes Turnier ab.
  public void beende() {
    if (laufend) {
      laufend = false;
      melde(Ablauf.ABBRUCH);
      statistik.beende();
    }
  }

  // Zählt den Wurf und gibt ihn zum Überlegen frei.
  public void darlege() {
    // The throw is counted before the event goes out, so listeners see the new count.
    aktiver.wuerfe++;
    vorschlag = null;
    abwaehle();
    melde(Ablauf.GEWORFEN);
  }

  public Kategorie kategoriemerker() {
    return kategoriemerker;
  }

  public int maximalanzahl() {
    return maximalanzahl;
  }

  // Nimmt das letzte Setzen im laufenden Spiel zurück.
  public void rueckgaengig() {
    // Requires an earlier setze in this game, because aktivermerker is null otherwise.
    aktiver = aktivermerker;
    aktiver.wuerfe = wurfmerker;
    aktiver.setze(kategoriemerker, null);
    abwaehle();
    statistik.stand();
    melde(Ablauf.RUECKGAENGIG);
  }

  // Wählt die Würfel des besten Vorschlags an und merkt ihn für die Anzeige.
  public void schlageVor() {
    vorschlag = new Vorschlag(aktiver, wuerfelsatz);
    vorschlag.wende();
  }

  /**
   * Setzt den Wurf des aktiven Spielers und führt das Turnier weiter.
   */
  public void setze(Kategorie kategorie) {
    // Points come from the dice as they currently lie.
    aktiver.setze(kategorie, new Vorschlag(aktiver, wuerfelsatz).punkte(kategorie));
    aktivermerker = aktiver;
    kategoriemerker = kategorie;
    // Saved so that an undo gives back the remaining throws.
    wurfmerker = aktiver.wuerfe;
    vorschlag = null;
    statistik.stand();
    if (teilnehmer.stream().allMatch(Spieler::voll)) {
      // RESULTAT goes out before bewerte, while the sheets are still full. It also makes a
      // Vermittlung hold back received events.
      bereite(Ablauf.RESULTAT);
      statistik.bewerte();
      // With maximalanzahl 0 this never holds, so the tournament continues without limit.
      if (spielnummer == maximalanzahl) {
        laufend = false;
        melde(Ablauf.ENDE);
        statistik.beende();
      } else {
        // The starter is chosen before leere, because naechsterStarter compares the final sums of
        // the finished game.
        starter = naechsterStarter();
        aktiver = starter;
        for (Spieler spieler: teilnehmer) {
          spieler.leere();
        }
        spielnummer++;
        aktivermerker = null;
        statistik.spiel();
        bereite(Ablauf.SPIEL);
      }
    } else {
      // Moves on by index and wraps around: with 3 players, index 2 is followed by index 0. The
      // index must therefore equal the list position.
      aktiver = teilnehmer.get((aktiver.index() + 1) % teilnehmer.size());
      aktiver.wuerfe = 0;
      bereite(Ablauf.FERTIG);
    }
  }

  public int spielnummer() {
    return spielnummer;
  }

  public List<Spieler> teilnehmer() {
    return teilnehmer;
  }

  /**
   * Verbindet das Turnier mit dem Partnerprogramm, null trennt.
   */
  public void verknuepfe(Vermittlung vermittlung) {
    // Drops the previous Vermittlung, and does nothing if there was none.
    beobachter.remove(this.vermittlung);
    this.vermittlung = vermittlung;
    aufsicht.verknuepfe(vermittlung);
    if (vermittlung != null) {
      // Als erster Beobachter, damit Empfangenes schon während der Resultatanzeige wartet.
      beobachter.add(0, vermittlung);
      vermittlung.starte(this, aufsicht);
    }
  }

  public Vermittlung vermittlung() {
    return vermittlung;
  }

  // Bester Vorschlag seit dem letzten Vorschlagen, null nach Wurf oder Setzen.
  public Vorschlag vorschlag() {
    return vorschlag;
  }

  // Ob ein lokaler realer Spieler sein Setzen zurücknehmen kann.
  public boolean widerruflich() {
    // Not possible in network games, and only right after a setze, before the next player has
    // thrown.
    return laufend && vermittlung == null && aktivermerker != null
        && aktivermerker.real() && aktiver.neu();
  }

  // Wirft die angewählten Würfel, für einen neuen Spieler alle.
  public void wirf() {
    for (Wuerfel wuerfel: wuerfelsatz) {
      // A player without a throw yet throws all five dice, whatever the current selection.
      if (aktiver.neu() || wuerfel.darstellungsmodell().isSelected()) {
        // The face is drawn from 1 to 6.
        wuerfel.augen(1 + wurfzufall.nextInt(6));
      }
    }
    darlege();
  }

  public Wuerfel[] wuerfelsatz() {
    return wuerfelsatz;
  }

  void feuere(ChangeEvent ereignis) {
    for (ChangeListener b: beobachter) {
      b.stateChanged(ereignis);
    }
  }

  private void abwaehle() {
    for (Wuerfel wuerfel: wuerfelsatz) {
      wuerfel.darstellungsmodell().setSelected(false);
    }
  }

  // Meldet das Ereignis und wählt danach alle Würfel an.
  private void bereite(Ablauf ereignis) {
    melde(ereignis);
    for (Wuerfel wuerfel: wuerfelsatz) {
      wuerfel.bereite();
    }
  }

  private void melde(Ablauf ereignis) {
    feuere(new Umschlag<>(this, ereignis));
  }

  // Beginner des nächsten Spiels, nach den Endsummen des letzten.
  private Spieler naechsterStarter() {
    switch (beginner) {
      case VERLIERER:
        return Collections.min(teilnehmer);
      case GEWINNER:
        return Collections.max(teilnehmer);
      case DERSELBE:
        // This always returns the first entry in the list.
        return teilnehmer.get(0);
      case REIHUM:
        return teilnehmer.get((starter.index() + 1) % teilnehmer.size());
      default:
        // Uses the seeded zufall, so both programs pick the same starter.
        return teilnehmer.get(zufall.nextInt(teilnehmer.size()));
    }
  }
}
