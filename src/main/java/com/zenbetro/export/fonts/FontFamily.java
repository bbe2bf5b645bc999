/*
 * Holds one family name and its font files in a TreeSet, so files stay sorted and each pathname is
 * stored once. Static helpers read a TrueType file through FOP and label it italic or normal, and
 * bold or normal. Equality and hashing cover the name and the whole file set, so both change as
 * files are added.
 */
package com.zenbetro.export.fonts;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.fop.fonts.FontFileReader;
import org.apache.fop.fonts.TTFFile;

/**
 * A representation of a font family.
 * 
 * It holds the font files of the same
 * font family, e.g. with different <B>weight</B>
 * or <B>style</B>.
 *
 */
public class FontFamily
{
    protected String name;
    
    protected TreeSet fontFamily = new TreeSet();

    public FontFamily(String name)
    {
        // Null, empty and whitespace-only names such as "  " are rejected, but a non-blank name is
        // stored without trimming.
        if(name == null || name.trim().length() == 0)
            throw new IllegalArgumentException(
                    "Font family name missing.");
        this.name = name;
    }

    public boolean put(File file)
    {
        if(file == null)
            throw new IllegalArgumentException(
                    "Font file missing.");
        return fontFamily.add(file);
    }

    public Set getFiles()
    {
        return fontFamily;
    }

    /**
     * Returns null only for a null file. If reading fails, the stack trace is printed and the
     * TTFFile is still returned, possibly not fully read.
     */
    public static TTFFile getTTFFile(File file)
    {
        TTFFile ttfFile = null;
        
        if(file != null)
        {
            ttfFile = new TTFFile();

            try
            {
                ttfFile.readFont(new FontFileReader(file.toString()));
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return ttfFile;
    }

    public static String getStyle(TTFFile ttfFile)
    {
        // Only the 0x40 bit of the flags is tested; all other bits are ignored.
        if(ttfFile != null && (ttfFile.getFlags() & 0x40) == 0x40)
            return "italic";
        return "normal";
    }

    public static String getWeight(TTFFile ttfFile)
    {
        // The test is a case-insensitive substring match, so both "Arial Bold" and "Arial
        // Semibold" give bold. No other weight values are ever returned.
        if(ttfFile != null
            && ttfFile.getWindowsName() != null
            && ttfFile.getWindowsName().toLowerCase().indexOf("bold") > -1)
        {
            return "bold";
        }
        return "normal";
    }

    public int size()
    {
        return fontFamily.size();
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return getName();
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;

        // A String equal to the name counts as equal, whatever files this family holds.
        if(obj instanceof String)
            return name.equals(obj);
        
        if(!(obj instanceof FontFamily))
            return false;

        FontFamily that = (FontFamily) obj;

        if(!this.name.equals(that.name))
            return false;

        return this.fontFamily.equals(that.fontFamily);
    }

    public int hashCode()
    {
        int h = 0;
        h += name.hashCode();
        Iterator iter = fontFamily.iterator();
        while(iter.hasNext())
        {
            File file = (File) iter.next();
            h += file.hashCode();
        }
        return h;
    }

}
