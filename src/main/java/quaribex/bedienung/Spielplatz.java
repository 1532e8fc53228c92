/*
 * Main game area, built as a CardLayout with three cards: the title picture, a start-hint page,
 * and the playing field that joins the score sheet and the dice area side by side. A click on
 * either start card fires a "Beginnen" property change carrying this panel. stateChanged passes
 * every event to the dice area and the score sheet, then switches to the field on START and shows
 * a modal ranking dialog on RESULTAT. A "Karte" property change chooses between the title and hint
 * cards, and look-and-feel switches restyle the whole tree.
 */
package quaribex.bedienung;

import quaribex.Eigenschaften;
import quaribex.logik.Spieler;
import quaribex.logik.Turnier;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Spielplatz mit Titelbild, Turnieranzeige und Turnierresultat.
 */
@SuppressWarnings("serial")
public class Spielplatz extends JPanel
                     implements PropertyChangeListener, ChangeListener {
    
    // internes Identifizierungsmerkmal des Spielfelds für den CardLayout-Manager
    static final String INTRO = "Intro"; // Titelbild
    /**
     * These card names are the keys passed to CardLayout.show; each must match the name used when
     * its card was added.
     */
    static final String TEXT = "Text"; // Startbedienungsanweisungen (nach Intro)
    static final String FELD = "Feld"; // Spielfeld

    /**
     * Time in milliseconds, so the result dialog closes itself after 3 s.
     */
    private static final int DAUER = 3000; // vom Timer zum automatischen Schließen des Turnierausgangs gebraucht
    /**
     * HTML tooltip shared by both clickable start cards.
     */
    private static final String KLICKEN =
            "<html><p>Turnier beginnen:<ul>" +
            "<li>Hier klicken</li>" +
            "<li>Menü: Turnier&rarr;Beginnen...</li>" +
            "</ul></p></html>";
    /**
     * Width of the empty border placed around each half of the playing field.
     */
    private static final int KOMPONENTENRAND = 2; // Pixel
    
    private static final ImageIcon KRANZ = Grafik.icon("Kranz.png");
    private static final Font
            TITEL = new Font("SansSerif", Font.BOLD | Font.ITALIC, 32),
            UNTERTITEL = new Font("SansSerif", Font.BOLD, 24);


    private final Eigenschaften eigenschaften;
    
    private final Zettel zettel;
    private final Wuerfelfeld wuerfelfeld;

    public Spielplatz(
            Eigenschaften eigenschaften,
            Becher becher,
            Verfolgung verfolgung, 
            Setzen setzen
            ) {
        // CardLayout would show the first card added, but the constructor ends by choosing the
        // starting card explicitly.
        super(new CardLayout());
        this.eigenschaften = eigenschaften;

        // Both children are created here and get every ChangeEvent through stateChanged below.
        zettel = new Zettel(eigenschaften, setzen);
        wuerfelfeld = new Wuerfelfeld(becher, verfolgung);

        UIManager.addPropertyChangeListener( /** Look and Feel (Systemdarstellung) gewechselt? */
            this
        );
        
        // Karten für CardLayout.

        // Zeugs, das erst beim Turnierstart eingeblendet wird
        JPanel zettelfeld = new JPanel(new BorderLayout());
        zettelfeld.add(zettel, BorderLayout.CENTER);

        // One listener serves both start cards. The old value is null and the new value is this
        // panel, so PropertyChangeSupport never suppresses the event as unchanged.
        MouseAdapter klick = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                    firePropertyChange("Beginnen", null, Spielplatz.this);
            }
        };
        add(spielfeld(zettelfeld), FELD); // normale (Turnier)darstellung
        Intro intro = new Intro();
        intro.addMouseListener(klick);
        intro.setToolTipText(KLICKEN);
        add(intro, INTRO); // Titelbild mit Klickmöglichkeit
        JPanel titelfeld = titelfeld();
        titelfeld.addMouseListener(klick);
        titelfeld.setToolTipText(KLICKEN);
        add(titelfeld, TEXT); // Startinformationen mit Klickmöglichkeit

        // Startzustand des Spielplatzes gemäß den globalen Eigenschaften.
        zeige(
            Eigenschaften.GLOBAL.aktiv("Intro")
            );
    }
    
    /**
     * Auf Änderung des "Look and Feel" reagieren.
     * @param event Änderungsnachricht bezüglich Systemdarstellung 
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // "lookAndFeel" comes from UIManager. For "Karte", a new value equal to INTRO selects the
        // title picture, and any other value selects the hint page.
        if (event.getPropertyName().equals("lookAndFeel"))
            SwingUtilities.updateComponentTreeUI(this);
        else if ( event.getPropertyName().equals("Karte") )
            zeige( event.getNewValue().equals(INTRO) );
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        // The children are updated first, so their state is current before the card switch or the
        // modal result dialog below, which blocks until it is closed.
        wuerfelfeld.stateChanged(ce);
        zettel.stateChanged(ce);
        if (Umschlag.adressiert(ce, Ablauf.class)) {
            Umschlag<Ablauf,Turnier> umschlag =
                Umschlag.ereignisbehaelter(ce);
            // Ablauf values other than START and RESULTAT are ignored here.
            switch (umschlag.ereignis()) {
                case START:
                    ((CardLayout) getLayout()).show(this, FELD);
                    break;
                case RESULTAT:
                    zeigeTurnierausgang(umschlag.quelle());
                    break;
            }
        }
    }

    /**
     * A horizontal BoxLayout puts the score sheet on the left and the dice area on the right, each
     * inside an empty border of KOMPONENTENRAND px.
     */
    private JPanel spielfeld(JPanel zettelfeld) {
        JPanel spielfeld = new JPanel();
        spielfeld.setLayout(new BoxLayout(spielfeld, BoxLayout.X_AXIS));
        zettelfeld.setBorder(BorderFactory.createEmptyBorder(
                KOMPONENTENRAND, // oben
                KOMPONENTENRAND, // hinten
                KOMPONENTENRAND, // unten
                KOMPONENTENRAND)); // vorn
        spielfeld.add(zettelfeld); // linke Hälfte des Feldes
        wuerfelfeld.setBorder(BorderFactory.createEmptyBorder(
                KOMPONENTENRAND,
                KOMPONENTENRAND,
                KOMPONENTENRAND,
                KOMPONENTENRAND));
        spielfeld.add(wuerfelfeld); // rechte Hälfte
        return spielfeld;
    }

    private JPanel titelfeld() {
        JPanel titelfeld = new JPanel();
        titelfeld.setLayout(new BoxLayout(titelfeld, BoxLayout.PAGE_AXIS));
        JLabel titel = new JLabel("QuariBex!", JLabel.CENTER);
        titel.setEnabled(false); // halbdurchsichtig
        titel.setFont(TITEL);
        titel.setAlignmentX(Component.CENTER_ALIGNMENT);
        // BoxLayout ignores the BorderLayout constraint. The later add of titel below removes the
        // label from this position and appends it after the glue, so only that later position
        // counts.
        titelfeld.add(titel, BorderLayout.CENTER);
        JLabel untertitel = new JLabel("- Das Würfelspiel -", JLabel.CENTER);
        untertitel.setEnabled(false); // halbdurchsichtig
        untertitel.setFont(UNTERTITEL);
        untertitel.setAlignmentX(Component.CENTER_ALIGNMENT);
        // Ziehe Titel weit nach oben:
        titelfeld.add(Box.createVerticalGlue());        
        titelfeld.add(Box.createVerticalGlue());
        titelfeld.add(titel);
        // Ziehe Untertitel noch etwas nach oben:
        titelfeld.add(Box.createVerticalGlue());        
        titelfeld.add(untertitel);
        titelfeld.add(Box.createVerticalGlue());        
        titelfeld.add(Box.createVerticalGlue());
        return titelfeld;
    }

    /**
     * Karte zeigen.
     * @param intro aktuell angezeigte Karte wird umgeschaltet
     *              auf (true) INTRO bzw. (false) TEXT
     */
    private void zeige(boolean intro) {
        ((CardLayout) getLayout()).show(this, intro? INTRO: TEXT);
    }
    
    private void zeigeTurnierausgang(Turnier turnier) {
        JPanel rangliste = new JPanel();
        var teilnehmer = turnier.teilnehmer();
        // Any participant count other than one builds the ranked grid; exactly one shows only that
        // player's name and points.
        if (teilnehmer.size() != 1) {
            Spieler[] plaetze = teilnehmer.toArray(new Spieler[0]);
            // The loop below relies on Spieler's natural order placing the best player last, so it
            // walks the array backwards.
            Arrays.sort(plaetze); // schlecht bis gut (Zeiger auf Spielerobjekte)
            // Starting lowscore at the best score makes the first player listed get rank 1.
            int lowscore = plaetze[teilnehmer.size()-1].endsumme();
            // Zero rows means as many rows as needed, with three columns for place, name and
            // points.
            rangliste.setLayout(new GridLayout(0,3));
            int rang = 1;
            for (int i=teilnehmer.size()-1; i>=0; --i) { // gut bis schlecht
                var score = plaetze[i].endsumme();
                // Ties share a rank, and each lower score raises the rank by exactly one. For
                // example, scores 50, 50, 40 give places 1, 1, 2, not 1, 1, 3.
                if (score < lowscore) {
                    // Nächster Rang erreicht, gleiche Ergebnisse teilen sich einen Rang:
                    ++rang;
                    lowscore = score;
                }
                rangliste.add(new JLabel(rang+". Platz: "));
                rangliste.add(new JLabel(plaetze[i].anzeigename()));
                rangliste.add(new JLabel(score+" Punkte", SwingConstants.RIGHT));
            }
        } else {
            // Nur ein Spieler.
            rangliste.setLayout(new GridLayout(1,2));
            rangliste.add(new JLabel(teilnehmer.get(0).anzeigename(), SwingConstants.CENTER));
            rangliste.add(new JLabel(teilnehmer.get(0).endsumme()+" Punkte", SwingConstants.CENTER));
        }
        JOptionPane nachricht = new JOptionPane(rangliste, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, KRANZ);
        // The last-game title appears only when spielnummer has reached a nonzero maximalanzahl.
        // For example, 3 of 3 gives "Resultat letztes Spiel" and 2 of 3 gives "Resultat 2. Spiel";
        // a maximalanzahl of 0 never gives the last-game title.
        JDialog dialog = nachricht.createDialog(
            this,
            (turnier.spielnummer()>=turnier.maximalanzahl() && turnier.maximalanzahl()!=0)?
                "QuariBex (Resultat letztes Spiel)":
                "QuariBex (Resultat "+turnier.spielnummer()+". Spiel)");
        // Bei geisterhaften Teilnehmern schließt sich die Anzeige selbsttätig.
        if (Spieler.geisterhaft(teilnehmer) && eigenschaften.aktiv("Geisterhand")) {
            // This one-shot timer starts before the blocking modal setVisible below. It fires on
            // the event thread while the dialog is open and hides it after DAUER ms.
            Timer schliesser = new Timer(DAUER, event->dialog.setVisible(false) );
            schliesser.setRepeats(false);
            schliesser.start();
        }
        // Because the dialog is modal, this call returns only after the user or the timer closes
        // it.
        dialog.setVisible(true);
    }

}
