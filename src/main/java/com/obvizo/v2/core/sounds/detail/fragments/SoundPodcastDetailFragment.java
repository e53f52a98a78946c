/*
 * Shows one podcast sound: a header thumbnail, title and date, a player bar driven by the host
 * activity's media controller, and an HTML body in a WebView. onCreate reads the arguments, builds
 * the page from a raw template and maps each photo id to its URL for the gallery bridge. onStart
 * loads that page and, when it finishes, requests each image; imageRetrieved then injects each
 * image through the page's fadeIn script. Playback binds once the media browser is connected,
 * either at once or on a local "CMD_CONNECTED" broadcast. A single-thread scheduler then posts
 * seek bar updates to the main handler every second while playing.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBSound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * A fragment showing the detail of a podcast sound.
 */
public class SoundPodcastDetailFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener
{
    /**
     * Log tag used by every GBLog call in this fragment.
     */
    private static final String TAG = SoundPodcastDetailFragment.class.getSimpleName();

    /**
     * Argument keys shared by the creating constructor and recoverBundle; values kept in the
     * arguments bundle outlive fragment recreation.
     */
    private static final String ARG_SECTION_ID = "section_id";
    private static final String ARG_SOUND = "sound";
    private static final String ARG_TEXT_FONT_SIZE = "text_size";

    /**
     * Passed as the third argument of the page's fadeIn script in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Substituted, with a "px" suffix, for the [BORDER_WIDTH] template placeholder.
     */
    private static int BORDER_WIDTH = 1;

    //Callback
    private Callback mCallback;

    /**
     * Written into the [PADDING...] placeholders of the HTML template as pixel values.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;
    private ObservableScrollView     mScrollView;
    /**
     * Both are set in onScroll: the "new" field holds the vertical offset t, and the "old" field
     * holds the horizontal offset l.
     */
    private int                 scrollYCurrentNew = 0;
    private int                 scrollYCurrentOld = 1;
    private WebView             mWebView;
    /**
     * Page built once in onCreate and loaded in onStart; onPageFinished strips photo URLs from
     * this string again after each image is requested.
     */
    private String              htmlContent;
    /**
     * Exposed to the page as "GalleryPicture" and also called directly when the header thumbnail
     * is tapped.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Custom player view; its bottom edge is reported to the host activity while scrolling.
     */
    private SoundPodcastPlayer  mPlayer;
    private SeekBar mSeekBar;
    private TextView            mStart;
    private TextView            mEnd;
    private ImageButton          mPlayButton;
    private EqualizatorLayout   mEqualizatorLayout;

    // Section id
    private String mSectionId;

    // Sound
    private GBSound mSound;

    // Header image id;
    private String mHeaderImageId;

    // Font size
    private int mTextFontSize;

    // Rtl
    private boolean mIsRtl;

    /**
     * Spinner shown while buffering, and right after play is tapped for a sound that is not the
     * current one.
     */
    private ProgressBar mProgressBar;
    /**
     * Runs the periodic seek bar ticks. onDestroy shuts it down, and after that
     * scheduleSeekbarUpdate schedules nothing.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Bound to the looper of the thread that created the fragment; ticks from the scheduler thread
     * are posted here so updateProgress can touch views.
     */
    private final Handler mHandler = new Handler();
    /**
     * Handle of the periodic tick; stopSeekbarUpdate cancels it.
     */
    private ScheduledFuture<?> mScheduleFuture;
    /**
     * Most recent non-null state; updateProgress extrapolates the position from it, so no
     * controller query is needed on every tick.
     */
    private PlaybackStateCompat mLastPlaybackState;

    /**
     * Posted to mHandler on every scheduler tick.
     */
    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Registered in onConnected and unregistered in onStop, so controller events reach the UI only
     * while the fragment is started.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    updatePlaybackState(state);
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    // A metadata change can mean another sound took over, so the button state is
                    // refreshed first. The seek bar range is then set only if the new media id is
                    // this sound's; otherwise the bar is reset.
                    MediaControllerCompat mediaController = getActivity().getSupportMediaController();
                    if(mediaController != null) {
                        PlaybackStateCompat state = mediaController.getPlaybackState();
                        updatePlaybackState(state);
                    }

                    if(isSongCurrentlyPlayed()) {
                        updateDuration(metadata);
                    } else {
                        resetDuration();
                    }
                }
            };

    /**
     * Registered in onStart only when the browser is not yet connected. It unregisters itself on
     * the first broadcast, so onConnected runs once per registration.
     */
    private final BroadcastReceiver mMediaBrowserConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMediaBrowserConnectedReceiver);
            onConnected();
        }
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen rotation).
     */
    public SoundPodcastDetailFragment()
    {
        // At construction the arguments are not yet available to read. onCreate calls
        // recoverBundle again, and that call is what fills the fields.
        recoverBundle(getArguments());

    }

    /**
     * Creates the fragment with its arguments.
     */
    public SoundPodcastDetailFragment(String sectionId, GBSound sound, int textFontSize)
    {
        // The values go into the arguments bundle, not into fields, so the framework can restore
        // them when it recreates the fragment; onCreate reads them back.
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        args.putParcelable(ARG_SOUND, sound);
        args.putInt(ARG_TEXT_FONT_SIZE, textFontSize);
        setArguments(args);
    }

    /**
     * Copies the arguments into fields. A null bundle leaves the fields unchanged, and a missing
     * font size reads as 0.
     */
    private void recoverBundle(Bundle bundle)
    {
        if (bundle != null)
        {
            mSectionId = bundle.getString(ARG_SECTION_ID);
            mSound = bundle.getParcelable(ARG_SOUND);
            mTextFontSize = bundle.getInt(ARG_TEXT_FONT_SIZE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement Callback. The original cast failure is replaced by one with a
        // clearer message.
        try {
            mCallback = (Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Context must implement Callback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before formatHtml, which needs the section id, the sound and the font size.
        recoverBundle(getArguments());

        // The RTL flag must be set before formatHtml, which uses it for alignment and the dir
        // attribute.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Photo id to URL, kept in insertion order, so a "header" entry added below comes first
        // for the gallery.
        LinkedHashMap<String, String> listPhoto = new LinkedHashMap<String, String>();
        boolean isThumbnailInImages = false;
        // Checks whether the thumbnail is one of the sound's images by comparing the second path
        // segment after "/art/", with any "?v=" query cut off. For example,
        // ".../art/a/77/f.jpg?v=3" gives "a/77/f.jpg" after "/art/", and then "77". The loop does
        // not break, so the last matching image supplies mHeaderImageId.
        if (mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty())
        {
            if(mSound.getImages() != null && mSound.getImages().size() > 0){
                int tabSize = mSound.getImages().size();
                for(int i = 0 ; i < tabSize ; i++){
                    if(mSound.getImages() != null){
                        if(tabSize > i && mSound.getImages().get(i) != null
                                && mSound.getImages().get(i).getUrl() != null && !mSound.getImages().get(i).getUrl().isEmpty()
                                && mSound.getOriginalThumbnail().split("\\?v=").length > 0
                                && mSound.getImages().get(i).getUrl().split("\\?v=").length > 0
                                && mSound.getOriginalThumbnail().split("\\?v=")[0].split("/art/").length > 1
                                && mSound.getImages().get(i).getUrl().split("\\?v=")[0].split("/art/").length > 1
                                && mSound.getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/").length > 1
                                && mSound.getImages().get(i).getUrl().split("\\?v=")[0].split("/art/")[1].split("/").length > 1){
                            String thumbnailID = mSound.getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/")[1];
                            String firstImageID = mSound.getImages().get(i).getUrl().split("\\?v=")[0].split("/art/")[1].split("/")[1];

                            if(thumbnailID.equals(firstImageID)){
                                isThumbnailInImages = true;
                                mHeaderImageId = mSound.getImages().get(i).getId();
                            }
                        }
                    }
                }
            }
            // With no matching image, the thumbnail is added under the "header" id, so a tap on it
            // still opens something in the gallery.
            if(!isThumbnailInImages){
                listPhoto.put("header", new GBItemPhoto("thumb", mSound.getOriginalThumbnail()).getUrl());
                mHeaderImageId = "header";
            }
        }

        // Every non-null image is added by its id. An id that is already present keeps its first
        // position and takes the later URL.
        if(mSound != null) {
            if (mSound.getImages() != null && mSound.getImages().size() != 0)
            {
                int tabSize = mSound.getImages().size();
                for(int i = 0 ; i < tabSize ; i++){
                    if(mSound.getImages().get(i) != null)
                        listPhoto.put(mSound.getImages().get(i).getId(), mSound.getImages().get(i).getUrl());
                }
            }
        }
        // The bridge receives the photo map, so both the page and the thumbnail tap open photos by
        // id.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(),listPhoto, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.sound_podcast_detail_classic_fragment, container, false);

        Resources res = GBApplication.getAppResources();

        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.player_page);
        mScrollView = (ObservableScrollView) v.findViewById(R.id.sound_scrollview);
        mScrollView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        // The player page is set to the screen height minus the status bar height, so the player
        // area fills the first screen and the HTML body starts below it.
        rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, res.getDisplayMetrics().heightPixels - res.getDimensionPixelSize(R.dimen.statusbar_height)));

        ImageView im = (ImageView) v.findViewById(R.id.sound_thumb);

        // Falls back to the section's default thumbnail bitmap when the sound's thumbnail cannot
        // be shown.
        DataManager.instance().loadItemImage(mSound.getOriginalThumbnail(), im,
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

        // A tap handler is set only when a thumbnail URL exists, because mHeaderImageId is set
        // only in that case.
        if (mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty())
        {
            im.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The thumbnail's top within the scroll content is the sum of its own top and
                    // its ancestors' tops. Dividing by density turns pixels into dp for the
                    // gallery. For example, 400 px at density 2 gives 200.
                    float density = getResources().getDisplayMetrics().density;
                    int Y = v.getTop() + ((LinearLayout) v.getParent()).getTop() + ((RelativeLayout) v.getParent().getParent()).getTop();
                    mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true,
                            Math.round((Y + ((LinearLayout) v.getParent().getParent().getParent()).getTop()) / density), Math.round(v.getHeight() / density), 0, 0);
                }
            });
        }

        // When cover borders are enabled, the thumbnail's background takes the player tint at 25%
        // opacity.
        if (Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId))
            im.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), 0.25f));

        TextView title = (TextView) v.findViewById(R.id.sound_title);
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        title.setText(mSound.getTitle());

        TextView date = (TextView) v.findViewById(R.id.sound_date);
        date.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        date.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
        date.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        date.setText(mSound.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mSound.getDate()));

        LinearLayout llMainContainerEqualizator = (LinearLayout) v.findViewById(R.id.llMainContainerEqualizator);
        // The equalizer is always created, because updatePlaybackState calls start and stop on it,
        // but it is attached only when the setting enables it.
        mEqualizatorLayout = new EqualizatorLayout(getActivity());
        int colorEqualiztor = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float opacityEqualiztor = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(colorEqualiztor, opacityEqualiztor));

        boolean enableEqualiztor = Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId);
        if (enableEqualiztor)
            llMainContainerEqualizator.addView(mEqualizatorLayout);

        // Must run after inflation; it looks up the player's child views from the inflated tree.
        setupPlayer(v);

        // Only looked up here; the page is loaded in onStart.
        mWebView = (WebView) v.findViewById(R.id.sound_webview);
        mScrollView.setOnScrollChangedCallback(this);
        return v;
    }

    @Override
    public void onStart()
    {
        // The screen width is the size requested for each photo in onPageFinished.
        final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient()
        {
            // Ensures photos are requested only on the first page-finished event; later events
            // skip the loop.
            private boolean imagesRequested = false;

            @Override
            public void onPageFinished(WebView view, String url)
            {
                List<GBItemPhoto> photos = mSound.getImages();
                if (photos != null && !imagesRequested)
                {
                    for (GBItemPhoto p : photos)
                    {
                        // Drops the URL from the stored page string; the page already loaded is
                        // not affected.
                        htmlContent = htmlContent.replaceAll(Pattern.quote(p.getUrl()), "");
                        // Asynchronous; each result arrives in imageRetrieved, which injects it
                        // into the page.
                        DataManager.instance().getItemPhoto(p.getId(), p.getUrl(), SoundPodcastDetailFragment.this, screenSizePixels.x, 10);
                    }
                    imagesRequested = true;
                }

                super.onPageFinished(view, url);
            }

            // Every non-empty link is handled by the app: first as an internal deep link,
            // otherwise as an external view intent. Returning true keeps the WebView from
            // navigating. Failures are only logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && !url.isEmpty()) {
                    try {
                        if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(), SoundPodcastDetailFragment.this, url, mSectionId, false))
                            IntentUtils.doActionView(getActivity(), url);
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }
        });

        // JavaScript is needed for the fadeIn calls from imageRetrieved and for the GalleryPicture
        // bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

        // Black with an alpha of 1 out of 255, so the WebView is close to fully transparent over
        // the scroll view's background.
        mWebView.setBackgroundColor(0x01000000);

        // The host must also implement MediaBrowserProvider. If it is already connected, the
        // fragment binds now; otherwise it waits for the connected broadcast.
        MediaBrowserCompat mediaBrowser = ((MediaBrowserProvider) getActivity()).getMediaBrowser();
        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            // (Re)connection successful
            onConnected();
        } else {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMediaBrowserConnectedReceiver, new IntentFilter("CMD_CONNECTED"));
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart and covers the case where no broadcast arrived
        // while started.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMediaBrowserConnectedReceiver);

        MediaControllerCompat mediaController = getActivity().getSupportMediaController();
        if (mediaController != null) {
            mediaController.unregisterCallback(mMediaControllerCallback);
        }

        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Cancels the tick and shuts down the scheduler; after this, scheduleSeekbarUpdate does
        // nothing.
        stopSeekbarUpdate();
        mExecutorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Every Callback use in this class checks for null, so the fragment can outlive its host
        // without failing.
        mCallback = null;
        super.onDetach();
    }

    /**
     * Fills the raw HTML template's placeholders with layout, font, color and border values from
     * the section settings, then inserts the sound's content. Content is inserted after all style
     * tokens are replaced, so tokens inside the content are left as they are. Photo URLs are
     * removed last, so images load only through fadeIn.
     */
    private String formatHtml()
    {
        int marginTop = 0;
        int marginBottom = 0;
        int marginLeft = 0;
        int marginRight = 0;
        String viewPortWidth = "device-width";
        String contentHtml = "<div class=\"content\">[CONTENT]</div>";
        // The sound fills the [CONTENT] tag of the wrapper div.
        contentHtml = mSound.replaceTagsInString(contentHtml);
        // Adds a 100% max-width attribute to every "<img " and "<iframe " opening, matched as
        // written: lowercase and followed by a space.
        contentHtml = contentHtml.replaceAll("<img ", "<img " + "max-width=\"" + 100 + "%\" height=auto ");
        contentHtml = contentHtml.replaceAll("<iframe ", "<iframe " + "max-width=\"" + 100 + "%\" height=auto ");

        String mainHtml = DataManager.instance().getStringFromResources(R.raw.sound_html);
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // String.replace inserts the custom CSS block after every closing style tag in the
        // template.
        if (customCss != null)
            mainHtml = mainHtml.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");

        String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", viewPortWidth);
        mainHtml = mainHtml.replace("[VIEWPORT]", viewport);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), "" + marginLeft + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), "" + marginRight + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"), "" + marginTop + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), "" + marginBottom + "px");

        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), "" + mPaddingLeft + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), "" + mPaddingRight + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), "" + mPaddingTop + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "" + mPaddingBottom + "px");

        String titleFontName = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        // In RTL sections alignment is forced to right, whatever the setting is.
        String titleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(mSectionId);
        String titleCssFont = Utils.fontCss(titleFontName, titleFontSize, titleFontColor, titleAlign);
        String titleFontFaceCss = Utils.fontFaceCss(titleFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        String subtitleFontName = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(mSectionId);
        String subtitleCssFont = Utils.fontCss(subtitleFontName, subtitleFontSize, subtitleFontColor, subtitleAlign);
        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String textAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        // The body text uses the font size passed in the arguments, not a settings value.
        String textCssFont = Utils.fontCss(textFontName, mTextFontSize, textFontColor, textAlign);
        String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));
        mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);

        mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        // Links take the subtitle color.
        int linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // Fully transparent black, with the section's list opacity applied.
        int backgroundColor = 0;
        float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(UiUtils.addOpacity(backgroundColor, backgroundOpacity)));

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));

        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

        String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

        String blockquoteFormat = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
        mainHtml = mainHtml.replace("[BLOCKQUOTE]", blockquoteFormat);

        if (mIsRtl) {
            // Adds dir="rtl" only if the template contains this exact body and div opening,
            // newline included.
            mainHtml = mainHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        mainHtml = mainHtml.replace("[CONTENT]", contentHtml);

        // Removes every photo URL from the whole page, so images are not fetched by the WebView.
        // They arrive later through imageRetrieved.
        List<GBItemPhoto> photos = mSound.getImages();
        if (photos != null)
        {
            for (GBItemPhoto p : photos)
            {
                mainHtml = mainHtml.replaceAll(Pattern.quote(p.getUrl()), "");
            }
        }

        return mainHtml;
    }

    @Override
    public void imageRetrieved(String photoId, String absoluteUrl)
    {
        GBLog.i(TAG, "Image retrieved " + absoluteUrl);

        if (mWebView != null)
        {
            String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);",
                    photoId, "file://" + absoluteUrl, FADE_IN_TIME, -1);

            GBLog.d(TAG, "Load image in Webview : " + jsCommand);

            mWebView.loadUrl(jsCommand);
        }
    }

    public GBSound getSound()
    {
        return mSound;
    }

    /**
     * Reports the player's bottom relative to the visible area, which is its layout bottom minus
     * the scroll offset. For example, 900 minus 300 gives 600. The value goes to whichever of the
     * two supported host activities is attached.
     */
    @Override
    public void onScroll(int l, int t)
    {
        int podcastPlayerBottom = (mPlayer.getBottom() - t);

        if (getActivity() instanceof SoundPodcastDetailActivity)
            ((SoundPodcastDetailActivity) getActivity()).onScroll(l, t, podcastPlayerBottom);

        if (getActivity() instanceof BookmarkDetailActivity)
            ((BookmarkDetailActivity) getActivity()).onScroll(l, t, podcastPlayerBottom);

        scrollYCurrentOld = l;
        scrollYCurrentNew = t;
    }

    /**
     * Besides returning the saved offset, this scrolls the view back to it.
     */
    public int getScrollYCurrentNew()
    {
        if(mScrollView != null)
            mScrollView.scrollTo(0, scrollYCurrentNew);

        return scrollYCurrentNew;
    }

    public int getScrollYCurrentOld()
    {
        return scrollYCurrentOld;
    }

    public int getPodcastPlayerBottom()
    {
        // Returns 3000 when the player is missing or its bottom is still 0.
        return (mPlayer != null && mPlayer.getBottom() != 0 ? mPlayer.getBottom() : 3000);
    }

    @Override
    public void onDeepLinkingFailed(String url)
    {
        IntentUtils.doActionView(getActivity(), url);
    }

    public String getSectionId()
    {
        return mSectionId;
    }

    public int getWebViewTop()
    {
        // Adds the WebView's top to its parent's top; the parent must be a LinearLayout.
        int Y = mWebView.getTop();
        return ((LinearLayout)mWebView.getParent()).getTop() + Y;
    }

    public int getScrollViewScrollY()
    {
        return mScrollView.getScrollY();
    }

    /**
     * Contract for the host activity: it supplies the song list and the playlist-sent flag,
     * handles skipping, and receives mini player updates.
     */
    public interface Callback {

        void onSkipToNextSong(GBSound previousSound);
        void onSkipToPreviousSong(GBSound previousSound);
        void updateMiniplayerState();
        void updateMiniplayer(long position);
        public List<GBSound> getAvailableSongs();

        public boolean isPlaylistAlreadySent();
        public void setPlaylistSent();
    }

    /**
     * Registers the controller callback and syncs the button state and seek bar range at once,
     * instead of waiting for the next change. It is skipped when the fragment is detached, and a
     * media controller must exist.
     */
    public void onConnected() {
        if (getActivity() != null) {
            MediaControllerCompat mediaController = getActivity().getSupportMediaController();

            mediaController.registerCallback(mMediaControllerCallback);
            PlaybackStateCompat state = mediaController.getPlaybackState();
            updatePlaybackState(state);
            updateDuration(mediaController.getMetadata());
        }
    }

    /**
     * Wires the player bar's children. Rewind and forward are enabled from the song's position in
     * the host's list, and every button action goes through the media controller or the Callback.
     */
    private void setupPlayer(View rootView) {
        mPlayer = (SoundPodcastPlayer) rootView.findViewById(R.id.sound_player);
        mPlayer.initUI(getActivity(), Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));

        mPlayButton = (ImageButton) mPlayer.findViewById(R.id.player_play);
        mSeekBar = (SeekBar) mPlayer.findViewById(R.id.player_seekbar);
        mProgressBar = (ProgressBar) mPlayer.findViewById(R.id.player_progress);
        mStart = (TextView) mPlayer.findViewById(R.id.player_start);
        mEnd = (TextView) mPlayer.findViewById(R.id.player_end);
        ImageButton rewindButton = (ImageButton) mPlayer.findViewById(R.id.player_rewind);
        // Disabled at the list's ends, and in a bookmark host, where both checks return true.
        rewindButton.setEnabled(!isFirstSong());
        ImageButton forwardButton = (ImageButton) mPlayer.findViewById(R.id.player_forward);
        forwardButton.setEnabled(!isLastSong());

        // If this sound is the current one, none, stopped or paused starts it and playing pauses
        // it; other states are ignored. If another sound is current, this one is started, and the
        // button is disabled with the spinner shown until a state callback updates them. Starting
        // sends the whole playlist once, and after that plays by media id.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat mediaController = getActivity().getSupportMediaController();
                if(mediaController != null) {
                    if(isSongCurrentlyPlayed()) {
                        PlaybackStateCompat state = mediaController.getPlaybackState();
                        if(state != null) {
                            final MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
                            switch (state.getState()) {
                                case PlaybackStateCompat.STATE_NONE:
                                case PlaybackStateCompat.STATE_STOPPED:
                                case PlaybackStateCompat.STATE_PAUSED:
                                    if (mCallback != null) {
                                        if(!mCallback.isPlaylistAlreadySent()){
                                            mCallback.setPlaylistSent();
                                            Bundle extras = new Bundle();
                                            // The cast holds because this branch runs only with
                                            // mCallback set, and in that case getPlaylistIds
                                            // builds an ArrayList.
                                            extras.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                                            extras.putString("BUNDLE_SECTION_ID", mSectionId);
                                            extras.putString("BUNDLE_MEDIA_ID", mSound.getId());
                                            extras.putBoolean("BUNDLE_IS_BOOKMARK", getActivity() instanceof BookmarkDetailActivity);

                                            controls.sendCustomAction("ACTION_SEND_PLAYLIST", extras);
                                        } else {
                                            controls.playFromMediaId(mSound.getId(), null);
                                        }
                                    }
                                    break;
                                case PlaybackStateCompat.STATE_PLAYING:
                                    controls.pause();
                                    break;
                            }
                        }
                    } else {
                        if (mCallback != null) {
                            final MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
                            if(!mCallback.isPlaylistAlreadySent()){
                                mCallback.setPlaylistSent();

                                Bundle extras = new Bundle();
                                extras.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                                extras.putString("BUNDLE_SECTION_ID", mSectionId);
                                extras.putString("BUNDLE_MEDIA_ID", mSound.getId());
                                extras.putBoolean("BUNDLE_IS_BOOKMARK", getActivity() instanceof BookmarkDetailActivity);

                                controls.sendCustomAction("ACTION_SEND_PLAYLIST", extras);
                            } else {
                                controls.playFromMediaId(mSound.getId(), null);
                            }
                            mPlayButton.setEnabled(false);
                            mPlayButton.setSelected(false);
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null) {
                    mCallback.onSkipToPreviousSong(mSound);
                }
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null) {
                    mCallback.onSkipToNextSong(mSound);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds. For example, 125000 becomes 125 seconds and is
                // shown as "2:05".
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the periodic ticks while dragging, so they do not move the thumb under the
                // finger.
                stopSeekbarUpdate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaControllerCompat mediaController = getActivity().getSupportMediaController();
                if(mediaController != null) {
                    // Seeks to the thumb's millisecond position, then resumes the periodic
                    // updates.
                    mediaController.getTransportControls().seekTo(seekBar.getProgress());
                }
                scheduleSeekbarUpdate();
            }
        });
    }

    /**
     * Ids of the host's available songs in list order, or an empty list when there is no host.
     */
    private List<String> getPlaylistIds(){
        List<String> playlistIds;
        if(mCallback != null) {
            List<GBSound> sounds = mCallback.getAvailableSongs();
            int lenPlaylist = sounds.size();
            playlistIds = new ArrayList<>(sounds.size());
            for(int i=0; i<lenPlaylist; i++) {
                playlistIds.add(sounds.get(i).getId());
            }
        } else {
            playlistIds = Collections.emptyList();
        }

        return playlistIds;
    }

    /**
     * Stores the state for updateProgress, then shows it on the controls. For this sound,
     * buffering shows the spinner, playing selects the button, starts the equalizer and the ticks,
     * and paused shows it as playable. For another sound the controls reset to idle with progress
     * 0. A null state is ignored.
     */
    private void updatePlaybackState(PlaybackStateCompat state){
        if (state != null) {
            mLastPlaybackState = state;

            if(isSongCurrentlyPlayed()) {
                switch (state.getState()) {
                    case PlaybackStateCompat.STATE_BUFFERING:
                        mPlayButton.setEnabled(false);
                        mPlayButton.setSelected(false);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mEqualizatorLayout.stop();
                        break;
                    case PlaybackStateCompat.STATE_PLAYING:
                        mPlayButton.setSelected(true);
                        mPlayButton.setEnabled(true);
                        mProgressBar.setVisibility(View.GONE);
                        mEqualizatorLayout.start();
                        if (mCallback != null) {
                            mCallback.updateMiniplayerState();
                        }
                        // Each playing update restarts the ticks; scheduleSeekbarUpdate cancels
                        // the old one first.
                        scheduleSeekbarUpdate();
                        break;
                    case PlaybackStateCompat.STATE_PAUSED:
                        mPlayButton.setSelected(false);
                        mPlayButton.setEnabled(true);
                        mProgressBar.setVisibility(View.GONE);
                        mEqualizatorLayout.stop();
                        break;
                }
            } else {
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setProgress(0);
                mEqualizatorLayout.stop();
            }
        }
    }

    /**
     * Cancels any running tick first, so at most one is active. The first tick runs after 100 ms
     * and later ticks every 1000 ms, each posting updateProgress to the main handler.
     */
    private void scheduleSeekbarUpdate() {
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
        if(mScheduleFuture != null) {
            // Passing false lets a tick that is already running finish instead of interrupting it.
            mScheduleFuture.cancel(false);
        }
    }

    /**
     * Sets the seek bar and the mini player from the last known state. While playing, the position
     * is advanced by the elapsed time times the speed. For example, 10000 ms last updated 1500 ms
     * ago at speed 1.0 gives 11500. In other states the stored position is used as is.
     */
    private void updateProgress() {
        if (mLastPlaybackState == null) {
            return;
        }

        long currentPosition = mLastPlaybackState.getPosition();
        if (mLastPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position. This ensure that we do not repeatedly call the getPlaybackState()
            // on MediaControllerCompat.
            long timeDelta = SystemClock.elapsedRealtime() -
                    mLastPlaybackState.getLastPositionUpdateTime();
            // The int cast applies only to timeDelta; the product with the float speed is then
            // added to the long position.
            currentPosition += (int) timeDelta * mLastPlaybackState.getPlaybackSpeed();
        }

        mSeekBar.setProgress((int) currentPosition);
        if (mCallback != null) {
            mCallback.updateMiniplayer(currentPosition);
        }
    }

    /**
     * True only when the controller's current metadata has this sound's id as its media id.
     */
    private boolean isSongCurrentlyPlayed(){
        boolean result = false;

        MediaControllerCompat mediaController = getActivity().getSupportMediaController();
        if(mediaController != null && mediaController.getMetadata() != null) {
            result = mSound.getId().equals(mediaController.getMetadata().getDescription().getMediaId());
        }

        return result;
    }

    /**
     * Defaults to true when there is no host, when the host is a bookmark screen, or when the list
     * is empty. indexOf uses equals; a sound not in the list gives -1, so both ends read false.
     */
    private boolean isFirstSong(){
        boolean isFirstSong = true;
        if(mCallback != null && !(getActivity() instanceof BookmarkDetailActivity)){
            List<GBSound> songs = mCallback.getAvailableSongs();
            if(songs != null && !songs.isEmpty()){
                isFirstSong = songs.indexOf(mSound) == 0;
            }
        }
        return isFirstSong;
    }

    private boolean isLastSong(){
        boolean isLastSong = true;
        if(mCallback != null && !(getActivity() instanceof BookmarkDetailActivity)){
            List<GBSound> songs = mCallback.getAvailableSongs();
            if(songs != null && !songs.isEmpty()){
                // For example, with a list of 5, only index 4 counts as last.
                isLastSong = songs.indexOf(mSound) == songs.size() - 1;
            }
        }
        return isLastSong;
    }

    /**
     * Stops the ticks and clears the bar; the duration label keeps its old text.
     */
    private void resetDuration() {
        stopSeekbarUpdate();
        mSeekBar.setProgress(0);
    }

    /**
     * The duration in milliseconds becomes the seek bar maximum, and a missing key reads as 0. For
     * example, 3600000 is shown as "1:00:00". Null metadata is ignored.
     */
    private void updateDuration(MediaMetadataCompat metadata) {
        if(metadata != null) {
            int duration = (int) metadata.getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            mSeekBar.setMax(duration);
            mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
        }
    }
}
