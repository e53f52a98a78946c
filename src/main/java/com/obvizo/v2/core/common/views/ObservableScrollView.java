/*
 * Forwards each scroll to the callback with the previous and new vertical position, negative
 * positions clamped to 0. Half a second later it checks again whether the scroll has come to rest
 * at the top.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView telling its scrolls to an {@link ObservableWebView.OnScrollChangedCallback},
 * as the ObservableWebView does.
 */
public class ObservableScrollView extends ScrollView {

	private ObservableWebView.OnScrollChangedCallback mOnScrollChangedCallback;

	/**
	 * The last position reported; the delayed check compares it to learn that no scroll came
	 * after.
	 */
	protected int tmpY;

	public ObservableScrollView(final Context context) {
		super(context);
	}

	public ObservableScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(final int newX, final int newY, final int oldX, final int oldY) {
		super.onScrollChanged(newX, newY, oldX, oldY);
		if (mOnScrollChangedCallback != null) {
			// Over scroll can give a negative position; the callback never sees one.
			final int clampedY = (newY < 0) ? 0 : newY;
			mOnScrollChangedCallback.onScroll(oldY, clampedY);
			tmpY = clampedY;
			if (clampedY > 0) {
				// A fling may end at the top without a last call: tell it once settled
				final int y = clampedY;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Reports the top only if no later scroll changed tmpY and the view really
						// is at 0, e.g. a fling reported at 120 that settled at 0.
						if (y == tmpY && getScrollY() == 0 && mOnScrollChangedCallback != null) {
							mOnScrollChangedCallback.onScroll(y, getScrollY());
						}
					}
				}, 500);
			}
		}
	}

	public void setOnScrollChangedCallback(final ObservableWebView.OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}
}
