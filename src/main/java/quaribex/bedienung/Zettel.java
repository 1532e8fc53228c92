/*
 * Score sheet shown as a table with a category column followed by one column per participant. It
 * binds to a tournament on its START event and rebuilds the columns then; before that only the
 * category column exists. A score is placed either by clicking a free cell of the active player or
 * through the Setzen button, which places the best proposal. The renderer reads the tournament's
 * current proposal on each repaint.
 */
package quaribex.bedienung;

import quaribex.Eigenschaften;
import quaribex.logik.Kategorie;
import quaribex.logik.Spieler;
import quaribex.logik.Turnier;
import quaribex.logik.Vorschlag;
import quaribex.logik.ereignis.Ablauf;
import quaribex.logik.ereignis.Umschlag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Spielzettel: eine Zeile je Kategorie, eine Spalte je Teilnehmer.
 * Nach "Vorschlagen" stehen in den freien Feldern des aktiven Spielers
 * die möglichen Punkte, der beste Vorschlag orange; umrahmt ist jedes Feld,
 * dessen Vorschlag der Würfelauswahl entspricht.
 */
@SuppressWarnings("serial")
class Zettel extends JPanel implements ChangeListener {

    private static final Color AKTIV = new Color(255, 250, 220);
    private static final Color VORSCHLAG = Color.GRAY;
    private static final Color BESTER = Color.ORANGE.darker();

    private final Setzen setzen;
    private final Modell modell = new Modell();
    /**
     * The tooltip is the description of the hovered row's category; outside any row there is none.
     */
    private final JTable tabelle = new JTable(modell) {
        @Override
        public String getToolTipText(MouseEvent event) {
            int zeile = rowAtPoint(event.getPoint());
            return zeile < 0 ? null : Kategorie.kategorie(zeile).beschreibung();
        }
    };

    private Turnier turnier;

    Zettel(Eigenschaften eigenschaften, Setzen setzen) {
        super(new BorderLayout());
        this.setzen = setzen;
        tabelle.setDefaultRenderer(Object.class, new Darstellung());
        tabelle.setRowSelectionAllowed(false);
        tabelle.getTableHeader().setReorderingAllowed(false);
        // A non-null tooltip text registers the table with the tooltip manager, so the overridden
        // getToolTipText is asked at all.
        tabelle.setToolTipText("");
        // Klick in ein freies Feld des aktiven Spielers setzt dort.
        tabelle.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                int zeile = tabelle.rowAtPoint(event.getPoint());
                int spalte = tabelle.columnAtPoint(event.getPoint());
                // Column 0 holds category names, so the column is shifted by one to get the
                // participant index; e.g. a click in column 2 checks participant index 1.
                if (zeile >= 0 && setzbar(spalte - 1, Kategorie.kategorie(zeile)))
                    turnier.setze(Kategorie.kategorie(zeile));
            }
        });
        // The button computes a fresh proposal from the active player and the dice, not the one on
        // display, and places its best category.
        setzen.addActionListener(event -> turnier.setze(
            new Vorschlag(turnier.aktiver(), turnier.wuerfelsatz()).beste()));
        add(tabelle.getTableHeader(), BorderLayout.NORTH);
        add(tabelle, BorderLayout.CENTER);
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        if (Umschlag.adressiert(ce, Ablauf.class)) {
            Umschlag<Ablauf, Turnier> umschlag = Umschlag.ereignisbehaelter(ce);
            Spieler aktiver = umschlag.quelle().aktiver();
            // Only START binds the tournament and rebuilds the columns, so a new participant list
            // shows up at the next tournament start.
            if (umschlag.ereignis() == Ablauf.START) {
                turnier = umschlag.quelle();
                modell.fireTableStructureChanged();
            }
            // Setzen kann, wer geworfen hat und nicht beim Partner sitzt.
            setzen.setEnabled(umschlag.ereignis().spielend() && !aktiver.neu() && !aktiver.stellvertretend());
        }
        // Repaints on every change, not only on Ablauf events, so the cells always show the
        // current state.
        tabelle.repaint();
    }

    // Ob ein Klick des aktiven lokalen realen Spielers hier setzen darf.
    private boolean setzbar(int index, Kategorie kategorie) {
        Spieler aktiver = turnier.aktiver();
        // A click may place only if Setzen is enabled, the player is real, the column is the
        // active player's, and the category is no sum row and still free.
        return setzen.isEnabled() && aktiver.real() && aktiver.index() == index
            && kategorie.alle() && aktiver.frei(kategorie);
    }

    private class Modell extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return Kategorie.ANZAHL;
        }

        @Override
        public int getColumnCount() {
            // Without a bound tournament only the category column is shown.
            return 1 + (turnier == null ? 0 : turnier.teilnehmer().size());
        }

        @Override
        public String getColumnName(int spalte) {
            return spalte == 0 ? "Kategorie" : turnier.teilnehmer().get(spalte - 1).anzeigename();
        }

        @Override
        public Object getValueAt(int zeile, int spalte) {
            Kategorie kategorie = Kategorie.kategorie(zeile);
            return spalte == 0
                ? kategorie.bezeichnung()
                : turnier.teilnehmer().get(spalte - 1).punkte(kategorie);
        }
    }

    private class Darstellung extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable tabelle, Object wert,
                boolean selektiert, boolean fokussiert, int zeile, int spalte) {
            // Farben eines vorigen Feldes zurücksetzen.
            setForeground(null);
            setBackground(null);
            // Selection and focus are always passed as false, so no cell is drawn as selected.
            super.getTableCellRendererComponent(tabelle, wert, false, false, zeile, spalte);
            Kategorie kategorie = Kategorie.kategorie(zeile);
            setHorizontalAlignment(spalte == 0 ? SwingConstants.LEFT : SwingConstants.RIGHT);
            // Summenzeilen fett.
            setFont(getFont().deriveFont(kategorie.alle() ? Font.PLAIN : Font.BOLD));
            if (spalte == 0)
                return this;
            Spieler spieler = turnier.teilnehmer().get(spalte - 1);
            // Other players' cells keep the default colours; only the active player's column is
            // tinted.
            if (spieler != turnier.aktiver())
                return this;
            setBackground(AKTIV);
            Vorschlag vorschlag = turnier.vorschlag();
            // Proposed points appear only in free non-sum cells of an active player who has
            // rolled, and only while the tournament holds a proposal; a filled category keeps its
            // score.
            if (vorschlag != null && !spieler.neu() && kategorie.alle() && spieler.frei(kategorie)) {
                setText(String.valueOf(vorschlag.punkte(kategorie)));
                setForeground(kategorie == vorschlag.beste() ? BESTER : VORSCHLAG);
                // The border marks cells whose proposal fits the current dice choice, whether or
                // not it is the best.
                if (vorschlag.passend(kategorie))
                    setBorder(BorderFactory.createLineBorder(BESTER));
            }
            return this;
        }
    }

}
