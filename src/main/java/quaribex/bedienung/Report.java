/*
 * Separate window for the tournament history: a scrolling table above a chart, both fed from
 * Statistik. It takes tournament changes but reacts only to Aktualisierung events, routing START,
 * SPIEL, STAND and ENDE to the matching table and chart calls.
 */
package quaribex.bedienung;

import quaribex.logik.Statistik;
import quaribex.logik.ereignis.Aktualisierung;
import quaribex.logik.ereignis.Umschlag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Fenster "Turnierverlauf" mit Verlaufstabelle und Verlaufsgrafik.
 */
class Report extends JFrame implements ChangeListener
{
    // Balkenfarben der Spieler in Teilnehmerreihenfolge.
    static final Color[] BALKENFARBEN = { new Color(200, 40, 40), new Color(40, 90, 200), new Color(40, 160, 60),
	    new Color(150, 60, 180) };

    static final Color HINTERGRUNDFARBE = new Color(248, 248, 240);

    /**
     * Preferred viewport of the table; the chart in the centre takes the remaining space.
     */
    private static final Dimension TABELLENGROESSE = new Dimension(600, 100);

    private final Verlaufstabelle tabelle = new Verlaufstabelle();
    private final Verlaufsgrafik grafik = new Verlaufsgrafik();

    Report()
    {
	super("QuariBex (Turnierverlauf)");
	setIconImages(Oberflaeche.LOGOS);

	tabelle.setPreferredScrollableViewportSize(TABELLENGROESSE);
	add(new JScrollPane(tabelle), BorderLayout.NORTH);
	add(grafik, BorderLayout.CENTER);
	// The window is sized once here and stays hidden until the menu makes it visible.
	pack();
    }

    @Override
    public void stateChanged(ChangeEvent ce)
    {
	if (Umschlag.adressiert(ce, Aktualisierung.class)) {
	    final Umschlag<Aktualisierung, Statistik> umschlag = Umschlag.ereignisbehaelter(ce);
	    final Statistik statistik = umschlag.quelle();

	    switch (umschlag.ereignis()) {
	    case START:
		tabelle.starte(statistik);
		grafik.starte(statistik);
		break;

	    case SPIEL:
		// Die Zeilenzahl hat sich geändert.
		tabelle.beende();
		grafik.aktualisiere(statistik);
		break;

	    // A new score keeps the rows, so the table only refreshes its cells.
	    case STAND:
		tabelle.aktualisiere();
		grafik.aktualisiere(statistik);
		break;

	    case ENDE:
		tabelle.beende();
		grafik.beende(statistik);
		break;

	    default:
		break;
	    }
	}
    }
}
