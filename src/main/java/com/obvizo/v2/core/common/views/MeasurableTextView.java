/*
 * Measures like a TextView, then reports the new height to its listener with the view's id, once
 * per height change.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView telling its listener the height it was measured at, so that a view
 * beside it can take the same height.
 */
public class MeasurableTextView extends TextView {

	private OnMesureListener mOnMesureListener;
	/**
	 * -1 is never a measured height, so the first measure is always reported.
	 */
	private int mLastMeasuredHeight = -1;

	public MeasurableTextView(Context context) {
		super(context);
	}

	public MeasurableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasurableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnMesureListener(OnMesureListener listener) {
		mOnMesureListener = listener;
		// Resetting and asking for a layout makes the new listener receive the current height too.
		mLastMeasuredHeight = -1;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		if (mOnMesureListener != null && height != mLastMeasuredHeight) {
			mLastMeasuredHeight = height;
			mOnMesureListener.onMesuredHeight(height, getId());
		}
	}

	public interface OnMesureListener {
		/**
		 * The id lets one listener serve several of these views.
		 */
		void onMesuredHeight(int height, int id);
	}
}
