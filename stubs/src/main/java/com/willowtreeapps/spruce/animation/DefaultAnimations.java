// Stand-in for Spruce (com.willowtreeapps.spruce, not served by any registry), written for this
// project: the ready-made animators the app hands to Spruce.SpruceBuilder.animateWith.
package com.willowtreeapps.spruce.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class DefaultAnimations {
    /** Scales the view down from 110 % to its size. */
    public static Animator shrinkAnimator(View view, long duration) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.1f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.1f, 1f))
                .setDuration(duration);
    }
}
