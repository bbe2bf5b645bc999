/*
 * Groups font files by family name. put creates a FontFamily the first time its name is seen, adds
 * the file to it, and returns false if that family already held the file. The getters return live
 * views of the map.
 */
package com.zenbetro.export.fonts;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Captures the possible font-families utlized
 * in a document.
 *
 */
public class FontFamilies
{
    /**
     * Because this is a TreeMap, names iterate in sorted order, and a null name makes put or
     * getFontFamily throw NullPointerException.
     */
    protected Map fontFamilies = new TreeMap();

    public boolean put(String fontFamilyName, File file)
    {
        FontFamily fontFamily = (FontFamily)
            fontFamilies.get(fontFamilyName);
        if(fontFamily == null)
        {
            fontFamily = new FontFamily(fontFamilyName);
            fontFamilies.put(fontFamilyName, fontFamily);
        }
        return fontFamily.put(file);
    }

    public FontFamily getFontFamily(String fontFamilyName)
    {
        return (FontFamily) fontFamilies.get(fontFamilyName);
    }

    public Collection getAllFamilies()
    {
        return fontFamilies.values();
    }
    
    public Set getFontFamilyNames()
    {
        return fontFamilies.keySet();
    }

    public int getFontFamiliesNumber()
    {
        return fontFamilies.size();
    }

    public void clear()
    {
        fontFamilies.clear();
    }

}
