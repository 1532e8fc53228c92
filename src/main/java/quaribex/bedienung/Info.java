/*
 * Builds a modal about dialog with a clickable homepage link that opens the system browser, a
 * version line read from the package manifest, author and credit lines, a licence note, and a logo
 * button that hides the dialog. All layout happens once in the constructor, which ends with
 * pack(). Showing the dialog is left to the caller, and because it is modal, the caller's
 * setVisible(true) blocks until the button hides it. The dialog registers itself with UIManager so
 * that a look-and-feel switch restyles its components.
 */
package quaribex.bedienung;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Info über das Spiel und den Autor.
 * Die erste Zeile des Dialogs enthält eine Webverbindung.
 */
@SuppressWarnings("serial")
class Info extends JDialog implements PropertyChangeListener {

    /**
     * Serves both as the visible label text and as the URI given to the browser, so it must parse
     * as an absolute URI.
     */
    private static final String HOMEPAGE = "https://heimatseite.example/";

    /**
     * Loaded once for the class and shown as the only content of the closing button.
     */
    private static final ImageIcon LOGO = Grafik.icon("Info.png");
    private static final Font AUTOR = new Font("Dialog", Font.BOLD, 14);
    private static final Font TITEL = new Font("Dialog", Font.BOLD | Font.ITALIC, 18);

    Info() {
        // UIManager keeps this dialog as a property listener, so later look-and-feel switches
        // reach propertyChange below.
        UIManager.addPropertyChangeListener(this);

        JLabel label;
        
        label = new JLabel("QuariBex");
        label.setFont(TITEL);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);

        // One variable is reused for every label, so each label is configured right after its
        // assignment and before the next reassignment.
        label = new JLabel(HOMEPAGE);
        // Mausereagieren
        label.addMouseListener(new MouseListener() {
            public void mousePressed(MouseEvent e) { }
            @Override
            public void mouseReleased(MouseEvent e) { }
            @Override
            public void mouseClicked(MouseEvent e) {
                // Webbrowser starten.
                try {
		    // Desktop can throw when no desktop support or browser is available, and browse can
		    // throw on I/O errors. Any such failure is only printed, and the dialog stays open.
		    Desktop.getDesktop().browse(new URI(HOMEPAGE));
                } catch (Exception ex) {
                    System.out.println(ex);
                }
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                // setCursor belongs to the enclosing dialog, so the hand cursor shows while the
                // pointer is over the link and is reset in mouseExited.
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        // Gaps of 4 px horizontally and vertically separate the text block from the logo button.
        JPanel info = new JPanel(new BorderLayout(4, 4)); // horizontal, vertikal
        setContentPane(info);
        info.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8)); // oben, hinten, unten, vorn
        
        JPanel text = new JPanel();
        text.add(label);
        // Y_AXIS stacks the lines top to bottom, and each label's CENTER_ALIGNMENT centres it
        // within that column.
        text.setLayout(new BoxLayout(text, BoxLayout.Y_AXIS)); // von oben nach unten
        text.add(label); // erste Zeile ist eine Webadresse
        label.setForeground(Color.BLUE); // "Blau" signalisiert "Klickparkett"
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        text.add(Box.createVerticalStrut(4));

        // Reads Implementation-Version from the jar manifest for package quaribex; without that
        // entry the label has no text.
        text.add(
            label = new JLabel(Package.getPackage("quaribex").getImplementationVersion())
        );
        label.setFont(AUTOR);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        text.add(label = new JLabel("von"));
        label.setFont(AUTOR);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        text.add(label = new JLabel("Erika Beispiel"));
        label.setFont(AUTOR);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        text.add(Box.createVerticalStrut(8));
        
        text.add(label = new JLabel("Nach dem Spiel Fuffy auf dem Atari ST -"));
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        text.add(label = new JLabel("geschrieben im Jahr 1988 von"));
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        text.add(label = new JLabel("Hans Muster und Peter Probe."));
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        text.add(Box.createVerticalStrut(8));

        text.add(label = new JLabel("(C) Erika Beispiel"));
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        text.add(label = new JLabel("QuariBex ist freie Software."));
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        text.add(label = new JLabel("Siehe hierzu Menüeintrag \"Lizenzierung\"."));
        label.setAlignmentX(Component.CENTER_ALIGNMENT);

        info.add(text, BorderLayout.NORTH);

        // The empty border replaces the usual button frame, so only the logo shows, padded 8 px
        // above and below.
        JButton ok = new JButton(LOGO);
        ok.setToolTipText("Anklicken um weiterzuspielen");
        ok.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0)); // oben, hinten, unten, vorn
        info.add(ok, BorderLayout.CENTER);
        
        // 'Ok' ist der Defaultknopf:
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is only hidden, not disposed, so the same instance can be shown
                // again.
                setVisible(false);
            }
        });
        // As the default button, pressing Enter anywhere in the dialog also hides it.
        getRootPane().setDefaultButton(ok);
        
        setTitle("QuariBex (Information)");
        setIconImages(Oberflaeche.LOGOS);
        // Being modal, the dialog blocks input to its owner window and blocks the caller's
        // setVisible(true) until it is hidden.
        setModal(true);
        // pack sizes the dialog to the preferred size of its finished content, so it must come
        // after every component has been added.
        pack();
    }
    
    /**
     * Auf Änderung des "Look and Feel" reagieren.
     * @param evt Änderungsnachricht bezüglich Systemdarstellung 
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // UIManager fires "lookAndFeel" after setLookAndFeel. updateComponentTreeUI then
        // re-applies the UI delegates to the whole dialog, even while it is hidden.
        if (evt.getPropertyName().equals("lookAndFeel"))
            SwingUtilities.updateComponentTreeUI(this);
    }

}
