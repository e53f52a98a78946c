/*
 * Base for classic-skin live sections: it connects to MusicService through a MediaBrowserCompat,
 * keeps the activity's media controller in sync, and passes playback changes to subclasses through
 * updatePlaybackState. Section settings, or plugin properties, decide whether the live follows a
 * schedule. While the fragment is resumed, a timer re-checks that schedule every minute and
 * reports the result through manageIsLiveUI. The browser connects in onStart and disconnects in
 * onStop, and the controller callback is registered only after a successful connection. Banner ads
 * are created or refreshed on resume and shown or hidden through the AdsManagerListener methods.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Classic Skin Base Fragment for Live sections that handle the MediaController state connection
 */
public abstract class LiveClassic extends SimpleNavbarFragment implements AdsManagerListener {

    private static final String TAG = LiveClassic.class.getSimpleName();
    protected static int FADE_IN_TIME = 100;


    /**
     * The Timer thread only posts to updateLiveHandler, which was created on the thread that built
     * this fragment, so schedule checks and UI updates run on that thread's looper.
     */
    private final Timer updateLiveTimer = new Timer();
    private final Handler updateLiveHandler = new Handler();
    private TimerTask mUpdateLiveTask;

    /**
     * Regex with three groups: the text up to src=", the image source, and the closing quote.
     */
    protected final String IMR_SRC_PATTERN = "(<img.*?src=\")(.+?)(\")";
    protected boolean mIsFromPlugin = false;
    protected boolean mLiveOffDescriptionEnabled;

    // scheduling params
    protected boolean mSchedulingEnabled;
    /**
     * Start and end times are HH:mm strings that checkIfLiveIsOn splits on the colon; for
     * single-occurrence schedules the dates are combined with these times.
     */
    private String mStartDate;
    private String mStartTime;
    private String mEndDate;
    private String mEndTime;
    private SettingsConstants.ScheduleFrequency mSchedulingFrequency;
    private String[] mSchedulingDayweek; // each value is a day of week from 1 to 7
    private int mSchedulingDaymonth;


    private AdsBannerManager bannerManager;

    private MediaBrowserCompat mMediaBrowser;
    private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.
            ConnectionCallback() {
        @Override
        public void onConnected() {
            // Builds a controller from the service session token and installs it on the activity.
            // If that fails, a toast is shown and no callback is registered, so subclasses get no
            // state updates from this connection.
            MediaControllerCompat mediaController;
            try {
                mediaController = new MediaControllerCompat(getContext(), mMediaBrowser.getSessionToken());
                getActivity().setSupportMediaController(mediaController);
            } catch (RemoteException e) {
                Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                return;
            }

            // Reads the controller back from the activity and pushes the current state once, so
            // the UI is correct before any change event arrives.
            mediaController = getActivity().getSupportMediaController();
            mediaController.registerCallback(mMediaControllerCallback);

            PlaybackStateCompat state = mediaController.getPlaybackState();

            updatePlaybackState(state);
        }

        @Override
        public void onConnectionSuspended() {
            getActivity().setMediaController(null);
        }

        @Override
        public void onConnectionFailed() {
            Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Restores the flags and schedule settings from whatever arguments are already set;
     * recoverBundle runs only the superclass step when there are none.
     */
    public LiveClassic() {
        super();
        recoverBundle(getArguments());
    }

    public LiveClassic(final String pSectionId) {
        super(pSectionId, -1);

        // Loads all live and schedule settings for the section, then stores only the two flags in
        // the arguments; recoverBundle reloads the schedule from Settings.
        mLiveOffDescriptionEnabled = Settings.getGbsettingsSectionsLiveoffhtml(pSectionId);
        mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(pSectionId);
        mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(pSectionId);
        mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(pSectionId);
        mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(pSectionId);
        mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(pSectionId);
        mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(pSectionId);
        mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(pSectionId);
        mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(pSectionId);

        saveBundle();
    }

    public LiveClassic(final String pSectionId, final Properties params) {
        super(pSectionId, -1);

        mIsFromPlugin = true;

        // The property counts as enabled only for the exact strings "true" or "1"; any other
        // value, or a missing key, disables it.
        String isHtmlEnabledString = params.getProperty("liveOffDescriptionHtmlEnabled", "false");
        mLiveOffDescriptionEnabled = isHtmlEnabledString.contentEquals("true") || isHtmlEnabledString.contentEquals("1");
        // Plugin sections never use a schedule, so checkIfLiveIsOn always reports the live as on.
        mSchedulingEnabled = false;
        saveBundle();
    }


    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.
            Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Metadata changes also refresh the state, because isPlaying and isLoading depend on
            // which media id is loaded and not only on the playback state.
            MediaControllerCompat mediaController = getActivity().getSupportMediaController();
            if(mediaController != null) updatePlaybackState(mediaController.getPlaybackState());
        }
    };

    protected abstract void refreshUI();
    protected abstract void updatePlaybackState(PlaybackStateCompat state);
    protected abstract void manageIsLiveUI(boolean flag);

    @Override
    protected void recoverBundle(Bundle b) {
        super.recoverBundle(b);

        if(b != null) {
            mIsFromPlugin = b.getBoolean("isFromPlugin", false);
            mLiveOffDescriptionEnabled = b.getBoolean("liveOffDescriptionHtmlEnabled", false);

            // Schedule values are not stored in the bundle; for non-plugin sections they are read
            // again from Settings by section id.
            if (!mIsFromPlugin) {
                mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
                mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
                mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
                mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
                mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
                mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
                mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
                mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
            }
        }
    }

    protected void saveBundle() {
        Bundle b;

        b = createOrGetBundle();
        b.putBoolean("isFromPlugin", mIsFromPlugin);
        b.putBoolean("liveOffDescriptionHtmlEnabled", mLiveOffDescriptionEnabled);
        setArguments(b);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMediaBrowser = new MediaBrowserCompat(getContext(),
                new ComponentName(getContext(), MusicService.class), mConnectionCallback, null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Sections opened from a plugin always show the back button.
        showBackButton(mIsFromPlugin || mShowBackButton);

        return v;
    }

    /**
     * Multi section aware, returns true if the media controller is currently playing the radio.
     * @return true if the current section is playing, false otherwise
     */
    protected boolean isPlaying() {
        // True only when the loaded media id equals this section id and the state is
        // STATE_PLAYING. If another section is playing, or there is no controller or metadata, the
        // result is false.
        boolean isPlaying = false;

        MediaControllerCompat mediaController = getActivity().getSupportMediaController();
        if (mediaController != null) {
            MediaMetadataCompat mediaMetadata = mediaController.getMetadata();
            if(mediaMetadata != null) {
                final String mediaId = mediaMetadata.getDescription().getMediaId();
                int playbackState = mediaController.getPlaybackState().getState();

                if (mSectionId.equals(mediaId) && playbackState == PlaybackStateCompat.STATE_PLAYING) {
                    isPlaying = true;
                } else {
                    isPlaying = false;
                }
            }
        }
        return isPlaying;
    }

    /**
     * Multi section aware, returns true if the media controller is currently loading the radio.
     * @return true if the current section is loading, false otherwise
     */
    protected boolean isLoading() {
        // Same test as isPlaying but for STATE_BUFFERING, so a section reads as loading only while
        // its own stream is buffering.
        boolean isLoading = false;

        MediaControllerCompat mediaController = getActivity().getSupportMediaController();
        if (mediaController != null) {
            MediaMetadataCompat mediaMetadata = mediaController.getMetadata();
            if(mediaMetadata != null) {
                final String mediaId = mediaMetadata.getDescription().getMediaId();
                int playbackState = mediaController.getPlaybackState().getState();

                if (mSectionId.equals(mediaId) && playbackState == PlaybackStateCompat.STATE_BUFFERING) {
                    isLoading = true;
                } else {
                    isLoading = false;
                }
            }
        }
        return isLoading;
    }

    /**
     * Ask the media controller to play this fragment media
     */
    protected void play(Bundle b) {
        MediaControllerCompat mediaController = getActivity().getSupportMediaController();
        if (mediaController != null) {
            // The section id is used as the media id for the service, and the bundle travels as
            // extras.
            mediaController.getTransportControls().playFromMediaId(this.mSectionId, b);
        }
    }

    /**
     * Ask the media controller to stop/reset its media
     */
    protected void pause() {
        MediaControllerCompat mediaController = getActivity().getSupportMediaController();
        if (mediaController != null) {
            // The per-section setting chooses between the custom ACTION_RESET action and a plain
            // stop.
            if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                mediaController.getTransportControls().sendCustomAction("ACTION_RESET", null);
            } else {
                mediaController.getTransportControls().stop();
            }
        }
    }

    /**
     * Determine whether the date "dt" is included in the reference limits.
     *
     * @param dt The actual date
     * @param startHour The start session hours
     * @param startMinute The start session minutes
     * @param endHour The end session hours
     * @param endMinute The end session minutes
     * @return true if the date is included, false otherwise
     */
    private boolean isDateBetween(Calendar dt, int startHour, int startMinute, int endHour, int endMinute) {

        // The clones keep dt's date and time zone, so only hour, minute and second change, and
        // start and end fall on the same day as dt.
        Calendar start = (Calendar) dt.clone();
        Calendar end = (Calendar) dt.clone();

        start.set(Calendar.HOUR_OF_DAY, startHour);
        start.set(Calendar.MINUTE, startMinute);
        start.set(Calendar.SECOND, 0);
        end.set(Calendar.HOUR_OF_DAY, endHour);
        end.set(Calendar.MINUTE, endMinute);
        end.set(Calendar.SECOND, 0);

        GBLog.d(TAG, String.format("Now %s Start %s End %s", dt, start, end));

        // if the session overflows to next day, it is on after start or before end
        if (start.after(end)) {
            // Example: a 22:00 to 02:00 window gives start after end. At 23:30 dt is after start
            // and at 01:00 it is before end, so both are on, while 12:00 is neither. Both
            // comparisons are strict.
            return dt.after(start) || dt.before(end);
        }

        // Same-day window: 09:00 to 17:00 is on at 12:00 and off at 18:00.
        return dt.after(start) && dt.before(end);
    }

    /**
     * Depending of the scheduling frequency selected by the user, check if the live is available.
     *
     * @return true if the live is available, false otherwise
     */
    private boolean checkIfLiveIsOn() {

        // With scheduling disabled the live is always on; a frequency not matched by any case
        // below also leaves this value true.
        boolean flag = true; // default status

        if (!mSchedulingEnabled) return flag;

        // extract hours and minutes from given strings
        int startHours = Integer.valueOf(mStartTime.split(":")[0]);
        // For example, "21:30" gives 21 at index 0 and 30 at index 1.
        int startMinutes = Integer.valueOf(mStartTime.split(":")[1]);
        int endHours = Integer.valueOf(mEndTime.split(":")[0]);
        int endMinutes = Integer.valueOf(mEndTime.split(":")[1]);

        // init current date with france timezone
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
        switch (mSchedulingFrequency) {
        case SINGLE:
            // Start and end are full date-times parsed as yyyy-MM-dd HH:mm in the Paris zone; both
            // calendars begin at the current instant.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy'-'MM'-'dd' 'HH':'mm");
            formatter.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            try {
                start.setTime(formatter.parse(String.format("%s %s", mStartDate, mStartTime)));
                end.setTime(formatter.parse(String.format("%s %s", mEndDate, mEndTime)));
            } catch (ParseException e) {
                GBLog.e(TAG, "problem parsing date", e);
            }
            // add a day to end if it's gonna overflow to next day
            if (start.after(end)) {
                end.add(Calendar.DATE, 1);
            }
            // The window is open only strictly between the two instants.
            flag = now.after(start) && now.before(end);
            break;
        case DAILY:
            flag = isDateBetween(now, startHours, startMinutes, endHours, endMinutes);
            break;
        case WEEKLY:
            // java.util.Calendar numbers Sunday as 1 and Saturday as 7, and the stored day values
            // are compared against that numbering; for example, a stored "2" matches Mondays.
            int currentDay = now.get(Calendar.DAY_OF_WEEK);
            flag = false;
            for (String day : mSchedulingDayweek) {
                GBLog.d(TAG, day + " " + currentDay);
                if (Integer.valueOf(day) == currentDay) {
                    // A window that crosses midnight is checked against the current weekday, so
                    // its after-midnight part counts only if the day now in progress is also
                    // listed.
                    flag = isDateBetween(now, startHours, startMinutes, endHours, endMinutes);
                    break;
                }
            }
            break;
        case MONTHLY:
            GBLog.d(TAG, "Day month " + mSchedulingDaymonth + " " + now.get(Calendar.DATE));
            // Compares the day of the month; a stored value of 31 keeps the live off in shorter
            // months.
            if (now.get(Calendar.DATE) == mSchedulingDaymonth) {
                flag = isDateBetween(now, startHours, startMinutes, endHours, endMinutes);
            }
            else {
                flag = false;
            }
            break;
        }
        return flag;
    }

    /**
     * @return Bundle identifying this section for the media service
     */
    protected Bundle getCurrentItemInfo() {
        Bundle extras = new Bundle();
        extras.putString("BUNDLE_SECTION_ID", mSectionId);
        return extras;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Periodically check whether the live is on and update the UI
        if (mUpdateLiveTask != null) {
            // Cancels any leftover task so that a repeated resume does not leave two tasks
            // scheduled.
            mUpdateLiveTask.cancel();
        }
        mUpdateLiveTask = new TimerTask() {
            @Override
            public void run() {
                updateLiveHandler.post(new Runnable() {
                    public void run() {
                        final boolean isLiveOn = checkIfLiveIsOn();
                        manageIsLiveUI(isLiveOn);
                    }
                });
            }};
        updateLiveTimer.schedule(mUpdateLiveTask, 0, 60000); // delay at 0 frequency at 1min

        // The banner manager is built on the first resume and only refreshed afterwards.
        if (bannerManager == null) {
            bannerManager = new AdsBannerManager(getActivity(), this, false, mSectionId);
        } else {
            bannerManager.refreshBanner(getActivity());
        }
    }

    @Override
    public void onPause() {
        // Cancelling the task and clearing the handler queue stops manageIsLiveUI from running
        // after pause, including a check already posted but not yet run.
        if (mUpdateLiveTask != null) {
            mUpdateLiveTask.cancel();
            mUpdateLiveTask = null;
        }
        updateLiveHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting triggers mConnectionCallback, which installs the controller and registers the
        // state callback.
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        // The callback is unregistered before disconnecting so the controller stops delivering
        // state to this fragment; the banner is stopped as well.
        MediaControllerCompat mediaController = getActivity().getSupportMediaController();
        if(mediaController != null) {
            mediaController.unregisterCallback(mMediaControllerCallback);
        }
        mMediaBrowser.disconnect();
        onCloseAd();
        super.onStop();
    }

    @Override
    public void onAdExists(View v) {
        // Replaces any previous ad view so the container holds a single banner.
        mAdView.removeAllViews();
        mAdView.addView(v);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
    }

    @Override
    public void onAdFailed() {
        mAdView.setVisibility(View.GONE);
    }

    public void onCloseAd() {
        if (bannerManager != null) {
            bannerManager.stopBanner();
        }
    }
}
