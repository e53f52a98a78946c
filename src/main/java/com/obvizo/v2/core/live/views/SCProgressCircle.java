/*
 * Draws a ring in the largest square that fits the padded area: a thick rim, a thin contour circle
 * on each edge of the rim and, while spinning, a round-capped 90° arc that moves with elapsed
 * time. initUI sets the colours and the stroke width, which also sets how far the bounds are
 * inset. spin starts a frame loop in which each onDraw advances the angle and posts the next
 * frame, until stopSpinning clears the flag.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring drawn around the live player button: a rim with a thin contour on each side,
 * and a bar turning around it while the live is playing.
 */
public class SCProgressCircle extends View {

	// Length of the turning bar, and its speed
	private static final float BAR_LENGTH_DEGREES = 90f;
	private static final float DEGREES_PER_SECOND = 230f;

	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mContourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mCircleBounds = new RectF();

	private int mBarWidth;
	private boolean mIsSpinning = false;
	private float mAngle = 0;
	private long mLastFrameTime;

	public SCProgressCircle(Context context) {
		super(context);
	}

	public SCProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SCProgressCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initUI(int rimColor, int contourColor, int barColor, int barWidth) {
		mBarWidth = barWidth;

		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setColor(rimColor);
		mRimPaint.setStrokeWidth(barWidth);

		mContourPaint.setStyle(Paint.Style.STROKE);
		mContourPaint.setColor(contourColor);
		// One pixel per dp, and never less than one pixel: density 3 gives 3 px, and density 0.75
		// gives 1 px.
		mContourPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));

		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setColor(barColor);
		mBarPaint.setStrokeWidth(barWidth);
		mBarPaint.setStrokeCap(Paint.Cap.ROUND);

		invalidate();
	}

	public boolean isSpinning() {
		return mIsSpinning;
	}

	public void spin() {
		mIsSpinning = true;
		// Restarting the clock here stops the first frame from adding the whole stopped time to
		// the angle. mAngle is kept, so the bar resumes where it stopped.
		mLastFrameTime = SystemClock.uptimeMillis();
		invalidate();
	}

	public void stopSpinning() {
		mIsSpinning = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float half = mBarWidth / 2f;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		// The bounds are inset by half the stroke so the stroke stays inside the view. For 200×120
		// px, no padding and width 10: size 120, left 40, bounds 45,5 to 155,115.
		mCircleBounds.set(left + half, top + half, left + size - half, top + size - half);

		canvas.drawArc(mCircleBounds, 360, 360, false, mRimPaint);

		// Contours on the outer and inner edges of the rim
		float radius = mCircleBounds.width() / 2f;
		canvas.drawCircle(mCircleBounds.centerX(), mCircleBounds.centerY(), radius + half, mContourPaint);
		canvas.drawCircle(mCircleBounds.centerX(), mCircleBounds.centerY(), Math.max(radius - half, 0), mContourPaint);

		if (mIsSpinning) {
			long now = SystemClock.uptimeMillis();
			// A 16 ms frame adds 16 × 230 / 1000 = 3.68°, and the modulo keeps the angle in
			// 0..360.
			mAngle = (mAngle + (now - mLastFrameTime) * DEGREES_PER_SECOND / 1000f) % 360f;
			mLastFrameTime = now;
			// drawArc counts from 3 o'clock, so the −90 puts angle 0 at the top.
			canvas.drawArc(mCircleBounds, mAngle - 90, BAR_LENGTH_DEGREES, false, mBarPaint);
			postInvalidateOnAnimation();
		}
	}
}
