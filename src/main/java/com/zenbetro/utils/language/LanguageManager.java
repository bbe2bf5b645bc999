package com.zenbetro.utils.language;

import java.awt.Component;
import java.util.Locale;

/**
 * Tells in which locale the application's resource bundles are shown.
 */
public class LanguageManager
{
    private static LanguageManager instance;

    public static synchronized LanguageManager getInstance()
    {
        if(instance == null)
            instance = new LanguageManager();
        return instance;
    }

    /**
     * Returns the locale to show the named bundle in: the user's default locale. No other
     * language is stored or asked for, so parent and ask change nothing.
     */
    public Locale getSelectedLocale(
            String bundleName,
            ClassLoader classLoader,
            Component parent,
            boolean ask)
    {
        return Locale.getDefault();
    }
}
