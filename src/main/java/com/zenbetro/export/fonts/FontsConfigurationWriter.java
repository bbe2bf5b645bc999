package com.zenbetro.export.fonts;

import java.io.BufferedWriter;
import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.fop.apps.FOPException;
import org.apache.fop.configuration.FontInfo;
import org.apache.fop.configuration.FontTriplet;
import org.apache.fop.fonts.TTFFile;
import org.apache.fop.fonts.apps.TTFReader;
import org.w3c.dom.Document;

/**
 * Class for storing and writing fonts configuration
 */
public class FontsConfigurationWriter {
  protected List fonts; // List of FontInfo
  protected String fontBaseDir;

  /**
   * The font list will contain all the fonts which are already configured.
   * This contructor allows us to add to this list new fonts we discover.
   *
   * @param fontBaseDir Base dir where the generated metrics files will
   * be stored - could be a local directory.
   * @param fonts A list of FontInfo objects, for each configured font
   * family: font metrics file name, font triplets for each different font in
   * the family, embed file name
   */
  public FontsConfigurationWriter(String fontBaseDir, List fonts) {
    setFontBaseDir(fontBaseDir);
    setFonts(fonts);
  } // FontsConfigurationWriter()

  /**
   * Get the list of configured font family metrics and font triplets, etc.
   */
  public List getFonts() {
    return fonts;
  } // getFonts()

  /**
   * Set the list of configured font metrics and font triplets, etc.
   */
  public void setFonts(List fonts) {
    this.fonts = fonts;
  } // setFonts()

  /**
   * Get the base directory where the generated xml metrics files
   * will be stored.
   */
  public String getFontBaseDir() {
    return fontBaseDir;
  } // getFontBaseDir()

  /**
   * Set the base directory where the generated xml metrics files
   * will be stored.
   */
  public void setFontBaseDir(String baseDir) {
    this.fontBaseDir = baseDir;
  } // setFontBaseDir()

  /**
   * Generate the name of the file for storing the metrics of the font,
   * located in the fonts base dir.
   * @param file The ttf file of the font
   * @param newExtension The extension for the metrics file (i.e. xml)
   * @return The full name of the metrics file including the fonts base dir
   */
  protected String generateMetricsFileName(File file, String newExtension) {
    // The metrics file goes in the base dir with the font's own name and a new extension. For
    // example, base "fonts" and "/x/arial.ttf" give "fonts/arial.xml", and "/x/arial" gives
    // "fonts/arial.xml".
    String newFileName = new File(fontBaseDir, file.getName()).toString();
    int index = newFileName.lastIndexOf("."); // NOI18N
    if ( index > newFileName.lastIndexOf(File.separatorChar) ) {
      newFileName = newFileName.substring(0, index+1) + newExtension;
    } else newFileName = newFileName + "." + newExtension; // NOI18N
    return newFileName;
  } // generateMetricsFileName

  /**
   * Add the font family to the configuration and generate the xml metrics
   * file for each font in the family.
   */
  public void addFontFamily(FontFamily fontFamily) {
    if ( fontFamily == null ) return;
    // A null list from the configuration is replaced, so fonts can still be added.
    if ( fonts == null ) this.fonts = new ArrayList();
    String name = fontFamily.getName();
    Set files = fontFamily.getFiles();
    for ( Iterator iter = files.iterator(); iter.hasNext(); ) {
      File file = (File) iter.next();
      // Missing files and files that don't give a TTFFile are skipped silently. Such a family may
      // add no entries at all.
      if ( !file.exists() ) continue; // No file
      String embFile = file.toString();
      TTFFile ttfFile = FontFamily.getTTFFile(file);
      if ( ttfFile == null ) continue;
      TTFReader ttfReader = new TTFReader();
      // The TTF path is passed as the embed file, and kerning is enabled.
      Document doc = ttfReader.constructFontXML(ttfFile, null, null, null, embFile, true, null);
      String metricsFile = generateMetricsFileName(file, "xml"); // NOI18N
      // The metrics XML is written to disk now, before the configuration file that refers to it is
      // saved.
      ttfReader.writeFontXML(doc, metricsFile);
      List fontTriplets = new ArrayList();
      // Each file becomes its own FontInfo with one triplet. All of them share the family name and
      // differ in weight and style.
      FontTriplet fontTriplet = new FontTriplet(name, FontFamily.getWeight(ttfFile), FontFamily.getStyle(ttfFile));
      fontTriplets.add(fontTriplet);
      FontInfo info = new FontInfo(name, metricsFile, true, fontTriplets, embFile);
      fonts.add(info);
    }
  } // addFontFamily

  /**
   * Write the fonts configuration using the given writer.
   *
   * @param writer Writer initialized with the concrete output stream
   */
  public void write(Writer writer) {
    // The caller's writer is flushed but not closed; closing it is left to the caller.
    PrintWriter pw = new PrintWriter(new BufferedWriter(writer));
    pw.println("<configuration>"); // NOI18N
    if ( fonts != null && fonts.size()>0 ) {
      pw.println("  <fonts>"); // NOI18N
      FontInfo fontInfo;
      for ( Iterator iter = fonts.iterator(); iter.hasNext(); ) {
        Object element = iter.next();
        if ( element instanceof FontInfo ) {
          fontInfo = (FontInfo) element;
          try {
            String metricsFile = escape(fontInfo.getMetricsFile().toString());
            String kerning = fontInfo.getKerning() ? "yes" : "no"; // NOI18N
            String embedFile = null;
            try {
              // The embed file is optional. When it can't be obtained, the embed-file attribute is
              // omitted.
              embedFile = escape(fontInfo.getEmbedFile().toString());
            } catch ( FOPException fopex ) {} // File exception
            pw.println("    <font metrics-file=\"" + metricsFile + "\" " + // NOI18N
                       "kerning=\"" + kerning + "\" " + // NOI18N
                       ((embedFile != null) ? "embed-file=\"" + embedFile + "\"" : "") + // NOI18N
                       ">"); // NOI18N
            List triplets = fontInfo.getFontTriplets();
            for ( Iterator iter2 = triplets.iterator(); iter2.hasNext(); ) {
              Object obj = iter2.next();
              if ( obj instanceof FontTriplet ) {
                FontTriplet fontTriplet = (FontTriplet) obj;
                String name = escape(fontTriplet.getName());
                String style = fontTriplet.getStyle();
                String weight = fontTriplet.getWeight();
                pw.println("      <font-triplet name=\"" + name + "\" " + // NOI18N
                           "style=\"" + style + "\" " + // NOI18N
                           "weight=\"" + weight + "\"/>"); // NOI18N
              }
            }
            pw.println("    </font>"); // end of font tag // NOI18N
          } catch ( FOPException foe ) {
            foe.printStackTrace();
          }
        }
      }
      pw.println("  </fonts>"); // NOI18N
    } else {
      // A null or empty font list still gives a valid configuration, with an empty fonts element.
      pw.println("  <fonts/>"); // NOI18N
    }
    pw.println("</configuration>"); // NOI18N
    pw.flush();
  } // write

  /**
   * Escape the characters which can't stand as they are in an attribute value.
   */
  protected static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); // NOI18N
  } // escape()
} // class FontsConfigurationWriter
