/*
 * Base list fragment that lives inside a parent SimpleNavbarPagerFragment and keeps the parent's
 * navbar area in step with list scrolling. The section id and subsection index travel in the
 * arguments bundle and are read back by recoverBundle, which also derives the category template.
 * onCreateView inflates the root, takes the parent's under-navbar view and sizes it to the navbar
 * height plus any category header and sorting tab heights. While the user scrolls, onScroll
 * follows a fake first cell to shrink the under-navbar and, when mNavbarDisparition is set, to
 * slide and scale the navbar. Refresh and load more request items from DataManager with this
 * fragment as listener.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

/**
 * The simple multicat list fragment.</br>
 * Works with a listview and an adapter.</br>
 * Includes a fake cell in order to handle the UnderNavbar. 
 * Includes also a Swipe to refresh with "Load more" functionality.
 */
public abstract class SimpleMulticatListFragment extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener {

	/**************************************************************/
	/* MEMBERS                                                    */
	/**************************************************************/

	// Bundle bound members
	protected String mSectionId = null;
	/**
	 * -1 when no subsection index was stored in the arguments.
	 */
	protected int mSubsectionIndex = -1;
	/**
	 * Stays NONE unless subsections are enabled and the section has more than one.
	 */
	protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;

	// UI and cells
	protected View mRootView;
	/**
	 * Exposed through getContentView; the search subclass registers its keyboard layout listener
	 * on it.
	 */
	private ViewGroup mContentView;
	protected View mFirstCell;
	/**
	 * Owned by the parent pager fragment; this fragment only changes its layout height.
	 */
	public View mUnderNavbar;
	protected CommonNavbar mNavbar;
	protected int mNavbarHeight;
	protected int mUnderNavbarHeight;
	/**
	 * Height of the category header plus the sorting tab when present, excluding the navbar.
	 */
	protected int mCircleHeight = 0;
	/**
	 * When true, scrolling also moves and scales mNavbar, which must then be set via setNavbar.
	 */
	protected boolean mNavbarDisparition;
	protected View mUnderNavBarRef;
	protected ImageView mNoContentImage;

	//Scroll management
	protected boolean mUserScrolled;
	/**
	 * Start value of the next navbar scale animation, stored after each scroll step.
	 */
	protected float mPreviousScaleY = 1;

	// "Load more" management
	protected String mNextPage;
	protected String mSortingName;
	protected GoneFishingAdapter mGoneFishingAdapter;

	/**
	 * Recreated in each onCreate; manageNoContentImageDisplay decides visibility from its size.
	 */
	ArrayList<GBItem> mItemsList;

	/**************************************************************/
	/* CONSTRUCTORS                                               */
	/**************************************************************/

	public SimpleMulticatListFragment() {
		// Arguments are still null here on a fresh instance, so recoverBundle leaves the defaults.
		recoverBundle(getArguments());
	}

	public SimpleMulticatListFragment(final String pSectionId, final int pSubsectionIndex) {
		// Reuses existing arguments so values already stored are kept.
		final Bundle args = createOrGetBundle();
		args.putString("sectionId", pSectionId);
		args.putInt("subsection_index", pSubsectionIndex);
		mCategoryTemplate = (Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) > 1) ? Settings
				.getGbsettingsSectionsCategoriesTemplate(pSectionId) : SettingsConstants.CategoryTemplate.NONE;
		setArguments(args);
	}
	
	protected void recoverBundle(final Bundle b) {
		if (b != null) {
			mSectionId = b.getString("sectionId");
			// Defaults to -1 when the key is absent.
			mSubsectionIndex = b.getInt("subsection_index", -1);

			mCategoryTemplate = (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) ? Settings
					.getGbsettingsSectionsCategoriesTemplate(mSectionId) : SettingsConstants.CategoryTemplate.NONE;
		}
	}
	
	public Bundle createOrGetBundle() {
		Bundle arguments = getArguments();
		if (arguments == null) {
			arguments = new Bundle();
		}
		return arguments;
	}

	/**************************************************************/
	/* FRAGMENT LIFECYCLE                                         */
	/**************************************************************/

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Restores the section fields before super.onCreate so they are set for the rest of the
		// lifecycle.
		recoverBundle(getArguments());
		// Initialize the items list
		mItemsList = new ArrayList<GBItem>();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// Inflate root view
		mRootView = inflater.inflate(R.layout.root_multicat_fragment, null, false);

		//Set the content view
		mContentView = (ViewGroup) mRootView.findViewById(R.id.multicat_page_root);
		//Set the no content image
		mNoContentImage = (ImageView) mRootView.findViewById(R.id.no_content_image);
		mNoContentImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsNocontentimageImageurl(mSectionId)));

		// Fake first cell used as the UnderNavbar reference
		mFirstCell = new View(mRootView.getContext());

		mUnderNavBarRef = mFirstCell;

		// The parent fragment must be a SimpleNavbarPagerFragment; any other parent fails this
		// cast.
		SimpleNavbarPagerFragment parent = ((SimpleNavbarPagerFragment) getParentFragment());
		mUnderNavbar = parent.mUnderNavbar;
		mGoneFishingAdapter = new GoneFishingAdapter(getActivity(), mSectionId);
		mNavbarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		
		// The height must be computed before it is applied to the under-navbar.
		computeUnderNavbarHeight();
		setUnderNavbarHeight();
		
		return mRootView;
	}

	/**************************************************************/
	/* METHODS                                                    */
	/**************************************************************/

	@Override
	public void onRefresh() {
		StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		// Logs the refresh event, then reloads items for the section and subsection.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
	}

	@Override
	public void onLoadMore() {
		// Requests the page after mNextPage, keeping the current sorting.
		DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false);
	}
	
	public ArrayList<GBItem> getmItemsList(){
		return mItemsList;
	}

	protected ViewGroup getContentView() {
		return mContentView;
	}

	protected void processGoneFishing(final ListView list) {
		// Swaps in the placeholder adapter and drops the cached items.
		list.setAdapter(mGoneFishingAdapter);
		DataManager.instance().clearItemsCache();
	}

	protected void unlockFromGoneFishing(final ListView list, final BaseAdapter adapter) {
		// Saves the first visible position and its pixel offset before swapping adapters. For
		// example, position 5 at top -30 is restored with setSelectionFromTop(5, -30). Position 0
		// is not restored, so the list then starts at the top.
		final int index = list.getFirstVisiblePosition();
		final View v = list.getChildAt(0);
		final int top = (v == null) ? 0 : v.getTop();
		list.setAdapter(adapter);
		if (index != 0) {
			list.setSelectionFromTop(index, top);
		}
	}
	
	protected void manageNoContentImageDisplay(){
		if(getmItemsList().size() == 0){
			mNoContentImage.setVisibility(View.VISIBLE);
		}
		else{
			mNoContentImage.setVisibility(View.GONE);
		}
	}

	public View getFirstCell() {
		return mFirstCell;
	}

	protected void computeUnderNavbarHeight() {
		// Reset first so repeated calls do not accumulate heights.
		mCircleHeight = 0;
		//compute category band height if present
		if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND)
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circleband_height);

		else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER)
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.category_pager_height);

		else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN)
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);

		// The sorting tab height is added only when more than one sorting target is enabled. For
		// example, navbar 56 + band 80 + tab 40 gives mUnderNavbarHeight 176.
		if (Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1)
			mCircleHeight += getResources().getDimensionPixelOffset(R.dimen.sorting_tab_height);

		mUnderNavbarHeight = mNavbarHeight + mCircleHeight;
		
	}

	protected void setUnderNavbarHeight() {
		// mUnderNavbar must carry RelativeLayout params.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
		params.height = mUnderNavbarHeight;
		mUnderNavbar.setLayoutParams(params);
	}

	protected void setUnderNavbarMargin(int navbarBottom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
		// Clamps to 0..mUnderNavbarHeight, so the -mUnderNavbarHeight passed by onScroll collapses
		// the view to 0.
		if (navbarBottom < 0)
			navbarBottom = 0;
		else if (navbarBottom > mUnderNavbarHeight)
			navbarBottom = mUnderNavbarHeight;
		
		params.height = navbarBottom;
		mUnderNavbar.setLayoutParams(params);
	}

	protected void setNavbarMargin(final int margin) {
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
		// A margin of 0 puts the navbar fully above its slot at -mNavbarHeight; a margin equal to
		// mNavbarHeight puts it fully in place at 0.
		params.topMargin = margin - mNavbarHeight;
		mNavbar.setLayoutParams(params);
	}

	/**************************************************************/
	/* LISTENERS                                                  */
	/**************************************************************/

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
			mUserScrolled = true;
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		// when scrolling update UnderNavbar and navbar margin
		if (mUserScrolled) {
			// Reference cell scrolled off screen: collapse the under-navbar and push the navbar
			// out.
			if (!mUnderNavBarRef.isShown()) {
				setUnderNavbarMargin(-mUnderNavbarHeight);
				if (mNavbarDisparition)
					setNavbarMargin(0);
			} else {
				// Clamped to 0..mUnderNavbarHeight so the under-navbar follows the reference
				// cell's bottom edge.
				final int refBottom = mUnderNavBarRef.getBottom();
				int underNavBarBottom = refBottom;
				if (underNavBarBottom > mUnderNavbarHeight)
					underNavBarBottom = mUnderNavbarHeight;
				if (underNavBarBottom < 0)
					underNavBarBottom = 0;

				setUnderNavbarMargin(underNavBarBottom);
				if (mNavbarDisparition) {
					// The navbar reacts only to the part of the reference bottom below the
					// category band. With navbar 56 and band 80, refBottom 108 gives 28 and scale
					// 0.5, while refBottom 150 clamps to 56 and scale 1.
					int navBarBottom = refBottom - mCircleHeight;
					if (navBarBottom < 0)
						navBarBottom = 0;
					if (navBarBottom > mNavbarHeight)
						navBarBottom = mNavbarHeight;

					setNavbarMargin(navBarBottom);

					float scaleY = Math.abs((float) navBarBottom) / mNavbarHeight;
					if (scaleY > 1)
						scaleY = 1;

					// scale the navbar
					mNavbar.setAspectScaleAnim(mPreviousScaleY, scaleY);

					mPreviousScaleY = scaleY;
					mNavbar.checkNavBarLayout(refBottom);
				}
			}
		}
	}
	/**
	 * Must be called before scrolling when mNavbarDisparition is set, because onScroll then uses
	 * mNavbar.
	 */
	public void setNavbar(CommonNavbar mNavbar) {
	
		this.mNavbar = mNavbar;
	}
}
