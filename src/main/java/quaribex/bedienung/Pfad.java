/*
 * Constructing a Pfad immediately shows a folder chooser that starts at the stored path. Choosing
 * a folder writes its absolute path back into the Eigenschaften, while cancelling keeps the old
 * path and shows a warning naming it.
 */
package quaribex.bedienung;

import quaribex.Eigenschaften;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Pfad für Statistikdaten aufnehmen.
 */
@SuppressWarnings("serial")
public class Pfad extends JFileChooser {
    
    Pfad(Eigenschaften eigenschaften, Component feld) {
        super(eigenschaften.pfad());
        setDialogTitle("QuariBex (Frage nach Speicherort von Statistikdaten und Turnierständen)");
        // Only directories can be picked, so the selected file read in the else branch is a
        // folder.
        setFileSelectionMode(DIRECTORIES_ONLY);
        var rueckgabe = showDialog(feld, "Dorthin speichern");
        // Only CANCEL_OPTION counts as no choice; every other return value takes the else branch.
        if (rueckgabe==CANCEL_OPTION) {
            Signal.WARNUNG.play();
            JOptionPane.showMessageDialog(
                feld,
                "Kein Pfad gewählt!\nMomentan eingestellter Pfad:\n" +
                    eigenschaften.pfad(),
                "QuariBex (Warnung)",
                JOptionPane.WARNING_MESSAGE);
        } else {
            eigenschaften.pfad(getSelectedFile().getAbsolutePath());
        }
    }
    
}
