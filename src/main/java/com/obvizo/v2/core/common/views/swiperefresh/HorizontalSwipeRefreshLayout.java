package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.v2.data.SettingsConstants;

/**
 * The horizontal twin of {@link SwipeRefreshLayout}, around a horizontal pager:
 * pulling the first page to the right calls {@link Callbacks#onRefresh()},
 * pulling the last page to the left calls {@link Callbacks#onLoadMore()}.
 */
public class HorizontalSwipeRefreshLayout extends FrameLayout {

	// Part of the finger move applied to the indicator
	private static final float DRAG_RATE = .5f;
	// Distance (after DRAG_RATE) to pull for the refresh or the load more
	private static final int TRIGGER_DISTANCE_DP = 64;
	private static final int INDICATOR_SIZE_DP = 40;

	private View mTarget;
	private ProgressBar mRefreshIndicator;
	private ProgressBar mLoadMoreIndicator;

	private Callbacks mCallbacks;

	private boolean mRefreshing = false;
	private boolean mLoadingMore = false;
	private boolean mLoadMoreEnabled = false;

	private final int mTouchSlop;
	private final float mTriggerDistance;
	private float mInitialDownX;
	private float mInitialDownY;
	private float mInitialMotionX;
	private boolean mIsBeingDragged;
	private boolean mIsPullingRight;

	public HorizontalSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public HorizontalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}

	/**
	 * Sets the indicators up: the refresh one on the left, in the pull to refresh color,
	 * the load more one on the right, in the load more color.
	 */
	public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int pullToRefreshColor, int loadMoreTextColor) {
		if (mRefreshIndicator == null) {
			int size = (int) (INDICATOR_SIZE_DP * getResources().getDisplayMetrics().density);
			mRefreshIndicator = new ProgressBar(getContext());
			mRefreshIndicator.setIndeterminate(true);
			addView(mRefreshIndicator, new LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
			mLoadMoreIndicator = new ProgressBar(getContext());
			mLoadMoreIndicator.setIndeterminate(true);
			addView(mLoadMoreIndicator, new LayoutParams(size, size, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		}
		mRefreshIndicator.setIndeterminateTintList(ColorStateList.valueOf(pullToRefreshColor));
		mLoadMoreIndicator.setIndeterminateTintList(ColorStateList.valueOf(loadMoreTextColor));
		updateIndicators(0);
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		mLoadMoreEnabled = enabled;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		updateIndicators(0);
	}

	public boolean isLoadingMore() {
		return mLoadingMore;
	}

	public void setLoadingMore(boolean loadingMore) {
		mLoadingMore = loadingMore;
		updateIndicators(0);
	}

	/**
	 * @param pullDistance the distance the pager is being pulled right (> 0) or left (< 0), 0 if not
	 */
	private void updateIndicators(float pullDistance) {
		if (mRefreshIndicator == null) {
			return;
		}
		updateIndicator(mRefreshIndicator, mRefreshing, Math.max(pullDistance, 0));
		updateIndicator(mLoadMoreIndicator, mLoadingMore, Math.max(-pullDistance, 0));
	}

	private void updateIndicator(ProgressBar indicator, boolean running, float pullDistance) {
		if (running) {
			indicator.setVisibility(VISIBLE);
			indicator.setAlpha(1f);
		} else if (pullDistance > 0) {
			indicator.setVisibility(VISIBLE);
			indicator.setAlpha(Math.min(pullDistance / mTriggerDistance, 1f));
		} else {
			indicator.setVisibility(GONE);
		}
	}

	/**************************************************************/
	/* GESTURE                                                    */
	/**************************************************************/

	private void ensureTarget() {
		if (mTarget == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != mRefreshIndicator && child != mLoadMoreIndicator) {
					mTarget = child;
					break;
				}
			}
		}
	}

	/**
	 * Starts a pull when the finger went far enough horizontally, in a direction where the pager can't page.
	 */
	private void startDragIfNeeded(float x, float y) {
		float dx = x - mInitialDownX;
		if (mIsBeingDragged || mRefreshing || mLoadingMore || mTarget == null
				|| Math.abs(dx) <= mTouchSlop || Math.abs(dx) < Math.abs(y - mInitialDownY)) {
			return;
		}
		if (dx > 0 && !mTarget.canScrollHorizontally(-1)) {
			mIsBeingDragged = true;
			mIsPullingRight = true;
			mInitialMotionX = mInitialDownX + mTouchSlop;
		} else if (dx < 0 && mLoadMoreEnabled && !mTarget.canScrollHorizontally(1)) {
			mIsBeingDragged = true;
			mIsPullingRight = false;
			mInitialMotionX = mInitialDownX - mTouchSlop;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ensureTarget();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialDownX = ev.getX();
				mInitialDownY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfNeeded(ev.getX(), ev.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
			default:
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ensureTarget();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialDownX = ev.getX();
				mInitialDownY = ev.getY();
				mIsBeingDragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				startDragIfNeeded(ev.getX(), ev.getY());
				if (mIsBeingDragged) {
					updateIndicators(pullDistance(ev));
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					finishPull(pullDistance(ev));
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				updateIndicators(0);
				return true;
			default:
				return true;
		}
	}

	private float pullDistance(MotionEvent ev) {
		float distance = (ev.getX() - mInitialMotionX) * DRAG_RATE;
		return mIsPullingRight ? Math.max(distance, 0) : Math.min(distance, 0);
	}

	private void finishPull(float pullDistance) {
		if (pullDistance >= mTriggerDistance) {
			setRefreshing(true);
			if (mCallbacks != null) {
				mCallbacks.onRefresh();
			}
		} else if (-pullDistance >= mTriggerDistance) {
			setLoadingMore(true);
			if (mCallbacks != null) {
				mCallbacks.onLoadMore();
			}
		} else {
			updateIndicators(0);
		}
	}

	public interface Callbacks {
		void onRefresh();

		void onLoadMore();
	}
}
