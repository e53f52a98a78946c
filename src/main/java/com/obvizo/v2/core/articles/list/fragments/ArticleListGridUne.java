/*
 * Shows a section's articles in a ListView backed by ArticlesListGridUneAdapter and splices one
 * native ad, wrapped as a GBArticle, into the shared items list. DataManager delivers pages
 * through itemsRetrieved or itemsNotRetrieved. These clear or append items, stop the swipe
 * layout's spinners and put the ad back at mIndex. The ad manager created in onResume reports an
 * ad through onAdExists, which can arrive before or after the items. A tap maps the list row to an
 * item index, allows for the ad's slot, and starts the detail activity chosen by the section's
 * settings, passing the ids of the items that are not ads.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.obvizo.v2.core.articles.list.adapters.ArticlesListGridUneAdapter;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.FacebookNativeAdsManager;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class ArticleListGridUne extends SearchMulticatListFragment
        implements VideosListGridUneAdapter.GridUneListener, AdsManagerListener {
    private static final String TAG = ArticleListGridUne.class.getSimpleName();
    private ArticlesListGridUneAdapter mAdapter;
    private ListView mArticlesList;
    private SwipeRefreshLayout mSwipeLayout;

    // The native ad
    private GBArticle mAd;
    /**
     * Slot where the ad is inserted. It is 3 until onAdExists replaces it with the index carried
     * by the ad itself, and itemsRetrieved reuses whichever value is current.
     */
    private int mIndex = 3;
    /**
     * Created on the first onResume and calls back onAdExists or onAdFailed on this fragment.
     */
    protected FacebookNativeAdsManager bannerManager;

    public ArticleListGridUne() {
        super();
    }

    public ArticleListGridUne(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reuse the same manager and only call refreshBanner.
        if (bannerManager == null) {
            bannerManager = new FacebookNativeAdsManager(getActivity(), this);
        } else {
            bannerManager.refreshBanner(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The list layout is inflated into the content view that the base class sets up, so
        // super.onCreateView must run first.
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        int margintop = 0;
        GBLog.i(TAG, "isRTL == " + Settings.getGbsettingsSectionsIsrtl(mSectionId));
        // With search enabled the top padding stays 0; otherwise the section's top margin becomes
        // the list's top padding.
        if (!mSearchEnabled) {
            margintop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        }
        int marginbottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // Navbar & swipe layout initialization
        mNavbar = (((SimpleNavbarPagerFragment) getParentFragment()).mNavbar);
        // The view just below the navbar is the search bar when search is enabled, else the first
        // cell. The parent fragment must be a SimpleNavbarPagerFragment, or the casts here throw
        // ClassCastException.
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
        // mNavbarDisparition is true only when the parent's navbar effect is HIDE.
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect ==
                SettingsConstants.NavbarEffect.HIDE ? true : false;

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate,
                Settings.getGbsettingsNavbarPulltorefresh(),
                Settings.getGbsettingsLoadmoreTextcolor());
        // This fragment receives the layout's refresh and load-more callbacks.
        mSwipeLayout.setCallbacks(this);

        // Create the articles list
        mArticlesList = (ListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(mArticlesList);
        mArticlesList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), margintop,
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true), marginbottom);
        mArticlesList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // A transparent color drawable removes visible dividers between rows.
        mArticlesList.setDivider(new ColorDrawable(0));

        // The adapter is built over getmItemsList(). itemsRetrieved and onAdExists edit that list
        // and then notify the adapter.
        mAdapter = new ArticlesListGridUneAdapter(this, mSectionId, getmItemsList());
        mArticlesList.setAdapter(mAdapter);

        // The search bar stays hidden until itemsRetrieved gets a result that is not a load-more.
        if (mSearchEnabled) mSearchLL.setVisibility(View.GONE);

        // Items onclick listener
        mArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are shifted back by 2 with search enabled and by 1 otherwise. For example,
                // without search, row 4 gives itemPosition 3 and calls onClickItem(4). With
                // search, row 0 gives -2 and calls onClickItem(-1), which onClickItem ignores.
                int itemPosition = mSearchEnabled ? position - 2 : position - 1;
                switch (itemPosition) {
                    case 1:
                        // this position opens no detail
                        break;
                    case 0:
                        onClickItem(0);
                        break;
                    default:
                        // Past itemPosition 1 the index is raised by one, so itemPosition 2 opens
                        // item 3.
                        onClickItem(itemPosition + 1);
                        return;
                }
            }
        });

        // Load more
        mArticlesList.setOnScrollListener(this);

        // Load content
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return v;
    }

    @Override
    public void onClickItem(int position) {
        // Negative positions open nothing.
        if (position >= 0) {
            Intent intent = null;

            SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

            GBLog.i(TAG, "type " + type.toString());
            // The ids list built below leaves out items typed "facebooknativead". A position past
            // mAd is lowered by one so it indexes that shorter list; for example, with mAd at
            // index 3, position 5 becomes 4.
            if (getmItemsList().contains(mAd) && position > getmItemsList().indexOf(mAd)) {
                position--;
            }

            // The section's detail template picks the activity, and any other type falls back to
            // ArticleDetailClassicActivity.
            if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
                intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
            } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
                intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
            } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
                intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
            } else {
                intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
            }

            ArrayList<String> ids = new ArrayList<>();

            for(GBItem item:getmItemsList()){
                if(!item.getType().equals("facebooknativead"))
                    ids.add(item.getId());
            }
            // The extras carry the ids in list order, the selected index into them, the subsection
            // index and the section id.
            intent.putStringArrayListExtra("items", ids);
            intent.putExtra("subsectionIndex", mSubsectionIndex);
            intent.putExtra("selectedItem", position);
            intent.putExtra("sectionIndex", mSectionId);

            Activity activity = getActivity();
            activity.startActivity(intent);

            // The slide transition is applied only when no interstitial is about to show.
            if (!AdmobInterstitialTempManager.instance().willShowInterstitial())
                activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // remove the gone fishing message if needed
        if (mArticlesList.getAdapter() instanceof GoneFishingAdapter) {
            // Swaps the gone-fishing placeholder back for the articles adapter.
            unlockFromGoneFishing(mArticlesList, mAdapter);
        }
        // update the swipe layout if needed
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!container.isLoadMore) {
            getmItemsList().clear();
        }
        mNextPage = container.nextPage;
        // Load more stays enabled only while the container gives a next page.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // link items to the adapter
        getmItemsList().addAll(container.items);
        // Ajout des div banner
        if (mAd != null) {
            // The ad is removed and reinserted so it keeps its slot after the list is cleared or
            // extended. With mIndex 3 and ten items it lands at index 3. With two items the size
            // is below 4, so it is appended at index 2.
            if (getmItemsList().contains(mAd))
                getmItemsList().remove(mAd);

            // first check if the items is big enough to receive an ad
            if (getmItemsList().size() < mIndex + 1) {
                getmItemsList().add(mAd);
            } else { // adding an ad to the items list
                getmItemsList().add(mIndex, mAd);
            }
        }
        // refresh the adapter
        ((BaseAdapter) mArticlesList.getAdapter()).notifyDataSetChanged();

        // display the search box
        if (!container.isLoadMore) {
            if (mSearchEnabled) {
                mSearchLL.setVisibility(View.VISIBLE);
                mArticlesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // set the list position to compensate for the first item gone under the hte
                // navbar because of the searchbar
                if (!(Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))) {
                    mArticlesList.setSelectionFromTop(1, getCategoryOffset());
                }
            }
        }
    }

    @Override
    public void itemsNotRetrieved() {
        // update the swipe layout if needed
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // Only a deactivated app shows the gone-fishing screen and turns off load more; other
        // failures just stop the spinners.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mArticlesList);
        }
    }

    /**
     * AdsManager interface
     **/
    @Override
    public void onAdExists(View v) {
    }

    /**
     * Any earlier ad is removed, and the new one is wrapped as a GBArticle and inserted at the
     * index the ad carries. If the list has fewer than index + 1 items it is appended instead; for
     * example, index 3 with 3 items appends at position 3. mAdapter is then notified, and the same
     * index is reused by later itemsRetrieved calls.
     */
    @Override
    public void onAdExists(GBNativeAd ad) {
        // removing the ads is it is already included
        if (mAd != null && (getmItemsList().contains(mAd)))
            getmItemsList().remove(mAd);
        // saving the ad to show it as an item
        mAd = GBArticle.createArticleFromNativeAd(ad);

        // the index of the ad to show in the list
        mIndex = ad.getIndex();

        // first check if the items is big enough to receive an ad
        if (getmItemsList().size() < mIndex + 1) {
            getmItemsList().add(mAd);
        } else { // adding an ad to the items list
            getmItemsList().add(mIndex, mAd);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdFailed() {
    }
}
