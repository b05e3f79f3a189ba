/*
 * Looks up localized strings in the "strings" resource bundle for the default locale, which is
 * loaded on the first lookup and kept for later calls.
 */
package se.ralnora.shadowtree.lanes.controlled;

import java.util.Locale;
import java.util.ResourceBundle;

public class Translator {
	private static ResourceBundle bundle = null;
	
	public static String getString(String key) {
		checkBundle();
		
		try {
			key = bundle.getString(key);
		} catch (Exception e) {
			// Missing translation: fall back to the key itself
		}
		return key;
	}

	/**
	 * A key with no translation parses the key text itself, so this throws NumberFormatException
	 * unless the key is numeric.
	 */
	public static long getLong(String key) {
		return Long.parseLong(getString(key));
	}
	
	public static int getInt(String key) {
		return Integer.parseInt(getString(key));
	}
	
	private static void checkBundle() {
		if (bundle == null)
		{
			ClassLoader loader = Translator.class.getClassLoader();
			Locale locale = Locale.getDefault();
			bundle = ResourceBundle.getBundle("strings", locale, loader);
		}
	}
}
