package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A ViewPager telling its {@link OnPagerListener} the taps on its pages and the vertical
 * scrolls and flings made over it (which the pager itself leaves aside).
 */
public class CustomViewPager extends ViewPager {

	private OnPagerListener mOnPagerListener;
	private GestureDetector mGestureDetector;

	public CustomViewPager(Context context) {
		super(context);
		init(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOnPagerListener != null) {
					mOnPagerListener.onPagerClick();
				}
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mOnPagerListener != null && Math.abs(distanceY) > Math.abs(distanceX)) {
					mOnPagerListener.onScroll(distanceY);
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (mOnPagerListener != null && e1 != null && Math.abs(velocityY) > Math.abs(velocityX)) {
					// Positive when the finger went up, negative when it went down
					mOnPagerListener.onFling(e1.getY() - e2.getY());
				}
				return false;
			}
		});
	}

	public void setOnPagerListener(OnPagerListener listener) {
		mOnPagerListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public interface OnPagerListener {
		void onPagerClick();

		void onScroll(float delta);

		void onFling(float delta);
	}
}
