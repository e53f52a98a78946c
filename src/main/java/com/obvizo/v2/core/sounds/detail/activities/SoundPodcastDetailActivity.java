/*
 * Shows a swipeable detail screen for a list of sounds taken from the launching intent, with one
 * fragment per sound, and drives a mini player that talks to MusicService through
 * MediaBrowserCompat and MediaControllerCompat. Toolbar actions change the font size, add or
 * remove favorites (offering to download or delete the file), share, open comments or open a
 * purchase link. The browser connects in onStart and disconnects in onStop; on connection a
 * controller is installed and a callback keeps the play button, skip buttons and seek bar in step
 * with the service. The first play or skip sends the whole playlist as a custom action, later ones
 * play by media id, and the flag behind this is cleared when playback stops or fails. Scroll
 * offsets from the fragments decide when the mini player fades in or out, banner ads are loaded on
 * resume and stopped on stop, and a local broadcast receiver moves the pager when the service
 * skips tracks.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBSound;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract, so subclasses provide mMiniPlayer, mAdView and mPodcastUnderNavbar.
 * updatePlaybackState uses the buttons that setupMiniPlayer looks up, so that setup has to run
 * before the browser connects in onStart.
 */
public abstract class SoundPodcastDetailActivity extends DetailSwipeActivity implements MediaBrowserProvider, AbstractToolbar.CommonToolbarListener, SoundPodcastDetailFragment.Callback, AdsManagerListener {

    private static final String TAG = SoundPodcastDetailActivity.class.getSimpleName();

    protected String mSectionId;
    protected int mSelectedIndex;
    /**
     * Font size handed to every fragment. It starts from the section setting, or 15 when that is
     * 0, and the toolbar keeps it between 12 and 25.
     */
    protected int mSoundTextSize;
    protected List<GBSound> mSounds;
    protected SoundPodcastMiniPlayer mMiniPlayer;
    /**
     * Index into mSounds read by the mini player, the dialog builders and the first/last/playing
     * checks. The toolbar uses the pager's current item instead.
     */
    protected int currentPosition;

    /**
     * True once the full list of ids has been sent to the service. After that, plays go by media
     * id only. It is reset when playback reaches NONE, STOPPED or ERROR.
     */
    private boolean mPlaylistSent;

    private ImageButton mPlayButton;
    private ImageButton mRewindButton;
    private ImageButton mForwardButton;
    private SeekBar mSeekBar;
    private ProgressBar mProgressBar;
    private TextView mStart;
    private TextView mEnd;
    private ImageView mThumb;
    private TextView mTitle;
    protected View mPodcastUnderNavbar;

    private MediaBrowserCompat mMediaBrowser;
    /**
     * Gates progress pushed from the service into the seek bar. It is false while the user drags
     * the thumb or while the shown sound is not the one loaded in the controller.
     */
    private boolean mUpdateSeekbar = true;

    /**
     * Last font button pressed. It is re-enabled before the new press is applied, so at most the
     * button that just hit a limit stays disabled; for example, when minus is disabled at 12,
     * pressing plus enables it again.
     */
    protected CommonToolbarItem mLastFontItem;

    protected boolean shouldAutoplay;
    /**
     * Download prompts are offered only when this is true; computed once in onCreate.
     */
    private boolean mIsDownloadEnabled;

    protected ViewGroup mAdView;

    /**
     * Created on the first onResume and refreshed on later ones.
     */
    private AdsBannerManager bannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The three extras are read without defaults: the section id keys every Settings lookup
        // and the parcelable list is the pager's data.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mSounds = getIntent().getParcelableArrayListExtra("items");

        mSoundTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        // A stored size of 0 counts as unset and falls back to 15.
        mSoundTextSize = (mSoundTextSize == 0 ) ? 15 : mSoundTextSize;

        // Downloads need the bookmark module present and must not be disabled for this section.
        mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

        // Only created here. The connection is made in onStart, and mConnectionCallback installs
        // the controller when it succeeds.
        mMediaBrowser =
                new MediaBrowserCompat(this,
                        new ComponentName(this, MusicService.class),
                        mConnectionCallback, null);
    }

    @Override
    protected Fragment newFragment(int position) {
        // Each page gets its sound by pager position and the font size current at creation; later
        // changes reach live fragments through setFontSizeInFragments.
        return new SoundPodcastDetailFragment(mSectionId, mSounds.get(position), mSoundTextSize);

    }

    @Override
    protected int nbFragments() {
        // Page count equals the number of sounds, so an empty list gives an empty pager.
        return mSounds.size();
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // Every action applies to the sound on the page the pager shows now.
        final GBSound currentSound = mSounds.get(mPager.getCurrentItem());
        switch (item.getType()) {
            case FONT_MINUS:
            {
                if(mLastFontItem != null ){
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;
                // Each press lowers the size by 3 with a floor of 12. For example, 18 becomes 15
                // and the button stays enabled, while 15 becomes 12, hits the floor and disables
                // minus.
                mSoundTextSize -= 3;
                if (mSoundTextSize <= 12) {
                    mSoundTextSize = 12;
                    item.setEnabled(false);
                }
                else {
                    item.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("Article font", "Decreased", currentSound.getTitle());
                setFontSizeInFragments();

                GBLog.d(TAG, "New font size is " + mSoundTextSize);
                break;
            }

            case FONT_PLUS:
            {
                if(mLastFontItem != null ){
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;
                // Each press raises the size by 3 with a ceiling of 25. Starting from 15 the steps
                // are 18, 21, 24 and then 27, which is clamped to 25 and disables plus.
                mSoundTextSize += 3;
                if (mSoundTextSize >= 25) {
                    mSoundTextSize = 25;
                    item.setEnabled(false);

                }
                else {
                    item.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("Article font", "Increased", currentSound.getTitle());
                setFontSizeInFragments();

                GBLog.d(TAG, "New font size is " + mSoundTextSize);
                break;
            }

            case FAVORITE:
            {
                // A selected button means the sound is already a favorite, so this branch removes
                // it. If a file exists or is being fetched, the dialog lets the user choose
                // between dropping the favorite with the file or only the file.
                if (item.isSelected()) {
                    // Ask for removing downloads
                    if(GBDownloadManager.instance().isItemDownloadedOrDownloading(currentSound)) {
                        buildAlertDialogToRemovePodcast(this, item).show();
                    } else {
                        //Simply remove the podcast from favorites
                        DataManager.instance().deleteFavorite(currentSound);
                    }


                }
                else {
                    // Adding a favorite is tracked in stats. A download is then offered only if
                    // downloads are enabled and the sound has a non-empty download URL.
                    DataManager.instance().addFavorite(currentSound, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(currentSound, mSectionId, currentSound.getThumbnail());
                    if(mIsDownloadEnabled &&
                            currentSound.getDownloadUrl() != null &&
                            currentSound.getDownloadUrl().length() > 0){
                        buildAlertDialogToDownloadPodcast(this).show();
                    }
                }
                // The button state is re-read from storage rather than toggled. While the remove
                // dialog is still open the sound is still a favorite here, and the dialog's own
                // button updates the view later.
                item.setSelected(DataManager.instance().isFavorite(currentSound));
                break;
            }

            case SHARE:
            {
                // Sharing is skipped when the button is disabled.
                if (item.isEnabled()) {
                    IntentUtils.share(this, currentSound.getTitle(), currentSound.getUrl(), currentSound.getId(), mSectionId);
                }
                break;
            }

            case COMMENT:
            {
                final String shortname = Settings.getGbsettingsSectionsDisqusshortname(mSectionId);
                // With Disqus enabled for the section, the thread is keyed by the sound's Disqus
                // URL when valid, or else by its page URL. Otherwise the section's own comment
                // list opens with the sound's comment URLs.
                if(Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                    DisqusCommentsActivity.startActivity(this, mSectionId, shortname, Utils.isStringValid(currentSound.getDisqusUrl()) ? currentSound.getDisqusUrl() : currentSound.getUrl(), currentSound.getTitle());
                } else {
                    CommentListActivity.startActivity(this, mSectionId, currentSound.getCommentsUrl(), currentSound.getCommentsPostUrl(), currentSound.getId(), currentSound.getTitle());
                }
                break;
            }

            case PURCHASE:
            {
                IntentUtils.doActionView(this, currentSound.getPurchaseUrl());
                break;
            }
        }
    }

    /**
     * Pushes mSoundTextSize into every fragment still alive. Fragments are held through weak
     * references, so collected ones and empty slots are skipped.
     */
    private void setFontSizeInFragments() {
        for(int i = 0 ; i  < mFragList.size(); i++){
            int id = mFragList.keyAt(i);
            WeakReference<Fragment> wrf = mFragList.get(id);
            if (wrf != null && wrf.get() != null) {
                ((ArticleDetailClassicFragment)wrf.get()).updateFontSize(mSoundTextSize);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 101 is forwarded to the fragment of the current page, which mFragList keys
        // by pager position. Any other request goes to the parent class.
        if (requestCode == 101){
            //Send result to the fragment from extern activity
            final WeakReference<Fragment> wrf = mFragList.get(mPager.getCurrentItem());
            if(wrf != null && wrf.get() != null){
                wrf.get().onActivityResult(requestCode, resultCode, intent);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Re-runs the scroll logic without a user scroll, using the current fragment's last and
     * current scroll offsets. The player's bottom is made relative to the navbar by subtracting
     * the current offset; for example, a bottom of 600 with yNew 450 gives 150.
     */
    public void simulateScroll() {
        final int yOld = ((SoundPodcastDetailFragment) mPagerAdapter.getItem(currentPosition)).getScrollYCurrentOld();
        final int yNew = ((SoundPodcastDetailFragment) mPagerAdapter.getItem(currentPosition)).getScrollYCurrentNew();

        final int playerYBottom = ((SoundPodcastDetailFragment) mPagerAdapter.getItem(currentPosition)).getPodcastPlayerBottom();
        final int playerYBottomRelativeToNavBar = playerYBottom - yNew;
        onScroll(yOld, yNew, playerYBottomRelativeToNavBar);
    }

    /**
     * Navbar height is the toolbar height for the ARTICLE_DETAIL_TOOLBARUP template and the navbar
     * height otherwise. yOld and yNew are scroll offsets, and the last argument is the player's
     * bottom relative to the navbar.
     */
    public void onScroll(float yOld, float yNew, int playerYBottomRelativeToNavBar) {

        final Resources res = getResources();
        final SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
        final float navbarHeight = 	(templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) ?
                res.getDimension(R.dimen.toolbar_height) : res.getDimension(R.dimen.navbar_height);
        final int windowWidth = res.getDisplayMetrics().widthPixels;

        // With the HIDE effect the navbar slides up with the content and is laid out from -yNew to
        // -yNew plus its height. For example, a height of 56 and yNew 28 give top -28, bottom 28
        // and a vertical scale of 0.5.
        if (mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE) {
            final float scaleY = 1 - Math.abs(yNew) / navbarHeight;
            final float scaleYOld = 1 - Math.abs(yOld) / navbarHeight;
            final CommonNavbar navbar = mNavbar;
            final int top = (int) -yNew;
            final int bottom = (int) (-yNew + navbarHeight);
            final int left = 0;
            final int right = windowWidth;
            GBLog.d(TAG, "top= " + top + " bottom=" + bottom);
            navbar.getContainer().layout(left, top, right, bottom);
            navbar.getBackgroundImage().layout(left, top, right, bottom);
            navbar.checkNavBarLayout(bottom);
            navbar.setAspectScaleAnim(scaleYOld, scaleY);
        }

        final float miniPlayerHeight = res.getDimension(R.dimen.sound_miniplayer_height);

        // The mini player appears once the in-page player has scrolled past a threshold. For HIDE
        // the threshold is the mini player height, its margins are zeroed, and it animates if it
        // was hidden. For every other effect the threshold is navbar plus mini player height; for
        // example, 56 + 64 = 120, so a bottom at 100 shows it and one at 130 hides it.
        if ((mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE) && (playerYBottomRelativeToNavBar < miniPlayerHeight)) {
            boolean forceAnimation = !mMiniPlayer.isShown();
            mMiniPlayer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMiniPlayer.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mMiniPlayer.setLayoutParams(layoutParams);

            GBLog.d(TAG, "layout miniplayer at : l=0" + " t=" + Math.max((int)(-yNew + navbarHeight),0) + " r= " + windowWidth + " b= " + Math.max((int)(-yNew + navbarHeight + miniPlayerHeight), ((int)miniPlayerHeight)));
            manageVisibilityAndAnimationOfMiniplayer(forceAnimation);
        } else if ((mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.TRANSPARENT) && (playerYBottomRelativeToNavBar < navbarHeight + miniPlayerHeight)) {
            manageVisibilityAndAnimationOfMiniplayer(false);
        } else if ((mNavbar.mNavbarEffect != SettingsConstants.NavbarEffect.HIDE) &&
                (mNavbar.mNavbarEffect != SettingsConstants.NavbarEffect.TRANSPARENT) &&
                (playerYBottomRelativeToNavBar < navbarHeight + miniPlayerHeight)) {
            manageVisibilityAndAnimationOfMiniplayer(false);
        } else if (mMiniPlayer.isShown()) {
            manageInvisibilityAndAnimationOfMiniplayer(false);
        }
    }

    /**
     * Fades in over 400 ms only when not shown or when forced. With the TRANSPARENT effect the
     * view under the navbar fades in too, and the navbar is brought to the front so it stays drawn
     * above them.
     */
    private void manageVisibilityAndAnimationOfMiniplayer(boolean forceAnimation) {

        if (!mMiniPlayer.isShown() || forceAnimation) {
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(400);
            mMiniPlayer.setVisibility(View.VISIBLE);
            mMiniPlayer.startAnimation(anim);

            if (mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.TRANSPARENT) {
                mPodcastUnderNavbar.setVisibility(View.VISIBLE);
                mPodcastUnderNavbar.startAnimation(anim);
                mNavbar.bringToFront();
            }
        }
    }

    /**
     * Fades out over 300 ms. Under TRANSPARENT, the view under the navbar is hidden on its own
     * check, even if the mini player was already hidden.
     */
    private void manageInvisibilityAndAnimationOfMiniplayer(boolean forceAnimation) {
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);

        if (mMiniPlayer.isShown() || forceAnimation) {
            mMiniPlayer.setVisibility(View.INVISIBLE);
            mMiniPlayer.startAnimation(anim);
        }
        if (mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.TRANSPARENT) {
            if(mPodcastUnderNavbar.isShown()){
                mPodcastUnderNavbar.setVisibility(View.INVISIBLE);
                mPodcastUnderNavbar.startAnimation(anim);
            }
        }
    }



    /**
     * The sound is taken at currentPosition when the dialog is built. The favorites button removes
     * the favorite and the downloaded file, then refreshes the toolbar item from storage. The
     * file-in-cache button deletes only the file and keeps the favorite.
     */
    private AlertDialog.Builder buildAlertDialogToRemovePodcast(Context context, final View view) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final GBSound currentSound = mSounds.get(currentPosition);

        builder.setMessage(Languages.getRemoveFileOrFavorite());
        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                DataManager.instance().deleteFavorite(currentSound);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);

                view.setSelected(DataManager.instance().isFavorite(currentSound));
            }
        });
        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);

            }
        });

        return builder;
    }

    /**
     * Confirming starts the download. A false result from beginDownload means another download is
     * running, and only a toast is shown.
     */
    private AlertDialog.Builder buildAlertDialogToDownloadPodcast(final Context context) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final GBSound currentSound = mSounds.get(currentPosition);

        builder.setMessage(Languages.getDoYouWantToDownloadFile());
        builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if(!GBDownloadManager.instance().beginDownload(currentSound, mSectionId)){
                    Toast.makeText(context, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built once, then refreshed on each return; onStop stops it through onCloseAd.
        if (bannerManager == null) {
            bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        } else {
            bannerManager.refreshBanner(this);
        }

        // Registered only while resumed and unregistered in onPause, so skip commands arriving in
        // the background do not move the pager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSkipReceiver, new IntentFilter("ACTION_CMD"));

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSkipReceiver);

        super.onPause();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Connects on every start, since onStop disconnects; onConnected then runs again and
        // re-syncs the mini player.
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {

        //Unregister callback
        MediaControllerCompat controller = getSupportMediaController();
        if (controller != null) {
            controller.unregisterCallback(mMediaControllerCallback);
        }

        mMediaBrowser.disconnect();

        onCloseAd();
        super.onStop();
    }

    @Override
    public void onAdExists(View view) {
        mAdView.removeAllViews();
        mAdView.addView(view);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        mAdView.setVisibility(View.GONE);
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {

    }

    public void onCloseAd() {
        if (bannerManager != null) {
            bannerManager.stopBanner();
        }
    }

    /*************************************************************
     **************************** AUDIO **************************
     ***********************************************************/
    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mMediaBrowser;
    }

    @Override
    public List<GBSound> getAvailableSongs() {
        return mSounds;
    }

    @Override
    public void onSkipToPreviousSong(GBSound currentSong) {

        mPager.setCurrentItem(mPager.getCurrentItem() - 1);

        MediaControllerCompat controllerCompat = getSupportMediaController();
        if (controllerCompat != null ) {
            final int indexTargetSong = mSounds.indexOf(currentSong) - 1;
            if (indexTargetSong >= 0) {
                if (!isPlaylistAlreadySent()) {
                    setPlaylistSent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                    bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                    bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(indexTargetSong).getId());
                    controllerCompat.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST" ,bundle);
                } else {
                    controllerCompat.getTransportControls().playFromMediaId(mSounds.get(indexTargetSong).getId(), null);
                }
            }
        }
    }

    @Override
    public void onSkipToNextSong(GBSound currentSong) {

        final int currentIndex = mPager.getCurrentItem();
        mPager.setCurrentItem(currentIndex + 1);

        MediaControllerCompat controllerCompat = getSupportMediaController();
        if (controllerCompat != null ) {
            final int indexTargetSong = mSounds.indexOf(currentSong)  + 1;
            if (indexTargetSong < mSounds.size()) {
                if (!isPlaylistAlreadySent()) {
                    setPlaylistSent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                    bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                    bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(indexTargetSong).getId());
                    controllerCompat.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
                } else {
                    controllerCompat.getTransportControls().playFromMediaId(mSounds.get(indexTargetSong).getId(), null);
                }
            }
        }
    }

    @Override
    public void updateMiniplayer(long position) {

        if (mUpdateSeekbar) {
            mSeekBar.setProgress((int) position);
        }
    }

    @Override
    public void updateMiniplayerState() {
        mUpdateSeekbar = isSongCurrentlyPlayed();
    }

    @Override
    public boolean isPlaylistAlreadySent() {
        return mPlaylistSent;
    }

    @Override
    public void setPlaylistSent() {
        mPlaylistSent = true;
    }


    /**
     * Looks up the mini player's views, enables skip buttons by position, wires the listeners and
     * loads the thumbnail and title. The view fields it fills are used by updatePlaybackState and
     * the seek listeners.
     */
    protected void setupMiniPlayer() {

        mMiniPlayer.initUI(this,
                Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId),
                Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));

        mPlayButton = (ImageButton) mMiniPlayer.findViewById(R.id.miniplayer_play);
        mRewindButton = (ImageButton) mMiniPlayer.findViewById(R.id.miniplayer_rewind);
        mForwardButton = (ImageButton) mMiniPlayer.findViewById(R.id.miniplayer_forward);
        mSeekBar = (SeekBar) mMiniPlayer.findViewById(R.id.miniplayer_seekbar);
        mProgressBar = (ProgressBar) mMiniPlayer.findViewById(R.id.miniplayer_progress);
        mStart = (TextView) mMiniPlayer.findViewById(R.id.miniplayer_start);
        mEnd = (TextView) mMiniPlayer.findViewById(R.id.miniplayer_end);
        mThumb = (ImageView) mMiniPlayer.findViewById(R.id.miniplayer_thumb);
        mTitle = (TextView) mMiniPlayer.findViewById(R.id.miniplayer_title);

        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MediaControllerCompat controller = getSupportMediaController();
                if (controller != null) {
                    // When the shown sound is the loaded one, PLAYING pauses and NONE, STOPPED or
                    // PAUSED resume it. Other states such as buffering do nothing. When another
                    // sound is loaded, this sound starts instead.
                    if (isSongCurrentlyPlayed()) {
                        PlaybackStateCompat stateCompat = controller.getPlaybackState();
                        if (stateCompat != null) {
                            final MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                            switch (stateCompat.getState()) {
                                case PlaybackStateCompat.STATE_PLAYING:
                                {
                                    controls.pause();
                                    break;
                                }
                                case PlaybackStateCompat.STATE_NONE: //fall through
                                case PlaybackStateCompat.STATE_STOPPED: //fall through
                                case PlaybackStateCompat.STATE_PAUSED:
                                {
                                    // The first play sends every id with this sound as the start;
                                    // after that, the service only needs the media id.
                                    if (!isPlaylistAlreadySent()) {
                                        setPlaylistSent();
                                        Bundle bundle = new Bundle();
                                        bundle.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                                        bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                                        bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(currentPosition).getId());
                                        controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST" ,bundle);
                                    } else {
                                        controller.getTransportControls().playFromMediaId(mSounds.get(currentPosition).getId(), null);
                                    }
                                    mUpdateSeekbar = true;
                                    break;
                                }
                                default: {
                                    //nothing
                                }
                            }
                        }
                    } else {
                        // The shown sound is not loaded, so it is started, using the playlist on
                        // first use, and seek bar updates are re-enabled.
                        if (!isPlaylistAlreadySent()) {
                            setPlaylistSent();
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                            bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                            bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(currentPosition).getId());
                            controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST" ,bundle);
                        } else {
                            controller.getTransportControls().playFromMediaId(mSounds.get(currentPosition).getId(), null);
                        }
                        mUpdateSeekbar = true;
                    }
                }
            }
        });

        mRewindButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onSkipToPreviousSong(mSounds.get(currentPosition));
            }
        });

        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onSkipToNextSong(mSounds.get(currentPosition));
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds and the formatter takes seconds; for example, 125000
                // becomes 125 and shows 2:05.
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                // Service updates would move the thumb under the finger, so they pause until
                // release, which seeks to the chosen position and resumes updates.
                mUpdateSeekbar = false;
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                final MediaControllerCompat controller = getSupportMediaController();
                if (controller != null) {
                    controller.getTransportControls().seekTo(seekBar.getProgress());
                }
                mUpdateSeekbar = true;
            }
        });

        updateMiniPlayerThumbAndTitle();
    }

    /**
     * Compares the shown sound's id with the media id in the controller's metadata. It is false
     * when there is no controller or no metadata yet.
     */
    private boolean isSongCurrentlyPlayed() {
        boolean isSongCurrentlyPlayed = false;
        MediaControllerCompat controllerCompat = getSupportMediaController();
        if (controllerCompat != null && controllerCompat.getMetadata() != null) {
            final String currentSongId = mSounds.get(currentPosition).getId();
            final String playingMediaId = controllerCompat.getMetadata().getDescription().getMediaId();
            if (currentSongId.equals(playingMediaId)) {
                isSongCurrentlyPlayed = true;
            }
        }
        return isSongCurrentlyPlayed;
    }

    /**
     * On connection a controller is built from the session token and installed; if that throws, an
     * error toast is shown and setup stops. Otherwise the controller callback is registered, the
     * current state is applied to the views and CMD_CONNECTED is broadcast locally.
     */
    private MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    MediaControllerCompat mediaController;
                    try {
                        mediaController = new MediaControllerCompat(SoundPodcastDetailActivity.this, mMediaBrowser.getSessionToken());
                        setSupportMediaController(mediaController);
                    } catch (RemoteException e) {
                        Toast.makeText(SoundPodcastDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Register a Callback to stay in sync
                    mediaController = getSupportMediaController();
                    mediaController.registerCallback(mMediaControllerCallback);
                    updatePlaybackState(mediaController.getPlaybackState());

                    LocalBroadcastManager.getInstance(SoundPodcastDetailActivity.this).sendBroadcast(new Intent("CMD_CONNECTED"));
                }

                @Override
                public void onConnectionSuspended() {
                    // Drops the controller while the service connection is suspended, so
                    // controller lookups return null until it reconnects.
                    setMediaController(null);
                }

                @Override
                public void onConnectionFailed() {
                    Toast.makeText(SoundPodcastDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                }
            };

    /**
     * Skip buttons follow the list position. For the loaded sound, PLAYING selects the button,
     * PAUSED clears it, and BUFFERING disables it and shows the spinner; other states leave these
     * as they are. If another sound is loaded, the button and seek bar are reset.
     */
    protected void updatePlaybackState(PlaybackStateCompat state) {

        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        if (state != null) {
            if (isSongCurrentlyPlayed()) {
                switch (state.getState()) {
                    case PlaybackStateCompat.STATE_PLAYING:
                        mPlayButton.setSelected(true);
                        mPlayButton.setEnabled(true);
                        mProgressBar.setVisibility(View.GONE);
                        break;
                    case PlaybackStateCompat.STATE_PAUSED:
                        mPlayButton.setSelected(false);
                        mPlayButton.setEnabled(true);
                        mProgressBar.setVisibility(View.GONE);
                        break;
                    case PlaybackStateCompat.STATE_BUFFERING:
                        mPlayButton.setEnabled(false);
                        mPlayButton.setSelected(false);
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    default:
                }

                final MediaControllerCompat controller = getSupportMediaController();
                if (controller != null) {
                    // Update the max location in the seek bar
                    int duration = (int) controller.getMetadata().getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                    mSeekBar.setMax(duration);
                    mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
                }


            } else {
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setProgress(0);
            }
        }
    }

    /**
     * The default section thumbnail is passed for use when the sound's own image is not available.
     * The seek bar is zeroed and gated when this sound is not the one loaded.
     */
    protected void updateMiniPlayerThumbAndTitle() {
        //Update mini player UI
        DataManager.instance().loadItemImage(mSounds.get(currentPosition).getOriginalThumbnail(),
                mThumb,
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

        mTitle.setText(mSounds.get(currentPosition).getTitle());

        if (!isSongCurrentlyPlayed()) {
            mUpdateSeekbar = false;
            mSeekBar.setProgress(0);
        } else {
            mUpdateSeekbar = true;
        }
    }

    /**
     * indexOf returns the first equal element, so this compares that index, not currentPosition
     * itself, with 0. It is false for a null or empty list.
     */
    private boolean isFirstSong() {
        return (mSounds != null && !mSounds.isEmpty() && (mSounds.indexOf(mSounds.get(currentPosition)) == 0));
    }

    private boolean isLastSong() {
        return (mSounds != null && !mSounds.isEmpty() && (mSounds.indexOf(mSounds.get(currentPosition)) == mSounds.size() - 1));
    }

    /**
     * NONE, STOPPED or ERROR clears mPlaylistSent, so the next play or skip sends the full
     * playlist again.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    updatePlaybackState(state);
                    if (state.getState() == PlaybackStateCompat.STATE_NONE
                            || state.getState() == PlaybackStateCompat.STATE_STOPPED
                            || state.getState() == PlaybackStateCompat.STATE_ERROR) {
                        //We have been forced to stop or error occurred
                        mPlaylistSent = false;
                    }
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    MediaControllerCompat controllerCompat = getSupportMediaController();
                    if (controllerCompat != null) {
                        updatePlaybackState(controllerCompat.getPlaybackState());
                    }
                }
            };

    /**
     * Handles local ACTION_CMD broadcasts. CMD_NEXT and CMD_PREV with a non-empty EXTRA_MEDIA_ID
     * move the pager to that sound; other commands are ignored.
     */
    private BroadcastReceiver mSkipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("CMD_NAME");
            if ("CMD_NEXT".equals(command) ||
                    "CMD_PREV".equals(command)) {
                final String mediaId = intent.getStringExtra("EXTRA_MEDIA_ID");
                if (!TextUtils.isEmpty(mediaId)) {
                    updateViewPagerPosition(mediaId);
                }
            }
        }
    };

    /**
     * Linear search for the first sound with this id. An unknown id leaves the pager where it is.
     */
    private void updateViewPagerPosition(String mediaId) {
        final int indexElem = mSounds.size();
        for (int i = 0; i < indexElem; i++) {
            final GBSound sound = mSounds.get(i);
            if (sound.getId().equals(mediaId)) {
                mPager.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Ids in list order, sent as BUNDLE_PLAYLIST_IDS. Callers cast the result to ArrayList, which
     * is the type built here.
     */
    public List<String> getPlaylistIds() {
        final int indexElem = mSounds.size(); // cache elems number to not sollicit to many times the call
        final List<String> playlistIds = new ArrayList<>(mSounds.size());
        GBSound tmp;
        for (int i = 0; i < indexElem; i++) {
            tmp = mSounds.get(i);
            playlistIds.add(tmp.getId());
        }
        return playlistIds;
    }

}
