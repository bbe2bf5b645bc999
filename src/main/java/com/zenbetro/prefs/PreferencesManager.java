package com.zenbetro.prefs;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The user's preferences of one part of the application, kept by java.util.prefs so that
 * they outlast the program.
 */
public class PreferencesManager
{
    private Preferences node;

    private PreferencesManager(Preferences node)
    {
        this.node = node;
    }

    /**
     * Returns the preferences stored under the given name, e.g. a class name.
     */
    public static PreferencesManager getPreferences(String name)
    {
        return new PreferencesManager(
                Preferences.userRoot().node(name.replace('.', '/')));
    }

    public String get(String key, String defaultValue)
    {
        return node.get(key, defaultValue);
    }

    public int getInt(String key, int defaultValue)
    {
        return node.getInt(key, defaultValue);
    }

    public void put(String key, String value)
    {
        node.put(key, value);
        flush();
    }

    public void putInt(String key, int value)
    {
        node.putInt(key, value);
        flush();
    }

    private void flush()
    {
        try
        {
            node.flush();
        }
        catch(BackingStoreException e)
        {
            e.printStackTrace();
        }
    }
}
