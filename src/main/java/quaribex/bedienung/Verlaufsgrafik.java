package quaribex.bedienung;

import com.orsoncharts.Chart3D;
import com.orsoncharts.Chart3DFactory;
import com.orsoncharts.Chart3DPanel;
import com.orsoncharts.Range;
import com.orsoncharts.axis.CategoryAxis3D;
import com.orsoncharts.axis.NumberAxis3D;
import com.orsoncharts.data.DefaultKeyedValues;
import com.orsoncharts.data.category.StandardCategoryDataset3D;
import com.orsoncharts.graphics3d.Offset2D;
import com.orsoncharts.graphics3d.ViewPoint3D;
import com.orsoncharts.graphics3d.swing.DisplayPanel3D;
import com.orsoncharts.interaction.Chart3DMouseEvent;
import com.orsoncharts.interaction.Chart3DMouseListener;
import com.orsoncharts.label.StandardCategoryItemLabelGenerator;
import com.orsoncharts.plot.CategoryPlot3D;
import com.orsoncharts.renderer.category.BarRenderer3D;
import com.orsoncharts.renderer.category.StandardCategoryColorSource;
import com.orsoncharts.table.StandardRectanglePainter;

import quaribex.logik.Spieler;
import quaribex.logik.Statistik;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;

/*
 * Stellt den Punkteverlauf aller Spiele im Turnier als Balkendiagramm dar.
 */
class Verlaufsgrafik extends JPanel
{
    // Legt die Ausmaße der Grafik fest.
    private static final int BREITE = 600;
    private static final int HOEHE = 360;

    // Legt die Balkenbreiten in z- und x-Richtung fest.
    private static final double ZLAENGE = 0.7;
    private static final double XLAENGE = 0.5;

    // Begrenzt die vertikale Diagrammachse auf den gewünschten Wertebereich.
    private static final Range WERTEBEREICH = new Range(0, 350);

    // Drehwinkel der Perspektive um die senkrechte Achse.
    private static final double DREHWINKEL = -Math.PI / 15;

    // Rollwinkel der Perspektive.
    private static final double ROLLWINKEL = 2 * Math.PI / 45;

    // Abstand des Betrachters vom Diagramm.
    private static final double RHO = 55;

    // Verschiebt die 2D-Projektion nach oben.
    private static final Offset2D VERSCHIEBUNG = new Offset2D(0, -20);

    // Projektionsdistanz der Darstellung.
    private static final int PROJEKTIONSDISTANZ = 1000;

    // Bestimmt Liniendicke der Gitterlinien.
    private static final BasicStroke GITTERLINIENSTIL = new BasicStroke(0.25f);

    // Halbtransparente Wandfarbe, grau mit schwachem Blaustich.
    private static final Color WANDFARBE = new Color(176, 192, 192, 64);

    // Schriftfarben für Zahlen und Achsbeschriftungen.
    private static final Color ZAHLSCHRIFTFARBE = Color.GRAY;
    private static final Color ACHSSCHRIFTFARBE = Color.LIGHT_GRAY;

    // Schriftart der Zahlen an den Achsen.
    private static final Font ZAHLSCHRIFTART = new Font("SansSerif", Font.PLAIN, 11);

    // Schriftart der Achsbeschriftungen.
    private static final Font ACHSSCHRIFTART = new Font("SansSerif", Font.BOLD, 11);

    // Randabstand der Grafik im Panel.
    private static final double RANDABSTAND = 0.17;

    // Punktzahl und Ausmaße des Platzhalterdatensatzes.
    private static final int PLATZHALTERPUNKTZAHL = 5 * 50;
    private static final int PLATZHALTERSPIELANZAHL = 5;
    private static final int PLATZHALTERSPIELERANZAHL = 3;

    /**
     * Field initialisers run before the constructor body, so chart and plot already exist when the
     * constructor calls konfiguriere(plot). The cast assumes createBarChart yields a
     * CategoryPlot3D.
     */
    private final Chart3D chart = chart();
    private final CategoryPlot3D plot = (CategoryPlot3D) chart.getPlot();
    private final Chart3DPanel panel;

    // Stellt die Grafikausgabe bereit.
    private final DisplayPanel3D display;

    /**
     * Stays null until starte runs; aktualisiere and beende dereference it and must not be called
     * before starte.
     */
    private StandardCategoryDataset3D<String, Integer, Integer> datensatz;

    /*
     * Erstellt das Diagramm mit Platzhalterdaten und legt Darstellung und
     * Perspektive fest.
     */
    private static Chart3D chart()
    {
	// The chart is built on placeholder data so that plot, axes and renderer exist before any
	// tournament data. Placeholder bars of 250 points lie within the 0 to 350 range.
	final Chart3D chart = Chart3DFactory.createBarChart(null, null, platzhalter(), null, "Spielnummer", "Punktzahl");

	// Glättung
	chart.setAntiAlias(true);

	// Legende abwählen
	chart.setLegendBuilder(null);

	// Erstellt die halbtransparente Wand.
	chart.setChartBoxColor(WANDFARBE);

	// Setzt die Projektionsdistanz
	chart.setProjDistance(PROJEKTIONSDISTANZ);

	// Erstellt Blick von der oberen rechten Raumecke
	chart.setViewPoint(perspektive());

	// Zeichnet den Hintergrund
	chart.setBackground(new StandardRectanglePainter(Report.HINTERGRUNDFARBE));

	// Verschiebt das Bild
	chart.setTranslate2D(VERSCHIEBUNG);

	return chart;
    }

    // Erstellt einen neuen Datensatz aus den Verläufen aller Spieler, wobei noch
    // ausstehende Spiele mit null Punkten belegt werden.
    private static StandardCategoryDataset3D<String, Integer, Integer> datensatz(Statistik statistik)
    {
	final var datensatz = new StandardCategoryDataset3D<String, Integer, Integer>();

	for (Spieler spieler : statistik.teilnehmer()) {
	    var reihe = new DefaultKeyedValues<Integer, Integer>();

	    // Played games take their scores from verlaeufe. The remaining games up to maximalanzahl
	    // become zero bars, so every game has its column from the start. For example, spielanzahl
	    // 2 and maximalanzahl 5 give keys 1 and 2 with scores and keys 3 to 5 with 0.
	    for (int i = 0; i < statistik.spielanzahl(); i++)
		reihe.put(i + 1, statistik.verlaeufe().get(spieler.index()).get(i));

	    for (int i = statistik.spielanzahl(); i < statistik.maximalanzahl(); i++)
		reihe.put(i + 1, 0);

	    // The series key anzeigename and row key index form the pair that setValue in aktualisiere
	    // and beende must repeat to address this row.
	    datensatz.addSeriesAsRow(spieler.anzeigename(), spieler.index(), reihe);
	}

	return datensatz;
    }

    /*
     * Konfiguriert Achsen, Tooltips und Balkendarstellung des Diagramms.
     */
    private static void konfiguriere(CategoryPlot3D plot)
    {
	// Players are told apart by bar colour and tooltip, so the row axis is hidden.
	plot.getRowAxis().setVisible(false);
	plot.setGridlineStrokeForValues(GITTERLINIENSTIL);
	// %3$d needs an integer column key, which the Integer game numbers provide. %4$.0f prints the
	// value without decimals.
	plot.setToolTipGenerator(
		new StandardCategoryItemLabelGenerator("<html><strong>%1$s</strong> hat im %3$d. Spiel <strong>%4$.0f Punkte</strong> erzielt.</html>"));

	final CategoryAxis3D turnierachse = plot.getColumnAxis();
	turnierachse.setLabelFont(ACHSSCHRIFTART);
	turnierachse.setLabelColor(ACHSSCHRIFTFARBE);
	turnierachse.setTickLabelFont(ZAHLSCHRIFTART);
	turnierachse.setTickLabelColor(ZAHLSCHRIFTFARBE);

	final NumberAxis3D punktzahlachse = (NumberAxis3D) plot.getValueAxis();
	punktzahlachse.setLabelFont(ACHSSCHRIFTART);
	punktzahlachse.setLabelColor(ACHSSCHRIFTFARBE);
	punktzahlachse.setTickLabelFont(ZAHLSCHRIFTART);
	punktzahlachse.setTickLabelColor(ZAHLSCHRIFTFARBE);

	// Bezieht den Nullpunkt stets ein
	punktzahlachse.setAutoRangeIncludeZero(true);
	punktzahlachse.setAutoRangeStickyZero(true);

	// Legt Wertebereich fest
	punktzahlachse.setRange(WERTEBEREICH);

	// Farbige Säulen mit YELLOW als Hochlicht
	BarRenderer3D renderer = (BarRenderer3D) plot.getRenderer();
	renderer.setColors(Report.BALKENFARBEN);
	// The single yellow colour applies to the top face of every bar.
	renderer.setTopColorSource(new StandardCategoryColorSource(new Color[] { Color.YELLOW }));

	// Balkenbreite
	renderer.setBarXWidth(XLAENGE);
	renderer.setBarZWidth(ZLAENGE);
    }

    /*
     * Erstellt die Anzeigefläche für das Diagramm. Ein Doppelklick stellt die
     * Ausgangsansicht wieder her.
     */
    private static Chart3DPanel panel(Chart3D chart)
    {
	Chart3DPanel panel = new Chart3DPanel(chart);

	panel.setMargin(RANDABSTAND);
	panel.zoomToFit();

	// Steuert die Hinweise
	panel.addMouseListener(new Hinweissteuerung());

	/*
	 * Bewirkt bei Doppelklick auf dem Grafikfenster dasselbe, als wäre es erstellt
	 * worden.
	 */
	panel.addChartMouseListener(new Chart3DMouseListener() {
	    @Override
	    public void chartMouseClicked(Chart3DMouseEvent event)
	    {
		// A click count above one counts as a double click; single clicks are ignored.
		if (event.getTrigger().getClickCount() > 1) {
		    // Setzt die Anfangsperspektive neu fest
		    chart.setViewPoint(perspektive());

		    // Stellt die Anfangsverschiebung wieder her
		    chart.setTranslate2D(VERSCHIEBUNG);

		    // Passt die Grafik an die Fenstergröße an
		    panel.zoomToFit();
		}
	    }

	    // Required by the interface; moves need no handling.
	    @Override
	    public void chartMouseMoved(Chart3DMouseEvent event)
	    {
	    }
	});

	return panel;
    }

    /*
     * Legt die Ausgangsperspektive fest: Blick von oben rechts, gedreht und
     * gerollt.
     */
    private static ViewPoint3D perspektive()
    {
	// A fresh view point on every call, so a reset discards any rotation the user made.
	ViewPoint3D perspektive = ViewPoint3D.createAboveRightViewPoint(RHO);

	// The angles are in radians: DREHWINKEL is -12 degrees (-π/15) and ROLLWINKEL is 8 degrees
	// (2π/45).
	perspektive.panLeftRight(DREHWINKEL);
	perspektive.roll(ROLLWINKEL);

	return perspektive;
    }

    /*
     * Erstellt einen Standardplatzhalter ohne aufgezeichnete Turnierdaten.
     */
    private static StandardCategoryDataset3D<String, Integer, Integer> platzhalter()
    {
	final var platzhalter = new StandardCategoryDataset3D<String, Integer, Integer>();

	for (int s = 1; s <= PLATZHALTERSPIELERANZAHL; s++) {
	    var reihe = new DefaultKeyedValues<Integer, Integer>();

	    for (int n = 1; n <= PLATZHALTERSPIELANZAHL; n++)
		reihe.put(n, PLATZHALTERPUNKTZAHL);

	    platzhalter.addSeriesAsRow("Name " + s + " (Spieler " + s + ")", s, reihe);
	}

	return platzhalter;
    }

    /*
     * Erstellt die Grafik und bettet sie in die Anzeige ein.
     */
    Verlaufsgrafik()
    {
	super(new BorderLayout());

	konfiguriere(plot);

	panel = panel(chart);
	panel.setPreferredSize(new Dimension(BREITE, HOEHE));

	display = new DisplayPanel3D(panel);
	add(display);
    }

    /*
     * Übernimmt die Punktzahlen des zuletzt gespielten Spiels in den Datensatz.
     */
    void aktualisiere(Statistik statistik)
    {
	for (Spieler spieler : statistik.teilnehmer()) {
	    // The last played game sits at list index spielanzahl()-1, and its column key is
	    // spielanzahl() because keys start at 1. This needs at least one played game.
	    final int punktzahl = statistik.verlaeufe().get(spieler.index()).get(statistik.spielanzahl() - 1);

	    datensatz.setValue(punktzahl, spieler.anzeigename(), spieler.index(), statistik.spielanzahl());
	}
    }

    /*
     * Setzt bei vorzeitigem Turnierende die Punktzahlen des laufenden Spiels auf
     * null.
     */
    void beende(Statistik statistik)
    {
	// When rest() is 0 the tournament ran to its end, and the last game's scores stay as they are.
	if (statistik.rest() > 0)
	    for (Spieler spieler : statistik.teilnehmer())
		datensatz.setValue(0, spieler.anzeigename(), spieler.index(), statistik.spielanzahl());
    }

    /*
     * Ersetzt den Platzhalter durch den Datensatz des Turniers und passt die
     * Grafik an.
     */
    void starte(Statistik statistik)
    {
	datensatz = datensatz(statistik);
	// Replaces the placeholder or the previous tournament's data; revalidate and zoomToFit then
	// refit the view.
	plot.setDataset(datensatz);

	revalidate();
	panel.zoomToFit();
    }
}
