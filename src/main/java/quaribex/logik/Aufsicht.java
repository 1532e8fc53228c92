package quaribex.logik;

import quaribex.Eigenschaften;
import quaribex.bedienung.Becher;
import quaribex.bedienung.Fenster;
import quaribex.bedienung.Setzen;
import quaribex.bedienung.Verfolgung;
import quaribex.bedienung.Vorschlagen;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;
import quaribex.logik.ereignis.Wuerfelstand;
import quaribex.netzwerk.Vermittlung;
import quaribex.netzwerk.ereignis.Wuerfelabwahl;
import quaribex.netzwerk.ereignis.Wuerfelanwahl;
import quaribex.netzwerk.ereignis.Wurfdarlegung;
import quaribex.netzwerk.ereignis.Wurfergebnis;
import quaribex.netzwerk.ereignis.Wurfsetzung;

import java.awt.event.ActionEvent;
import java.net.SocketException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Darstellung der Spielabläufe auf dem Bildschirm.
 * Kümmert sich um den 'Takt' des Spielablaufs,
 * in dem alle bewussten Schritte des Spielablaufs
 * vom Bot nicht unmittelbar hintereinander ausgeführt
 * werden, sondern erst mit Pausen,
 * so dass man verfolgen und nachvollziehen kann.
 */
public class Aufsicht
implements Vermittlung.Stoerung,
ChangeListener
{

  // Auf 'true' setzen für Module-Tests ohne Aufenthalte im Spielablauf.
  private static boolean optimiert;

  /**
   * Makes aktionsdauer always return 0, even when all actions are requested; nothing here switches
   * the delays back on.
   */
  public static void simuliere() {
    optimiert = true;
  }

  public static final String ANSTEHENDE_AKTION = "Anstehende Aktion";
  public static final String ALLE_AKTIONEN     = "Alle Aktionen";

  private static final int AKTIONSDAUER_DEUTLICH = 400;
  private static final int AKTIONSDAUER_SCHNELL = 200;

  /**
   * The flag is set before the step runs, so the doubled delay and the automatic continuation
   * already apply to this step. Only Setzaktion clears the flag again.
   */
  private final Action alleAktionen = new AbstractAction() {

    public void actionPerformed(ActionEvent e) {
      Aufsicht.this.alles = true;
      Aufsicht.this.schritt.mache(e);
    }
  };

  private final Action naechsteAktion = new AbstractAction() {

    @Override
    public void actionPerformed(ActionEvent e) {
      Aufsicht.this.schritt.mache(e);
    }
  };

  private final Eigenschaften eigenschaften;
  private final Fenster fenster;
  private final Becher becher;
  private final Vorschlagen vorschlagen;
  private final Setzen setzen;
  private final Verfolgung verfolgung;

  private final Ueberlegungsaktion ueberlegungsaktion = new Ueberlegungsaktion();
  private final Wurfaktion wurfaktion = new Wurfaktion();
  private final Setzaktion setzaktion = new Setzaktion();

  // Ob Würfelereignisse gerade nicht über die Vermittlung verteilt werden.
  private boolean nichtverteilend;
  // Anzahl der noch ausstehenden Würfelereignisse, nach denen die Verteilung
  // neu bestimmt wird.
  private int bereitgestellt = 0;

  /**
   * One listener per die, indexed 0 to 4. The index is captured by each listener and passed into
   * the distributed events.
   */
  private final ChangeListener[] wuerfelsatzbeobachter = new ChangeListener[5];

  private Vermittlung vermittlung;

  private volatile Turnier turnier;

  private Schritt schritt;

  // Ob alle anstehenden Aktionen nacheinander ausgeführt werden sollen.
  private boolean alles;

  /**
   * Erzeugung des Aufsichtsobjekts. Zunächst inaktiv, ohne Turnier im
   * Hintergrund.
   *
   * @param eigenschaften Ableser für die Spieleigenschaften.
   * @param fenster Anzeigeobjekt.
   * @param vorschlagen Echtzeit-Vorschlagerechner (Analyse durch Bot).
   * @param becher Auslöser der Aktion, Würfelaktivierer.
   * @param verfolgung Generator der Aktionsschaltflächen.
   * @param setzen Auslöser der Setz-Aktion.
   */
  Aufsicht(Eigenschaften eigenschaften,
      Fenster fenster,
      Vorschlagen vorschlagen,
      Becher becher,
      Verfolgung verfolgung,
      Setzen setzen) {
    for (int w = 0; w < wuerfelsatzbeobachter.length; w++) {
      final int index = w;
      // Any exception while forwarding a die change aborts the tournament instead of propagating
      // to the event thread.
      wuerfelsatzbeobachter[w] = aenderungsereignis -> {
        Umschlag<Wuerfelstand, Wuerfel> umschlag =
            Umschlag.ereignisbehaelter(aenderungsereignis);
        Wuerfel wuerfel = umschlag.quelle();
        Wuerfelstand ereignis = umschlag.ereignis();
        try {
          folgeWuerfel(index, wuerfel, ereignis);
        } catch (Exception ausnahme) {
          abbreche(ausnahme);
        }
      };
    }
    this.eigenschaften = eigenschaften;
    this.fenster = fenster;
    this.vorschlagen = vorschlagen;
    this.becher = becher;
    this.setzen = setzen;
    this.verfolgung = verfolgung;
    // Entsprechende Schaltflächen-Beschriftungen vorbereiten.
    verfolgung.verknuepfe(alleAktionen, ALLE_AKTIONEN,
        "<html>Bot soll alle seine anstehenden Aktionen abschließen"
        + " und dann die Würfel abgeben."
        + "<br><small>Mausklick oder Taste \"Ende\"</small></html>");
    verfolgung.verknuepfe(naechsteAktion, ANSTEHENDE_AKTION,
        "<html>Bot soll nur mit seiner nächsten anstehenden Aktion"
        + " weitermachen."
        + "<br><small>Mausklick oder Taste \"Bild ab\"</small></html>");
  }

  /**
   * Abbruch des Spiels wegen Störung über Netzwerk.
   *
   * @param ausnahme Java-Ausnahme, die eine Störung signalisiert.
   */
  @Override
  public synchronized void abbreche(Exception ausnahme) {
    // Evtl. Reste an der Konsole ausgeben.
    ausnahme.printStackTrace();
    // The tournament is copied into a local because the field is cleared right below, before the
    // queued code runs.
    if (turnier != null) {
      Turnier ueberbleibsel = turnier;
      // Reihenfolge der Ereignisse einhalten:
      SwingUtilities.invokeLater(() -> {
        // Das muss extra passieren, damit die Meldung garantiert
        // nachher angezeigt wird.
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(
            fenster,
            "Störung im Turnierbetrieb über Netzwerk.\n"
            + "Turnier muss abgebrochen werden."
            + "\n\nJava-Exception:\n"
            + ausnahme.getLocalizedMessage(),
            "QuariBex (Fehler)",
            JOptionPane.ERROR_MESSAGE));
        ueberbleibsel.beende();
      });
    }
    // Cleared at once, so later events no longer reach folgeBot or folgeSpieler for this
    // tournament.
    turnier = null;
  }

  @Override
  public void stateChanged(ChangeEvent aenderungsereignis) {
    if (Umschlag.adressiert(aenderungsereignis, Ablauf.class)) {
      Umschlag<Ablauf, Turnier> umschlag =
          Umschlag.ereignisbehaelter(aenderungsereignis);
      Ablauf ereignis = umschlag.ereignis();
      // START assigns the tournament before the dispatch below, so START itself is forwarded. ENDE
      // and ABBRUCH clear it first, so they are never forwarded.
      switch (ereignis) {
        // Das Aktivieren des Aufsichtsobjekts muss als Erstes geschehen.
        case START:
          turnier = umschlag.quelle();
          alleAktionen.setEnabled(true);
          break;
        // Das Ausschalten des Aufsichtsobjekts erfolgt als letzter Schritt.
        case ENDE:
        case ABBRUCH:
          turnier = null;
          // Abschalten.
          break;
        default:
          // Alle anderen Aktionen.
      }
      if (turnier != null) {
        // Reale Spieler werden vermittelt, Bots werden dargestellt.
        if (turnier.aktiver().real()) {
          folgeSpieler(ereignis);
        } else {
          folgeBot(ereignis);
        }
      }
    }
  }

  /**
   * Erlaubt die Zuordnung einer Vermittlung für das Internet-Geschehen in
   * diesem Objekt,
   *
   * @param vermittlung Vorhandene Vermittlung für Turnier-Ereignisse.
   */
  public void verknuepfe(Vermittlung vermittlung) {
    this.vermittlung = vermittlung;
  }

  /**
   * Abfrage der Länge der Pause zwischen zwei Bot-Aktionen. Sie ist normalerweise
   * von den Spieleinstellungen abhängig, bei der Aktion "Alle Aktionen weiter"
   * verdoppelt, und bei Standalone-Modulentwürfen nicht vorhanden.
   *
   * @return Länge in Millisekunden, 0, falls keine Verzögerung eingestellt wurde.
   */
  private int aktionsdauer() {
    int dauer;
    // Examples: normal display 400 ms, short display 200 ms, and 800 or 400 ms with all actions.
    // Simulated play gives 0 in every case.
    if (optimiert) {
      dauer = 0;
    } else {
      if (eigenschaften.aktiv("Kurzdarstellung")) {
        dauer = AKTIONSDAUER_SCHNELL;
      } else {
        dauer = AKTIONSDAUER_DEUTLICH;
      }
    }
    if (alles) {
      dauer *= 2;
    }
    return dauer;
  }

  /**
   * Ob der Bot über Geisterhand autonom handeln darf.
   */
  private boolean autonom() {
    return eigenschaften.aktiv("Geisterhand");
  }

  /**
   * Lässt eine Aktion durch entsprechende Verfolgungsaktion anstoßen,
   * mit der definierten Verzögerung.
   *
   * @param zulaessig Ob sie selbsttätig ausgeführt werden darf.
   */
  private void erledige(boolean zulaessig) {
    if (zulaessig) {
      // The delay is computed when the queued code runs, not when it is queued. A change of the
      // all-actions flag in between still counts.
      SwingUtilities.invokeLater(() -> verfolgung.erledigeNaechsteAktion(aktionsdauer()));
    }
  }

  /**
   * Darstellungsfolgen eines Würfeleinsatzes des Bots nach Spielereignis.
   */
  private void folgeBot(Ablauf ereignis) {
    // After START or SPIEL, thinking continues by itself with all actions or ghost hand. After
    // GEWORFEN it continues with all actions or when no confirmation is required. After FERTIG,
    // the next throw runs by itself only with ghost hand. Other events leave the registered step
    // unchanged.
    switch (ereignis) {
      case START:
      case SPIEL:
        registriere(ueberlegungsaktion);
        erledige(alles || autonom());
        break;
      case GEWORFEN:
        registriere(ueberlegungsaktion);
        erledige(alles || knapper());
        break;
      case FERTIG:
        registriere(wurfaktion);
        erledige(autonom());
        break;
    }
  }

  /**
   * Aktion bei Turnierereignis.
   *
   * @param ereignis Ereignissignal vom aktiven Turnier.
   */
  private void folgeSpieler(Ablauf ereignis) {
    // Without a Vermittlung nothing is distributed and the flags keep their values.
    if (vermittlung == null) {
      return;
    }
    // A SocketException is dropped and play continues; any other exception aborts the tournament.
    try {
      switch (ereignis) {
        case START:
          nichtverteilend = turnier.aktiver().stellvertretend();
          break;
        case SPIEL:
          // The next five die events are still judged by the flag set here. After the fifth, the
          // active player decides again.
          bereitgestellt = wuerfelsatzbeobachter.length;
          nichtverteilend = turnier.aktiver().stellvertretend();
          break;
        case GEWORFEN:
          nichtverteilend = turnier.aktiver().stellvertretend();
          if (nichtverteilend) {
            break;
          }
          vermittlung.verteile(new Wurfdarlegung());
          break;
        case FERTIG:
        case RESULTAT:
          bereitgestellt = wuerfelsatzbeobachter.length;
          // The placement is judged by the remembered player and sent with the remembered
          // category. Afterwards the flag follows the player who is now active.
          nichtverteilend = turnier.aktivermerker().stellvertretend();
          if (nichtverteilend) {
            break;
          }
          vermittlung.verteile(new Wurfsetzung(turnier.kategoriemerker()));
          nichtverteilend = turnier.aktiver().stellvertretend();
          break;
        // Every other event blocks the distribution of die changes.
        default:
          // Alle anderen Spielschritte bedürfen keiner Behandlung durch den
          // Spieler
          nichtverteilend = true;
      }
    } catch (SocketException ignoriert) {
    } catch (Exception ausnahme) {
      abbreche(ausnahme);
    }
  }

  /**
   * Aktion bei Änderung eines Würfels.
   *
   * @param index Stelle des Würfels, der verändert wurde.
   * @param wuerfel Der Würfel, der sich geändert hat.
   * @param ereignis Signal, das die Würfeländerung beschreibt.
   */
  private void folgeWuerfel(int index,
      Wuerfel wuerfel,
      Wuerfelstand ereignis)
          throws Exception {
    // The null check comes first, so a missing Vermittlung does not use up the countdown inside
    // nichtverteilend().
    if (vermittlung == null || nichtverteilend()) {
      return;
    }
    switch (ereignis) {
      case ABWAHL:
        vermittlung.verteile(new Wuerfelabwahl(index));
        break;
      case ANWAHL:
        vermittlung.verteile(new Wuerfelanwahl(index));
        break;
      case WURF:
        vermittlung.verteile(new Wurfergebnis(index, wuerfel.augen()));
        break;
    }
  }


  /**
   * Ermittlung, ob man den einschneidenden ("knappen") Modus spielt.
   */
  private boolean knapper() {
    // Knapp ist, wer visuelle Vorabbestätigung ausschaltet.
    return ! eigenschaften.aktiv("Ueberlegungsbestaetigung");
  }

  /**
   * Ohne dass man die Referenz auf die Vermittlung löschen muss:
   * Merker dafür, dass Turnierfolgen gerade nicht verteilt werden.
   */
  private boolean nichtverteilend() {
    // The flag is read before counting down, so the last counted event still uses the old value.
    // With bereitgestellt at 5, events one to five use the old flag, and the new one applies from
    // event six.
    boolean nichtverteilend = this.nichtverteilend;
    if (bereitgestellt > 0) {
      // Nach dem letzten bereitgestellten Würfelereignis Verteilung neu bestimmen.
      --bereitgestellt;
      if (bereitgestellt == 0) {
        this.nichtverteilend = turnier.aktiver().stellvertretend();
      }
    }
    return nichtverteilend;
  }

  /**
   * The button description is the player name followed by the step text, e.g. the name plus "
   * möchte jetzt setzen.".
   */
  private void registriere(Schritt schritt) {
    this.schritt = schritt;
    naechsteAktion.putValue(Action.LONG_DESCRIPTION,
        turnier.aktiver().anzeigename() + schritt.toString());
  }

  /**
   * Besagt, ob mindestens ein Würfel zum erneuten Wurf ausgewählt ist.
   *
   * @return 'wahr', falls ein Würfel ausgewählt ist.
   */
  private boolean wuerfelbereit() {
    // An empty dice set yields false.
    for (Wuerfel wuerfel: turnier.wuerfelsatz()) {
      if (wuerfel.darstellungsmodell().isSelected()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Valid indices are 0 to 4; any other index throws ArrayIndexOutOfBoundsException.
   */
  ChangeListener wuerfelbeobachter(int index) {
    return wuerfelsatzbeobachter[index];
  }

  /**
   * Schritt des Bots, der über die Verfolgung angestoßen wird.
   */
  private interface Schritt {

    void mache(ActionEvent ereignis);
  }

  // Darstellungsaktion zum anstehenden Wurf.
  private class Wurfaktion
  implements Schritt {

    @Override
    public void mache(ActionEvent ereignis) {
      // Disabled for the duration of the throw; Setzaktion or START enables it again.
      alleAktionen.setEnabled(false);
      becher.doClick();
    }

    @Override
    public String toString() {
      return knapper()
          ? " möchte jetzt würfeln und überlegen."
          : " möchte jetzt würfeln.";
    }
  }

  // Darstellungsaktion zum anstehenden Überlegen.
  private class Ueberlegungsaktion
  implements Schritt {

    @Override
    public void mache(ActionEvent ereignis) {
      // After the suggestion, a die selected for rethrow leads to the throw step, otherwise to the
      // placement step.
      vorschlagen.doClick();
      if (wuerfelbereit()) {
        registriere(wurfaktion);
      } else {
        registriere(setzaktion);
      }
      erledige(Aufsicht.this.alles || Aufsicht.this.autonom());
    }

    @Override
    public String toString() {
      return
          knapper()
          ? " überlegt jetzt."
          : " möchte jetzt überlegen.";
    }
  }

  // Darstellungsaktion zum anstehenden Einsatz.
  private class Setzaktion
  implements Schritt {

    @Override
    public void mache(ActionEvent ereignis) {
      // The all-actions run ends with this placement.
      alles = false;
      setzen.doClick();
      alleAktionen.setEnabled(true);
    }

    @Override
    public String toString() {
      return " möchte jetzt setzen.";
    }
  }
}
