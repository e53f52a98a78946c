/*
 * Shows a section's articles in a ListView, loads them through DataManager and opens a detail
 * activity when a row is tapped. onCreateView inflates the shared list layout into the parent's
 * content view, wires the pull-to-refresh and load-more layout, then requests the first page. The
 * result comes back through itemsRetrieved or itemsNotRetrieved, which change the items list the
 * adapter is built on and use the views set in onCreateView. A native ad, delivered through
 * onAdExists, is stored as an article at mIndex in that same list, so each reload removes and
 * reinserts it. Click positions past the ad are shifted back by one so they match the id list sent
 * to the detail screen.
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
import com.obvizo.v2.core.articles.list.adapters.ArticlesListClassicUneAdapter;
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

public class ArticleListClassicUne extends SearchMulticatListFragment implements AdsManagerListener {

    private ListView              mArticlesList;
    protected FacebookNativeAdsManager bannerManager;
    /**
     * Article built from the latest native ad; null until the first ad arrives, and while set it
     * is kept inside getmItemsList().
     */
    private GBArticle                         mAd;
    /**
     * List index where the ad is inserted; it is 3 until an ad supplies its own. If the list holds
     * fewer than mIndex + 1 items the ad is appended instead, e.g. 2 items with mIndex 3 puts the
     * ad at index 2.
     */
    private int                               mIndex = 3;
    private ArticlesListClassicUneAdapter     mAdapter;
    
    
    private SwipeRefreshLayout mSwipeLayout;

    public ArticleListClassicUne() {
        super();
    }

    public ArticleListClassicUne(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        int top = 0;
        // The configured top margin is applied only without search; with search on the top padding
        // stays 0.
        if (!mSearchEnabled) {
            top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        }
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // The search bar stays hidden until the first non-load-more page arrives, when
        // itemsRetrieved shows it again.
        if (mSearchEnabled) {
            mSearchLL.setVisibility(View.GONE);
        }
        
        // The parent fragment must be a SimpleNavbarPagerFragment, otherwise this cast throws.
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

		// SwipeRefreshLayout
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(
				mSectionId,
				mCategoryTemplate,
				Settings.getGbsettingsNavbarPulltorefresh(),
				Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);

        mArticlesList = (ListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(mArticlesList);
        
        mArticlesList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mArticlesList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), top, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), bottom);
        
       
        // The adapter is built on getmItemsList(); the callbacks below change that list and then
        // call notifyDataSetChanged.
        mAdapter = new ArticlesListClassicUneAdapter(this, mSectionId, getmItemsList());
        mArticlesList.setAdapter(mAdapter);

        mArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Skip the header rows (search bar and first cell)
                if (mSearchEnabled) {
                    // For example, with search on, ListView row 2 becomes item 0. Header rows map
                    // below 0 and are dropped by the check that follows.
                    position -= 2;
                } else {
                    position -= 1;
                }

                if (position >= 0) {
                    SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

                    // The native ad is not part of the detail items
                    if (getmItemsList().contains(mAd)) {
                        // The ids list sent to the detail screen leaves out the ad. With the ad at
                        // index 3, a tap on position 5 becomes 4, the same item's place in ids.
                        if (position > getmItemsList().indexOf(mAd)) {
                            position--;
                        }

                    }

                    Intent i;
                    // Any template other than the three toolbar variants falls back to the classic
                    // detail activity.
                    if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
                        i = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
                    } else if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE){
                        i = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
                    }
                    else if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID){
                        i = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
                    }
                    else {
                        i = new Intent(getActivity(), ArticleDetailClassicActivity.class);
                    }

                    ArrayList<String> ids = new ArrayList<String>();
                    for (GBItem item : getmItemsList()) {
                        // Null entries and native ad entries are skipped, so the indices in ids
                        // match the adjusted position.
                        if(item != null && !item.getType().equals("facebooknativead"))
                            ids.add(item.getId());
                    }
                    i.putStringArrayListExtra("items", ids);
                    i.putExtra("subsectionIndex", mSubsectionIndex);
                    i.putExtra("selectedItem", position);
                    i.putExtra("sectionIndex", mSectionId);

                    Activity a = getActivity();
                    a.startActivity(i);
                    // The slide animation is used only when no interstitial is about to be shown.
                    if (!AdmobInterstitialTempManager.instance().willShowInterstitial())
                    	a.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            }
        });

        mArticlesList.setOnScrollListener(this);

        // Requests the first page; the answer arrives through itemsRetrieved or itemsNotRetrieved.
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

        // The first resume creates the ads manager with this fragment as listener; later resumes
        // only refresh it.
        if (bannerManager == null) {
            bannerManager = new FacebookNativeAdsManager(getActivity(), this);
        } else {
            bannerManager.refreshBanner(getActivity());
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
	    
        // Puts the article adapter back if processGoneFishing swapped in the gone-fishing adapter
        // earlier.
        if (mArticlesList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(mArticlesList, mAdapter);
        }
        // A pull-to-refresh replaces the list and a load-more appends to it. A plain reload
        // replaces the list unless the container is marked as load more.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
        }
        else
        {
	        if (!container.isLoadMore) {
	            getmItemsList().clear();
	        }
        }

		mNextPage = container.nextPage;
		// Load more stays enabled only while the server returned a next page.
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        
        getmItemsList().addAll(container.items);
        

        // Put the native ad back at its position
        if (mAd != null) {
            // Clearing or appending moves the ad out of place, so it is removed and reinserted.
            // For example, 20 items after a load more put the ad back at index 3.
            if (getmItemsList().contains(mAd)) {
                getmItemsList().remove(mAd);
            }
            if (getmItemsList().size() < mIndex + 1) {
                getmItemsList().add(mAd);
            } else {
                getmItemsList().add(mIndex, mAd);
            }
        }

        ((BaseAdapter)mArticlesList.getAdapter()).notifyDataSetChanged();

        // After a first page with search on, the search bar is shown again and the list's children
        // may take focus. When settings hide the bar, the list scrolls so row 1 sits at
        // getCategoryOffset, leaving the bar scrolled off above.
        if (!container.isLoadMore && mSearchEnabled) {
            mSearchLL.setVisibility(View.VISIBLE);
            mArticlesList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
            if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) {
                mArticlesList.setSelectionFromTop(1, getCategoryOffset());
            }
        }
    }
    
    
        @Override
    public void itemsNotRetrieved() {
	    // Stops whichever spinner was running, since the request has ended either way.
	    if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
	        mSwipeLayout.setLoadingMore(false);
        }
        
        // When the app is deactivated, load more is turned off and the list goes to the
        // gone-fishing state, which itemsRetrieved undoes on its next success.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mArticlesList);
        }
    }

    @Override
    public void onAdExists(GBNativeAd ad) {
        // The previous ad is removed first, so at most one ad article from this method sits in the
        // list.
        if (mAd != null && getmItemsList().contains(mAd)) {
            getmItemsList().remove(mAd);
        }

        // The ad's own index replaces the default and is reused by later reloads in
        // itemsRetrieved.
        mAd = GBArticle.createArticleFromNativeAd(ad);
        mIndex = ad.getIndex();

        if (getmItemsList().size() < mIndex + 1) {
            getmItemsList().add(mAd);
        } else {
            getmItemsList().add(mIndex, mAd);
        }

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onAdFailed() {
        //nothing to do
    }

    @Override
    public void onAdExists(View mABanner) {
        //nothing to do
    }


}
