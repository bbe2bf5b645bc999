package com.zenbetro.export.fonts;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.fop.fonts.FontFileReader;
import org.apache.fop.fonts.TTFFile;

/**
 * A TrueType font read through a {@link NioFontFileReader}.
 */
public class NioTTFFile extends TTFFile {

  /**
   * Read the font from the reader's whole file.
   */
  public void readFont(NioFontFileReader reader) throws IOException {
    byte[] bytes = reader.getBytes(0, reader.getFileSize());
    readFont(new FontFileReader(new ByteArrayInputStream(bytes)));
  } // readFont()
} // class NioTTFFile
