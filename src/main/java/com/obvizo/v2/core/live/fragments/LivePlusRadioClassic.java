/*
 * Shows a live radio section: the current track's author and title, a swipeable pager of recent
 * tracks, a volume bar tied to the music stream, and purchase and share buttons. The constructors
 * read the section's styling either from Settings or from a Properties map and store it all in the
 * fragment arguments, which recoverBundle reads back when the fragment is recreated. After
 * onCreateView builds the views, onStart posts a runnable that fetches the latest items. The
 * itemsRetrieved and itemsNotRetrieved callbacks each re-post that runnable 30 seconds later, so
 * polling repeats until onStop removes it. A ContentObserver registered between onStart and onStop
 * keeps the volume bar in step with volume changes made outside the fragment.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBLivePlus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Acts as its own SeekBar listener, to turn bar moves into stream volume, and as its own
 * DataManager items listener, to receive the polled track lists.
 */
public class LivePlusRadioClassic extends LiveClassic implements SeekBar.OnSeekBarChangeListener,
                                                                 IDataManager.ItemsListener {

    /**
     * Caps how many retrieved items are kept, counting only items that have both an author and a
     * title; defaults to 5 when no setting is given.
     */
    private int                             mMaxItemsAllowedInSlidePager = 5;
    private ImageView                       mBlurredBackground;
    private TextView                        mAuthor;
    private TextView                        mTitle;
    private ImageView                       mShareButton;
    private ImageView                       mPurchaseButton;
    private ImageView                       mOffImage;
    private CustomViewPager                 mPager;
    private LiveplusClassicInfosCellAdapter mPagerAdapter;
    /**
     * Holds the kept items in reverse order of retrieval, so the first retrieved item sits at the
     * last index, which is the page selected on the first update.
     */
    private List<GBLivePlus>                mLiveItems                   = new ArrayList<GBLivePlus>();
    private WebView                         mLiveDescription;
    /**
     * The handler is bound to the looper of the thread that constructs the fragment; every poll is
     * posted and removed through it.
     */
    private Handler                         mHandler                     = new Handler();
    /**
     * Created anew in each onStart and removed in onStop; both retrieval callbacks re-post this
     * same instance, which keeps a single polling loop running.
     */
    private Runnable                        mRunnable;
    /**
     * Set to true in each onCreateView, so each new view gets the first-update behaviour: jump to
     * the last page and possibly autoplay.
     */
    private boolean                         mIsTheFirstDataUpdate;
    private SeekBar                         mVolumeBar;
    private AudioManager                    mAudioManager;
    /**
     * Only the Properties constructor fills this; it is written to shared preferences while
     * playing if the fragment comes from a plugin.
     */
    private String                          mParamsFilename              = "";
    private EqualizatorLayout               mEqualizatorLayout;
    private VolumeObserver                  mVolumeObserver;
    private String                          mSubtitlefont;
    private int                             mSubtitleColor;
    private int                             mSubtitleSize;
    private String                          mTextfont;
    private int                             mTextFontColor;
    private int                             mTextSize;
    private String                          mContentUrl;
    private int                             mMarginLeft;
    private int                             mMarginTop;
    private int                             mMarginRight;
    private int                             mMarginBottom;
    private int                             mPlayerTintColor;
    private int                             mOverlayColor;
    private String                          mLiveDefaultThumb;
    /**
     * Index into mLiveItems last applied by setSelection; later refreshes keep it, clamped to the
     * new list size.
     */
    public int                              currentIndex;

    private boolean mHistoryEnabled;
    private float   mEquilizerOpacity;
    private int     mEquilizerColor;
    private boolean mEquilizerEnabled;
    protected int     mTitleColor;
    protected int     mTitleSize;
    protected String  mTitlefont;
    protected String  mTitleFontName;
    private String  mLiveTitleString;
    private String  mLiveOffDescription;
    private String  mLiveOffBackgroundImage;
    protected boolean mIsLivePlus;

    /**
     * Used when the framework recreates the fragment. It reads the configuration back from
     * whatever arguments the fragment holds, and recoverBundle skips every field when that bundle
     * is null.
     */
    public LivePlusRadioClassic() {
        super();
        recoverBundle(this.getArguments());
    }

    /**
     * Reads every style value for the section from Settings, then calls saveBundle so the same
     * values survive recreation through the arguments.
     */
    public LivePlusRadioClassic(String sectionId) {
        super(sectionId);
        mMaxItemsAllowedInSlidePager = Settings.getGbsettingsSectionsNbitems(sectionId);
        mSubtitlefont = Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mTextfont = Settings.getGbsettingsSectionsTextfontUrl(sectionId);
        mTextFontColor = Settings.getGbsettingsSectionsTextfontColor(sectionId);
        mTextSize = Settings.getGbsettingsSectionsTextfontSize(sectionId);
        mContentUrl = Settings.getGbsettingsSectionsContentUrl(sectionId);
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
        mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(sectionId);
        mOverlayColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // Applied after reading, so the value stored by saveBundle already carries the 0.6 opacity
        // and recoverBundle does not apply it again.
        mOverlayColor = UiUtils.addOpacity(mOverlayColor, 0.6f);
        mLiveDefaultThumb = Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(sectionId);
        mHistoryEnabled = Settings.getGbsettingsSectionsHistoryenabled(sectionId);
        mEquilizerOpacity = Settings.getGbsettingsSectionsEqualizeropacity(sectionId);
        mEquilizerColor = Settings.getGbsettingsSectionsEqualizercolor(sectionId);
        mEquilizerEnabled = Settings.getGbsettingsSectionsEqualizerenabled(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(sectionId);
        mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(sectionId);
        mLiveTitleString = Settings.getGbsettingsSectionsLivetitle(sectionId);
        mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(sectionId);
        mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(sectionId);
        // The navigation bar height is added to the top margin only on this Settings path; the
        // Properties path uses the margin exactly as given.
        mMarginTop += GBApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.navbar_height);
        saveBundle();
    }

    public LivePlusRadioClassic(String sectionId, Properties params) {
        super(sectionId, params);
        // Each numeric or colour value falls back to its default through getValidSectionProperty.
        // A malformed value still makes Integer.parseInt or Color.parseColor throw from the
        // constructor. Example: a missing "nbItems" gives "5", so five items are kept.
        mMaxItemsAllowedInSlidePager = Integer.parseInt(Utils.getValidSectionProperty(params.getProperty("nbItems"),                       "5"));
        mSubtitlefont = params.getProperty("subtitleFont", null);
        mSubtitleColor = Color.parseColor(Utils.getValidSectionProperty(params.getProperty("subtitleColor"),                           "#000000"));
        mSubtitleSize = Integer.parseInt(Utils.getValidSectionProperty(params.getProperty("subtitleSize"),                          "14"));
        mTextfont = params.getProperty("textFont", null);
        mTextFontColor = Color.parseColor(Utils.getValidSectionProperty(params.getProperty("textColor"),                              "#000000"));
        mTextSize = Integer.parseInt(Utils.getValidSectionProperty(params.getProperty("textSize"),                                "13"));
        mContentUrl = params.getProperty("contentUrl", null);
        mParamsFilename = params.getProperty("paramsFilename", "");
        mMarginLeft = Integer.parseInt(Utils.getValidSectionProperty(params.getProperty("margin-left"), "0"));
        mMarginTop = Integer.parseInt(Utils.getValidSectionProperty(params.getProperty("margin-top"), "0"));
        mMarginRight = Integer.parseInt(Utils.getValidSectionProperty(params.getProperty("margin-right"), "0"));
        mMarginBottom = Integer.parseInt(Utils.getValidSectionProperty(params.getProperty("margin-bottom"), "0"));
        mPlayerTintColor = Color.parseColor(Utils.getValidSectionProperty(params.getProperty("playerTintColor"),                       "#000000"));
        mOverlayColor = Color.parseColor(Utils.getValidSectionProperty(params.getProperty("listBackgroundColor"),                     "#00000000"));
        mLiveDefaultThumb = params.getProperty("liveDefaultThumb", null);
        mEquilizerColor = Color.parseColor(Utils.getValidSectionProperty(params.getProperty("equalizerColor"),                         "#000000"));
        mTitleColor = Color.parseColor(Utils.getValidSectionProperty(params.getProperty("titleColor"),                                "#000000"));
        mTitleSize = Integer.parseInt(Utils.getValidSectionProperty(params.getProperty("titleSize"),                               "16"));
        mTitlefont = params.getProperty("titleFont");
        mTitleFontName = params.getProperty("titleFontName");
        mLiveTitleString = params.getProperty("liveTitle");
        mLiveOffDescription = params.getProperty("liveOffDescription");
        mLiveOffBackgroundImage = params.getProperty("liveOffBackgroundImage");
        String isSchedulingEnabled = params.getProperty("schedulingEnabled", "false");
        // contentEquals is case-sensitive, so only the exact string "true" enables scheduling;
        // "True" or "yes" leave it off.
        mSchedulingEnabled = isSchedulingEnabled.contentEquals("true");
        saveBundle();
    }

    /**
     * Keys must match those written by saveBundle exactly. Missing ints such as the margins, the
     * tint and the overlay colour come back as 0, and text sizes fall back to 16, which differs
     * from the Properties defaults of 14 and 13.
     */
    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            mMaxItemsAllowedInSlidePager = bundle.getInt("nbItems", 5);
            mSubtitlefont = bundle.getString("subtitleFont");
            mSubtitleSize = bundle.getInt("subtitleSize", 16);
            mSubtitleColor = bundle.getInt("subtitleColor", Color.BLACK);
            mTextfont = bundle.getString("textFont");
            mTextSize = bundle.getInt("textSize", 16);
            mTextFontColor = bundle.getInt("textColor", Color.BLACK);
            mContentUrl = bundle.getString("contentUrl");
            mMarginBottom = bundle.getInt("margin-bottom");
            mMarginTop = bundle.getInt("margin-top");
            mMarginRight = bundle.getInt("margin-right");
            mMarginLeft = bundle.getInt("margin-left");
            // The key spelling "isLivePLus" is shared with saveBundle; changing it in only one
            // place makes the flag read back as false.
            mIsLivePlus = bundle.getBoolean("isLivePLus");
            mTitlefont = bundle.getString("titleFont");
            mTitleSize = bundle.getInt("titleSize", 16);
            mTitleColor = bundle.getInt("titleColor", Color.BLACK);
            mTitleFontName = bundle.getString("titleFontName");
            mLiveTitleString = bundle.getString("liveTitle");
            mLiveOffDescription = bundle.getString("liveOffDescription");
            mLiveOffBackgroundImage = bundle.getString("liveOffBackgroundImage");
            mPlayerTintColor = bundle.getInt("playerTintColor");
            mOverlayColor = bundle.getInt("listBackgroundColor");
            mLiveDefaultThumb = bundle.getString("liveDefaultThumb");
            mHistoryEnabled = bundle.getBoolean("historyEnabled");
            mEquilizerOpacity = bundle.getFloat("equalizerOpacity");
            mEquilizerColor = bundle.getInt("equalizerColor");
            mEquilizerEnabled = bundle.getBoolean("equalizerEnabled");
        }
    }

    /**
     * Runs at the end of both configuring constructors, before the fragment is attached;
     * setArguments throws IllegalStateException once the fragment's state has already been saved.
     */
    @Override
    protected void saveBundle() {
        super.saveBundle();
        Bundle b = createOrGetBundle();
        b.putInt("nbItems", mMaxItemsAllowedInSlidePager);
        b.putString("subtitleFont", mSubtitlefont);
        b.putInt("subtitleSize", mSubtitleSize);
        b.putInt("subtitleColor", mSubtitleColor);
        b.putString("textFont", mTextfont);
        b.putInt("textSize", mTextSize);
        b.putInt("textColor", mTextFontColor);
        b.putString("contentUrl", mContentUrl);
        b.putInt("margin-bottom", mMarginBottom);
        b.putInt("margin-top", mMarginTop);
        b.putInt("margin-left", mMarginLeft);
        b.putInt("margin-right", mMarginRight);
        b.putBoolean("isLivePLus", mIsLivePlus);
        b.putString("titleFont", mTitlefont);
        b.putInt("titleSize", mTitleSize);
        b.putInt("titleColor", mTitleColor);
        b.putString("titleFontName", mTitleFontName);
        b.putString("liveTitle", mLiveTitleString);
        b.putString("liveOffDescription", mLiveOffDescription);
        b.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);
        b.putInt("playerTintColor", mPlayerTintColor);
        b.putInt("listBackgroundColor", mOverlayColor);
        b.putString("liveDefaultThumb", mLiveDefaultThumb);
        b.putBoolean("historyEnabled", mHistoryEnabled);
        b.putFloat("equalizerOpacity", mEquilizerOpacity);
        b.putInt("equalizerColor", mEquilizerColor);
        b.putBoolean("equalizerEnabled", mEquilizerEnabled);
        setArguments(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup mainContainer = (ViewGroup) inflater.inflate(R.layout.live_plus_fragment, getContentView());
        mAdView = (ViewGroup) v.findViewById(R.id.ad_view_top);
        // Resetting here makes a recreated view select the newest page again instead of reusing
        // the old index.
        mIsTheFirstDataUpdate = true;
        mUnderNavbar.setImageDrawable(null);
        v.findViewById(R.id.liveplus_soundseparator).setBackgroundColor(mPlayerTintColor);
        ((ImageView) v.findViewById(R.id.liveplus_soundicon_minus)).setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        ((ImageView) v.findViewById(R.id.liveplus_soundicon_max)).setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mAuthor = (TextView) v.findViewById(R.id.liveplus_cell_author);
        mAuthor.setTextColor(mSubtitleColor);
        mAuthor.setTypeface(DataManager.instance().getTypeface(mSubtitlefont));
        mAuthor.setTextSize(mSubtitleSize);

        mTitle = (TextView) v.findViewById(R.id.liveplus_cell_title);
        mTitle.setTextColor(mTextFontColor);
        mTitle.setTypeface(DataManager.instance().getTypeface(mTextfont));
        mTitle.setTextSize(mTextSize);

        mBlurredBackground = (ImageView) v.findViewById(R.id.blurred_cover);
        mPurchaseButton = (ImageView) v.findViewById(R.id.liveplus_cell_buy);
        mPurchaseButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mShareButton = (ImageView) v.findViewById(R.id.liveplus_cell_share);
        mShareButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mOffImage = (ImageView) v.findViewById(R.id.live_off_image);
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

        View overlay = v.findViewById(R.id.overlay_color);
        overlay.setBackgroundColor(mOverlayColor);
        mLiveDescription = (WebView) v.findViewById(R.id.live_off_description);
        mLiveDescription.setWebChromeClient(new CustomWebChromeClient());
        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
        mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mVolumeBar = (SeekBar) v.findViewById(R.id.liveplus_volume_bar);
        Drawable thumb = this.getResources().getDrawable(R.drawable.sound_podcast_player_thumb);
        thumb.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mVolumeBar.setThumb(thumb);
        LayerDrawable ld = (LayerDrawable) mVolumeBar.getProgressDrawable();
        ld.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        // The maximum is set from the stream's real range before the progress is applied, so the
        // bar maps one step to one volume step.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mVolumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The listener is attached only after the initial progress is set, so that first
        // setProgress does not write the volume back.
        mVolumeBar.setOnSeekBarChangeListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        // Converts the screen height to dp for the small-screen test below; for example, 1920 px
        // at density 3 gives 640 dp.
        int dpHeight = (int) (outMetrics.heightPixels / density);
        // Three quarters of the width left over beside one player. For example, with 1080 px width
        // and a 600 px player size, (480) × 0.75 = 360, and setPageMargin(-360) makes neighbouring
        // pages overlap so they peek in at the sides.
        int pageMargin = (int) ((outMetrics.widthPixels - getResources().getDimensionPixelOffset(R.dimen.live_player_size)) * 0.75f);
        mPager = (CustomViewPager) v.findViewById(R.id.liveplus_viewpager);
        mPager.setPageMargin(-pageMargin);
        // Keeps up to five pages on each side of the current page alive, so swiping does not
        // rebuild nearby cells.
        mPager.setOffscreenPageLimit(5);
        mPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        mPagerAdapter = new LiveplusClassicInfosCellAdapter(this, mPlayerTintColor, mTextSize, DataManager.instance().getTypeface(mTextfont), mHistoryEnabled, mLiveDefaultThumb);
        // Screens under 550 dp tall get a shorter pager and a smaller top margin on the buy/share
        // row so both still fit.
        if (dpHeight < 550) {
            int newHeight = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mPager.getLayoutParams();
            params.height = newHeight;
            mPager.setLayoutParams(params);
            mPager.invalidate();
            mPagerAdapter.notifyDataSetChanged();
            ViewGroup vgBuyShare = (ViewGroup) mainContainer.findViewById(R.id.layoutLivePlusFragmentBuyShareContainer);
            RelativeLayout.LayoutParams lpBuyShare = (RelativeLayout.LayoutParams) vgBuyShare.getLayoutParams();
            lpBuyShare.setMargins(0, getResources().getDimensionPixelSize(R.dimen.buy_and_share_pager_small_margin), 0, 0);
            vgBuyShare.setLayoutParams(lpBuyShare);
            mainContainer.invalidate();
        }
        // Placeholder text shown until the first retrieval callback replaces it.
        mTitle.setText("Getting tracks...");
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Swiping to a page updates the author, title, buttons and blurred background for
                // that track.
                setSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // When nothing is playing, the stored "currently playing" params filename is cleared so no
        // stale value stays behind.
        if (!isPlaying()) {
            resetParamsFilenameOfPlayingLive();
        }
        mEqualizatorLayout = (EqualizatorLayout) v.findViewById(R.id.equalizator_layout);
        // The equalizer colour, opacity and enabled flag are read from Settings again here, not
        // from the fields restored from the bundle.
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(Settings.getGbsettingsSectionsEqualizerColor(mSectionId),
                Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId)));
        if (!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
            mEqualizatorLayout.setVisibility(View.GONE);
        }

        refreshUI();
        return v;
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * While playing, it records the params filename and starts the equalizer. Otherwise it stops
     * the equalizer and clears the record, except while loading: that early return keeps the
     * record so a buffering stream is still treated as playing.
     */
    @Override
    protected void refreshUI() {
        mPagerAdapter.refreshCurrentSongCellUI(isPlaying(), isLoading());
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if (isPlaying()) {
            setParamsFilenameOfPlayingLive();
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.start();
            }
        } else {
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.stop();
            }
            if (isLoading())
                return;
            resetParamsFilenameOfPlayingLive();
        }
    }

    /**
     * Posting with zero delay runs the first poll on the next pass of the looper, after onStart
     * returns. Items are fetched only when mContentUrl starts with the base URL plus
     * "/apiv3/getLastItems/"; any other or empty URL goes straight to itemsNotRetrieved, which
     * still re-posts the runnable.
     */
    @Override
    public void onStart() {
        super.onStart();
        mRunnable = new Runnable() {

            @Override
            public void run() {
                setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                if (mContentUrl == null || mContentUrl.length() == 0 || !mContentUrl.startsWith(Settings.getBaseUrl() + "/apiv3/getLastItems/")) {
                    itemsNotRetrieved();
                } else {
                    DataManager.instance().getItems(LivePlusRadioClassic.this, mContentUrl, mSectionId, -1, null, false, false, true,
                            false);
                }
            }
        };
        mHandler.postDelayed(mRunnable, 0);
        // Observing Settings.System with descendants enabled makes any system setting change,
        // volume among them, refresh the volume bar.
        mVolumeObserver = new VolumeObserver(mAudioManager, new Handler());
        getContext().getContentResolver().registerContentObserver(
                android.provider.Settings.System.CONTENT_URI, true, mVolumeObserver);
    }

    /**
     * The UI is refreshed before super.onResume so the play state and volume are current on
     * return.
     */
    public void onResume() {
        refreshUI();
        super.onResume();
    }

    /**
     * Clears the cell's play state, drops any pending poll and unregisters the observer added in
     * onStart; these calls must stay paired with onStart or polling and observers would pile up.
     */
    public void onStop() {
        mPagerAdapter.refreshCurrentSongCellUI(false, false);
        mHandler.removeCallbacks(mRunnable);
        getContext().getContentResolver().unregisterContentObserver(mVolumeObserver);
        super.onStop();
    }

    // //////////////////////////////
    //
    // ItemsListener implementation
    //
    // //////////////////////////////

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // The loop keeps items with both author and title until the cap is reached. Example: eight
        // items, cap 5, items 2 and 4 lacking a title: it keeps 0, 1, 3, 5, 6, reverses them to 6,
        // 5, 3, 1, 0, and index 4 is item 0. If every item is filtered out, the list is empty and
        // the pager stays visible but empty.
        if (!container.items.isEmpty()) {
            mPager.setVisibility(View.VISIBLE);
            mLiveItems.clear();
            int j = 0;
            int size = container.items.size();
            for (int i = 0; i < size && j < mMaxItemsAllowedInSlidePager; i++) {
                if (!TextUtils.isEmpty(container.items.get(i).getAuthor())
                        && !TextUtils.isEmpty(container.items.get(i).getTitle())) {
                    mLiveItems.add((GBLivePlus) container.items.get(i));
                    j++;
                }
            }
            Collections.reverse(mLiveItems);
            mPagerAdapter.refresh(mLiveItems);
            mPagerAdapter.notifyDataSetChanged();
            // Schedules the next poll; this and itemsNotRetrieved are the only places that re-post
            // the runnable.
            mHandler.postDelayed(mRunnable, 30 * 1000);
            if (mIsTheFirstDataUpdate) {
                // On the first update the newest retrieved item, now at the last index, is
                // selected. An empty list gives -1, which setSelection ignores.
                setSelection(mLiveItems.size() - 1);
                mPager.setCurrentItem(mLiveItems.size() - 1);
                mIsTheFirstDataUpdate = false;
                // Autoplay fires only on this first update and only when nothing is already
                // playing.
                if (Settings.getGbsettingsSectionsAutoplay(mSectionId)) {
                    if (!isPlaying()) {
                        play(getCurrentItemInfo());
                    }
                }
            } else {
                // Later refreshes keep the user's page, clamped to the new size: currentIndex 4
                // with three items selects index 2.
                setSelection(Math.min(currentIndex, mLiveItems.size() - 1));
                updateLiveMetadata();
            }
        } else {
            itemsNotRetrieved();
        }
    }

    /**
     * Sends the custom action only when the active media session is playing this section; each
     * missing piece (activity, controller, metadata, matching id, playing state) makes it return
     * without effect.
     */
    private void updateLiveMetadata() {
        if (getActivity() == null) {
            return;
        }
        MediaControllerCompat mediaController = getActivity().getSupportMediaController();
        if (mediaController == null) {
            return;
        }

        MediaMetadataCompat mediaMetadata = mediaController.getMetadata();
        if (mediaMetadata == null) {
            return;
        }

        String currentMediaId = mediaMetadata.getDescription().getMediaId();
        if (!mSectionId.equals(currentMediaId) || mediaController.getPlaybackState().getState() != PlaybackStateCompat.STATE_PLAYING) {
            return;
        }

        mediaController.getTransportControls().sendCustomAction("ACTION_UPDATE_LIVE_METADATA", getCurrentItemInfo());
    }

    /**
     * -1 is ignored and an empty list just hides the buttons. Otherwise the index must lie inside
     * mLiveItems, because get throws IndexOutOfBoundsException past the end.
     */
    public void setSelection(int newIndex) {
        if (newIndex == -1)
            return;

        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        currentIndex = newIndex;
        if (mLiveItems == null || mLiveItems.isEmpty()) {
            mPurchaseButton.setVisibility(View.INVISIBLE);
            mShareButton.setVisibility(View.INVISIBLE);
        } else {
            // The click listeners capture this song and its URL, so a later click acts on the
            // track that was selected when they were set.
            final GBLivePlus song = mLiveItems.get(newIndex);

            mAuthor.setText(song.getAuthor());
            mTitle.setText(song.getTitle());

            final String url = song.getPurchaseUrl();
            // The purchase button appears only for http or https URLs; other schemes or null hide
            // it with GONE, freeing its space.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                mPurchaseButton.setVisibility(View.VISIBLE);
                mPurchaseButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getActivity().startActivity(browserIntent);
                    }
                });
            } else {
                mPurchaseButton.setVisibility(View.GONE);
            }

            if (Settings.getGbsettingsSectionsShowshare(mSectionId)) {
                mShareButton.setVisibility(View.VISIBLE);
                mShareButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shares the author and title joined by one space, plus the song URL and
                        // id, tagged with the section id.
                        IntentUtils.share(LivePlusRadioClassic.this.getActivity(), song.getAuthor() + " " + song.getTitle(), song.getUrl(),
                                song.getId(), mSectionId);
                    }
                });
            } else {
                mShareButton.setVisibility(View.GONE);
            }

            DataManager.instance().loadItemImage(mLiveItems.get(newIndex).getSongImage(), mBlurredBackground, null, true, false, true);
        }
    }

    /**
     * Empties the pager and shows the section's live title in the author field. It schedules the
     * next poll, sets a blurred default thumbnail when one is configured and an activity is
     * attached, and hides the buttons with INVISIBLE so the layout keeps their space.
     */
    @Override
    public void itemsNotRetrieved() {
        mLiveItems.clear();
        mPagerAdapter.refresh(mLiveItems);
        mPagerAdapter.notifyDataSetChanged();
        mAuthor.setText(Settings.getGbsettingsSectionsLivetitle(mSectionId));
        mTitle.setText("");
        mHandler.postDelayed(mRunnable, 30 * 1000);
        if (mLiveDefaultThumb != null && mLiveDefaultThumb.length() != 0 && getActivity() != null) {
            mBlurredBackground.setImageDrawable(DataManager.instance().getSettingsDrawableWithBlur(getActivity(), mLiveDefaultThumb, 20,
                    0.0, 0.0, 1.0, 1.0));
        }
        mPurchaseButton.setVisibility(View.INVISIBLE);
        mShareButton.setVisibility(View.INVISIBLE);
    }

    // //////////////////////////////
    //
    // Private methods
    //
    // //////////////////////////////

    private void resetParamsFilenameOfPlayingLive() {
        // Writes an empty string under the current-playing key in a private preferences file named
        // by the sandbox prefix plus "GB_CURRENT_PLAYER_PLAYING"; commit writes synchronously.
        SharedPreferences.Editor e = GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING", 0)
                .edit();
        e.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "");
        e.commit();
    }

    private void setParamsFilenameOfPlayingLive() {
        // Only plugin-hosted fragments record their params filename; a null filename clears the
        // record instead.
        if (mIsFromPlugin) {
            if (mParamsFilename != null) {
                SharedPreferences.Editor e = getActivity()
                        .getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING",
                                0).edit();
                e.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, mParamsFilename);
                e.commit();
            } else {
                resetParamsFilenameOfPlayingLive();
            }
        }
    }

    private void setVolumeBarProgress(int progress) {
        mVolumeBar.setProgress(progress);
    }

    // //////////////////////////////
    //
    // UI callbacks
    //
    // //////////////////////////////

    @Override
    protected void manageIsLiveUI(boolean isLive) {
        // When off air, the pager is hidden, the description and off-air image are shown, and any
        // playback in progress is paused.
        if (isLive) {
            mPager.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
        } else {
            mPager.setVisibility(View.INVISIBLE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
            if (isPlaying()) {
                pause();
            }
        }
    }

    /**
     * Toggles playback; play always starts from the item given by getCurrentItemInfo, not from the
     * selected page.
     */
    public void onPlayClicked() {
        if (!isPlaying()) {
            play(getCurrentItemInfo());
        } else {
            pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and for code calls to setProgress alike. An observer update
        // therefore writes back the same volume it just read. Flag 0 shows no system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void updatePlaybackState(PlaybackStateCompat playbackState) {
        // Every playback state change redraws through refreshUI, which reads isPlaying and
        // isLoading itself rather than using the passed state.
        refreshUI();
    }

    @Override
    protected Bundle getCurrentItemInfo() {
        // Always describes the last item in mLiveItems, which is the first one retrieved, whatever
        // page is selected. An empty list yields a bundle holding only the section id.
        Bundle info = new Bundle();
        info.putString("BUNDLE_SECTION_ID", mSectionId);
        if (!mLiveItems.isEmpty()) {
            GBLivePlus song = mLiveItems.get(mLiveItems.size() - 1);

            info.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle());
            info.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getAuthor());
            info.putString("__LARGE_THUMBNAIL__", song.getSongImage());
        }

        return info;
    }

    /**
     * An inner class so onChange can call the fragment's setVolumeBarProgress. Its callbacks run
     * on the handler passed in, which onStart creates on its own thread.
     */
    public class VolumeObserver extends ContentObserver {

        private final AudioManager mAudioManager;

        public VolumeObserver(AudioManager audioManager, Handler handler) {
            super(handler);
            this.mAudioManager = audioManager;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // It rereads the music stream volume on every change, whichever setting triggered the
            // notification.
            setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

}
