package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.obvizo.v2.data.SettingsConstants;

/**
 * The horizontal twin of {@link SwipeRefreshLayout}, around a horizontal pager:
 * pulling the first page to the right calls {@link Callbacks#onRefresh()},
 * pulling the last page to the left calls {@link Callbacks#onLoadMore()}.
 */
public class HorizontalSwipeRefreshLayout extends AbstractSwipeRefreshLayout {

	private ProgressBar mRefreshIndicator;
	private ProgressBar mLoadMoreIndicator;

	private Callbacks mCallbacks;

	public HorizontalSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public HorizontalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs, false);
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
			LayoutParams refreshParams = new LayoutParams(size, size);
			refreshParams.addRule(ALIGN_PARENT_LEFT);
			refreshParams.addRule(CENTER_VERTICAL);
			addView(mRefreshIndicator, refreshParams);
			mLoadMoreIndicator = new ProgressBar(getContext());
			mLoadMoreIndicator.setIndeterminate(true);
			LayoutParams loadMoreParams = new LayoutParams(size, size);
			loadMoreParams.addRule(ALIGN_PARENT_RIGHT);
			loadMoreParams.addRule(CENTER_VERTICAL);
			addView(mLoadMoreIndicator, loadMoreParams);
		}
		mRefreshIndicator.setIndeterminateTintList(ColorStateList.valueOf(pullToRefreshColor));
		mLoadMoreIndicator.setIndeterminateTintList(ColorStateList.valueOf(loadMoreTextColor));
		updateIndicators(0);
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	/**
	 * @param pullDistance the distance the pager is being pulled right (> 0) or left (< 0), 0 if not
	 */
	@Override
	void updateIndicators(float pullDistance) {
		if (mRefreshIndicator == null) {
			return;
		}
		updateIndicator(mRefreshIndicator, isRefreshing(), Math.max(pullDistance, 0));
		updateIndicator(mLoadMoreIndicator, isLoadingMore(), Math.max(-pullDistance, 0));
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

	@Override
	boolean isIndicator(View child) {
		return child == mRefreshIndicator || child == mLoadMoreIndicator;
	}

	@Override
	boolean canRefresh() {
		return !canTargetScroll(-1);
	}

	@Override
	void notifyRefresh() {
		if (mCallbacks != null) {
			mCallbacks.onRefresh();
		}
	}

	@Override
	void notifyLoadMore() {
		if (mCallbacks != null) {
			mCallbacks.onLoadMore();
		}
	}

	public interface Callbacks {
		void onRefresh();

		void onLoadMore();
	}
}
