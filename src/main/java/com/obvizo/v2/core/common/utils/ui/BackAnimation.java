package com.obvizo.v2.core.common.utils.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Brings a view's height back to a target height (e.g. the about header, stretched by an over scroll).
 * With down, the view grows from 0 to the target height instead.
 */
public class BackAnimation extends Animation {

    private final View mView;
    private final int mTargetHeight;
    private final int mOriginalHeight;

    public BackAnimation(View view, int targetHeight, boolean down) {
        mView = view;
        mTargetHeight = targetHeight;
        mOriginalHeight = down ? 0 : view.getHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        mView.getLayoutParams().height = (int) (mOriginalHeight + (mTargetHeight - mOriginalHeight) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
