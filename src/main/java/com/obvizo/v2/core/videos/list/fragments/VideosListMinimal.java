/*
 * Shows a section's video items as a horizontal pager with an optional page indicator and a search
 * bar that slides in on fling. onCreateView builds the views, wires the swipe layout and pager
 * listeners, then asks DataManager for items. itemsRetrieved and itemsNotRetrieved update the
 * shared item list, adapter, indicator and refresh state. A pager tap opens a detail activity
 * picked by the section's detail template under request code 555, and onActivityResult moves the
 * pager to the page that activity returns. Mode and indicator visibility are kept in the
 * saved-state bundle across recreation.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SearchNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.MinimalListPagerIndicator;
import com.obvizo.v2.core.common.views.swiperefresh.HorizontalSwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.core.videos.list.adapters.VideosListMinimalAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideosListMinimal extends SearchNavbarListFragment implements HorizontalSwipeRefreshLayout.Callbacks
{
	private static final String TAG = VideosListMinimal.class.getSimpleName();

	private CustomViewPager videosList;
	private MinimalListPagerIndicator mPagerIndicator;
	private VideosListMinimalAdapter pagerAdapter;
	/**
	 * PICTURE is kept only when neither the section constructor nor a saved bundle supplies a
	 * mode.
	 */
	private CommonConstants.MinimalMode mMode = CommonConstants.MinimalMode.PICTURE;
	private HorizontalSwipeRefreshLayout mSwipeLayout;
	/**
	 * Set from section settings in the section constructor; otherwise false unless restored from a
	 * saved bundle.
	 */
	private boolean mShowPager;

	private int screenWidth;
	private int navBarHeight;

	/**
	 * Lets the show and hide animations run only when the bar actually changes state.
	 */
	private boolean mSearchBarIsShown;
	private static final String STATE_MODE = "videosListMinimalMode";
	private static final String STATE_SHOW_PAGER = "videosListMinimalShowPager";
	
	/**
	 * Leaves mMode at PICTURE and mShowPager false; onCreateView restores both when a saved bundle
	 * exists.
	 */
	public VideosListMinimal()
	{

	}

	public VideosListMinimal(String pSectionId, int pSubsectionIndex, CommonConstants.MinimalMode mode)
	{
		super(pSectionId, pSubsectionIndex);
		mMode = mode;
		mShowPager = Settings.getGbsettingsSectionsMinimalShowpager(pSectionId);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The pager layout is attached at once to the base fragment's content view, so the
		// findViewById calls below can reach its children.
		inflater.inflate(R.layout.pager_list_fragment, getContentView(), true);
		
		Resources res = getResources();
		if(mSearchEnabled){
			screenWidth = res.getDisplayMetrics().widthPixels;
			navBarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
			RelativeLayout mainContent = (RelativeLayout) view.findViewById(R.id.main_content);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, navBarHeight);
			// The search bar sits below the navbar plus any category header, which counts only
			// when subsections are enabled and there are more than one. For example, a 48 px
			// navbar with a 40 px circle band gives a top margin of 88 px.
			int searchBarMarginTop = navBarHeight;
			if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1){
				if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND){
					searchBarMarginTop += res.getDimensionPixelSize(R.dimen.circleband_height);
				}
				else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER){
					searchBarMarginTop += res.getDimensionPixelSize(R.dimen.category_pager_height);
				}
				else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN){
					searchBarMarginTop += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
				}
			}
			GBLog.d(TAG, "search margin top = " + searchBarMarginTop);
			params.setMargins(0, searchBarMarginTop, 0, 0);
			mainContent.addView(mSearchLL, params);
			// Added hidden; onFling reveals it and onPageSelected hides it again.
			mSearchLL.setVisibility(View.INVISIBLE);
		
		}
		
		mUnderNavbar.setVisibility(View.GONE);
		
		mSwipeLayout = (HorizontalSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		
		videosList = (CustomViewPager) view.findViewById(R.id.minimal_pager);
		mPagerIndicator = (MinimalListPagerIndicator) view.findViewById(R.id.custom_view_pager_indicator);
		// Saved values override those from the constructor, and they must be read before the
		// adapter is built, because the adapter receives mMode.
		if(savedInstanceState != null)
		{
			mMode = (CommonConstants.MinimalMode) savedInstanceState.getSerializable(STATE_MODE);
			mShowPager = savedInstanceState.getBoolean(STATE_SHOW_PAGER);
		}

		if(mShowPager)
		{
			mPagerIndicator.setVisibility(View.VISIBLE);
		}
		else
		{
			mPagerIndicator.setVisibility(View.INVISIBLE);
		}

		// The adapter and this fragment read the same list, getmItemsList(), so every change to it
		// below is followed by notifyDataSetChanged.
		pagerAdapter = new VideosListMinimalAdapter(mSectionId, this, mMode);
		videosList.setAdapter(pagerAdapter);
		videosList.setOnPagerListener(new CustomViewPager.OnPagerListener() {

			// Stays 0 until the first leftward fling, so an earlier layout call places the bar
			// from -navBarHeight to 0, above the visible area.
			private float searchBottom = 0;
			@Override
			public void onScroll(float x) {}

			@Override
			public void onPagerClick() {
			    
			    final Intent intent;
                // Template types without a matching branch fall back to the classic detail
                // activity.
                SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
                {
                    intent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
                }
                else if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
                {
                    intent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
                }
                else if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
                {
                    intent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
                }
                else
                {
                    intent = new Intent(getActivity(), VideoDetailClassicActivity.class);
                }
                
                
				// The detail screen receives the whole current list and the selected page, and
				// pageNumberReturn asks it to send a page back as the result code.
				intent.putParcelableArrayListExtra("items", getmItemsList());
				intent.putExtra("subsectionIndex", mSubsectionIndex);
				intent.putExtra("selectedItem", videosList.getCurrentItem());
				intent.putExtra("sectionIndex", mSectionId);
				intent.putExtra("pageNumberReturn", true);
				final Activity activity = getActivity();
				GBLog.w(TAG, activity.getClass().getName());
				// Started from the fragment, not the activity, so the result arrives in this
				// fragment's onActivityResult under code 555.
				VideosListMinimal.this.startActivityForResult(intent, 555);
				activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
			}

			@SuppressLint("NewApi")
			@Override
			public void onFling(float velocityX) {
				GBLog.i(TAG, "OnFlingViewPager");
				if(mSearchEnabled){
				    // The bar's lowest edge is two navbar heights plus any shown circle band or
				    // initialized dropdown; with a 48 px navbar and nothing else that is 96 px.
				    int maxBottom = navBarHeight*2;
                    if(mCircleBand.isShown()){
                        maxBottom += getResources().getDimensionPixelOffset(R.dimen.circleband_height);
                    }
                    if(mCategorieDropdown.hasBeenInitialized()){
                        maxBottom += getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
                    }
                    // A negative velocity, a leftward fling, shows the bar; any other velocity
                    // hides it if shown.
                    if(velocityX < 0){
                        searchBottom =  maxBottom;
                        if(!mSearchBarIsShown){
                            mSearchLL.setVisibility(View.VISIBLE);
                            mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_in_top_to_bottom_minimal_searchbar));
                            mSearchBarIsShown = true;
                        }
                        
                    }
                    else{
                        if(mSearchBarIsShown){
                            mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_out_bottom_to_top_minimal_searchbar));
                            mSearchBarIsShown = false;
                            mSearchLL.setVisibility(View.INVISIBLE);
                        }
                    }
				    // The bar is laid out directly, so its bottom edge is searchBottom and its
				    // height is navBarHeight.
				    mSearchLL.layout(0, (int) searchBottom-navBarHeight, screenWidth, (int) searchBottom);
				}
			}
		});

		videosList.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// The indicator is rebuilt from the list size on every page change, then its
				// selection is set.
				if(mShowPager) {
					mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
				}
				setCurrentSelection();
				if(mSearchEnabled && mSearchBarIsShown){
				    mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_out_bottom_to_top_minimal_searchbar));
                    mSearchBarIsShown = false;
                    mSearchLL.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}

		});

		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		return view;
	}

	/**
	 * Does nothing when the indicator is hidden.
	 */
	private void setCurrentSelection() {
		if(mShowPager){
			mPagerIndicator.setSelection(videosList.getCurrentItem());
		}
	}

	@Override
	public void itemsNotRetrieved() {
		// The adapter's gone-fishing state follows the deactivation flag, and loading more is
		// turned off while the app is deactivated.
		boolean isAppDeactivate = DataManager.instance().isAppDeactivate();
		pagerAdapter.setGoneFishing(isAppDeactivate);
		if(isAppDeactivate){
			mSwipeLayout.setLoadMoreEnabled(false);
		}
		pagerAdapter.notifyDataSetChanged();

		if(mShowPager){
			mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
			setCurrentSelection();
		}

		// At most one of the two loading states is cleared, with refreshing checked first.
		if(mSwipeLayout.isRefreshing()){
			mSwipeLayout.setRefreshing(false);
		}
		else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
		}
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer items) 
	{
		pagerAdapter.setGoneFishing(false);
		// Read before the list changes, so a load-more can return to the same page after the
		// adapter is notified.
		final int currentItemShown = videosList.getCurrentItem();
		if(mSwipeLayout.isRefreshing()){
			mSwipeLayout.setRefreshing(false);
		}
		else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
		}
		
		// A plain fetch replaces the list, while a load-more appends to it.
		if(!items.isLoadMore)
		{
			getmItemsList().clear();
		}
		
		nextPage = items.nextPage;
		// A null next page means no more data, so swipe load-more is turned off.
		mSwipeLayout.setLoadMoreEnabled(nextPage != null);
		getmItemsList().addAll(items.items);
		pagerAdapter.notifyDataSetChanged();

		if(mShowPager){
			mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
			setCurrentSelection();
		}

		// With an empty list the pager position is left alone; a fresh list jumps to page 0.
		if(!getmItemsList().isEmpty())
		{
			if(!items.isLoadMore)
			{
				videosList.setCurrentItem(0);
			}
			else
			{
				videosList.setCurrentItem(currentItemShown);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(STATE_MODE, mMode);
		outState.putBoolean(STATE_SHOW_PAGER, mShowPager);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GBLog.d(TAG, "request == "+requestCode + " result == "+resultCode);
		if (requestCode == 555) {
			// The result code is used as a page index. RESULT_OK (-1) and RESULT_CANCELED (0) are
			// ignored, so page 0 has to be sent as -555, which maps to 0. For example, a code of 3
			// moves the pager to page 3.
			if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
				videosList.setCurrentItem(resultCode == -555 ? 0 : resultCode);
			}
		}
	}
}
