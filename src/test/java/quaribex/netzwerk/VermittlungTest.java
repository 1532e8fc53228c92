/*
 * Connects two tournaments in one process over a local socket, one offering and one joining. It
 * checks that a tournament opened on the offering side appears on the joining side. It also checks
 * that placements from either side leave both score sheets and the active player equal. Polling
 * waits for the asynchronous transfer between the two sides.
 */
package quaribex.netzwerk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import quaribex.Eigenschaften;
import quaribex.bedienung.Becher;
import quaribex.bedienung.Setzen;
import quaribex.bedienung.Verfolgung;
import quaribex.bedienung.Vorschlagen;
import quaribex.logik.Aufsicht;
import quaribex.logik.Beginner;
import quaribex.logik.Kategorie;
import quaribex.logik.Spieler;
import quaribex.logik.Turnier;
import quaribex.netzwerk.ereignis.Turniereroeffnung;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class VermittlungTest {

  private static Turnier turnier() {
    return new Turnier(Eigenschaften.GLOBAL, null, new Vorschlagen(), new Becher(), new Verfolgung(),
        new Setzen());
  }

  private static void warte(BooleanSupplier bedingung) throws Exception {
    // Polls every 50 ms for at most 400 tries, about 20 seconds.
    for (int versuch = 0; !bedingung.getAsBoolean(); versuch++) {
      assertTrue(versuch < 400, "Zeit abgelaufen");
      Thread.sleep(50);
    }
  }

  // Ob beide Spielzettel und der aktive Spieler übereinstimmen.
  private static boolean gleich(Turnier hier, Turnier dort) {
    // Different sizes or different active players mean the sides are not yet synchronized;
    // otherwise every category of every player is compared.
    if (dort.teilnehmer().size() != hier.teilnehmer().size()
        || dort.aktiver().index() != hier.aktiver().index()) {
      return false;
    }
    for (int s = 0; s < hier.teilnehmer().size(); s++) {
      for (Kategorie kategorie: Kategorie.values()) {
        if (hier.teilnehmer().get(s).punkte(kategorie) != dort.teilnehmer().get(s).punkte(kategorie)) {
          return false;
        }
      }
    }
    return true;
  }

  @Test
  void zweiProgrammeSpielenEinTurnier() throws Exception {
    Aufsicht.simuliere();
    Eigenschaften.GLOBAL.pfad(Files.createTempDirectory("quaribex").toString());
    int port;
    // Port 0 picks a free port; the socket is closed again so the offer can bind to it.
    try (ServerSocket frei = new ServerSocket(0)) {
      port = frei.getLocalPort();
    }
    // The offer runs on another thread so that this thread can join in the meantime.
    CompletableFuture<Vermittlung> anbieter = CompletableFuture.supplyAsync(() -> {
      try {
        return Vermittlung.biete(port);
      } catch (Exception ausnahme) {
        throw new IllegalStateException(ausnahme);
      }
    });
    Vermittlung beitretend = null;
    // The offer may not be listening yet, so refused connections are retried up to 50 times, 100
    // ms apart.
    for (int versuch = 0; beitretend == null; versuch++) {
      try {
        beitretend = Vermittlung.trete("localhost", port);
      } catch (ConnectException ausnahme) {
        assertTrue(versuch < 50);
        Thread.sleep(100);
      }
    }
    Turnier a = turnier();
    Turnier b = turnier();
    Vermittlung dort = beitretend;
    // get waits for the offer to return its connection.
    Vermittlung hier = anbieter.get();
    SwingUtilities.invokeAndWait(() -> {
      a.verknuepfe(hier);
      b.verknuepfe(dort);
    });

    // Anna spielt hier, Bernd beim Partner; so beginnt Fenster ein Turnier.
    List<Spieler> teilnehmer = List.of(new Spieler("Anna", 0, true, false), new Spieler("Bernd", 1, true, true));
    SwingUtilities.invokeAndWait(() -> {
      try {
        // The opening goes to the partner first, and then the same tournament starts locally.
        hier.verteile(new Turniereroeffnung(teilnehmer, 1, Beginner.REIHUM, 5));
      } catch (Exception ausnahme) {
        throw new IllegalStateException(ausnahme);
      }
      a.beginne(teilnehmer, 1, Beginner.REIHUM, 5);
    });
    warte(() -> b.teilnehmer().size() == 2);
    // On the joining side, Anna counts as stellvertretend and Bernd does not.
    assertTrue(b.teilnehmer().get(0).stellvertretend());
    assertTrue(!b.teilnehmer().get(1).stellvertretend());

    SwingUtilities.invokeAndWait(() -> {
      a.wirf();
      // Die 2 is marked before the second throw; the turn ends with CHANCE, and then both sides
      // must agree.
      a.wuerfelsatz()[2].darstellungsmodell().setSelected(true);
      a.wirf();
      a.setze(Kategorie.CHANCE);
    });
    warte(() -> gleich(a, b));
    assertTrue(b.teilnehmer().get(0).punkte(Kategorie.CHANCE) > 0);

    SwingUtilities.invokeAndWait(() -> {
      // Bernd's turn now runs on the joining side and is mirrored back.
      b.schlageVor();
      b.wirf();
      b.setze(Kategorie.SECHS);
    });
    warte(() -> gleich(a, b));
    // The turn has returned to Anna.
    assertEquals(0, a.aktiver().index());
  }
}
