package com.zenbetro.export.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
  public void writesEmptyFontsForNoFonts() {
    StringWriter out = new StringWriter();
    new FontsConfigurationWriter("fonts", new ArrayList()).write(out);
    assertEquals("<configuration>\n  <fonts/>\n</configuration>\n", out.toString().replace("\r", ""));
  }
}
