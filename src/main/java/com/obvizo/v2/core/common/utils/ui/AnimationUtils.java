/*
 * Plays a horizontal "shake" on a view to signal a failed action, built as one AnimationSet of
 * five 100 ms steps that start one after another. The steps move by +1, -2, +2, -2 and +1 times a
 * 40 dp distance, which sums to zero.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Class handling all animations
 */
public class AnimationUtils {
    /**
     * Make a translation animation of a view to simulate a fail
     *
     * @param view the view to make animate
     */
    public static void processErrorTranslateAnimationWithView(View view) {
        // The distance comes from convertDpToPixel, so it is rounded up to whole pixels; at
        // densityDpi 480, 40 dp gives 120 px.
        float densityFactor = UiUtils.convertDpToPixel(40, view.getContext());

        // Passing true makes every child use the set's interpolator.
        AnimationSet set = new AnimationSet(true);

        TranslateAnimation translation = new TranslateAnimation(0, densityFactor, 0, 0);
        translation.setDuration(100);
        set.addAnimation(translation);

        // Each later step waits for the previous 100 ms step through its start offset, so the
        // steps play in order and never overlap.
        translation = new TranslateAnimation(0, -2 * densityFactor, 0, 0);
        translation.setDuration(100);
        translation.setStartOffset(100);
        set.addAnimation(translation);

        translation = new TranslateAnimation(0, 2 * densityFactor, 0, 0);
        translation.setDuration(100);
        translation.setStartOffset(200);
        set.addAnimation(translation);

        translation = new TranslateAnimation(0, -2 * densityFactor, 0, 0);
        translation.setDuration(100);
        translation.setStartOffset(300);
        set.addAnimation(translation);

        translation = new TranslateAnimation(0, densityFactor, 0, 0);
        translation.setDuration(100);
        translation.setStartOffset(400);
        set.addAnimation(translation);

        // The whole shake lasts 500 ms.
        view.startAnimation(set);
    }
}
