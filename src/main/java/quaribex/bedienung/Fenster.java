/*
 * Builds the main window: it creates the shared controls, the play area and the tournament, sends
 * the tournament's change events to the play area, commentary, history window and itself, and
 * assembles five menus. Ablauf events from the tournament decide which menu entries are enabled.
 * Starting a tournament goes through a dialog that collects up to four participants, a game count
 * and the starter. With a partner connection the opening, with the same random seed, is sent to
 * the partner before the local start. Connecting runs on a worker thread and hands its result back
 * to the Swing event thread.
 */
package quaribex.bedienung;

import quaribex.Eigenschaften;
import quaribex.logik.Beginner;
import quaribex.logik.Spieler;
import quaribex.logik.Turnier;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;
import quaribex.netzwerk.Vermittlung;
import quaribex.netzwerk.ereignis.Turniereroeffnung;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hauptfenster mit Menüs und Spielplatz.
 */
@SuppressWarnings("serial")
public class Fenster extends JFrame implements ChangeListener, PropertyChangeListener {

    /**
     * Fixed number of name rows in the start dialog; blank rows are skipped, so one to four
     * players can take part.
     */
    private static final int TEILNEHMERZAHL = 4;
    /**
     * Default port for both directions: offering prefills it alone, joining prefills localhost
     * with it.
     */
    private static final String PORT = "4711";

    private final Eigenschaften eigenschaften = Eigenschaften.GLOBAL;

    /**
     * The same Becher, Verfolgung and Setzen instances go to both Spielplatz and Turnier, so the
     * controls on screen are the ones the tournament drives.
     */
    final Becher becher = new Becher();
    final Verfolgung verfolgung = new Verfolgung();
    final Setzen setzen = new Setzen();
    final Vorschlagen vorschlagen = new Vorschlagen();
    final Spielplatz spielplatz = new Spielplatz(eigenschaften, becher, verfolgung, setzen);
    /**
     * Field initializers run top to bottom, so each one may only use fields declared above it;
     * moving these lines breaks the wiring.
     */
    final Turnier turnier = new Turnier(eigenschaften, this, vorschlagen, becher, verfolgung, setzen);
    final Kommentierung kommentierung = new Kommentierung(spielplatz);
    final Report report = new Report();
    final Info info = new Info();

    final JMenuItem beginnen = new JMenuItem("Beginnen...");
    final JMenuItem beenden = new JMenuItem("Beenden");
    final JMenuItem rueckgaengig = new JMenuItem("Rückgängig");

    public Fenster() {
        super("QuariBex");
        setIconImages(Oberflaeche.LOGOS);
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        // Every tournament change reaches the play area, commentary, history window and this
        // frame; Report reacts to Aktualisierung events, this frame to Ablauf events.
        turnier.addChangeListener(spielplatz);
        turnier.addChangeListener(kommentierung);
        turnier.addChangeListener(report);
        turnier.addChangeListener(this);
        // Only the "Beginnen" property is subscribed, so propertyChange needs no name check.
        spielplatz.addPropertyChangeListener("Beginnen", this);
        becher.addActionListener(event -> turnier.wirf());
        // Die Vorschläge zeigt der Zettel beim Neuzeichnen.
        vorschlagen.addActionListener(event -> {
            turnier.schlageVor();
            spielplatz.repaint();
        });

        JMenuBar leiste = new JMenuBar();
        leiste.add(turniermenue());
        leiste.add(spielmenue());
        leiste.add(einstellungsmenue());
        leiste.add(netzwerkmenue());
        leiste.add(hilfemenue());
        setJMenuBar(leiste);

        add(spielplatz);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Klick auf den Spielplatz öffnet den Dialog zum Turnierbeginn.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        beginne();
    }

    /**
     * Menüeinträge dem Turnierablauf anpassen.
     */
    @Override
    public void stateChanged(ChangeEvent ce) {
        if (Umschlag.adressiert(ce, Ablauf.class)) {
            Umschlag<Ablauf, Turnier> umschlag = Umschlag.ereignisbehaelter(ce);
            boolean spielend = umschlag.ereignis().spielend();
            // RESULTAT counts as running although no game is played, so a tournament showing its
            // result must be ended before a new one can begin.
            boolean laufend = spielend || umschlag.ereignis() == Ablauf.RESULTAT;
            beginnen.setEnabled(!laufend);
            beenden.setEnabled(laufend);
            // Proposals are offered only while a game is on and the active player does not sit at
            // the partner's side.
            vorschlagen.setEnabled(spielend && !turnier.aktiver().stellvertretend());
            // Undo availability is asked of the tournament on each Ablauf event instead of being
            // tracked here.
            rueckgaengig.setEnabled(turnier.widerruflich());
        }
    }

    /**
     * Fragt Teilnehmer, Spielanzahl und Beginner ab und beginnt das Turnier.
     * Mit Partner wird je Teilnehmer angegeben, ob er beim Partner spielt.
     */
    void beginne() {
        Vermittlung vermittlung = turnier.vermittlung();
        // Two-column grid: a name field and a check box per participant row, then rows for the
        // game count and the starter.
        JPanel feld = new JPanel(new GridLayout(0, 2, 4, 4));
        JTextField[] namen = new JTextField[TEILNEHMERZAHL];
        JCheckBox[] haken = new JCheckBox[TEILNEHMERZAHL];
        for (int i = 0; i < TEILNEHMERZAHL; i++) {
            namen[i] = new JTextField(12);
            haken[i] = new JCheckBox(vermittlung == null ? "Bot" : "Partner");
            feld.add(namen[i]);
            feld.add(haken[i]);
        }
        // Starts at one game; the model limits input to 0..999.
        JSpinner anzahl = new JSpinner(new SpinnerNumberModel(1, 0, 999, 1));
        JComboBox<Beginner> beginner = new JComboBox<>(Beginner.values());
        feld.add(new JLabel("Spiele (0 = unbegrenzt):"));
        feld.add(anzahl);
        feld.add(new JLabel("Folgespiele:"));
        feld.add(beginner);
        // Cancel or closing the dialog returns without starting anything.
        if (JOptionPane.showConfirmDialog(this, feld, "QuariBex (Turnier beginnen)",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return;

        List<Spieler> teilnehmer = new ArrayList<>();
        for (int i = 0; i < TEILNEHMERZAHL; i++) {
            String name = namen[i].getText().trim();
            // The index is the list size so far, so indices stay consecutive past blank rows; e.g.
            // names only in rows 1 and 3 get indices 0 and 1. Without a partner a ticked box
            // passes false as third argument; with a partner the third argument is always true and
            // the box sets the fourth instead.
            if (!name.isEmpty())
                teilnehmer.add(new Spieler(name, teilnehmer.size(),
                    vermittlung != null || !haken[i].isSelected(),
                    vermittlung != null && haken[i].isSelected()));
        }
        // Names are trimmed, so fields holding only spaces count as empty; with none left there is
        // a beep and a warning instead of a tournament.
        if (teilnehmer.isEmpty()) {
            Signal.WARNUNG.play();
            JOptionPane.showMessageDialog(this, "Kein Teilnehmer angegeben!\nTurnier wird nicht begonnen.",
                "QuariBex (Warnung)", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // One seed is drawn here and used for both the partner's opening and the local start, so
        // both sides begin from the same seed.
        long saat = new Random().nextLong();
        int maximalanzahl = (Integer) anzahl.getValue();
        try {
            // The partner is told first; if sending throws an IOException, the local start is
            // skipped as well and only the error is shown.
            if (vermittlung != null)
                vermittlung.verteile(new Turniereroeffnung(teilnehmer, maximalanzahl,
                    (Beginner) beginner.getSelectedItem(), saat));
            turnier.beginne(teilnehmer, maximalanzahl, (Beginner) beginner.getSelectedItem(), saat);
        } catch (IOException ausnahme) {
            melde(ausnahme);
        }
    }

    /**
     * Shows any exception as a lost partner connection with its localized message; used for a
     * failed opening broadcast and a failed connect alike.
     */
    private void melde(Exception ausnahme) {
        JOptionPane.showMessageDialog(this, "Keine Verbindung zum Partner.\n\nJava-Exception:\n"
            + ausnahme.getLocalizedMessage(), "QuariBex (Fehler)", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Builds a menu item with shortcut and action; a modifier of 0 gives a plain key, as used for
     * F1.
     */
    private static JMenuItem eintrag(String text, int taste, int modifikatoren, ActionListener aktion) {
        JMenuItem eintrag = new JMenuItem(text);
        eintrag.setAccelerator(KeyStroke.getKeyStroke(taste, modifikatoren));
        eintrag.addActionListener(aktion);
        return eintrag;
    }

    /**
     * beginnen and beenden are fields so stateChanged can toggle them; beenden starts disabled
     * since no tournament runs yet.
     */
    private JMenu turniermenue() {
        JMenu menue = new JMenu("Turnier");
        beginnen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));
        beginnen.addActionListener(event -> beginne());
        menue.add(beginnen);
        beenden.setEnabled(false);
        beenden.addActionListener(event -> turnier.beende());
        menue.add(beenden);
        menue.addSeparator();
        menue.add(eintrag("Verlauf...", KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK,
            event -> report.setVisible(true)));
        menue.add(eintrag("Speicherort...", KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK,
            event -> new Pfad(eigenschaften, this)));
        return menue;
    }

    private JMenu spielmenue() {
        JMenu menue = new JMenu("Spiel");
        menue.add(vorschlagen);
        menue.add(setzen);
        menue.addSeparator();
        rueckgaengig.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        // Stays disabled until an Ablauf event reports the tournament as undoable.
        rueckgaengig.setEnabled(false);
        rueckgaengig.addActionListener(event -> turnier.rueckgaengig());
        menue.add(rueckgaengig);
        return menue;
    }

    private JMenu einstellungsmenue() {
        JMenu menue = new JMenu("Einstellungen");
        // Each row pairs the preference key with the shown label; only the last differs, because
        // the label uses umlauts.
        String[][] einstellungen = {
            {"Intro", "Intro"},
            {"Kurzdarstellung", "Kurzdarstellung"},
            {"Geisterhand", "Geisterhand"},
            {"Ueberlegungsbestaetigung", "Überlegungsbestätigung"}};
        for (String[] einstellung: einstellungen) {
            // The check mark starts from the stored value, so Eigenschaften defaults show until
            // the user changes them.
            JCheckBoxMenuItem eintrag = new JCheckBoxMenuItem(einstellung[1],
                eigenschaften.aktiv(einstellung[0]));
            eintrag.addActionListener(event -> {
                // The new state is stored at once in the preferences.
                eigenschaften.aktiviere(einstellung[0], eintrag.isSelected());
                // Ohne laufendes Turnier die passende Startkarte zeigen.
                if (einstellung[0].equals("Intro") && beginnen.isEnabled())
                    spielplatz.propertyChange(new PropertyChangeEvent(this, "Karte", null,
                        eintrag.isSelected() ? Spielplatz.INTRO : Spielplatz.TEXT));
            });
            menue.add(eintrag);
        }
        menue.addSeparator();
        JMenu darstellung = new JMenu("Darstellung");
        ButtonGroup gruppe = new ButtonGroup();
        // One radio item per installed look and feel; the one whose class matches the current look
        // and feel starts selected.
        for (UIManager.LookAndFeelInfo art: UIManager.getInstalledLookAndFeels()) {
            JRadioButtonMenuItem eintrag = new JRadioButtonMenuItem(art.getName(),
                art.getClassName().equals(UIManager.getLookAndFeel().getClass().getName()));
            eintrag.addActionListener(event -> {
                try {
                    // A failing switch is only printed; the component trees are refreshed anyway.
                    UIManager.setLookAndFeel(art.getClassName());
                } catch (Exception ausnahme) {
                    System.out.println(ausnahme);
                }
                // Window.getWindows also returns hidden windows such as the history window, so
                // they pick up the new look too.
                for (Window fenster: Window.getWindows())
                    SwingUtilities.updateComponentTreeUI(fenster);
            });
            gruppe.add(eintrag);
            darstellung.add(eintrag);
        }
        menue.add(darstellung);
        return menue;
    }

    private JMenu netzwerkmenue() {
        JMenu menue = new JMenu("Netzwerk");
        menue.add(eintrag("Turnier anbieten...", KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK,
            event -> verbinde(true)));
        menue.add(eintrag("Turnier beitreten...", KeyEvent.VK_J, InputEvent.CTRL_DOWN_MASK,
            event -> verbinde(false)));
        return menue;
    }

    private JMenu hilfemenue() {
        JMenu menue = new JMenu("Hilfe");
        menue.add(eintrag("Info...", KeyEvent.VK_F1, 0, event -> {
            info.setLocationRelativeTo(this);
            info.setVisible(true);
        }));
        menue.add(eintrag("Lizenzierung...", KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK,
            event -> JOptionPane.showMessageDialog(this,
                "QuariBex ist freie Software: Sie können es unter den Bedingungen\n"
                + "der GNU General Public License, Version 3 oder (nach Ihrer Wahl)\n"
                + "jeder späteren Version, weitergeben und verändern.\n\n"
                + "QuariBex wird ohne jede Gewährleistung bereitgestellt.\n"
                + "Die 3D-Grafik nutzt die Bibliothek Orson Charts (GPL).",
                "QuariBex (Lizenzierung)", JOptionPane.INFORMATION_MESSAGE)));
        return menue;
    }

    /**
     * Verbindet mit dem Partner: anbietend wartet man am Port,
     * beitretend verbindet man mit Adresse:Port.
     */
    private void verbinde(boolean anbietend) {
        // Cancel returns null and aborts before any thread is started.
        String eingabe = JOptionPane.showInputDialog(this,
            anbietend ? "Port, an dem auf den Partner gewartet wird:" : "Adresse:Port des Partners:",
            anbietend ? PORT : "localhost:" + PORT);
        if (eingabe == null)
            return;
        // Offering waits for the partner, so connecting runs on its own thread named "Verbindung"
        // and the window stays responsive.
        new Thread(() -> {
            try {
                // Only the last colon splits host from port, so "localhost:4711" gives host
                // "localhost" and port 4711; without a colon the index is -1 and the substring
                // throws. When offering, the whole trimmed input must parse as the port.
                int trenner = eingabe.lastIndexOf(':');
                Vermittlung vermittlung = anbietend
                    ? Vermittlung.biete(Integer.parseInt(eingabe.trim()))
                    : Vermittlung.trete(eingabe.substring(0, trenner).trim(),
                        Integer.parseInt(eingabe.substring(trenner + 1).trim()));
                // Linking the tournament and showing the dialog touch Swing, so they go back to
                // the event thread.
                SwingUtilities.invokeLater(() -> {
                    turnier.verknuepfe(vermittlung);
                    JOptionPane.showMessageDialog(this, "Mit Partner verbunden.",
                        "QuariBex (Netzwerk)", JOptionPane.INFORMATION_MESSAGE);
                });
            } catch (Exception ausnahme) {
                // Any failure, parsing included, ends in the connection error dialog on the event
                // thread.
                SwingUtilities.invokeLater(() -> melde(ausnahme));
            }
        }, "Verbindung").start();
    }

}
