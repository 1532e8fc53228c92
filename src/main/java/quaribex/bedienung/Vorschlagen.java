/*
 * Defines a menu item for suggestions on placing the throw, triggered by the bare V key and
 * starting disabled.
 */
package quaribex.bedienung;

import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/*
 * Menüeintrag für Vorschläge zum Setzen des Wurfs.
 */
public class Vorschlagen extends JMenuItem
{
    public Vorschlagen()
    {
	super("Vorschlagen");

	// Modifier 0 means plain V, without Ctrl or Alt, triggers the item.
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, 0));
	// While disabled, neither a click nor the V key fires it.
	setEnabled(false);
	setToolTipText(
		"<html><p><br><p>Gibt Tipps zum Setzen des Wurfs:<ul><li>Zeigt Würfelvorauswahl des besten Vorschlags.</li><li>Bester Vorschlag ist durch orange Schrift gekennzeichnet.</li><li>Stimmt der Vorschlag zu einem Feld mit der Würfelauswahl überein,<br>so ist das Feld umrahmt.</li></ul></p><p>Ändert der Spieler die Auswahl, werden die Umrahmungen angepasst.</p><br><p><i>Siehe auch das Kontextmenü der Tabellenfelder.</i></p></html>");
    }
}
