/*
 * Draws a still progress ring in the largest square that fits the padded area: a full background
 * circle, with an arc over it whose sweep is proportional to the stored progress. initUI sets both
 * colours and the shared stroke width, and refreshProgress clamps the value, stores it and
 * redraws.
 */
package com.obvizo.v2.core.loyalty.punch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring showing how far the punch card is filled: the background ring, and the filled part
 * drawn clockwise from the top.
 */
public class SCLoyaltyProgressCircle extends View {

	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mCircleBounds = new RectF();

	private int mBarWidth;
	private float mProgress = 0;

	public SCLoyaltyProgressCircle(Context context) {
		super(context);
	}

	public SCLoyaltyProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SCLoyaltyProgressCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initUI(int backgroundColor, int progressColor, int barWidth) {
		mBarWidth = barWidth;

		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setColor(backgroundColor);
		mBackgroundPaint.setStrokeWidth(barWidth);

		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setColor(progressColor);
		mProgressPaint.setStrokeWidth(barWidth);

		invalidate();
	}

	/**
	 * @param progress the filled part, from 0 to 1
	 */
	public void refreshProgress(float progress) {
		// Out-of-range values are clamped: 1.4 becomes 1 and −0.2 becomes 0.
		mProgress = Math.max(0f, Math.min(progress, 1f));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float half = mBarWidth / 2f;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		// The bounds are inset by half the stroke so the stroke is not cut at the view's edges.
		mCircleBounds.set(left + half, top + half, left + size - half, top + size - half);

		canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundPaint);
		// The arc starts at 12 o'clock and runs clockwise; progress 0.25 sweeps 90°, ending at 3
		// o'clock.
		canvas.drawArc(mCircleBounds, -90, 360 * mProgress, false, mProgressPaint);
	}
}
