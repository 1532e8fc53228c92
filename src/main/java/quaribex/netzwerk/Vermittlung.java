package quaribex.netzwerk;

import quaribex.logik.Turnier;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TCP-Verbindung zum Programm des Partners. Jedes Ereignis wird als
 * serialisiertes Objekt übertragen und beim Empfänger auf sein Turnier
 * angewandt.
 */
public class Vermittlung
implements ChangeListener {

  /**
   * Empfänger einer Störung der Verbindung.
   */
  public interface Stoerung {
    void abbreche(Exception ausnahme);
  }

  private final Socket verbindung;
  private final ObjectOutputStream ausgabe;

  // Empfangene Ereignisse, die noch auf ihre Anwendung warten.
  private final Queue<Consumer<Turnier>> warteschlange = new ArrayDeque<>();

  // Ob gerade ein Spielresultat angezeigt wird.
  private boolean wartend;

  public Vermittlung(Socket verbindung) throws IOException {
    this.verbindung = verbindung;
    // The output is created and flushed first so the stream header reaches the partner. The
    // ObjectInputStream constructor blocks until it receives that header.
    ausgabe = new ObjectOutputStream(verbindung.getOutputStream());
    ausgabe.flush();
  }

  // Wartet am Port auf den Partner.
  public static Vermittlung biete(int port) throws IOException {
    // The listening socket is closed after one accept, while the accepted connection stays open.
    try (ServerSocket dienst = new ServerSocket(port)) {
      return new Vermittlung(dienst.accept());
    }
  }

  // Verbindet mit dem wartenden Partner.
  public static Vermittlung trete(String adresse, int port) throws IOException {
    return new Vermittlung(new Socket(adresse, port));
  }

  /**
   * Wendet ab jetzt empfangene Ereignisse auf das Turnier an.
   *
   * @param turnier Turnier dieses Programms.
   * @param stoerung Wird bei einem Lesefehler benachrichtigt.
   */
  @SuppressWarnings("unchecked")
  public void starte(Turnier turnier, Stoerung stoerung) {
    Thread leser = new Thread(() -> {
      try {
        ObjectInputStream eingabe = new ObjectInputStream(verbindung.getInputStream());
        while (true) {
          // Blocks on the reader thread. Each object is handed to the Swing thread, so the queue
          // is only touched there.
          Consumer<Turnier> ereignis = (Consumer<Turnier>) eingabe.readObject();
          SwingUtilities.invokeLater(() -> {
            warteschlange.add(ereignis);
            abarbeite(turnier);
          });
        }
      } catch (Exception ausnahme) {
        // Any exception, including end of stream, ends the loop. Stoerung is told on the reader
        // thread, and the disconnect happens on the Swing thread.
        stoerung.abbreche(ausnahme);
        SwingUtilities.invokeLater(() -> turnier.verknuepfe(null));
      }
    }, "Vermittlung");
    // A daemon thread, so an open connection does not keep the JVM running.
    leser.setDaemon(true);
    leser.start();
  }

  @Override
  public void stateChanged(ChangeEvent aenderungsereignis) {
    if (Umschlag.adressiert(aenderungsereignis, Ablauf.class)) {
      Umschlag<Ablauf, Turnier> umschlag = Umschlag.ereignisbehaelter(aenderungsereignis);
      switch (umschlag.ereignis()) {
        case RESULTAT:
          wartend = true;
          break;
        case SPIEL:
        case ENDE:
        case ABBRUCH:
          wartend = false;
          // Erst wenn das Folgespiel vollständig bereitsteht.
          SwingUtilities.invokeLater(() -> abarbeite(umschlag.quelle()));
          break;
        default:
      }
    }
  }

  public synchronized void verteile(Consumer<Turnier> ereignis) throws IOException {
    ausgabe.writeObject(ereignis);
    ausgabe.flush();
    // The reset makes objects sent again go out in their current state rather than as
    // back-references. Synchronized keeps writes from different threads from interleaving.
    ausgabe.reset();
  }

  private void abarbeite(Turnier turnier) {
    // Stops as soon as an applied event sets wartend, leaving the rest queued.
    while (!wartend && !warteschlange.isEmpty()) {
      warteschlange.remove().accept(turnier);
    }
  }
}
