/*
 * Hosts a tabbed pager of sound lists and owns one media browser connection to MusicService, which
 * the child lists reach through getMediaBrowser. The browser is built in onCreate, connected in
 * onStart and disconnected in onStop. On connection it installs a media controller on the activity
 * and notifies the visible tab if it is one of the two classic list types. The template type is
 * kept in the saved state so that a fragment recreated through the no-argument constructor can
 * rebuild its adapter.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.sounds.list.adapters.SoundListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class SoundListPagerFragment extends SimpleNavbarPagerFragment implements MediaBrowserProvider {
    private MediaBrowserCompat mMediaBrowser;
    private SoundListPagerAdapter mSoundListPagerAdapter;
    /**
     * Set only by the three-argument constructor, so it is null after recreation until
     * onCreateView reads it back from the saved state.
     */
    private SettingsConstants.TemplateType mTemplateType;
    private static final String STATE_TEMPLATE_TYPE = "soundListTemplateType";

    public SoundListPagerFragment() {
        super();
    }

    public SoundListPagerFragment(final String pSectionId, final int pSubsectionIndex, SettingsConstants.TemplateType template) {
        super(pSectionId, pSubsectionIndex);
        mTemplateType = template;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only built here; connecting waits for onStart, so each onStart/onStop pair opens and
        // closes its own connection.
        mMediaBrowser = new MediaBrowserCompat(
                getContext(),
                new ComponentName(getContext(), MusicService.class),
                mConnectionCallback,
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Attaches the pager layout to the parent's content view, which is why the pager can then
        // be found from the returned view.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        mPager = (ViewPager) view.findViewById(R.id.multicat_pager);

        // A value given to the constructor wins, and the saved value is read only when none was
        // given.
        if (mTemplateType == null && savedInstanceState != null) {
            mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
        }

        // The adapter needs the resolved template type, so it is built after the restore step; it
        // receives null if neither source supplied one.
        mSoundListPagerAdapter = new SoundListPagerAdapter(getChildFragmentManager(), mSectionId, mFirstCell, mUnderNavbar, mTemplateType);

        mPager.setAdapter(mSoundListPagerAdapter);

        initPagerBehaviour();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when null, and then the restore step gets null back.
        outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
    }

    @Override
    public void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        // Disconnects before super.onStop, the reverse of onStart's order.
        mMediaBrowser.disconnect();
        super.onStop();
    }

    /**
     * A convenience method used by the others "list classic" content
     * like categories (the media browser is passed from these pager (which contains tabs)
     * to their children
     */
    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mMediaBrowser;
    }

    private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            MediaControllerCompat mediaController = null;
            try {
                // The session token is only usable once connected, so the controller is created in
                // this callback.
                mediaController = new MediaControllerCompat(getContext(), mMediaBrowser.getSessionToken());
                getActivity().setSupportMediaController(mediaController);
            }
            catch (RemoteException e) {
                // On failure it returns early, and the current tab is not told that the browser is
                // ready.
                Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the fragment on the page currently shown is notified.
            Fragment fragment = mSoundListPagerAdapter.getCurrentFragment(mPager.getCurrentItem());
            if (fragment != null) {
                if (fragment instanceof SoundCloudListClassic) {
                    ((SoundCloudListClassic)fragment).onConnected();
                }
                else if (fragment instanceof SoundPodcastListClassic) {
                    ((SoundPodcastListClassic)fragment).onConnected();
                }
            }
        }

        @Override
        public void onConnectionSuspended() {
            getActivity().setMediaController(null);
        }

        @Override
        public void onConnectionFailed() {
            // Only a short error toast is shown; the next onStart tries to connect again.
            Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
        }
    };
}
