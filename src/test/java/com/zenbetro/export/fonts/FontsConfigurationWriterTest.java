/*
 * Writes FOP font configurations with FontsConfigurationWriter and checks them either as text or
 * by loading them back into FOP. The cases are a full four-file family, names and paths holding
 * XML special characters, and no fonts at all.
 */
package com.zenbetro.export.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.fop.apps.Options;
import org.apache.fop.configuration.Configuration;
import org.apache.fop.configuration.FontInfo;
import org.apache.fop.configuration.FontTriplet;
import org.junit.Test;

public class FontsConfigurationWriterTest {

  @Test
  public void writesAFontEntryWithMetricsForEachFileOfAFamily() throws Exception {
    File fontsDir = Files.createTempDirectory("metrics").toFile();
    FontsConfigurationWriter writer = new FontsConfigurationWriter(fontsDir.toString(), new ArrayList());
    writer.addFontFamily(FontFilesTest.dejaVuSans());
    StringWriter out = new StringWriter();
    writer.write(out);
    String config = out.toString();
    // Each font element carries a metrics-file URL, which must name an existing file, and an
    // embed-file URL under the DejaVu folder.
    Matcher font = Pattern.compile("<font metrics-file=\"([^\"]+)\" kerning=\"yes\" embed-file=\"([^\"]+)\">").matcher(config);
    int fonts = 0;
    while ( font.find() ) {
      fonts++;
      assertTrue(font.group(1), new File(new URL(font.group(1)).toURI()).isFile());
      assertTrue(font.group(2), font.group(2).startsWith(FontFilesTest.DEJAVU.toURI().toString()));
    }
    assertEquals(4, fonts);
    assertTrue(config, config.indexOf("<font-triplet name=\"DejaVu Sans\" style=\"italic\" weight=\"bold\"/>") > -1);
    assertTrue(config, config.indexOf("<font-triplet name=\"DejaVu Sans\" style=\"normal\" weight=\"normal\"/>") > -1);
  }

  @Test
  public void writesNamesAndPathsThatFopReadsBack() throws Exception {
    // The folder name and the family name hold &, < and quotes, so the written file only loads
    // back correctly if the writer escapes them.
    File dir = Files.createTempDirectory("a & <b> \"c\"").toFile();
    File font = new File(dir, "DejaVuSerif.ttf");
    Files.copy(FontFilesTest.font("DejaVuSerif").toPath(), font.toPath());
    FontFamily family = new FontFamily("Serif & <Co>");
    family.put(font);
    FontsConfigurationWriter writer = new FontsConfigurationWriter(dir.toString(), new ArrayList());
    writer.addFontFamily(family);
    File config = new File(dir, "config.xml");
    FileWriter out = new FileWriter(config);
    writer.write(out);
    out.close();
    // Loading the file through Options fills FOP's Configuration, which the asserts then read.
    new Options(config);
    List fonts = Configuration.getFonts();
    assertEquals(1, fonts.size());
    FontInfo info = (FontInfo) fonts.get(0);
    assertEquals("Serif & <Co>", ((FontTriplet) info.getFontTriplets().get(0)).getName());
    // The embed file comes back as the plain path of the copied font, so the path round-trips
    // unchanged.
    assertEquals(font.toString(), info.getEmbedFile().getFile());
    assertTrue(new File(info.getMetricsFile().getFile()).isFile());
  }

  @Test
  public void writesEmptyFontsForNoFonts() {
    StringWriter out = new StringWriter();
    new FontsConfigurationWriter("fonts", new ArrayList()).write(out);
    // Carriage returns are dropped so the comparison holds whatever line separator the writer
    // uses.
    assertEquals("<configuration>\n  <fonts/>\n</configuration>\n", out.toString().replace("\r", ""));
  }
}
