/*
 * Clips the image drawing to a rounded rectangle the size of the view; with radius 0 it draws as a
 * plain ImageView.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundedCornersImageView extends ImageView {

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	private float mCornerRadius = 0;

	public RoundedCornersImageView(Context context) {
		super(context);
	}

	public RoundedCornersImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedCornersImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param cornerRadius the radius of the corners, in pixels (0 for square corners)
	 */
	public void setCornerRadius(float cornerRadius) {
		// Negative radii become 0, which turns the clipping off.
		mCornerRadius = Math.max(cornerRadius, 0);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCornerRadius == 0) {
			super.onDraw(canvas);
			return;
		}
		// The path is rebuilt on each draw, so it follows size changes.
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		// Saving and restoring keeps the clip from applying to anything drawn on this canvas after
		// the image.
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
