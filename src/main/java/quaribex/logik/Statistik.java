/*
 * Tracks each player's end sum for every started game and keeps a top-ten list on disk, reporting
 * each change as an Aktualisierung to the tournament's listeners. Turnier creates it when a
 * tournament starts and calls stand after each placement. When a game is finished, Turnier calls
 * bewerte and then either spiel, which adds a slot for the next game, or beende. History rows are
 * indexed by Spieler.index, and stand overwrites the slot at spielanzahl - 1, so erweitere must
 * already have run for the current game. The best list is read from and written to a tab-separated
 * UTF-8 file in the directory given by Eigenschaften.pfad.
 */
package quaribex.logik;

import quaribex.Eigenschaften;
import quaribex.logik.ereignis.Aktualisierung;
import quaribex.logik.ereignis.Umschlag;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Punkteverlauf eines Turniers und Bestenliste.
 */
public class Statistik {

  private static final String BESTENLISTE = "QuariBex-Bestenliste.txt";
  private static final int PLAETZE = 10;

  private final Turnier turnier;
  private final Eigenschaften eigenschaften;

  // Je Spieler eine Punktzahl je begonnenem Spiel.
  private final List<List<Integer>> verlaeufe = new ArrayList<>();

  // Neueinträge in die Bestenliste nach dem letzten Spiel.
  private final ArrayList<Rang> raenge = new ArrayList<>();

  private List<Rang.Eintrag> bestenliste;
  private int spielanzahl;
  private int fertige;

  Statistik(Turnier turnier, Eigenschaften eigenschaften) {
    this.turnier = turnier;
    this.eigenschaften = eigenschaften;
    // There is one history row per participant, and stand looks rows up by Spieler.index, so
    // participant indices must run from 0 to size - 1.
    for (int s = 0; s < turnier.teilnehmer().size(); s++) {
      verlaeufe.add(new ArrayList<>());
    }
    // The first game counts as started at once: spielanzahl becomes 1 and every row gets a 0 slot
    // before START is reported.
    erweitere();
    melde(Aktualisierung.START);
  }

  public int maximalanzahl() {
    return turnier.maximalanzahl();
  }

  public ArrayList<Rang> raenge() {
    return raenge;
  }

  // Anzahl der nicht beendeten Spiele.
  public int rest() {
    // In an unlimited tournament (maximalanzahl 0) the number of started games is used instead.
    // For example, unlimited with 3 started and 2 finished gives 1, and a limit of 5 with 2
    // finished gives 3.
    return (maximalanzahl() == 0 ? spielanzahl : maximalanzahl()) - fertige;
  }

  public int spielanzahl() {
    return spielanzahl;
  }

  public List<Spieler> teilnehmer() {
    return turnier.teilnehmer();
  }

  public List<List<Integer>> verlaeufe() {
    return verlaeufe;
  }

  void beende() {
    melde(Aktualisierung.ENDE);
  }

  /**
   * Nach einem Spiel: lokale reale Spieler kommen in die Bestenliste, wenn
   * ihre Endsumme unter die zehn besten reicht.
   */
  void bewerte() {
    // raenge only ever holds entries from this game. The list is reloaded from the file here, so
    // insertion starts from the last saved state.
    fertige++;
    raenge.clear();
    bestenliste = lies();
    List<Rang.Eintrag> neue = new ArrayList<>();
    for (Spieler spieler: teilnehmer()) {
      if (spieler.real() && !spieler.stellvertretend()) {
        Rang.Eintrag eintrag = new Rang.Eintrag(this, spieler.endsumme(), spieler.name(), null);
        int platz = 0;
        // A new entry goes after every entry with equal or higher points, so a tie ranks below
        // older entries. Inserting 200 into 250, 200, 180 stops at index 2, which is rank 3.
        while (platz < bestenliste.size() && bestenliste.get(platz).punkte >= eintrag.punkte) {
          platz++;
        }
        bestenliste.add(platz, eintrag);
        neue.add(eintrag);
      }
    }
    // The list is cut to ten only after all insertions, so another new entry from the same game
    // can push a new entry out.
    while (bestenliste.size() > PLAETZE) {
      bestenliste.remove(PLAETZE);
    }
    for (Rang.Eintrag eintrag: neue) {
      // Eintrag does not override equals, so this looks the entry up by identity. An entry that
      // was pushed out returns -1 and gets no rank.
      int platz = bestenliste.indexOf(eintrag);
      if (platz >= 0) {
        raenge.add(new Rang(platz + 1, eintrag));
      }
    }
    // The file is written and BESTER is reported only when at least one new entry made the list.
    if (!raenge.isEmpty()) {
      speichere();
      melde(Aktualisierung.BESTER);
    }
  }

  void spiel() {
    erweitere();
    melde(Aktualisierung.SPIEL);
  }

  // Übernimmt die Summen des laufenden Spiels.
  void stand() {
    for (Spieler spieler: teilnehmer()) {
      // This overwrites the current game's slot, so repeated calls within a game, including after
      // rueckgaengig, keep exactly one value per game.
      verlaeufe.get(spieler.index()).set(spielanzahl - 1, spieler.endsumme());
    }
    melde(Aktualisierung.STAND);
  }

  private Path datei() {
    return Paths.get(eigenschaften.pfad(), BESTENLISTE);
  }

  private void erweitere() {
    spielanzahl++;
    for (List<Integer> verlauf: verlaeufe) {
      verlauf.add(0);
    }
  }

  // Bestenliste aus der Datei, je Zeile Punkte, Name und Kommentar.
  private List<Rang.Eintrag> lies() {
    List<Rang.Eintrag> liste = new ArrayList<>();
    try {
      if (Files.exists(datei())) {
        for (String zeile: Files.readAllLines(datei(), StandardCharsets.UTF_8)) {
          // The limit of 3 keeps any tabs inside the comment field. A line holding only points and
          // name gives a null comment.
          String[] teile = zeile.split("\t", 3);
          liste.add(new Rang.Eintrag(this, Integer.parseInt(teile[0]), teile[1],
              teile.length > 2 ? teile[2] : null));
        }
      }
    } catch (IOException ausnahme) {
      ausnahme.printStackTrace();
    }
    return liste;
  }

  private void melde(Aktualisierung ereignis) {
    turnier.feuere(new Umschlag<>(this, ereignis));
  }

  private void speichere() {
    List<String> zeilen = new ArrayList<>();
    for (Rang.Eintrag eintrag: bestenliste) {
      // A null comment is saved as an empty field, so reading the file back yields an empty string
      // rather than null.
      zeilen.add(eintrag.punkte + "\t" + eintrag.name + "\t"
          + (eintrag.kommentar == null ? "" : eintrag.kommentar));
    }
    try {
      Files.write(datei(), zeilen, StandardCharsets.UTF_8);
    } catch (IOException ausnahme) {
      ausnahme.printStackTrace();
    }
  }

  /**
   * Platz eines neuen Eintrags in der Bestenliste.
   */
  public static class Rang {

    /**
     * The rank is 1-based, so rank 1 means the first place.
     */
    private final int rangnummer;
    private final Eintrag neueintrag;

    Rang(int rangnummer, Eintrag neueintrag) {
      this.rangnummer = rangnummer;
      this.neueintrag = neueintrag;
    }

    public Eintrag neueintrag() {
      return neueintrag;
    }

    public int rangnummer() {
      return rangnummer;
    }

    /**
     * Zeile der Bestenliste.
     */
    public static class Eintrag {

      private final Statistik statistik;
      private final int punkte;
      private final String name;
      private String kommentar;

      Eintrag(Statistik statistik, int punkte, String name, String kommentar) {
        this.statistik = statistik;
        this.punkte = punkte;
        this.name = name;
        this.kommentar = kommentar;
      }

      public String kommentar() {
        return kommentar;
      }

      // Speichert den Kommentar mit der Bestenliste.
      public void kommentiere(String kommentar) {
        // This rewrites the whole file from the list built by the most recent bewerte call.
        this.kommentar = kommentar;
        statistik.speichere();
      }

      public String name() {
        return name;
      }
    }
  }
}
