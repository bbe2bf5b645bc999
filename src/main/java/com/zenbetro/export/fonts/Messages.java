/*
 * Looks up localized strings for this package, loading the bundle on the first lookup through an
 * instance whose constructor fills the shared static locale and bundle fields.
 */
package com.zenbetro.export.fonts;

import com.zenbetro.utils.language.LanguageManager;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class which reads the proper locale specific messages for this package
 */
public class Messages {
  private static final String BUNDLE_NAME = "export";
  private static Locale locale;
  private static ResourceBundle RESOURCE_BUNDLE;


  public Messages() {
    locale = LanguageManager.getInstance().getSelectedLocale(BUNDLE_NAME, getClass().getClassLoader(), null, false);
    RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, locale);
  }

  public static String getString(String key) {
    // The instance is created only for its side effect of filling the static bundle.
    if ( RESOURCE_BUNDLE == null ) new Messages();
    try {
        return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
        // A missing key such as "X" returns "!X!", so gaps show in the UI instead of throwing.
        return "!" + key + "!";
    }
  }
}
