/*
 * Shows a section's items as a scrolling list with pull-to-refresh and load-more, filled by
 * DataManager callbacks. onCreateView builds the list and wires the swipe layout and scroll events
 * to this fragment, then requests the first page. DataManager answers through itemsRetrieved or
 * itemsNotRetrieved. The adapter is built on the same getmItemsList() collection, so those
 * callbacks edit that list in place and then notify the adapter. Tapping a row opens a detail
 * activity with every item id and the tapped index.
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
import com.obvizo.v2.core.articles.list.adapters.ArticleListCheckerboardAdapter;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class ArticleListCheckerboard extends SearchMulticatListFragment
{
	private static final String TAG = ArticleListClassic.class.getSimpleName();
  
    
    /**
     * List, adapter and swipe wrapper are assigned in onCreateView; the callbacks read them and
     * assume that has already run.
     */
    private ListView mArticlesList;
    private ArticleListCheckerboardAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    

    
    /**
     * Android fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ArticleListCheckerboard()
    {
        super();
    }
    
    /**
     * Section id and subsection index go to the superclass, which uses them for data requests and
     * settings lookups.
     */
    public ArticleListCheckerboard(String pSectionId, int pSubsectionIndex)
    {
       	super(pSectionId, pSubsectionIndex);
       	GBLog.d(TAG, "page constructor " + pSubsectionIndex);
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The list layout is attached into the base content container, so lookups through v below
        // find the swipe layout and the list.
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
        
        //margins management
		int marginTop = 0;
		// Every margin stays zero, so the padding set below clears any padding on the list.
		int marginBottom = 0;
		int marginRight = 0;
		int marginLeft = 0;
		
		// When search is enabled, the margin top is 0 and setSelection is done with an offset of the category scrolling
		
		// mSearchLL has to be gone if the search is enabled. Otherwise, it will be displayed as soon as the fragment is instantiated.
		if (mSearchEnabled)
			mSearchLL.setVisibility(View.GONE);
			
        // The parent must be a SimpleNavbarPagerFragment, or these casts throw; the navbar and its
        // hide effect are read from it.
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        // The view just under the navbar is the search bar in search mode, otherwise the first
        // cell.
        mUnderNavBarRef = (mSearchEnabled) ? mSearchLL : mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
       	
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        // This fragment receives the refresh and load-more callbacks.
        mSwipeLayout.setCallbacks(this);
        
        mArticlesList = (ListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(mArticlesList);
        mArticlesList.setPadding(marginLeft, marginTop, marginRight, marginBottom);
        mArticlesList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The adapter shares the fragment's item list, so later changes need only
        // notifyDataSetChanged.
        mAdapter = new ArticleListCheckerboardAdapter(this, mSectionId, getmItemsList());
        mArticlesList.setAdapter(mAdapter);
        
        // OnItemClick overriding to start the Detail activity
        mArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	// Leading rows are skipped: two in search mode, one otherwise. With search on, row
            	// 2 maps to item 0; a header tap gives a negative index and is ignored.
            	int pos = (mSearchEnabled) ?  position - 2 : position - 1 ;
            	if (pos < 0) return;
            	
            	// Any detail template other than the three listed opens the classic detail
            	// activity.
            	SettingsConstants.TemplateType detailType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                Intent intent;
                if (detailType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
					intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
				else if (detailType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
					intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
				else if (detailType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
					intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
				else
					intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
                
                // The detail screen gets every loaded item id in list order, and selectedItem
                // indexes into this list.
                ArrayList<String> items = new ArrayList<String>();
                for (GBItem item : getmItemsList())
                	items.add(item.getId());
                
                intent.putStringArrayListExtra("items", items);
                intent.putExtra("subsectionIndex", mSubsectionIndex);
                intent.putExtra("selectedItem", pos);
                intent.putExtra("sectionIndex", mSectionId);
                
                Activity activity = getActivity();
                GBLog.w(TAG, activity.getClass().getName());
                activity.startActivity(intent);
                // if an interstitial is displayed the animation must not be visible
                if (!AdmobInterstitialTempManager.instance().willShowInterstitial())
                	activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        });
        
        // The fragment also handles the list's scroll events.
        mArticlesList.setOnScrollListener(this);
        
        // The first page is requested here; the result arrives later through itemsRetrieved or
        // itemsNotRetrieved.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
   	
        return v;
    }
    

    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onDestroyView()
    {
    	GBLog.d(TAG, "destroying view " + mSubsectionIndex);
    	super.onDestroyView();
    }
    

	/**
	 * Stops whichever progress indicator is running. When the app is deactivated, load-more is
	 * turned off and the list is handed to processGoneFishing; otherwise the empty-content display
	 * is updated.
	 */
	@Override
	public void itemsNotRetrieved()
	{
		if (mSwipeLayout.isRefreshing())
			mSwipeLayout.setRefreshing(false);
		else if (mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);
		
		// Potential app deactivation management
		if (DataManager.instance().isAppDeactivate())
		{
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mArticlesList);
		}
		else
			manageNoContentImageDisplay();			
	}
	
	
	/**
	 * A list that was swapped to a GoneFishingAdapter is given its real adapter back first. A
	 * pull-to-refresh replaces the items and a load-more appends them. Any other delivery replaces
	 * them unless the container is flagged as load-more.
	 */
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container)
	{
		GBLog.d(TAG, "retrieving items" + mSubsectionIndex);
		
		if (mArticlesList.getAdapter() instanceof GoneFishingAdapter)
			unlockFromGoneFishing(mArticlesList, mAdapter);
		
		if (mSwipeLayout.isRefreshing())
		{
			mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
		}
		else if (mSwipeLayout.isLoadingMore())
		{
			mSwipeLayout.setLoadingMore(false);
		}
		else		
		{
			// If it's not a pull to refresh, a load more or a infinite scroll, 
			// it's a category list refresh, so we delete the old items data.
			if (!container.isLoadMore)
				getmItemsList().clear();
		}
		
		// A null next page means there are no more pages, so load-more is turned off.
		mNextPage = container.nextPage;
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		
		getmItemsList().addAll(container.items);
		
		((BaseAdapter) mArticlesList.getAdapter()).notifyDataSetChanged();
		
		// Only a first page in search mode shows the search bar. If the settings hide it, the list
		// scrolls to row 1 with the category offset, which leaves the bar just above the visible
		// area.
		if (!container.isLoadMore && mSearchEnabled)
		{
			mSearchLL.setVisibility(View.VISIBLE);
			mArticlesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
				mArticlesList.setSelectionFromTop(1, getCategoryOffset());
		}
		
		// Runs after every delivery so the empty-content display matches the new item count.
		manageNoContentImageDisplay();
	}
	
}
