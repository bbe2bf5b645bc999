/*
 * Drives the font windows through their components and the fields they expose to the package.
 * waitFor polls for results that the dialogs produce in the background. The tests cover previewing
 * a family, searching a folder for embeddable families and remembering that folder, the messages
 * for folders with no usable font, adding a family through the finder button, and checking that
 * every shown text was found in the bundle.
 */
package com.zenbetro.export.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenbetro.prefs.PreferencesManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The font windows, driven through their components. They need a display (Xvfb will do).
 */
public class FontsWindowsTest {

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls every 50 ms for up to 300 tries, about 15 seconds, then asserts so that a timeout
    // fails the test.
    for ( int i = 0; i < 300 && !condition.getAsBoolean(); i++ ) Thread.sleep(50);
    assertTrue(condition.getAsBoolean());
  }

  @Test
  public void previewsAnInstalledFamilyOrSaysItIsNotInstalled() {
    String text = new FontsView("DejaVu Sans").editorPane.getText();
    assertTrue(text, text.indexOf("DejaVu Sans") > -1);
    assertTrue(text, text.indexOf("Regular:") > -1);
    assertTrue(text, text.indexOf("Bold:") > -1);
    text = new FontsView("No Such Family").editorPane.getText();
    assertTrue(text, text.indexOf("Font is not installed: No Such Family") > -1);
  }

  @Test
  public void findsTheEmbeddableFamiliesOfAFolderAndRemembersIt() throws Exception {
    final PhysicalFontsSelectionDialog dialog = new PhysicalFontsSelectionDialog((Frame) null, "test");
    final boolean[] offTheEventThread = new boolean[1];
    // The list's model is replaced when search results arrive; the listener records whether that
    // ever happens off the event dispatch thread.
    dialog.fontsViewer.getList().addPropertyChangeListener("model",
      e -> offTheEventThread[0] |= !SwingUtilities.isEventDispatchThread());
    // Changing the chooser's folder starts the search, and the test waits for its results.
    dialog.fileChooser.setCurrentDirectory(FontFilesTest.DEJAVU);
    waitFor(() -> dialog.fontsViewer.getList().getModel().getSize() > 0);
    assertFalse(offTheEventThread[0]);
    assertFalse(dialog.okButton.isEnabled());
    dialog.fontsViewer.getList().setSelectedValue("DejaVu Sans", false);
    // Selecting a family enables OK; the dialog then returns a family with the same files as the
    // one built by hand and shows its preview.
    assertTrue(dialog.okButton.isEnabled());
    assertEquals(FontFilesTest.dejaVuSans().getFiles(), dialog.getSelectedFontFamily().getFiles());
    assertTrue(dialog.fontsViewer.fontsView.editorPane.getText().indexOf("Regular:") > -1);
    dialog.okButton.doClick();
    assertTrue(dialog.isOk());

    PhysicalFontsSelectionDialog next = new PhysicalFontsSelectionDialog((Frame) null, "test");
    // A fresh dialog gets the folder saved by the earlier one once loadPreferences is called.
    next.loadPreferences();
    assertEquals(FontFilesTest.DEJAVU, next.fileChooser.getCurrentDirectory());
  }

  @Test
  public void tellsInRedWhenAFolderHasNoUsableFont() throws Exception {
    final PhysicalFontsSelectionDialog dialog = new PhysicalFontsSelectionDialog((Frame) null, "test");
    File folder = Files.createTempDirectory("nofonts").toFile();
    dialog.fileChooser.setCurrentDirectory(folder);
    // An empty folder sets the red message at once, with no wait, while a folder whose only .ttf
    // file cannot be read gets its message later and lists nothing.
    assertEquals(Color.red, dialog.selectFontLabel.getForeground());
    assertEquals("No True Type fonts (*.ttf) found", dialog.selectFontLabel.getText());

    File broken = new File(folder, "broken");
    broken.mkdir();
    FileOutputStream out = new FileOutputStream(new File(broken, "broken.ttf"));
    out.write(new byte[] {1, 2, 3});
    out.close();
    dialog.fileChooser.setCurrentDirectory(broken);
    waitFor(() -> "No embeddable True Type fonts found".equals(dialog.selectFontLabel.getText()));
    assertEquals(0, dialog.fontsViewer.getList().getModel().getSize());
  }

  @Test
  public void familyFoundWithTheButtonEntersBothFontLists() throws Exception {
    // Storing the finder's initialDir preference makes it open on the DejaVu folder.
    PreferencesManager.getPreferences("com.zenbetro.export.fonts.PhysicalFontsSelectionDialog")
      .put("initialDir", FontFilesTest.DEJAVU.toString());
    final SelectDocumentFontsDialog dialog = new SelectDocumentFontsDialog((Frame) null, "test");
    final PhysicalFontsSelectionDialog finder = dialog.dialog;
    // The click is queued with invokeLater so the test thread stays free to wait for the finder to
    // show and fill its list.
    SwingUtilities.invokeLater(() -> dialog.chooseHeaderFontButton.doClick());
    waitFor(() -> finder.isShowing() && finder.fontsViewer.getList().getModel().getSize() > 0);
    SwingUtilities.invokeAndWait(() -> {
      finder.fontsViewer.getList().setSelectedValue("DejaVu Sans", false);
      finder.okButton.doClick();
    });
    // An empty invokeAndWait lets the events queued by the OK click run before the asserts.
    SwingUtilities.invokeAndWait(() -> {});
    assertTrue(dialog.getHeaderFont() instanceof FontFamily);
    assertEquals("DejaVu Sans", dialog.getHeaderFont().toString());
    assertEquals("sans-serif", dialog.getBodyFont());
    // The body font stays sans-serif, but the new family is added to the body list as its fourth
    // entry.
    assertEquals(4, dialog.bodyFontComboBoxModel.getSize());
    assertEquals(dialog.getHeaderFont(), dialog.bodyFontComboBoxModel.getElementAt(3));

    dialog.headerFontSizeComboBox.setSelectedItem("12pt");
    dialog.bodyFontSizeComboBox.setSelectedItem("14");
    // A size that is not a plain number, such as 12pt, reads as 8, while 14 is parsed.
    assertEquals(8, dialog.getHeaderFontSize());
    assertEquals(14, dialog.getBodyFontSize());
  }

  @Test
  public void showsEveryTextFromTheBundle() {
    SelectDocumentFontsDialog dialog = new SelectDocumentFontsDialog((Frame) null, "test");
    checkTexts(dialog);
    checkTexts(dialog.dialog);
    assertEquals("Find and select a font", dialog.dialog.getTitle());
    // A missing key comes back between exclamation marks, which is what checkTexts looks for.
    assertEquals("!No.such.key!", Messages.getString("No.such.key"));
  }

  /** Checks that no label, button or tool tip is a missing key */
  private static void checkTexts(Container container) {
    Component[] components = container.getComponents();
    for ( int i = 0; i < components.length; i++ ) {
      String text = null;
      if ( components[i] instanceof JLabel ) text = ((JLabel) components[i]).getText();
      else if ( components[i] instanceof AbstractButton ) text = ((AbstractButton) components[i]).getText();
      // A text starting with ! marks a key that was not found in the bundle; the check goes into
      // every nested container.
      if ( text != null ) assertFalse(text, text.startsWith("!"));
      if ( components[i] instanceof JComponent && ((JComponent) components[i]).getToolTipText() != null ) {
        assertFalse(((JComponent) components[i]).getToolTipText().startsWith("!"));
      }
      if ( components[i] instanceof Container ) checkTexts((Container) components[i]);
    }
  }
}
