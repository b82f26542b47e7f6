/*
 * Loads font files from the app's assets through a synchronized lookup that keeps each Typeface in
 * a static map keyed by asset path.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's assets (e.g. "fonts/Roboto-Regular.ttf"), each loaded once.
 */
public final class FontUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontUtils() {
    }

    /**
     * The lock guards the plain HashMap; the context is used only on the first request for a path.
     */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
