package com.zenbetro.export.fonts;

import com.zenbetro.export.ExportTable;
import com.zenbetro.prefs.PreferencesManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Options;
import org.apache.fop.configuration.Configuration;
import org.apache.fop.configuration.FontInfo;
import org.apache.fop.configuration.FontTriplet;
import org.apache.fop.messaging.MessageHandler;

/**
 * Class for storing and changing fonts configuration. Initializes the
 * dialog for manipulating the used fonts in the document. When new fonts
 * are selected, their metrics files are generated and they are added
 * to the user configuration file.
 */
public class FontsConfiguration {
  /**
   * Preferences key for the header font family
   */
  protected static final String HEADER_FONT_FAMILY = "headerFontFamily"; // NOI18N
  /**
   * Preferences key for the header font size
   */
  protected static final String HEADER_FONT_SIZE = "headerFontSize"; // NOI18N
  /**
   * Preferences key for the body font family
   */
  protected static final String BODY_FONT_FAMILY = "bodyFontFamily"; // NOI18N
  /**
   * Preferences key for the body font size
   */
  protected static final String BODY_FONT_SIZE = "bodyFontSize"; // NOI18N

  /**
   * Configuration file where fop will write the fonts retrieved through
   * the fop-based fonts metrics file generator
   */
  protected File userConfigFile;

  /**
   * Base dir where new fonts metrics files will be generated when new
   * font is discovered and it is used by currently exported table
   */
  protected String fontBaseURL;

  /**
   * The writer for generating the configuration file
   */
  protected FontsConfigurationWriter writer;

  /**
   * The dialog for manipulating the fonts used by the document
   */
  protected SelectDocumentFontsDialog dialog;

  /**
   * Constains the family names of all the fonts, which have been added
   * to the configuration file. Stored so that we don't add again fonts
   * already added.
   */
  protected HashSet fontFamiliesAdded = new HashSet();

  private String headerFontFamily;
  private int headerFontSize;
  private String bodyFontFamily;
  private int bodyFontSize;

  /**
   * Initializes all the necessary variables.
   *
   * @param userConfigFile The name and physical location of the
   * configuration file where fop will write the fonts retrieved through
   * the fop-based fonts metrics file generator
   * @param fontBaseDir Base dir where font metrics files will be generated
   * @param owner The window which invoked this form
   *
   * @throws FOPException if can't create a new options object, which will read
   * the fonts configuration from the given file.
   */
  public FontsConfiguration(File userConfigFile, File fontBaseDir, Window owner) throws FOPException {
    // If no configuration specified, read from fop-user-config.xml
    if ( userConfigFile == null ) this.userConfigFile = new File("fop-user-config.xml"); // NOI18N
    else this.userConfigFile = userConfigFile;
    // Logger for the messages from fop config parsing
    ConsoleLogger logger = new ConsoleLogger(ConsoleLogger.LEVEL_DISABLED);
    // The logger is installed before Options is created so that messages from parsing the
    // configuration go to it, which keeps them off the console.
    MessageHandler.setScreenLogger(logger);
    // The instance is discarded. Creating it reads the user configuration file into the static
    // Configuration. getFontBaseURL and getFonts below read from Configuration, so this must run
    // first.
    new Options(this.userConfigFile);
    if ( fontBaseDir != null ) this.fontBaseURL = fontBaseDir.toString();
    else this.fontBaseURL = Configuration.getFontBaseURL().getFile();
    Configuration.put("fontBaseURL", this.fontBaseURL); // NOI18N
    // The writer starts from the fonts already configured. A later write therefore reproduces
    // those entries and appends the new families.
    writer = new FontsConfigurationWriter(this.fontBaseURL, Configuration.getFonts());
    initDialog(owner);
  } // FontsConfiguration()

  /**
   * Init the dialog for manipulating the fonts - initialize components with
   * the data currently located in the configuration file.
   * (the fonts defined there, and the default header and body font families
   * and sizes).
   *
   * @param owner The parent window
   */
  protected void initDialog(Window owner) {
    // Preferences are loaded even when headless, because configureFonts still puts them into the
    // parameter map without a dialog.
    loadPreferences();
    // If headless, then we can't display a dialog - no exception will
    // be thrown, because not a failure
    if ( !GraphicsEnvironment.isHeadless() ) {
      String title = Messages.getString("FontsConfiguration.Document_fonts_7");
      if ( owner instanceof Dialog ) {
        dialog = new SelectDocumentFontsDialog((Dialog) owner, title);
      } else if ( owner instanceof Frame ) {
        dialog = new SelectDocumentFontsDialog((Frame) owner, title);
      } else dialog = new SelectDocumentFontsDialog((Frame) null, title);
      dialog.setLocationRelativeTo(owner);

      // Add the existing fonts from the configuration to the editor's model
      List fonts = Configuration.getFonts();
      // The boxes are editable only for this loop, so that setSelectedItem takes names which may
      // not yet be in the model. They are locked again afterwards.
      dialog.headerFontComboBox.setEditable(true);
      dialog.bodyFontComboBox.setEditable(true);
      for ( Iterator iter = fonts.iterator(); iter.hasNext(); ) {
        FontInfo fontInfo = (FontInfo) iter.next();
        // Here we add all the different names of the font from its triplets,
        // which is no big problem for the table editor and fop configuration,
        // but can lead to repetitive names in the combo box
        List fontTriplets = fontInfo.getFontTriplets();
        for ( Iterator tripletIter = fontTriplets.iterator(); tripletIter.hasNext(); ) {
          FontTriplet fontTriplet = (FontTriplet) tripletIter.next();
          String name = fontTriplet.getName();
          dialog.headerFontComboBox.setSelectedItem(name);
          dialog.headerFontComboBox.actionPerformed(null);
          dialog.bodyFontComboBox.setSelectedItem(name);
          dialog.bodyFontComboBox.actionPerformed(null);
          // Recording the configured names here keeps addNewFontFamilies from writing these
          // families to the file a second time.
          fontFamiliesAdded.add(name);
        }
      }
      dialog.headerFontComboBox.setEditable(false);
      dialog.bodyFontComboBox.setEditable(false);

      // This runs after the loop, so the stored preference replaces whichever configured font name
      // was selected last.
      dialog.headerFontComboBox.setSelectedItem(headerFontFamily);
      // Sizes are stored as ints, but the size boxes hold strings; for example 8 becomes "8".
      dialog.headerFontSizeComboBox.setSelectedItem("" + headerFontSize); // NOI18N
      dialog.bodyFontComboBox.setSelectedItem(bodyFontFamily);
      dialog.bodyFontSizeComboBox.setSelectedItem("" + bodyFontSize); // NOI18N
    }
  } // initDialog

  /**
   * Try to load the preferences for fonts configuration.
   * If no preferences found - set the default values
   */
  protected void loadPreferences() {
    PreferencesManager prefs = PreferencesManager.getPreferences("com.zenbetro.export.fonts.FontsConfiguration"); // NOI18N
    // Default for header is sans-serif, Size 8
    headerFontFamily = prefs.get(HEADER_FONT_FAMILY, "sans-serif"); // NOI18N
    headerFontSize = prefs.getInt(HEADER_FONT_SIZE, 8);
    // Default for body is sans-serif, Size 8
    bodyFontFamily = prefs.get(BODY_FONT_FAMILY, "sans-serif"); // NOI18N
    bodyFontSize = prefs.getInt(BODY_FONT_SIZE, 8);
  } // loadPreferences()

  /**
   * Show the dialog if needed, and add the selected fonts to parameters map.
   * Stores the preferences for default configuration.
   *
   * @param parameters Map storing generic exporter parameters
   * @param showDialog If false - don't show the dialog and use the stored old
   * preferences and selected font triplets. Used mainly for exporting more
   * than one tables with similar structure.
   * @return False if the dialog was cancelled, True otherwise
   */
  public boolean configureFonts(Map parameters, boolean showDialog) throws IOException {
    if ( parameters == null ) throw new IllegalArgumentException("Parameter map missing."); // NOI18N
    // A headless run has no dialog. It falls through and uses the stored preferences, as if
    // showDialog were false.
    if ( showDialog && (dialog != null) ) {
      dialog.show();
      // If not confirmed, throw the selected preferences away.
      if ( !dialog.isOk() ) return false;
      // For each new font family added to the font editor model write its
      // triplets to the user configuration file, to serve as base for
      // generating the necessary font metrics files, which will be created
      // when the configuration is read while creating the table exporter
      boolean newFontFamiliesAdded = addNewFontFamilies(dialog.headerFontComboBoxModel);
      // This uses |= rather than ||, so the body model is scanned even when the header model
      // already produced new families.
      newFontFamiliesAdded |= addNewFontFamilies(dialog.bodyFontComboBoxModel);
      // Write the file only in case when new font families really were added.
      if ( newFontFamiliesAdded ) {
        // This overwrites the whole user configuration file with every configured font, old and
        // new. On IOException the method exits before the new choices are kept.
        Writer osw = new OutputStreamWriter(new FileOutputStream(userConfigFile));
        try {
          writer.write(osw);
          osw.flush();
        } finally {
          osw.close();
        }
      }
      // The selections are taken only after the file write succeeds, so a failed write leaves the
      // previous preferences in effect.
      headerFontFamily = dialog.getHeaderFont().toString();
      headerFontSize = dialog.getHeaderFontSize();
      bodyFontFamily = dialog.getBodyFont().toString();
      bodyFontSize = dialog.getBodyFontSize();
    }
    // All values go in as strings; the sizes are in points, as FONT_SIZE_UNITS states.
    parameters.put("HEADER_FONT_FAMILY", headerFontFamily); // NOI18N
    parameters.put("BODY_FONT_FAMILY", bodyFontFamily); // NOI18N
    parameters.put("HEADER_FONT_SIZE", "" + headerFontSize); // NOI18N
    parameters.put("BODY_FONT_SIZE", "" + bodyFontSize); // NOI18N
    parameters.put("FONT_SIZE_UNITS", "pt"); // NOI18N
    // The preferences are saved on every successful call, including calls without the dialog.
    storePreferences();
    return true;
  } // configureFonts

  /**
   * Write the preferences for header and body font families and sizes
   */
  protected void storePreferences() {
    // Write the preferences
    PreferencesManager prefs = PreferencesManager.getPreferences("com.zenbetro.export.fonts.FontsConfiguration"); // NOI18N
    prefs.put(HEADER_FONT_FAMILY, headerFontFamily);
    prefs.putInt(HEADER_FONT_SIZE, headerFontSize);
    prefs.put(BODY_FONT_FAMILY, bodyFontFamily);
    prefs.putInt(BODY_FONT_SIZE, bodyFontSize);
  } // storePreferences

  /**
   * Store the font families of currently configured fonts, request the
   * metrics files generator to generate their metrics files if neccessary.
   *
   * @param model Model of a combo box containing the font families
   * (all font families should be registered, because combo box contains both
   * already configured font families, and the new ones which should be
   * added to the configuration
   * @return True if new font family/ies found, False otherwise
   */
  protected boolean addNewFontFamilies(DefaultComboBoxModel model) {
    boolean newFontFamiliesAdded = false;
    for ( int i=0; i<model.getSize(); i++ ) {
      Object element = model.getElementAt(i);
      if ( element instanceof FontFamily ) {
        FontFamily fontFamily = (FontFamily) element;
        // The check is by family name, so a family present in both the header and body models is
        // added and its metrics generated only once.
        if ( !fontFamiliesAdded.contains(fontFamily.getName()) ) {
          fontFamiliesAdded.add(fontFamily.getName());
          writer.addFontFamily(fontFamily);
          newFontFamiliesAdded = true;
        }
      }
    }
    return newFontFamiliesAdded;
  } // addNewFontFamilies

  /**
   * Main method for test purposes
   */
  public static void main(String[] args) throws Exception {
    DefaultTableModel model;
    // The first row is the title row; its empty cells are null.
    Object[][] rows = new Object[3][]; // Title + 2 rows
    rows[0] = new Object[]
      {"Title", null, null}; // title row
    rows[1] = new Object[]
      {"anc", "jfke", "dfe"}; // second row
    rows[2] = new Object[]
      {"anc", "jfke", "dfe"}; // third row
    Object[] header = {"Col 1", "Col 2", "Col 3"}; // Header row
    model = new DefaultTableModel(rows, header);
    JTable table = new JTable(model);
    Map parameters = new HashMap();
    parameters.put("PAGE_WIDTH", "21"); // NOI18N
    parameters.put("PAGE_HEIGHT", "29.7"); // NOI18N
    parameters.put("PRINTABLE_AREA_X", "2.5"); // NOI18N
    parameters.put("PRINTABLE_AREA_Y", "1"); // NOI18N
    parameters.put("PRINTABLE_AREA_WIDTH", "16"); // NOI18N
    parameters.put("PRINTABLE_AREA_HEIGHT", "26.7"); // NOI18N
    parameters.put("UNITS", "cm"); // NOI18N

    parameters.put("COMPANY_NAME", "Example Company Ltd.");
    parameters.put("LOGO_URL", ExportTable.class.getResource("images/earth.gif")); // NOI18N
    parameters.put("PAGE_LABEL", "Page: "); // NOI18N
    parameters.put("TITLE", "A test table"); // NOI18N
    parameters.put("AUTHOR_LABEL", "Author: "); // NOI18N
    parameters.put("AUTHOR", "Jane Example"); // NOI18N
    parameters.put("DATE_LABEL", "Date: "); // NOI18N
    parameters.put("DATE", new Date().toString()); // NOI18N

    parameters.put("PAGE_NUMBER_WEIGHT", "0.2"); // NOI18N
    parameters.put("TITLE_WEIGHT", "0.8"); // NOI18N
    parameters.put("DATE_WEIGHT", "0.4"); // NOI18N
    parameters.put("HEADER_HEIGHT_WEIGHT", "0.12"); // NOI18N
    parameters.put("LOGO_HEIGHT", "36"); // NOI18N
    parameters.put("HORIZONTAL_CELL_PADDING", "2"); // NOI18N
    parameters.put("VERTICAL_CELL_PADDING", "2"); // NOI18N
    // out is set inside the try, so it is declared here for the finally block.
    OutputStream out = null;
    try {
      InputStream xslt = null;
      out = new FileOutputStream("table.pdf"); // NOI18N
      File userConfigFile = new File("config.xml"); // NOI18N
      File fontBaseDir = new File("fonts"); // NOI18N
      // A null owner gives an unowned dialog.
      FontsConfiguration fontsConfiguration = new FontsConfiguration(userConfigFile, fontBaseDir, null);
      fontsConfiguration.configureFonts(parameters, true);
      ExportTable.exportTable(table, xslt, out, parameters, ExportTable.TYPE_PDF);
    } finally {
      try {
        out.flush();
        out.close();
      } catch (Exception ee) {}
    }
    System.exit(0);
  } // main
} // class FontsConfiguration
