/*
 * Reacts to statistics updates: on a BESTER event it plays a fanfare for each newly ranked player
 * and asks for a comment on that player's leaderboard entry. The question appears as an input
 * dialog parented to the Spielplatz. The stored Spielplatz serves only as that parent, while the
 * inherited static showInputDialog does the asking.
 */
package quaribex.bedienung;

import quaribex.logik.Statistik;
import quaribex.logik.ereignis.Aktualisierung;
import quaribex.logik.ereignis.Umschlag;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Anzeige zusätzlicher Informationen zu Ereignissen.
 * Derzeit:
 *   Ranglistenaufnahme: Bestätigung der Neuaufnahme sowie
 *                       Abfrage eines Kommentars.
 */
@SuppressWarnings("serial")
public class Kommentierung extends JOptionPane implements ChangeListener {
    
    /**
     * Icon shown in the congratulation dialog.
     */
    private static final ImageIcon BESTER = Grafik.icon("Bester.png");
    private static final Geraeusch TADA = new Geraeusch("TaDa.wav");
    
    private final Spielplatz spielplatz;
    
    public Kommentierung(Spielplatz spielplatz) {
        super();
        this.spielplatz = spielplatz;
    }

    /**
     * Auf Änderung der Statistikdaten reagieren.
     * @param ce Änderungsereignis
     */
    @Override
    public void stateChanged(ChangeEvent ce) {
        // Only envelopes addressed with the Aktualisierung type are handled; all other change
        // events are ignored.
        if (Umschlag.adressiert(ce, Aktualisierung.class)) {
            // Valid only as long as Aktualisierung envelopes carry a Statistik as their source.
            Umschlag<Aktualisierung, Statistik> umschlag =
                Umschlag.ereignisbehaelter(ce);
            switch (umschlag.ereignis()) {
                // Aktualisierung values other than BESTER fall through the switch unhandled.
                case BESTER:
                    Statistik statistik = umschlag.quelle();
                    kommentiere(statistik.raenge());
                    break;
            }
        }
    }
    
    /**
     * The sound plays for every rank record, but the dialog appears only for entries whose comment
     * is still null, so an entry that already has a comment is not asked again.
     */
    private void kommentiere(ArrayList<Statistik.Rang> rangmerker) {
        for (Statistik.Rang rang: rangmerker) {
            TADA.play();
            Statistik.Rang.Eintrag eintrag = rang.neueintrag();
            if ( eintrag.kommentar() == null ) {
                // With null selection values the dialog offers a free text field. Cancelling
                // returns null, which is passed on to kommentiere unchanged.
                String kommentar = (String) showInputDialog(
                    spielplatz,
                    "Gratulation!\n" +
                        eintrag.name() +
                        " ist auf Rang " + rang.rangnummer() +
                        " der Bestenliste!\n\n" +
                        eintrag.name() +
                        ",\ndiesen Erfolg kannst du hier kommentieren:",
                    "QuariBex (Aufnahme in Bestenliste)",
                    INFORMATION_MESSAGE,
                    BESTER,
                    null,
                    null );
                eintrag.kommentiere( kommentar );
            }
        }
    }

}
