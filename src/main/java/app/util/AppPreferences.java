package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide typed preferences (flags such as "logout" and "save_user_name", the current screen,
 * the service settings). Initialised once by MyApplication before any activity starts.
 */
public final class AppPreferences {

    private static AppPreferences instance;

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppPreferences(context);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /** Stores a Boolean as such and anything else as its text. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /** A key never set gives false or null, by the type asked for. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        Object value;
        if (type == Boolean.class) {
            value = preferences.getBoolean(key, false);
        } else {
            value = preferences.getString(key, null);
        }
        return (T) value;
    }
}
