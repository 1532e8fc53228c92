/*
 * Shows five dice as toggle buttons bound to the models of the tournament's dice, so a pressed
 * button and the die's selection share one state. On START it takes the dice set and binds each
 * button; on Wuerfelstand events it writes the pips as button text; on each Ablauf event it
 * enables the buttons only for a local human player who has rolled and may roll again. Sorting
 * reorders only the buttons on screen.
 */
package quaribex.bedienung;

import quaribex.logik.Spieler;
import quaribex.logik.Turnier;
import quaribex.logik.Wuerfel;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;
import quaribex.logik.ereignis.Wuerfelstand;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Zeigt die fünf Würfel als Umschaltknöpfe; ein gedrückter Würfel wird erneut
 * geworfen.
 */
class Wuerfelreihe extends JPanel implements ChangeListener
{
    private static final Font AUGENSCHRIFT = new Font("SansSerif", Font.BOLD, 28);
    private static final Dimension WUERFELGROESSE = new Dimension(60, 60);

    /**
     * Fixed at five; stateChanged indexes wuerfelsatz in step with it, so the dice set must hold
     * at least five dice.
     */
    private final JToggleButton[] knoepfe = new JToggleButton[5];

    /**
     * Set on START; Wuerfelstand events are expected only after that.
     */
    private Wuerfel[] wuerfelsatz;

    Wuerfelreihe()
    {
	for (int w = 0; w < knoepfe.length; w++) {
	    knoepfe[w] = new JToggleButton();
	    knoepfe[w].setFont(AUGENSCHRIFT);
	    knoepfe[w].setPreferredSize(WUERFELGROESSE);
	    knoepfe[w].setEnabled(false);
	    add(knoepfe[w]);
	}

	// Sortieren per Doppelklick auf die freie Fläche oder per Kontextmenü
	addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseClicked(MouseEvent event)
	    {
		// Counts double clicks on the panel itself; clicks on a die go to its button.
		if (event.getClickCount() == 2)
		    sortiere();
	    }
	});
	JPopupMenu kontextmenue = new JPopupMenu();
	JMenuItem sortieren = new JMenuItem("Sortieren");
	sortieren.addActionListener(event -> sortiere());
	kontextmenue.add(sortieren);
	setComponentPopupMenu(kontextmenue);
    }

    @Override
    public void stateChanged(ChangeEvent ce)
    {
	if (Umschlag.adressiert(ce, Wuerfelstand.class)) {
	    // Button w shows die w even after sorting, because knoepfe keeps its original order and
	    // only the panel's child order changes.
	    for (int w = 0; w < knoepfe.length; w++)
		knoepfe[w].setText(String.valueOf(wuerfelsatz[w].augen()));
	} else if (Umschlag.adressiert(ce, Ablauf.class)) {
	    final Umschlag<Ablauf, Turnier> umschlag = Umschlag.ereignisbehaelter(ce);
	    final Spieler aktiver = umschlag.quelle().aktiver();

	    if (umschlag.ereignis() == Ablauf.START) {
		wuerfelsatz = umschlag.quelle().wuerfelsatz();
		for (int w = 0; w < knoepfe.length; w++)
		    knoepfe[w].setModel(wuerfelsatz[w].darstellungsmodell());
	    }

	    // Nur ein lokaler realer Spieler wählt aus, nach einem Wurf, solange ihm einer bleibt.
	    final boolean klickbar = umschlag.ereignis().spielend() && aktiver.real() && !aktiver.stellvertretend()
		    && !aktiver.neu() && aktiver.wurfbereit();
	    for (JToggleButton knopf : knoepfe)
		knopf.setEnabled(klickbar);
	}
    }

    // Ordnet die Würfel nach Augenzahl, nur in der Anzeige.
    private void sortiere()
    {
	final JToggleButton[] reihe = knoepfe.clone();
	// Compares button texts as strings; for single-digit pips this is numeric order, e.g.
	// 5,2,6,2,1 becomes 1,2,2,5,6.
	Arrays.sort(reihe, Comparator.comparing(AbstractButton::getText));
	// All buttons are removed and re-added in the new order, then the layout is redone.
	removeAll();
	for (JToggleButton knopf : reihe)
	    add(knopf);
	revalidate();
	repaint();
    }
}
