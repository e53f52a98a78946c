/*
 * Shows a section's articles in one ListView through ArticlesListSlideshowAdapter, loading pages
 * from DataManager and mixing in one native ad entry. onCreateView wires the swipe layout, list,
 * adapter and tap handling, then requests items; DataManager answers through itemsRetrieved or
 * itemsNotRetrieved. The native ad comes from the FacebookNativeAdsManager created in onResume,
 * through onAdExists, and is kept in mAd with its slot in mIndex, so both callbacks can place it
 * whichever runs first. List taps are turned into an item index and handed to onClickItem, which
 * opens the detail activity chosen by the section's template.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListSlideshowAdapter;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.FacebookNativeAdsManager;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

/**
 * Both this fragment and its adapter share the list from getmItemsList(), so every change to it
 * must be followed by notifyDataSetChanged.
 */
public class ArticleListSlideshow extends SearchMulticatListFragment implements ArticleListSlideshowCell1.SlideshowListener, AdsManagerListener{

	private ArticlesListSlideshowAdapter mAdapter;
	private ListView mArticlesList;
	private SwipeRefreshLayout mSwipeLayout;
	protected FacebookNativeAdsManager bannerManager;
	/**
	 * Native ad wrapped as an article; null until the first onAdExists call.
	 */
	private GBArticle mAd;
    /**
     * Slot of the ad in the item list, 3 until an ad supplies its own index.
     */
    private int mIndex = 3;


	public ArticleListSlideshow() {
		// Required for reflection when new instance is created on recreation of fragment
		super();
	}
	
	/**
	 * ArticleListSlideshow constructor
	 * @param pSectionId
	 * @param pSubsectionIndex
	 */
	public ArticleListSlideshow(String pSectionId, int pSubsectionIndex){
		super(pSectionId, pSubsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both margins stay 0 here, so the padding below only resets the list's top and bottom
		// padding.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		int marginTop = 0;
		int marginBottom = 0;

		// Inflate the "list" layout
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		removeSearchViewMargin();

		// Assumes the parent is a SimpleNavbarPagerFragment; the cast fails for any other parent.
		mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
		// The row the navbar tracks is the search bar when search is on, otherwise the first cell.
		mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
		mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		
		mArticlesList = (ListView) v.findViewById(R.id.list);
		UiUtils.reinitListView(mArticlesList);
		
		mArticlesList.setPadding(0, marginTop, 0, marginBottom);
		
		// The adapter receives the same list object that itemsRetrieved and onAdExists later
		// change in place.
		mAdapter = new ArticlesListSlideshowAdapter(this, mSectionId, getmItemsList());
		mArticlesList.setAdapter(mAdapter);

		// The search bar stays hidden until the first non-load-more page arrives in
		// itemsRetrieved.
		if (mSearchEnabled) mSearchLL.setVisibility(View.GONE);

		mArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				// Taps are ignored while the app is deactivated.
				if (!DataManager.instance().isAppDeactivate()) {
					// Removes the rows ahead of the items (two with search, one without), then
					// adds getCountSlideShow() - 1; for example with search off, row 3 and a count
					// of 5 give 3 - 1 + 5 - 1 = 6.
					int i = mSearchEnabled ? position - 2 : position - 1;
					onClickItem(i+mAdapter.getCountSlideShow()-1);
				}
			}});
        mArticlesList.setOnScrollListener(this);

		// The final argument is passed as true; the result comes back asynchronously through
		// itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    @Override
    public void onResume() {
        super.onResume();
        // The ads manager is created once and asked for a fresh banner on each later resume.
        if (bannerManager == null)
            bannerManager = new FacebookNativeAdsManager(getActivity(), this);
        else
            bannerManager.refreshBanner(getActivity());
    }

	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {

		
		// Test if coming from gone fishing and update the ui if required
		if(mArticlesList.getAdapter() instanceof GoneFishingAdapter){
			// If itemsNotRetrieved had swapped in the gone-fishing adapter, the real adapter is
			// restored before items are added.
			unlockFromGoneFishing(mArticlesList, mAdapter);
		}
		
		
		// A pull-to-refresh replaces the list, a load-more appends, and any other delivery
		// replaces the list unless the container is marked as load-more.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else {
			if(!container.isLoadMore) getmItemsList().clear();
		}

		// Updating lazy loading flag
		mNextPage = container.nextPage;
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

		getmItemsList().addAll(container.items);

        // The ad is removed and inserted again so it keeps its slot after the list was cleared or
        // grew; with mIndex 3, a list of 2 items gets the ad appended at index 2, while a list of
        // 10 gets it at index 3.
        if (mAd != null) {
            if (getmItemsList().contains(mAd))
                getmItemsList().remove(mAd);
            if (getmItemsList().size() < mIndex + 1) {
                getmItemsList().add(mAd);
            } else {
                getmItemsList().add(mIndex, mAd);
            }
        }
        ((BaseAdapter) mArticlesList.getAdapter()).notifyDataSetChanged();

		if (!container.isLoadMore && mSearchEnabled) {
			mSearchLL.setVisibility(View.VISIBLE);


			// Setting the descendant focus for the listView
			mArticlesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

			// When the section's settings keep the search bar hidden, the list starts at row 1,
			// placed getCategoryOffset() pixels from the top.
			if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) mArticlesList.setSelectionFromTop(1, getCategoryOffset());
		}
	}

	@Override
	public void itemsNotRetrieved() {
		// Stops whichever spinner is running so the layout does not stay in a loading state.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}


        // Deactivate the listview and show the goneFishing header
        if (DataManager.instance().isAppDeactivate()) {
            // Load-more is turned off so no further page is requested while the gone-fishing view
            // is shown.
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mArticlesList);
        }
	}

    @Override
    public void onClickItem(int position) {
        // Negative indexes, which come from taps on rows ahead of the items, open nothing.
        if (position >= 0) {

            // Retrieve template type
            SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

            // Fix index selected Item if there are ads
            if (getmItemsList().contains(mAd) && position > getmItemsList().indexOf(mAd)) {
                // Positions after the ad are reduced by one so they count only the entries that go
                // into the id list below.
                position--;
            }

            // Create relevant intent depending on template type
            Intent i;
            if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
                i = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
            } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
                i = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
            } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
                i = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
            } else {
                i = new Intent(getActivity(), ArticleDetailClassicActivity.class);
            }


            // The detail screen receives the ids of every non-ad item, with the selected index
            // into that list.
            ArrayList<String> ids = new ArrayList<String>();
            for (GBItem item : getmItemsList())
                if (!item.getType().equals("facebooknativead"))
                    ids.add(item.getId());

            i.putStringArrayListExtra("items", ids);
            i.putExtra("subsectionIndex", mSubsectionIndex);
            i.putExtra("selectedItem", position);
            i.putExtra("sectionIndex", mSectionId);
            Activity a = getActivity();
            a.startActivity(i);

            // The slide transition is skipped when an interstitial is about to be shown.
            if (!AdmobInterstitialTempManager.instance().willShowInterstitial())
                a.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
	}

	@Override
	public void onAdExists(View v) {
		
	}

    @Override
    public void onAdExists(GBNativeAd ad) {
            // Any earlier ad entry is removed first, so only one ad entry is in the list at a
            // time.
            if (mAd != null && getmItemsList().contains(mAd)) {
                getmItemsList().remove(mAd);
            }
            mAd = GBArticle.createArticleFromNativeAd(ad);
            // The ad's own index replaces the default slot and is reused by later itemsRetrieved
            // calls.
            mIndex = ad.getIndex();
            // If the list is shorter than the slot, the ad is appended instead, which avoids an
            // out-of-range insert.
            if (getmItemsList().size() < mIndex + 1) {
                getmItemsList().add(mAd);
            } else {
                getmItemsList().add(mIndex, mAd);
            }
            mAdapter.notifyDataSetChanged();
    }

	@Override
	public void onAdFailed() {
		
	}
}
