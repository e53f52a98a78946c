package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that can be zoomed (pinch or double tap) and panned while zoomed.
 * The image is first fitted inside the view (zoom 1). Taps and long presses go to an {@link ImageTouchListener};
 * an OnTouchListener set on the view still receives the touches, after the zoom handling.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 3f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private float mCurrentZoom = MIN_ZOOM;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private ImageTouchListener mListener;
	private OnTouchListener mUserTouchListener;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mListener != null) {
					mListener.setOnClick();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mListener != null) {
					mListener.setOnLongPress();
				}
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = mCurrentZoom == MIN_ZOOM ? DOUBLE_TAP_ZOOM : MIN_ZOOM;
				zoomBy(target / mCurrentZoom, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mCurrentZoom > MIN_ZOOM) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					fixTranslation();
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
		super.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mScaleDetector.onTouchEvent(event);
				if (!mScaleDetector.isInProgress()) {
					mGestureDetector.onTouchEvent(event);
				}
				if (mCurrentZoom > MIN_ZOOM) {
					// Keep the touches while zoomed, so that the pager around does not page
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mUserTouchListener != null) {
					mUserTouchListener.onTouch(v, event);
				}
				return true;
			}
		});
	}

	public void setListener(ImageTouchListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mUserTouchListener = l;
	}

	/**
	 * @return the zoom of the image, 1 when it is fitted in the view
	 */
	public float getCurrentZoom() {
		return mCurrentZoom;
	}

	/**
	 * Fits the current image in the view again, unzoomed.
	 */
	public void refresh() {
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable drawable = getDrawable();
		if (mCurrentZoom == MIN_ZOOM || drawable == null) {
			return false;
		}
		mMatrix.getValues(mValues);
		float x = mValues[Matrix.MTRANS_X];
		float imageWidth = drawable.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
		if (imageWidth <= getWidth()) {
			return false;
		}
		return direction < 0 ? x < 0 : x + imageWidth > getWidth();
	}

	private void fitImage() {
		if (mMatrix == null) {
			// Called by the ImageView constructor, before this view is set up
			return;
		}
		Drawable drawable = getDrawable();
		mCurrentZoom = MIN_ZOOM;
		mMatrix.reset();
		if (drawable != null && getWidth() > 0 && getHeight() > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			float dw = drawable.getIntrinsicWidth();
			float dh = drawable.getIntrinsicHeight();
			float scale = Math.min(getWidth() / dw, getHeight() / dh);
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
		}
		setImageMatrix(mMatrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mCurrentZoom * factor));
		factor = newZoom / mCurrentZoom;
		mCurrentZoom = newZoom;
		if (mCurrentZoom == MIN_ZOOM) {
			fitImage();
			return;
		}
		mMatrix.postScale(factor, factor, focusX, focusY);
		fixTranslation();
		setImageMatrix(mMatrix);
	}

	/**
	 * Keeps the image on the view: centered on an axis where it is smaller than the view,
	 * with no empty border on an axis where it is larger.
	 */
	private void fixTranslation() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		mMatrix.getValues(mValues);
		float imageWidth = drawable.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
		float imageHeight = drawable.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y];
		float dx = fixAxis(mValues[Matrix.MTRANS_X], imageWidth, getWidth());
		float dy = fixAxis(mValues[Matrix.MTRANS_Y], imageHeight, getHeight());
		mMatrix.postTranslate(dx, dy);
	}

	private static float fixAxis(float trans, float imageSize, float viewSize) {
		if (imageSize <= viewSize) {
			return (viewSize - imageSize) / 2f - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans + imageSize < viewSize) {
			return viewSize - (trans + imageSize);
		}
		return 0;
	}

	public interface ImageTouchListener {
		void setOnLongPress();

		void setOnClick();
	}
}
