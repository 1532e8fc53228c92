package quaribex.bedienung;

import quaribex.logik.Aufsicht;
import quaribex.logik.Turnier;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Schaltflächen, mit denen man die Schritte eines Bots verfolgt.
 * Sichtbar, solange ein Bot am Zug ist.
 */
@SuppressWarnings("serial")
public class Verfolgung extends JPanel implements ChangeListener {

    /**
     * This is the button of Aufsicht.ANSTEHENDE_AKTION. It stays null until verknuepfe has linked
     * that action, and the timer clicks it.
     */
    private JButton anstehend;

    private final JLabel hinweis = new JLabel(" ", SwingConstants.CENTER);
    private final JPanel knoepfe = new JPanel();
    // Klickt verzögert die anstehende Aktion an.
    private final Timer zeitgeber = new Timer(0, event -> anstehend.doClick(0));

    public Verfolgung() {
        super(new BorderLayout());
        add(hinweis, BorderLayout.NORTH);
        add(knoepfe, BorderLayout.CENTER);
        // The timer fires once, so each erledigeNaechsteAktion call produces a single click.
        zeitgeber.setRepeats(false);
        setVisible(false);
    }

    /**
     * Erzeugt die Schaltfläche zu einer Aktion.
     * Die anstehende Aktion zeigt ihre lange Beschreibung über den Knöpfen.
     */
    public void verknuepfe(Action aktion, String name, String hinweistext) {
        JButton knopf = new JButton(aktion);
        knopf.setText(name);
        knopf.setToolTipText(hinweistext);
        // The pending action is bound to Page Down and every other action to End. Both bindings
        // work anywhere in the focused window.
        boolean naechste = name.equals(Aufsicht.ANSTEHENDE_AKTION);
        knopf.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke(naechste ? KeyEvent.VK_PAGE_DOWN : KeyEvent.VK_END, 0), name);
        knopf.getActionMap().put(name, aktion);
        if (naechste) {
            anstehend = knopf;
            // Only the pending action mirrors its long description into the hint label.
            aktion.addPropertyChangeListener(event -> {
                if (Action.LONG_DESCRIPTION.equals(event.getPropertyName()))
                    hinweis.setText((String) event.getNewValue());
            });
        }
        knoepfe.add(knopf);
    }

    // Klickt die anstehende Aktion nach der angegebenen Zeit an.
    public void erledigeNaechsteAktion(int millisekunden) {
        // restart drops any click still waiting, so only the latest delay counts.
        zeitgeber.setInitialDelay(millisekunden);
        zeitgeber.restart();
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        if (Umschlag.adressiert(ce, Ablauf.class)) {
            Umschlag<Ablauf, Turnier> umschlag = Umschlag.ereignisbehaelter(ce);
            // This relies on the declaration order of Ablauf. Every event from RUECKGAENGIG on
            // stops the timer, and every event from ENDE on hides the panel.
            Ablauf ereignis = umschlag.ereignis();
            // Ein wartender Klick gilt nicht mehr.
            if (ereignis.compareTo(Ablauf.RUECKGAENGIG) >= 0)
                zeitgeber.stop();
            // The panel is visible only before ENDE and while the active player is not real.
            setVisible(ereignis.compareTo(Ablauf.ENDE) < 0 && !umschlag.quelle().aktiver().real());
        }
    }

}
