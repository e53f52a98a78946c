/*
 * Shows a swipeable pager of sound items passed in by intent and drives a shared music service
 * through a media browser connection. onCreate reads the list, section id and starting index, then
 * builds the navbar, pager, optional equalizer and player controls. onStart connects the browser,
 * and its connection callback creates the media controller and subscribes to updates. Each state
 * or metadata change goes through updatePlaybackState, which compares the service's current media
 * id with the shown page and updates the buttons, spinner, equalizer and seek bar. The first play,
 * rewind or forward sends the whole playlist by custom action, and later ones play by media id,
 * while a local broadcast receiver moves the pager when next or previous commands arrive.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.fragments.SoundCloudDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundCloudPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSoundCloud;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SoundCloudDetailActivity extends DetailSwipeActivity implements AdsManagerListener {

    /**
     * Items backing the pager, in pager order, so a pager position is also an index into this
     * list.
     */
    protected List<GBSoundCloud> mSounds;
    /**
     * Section key used for settings, stats and navbar buttons, and sent to the service with the
     * playlist.
     */
    protected String mSectionId;
    /**
     * Index read from the intent that the pager opens on.
     */
    protected int mSelectedIndex;
    /**
     * Once set it stays true for the life of the activity, and it decides whether play or skip
     * sends the full playlist or only calls playFromMediaId.
     */
    private boolean mPlaylistSent;

    /**
     * Page index of the item on screen, written by setCurrentSound from onCreate and
     * onPageSelected and read by the button handlers and the first/last/playing checks.
     */
    private int currentPosition;

    /**
     * Created on the first onResume, refreshed on later resumes and stopped in onStop.
     */
    private AdsBannerManager bannerManager;
    private ViewGroup mAdView;

    /**
     * Single background thread that only produces ticks; the ticks are posted through mHandler so
     * views are touched on the main thread, and it is shut down in onDestroy.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    private final Handler mHandler = new Handler();
    /**
     * The pending repeating tick, cancelled before every reschedule so at most one is active.
     */
    private ScheduledFuture<?> mScheduleFuture;

    private MediaBrowserCompat mMediaBrowser;
    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private ImageButton mPlayButton;
    private ImageButton mRewindButton;
    private ImageButton mForwardButton;

    private TextView mStart;
    private TextView mEnd;
    private ProgressBar mProgressBar;
    private SeekBar mSeekBar;
    /**
     * Last non-null state from the service, which updateProgress extrapolates from between
     * callbacks.
     */
    private PlaybackStateCompat mLastPlaybackState;
    private EqualizatorLayout mEqualizatorLayout;

    /**
     * The extra keys must match the ones read in onCreate; the section id travels under
     * "sectionIndex" and the start position under "selectedItem".
     */
    public static void startActivity(Activity activity, ArrayList<GBItem> list, int position, String sectionId) {
        Intent i = new Intent(activity, SoundCloudDetailActivity.class);
        i.putParcelableArrayListExtra("items", list);
        i.putExtra("selectedItem", position);
        i.putExtra("sectionIndex", sectionId);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();

        // Keys match those written by startActivity.
        mSectionId = bundle.getString("sectionIndex");
        mSelectedIndex = bundle.getInt("selectedItem");

        // The list must hold at least one item, since the stats call below and the first/last
        // checks index into it.
        mSounds = getIntent().getParcelableArrayListExtra("items");

        // Content is inflated into the root container supplied by the base class.
        getLayoutInflater().inflate(R.layout.sound_cloud_detail_classic_activity, mRootContainer, true);

        mNavbar = ((CommonNavbar) findViewById(R.id.souncloud_navbar));
        mNavbar.initUI(mSectionId, -1);

        CommonNavbarButton back = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavbar.addLeftButton(back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CommonNavbarButton share = CommonNavbarButton.createShareButton(this, mSectionId);
        mNavbar.addRightButton(share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSong();
            }
        });

        mPager = (ViewPager) findViewById(R.id.souncloud_viewpager);
        // The adapter from the base class builds its pages through newFragment and nbFragments
        // below.
        mPager.setAdapter(mPagerAdapter);

        // The page listener is added only afterwards, so this initial position is not reported
        // through onPageSelected, which is why currentPosition and stats are set by hand here.
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        setCurrentSound(mSelectedIndex);
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentSound(position);

                // With three items, page 0 disables rewind and page 2 disables forward.
                mRewindButton.setEnabled(!isFirstSong());
                mForwardButton.setEnabled(!isLastSong());

                // Re-runs the state logic so the play button shows whether the newly shown item is
                // the one the service has loaded.
                MediaControllerCompat controller = getSupportMediaController();
                if (controller != null) {
                    updatePlaybackState(controller.getPlaybackState());
                }

                StatsManager.getInstance().trackPageView("SoundCloudDetail");
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        LinearLayout llMainContainerEqualizator = (LinearLayout) findViewById(R.id.llMainContainerEqualizator);
        // The equalizer is always created, so the start and stop calls in updatePlaybackState work
        // even when the setting keeps it out of the layout.
        mEqualizatorLayout = new EqualizatorLayout(this);
        int colorEqualiztor = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float opacityEqualiztor = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(colorEqualiztor, opacityEqualiztor));
        boolean enableEqualiztor = Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId);
        if (enableEqualiztor) {
            llMainContainerEqualizator.addView(mEqualizatorLayout);
        }

        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        // Runs after setCurrentSound, so the initial enable state of the skip buttons uses the
        // starting page.
        setupPlayer();
        // Created here but connected in onStart and disconnected in onStop, with
        // mConnectionCallback receiving the outcome.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class),
                mConnectionCallback, null);
    }

    public void setCurrentSound(final int position) {
        currentPosition = position;
    }

    @Override
    protected Fragment newFragment(int position) {
        // Each page shows the item at the same index in mSounds.
        return new SoundCloudDetailFragment(mSectionId, mSounds.get(position));
    }

    @Override
    protected int nbFragments() {
        return mSounds.size();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Triggers mConnectionCallback.onConnected once the service session is reachable.
        mMediaBrowser.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume creates the banner with this activity as listener, and later resumes
        // only refresh it.
        if (bannerManager == null) {
            bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        } else {
            bannerManager.refreshBanner(this);
        }

        // Receives local "ACTION_CMD" broadcasts only while resumed, since onPause unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSkipReceiver, new IntentFilter("ACTION_CMD"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSkipReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        // The callback is removed before disconnecting so no state updates reach the stopped
        // activity; onConnected registers it again after the next connect.
        MediaControllerCompat controllerCompat = getSupportMediaController();
        if (controllerCompat != null) {
            controllerCompat.unregisterCallback(mMediaControllerCallback);
        }
        mMediaBrowser.disconnect();
        // Stops the banner while hidden, and onResume refreshes it.
        onCloseAd();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels the tick, then shuts the executor down; scheduleSeekbarUpdate checks isShutdown,
        // so later calls schedule nothing.
        stopSeekbarUpdate();
        mExecutorService.shutdown();
        super.onDestroy();
    }


    @Override
    public void onAdExists(View ad) {
        // Replaces any previous ad so only one is shown.
        mAdView.removeAllViews();
        mAdView.addView(ad);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        mAdView.setVisibility(View.GONE);
    }

    @Override
    public void onAdExists(GBNativeAd ad) {

    }

    public void onCloseAd() {
        if (bannerManager != null) {
            bannerManager.stopBanner();
        }
    }

    private void shareSong() {
        // Shares the item the pager currently shows.
        GBSoundCloud currentSound = mSounds.get(mPager.getCurrentItem());
        IntentUtils.share(this, currentSound.getTitle(), currentSound.getUrl(), currentSound.getId(), mSectionId);
    }

    /* Player stuff */

    private void setupPlayer() {
        // Player widgets are looked up inside the player view, which is tinted with the section's
        // color.
        SoundCloudPlayer player = (SoundCloudPlayer) findViewById(R.id.souncloud_player);
        player.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));

        mPlayButton = (ImageButton) player.findViewById(R.id.player_play);
        mSeekBar = (SeekBar) player.findViewById(R.id.player_seekbar);
        mProgressBar = (ProgressBar) player.findViewById(R.id.player_progress);
        mStart = (TextView) player.findViewById(R.id.player_start);
        mEnd = (TextView) player.findViewById(R.id.player_end);

        mRewindButton = (ImageButton) player.findViewById(R.id.player_rewind);
        // Initial enable state; onPageSelected and updatePlaybackState refresh it later.
        mRewindButton.setEnabled(!isFirstSong());

        mForwardButton = (ImageButton) player.findViewById(R.id.player_forward);
        mForwardButton.setEnabled(!isLastSong());

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens until the browser has connected and set a controller.
                MediaControllerCompat controller = getSupportMediaController();
                if (controller != null) {
                    final GBSoundCloud currentSong = mSounds.get(currentPosition);
                    // When the service's loaded media is this page's item, the click toggles by
                    // state: playing pauses, and paused, none or stopped resume.
                    if (isSongCurrentlyPlayed()) {
                        PlaybackStateCompat stateObj = controller.getPlaybackState();
                        if (stateObj != null) {
                            final MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                            switch (stateObj.getState()) {
                                case PlaybackStateCompat.STATE_PLAYING:
                                    controls.pause();
                                    break;
                                case PlaybackStateCompat.STATE_PAUSED:
                                case PlaybackStateCompat.STATE_NONE:
                                case PlaybackStateCompat.STATE_STOPPED:
                                    // The first action of any kind sends the ordered id list, the
                                    // section and this item's id as one custom action; after that
                                    // playFromMediaId alone selects the item.
                                    if (!isPlaylistAlreadySent()) {
                                        setPlaylistSent();
                                        Bundle bundle = new Bundle();
                                        bundle.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                                        bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                                        bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(currentPosition).getId());
                                        controls.sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
                                    } else {
                                        controls.playFromMediaId(mSounds.get(currentPosition).getId(), null);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // Another item or none is loaded, so this page's item is started.
                        final MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                        if (!isPlaylistAlreadySent()) {
                            setPlaylistSent();
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                            bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                            bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(currentPosition).getId());
                            controls.sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
                        } else {
                            controls.playFromMediaId(mSounds.get(currentPosition).getId(), null);
                        }
                        // Play is disabled and the spinner shown until updatePlaybackState sees
                        // PLAYING or PAUSED for this item.
                        mPlayButton.setEnabled(false);
                        mPlayButton.setSelected(false);
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mRewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GBSoundCloud currentSong = mSounds.get(currentPosition);
                // The pager moves first and onPageSelected updates currentPosition, but the target
                // comes from the captured currentSong, so showing index 2 moves to page 1 and
                // plays mSounds[1].
                mPager.setCurrentItem(currentPosition - 1);
                MediaControllerCompat controller = getSupportMediaController();
                if (controller != null) {
                    int currentIndex = mSounds.indexOf(currentSong);
                    int nextIndex = currentIndex - 1;
                    // At index 0 nextIndex is -1, and nothing is sent to the service.
                    if (nextIndex >= 0) {
                        if (!isPlaylistAlreadySent()) {
                            setPlaylistSent();
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                            bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                            bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(nextIndex).getId());
                            controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
                        } else {
                            controller.getTransportControls().playFromMediaId(mSounds.get(nextIndex).getId(), null);
                        }
                    }
                }
            }
        });

        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GBSoundCloud currentSong = mSounds.get(currentPosition);
                // With five items, showing index 3 moves to page 4 and plays it, while at index 4
                // nextIndex is 5, fails the size check and nothing is sent.
                mPager.setCurrentItem(currentPosition + 1);
                MediaControllerCompat controller = getSupportMediaController();
                if (controller != null) {
                    int currentIndex = mSounds.indexOf(currentSong);
                    int nextIndex = currentIndex + 1;
                    if (nextIndex < mSounds.size()) {
                        if (!isPlaylistAlreadySent()) {
                            setPlaylistSent();
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                            bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                            bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(nextIndex).getId());
                            controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
                        } else {
                            controller.getTransportControls().playFromMediaId(mSounds.get(nextIndex).getId(), null);
                        }
                    }
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Set current time
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                // Stops the timer while dragging so ticks don't pull the thumb away from the
                // finger.
                stopSeekbarUpdate();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                MediaControllerCompat controller = getSupportMediaController();
                if (controller != null) {
                    // The seek bar max is the duration in milliseconds, so the progress value is
                    // passed straight to seekTo as a position.
                    controller.getTransportControls().seekTo(seekBar.getProgress());
                }
                // Ticks resume after the seek, whether or not a controller was available.
                scheduleSeekbarUpdate();
            }
        });
    }

    /**
     * Linear search by media id that selects the first match and leaves the pager unchanged when
     * none matches; setCurrentItem then fires onPageSelected, which updates currentPosition and
     * the controls.
     */
    private void updateViewPagerPosition(final String mediaId) {
        final int size = mSounds.size();
        for (int i = 0; i < size; i++) {
            final GBSoundCloud sound = mSounds.get(i);
            if (sound.getId().equals(mediaId)) {
                mPager.setCurrentItem(i);
                break;
            }
        }
    }

    private void updatePlaybackState(PlaybackStateCompat state) {
        // Skip buttons are refreshed even when the state is null.
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());
        if (state == null) {
            return;
        }
        mLastPlaybackState = state;

        // Controls follow the service only when its loaded media is the item on this page.
        if (isSongCurrentlyPlayed()) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mPlayButton.setSelected(true);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    mEqualizatorLayout.start();
                    // Paused and buffering don't cancel the tick; updateProgress then shows the
                    // stored position without extrapolating.
                    scheduleSeekbarUpdate();
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    mPlayButton.setSelected(false);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    mEqualizatorLayout.stop();
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                    mPlayButton.setEnabled(false);
                    mPlayButton.setSelected(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mEqualizatorLayout.stop();
                    break;
                default:
                    break;
            }
            final MediaControllerCompat controllerCompat = getSupportMediaController();
            if (controllerCompat != null) {
                // The duration is in milliseconds, so 180000 sets the seek bar max to 180000 and
                // the end label from 180 seconds.
                int duration = (int) controllerCompat.getMetadata().getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                mSeekBar.setMax(duration);
                mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
            }
        } else {
            // The page shows a different item than the service has loaded, so the player resets to
            // idle at position zero with no tick running.
            mPlayButton.setSelected(false);
            mPlayButton.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);
            mEqualizatorLayout.stop();
            mSeekBar.setProgress(0);
            stopSeekbarUpdate();
        }
    }

    private void scheduleSeekbarUpdate() {
        // Cancelling first keeps a single tick; the first one fires after 100 ms, then every 1000
        // ms.
        stopSeekbarUpdate();
        if (!mExecutorService.isShutdown()) {
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            mHandler.post(mUpdateProgressTask);
                        }
                    }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopSeekbarUpdate() {
        if (mScheduleFuture != null) {
            // cancel(false) lets a tick that is already running finish.
            mScheduleFuture.cancel(false);
        }
    }

    private void updateProgress() {
        if (mLastPlaybackState == null) {
            return;
        }
        // Starts from the position the service last reported.
        long currentPosition = mLastPlaybackState.getPosition();
        if (mLastPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position. This ensure that we do not repeatedly call the getPlaybackState()
            // on MediaControllerCompat.
            long timeDelta = SystemClock.elapsedRealtime() - mLastPlaybackState.getLastPositionUpdateTime();
            // For example, a position of 30000 ms reported 2500 ms ago at speed 1.0 gives 32500.
            currentPosition += (int) timeDelta * mLastPlaybackState.getPlaybackSpeed();
        }
        mSeekBar.setProgress((int) currentPosition);

    }

    private boolean isSongCurrentlyPlayed() {
        final MediaControllerCompat controllerCompat = getSupportMediaController();

        // False when there is no controller or no metadata; otherwise it compares this page's item
        // id with the media id of the loaded metadata.
        return controllerCompat != null &&
                controllerCompat.getMetadata() != null &&
                mSounds.get(currentPosition).getId().equals(controllerCompat.getMetadata().getDescription().getMediaId());
    }

    private boolean isFirstSong() {
        // Compares the indexOf result for the current item with 0, and returns false for a null or
        // empty list.
        return (mSounds != null && !mSounds.isEmpty() && mSounds.indexOf(mSounds.get(currentPosition)) == 0);
    }

    private boolean isLastSong() {
        // Same check against the last index, so with five items it is true when the result is 4.
        return (mSounds != null && !mSounds.isEmpty() && mSounds.indexOf(mSounds.get(currentPosition)) == (mSounds.size() - 1));
    }

    public boolean isPlaylistAlreadySent() {
        return mPlaylistSent;
    }

    public void setPlaylistSent() {
        mPlaylistSent = true;
    }

    /**
     * Ids in pager order; the result is an ArrayList, which the casts in the click handlers depend
     * on.
     */
    public List<String> getPlaylistIds() {
        int nbSounds = mSounds.size();
        List<String> songsIds = new ArrayList<>(mSounds.size());

        for (int i = 0; i < nbSounds; i++) {
            songsIds.add(mSounds.get(i).getId());
        }
        return songsIds;
    }

    /* Media Browser stuff */

    private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        // Builds a controller from the session token, attaches it to the activity, subscribes to
        // callbacks, then applies the current state at once so playback already in progress shows
        // without waiting for a change.
        @Override
        public void onConnected() {

            MediaControllerCompat mediaController;

            try {
                mediaController = new MediaControllerCompat(SoundCloudDetailActivity.this,
                        mMediaBrowser.getSessionToken());
                setSupportMediaController(mediaController);
            } catch (RemoteException e) {
                // On failure a toast is shown and no callback is registered, so the controls stay
                // idle.
                Toast.makeText(SoundCloudDetailActivity.this, Languages.getErrorTitle(),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            mediaController = getSupportMediaController();
            mediaController.registerCallback(mMediaControllerCallback);

            updatePlaybackState(mediaController.getPlaybackState());
        }

        @Override
        public void onConnectionSuspended() {
            // Drops the controller while the connection is suspended.
            setMediaController(null);
        }

        @Override
        public void onConnectionFailed() {
            // Only a toast is shown, and the controls stay unconnected until the next onStart.
            Toast.makeText(SoundCloudDetailActivity.this,
                    Languages.getErrorTitle(),
                    Toast.LENGTH_SHORT).show();
        }
    };

    private BroadcastReceiver mSkipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the CMD_NEXT and CMD_PREV commands with a non-empty media id move the pager,
            // and any other command is ignored.
            final String action = intent.getStringExtra("CMD_NAME");

            if ("CMD_NEXT".equals(action) ||
                    "CMD_PREV".equals(action)) {
                // Sync clicks from media controls notification
                final String mediaId = intent.getStringExtra("EXTRA_MEDIA_ID");

                if (!TextUtils.isEmpty(mediaId)) {
                    updateViewPagerPosition(mediaId);
                }
            }
        }
    };

    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                // Both callbacks route into updatePlaybackState, so the UI logic lives in one
                // place.
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    updatePlaybackState(state);
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    // The playing check depends on the new metadata, so the current state is
                    // re-read and re-applied against it.
                    MediaControllerCompat controller = getSupportMediaController();
                    if (controller != null) {
                        updatePlaybackState(controller.getPlaybackState());
                    }
                }
            };
}
