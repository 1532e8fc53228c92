/*
 * Holds the persistent on/off settings and the statistics folder in the user preferences node of
 * this package, read and written through the one shared instance GLOBAL; switches never stored
 * fall back to VORGABEN.
 */
package quaribex;

import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Dauerhafte Spieleinstellungen, abgelegt über java.util.prefs.
 */
public class Eigenschaften {

  public static final Eigenschaften GLOBAL = new Eigenschaften();

  private static final Map<String, Boolean> VORGABEN = Map.of(
      "Intro", true,
      "Geisterhand", true,
      "Kurzdarstellung", false,
      "Ueberlegungsbestaetigung", false);

  private static final String PFAD = "Pfad";

  private final Preferences knoten = Preferences.userNodeForPackage(Eigenschaften.class);

  private Eigenschaften() {
  }

  public boolean aktiv(String name) {
    // Only the four names in VORGABEN are valid here: for any other the default is null, and
    // unboxing it to boolean throws.
    return knoten.getBoolean(name, VORGABEN.get(name));
  }

  public void aktiviere(String name, boolean aktiv) {
    knoten.putBoolean(name, aktiv);
  }

  // Ordner für Statistikdaten, anfangs das Heimatverzeichnis.
  public String pfad() {
    return knoten.get(PFAD, System.getProperty("user.home"));
  }

  public void pfad(String pfad) {
    knoten.put(PFAD, pfad);
  }
}
