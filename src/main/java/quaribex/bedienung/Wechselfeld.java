package quaribex.bedienung;

import quaribex.logik.Turnier;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;

import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Steuert die Wuerfelreiheansicht. Insbesondere übernimmt das Wechselfeld das
 * Austauschen von Leere und Anzeigekarteninhalt
 */
class Wechselfeld extends JPanel implements ChangeListener
{
    private static final int WUERFELRAHMENABSTAND = 4;

    // Namen der Karten für die leere Fläche und die Würfelreihe.
    private static final String VERSTECK = "Versteck";
    private static final String ANZEIGE = "Anzeige";

    // Richtet die Würfelreihe und eine leere Karte im Kartenlayout ein.
    Wechselfeld(final Wuerfelreihe reihe)
    {
	super(new CardLayout());

	setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(null, "Würfelauswahl", TitledBorder.CENTER, TitledBorder.TOP),
		BorderFactory.createEmptyBorder(0, 2, WUERFELRAHMENABSTAND, 2)));

	// The first card added is shown first, so the empty card is visible until the first update.
	add(new JPanel(), VERSTECK);

	add(reihe, ANZEIGE);

	setToolTipText("Sortieren durch Doppelklick auf freie Fläche, Kontextmenü");
    }

    @Override
    public void stateChanged(ChangeEvent ce)
    {
	// Only Ablauf events are handled; other events pass without effect.
	if (Umschlag.adressiert(ce, Ablauf.class)) {
	    final Umschlag<Ablauf, Turnier> umschlag = Umschlag.ereignisbehaelter(ce);

	    switch (umschlag.ereignis()) {
	    case START:
	    case SPIEL:
	    case GEWORFEN:
	    case FERTIG:
	    case RUECKGAENGIG:
		aktualisiere(umschlag.quelle());
		break;

	    case ABBRUCH:
		// Falls through on purpose: ABBRUCH hides the dice and also disables the panel, while ENDE
		// only disables it and leaves the dice visible.
		verstecke();
		// fällt durch
	    case ENDE:
		setEnabled(false);
		break;

	    case RESULTAT:
		verstecke();
		break;

	    default:
		break;
	    }
	}
    }

    // Versteckt die Würfelreihe, solange der aktive Spieler neu ist, und erlaubt
    // Eingaben nur realen Spielern.
    private void aktualisiere(Turnier turnier)
    {
	final boolean neu = turnier.aktiver().neu();
	final boolean interaktiv = turnier.aktiver().real();

	// Input is possible only for a real player who is not new.
	setEnabled(!neu && interaktiv);

	((CardLayout) getLayout()).show(this, neu ? VERSTECK : ANZEIGE);
    }

    // Versteckt die Würfelreihe.
    private void verstecke()
    {
	((CardLayout) getLayout()).show(this, VERSTECK);
    }
}
