package app.util;

import android.content.Context;

/**
 * Plain string preferences kept between launches (saved user name, its history, the last searches).
 */
public final class PreferenceUtil {

    private static final String PREFERENCES_NAME = "user_preferences";

    private PreferenceUtil() {
    }

    /** The stored value, or null when the key was never set. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
