/*
 * Reads a font file through a read-only memory map of the whole file and decodes big-endian
 * TrueType values from it. Each constructor maps the file once. After that, the relative reads
 * advance the shared buffer's position as a cursor, and the seek methods move it. The positioned
 * short readers and getBytes read at a given offset, and the positioned readers restore the cursor
 * afterwards. Reading or seeking past the mapped size throws EOFException or IOException rather
 * than a buffer exception.
 */
package com.zenbetro.export.fonts;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class NioFontFileReader {

    /**
     * Holds the mapped file; its capacity is the file size and its position is the read cursor.
     */
    private MappedByteBuffer buffer;

    private void init(FileInputStream in) throws IOException {
        FileChannel chan = in.getChannel();
        // map the whole file read-only into memory
        buffer = chan.map(FileChannel.MapMode.READ_ONLY, 0, chan.size());
        // A mapping stays valid after its channel is closed, so reads from buffer still work.
        chan.close();
		buffer.position(0);
    }

    public NioFontFileReader(String fileName) throws IOException {
        FileInputStream fis = new FileInputStream(fileName);
        try {
            init(fis);
        } finally {
            // The stream is closed even if mapping fails; a successful mapping does not depend on
            // it.
            fis.close();
        }
    }

    public NioFontFileReader(FileInputStream in) throws IOException {
        if (in == null)
            throw new IllegalArgumentException("File input stream missing.");
        init(in);
    }

    public void seek_set(long offset) throws IOException {
        // An offset equal to the capacity is allowed and puts the cursor at end of file, where the
        // next read throws.
        if (offset > buffer.capacity() || offset < 0) {
            throw new EOFException("Reached EOF, file size= " + buffer.capacity()
                    + ", offset= " + offset);
        }

        buffer.position((int) offset);
    }

    public void seek_add(long add) throws IOException {
        // A negative add moves back; the target is bounds-checked by seek_set.
        seek_set(buffer.position() + add);
    }

    public void skip(long add) throws IOException {
        seek_add(add);
    }

    public int getCurrentPos() throws IOException {
        return buffer.position();
    }

    public int getFileSize() throws IOException {
        return buffer.capacity();
    }

    public byte read() throws IOException {
        if (buffer.position() >= buffer.capacity()) {
            throw new EOFException("Reached EOF, file size= " + buffer.capacity());
        }
        return buffer.get();
    }

    public final byte readTTFByte() throws IOException {
        return read();
    }

    public final int readTTFUByte() throws IOException {
        byte buf = read();
        if (buf < 0) {
            // Maps a signed byte to 0..255, e.g. -1 (0xFF) becomes 255.
            return 256 + buf;
        }
        return buf;
    }

    public final short readTTFShort() throws IOException {
        // Big-endian: bytes 0xFF, 0xFE give 65534, which the cast turns into -2.
        return (short) ((readTTFUByte() << 8) + readTTFUByte());
    }

    public final int readTTFUShort() throws IOException {
        return (readTTFUByte() << 8) + readTTFUByte();
    }

    public final short readTTFShort(long pos) throws IOException {
        // Saves the cursor so that reading at pos leaves the caller's position unchanged.
        final long cp = getCurrentPos();
        seek_set(pos);
        final short ret = readTTFShort();
        seek_set(cp);
        return ret;
    }

    public final int readTTFUShort(long pos) throws IOException {
        final long cp = getCurrentPos();
        seek_set(pos);
        final int ret = readTTFUShort();
        seek_set(cp);
        return ret;
    }

    public final int readTTFLong() throws IOException {
        long ret = readTTFUByte();
        ret = (ret << 8) + readTTFUByte();
        ret = (ret << 8) + readTTFUByte();
        ret = (ret << 8) + readTTFUByte();
        // The four bytes are built unsigned in a long and then cast, so 0xFFFFFFFF gives -1 here
        // but 4294967295 from readTTFULong.
        return (int) ret;
    }

    public final long readTTFULong() throws IOException {
        long ret = readTTFUByte();
        ret = (ret << 8) + readTTFUByte();
        ret = (ret << 8) + readTTFUByte();
        ret = (ret << 8) + readTTFUByte();
        return ret;
    }

    public final String readTTFString() throws IOException {
        int current = buffer.position();
        
        int i = current;
        // the bounds check runs before the byte at i is read
        for (i = current; i >= buffer.capacity() || buffer.get(i) != 0; i++) {
        	if (i >= buffer.capacity()) {
                throw new EOFException("Reached EOF, file size=" + buffer.capacity());
            }
        }
        
        // i stops on the zero byte, which is left out of the string; this method reads by index
        // and does not move the cursor.
        byte[] tmp = new byte[i - current];
        
    	for (int j = 0; j < tmp.length; j++) {
    		tmp[j] = buffer.get(current + j);
    	}
        return new String(tmp, "ISO-8859-1");
    }

    public final String readTTFString(int len) throws IOException {
    	// The whole length is checked up front, so a short file throws before any byte is
    	// consumed.
    	if (len + buffer.position() > buffer.capacity()) {
            throw new EOFException("Reached EOF, file size=" + buffer.capacity());
    	}
    	
        byte[] tmp = new byte[len];
        for (int i = 0; i < len; i++) {
            tmp[i] = buffer.get();
        }
        String encoding;
        // A leading zero byte selects big-endian UTF-16, e.g. 00 41 decodes to "A"; otherwise each
        // byte becomes one Latin-1 character.
        if ((tmp.length > 0) && (tmp[0] == 0)) {
            encoding = "UnicodeBig";
        } else {
            encoding = "ISO-8859-1";
        }
        return new String(tmp, encoding);
    }
    
    public byte[] getBytes(int offset, int length) throws IOException {
    	if (offset + length > buffer.capacity()) {
    		throw new IOException("Reached EOF");
    	}
    	final byte[] ret = new byte[length];
    	for (int i = 0; i < length; i++) {
    		// Absolute gets, so the cursor is not moved.
    		ret[i] = buffer.get(offset + i);
    	}
    	return ret;
    }
}
