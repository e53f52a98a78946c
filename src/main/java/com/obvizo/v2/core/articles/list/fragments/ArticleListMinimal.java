/*
 * Shows a section's articles as horizontal pages in a custom view pager instead of a list, filled
 * by asynchronous callbacks from the data manager. onCreateView inflates the pager layout, places
 * the search bar by hand under the navbar and any category header, wires the swipe layout, adapter
 * and listeners, then asks DataManager for the first page of items. itemsRetrieved and
 * itemsNotRetrieved then update the shared item list, the adapter, the page indicator and the
 * refresh spinners. A tap on a page opens a detail activity with request code 555, and
 * onActivityResult moves the pager to the page the detail screen reports back.
 */
package com.obvizo.v2.core.articles.list.fragments;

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
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListMinimalAdapter;
import com.obvizo.v2.core.common.fragments.SearchNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.MinimalListPagerIndicator;
import com.obvizo.v2.core.common.views.swiperefresh.HorizontalSwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

/**
 * Registers itself as the swipe layout's callbacks in onCreateView, and receives item results from
 * DataManager through the superclass callbacks overridden below.
 */
public class ArticleListMinimal extends SearchNavbarListFragment implements HorizontalSwipeRefreshLayout.Callbacks {
    private static final String TAG = ArticleListMinimal.class.getSimpleName();

    /**
     * Falls back to PICTURE when the no-argument constructor is used; saved state can replace it
     * before the adapter is built.
     */
    private CommonConstants.MinimalMode mMode = CommonConstants.MinimalMode.PICTURE;
    private CustomViewPager articlesList;
    private HorizontalSwipeRefreshLayout mSwipeLayout;
    private ArticlesListMinimalAdapter pagerAdapter;
    /**
     * Controls whether the page indicator is visible and refreshed. It comes from section settings
     * in the three-argument constructor and from the bundle on recreation, and is false otherwise.
     */
    private boolean mShowPager;
    /**
     * Records whether the fling-driven search bar is showing, so that show and hide animations run
     * only on an actual change of state.
     */
    private boolean mSearchBarIsShown;
    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreateView.
     */
    private static final String STATE_MODE = "articleListMinimalMode";
    private static final String STATE_SHOW_PAGER = "articleListMinimalShowPager";

    // View pager
    private MinimalListPagerIndicator mPagerIndicator;
    /**
     * Set only when search is enabled, and read only inside onFling under the same check.
     */
    private int navBarHeight;
    private int screenWidth;

    /**
     * Android recreates fragments through this constructor, so the mode and pager flag stay at
     * their defaults until onCreateView reads the saved bundle.
     */
    public ArticleListMinimal() {
        super();
    }

    public ArticleListMinimal(String pSectionId, int pSubsectionIndex, CommonConstants.MinimalMode mode) {
        super(pSectionId, pSubsectionIndex);
        mMode = mode;
        mShowPager = Settings.getGbsettingsSectionsMinimalShowpager(pSectionId);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Attaches the pager layout into the content view supplied by the superclass, not into the
        // returned root.
        inflater.inflate(R.layout.pager_list_fragment, getContentView(), true);
        Resources res = getResources();

        // the searchbox needs to be added this trick because we don't use a listview
        if (mSearchEnabled) {
            screenWidth = res.getDisplayMetrics().widthPixels;
            navBarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);

            RelativeLayout mainContent = (RelativeLayout) v.findViewById(R.id.main_content);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, navBarHeight);
            // The search bar sits below the navbar plus at most one category header. For example,
            // a 56 px navbar with a 40 px circle band gives a top margin of 96 px.
            int searchBarMarginTop = navBarHeight;
            // The header space is added only when subsections are enabled and there are more than
            // one. With zero or one subsection, or any other template, the margin stays at the
            // navbar height.
            if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings
                    .getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) { // add the space for the category pager
                if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                    searchBarMarginTop += res.getDimensionPixelSize(R.dimen.circleband_height);
                } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
                    searchBarMarginTop += res.getDimensionPixelSize(R.dimen.category_pager_height);
                } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
                    searchBarMarginTop += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
                }
            }
            GBLog.d(TAG, "search margin top = " + searchBarMarginTop);

            params.setMargins(0, searchBarMarginTop, 0, 0);
            mainContent.addView(mSearchLL, params);
            // Added hidden. Only a fling in onFling reveals it.
            mSearchLL.setVisibility(View.INVISIBLE);
        }

        // Hide the view under the navbar
        mUnderNavbar.setVisibility(View.GONE);

        // Setup swipelayout
        mSwipeLayout = (HorizontalSwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings
                .getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        // Create the articles list
        articlesList = (CustomViewPager) v.findViewById(R.id.minimal_pager);
        mPagerIndicator = (MinimalListPagerIndicator) v.findViewById(R.id.custom_view_pager_indicator);
        // The restored mode has to be read before the adapter is created, because the adapter
        // receives mMode at construction.
        if (savedInstanceState != null) {
            mMode = (CommonConstants.MinimalMode) savedInstanceState.getSerializable(STATE_MODE);
            mShowPager = savedInstanceState.getBoolean(STATE_SHOW_PAGER);
        }
        if (mShowPager) {
            mPagerIndicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the indicator keeps its layout space when hidden.
            mPagerIndicator.setVisibility(View.INVISIBLE);
        }
        pagerAdapter = new ArticlesListMinimalAdapter(mSectionId, ArticleListMinimal.this, mMode);
        articlesList.setAdapter(pagerAdapter);

        articlesList.setOnPagerListener(new CustomViewPager.OnPagerListener() {
            // Holds the last computed bottom edge of the search bar across flings. It stays 0
            // until the first fling with a negative delta, so an earlier hide lays the bar out at
            // top minus navBarHeight and bottom 0.
            private float searchBottom;

            @Override
            public void onPagerClick() {
                // The fragment may be detached when the click arrives; getActivity() is null then
                // and nothing happens.
                if (getActivity() != null) {
                    Intent intent;
                    SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

                    if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
                        intent = new Intent(ArticleListMinimal.this.getActivity(), ArticleDetailToolbarUpActivity
                                .class);
                    } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
                        intent = new Intent(ArticleListMinimal.this.getActivity(), ArticleDetailToolbarSwipeActivity
                                .class);
                    } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
                        intent = new Intent(ArticleListMinimal.this.getActivity(), ArticleDetailToolbarAndroidActivity
                                .class);
                    } else {
                        intent = new Intent(ArticleListMinimal.this.getActivity(), ArticleDetailClassicActivity.class);
                    }

                    // Passes every loaded item id in pager order, so the detail screen can page
                    // through the same sequence starting at the current pager position.
                    int nbItems = getmItemsList().size();
                    ArrayList<String> ids = new ArrayList<>(nbItems);
                    for (int j = 0; j < nbItems; j++) {
                        ids.add(getmItemsList().get(j).getId());
                    }
                    intent.putStringArrayListExtra("items", ids);
                    intent.putExtra("subsectionIndex", mSubsectionIndex);
                    intent.putExtra("selectedItem", articlesList.getCurrentItem());
                    intent.putExtra("sectionIndex", mSectionId);
                    intent.putExtra("pageNumberReturn", true);


                    Activity activity = getActivity();
                    // Non-null here because the null check above guards the whole block.
                    GBLog.w(TAG, activity.getClass().getName());

                    // Request code 555 is the value onActivityResult matches to restore the pager
                    // position.
                    startActivityForResult(intent, 555);

                    // The custom slide transition is applied only when no interstitial is about to
                    // be shown.
                    if (!AdmobInterstitialTempManager.instance().willShowInterstitial())
                        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            }

            @Override
            public void onScroll(float delta) {
            }

            @Override
            public void onFling(float delta) {
                GBLog.i(TAG, "OnFlingViewPager");
                if (mSearchEnabled) {
                    // The bottom edge equals navbar, then header, then the search bar's own
                    // navbar-sized height. Example: a 56 px navbar with a 40 px circle band gives
                    // 152, so the bar is laid out from 96 to 152, which matches the margin set in
                    // onCreateView. Only the first visible header among circle band, dropdown and
                    // pager is counted.
                    int maxBottom = navBarHeight * 2;

                    if (mCircleBand.isShown()) {
                        maxBottom += getResources().getDimensionPixelOffset(R.dimen.circleband_height);
                    } else if (mCategorieDropdown.hasBeenInitialized()) {
                        maxBottom += getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
                    } else if (mCategoryPagerIndicator.isShown()) {
                        maxBottom += getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
                    }
                    // A negative delta shows the bar and updates searchBottom. Zero or a positive
                    // delta hides it and keeps the previous searchBottom.
                    if (delta < 0) {
                        searchBottom = maxBottom;
                        if (!mSearchBarIsShown) {
                            mSearchLL.setVisibility(View.VISIBLE);
                            mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim
                                    .swipe_in_top_to_bottom_minimal_searchbar));
                            mSearchBarIsShown = true;
                        }
                    } else {
                        if (mSearchBarIsShown) {
                            mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim
                                    .swipe_out_bottom_to_top_minimal_searchbar));
                            mSearchBarIsShown = false;
                            // Visibility is set after the hide animation starts, so the animation
                            // still runs on the view.
                            mSearchLL.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Sets the bar's bounds directly on every fling while search is enabled,
                    // whether it is being shown or hidden.
                    mSearchLL.layout(0, (int) searchBottom - navBarHeight, screenWidth, (int) searchBottom);
                }
            }
        });

        articlesList.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Refreshes the indicator's page count before marking the new selection. Any page
                // change also hides an open search bar.
                if (mShowPager) {
                    mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
                }
                setCurrentSelection();
                // hide the search bar if shown
                if (mSearchEnabled && mSearchBarIsShown) {
                    mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim
                            .swipe_out_bottom_to_top_minimal_searchbar));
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

        // Load content
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return v;
    }

    /**
     * Does nothing when the indicator is hidden, so callers need no check of their own.
     */
    private void setCurrentSelection() {
        if (mShowPager) {
            mPagerIndicator.setSelection(articlesList.getCurrentItem());
        }
    }

    @Override
    public void itemsNotRetrieved() {
        // Set off
        boolean appIsDeactivated = DataManager.instance().isAppDeactivate();
        // The adapter's gone-fishing state follows the app's deactivation flag. Load more is
        // disabled only when the app is deactivated, so an ordinary failure still allows retrying.
        pagerAdapter.setGoneFishing(appIsDeactivated);
        if (appIsDeactivated) {
            mSwipeLayout.setLoadMoreEnabled(false);
        }
        pagerAdapter.notifyDataSetChanged();

        // refresh UI
        if (mShowPager) {
            mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
            setCurrentSelection();
        }

        // Stops whichever spinner started the request. Refreshing is checked first, so only one of
        // the two is cleared.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Set on
        pagerAdapter.setGoneFishing(false);

        // saving the current item shown
        int currentItemShown = articlesList.getCurrentItem();

        // update the swipe layout if needed
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // add the items
        if (!container.isLoadMore) {
            // A fresh load replaces the list, while load more appends to it. The pager position
            // was captured above, before the adapter changed.
            getmItemsList().clear();
        }
        // A null next page means there is nothing left to fetch, so load more is turned off.
        nextPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(nextPage != null);
        getmItemsList().addAll(container.items);
        pagerAdapter.notifyDataSetChanged();

        // refresh UI
        if (mShowPager) {
            mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
            setCurrentSelection();
        }

        // on load more keep the current item shown,
        // otherwise set it to the first one
        if (!getmItemsList().isEmpty()) {
            // An empty list leaves the pager untouched. Example: at page 9 of 10, load more
            // appends 10 items and the pager stays on 9, while a refresh goes back to page 0.
            if (!container.isLoadMore) {
                articlesList.setCurrentItem(0);
            } else {
                articlesList.setCurrentItem(currentItemShown);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateView can rebuild the adapter with the same mode and indicator
        // visibility.
        outState.putSerializable(STATE_MODE, mMode);
        outState.putBoolean(STATE_SHOW_PAGER, mShowPager);
    }

    // if the user clicked in the detail page and changed page
    // the return value will reflect his current position
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GBLog.d(TAG, "request == " + requestCode + " result == " + resultCode);
        // RESULT_OK (-1) and RESULT_CANCELED (0) are ignored, and any other code is taken as a
        // page index, for example 7 goes to page 7. Because 0 already means cancelled, page 0
        // comes back as -555.
        if (requestCode == 555
                && resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            articlesList.setCurrentItem(resultCode == -555
                    ? 0 : resultCode);
        }
    }

}
