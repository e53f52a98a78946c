package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Layout around a vertically scrolling view (list, grid...) adding:
 * - "pull to refresh": pulling the view down while it is at its top calls {@link Callbacks#onRefresh()};
 * - "load more": pulling it up while it is at its bottom calls {@link Callbacks#onLoadMore()}.
 * The owner ends them with {@link #setRefreshing(boolean)} / {@link #setLoadingMore(boolean)}.
 */
public class SwipeRefreshLayout extends RelativeLayout {

	// Part of the finger move applied to the indicator
	private static final float DRAG_RATE = .5f;
	// Distance (after DRAG_RATE) to pull for the refresh or the load more
	private static final int TRIGGER_DISTANCE_DP = 64;
	private static final int INDICATOR_SIZE_DP = 40;

	private View mTarget;
	private ProgressBar mRefreshIndicator;
	private LinearLayout mLoadMoreFooter;
	private int mIndicatorTop;

	private Callbacks mCallbacks;
	private HeaderListener mHeaderListener;

	private boolean mRefreshing = false;
	private boolean mLoadingMore = false;
	private boolean mRefreshEnabled = true;
	private boolean mLoadMoreEnabled = false;

	private final int mTouchSlop;
	private final float mTriggerDistance;
	private float mInitialDownX;
	private float mInitialDownY;
	private float mInitialMotionY;
	private boolean mIsBeingDragged;
	private boolean mIsPullingDown;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}

	/**
	 * Sets the indicators up: the refresh one shows under the navbar (and the categories band of the section),
	 * in the pull to refresh color; the load more one at the bottom, with a text in the load more color.
	 */
	public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int pullToRefreshColor, int loadMoreTextColor) {
		mIndicatorTop = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		if (categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
			mIndicatorTop += getResources().getDimensionPixelOffset(R.dimen.circleband_height);
		} else if (categoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
			mIndicatorTop += getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
		} else if (categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
			mIndicatorTop += getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
		}

		if (mRefreshIndicator == null) {
			int size = (int) (INDICATOR_SIZE_DP * getResources().getDisplayMetrics().density);
			mRefreshIndicator = new ProgressBar(getContext());
			mRefreshIndicator.setIndeterminate(true);
			LayoutParams indicatorParams = new LayoutParams(size, size);
			indicatorParams.addRule(CENTER_HORIZONTAL);
			addView(mRefreshIndicator, indicatorParams);

			mLoadMoreFooter = new LinearLayout(getContext());
			mLoadMoreFooter.setOrientation(LinearLayout.HORIZONTAL);
			mLoadMoreFooter.setGravity(Gravity.CENTER);
			int padding = size / 4;
			mLoadMoreFooter.setPadding(padding, padding, padding, padding);
			ProgressBar footerProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
			footerProgress.setIndeterminate(true);
			mLoadMoreFooter.addView(footerProgress);
			TextView footerText = new TextView(getContext());
			footerText.setText(Languages.getPullToRefreshLoading());
			footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			footerText.setPadding(padding, 0, 0, 0);
			mLoadMoreFooter.addView(footerText);
			LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			footerParams.addRule(ALIGN_PARENT_BOTTOM);
			addView(mLoadMoreFooter, footerParams);
		}
		mRefreshIndicator.setIndeterminateTintList(ColorStateList.valueOf(pullToRefreshColor));
		((ProgressBar) mLoadMoreFooter.getChildAt(0)).setIndeterminateTintList(ColorStateList.valueOf(loadMoreTextColor));
		((TextView) mLoadMoreFooter.getChildAt(1)).setTextColor(loadMoreTextColor);
		updateIndicators(0);
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	public void setHeaderListener(HeaderListener headerListener) {
		mHeaderListener = headerListener;
	}

	public void setRefreshEnabled(boolean enabled) {
		mRefreshEnabled = enabled;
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
	 * @param pullDistance the distance the view is being pulled down (> 0) or up (< 0), 0 if not
	 */
	private void updateIndicators(float pullDistance) {
		if (mRefreshIndicator == null) {
			return;
		}
		if (mRefreshing) {
			mRefreshIndicator.setVisibility(VISIBLE);
			mRefreshIndicator.setAlpha(1f);
			mRefreshIndicator.setTranslationY(mIndicatorTop + mTriggerDistance / 2);
		} else if (pullDistance > 0) {
			float progress = Math.min(pullDistance / mTriggerDistance, 1f);
			mRefreshIndicator.setVisibility(VISIBLE);
			mRefreshIndicator.setAlpha(progress);
			mRefreshIndicator.setTranslationY(mIndicatorTop - mRefreshIndicator.getLayoutParams().height + progress * (mTriggerDistance / 2 + mRefreshIndicator.getLayoutParams().height));
		} else {
			mRefreshIndicator.setVisibility(GONE);
		}

		if (mLoadingMore) {
			mLoadMoreFooter.setVisibility(VISIBLE);
			mLoadMoreFooter.setAlpha(1f);
		} else if (pullDistance < 0) {
			mLoadMoreFooter.setVisibility(VISIBLE);
			mLoadMoreFooter.setAlpha(Math.min(-pullDistance / mTriggerDistance, 1f));
		} else {
			mLoadMoreFooter.setVisibility(GONE);
		}
	}

	/**************************************************************/
	/* GESTURE                                                    */
	/**************************************************************/

	private void ensureTarget() {
		if (mTarget == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != mRefreshIndicator && child != mLoadMoreFooter) {
					mTarget = child;
					break;
				}
			}
		}
	}

	private boolean canRefresh() {
		return mRefreshEnabled && !mTarget.canScrollVertically(-1)
				&& (mHeaderListener == null || mHeaderListener.isHeaderVisible());
	}

	private boolean canLoadMore() {
		return mLoadMoreEnabled && !mTarget.canScrollVertically(1);
	}

	/**
	 * Starts a pull when the finger went far enough vertically, in a direction where the view can't scroll.
	 */
	private void startDragIfNeeded(float x, float y) {
		float dy = y - mInitialDownY;
		if (mIsBeingDragged || mRefreshing || mLoadingMore || mTarget == null
				|| Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(x - mInitialDownX)) {
			return;
		}
		if (dy > 0 && canRefresh()) {
			mIsBeingDragged = true;
			mIsPullingDown = true;
			mInitialMotionY = mInitialDownY + mTouchSlop;
		} else if (dy < 0 && canLoadMore()) {
			mIsBeingDragged = true;
			mIsPullingDown = false;
			mInitialMotionY = mInitialDownY - mTouchSlop;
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
		float distance = (ev.getY() - mInitialMotionY) * DRAG_RATE;
		return mIsPullingDown ? Math.max(distance, 0) : Math.min(distance, 0);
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

	/**
	 * For the screens with a collapsing header: the pull to refresh only starts while the header is fully shown.
	 */
	public interface HeaderListener {
		boolean isHeaderVisible();
	}
}
