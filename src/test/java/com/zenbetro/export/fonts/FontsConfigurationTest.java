/*
 * Drives FontsConfiguration and its font dialog with temporary configuration files and font
 * folders. The helper runs configureFonts on its own thread while it presses a dialog button on
 * the event thread. The first test follows a choice from the dialog to the written configuration,
 * an export and a later session. The second checks that a new family enters the configuration only
 * once.
 */
package com.zenbetro.export.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenbetro.export.ExportTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.fop.configuration.Configuration;
import org.junit.Test;

/**
 * The font configuration with its dialog; it needs a display (Xvfb will do).
 */
public class FontsConfigurationTest {

  /** Shows the dialog through configureFonts, closes it with the button and returns the result */
  static boolean configure(final FontsConfiguration configuration, final Map parameters,
      final JButton button) throws Exception {
    // The array lets the lambda hand back its result; if the thread fails or the join times out,
    // the result stays false.
    final boolean[] result = new boolean[1];
    Thread thread = new Thread(() -> {
      try {
        result[0] = configuration.configureFonts(parameters, true);
      } catch ( Exception e ) {
        throw new RuntimeException(e);
      }
    });
    thread.start();
    // The button is pressed only once the dialog is showing, and on the event dispatch thread.
    FontsWindowsTest.waitFor(() -> configuration.dialog.isShowing());
    SwingUtilities.invokeAndWait(() -> button.doClick());
    thread.join(30000);
    return result[0];
  }

  @Test
  public void writesANewFamilyExportsWithItAndRemembersTheChoices() throws Exception {
    File dir = Files.createTempDirectory("config").toFile();
    File config = new File(dir, "config.xml");
    File fontsDir = new File(dir, "fonts");
    fontsDir.mkdir();
    FontsConfiguration configuration = new FontsConfiguration(config, fontsDir, null);
    // Building the configuration points FOP's fontBaseURL at the given font folder.
    assertEquals(fontsDir.toString(), Configuration.getValue("fontBaseURL"));
    SelectDocumentFontsDialog dialog = configuration.dialog;
    FontFamily family = FontFilesTest.dejaVuSans();
    dialog.headerFontComboBoxModel.addElement(family);
    dialog.headerFontComboBox.setSelectedItem(family);
    dialog.headerFontSizeComboBox.setSelectedItem("12");
    dialog.bodyFontComboBox.setSelectedItem("serif");
    dialog.bodyFontSizeComboBox.setSelectedItem("10");
    Map parameters = new HashMap();
    assertTrue(configure(configuration, parameters, dialog.okButton));

    // OK copies the choices into the map by name: the family as its name, the sizes as strings,
    // and pt as the units.
    assertEquals("DejaVu Sans", parameters.get("HEADER_FONT_FAMILY"));
    assertEquals("12", parameters.get("HEADER_FONT_SIZE"));
    assertEquals("serif", parameters.get("BODY_FONT_FAMILY"));
    assertEquals("10", parameters.get("BODY_FONT_SIZE"));
    assertEquals("pt", parameters.get("FONT_SIZE_UNITS"));
    String written = new String(Files.readAllBytes(config.toPath()), "UTF-8");
    // Splitting on the triplet text gives one more piece than there are matches, so the count is
    // four, one triplet per DejaVu Sans file; the font folder gains four files as well.
    assertEquals(4, written.split("<font-triplet name=\"DejaVu Sans\"").length - 1);
    assertEquals(4, fontsDir.list().length);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    JTable table = new JTable(new DefaultTableModel(new Object[][] {{"a"}}, new Object[] {"A"}));
    ExportTable.exportTable(table, null, out, parameters);
    assertTrue(out.toString("ISO-8859-1").indexOf("DejaVuSans") > -1);

    // A second configuration on the same file restores the earlier choices and also lists the
    // added family among the body fonts.
    FontsConfiguration next = new FontsConfiguration(config, fontsDir, null);
    assertEquals("DejaVu Sans", next.dialog.getHeaderFont());
    assertEquals(12, next.dialog.getHeaderFontSize());
    assertEquals("serif", next.dialog.getBodyFont());
    assertTrue(next.dialog.bodyFontComboBoxModel.getIndexOf("DejaVu Sans") > -1);
    Map cancelled = new HashMap();
    // Cancel returns false and leaves the map empty; without the dialog, configureFonts fills a
    // map with the same parameters the OK run gave.
    assertFalse(configure(next, cancelled, next.dialog.cancelButton));
    assertTrue(cancelled.isEmpty());
    Map stored = new HashMap();
    assertTrue(next.configureFonts(stored, false));
    assertEquals(parameters, stored);
  }

  @Test
  public void addsAFamilyOnceAcrossBothListsIntoTheConfiguredFolder() throws Exception {
    File fontsDir = Files.createTempDirectory("fonts").toFile();
    File config = new File(fontsDir, "config.xml");
    FileWriter out = new FileWriter(config);
    // The file names the font folder itself through fontBaseDir, so no folder is passed to the
    // constructor.
    out.write("<configuration><entry><key>fontBaseDir</key><value>" + fontsDir + "</value></entry></configuration>");
    out.close();
    FontsConfiguration configuration = new FontsConfiguration(config, null, null);
    FontFamily family = new FontFamily("DejaVu Serif");
    family.put(FontFilesTest.font("DejaVuSerif"));
    int fonts = configuration.writer.getFonts().size();
    // Entries that are not a FontFamily, such as serif, are passed over. The family is added once,
    // so a second call with it returns false and the writer holds exactly one more font.
    assertTrue(configuration.addNewFontFamilies(new DefaultComboBoxModel(new Object[] {"serif", family})));
    assertFalse(configuration.addNewFontFamilies(new DefaultComboBoxModel(new Object[] {family})));
    assertEquals(fonts + 1, configuration.writer.getFonts().size());
    // The family's metrics file is written into the configured folder, named after the font file.
    assertTrue(new File(fontsDir, "DejaVuSerif.xml").isFile());
  }
}
