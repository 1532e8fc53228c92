package quaribex.bedienung;

import quaribex.logik.Spieler;
import quaribex.logik.Statistik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/*
 * Zeigt die Endsummen aller Spieler für jedes Spiel des Turniers als sortierbare
 * Tabelle. Die Höchstpunktzahl eines Spiels ist farbig hervorgehoben.
 */
class Verlaufstabelle extends JTable
{
    private static final int ZWISCHENRAUM = 8;

    // Adaptiert die Statistik für die Tabelle.
    private static class Adapter extends AbstractTableModel
    {
	private final Statistik statistik;

	// Verbindet das Modell mit dem Statistikobjekt
	Adapter(Statistik statistik)
	{
	    this.statistik = statistik;
	}

	@Override
	public Class<?> getColumnClass(int spalte)
	{
	    // Every column is Integer, so the sorter orders numerically and the renderers can cast to
	    // Integer.
	    return Integer.class;
	}

	@Override
	public int getColumnCount()
	{
	    return 1 + statistik.teilnehmer().size();
	}

	@Override
	public String getColumnName(int spalte)
	{
	    if (spalte > 0)
		return statistik.teilnehmer().get(spalte - 1).anzeigename();
	    else
		return "Nummer";
	}

	@Override
	public int getRowCount()
	{
	    // Only played games appear as rows; the count grows with spielanzahl.
	    return statistik.spielanzahl();
	}

	// Übermittelt Grunddaten mit Spiel als Zeile, Spieler als Spalte.
	@Override
	public Object getValueAt(int zeile, int spalte)
	{
	    if (spalte > 0)
		return statistik.verlaeufe().get(statistik.teilnehmer().get(spalte - 1).index()).get(zeile);
	    else
		return Integer.valueOf(1 + zeile);
	}
    }

    /*
     * Stellt die Spaltenköpfe rechtsbündig und mit Sortierpfeil dar.
     */
    private static class Kopf extends JLabel implements TableCellRenderer
    {
	// Merkt sich die vorgegebene Schriftfarbe, um sie nach dem Umfärben
	// wiederherzustellen.
	private final Color schriftfarbe;

	// Richtet den Kopf rechtsbündig mit Rahmen aus.
	Kopf()
	{
	    // One Kopf instance renders every header cell, so both branches below must reset font and
	    // colour. The default colour is captured before any change.
	    schriftfarbe = getForeground();

	    setHorizontalAlignment(SwingConstants.RIGHT);
	    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
		    BorderFactory.createEmptyBorder(0, ZWISCHENRAUM, 0, ZWISCHENRAUM)));
	}

	/*
	 * Stellt den Spaltenkopf mit Sortierrichtung dar; der Kopf der Nummernspalte
	 * erscheint kursiv und grau.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable tabelle, Object wert, boolean selektiert, boolean fokussiert,
		int zeile, int spalte)
	{
	    if (spalte > 0) {
		setFont(getFont().deriveFont(Font.PLAIN));
		setForeground(schriftfarbe);
	    } else {
		setFont(getFont().deriveFont(Font.ITALIC));
		setForeground(Color.GRAY);
	    }

	    setText("<html>" + sortierrichtung(tabelle, spalte) + wert.toString() + "</html>");

	    return this;
	}

	/*
	 * Bestimmt die Richtung des Sortierpfeils für den Spaltenkopf.
	 */
	private String sortierrichtung(JTable tabelle, int spalte)
	{
	    // The sorter exists because setAutoCreateRowSorter(true) is set. Only the primary sort key
	    // gets an arrow.
	    List<? extends RowSorter.SortKey> sortierschluessel = tabelle.getRowSorter().getSortKeys();

	    if (!sortierschluessel.isEmpty() && (sortierschluessel.get(0).getColumn() == spalte))
		switch (sortierschluessel.get(0).getSortOrder()) {
		case ASCENDING:
		    return "&uarr;";
		case DESCENDING:
		    return "&darr;";
		case UNSORTED:
		default:
		    return "";
		}
	    else
		return "";
	}
    }

    /*
     * Stellt die Spielnummern kursiv und grau dar.
     */
    private static class Spielnummer extends DefaultTableCellRenderer
    {
	Spielnummer()
	{
	    setBorder(BorderFactory.createEmptyBorder(0, ZWISCHENRAUM, 0, ZWISCHENRAUM));
	    setHorizontalAlignment(SwingConstants.RIGHT);
	    setFont(getFont().deriveFont(Font.ITALIC));
	    setForeground(Color.GRAY);
	}

	@Override
	public Component getTableCellRendererComponent(JTable tabelle, Object wert, boolean selektiert, boolean fokussiert,
		int zeile, int spalte)
	{
	    setText(wert.toString());

	    return this;
	}
    }

    /*
     * Hebt die höchste Punktzahl eines Spiels farbig hervor.
     */
    private static class Punktzahl extends DefaultTableCellRenderer
    {

	Punktzahl()
	{
	    setHorizontalAlignment(SwingConstants.RIGHT);
	    setFont(getFont().deriveFont(Font.PLAIN));
	}

	@Override
	public Component getTableCellRendererComponent(JTable tabelle, Object wert, boolean selektiert, boolean fokussiert,
		int zeile, int spalte)
	{
	    // Ermittelt Rekord in dieser Zeile. Sobald diese Zelle den Rekord
	    // enthält, färbt sie sich pink.
	    int max = 0;
	    // Column 0 holds the game number and is skipped. JTable.getValueAt takes view indices, so
	    // a sorted row still compares its own scores.
	    for (int j = 1; j < tabelle.getColumnCount(); j++)
		max = Integer.max(max, (Integer) tabelle.getValueAt(zeile, j));

	    if (max == (Integer) wert)
		setForeground(Color.PINK.darker());

	    setText(wert.toString());

	    return this;
	}
    }

    Verlaufstabelle()
    {
	// Eigene Darstellung der Spaltenköpfe
	getTableHeader().setDefaultRenderer(new Kopf());

	// Spalten weder verschiebbar noch in der Breite veränderbar
	getTableHeader().setReorderingAllowed(false);
	getTableHeader().setResizingAllowed(false);

	// Nicht veränderbar
	setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	// Sortierbar
	setAutoCreateRowSorter(true);

	// Auswahl ohne Zweck
	setRowSelectionAllowed(false);

	setToolTipText("Die Tabelle ist sortierbar durch Anklicken der Spaltenköpfe");
    }

    /*
     * Arrangiert die erste Spalte auf andere Weise.
     */
    @Override
    public TableCellRenderer getCellRenderer(int zeile, int spalte)
    {
	if (spalte > 0) {
	    // A new renderer on every call, so a pink foreground set for one cell never carries over
	    // to the next.
	    return new Punktzahl();
	} else {
	    return new Spielnummer();
	}
    }

    /*
     * Versieht jede Zelle mit einem Randabstand.
     */
    @Override
    public Component prepareRenderer(final TableCellRenderer renderer, final int zeile, final int spalte)
    {
	// The cast holds because both renderers from getCellRenderer extend DefaultTableCellRenderer.
	final DefaultTableCellRenderer zelle = (DefaultTableCellRenderer) super.prepareRenderer(renderer, zeile, spalte);
	zelle.setBorder(BorderFactory.createEmptyBorder(0, ZWISCHENRAUM, 0, ZWISCHENRAUM));

	return zelle;
    }

    // Rollt die angegebene Zeile des Modells in den sichtbaren Bereich.
    private void springe(int zeile)
    {
	// Deferred so the scroll runs after the new rows are laid out. The model row is converted
	// because sorting can move it; row -1 of an empty table is not converted and scrolls to the top.
	SwingUtilities.invokeLater(() -> scrollRectToVisible(
		getCellRect(zeile < 0 ? zeile : getRowSorter().convertRowIndexToView(zeile), 0, true)));
    }

    /*
     * Liefert für die Nummernspalte und die Spielerspalten unterschiedliche
     * Hinweise.
     */
    @Override
    protected JTableHeader createDefaultTableHeader()
    {
	return new JTableHeader(columnModel) {
	    @Override
	    public String getToolTipText(MouseEvent event)
	    {
		// Berücksichtigt die Spaltenreihenfolge der Ansicht.
		int geometrischerIndex = columnModel.getColumnIndexAtX(event.getPoint().x);
		// Tooltips are chosen by model index, so view order does not matter.
		int logischerIndex = columnModel.getColumn(geometrischerIndex).getModelIndex();

		switch (logischerIndex) {
		case 0:
		    return "Laufende Nummern des Spiels im Turniers";
		default:
		    return "Endsummen für den genannten Spieler zu Spielen mit den laufenden Nummern";
		}
	    }
	};
    }

    // Aktualisiert nur die letzte Zeile.
    void aktualisiere()
    {
    	Adapter modell = (Adapter) getModel();
    	// The newest game is the last model row; with no played game this is -1.
    	final var zeile = modell.getRowCount()-1;
    	modell.fireTableRowsUpdated(zeile,zeile);
    	repaint();
    }

    // Aktualisiert sich gesamtheitlich und rollt in den sichtbaren Bereich
    // zurück.
    void beende()
    {
    	final Adapter modell = (Adapter) getModel();
    	modell.fireTableDataChanged();
        springe(modell.getRowCount() - 1);
        revalidate();
    }

    // Erhält neues Modell und rollt in den sichtbaren Bereich zurück.
    void starte(Statistik statistik)
    {
    	final Adapter adapter = new Adapter(statistik);

        setModel(adapter);
        // Rebuilds the columns, since participants and column count can differ between
        // tournaments.
        adapter.fireTableStructureChanged();
        springe(adapter.getRowCount() - 1);
    }
}
