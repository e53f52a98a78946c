/*
 * Shows a section's Facebook items in a pull-to-refresh list topped by a page banner that shrinks
 * and fades as the list scrolls. onCreateView builds the swipe layout, pads the list by the banner
 * height, attaches the adapter and a scroll listener, then asks DataManager for items, which
 * answers through itemsRetrieved or itemsNotRetrieved. itemsRetrieved refills the shared item
 * list, numbers the item types, and sets up the banner, hiding it when no page info came back.
 * Scrolling feeds onListScroll, which turns the first row's offset into a scroll distance that
 * setAnimationScrollingList uses to resize the banner and to keep mVisible for isHeaderVisible.
 */
package com.obvizo.v2.core.facebook.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager.ItemsContainer;
import com.obvizo.v2.core.facebook.adapters.FacebookListCoverAdapter;
import com.obvizo.v2.core.facebook.views.FacebookListCoverPageInfosCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBFacebookPageinfo;
import com.obvizo.v2.models.GBItem;

import java.util.Map;

public class FacebookListCover extends SimpleNavbarListFragment implements SwipeRefreshLayout.Callbacks, SwipeRefreshLayout.HeaderListener {

	static final String TAG = FacebookListCover.class.getSimpleName();
	private ListView mFacebookListView;
	private SwipeRefreshLayout mSwipeLayout;
	private FacebookListCoverPageInfosCell mBannerFirstCell;
	/**
	 * Full banner height in pixels; used as the list's top padding and as the scroll distance over
	 * which the banner collapses.
	 */
	private int firstCellHeight;
	/** The adapter used for the cells */
	private FacebookListCoverAdapter mAdapter;
	/** Infos of the facebook page shown in the banner */
	private GBFacebookPageinfo mPageInfos;
	/** Mapping to show the fields according to the item type **/
	private Map<String, Integer> itemsTypes = new ArrayMap<String, Integer>(0);
	/**
	 * Last banner height applied, so the layout is only updated when the height really changes.
	 */
	private int mOldBottom;
	/**
	 * True only while the banner is at its full height; reported through isHeaderVisible.
	 */
	private boolean mVisible = true;

	public FacebookListCover() {}

	public FacebookListCover(String pmSectionId, int pSubsectionIndex) {
		super(pmSectionId, pSubsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_list_facebook_separated_fragment, getContentView(), true);
		mBannerFirstCell = (FacebookListCoverPageInfosCell) v.findViewById(R.id.facebook_list_new_photo_banner_first_cell);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		// The scroll listener measures the under-navbar and navbar offsets from this view's
		// bottom.
		mUnderNavBarRef = mFirstCell;
		mNavbarDisparition = mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

		// Init a swipe refresh layout with pull to refresh and load more capabilities
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		mSwipeLayout.setHeaderListener(this);

		// Retrieve the list view and reset it
		mFacebookListView = (ListView) v.findViewById(R.id.list);
		UiUtils.reinitListView(mFacebookListView);
		firstCellHeight = getResources().getDimensionPixelSize(R.dimen.facebook_cell_pageinfo_cover_h);
		mFacebookListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		
		// Move the layout under the navbar and leave room for the banner cell above the list
		mSwipeLayout.setPadding(0, -mNavbarHeight, 0, 0);
		// The top padding equals the banner height so the first row starts just below the banner;
		// initFirstCell replaces it when there is no page info.
		mFacebookListView.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), 
				firstCellHeight, 
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true), 
				marginBottom);
		mFacebookListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		mAdapter = new FacebookListCoverAdapter(this, getActivity(), mSectionId);
		mFacebookListView.setAdapter(mAdapter);
		mFacebookListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//indicate the user has moved on screen
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
					mUserScrolled = true;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// mUserScrolled is only set by a touch scroll, so scroll events before the user
				// touches the list leave the banner and navbar alone.
				if (mUserScrolled) {
					onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					// Calculate the delta to apply to the list to emulate the fact the navbar has moved
					if (!mUnderNavBarRef.isShown()) {
						setUnderNavbarMargin(-mUnderNavbarHeight);
						if (mNavbarDisparition)
							setNavbarMargin(0);
					} else {
						// Example: ref bottom 250 and navbar height 100 give refBottom 150, which
						// is clamped to an under-navbar height of 120; a negative value is clamped
						// to 0.
						int refBottom = mUnderNavBarRef.getBottom() - mNavbarHeight;
						int underNavBarBottom = refBottom > mUnderNavbarHeight ? mUnderNavbarHeight : refBottom;
						if (underNavBarBottom < 0)
							underNavBarBottom = 0;
						setUnderNavbarMargin(underNavBarBottom);
						// And apply the navbar animation if needed
						if (mNavbarDisparition) {
							int navBarBottom = refBottom < 0 ? 0 : refBottom;
							if (navBarBottom > mUnderNavbarHeight)
								navBarBottom = mUnderNavbarHeight;
							setNavbarMargin(navBarBottom);
							// Fraction of the under-navbar height still shown, e.g. 60 / 120 =
							// 0.5; the previous value is passed so the animation starts from the
							// last scale.
							float scaleY = Math.abs(navBarBottom) / (float)mUnderNavbarHeight;
							if (scaleY > 1)
								scaleY = 1;
							mNavbar.setAspectScaleAnim(mPreviousScaleY, scaleY);
							mPreviousScaleY = scaleY;
							mNavbar.checkNavBarLayout(refBottom);
						}
					}
				}
			}
		});
		// The answer arrives later through itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		return v;
	}

	/**
	 * A callback from DataManager to notify the items have been retrieved
	 * @param pData The ItemsContainer retrieved from the DataManager
	 */
	@Override
	public void itemsRetrieved(ItemsContainer pData) {
		GBLog.i(TAG, "itemsRetrieved ");
		unlockFromGoneFishing(mFacebookListView, mAdapter);
		// A refresh replaces the list, a load-more appends to it without clearing, and any other
		// load replaces it.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		} else if (mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);
		else
			getmItemsList().clear();
		nextPage = pData.nextPage;
		// Load more is only offered while the response carries a next page.
		mSwipeLayout.setLoadMoreEnabled(nextPage != null);
		getmItemsList().addAll(pData.items);
		setmPageInfos((GBFacebookPageinfo) pData.infos);
		//add types to the hash to decide which view is displayed
		getItemsTypes().clear();
		// Types are numbered from 1 in first-seen order: types A, B, A, C give A=1, B=2, C=3. The
		// map is rebuilt from the whole list, so earlier pages keep their numbers after an append.
		int nbType = 1;
		for(GBItem i : getmItemsList()) {
			String type = i.getType();
			if(!getItemsTypes().containsKey(type)) {
				getItemsTypes().put(type, nbType);
				nbType++;
			}
		}
		((BaseAdapter) mFacebookListView.getAdapter()).notifyDataSetChanged();
		// Runs after the page infos were stored above, so the banner reflects this response.
		initFirstCell();
	}

	/**
	 * Styles the banner from the section settings, then either fills it with the page's thumbnail
	 * and cover at full height, or hides it and gives the list ordinary padding.
	 */
	private void initFirstCell() {
		GBLog.i(TAG, "initFirstCell ");
		// Set shared data and call init
		final Typeface mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannerTextfontUrl(mSectionId));
		final int mTitleSize = Settings.getGbsettingsSectionsBannerTextfontSize(mSectionId);
		final int mTitleColor = Settings.getGbsettingsSectionsBannerTextfontColor(mSectionId);
		final Typeface categorieFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		int mCellBackgroundColor = Settings.getGbsettingsSectionsBannerBackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsBannerBackgroundopacity(mSectionId);
		// The background opacity setting is folded into the color itself.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		final boolean mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		mBannerFirstCell.initUI(mSectionId, 
				mTitleTypeface, mTitleSize, mTitleColor, 
				categorieFont, 
				mCellBackgroundColor, 
				mIsRtl);

		if(getmPageInfos() != null) {
			String facebookThumbUrl =  getmPageInfos().getThumbnail();
			String  facebookCoverUrl = getmPageInfos().getCover();
			mBannerFirstCell.refresh(getmPageInfos(), facebookThumbUrl, facebookCoverUrl);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBannerFirstCell.getLayoutParams();
			params.height = firstCellHeight;
			params.setMargins(0, 0, 0, 0);
			mBannerFirstCell.setLayoutParams(params);
		} else {
			// Without page info there is no banner space to reserve, so the top padding becomes
			// the section's top margin plus the navbar height.
			mFacebookListView.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), 
					Settings.getGbsettingsSectionsMarginTop(mSectionId, true)+mNavbarHeight, 
					Settings.getGbsettingsSectionsMarginRight(mSectionId, true), 
					Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));
			mBannerFirstCell.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * A callback from DataManager to notify the items has failed to be retrieved
	 */
	@Override
	public void itemsNotRetrieved() {
		// A failure still ends whichever spinner is running.
		if (mSwipeLayout.isRefreshing())
			mSwipeLayout.setRefreshing(false);
		else if (mSwipeLayout.isLoadingMore()) 
			mSwipeLayout.setLoadingMore(false);
		// If the app is deactivated, disable load more and show the gone fishing screen
		if (DataManager.instance().isAppDeactivate()) {
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mFacebookListView);
		}
	}

	public GBFacebookPageinfo getmPageInfos() {
		return mPageInfos;
	}

	public void setmPageInfos(GBFacebookPageinfo mPageInfos) {
		this.mPageInfos = mPageInfos;
	}

	public Map<String, Integer> getItemsTypes() {
		return itemsTypes;
	}

	/**
	 * The scroll distance is the first row's offset from its resting position. Example with a
	 * 300px banner: at index 0 the row rests at top 300 and gives 0; scrolled to top 250 it gives
	 * 50. Past index 0 the row's height is added, e.g. top -20 and height 200 give 520.
	 */
	public void onListScroll(AbsListView view,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		View c = mFacebookListView.getChildAt(0); //this is the first visible row
		if (c != null) {
			int scrollListY = -(c.getTop()) + (firstCellHeight);

			if (firstVisibleItem != 0)
				scrollListY = scrollListY + c.getHeight();
			GBLog.i(TAG, "scrollListY "+scrollListY);
			setAnimationScrollingList(scrollListY);
		}

	}

	/**
	 * Shrinks the banner to firstCellHeight minus scrollY and cross-fades it. Example with 300px:
	 * scrollY 60 gives height 240 and opacity 2 * 60 / 300 = 0.4, so the blur image gets 0.4 and
	 * the info container 0.6. From scrollY 150 on the opacity stays at 1. A distance of the full
	 * height or more, or missing page info, hides the banner.
	 */
	public void setAnimationScrollingList(int scrollY) {
		if(scrollY >= firstCellHeight || getmPageInfos() == null){
			mBannerFirstCell.setVisibility(View.INVISIBLE);
			mVisible = false;
		} else {
			mBannerFirstCell.setVisibility(View.VISIBLE);
		
		int bottom = -scrollY + firstCellHeight;
		
		// Skips the relayout when the height has not changed since the last call.
		if(bottom != mOldBottom){
			ViewGroup.LayoutParams params = mBannerFirstCell.getLayoutParams();
			params.height = bottom;
			mBannerFirstCell.setLayoutParams(params);
			float velocityOpacity = 2f;
			float opacity = (velocityOpacity * scrollY / firstCellHeight);
			if(opacity >1){
				opacity = 1f;
			}
			if(opacity < 0){
				opacity = 0f;
			}
			mBannerFirstCell.setAlphaBlurImage(opacity);
			Utils.setAlphaForAllApi(mBannerFirstCell.getInfoContainer(), 1- opacity);


			mOldBottom = bottom;
			// Only scrollY 0 gives exactly the full height, so any scroll marks the header as not
			// visible.
			mVisible  = params.height == firstCellHeight;
		}
		}

	
	}

	/**
	 * Tells the swipe layout's header listener whether the banner is fully expanded; false once it
	 * is hidden or partly collapsed.
	 */
	@Override
	public boolean isHeaderVisible() {
		return mVisible;
	}


}
