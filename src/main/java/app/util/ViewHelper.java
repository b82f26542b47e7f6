package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animations of a floating action menu: the main button turns, the option rows slide in and out.
 */
public class ViewHelper {
    private static final long DURATION = 200;

    /** Hides an option row before its first showIn. */
    public static void init(final View v) {
        v.setVisibility(View.GONE);
        v.setTranslationY(v.getHeight());
        v.setAlpha(0f);
    }

    /** Slides the row up into place while fading it in. */
    public static void showIn(final View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);
        v.setTranslationY(v.getHeight());
        v.animate()
                .setDuration(DURATION)
                .translationY(0)
                .alpha(1f)
                // drops showOut's listener, which would hide the row again
                .setListener(null)
                .start();
    }

    /** Slides the row down while fading it out, then hides it. */
    public static void showOut(final View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(1f);
        v.setTranslationY(0);
        v.animate()
                .setDuration(DURATION)
                .translationY(v.getHeight())
                .alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.GONE);
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }

    /** Turns the button by 135 degrees when the menu opens and back when it closes. */
    public static void rotateFab(final View v, boolean rotate) {
        v.animate()
                .setDuration(DURATION)
                .rotation(rotate ? 135f : 0f);
    }
}
