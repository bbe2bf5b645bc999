package com.zenbetro.export.fonts;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Component which displays an example view of the given font, by
 * displaying three lines of characters, containing all the letters
 * of the alphabet and the digits and some punctuation signs.
 */
public class FontsView extends JPanel {
  /**
   * These are bit flags, ORed per family across its faces. For example, a regular face and a bold
   * face give 1 | 4 = 5.
   */
  protected static final int UNKNOWN = 0;
  protected static final int REGULAR = 1;
  protected static final int ITALIC = 2;
  protected static final int BOLD = 4;
  protected static final int BOLD_ITALIC = 8;

  protected String fontFamily;
  protected HashMap installedFonts = new HashMap();
  BorderLayout borderLayout = new BorderLayout();
  JEditorPane editorPane = new JEditorPane("text/html", ""); // NOI18N

  public FontsView(Font font) {
    init();
    setFontFamily(font != null ? font.getFamily() : null);
  } // FontsView()

  public FontsView(String fontFamily) {
    init();
    setFontFamily(fontFamily);
  } // FontsView()

  private void init() {
    setLayout(borderLayout);
    editorPane.setEditable(false);
    add(editorPane, BorderLayout.CENTER);
    Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    for ( int i = 0; i < fonts.length; i++ ) {
      String fontFamily = fonts[i].getFamily();
      // An English name is used so that matching "regular", "normal" and "bold" does not depend on
      // the default locale.
      String fontName = fonts[i].getFontName(new Locale("en")); // NOI18N
      int newFlags = UNKNOWN;
      // Regular font may be without "-Regular" and "-Normal", but
      // sometimes the font name and family are the same - which means regular
      if ( (fontName.toLowerCase().indexOf("regular") > -1) // NOI18N
        || (fontName.toLowerCase().indexOf("normal") > -1) // NOI18N
        || fontName.equals(fontFamily) ) newFlags |= REGULAR;
      else if ( fonts[i].getItalicAngle() > 0 && fontName.toLowerCase().indexOf("bold") > -1 ) // NOI18N
        newFlags |= BOLD_ITALIC;
      else if ( fontName.toLowerCase().indexOf("bold") > -1 ) newFlags |= BOLD; // NOI18N
      else if ( fonts[i].getItalicAngle() > 0 ) newFlags |= ITALIC;
      Integer flags = (Integer) installedFonts.get(fontFamily);
      if ( flags == null ) flags = new Integer(UNKNOWN);
      // Several faces of one family accumulate into a single entry.
      installedFonts.put(fontFamily, new Integer(flags.intValue() | newFlags));
    }
  } // init()

  /**
   * Set the font family which should be viewed. If fontFamily is null the
   * view is cleared.
   */
  public void setFontFamily(String fontFamily) {
    this.fontFamily = fontFamily;
    initViewedText();
  } // setFontFamily()

  /**
   * Get the font family which should be viewed.
   */
  public String getFontFamily() {
    return this.fontFamily;
  } // getFontFamily()

  /**
   * Initialize the viewed text.
   */
  protected void initViewedText() {
    String text = "<html><body>"; // NOI18N
    // A null family is never a key, so it falls through and clears the view.
    if ( installedFonts.keySet().contains(fontFamily) ) {
      text += "<font face=\"" + fontFamily + "\""; // NOI18N
      text += "size=\"6\">"; // NOI18N
      text += fontFamily;
      String set = ""; // NOI18N
      set += "abcdefghijklmnopqrstuvwxyz"; // NOI18N
      set += "<br>"; // NOI18N
      set += "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // NOI18N
      set += "<br>"; // NOI18N
      set += "0123456789.:,;(*!?')"; // NOI18N
      Integer flags = (Integer) installedFonts.get(fontFamily);
      // UNKNOWN means no face was classified, so the sample is shown once without styling.
      if ( flags.intValue() == UNKNOWN ) text += "<p>" + set + "</p>"; // NOI18N
      else {
        if ( (flags.intValue() & REGULAR) == REGULAR ) text += "<p>" + Messages.getString("FontsView.Regular_21") + ":<br>" + set + "</p>"; // NOI18N
        if ( (flags.intValue() & BOLD) == BOLD ) text += "<p><strong>" + Messages.getString("FontsView.Bold_26") + ":<br>" + set + "</strong>" + "</p>"; // NOI18N
        if ( (flags.intValue() & ITALIC) == ITALIC ) text += "<p><em>" + Messages.getString("FontsView.Italic_32") + ":<br>" + set + "</em>" + "</p>"; // NOI18N
        if ( (flags.intValue() & BOLD_ITALIC) == BOLD_ITALIC ) text += "<p><strong><em>" + Messages.getString("FontsView.Bold_Italic_38") + ":<br>" + set + "</em></strong>" + "</p>"; // NOI18N
      }
      text += "</font>"; // NOI18N
    } else if ( fontFamily != null ) {
      text += Messages.getString("FontsView.Font_is_not_installed_43") + ": " + fontFamily; // NOI18N
    }
    text += "</body></html>"; // NOI18N
    editorPane.setText(text);
    // Moving the caret to 0 scrolls the view back to the top after the text is replaced.
    editorPane.setCaretPosition(0);
  } // initViewedText()

  /**
   * Main method for test purposes
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame("Fonts view test"); // NOI18N
    FontsView view = new FontsView("Arial");
    frame.setContentPane(view);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.setSize(800, 600);
    frame.validate();
    frame.setLocationRelativeTo(null);
    frame.show();
  } // main()
} // class FontsView
