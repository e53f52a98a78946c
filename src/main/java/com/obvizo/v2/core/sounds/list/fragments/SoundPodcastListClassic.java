/*
 * Shows a section's podcast items in a pull-to-refresh ListView, with an optional search bar from
 * SearchMulticatListFragment above the rows. onCreateView builds the list, hides the search bar
 * and requests the items from DataManager. itemsRetrieved and itemsNotRetrieved then update the
 * shared items list, the next-page token and the search bar's visibility. A tapped item opens one
 * of three detail activities, picked from the section's detail template. The parent must be both a
 * SimpleNavbarPagerFragment and a MediaBrowserProvider. A media-controller callback redraws the
 * rows on playback changes from onStart, or the parent's onConnected call, until onStop.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.sounds.list.adapters.SoundPodcastListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Class defining the podcast classic list
 */
public class SoundPodcastListClassic extends SearchMulticatListFragment {
    private ListView mSoundsList;
    private SoundPodcastListClassicAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Redraws every row on each playback state change while the callback is registered.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            mAdapter.notifyDataSetChanged();
        }
    };

    public SoundPodcastListClassic() {
        super();
    }

    public SoundPodcastListClassic(final String pSectionId, final int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // With search enabled, the configured top margin is not applied and the list starts at 0.
        final int marginTop = (mSearchEnabled)? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
        // The view placed under the navbar is the search bar when search is enabled, otherwise the
        // first cell.
        mUnderNavBarRef = (mSearchEnabled)? mSearchLL : mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        // Set up the list view
        mSoundsList = (ListView) view.findViewById(R.id.list);

        UiUtils.reinitListView(mSoundsList);

        mSoundsList.setPadding(marginLeft, marginTop, marginRight, marginBottom);
        mSoundsList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The adapter receives the same items list that itemsRetrieved fills, so notifying it is
        // enough to show new items.
        mAdapter = new SoundPodcastListClassicAdapter(this, mSectionId, getmItemsList());
        mSoundsList.setAdapter(mAdapter);

        // The search bar stays hidden until itemsRetrieved handles the first result that is not a
        // load-more.
        if (mSearchEnabled) {
            mSearchLL.setVisibility(View.GONE);
        }

        mSoundsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Search adds a second leading row, so the offset is 2 instead of 1. With search
                // on, tapping position 2 opens item 0; with search off, the same tap opens item 1.
                // Taps on the leading rows give negative values and are ignored.
                final int positionInList = (mSearchEnabled) ? position-2 : position-1;
                if (positionInList>= 0) {
                    // Either SWIPE template opens the swipe detail activity, and either ANDROID
                    // template opens the Android-toolbar one. Any other template falls back to the
                    // toolbar-up activity. Each receives the full items list and the tapped index.
                    SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                    switch (type) {
                        case SOUND_DETAIL_TOOLBAR_SWIPE:
                        case ARTICLE_DETAIL_TOOLBAR_SWIPE:
                            SoundPodcastDetailToolbarSwipeActivity.startActivity(
                                    getActivity(),
                                    getmItemsList(),
                                    positionInList,
                                    mSectionId
                            );
                            break;
                        case SOUND_DETAIL_TOOLBAR_ANDROID:
                        case ARTICLE_DETAIL_TOOLBAR_ANDROID:
                            SoundPodcastDetailToolbarAndroidActivity.startActivity(
                                    getActivity(),
                                    getmItemsList(),
                                    positionInList,
                                    mSectionId
                            );
                            break;
                        default:
                            SoundPodcastDetailToolbarUpActivity.startActivity(
                                    getActivity(),
                                    getmItemsList(),
                                    positionInList,
                                    mSectionId
                            );
                            break;
                    }
                }
            }
        });

        //Need to identify if the user has reached the end of the list for loading more
        //
        mSoundsList.setOnScrollListener(this);

        //Request the items of the section
        //
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The parent must implement MediaBrowserProvider. If its browser is already connected, the
        // parent's connection callback has already run, so the playback callback is registered
        // here.
        final MediaBrowserCompat mediaBrowser = ((MediaBrowserProvider)getParentFragment()).getMediaBrowser();
        if (mediaBrowser.isConnected()) {
            onConnected();
        }
    }

    @Override
    public void onStop() {
        // This pairs with onConnected, so a stopped fragment stops redrawing on playback changes.
        // It is skipped when the activity holds no controller.
        MediaControllerCompat controller = getActivity().getSupportMediaController();
        if (controller != null) {
            controller.unregisterCallback(mMediaControllerCallback);
        }
        super.onStop();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void itemsNotRetrieved() {
        // Only one indicator is stopped, and refresh is checked before load-more.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // When the app is deactivated, paging is switched off and the list is handed to
        // processGoneFishing. itemsRetrieved reverses that swap on the next success.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mSoundsList);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // An earlier failure may have installed a GoneFishingAdapter. Restoring mAdapter first
        // lets the later notify reach the real list adapter.
        if (mSoundsList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(mSoundsList, mAdapter);
        }

        // A refresh clears the list before refilling it, and a load-more appends. Otherwise the
        // list is cleared unless the container is flagged as a load-more result, so that result
        // still appends even when no load-more indicator is active.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        else if (!container.isLoadMore){
            getmItemsList().clear();
        }

        // A null next page means there are no further pages, so load-more is disabled.
        mNextPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        getmItemsList().addAll(container.items);
        ((BaseAdapter)mSoundsList.getAdapter()).notifyDataSetChanged();

        // After a fresh result with search enabled, the search bar is shown. The list also lets
        // its descendants take focus, so the search field can receive input.
        if (!container.isLoadMore && mSearchEnabled) {
            mSearchLL.setVisibility(View.VISIBLE);
            mSoundsList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // When the section's settings hide the search bar, the list scrolls so row 1 sits
            // getCategoryOffset() pixels from the top, leaving row 0 scrolled above it.
            if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) {
                mSoundsList.setSelectionFromTop(1, getCategoryOffset());
            }
        }
    }

    /**
     * Called from onStart and by the parent pager after it connects. It expects the activity to
     * already hold the media controller that the parent installed.
     */
    public void onConnected() {
        MediaControllerCompat controller = getActivity().getSupportMediaController();
        controller.registerCallback(mMediaControllerCallback);
    }
}
