/*
 * Runs against real font files under a fixed system folder, so these tests fail where the DejaVu
 * fonts are not installed there. The helpers build paths into that folder and a four-file DejaVu
 * Sans family, which other test classes reuse. The tests cover NioTTFFile reading, grouping by
 * FontFamilies, style and weight taken from a file, and the byte-level reads of NioFontFileReader.
 */
package com.zenbetro.export.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.fop.fonts.TTFFile;
import org.junit.Test;

/**
 * Reading TrueType files and grouping them into families, on the DejaVu fonts of the system.
 */
public class FontFilesTest {
  static final File DEJAVU = new File("/usr/share/fonts/truetype/dejavu");

  static File font(String name) {
    return new File(DEJAVU, name + ".ttf");
  }

  /** The family of the four DejaVu Sans files */
  static FontFamily dejaVuSans() {
    FontFamilies families = new FontFamilies();
    String[] names = {"DejaVuSans", "DejaVuSans-Bold", "DejaVuSans-Oblique", "DejaVuSans-BoldOblique"};
    for ( int i = 0; i < names.length; i++ ) families.put("DejaVu Sans", font(names[i]));
    return families.getFontFamily("DejaVu Sans");
  }

  @Test
  public void nioTTFFileReadsFamilyAndEmbeddability() throws Exception {
    NioTTFFile ttfFile = new NioTTFFile();
    ttfFile.readFont(new NioFontFileReader(font("DejaVuSans").toString()));
    assertEquals("DejaVu Sans", ttfFile.getFamilyName());
    assertTrue(ttfFile.isEmbeddable());
  }

  @Test
  public void familiesGroupFilesByNameAndRefuseDuplicates() {
    FontFamilies families = new FontFamilies();
    assertTrue(families.put("DejaVu Serif", font("DejaVuSerif")));
    assertTrue(families.put("DejaVu Sans", font("DejaVuSans")));
    assertTrue(families.put("DejaVu Sans", font("DejaVuSans-Bold")));
    // Putting a file the family already holds returns false and adds nothing, so DejaVu Sans ends
    // with two files.
    assertFalse(families.put("DejaVu Sans", font("DejaVuSans")));
    assertEquals(2, families.getFontFamiliesNumber());
    // Names come out sorted, not in the order they were added: Serif went in first yet is listed
    // second.
    assertEquals("[DejaVu Sans, DejaVu Serif]", families.getFontFamilyNames().toString());
    assertEquals(2, families.getFontFamily("DejaVu Sans").size());
    // Two families built separately from the same files are equal and hash alike, so the set keeps
    // one.
    assertEquals(1, new HashSet(Arrays.asList(dejaVuSans(), dejaVuSans())).size());
    assertThrows(IllegalArgumentException.class, () -> new FontFamily(" "));
  }

  @Test
  public void styleAndWeightComeFromTheFontFile() {
    TTFFile regular = FontFamily.getTTFFile(font("DejaVuSans"));
    TTFFile boldOblique = FontFamily.getTTFFile(font("DejaVuSans-BoldOblique"));
    assertEquals("normal", FontFamily.getStyle(regular));
    assertEquals("normal", FontFamily.getWeight(regular));
    assertEquals("italic", FontFamily.getStyle(boldOblique));
    assertEquals("bold", FontFamily.getWeight(boldOblique));
  }

  @Test
  public void nioFontFileReaderReadsBigEndianAndStopsAtTheEnd() throws Exception {
    File file = File.createTempFile("reader", ".bin");
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    out.write(new byte[] {(byte) 0xFF, (byte) 0xFE, 'a', 'b', 0, 0x12, 0x34, 0x56, 0x78});
    out.close();
    NioFontFileReader reader = new NioFontFileReader(file.toString());
    assertEquals(255, reader.readTTFUByte());
    reader.seek_set(0);
    // After the first byte reads as 255, a seek back to 0 makes the same two bytes read as the
    // signed short -2 and, at an explicit offset, as 65534. The offset read leaves the position at
    // 2.
    assertEquals(-2, reader.readTTFShort());
    assertEquals(65534, reader.readTTFUShort(0));
    assertEquals(2, reader.getCurrentPos());
    assertEquals("ab", reader.readTTFString());
    // The counted read returns "ab" again, so the first readTTFString left the position at 2. It
    // now stands at 4; skip passes the zero byte and the long is read from bytes 5 to 8.
    assertEquals("ab", reader.readTTFString(2));
    reader.skip(1);
    assertEquals(0x12345678, reader.readTTFLong());
    // The position is now 9, the end of the file, so a read, a seek past the size and a counted
    // string read all throw EOFException.
    assertThrows(EOFException.class, () -> reader.read());
    assertThrows(EOFException.class, () -> reader.seek_set(10));
    assertThrows(EOFException.class, () -> reader.readTTFString(1));
  }
}
