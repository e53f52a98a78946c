/*
 * Shows a section's SoundCloud items in a pull-to-refresh ListView placed inside the content view
 * that SimpleMulticatListFragment supplies. onCreateView builds the list and asks DataManager for
 * the section's items. DataManager answers through itemsRetrieved or itemsNotRetrieved, which
 * update the shared items list, the next-page token and the page info, then refresh whichever
 * adapter the list currently holds. The parent fragment must be both a SimpleNavbarPagerFragment
 * and a MediaBrowserProvider. Between onStart and onStop, a media-controller callback redraws the
 * rows on every playback state change. That callback is registered in onStart when the parent's
 * browser is already connected, or later when the parent calls onConnected.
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
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.list.adapters.SoundCloudListClassicAdapter;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSoundCloudPageinfo;

/**
 * Class defining the SoundCloud classic list
 */
public class SoundCloudListClassic extends SimpleMulticatListFragment {
    private ListView mSoundsList;
    private SoundCloudListClassicAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Page info from the last successful load, null until then. When it is present, the mapping
     * from a tapped row to an item index shifts by one.
     */
    private GBSoundCloudPageinfo mPageInfos;
    private final MediaControllerCompat.Callback mMediaControllerCallback
            = new MediaControllerCompat.Callback() {
        // Redraws every row so each can show the new playback state. It runs only while
        // registered, from onStart or onConnected until onStop.
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            mAdapter.notifyDataSetChanged();
        }
    };

    public SoundCloudListClassic() {
        super();
    }

    public SoundCloudListClassic(final String pSectionId, final int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The list layout is attached into the base class's content view, so the swipe layout and
        // the list are looked up afterwards through the returned view.
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // The cast requires the hosting fragment to be a SimpleNavbarPagerFragment; any other
        // parent throws ClassCastException here.
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
        mUnderNavBarRef = mFirstCell;
        // The navbar counts as disappearing only when the parent's navbar effect is HIDE.
        mNavbarDisparition = ((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        // Pull-to-refresh and load-more gestures on the swipe layout are reported back to this
        // fragment.
        mSwipeLayout.setCallbacks(this);

        mSoundsList = (ListView) view.findViewById(R.id.list);

        UiUtils.reinitListView(mSoundsList);

        mSoundsList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mSoundsList.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        mAdapter = new SoundCloudListClassicAdapter(this, getActivity(), mSectionId);
        mSoundsList.setAdapter(mAdapter);

        mSoundsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Row 0 of the list is not an item, so item positions start one lower. A tap on
                // row 0 gives -1 and is ignored.
                final int positionInList = position-1;
                // Taps on SoundCloudListClassicCell1 rows never open the detail screen.
                if (positionInList >= 0 && !(view instanceof SoundCloudListClassicCell1)) {
                    // When page info is present, one more row comes before the items, so the index
                    // drops by one again. For example, tapping position 3 gives index 2 without
                    // page info and index 1 with it.
                    SoundCloudDetailActivity.startActivity(
                            getActivity(),
                            getmItemsList(),
                            (mPageInfos == null ?  positionInList : positionInList - 1),
                            mSectionId
                    );
                }
            }
        });

        //Need to identify if the user has reached the end of the list for
        // loading more
        //
        mSoundsList.setOnScrollListener(this);

        //Request the items of the section
        //
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The parent must implement MediaBrowserProvider. If its browser connected before this
        // fragment started, the parent's connection callback has already run, so the playback
        // callback is registered here instead.
        final MediaBrowserCompat mediaBrowser = ((MediaBrowserProvider)getParentFragment()).getMediaBrowser();
        if (mediaBrowser.isConnected()) {
            onConnected();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // This pairs with onConnected, so a stopped fragment no longer redraws on playback
        // changes. It is skipped when the activity holds no controller.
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
        // processGoneFishing. itemsRetrieved undoes that swap on the next success.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mSoundsList);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // An earlier failure may have swapped in a GoneFishingAdapter. Restoring mAdapter first
        // lets the final notify reach the real list adapter.
        if (mSoundsList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(mSoundsList, mAdapter);
        }

        // A pull-to-refresh replaces the list and a load-more appends to it. Any other result,
        // such as the initial request, also replaces it.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        else {
            getmItemsList().clear();
        }

        // A null next page means there are no further pages, so load-more is disabled.
        mNextPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        getmItemsList().addAll(container.items);
        // container.infos must be null or a GBSoundCloudPageinfo; any other type makes this cast
        // throw.
        mPageInfos = (GBSoundCloudPageinfo) container.infos;

        ((BaseAdapter)mSoundsList.getAdapter()).notifyDataSetChanged();
    }

    public GBSoundCloudPageinfo getmPageInfos() {
        return mPageInfos;
    }

    /**
     * Called from onStart and by the parent pager once its media browser connects. It expects the
     * activity to already hold the media controller that the parent installed in its connection
     * callback.
     */
    public void onConnected() {
        MediaControllerCompat
                controller = getActivity().getSupportMediaController();

        controller.registerCallback(mMediaControllerCallback);
    }
}
