package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The pull gesture of {@link SwipeRefreshLayout} (vertical) and {@link HorizontalSwipeRefreshLayout} (horizontal):
 * pulling the view forward (down / right) where it can't scroll back starts a refresh,
 * pulling it back (up / left) where it can't scroll further starts a load more.
 * The subclasses show the indicators and call their callbacks.
 */
abstract class AbstractSwipeRefreshLayout extends RelativeLayout {

	// Part of the finger move applied to the indicator
	private static final float DRAG_RATE = .5f;
	// Distance (after DRAG_RATE) to pull for the refresh or the load more
	private static final int TRIGGER_DISTANCE_DP = 64;
	static final int INDICATOR_SIZE_DP = 40;

	private final boolean mVertical;
	private View mTarget;

	private boolean mRefreshing = false;
	private boolean mLoadingMore = false;
	private boolean mLoadMoreEnabled = false;

	private final int mTouchSlop;
	final float mTriggerDistance;
	private float mInitialDownX;
	private float mInitialDownY;
	private float mInitialMotion;
	private boolean mIsBeingDragged;
	private boolean mIsPullingForward;

	AbstractSwipeRefreshLayout(Context context, AttributeSet attrs, boolean vertical) {
		super(context, attrs);
		mVertical = vertical;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density;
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
	 * @param pullDistance the distance the view is being pulled forward (> 0) or back (< 0), 0 if not
	 */
	abstract void updateIndicators(float pullDistance);

	/** @return whether the child is one of the indicators (not the view pulled) */
	abstract boolean isIndicator(View child);

	/** @return whether a pull forward may start a refresh */
	abstract boolean canRefresh();

	abstract void notifyRefresh();

	abstract void notifyLoadMore();

	/**************************************************************/
	/* GESTURE                                                    */
	/**************************************************************/

	private void ensureTarget() {
		if (mTarget == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (!isIndicator(child)) {
					mTarget = child;
					break;
				}
			}
		}
	}

	/**
	 * @param direction negative to check scrolling back (up / left), positive forward (down / right)
	 */
	boolean canTargetScroll(int direction) {
		return mVertical ? mTarget.canScrollVertically(direction) : mTarget.canScrollHorizontally(direction);
	}

	private boolean canLoadMore() {
		return mLoadMoreEnabled && !canTargetScroll(1);
	}

	/**
	 * Starts a pull when the finger went far enough along the axis, in a direction where the view can't scroll.
	 */
	private void startDragIfNeeded(float x, float y) {
		float along = mVertical ? y - mInitialDownY : x - mInitialDownX;
		float across = mVertical ? x - mInitialDownX : y - mInitialDownY;
		if (mIsBeingDragged || mRefreshing || mLoadingMore || mTarget == null
				|| Math.abs(along) <= mTouchSlop || Math.abs(along) < Math.abs(across)) {
			return;
		}
		float initialDown = mVertical ? mInitialDownY : mInitialDownX;
		if (along > 0 && canRefresh()) {
			mIsBeingDragged = true;
			mIsPullingForward = true;
			mInitialMotion = initialDown + mTouchSlop;
		} else if (along < 0 && canLoadMore()) {
			mIsBeingDragged = true;
			mIsPullingForward = false;
			mInitialMotion = initialDown - mTouchSlop;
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
		float distance = ((mVertical ? ev.getY() : ev.getX()) - mInitialMotion) * DRAG_RATE;
		return mIsPullingForward ? Math.max(distance, 0) : Math.min(distance, 0);
	}

	private void finishPull(float pullDistance) {
		if (pullDistance >= mTriggerDistance) {
			setRefreshing(true);
			notifyRefresh();
		} else if (-pullDistance >= mTriggerDistance) {
			setLoadingMore(true);
			notifyLoadMore();
		} else {
			updateIndicators(0);
		}
	}
}
