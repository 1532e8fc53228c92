/*
 * Enumerates the strategies for picking the starting player of follow-up games; each constant
 * carries a display label that toString returns instead of the constant name.
 */
package quaribex.logik;

/**
 * Strategien zur Auswahl des Anfangsspielers in Folgespielen.
 */
public enum Beginner {

  VERLIERER("Verlierer beginnt"),
  GEWINNER("Gewinner beginnt"),
  DERSELBE("Immer derselbe beginnt"),
  REIHUM("Beginner reihum auswählen"),
  ZUFALL("Beginner zufällig auswählen")
  ;

  private final String bezeichnung;

  Beginner(String bezeichnung) {
    this.bezeichnung = bezeichnung;
  }

  @Override
  public String toString() {
    return bezeichnung;
  }
}
