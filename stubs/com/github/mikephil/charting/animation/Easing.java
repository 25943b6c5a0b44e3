// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x), written for this build: the
// library is not served by any registry. It has only the classes and members this app calls.
package com.github.mikephil.charting.animation;

/** Easing curves for chart animations; the stand-in charts do not animate, they only accept one. */
public class Easing {

    /** Maps animation progress 0..1 to eased progress 0..1. */
    public interface EasingFunction {
        float getInterpolation(float input);
    }

    /** Quadratic ease in the first half, ease out in the second. */
    public static final EasingFunction EaseInOutQuad = input -> {
        if (input < 0.5f) {
            return 2f * input * input;
        }
        return -1f + (4f - 2f * input) * input;
    };
}
