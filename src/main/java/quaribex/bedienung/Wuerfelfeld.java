/*
 * Vertical panel stacking the dice choice, the roll button and the bot step controls. It passes
 * each tournament change on to its three children first, then on Ablauf events decides whether the
 * roll button is enabled.
 */
package quaribex.bedienung;

import quaribex.logik.Spieler;
import quaribex.logik.Turnier;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Würfelauswahl, Becher und Verfolgung der Bots untereinander.
 */
class Wuerfelfeld extends JPanel implements ChangeListener
{
    private final Wuerfelreihe reihe = new Wuerfelreihe();
    private final Wechselfeld wechselfeld = new Wechselfeld(reihe);
    private final Becher becher;
    private final Verfolgung verfolgung;

    Wuerfelfeld(Becher becher, Verfolgung verfolgung)
    {
	this.becher = becher;
	this.verfolgung = verfolgung;

	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	add(wechselfeld);
	add(becher);
	add(verfolgung);
    }

    // Nicht breiter als nötig, den Rest erhält der Zettel.
    @Override
    public Dimension getMaximumSize()
    {
	// Preferred width with unlimited height; e.g. a preferred width of 300 gives a maximum of 300
	// by Integer.MAX_VALUE, so a box layout can stretch it only vertically.
	return new Dimension(getPreferredSize().width, Integer.MAX_VALUE);
    }

    @Override
    public void stateChanged(ChangeEvent ce)
    {
	// Each event goes to wechselfeld, reihe and verfolgung before the roll button is set below.
	wechselfeld.stateChanged(ce);
	reihe.stateChanged(ce);
	verfolgung.stateChanged(ce);

	if (Umschlag.adressiert(ce, Ablauf.class)) {
	    final Umschlag<Ablauf, Turnier> umschlag = Umschlag.ereignisbehaelter(ce);
	    final Spieler aktiver = umschlag.quelle().aktiver();

	    // Würfeln kann, wer nicht beim Partner sitzt und noch einen Wurf hat.
	    becher.setEnabled(umschlag.ereignis().spielend() && !aktiver.stellvertretend() && aktiver.wurfbereit());
	}
    }
}
