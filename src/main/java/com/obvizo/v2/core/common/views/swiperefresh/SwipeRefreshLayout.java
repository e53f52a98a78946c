package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
public class SwipeRefreshLayout extends AbstractSwipeRefreshLayout {

	private ProgressBar mRefreshIndicator;
	private LinearLayout mLoadMoreFooter;
	private int mIndicatorTop;

	private Callbacks mCallbacks;
	private HeaderListener mHeaderListener;

	private boolean mRefreshEnabled = true;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs, true);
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

	/**
	 * @param pullDistance the distance the view is being pulled down (> 0) or up (< 0), 0 if not
	 */
	@Override
	void updateIndicators(float pullDistance) {
		if (mRefreshIndicator == null) {
			return;
		}
		if (isRefreshing()) {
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

		if (isLoadingMore()) {
			mLoadMoreFooter.setVisibility(VISIBLE);
			mLoadMoreFooter.setAlpha(1f);
		} else if (pullDistance < 0) {
			mLoadMoreFooter.setVisibility(VISIBLE);
			mLoadMoreFooter.setAlpha(Math.min(-pullDistance / mTriggerDistance, 1f));
		} else {
			mLoadMoreFooter.setVisibility(GONE);
		}
	}

	@Override
	boolean isIndicator(View child) {
		return child == mRefreshIndicator || child == mLoadMoreFooter;
	}

	@Override
	boolean canRefresh() {
		return mRefreshEnabled && !canTargetScroll(-1)
				&& (mHeaderListener == null || mHeaderListener.isHeaderVisible());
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

	/**
	 * For the screens with a collapsing header: the pull to refresh only starts while the header is fully shown.
	 */
	public interface HeaderListener {
		boolean isHeaderVisible();
	}
}
