/*
 * Shows the detail screen for one event: title, address, dates, an HTML description, a website
 * link, action buttons and an optional location map. The event, section id and ad flag arrive as
 * fragment arguments; onCreate reads them and builds the HTML, and onCreateView builds the view
 * tree from it. Nearly all colors, fonts and labels are looked up in Settings by the section id.
 * Photos named in the description are requested after the page finishes loading and faded in
 * through JavaScript as each download completes. Link taps inside the page go first to the links
 * manager, then to a YouTube player or an external viewer. Scroll events are forwarded to two
 * known host activities.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItemPhoto;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives three kinds of callbacks: scroll events from the description scroll view, image
 * downloads from DataManager, and failed deep links from the links manager.
 */
public class EventDetailClassicFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

    //region private attributes
    private WebView mDescriptionWebview;
    /**
     * Assigned in onCreateView; the public getters and the ad callbacks use it, so the getters
     * need the view to exist first.
     */
    private ObservableScrollView scrollView;

    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * HTML template with the event content filled in, built in onCreate before any view exists and
     * loaded into the WebView in onCreateView.
     */
    private String htmlContent;
    /**
     * Makes sure the description photos are requested only once, even if onPageFinished runs more
     * than once.
     */
    private boolean imagesRequested;

    /**
     * Read from the "event" argument; most methods dereference it without a check, so the
     * arguments must contain an event.
     */
    private GBEvent mEvent;

    /**
     * Key for every Settings lookup and passed to the links manager, so all styling is per
     * section.
     */
    private String mSectionId;

    private boolean mHasAdView;

    /**
     * Set in onCreate before formatHtml runs, so the HTML template already gets the right
     * alignment and blockquote format.
     */
    private boolean mIsRtl = false;

    /**
     * A no-argument Handler attaches to the looper of the thread that creates the fragment; it
     * schedules the delayed iframe pass in imageRetrieved.
     */
    private Handler mHandler = new Handler();
    /**
     * URL of the last link sent to the YouTube player, also stored in the arguments so
     * recoverBundle restores it; onActivityResult opens it in a viewer if the player fails.
     */
    private String urlYoutubeVideoToRecover;
    //endregion

    //region constants
    static final String TAG = EventDetailClassicFragment.class.getSimpleName();

    /**
     * Passed as the duration argument of the page's fadeIn script call in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    //endregion

    //region private constants
    private int navbarHeight;

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    private View.OnClickListener telOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(callIntent);
        }

    };

    /**
     * Opens a mail composer addressed to the event email, with an empty subject and body.
     */
    private View.OnClickListener mailOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
        }

    };

    /**
     * The ticket URL goes through the links manager, which decides whether it opens inside the app
     * or in an external browser.
     */
    private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
        }

    };

    /**
     * Builds a driving-directions URL with the event as destination; for latitude "48.85" and
     * longitude "2.35" it becomes maps?daddr=48.85,2.35.
     */
    private View.OnClickListener travelOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String latitude = String.valueOf(mEvent.getLatitude());
            String longitude = String.valueOf(mEvent.getLongitude());

            String uri = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }

    };
    //endregion

    //region constructor

    public EventDetailClassicFragment() {
        // The framework has not attached arguments yet at construction time, so onCreate reads
        // them again.
        recoverBundle(getArguments());
    }

    /**
     * The keys written here must match the ones recoverBundle reads back.
     */
    public EventDetailClassicFragment(String sectionId, GBEvent event, boolean hasAdView) {
        Bundle args = new Bundle();

        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionId);
        args.putParcelable("event", event);

        this.setArguments(args);
    }

    //endregion

    //region onCreate / onCreateView methods

    protected void recoverBundle(Bundle b) {
        // With a null bundle all fields keep their defaults, so mEvent stays null.
        if (b != null) {
            mHasAdView = b.getBoolean("hasAdView", false);
            mSectionId = b.getString("section_id");
            // Present only after startYoutubeStandAlonePlayer has written it into the arguments.
            urlYoutubeVideoToRecover = b.getString("youtubeUrlRecover");
            mEvent = b.getParcelable("event");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are attached by now, so this read fills the fields, unlike the one in the
        // constructor.
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        // Get navbar override height from dimens
        navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);


        // Newlines become <br /> so line breaks still show once the text is rendered as HTML; null
        // content becomes an empty string.
        String content = mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "";
        // formatHtml fills the style placeholders first, then the content replaces [CONTENT].
        htmlContent = formatHtml().replace("[CONTENT]", content);

        // Maps photo id to URL in list order for the photo JavaScript interface; a repeated id
        // overwrites the URL but keeps its first position, and null entries are skipped.
        final LinkedHashMap<String, String> listImagesUrl = new LinkedHashMap<String, String>();
        if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0) {
            final int tabSize = mEvent.getImages().size();

            for (int i = 0; i < tabSize; i++) {
                if (mEvent.getImages().get(i) != null) {
                    listImagesUrl.put(mEvent.getImages().get(i).getId(), mEvent.getImages().get(i).getUrl());
                }
            }
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), listImagesUrl, this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.event_detail_classic_fragment, container, false);

        scrollView = (ObservableScrollView) v.findViewById(R.id.event_scrollview);
        LinearLayout eventRoot = (LinearLayout) v.findViewById(R.id.event_detail_root);

        // The list background color is combined with the section's opacity setting.
        eventRoot.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        // Set scroll view scroll listener for custom scrolling
        scrollView.setOnScrollChangedCallback(this);

        Resources res = getResources();
        // The top padding equals the navbar height, and with clipToPadding off the content can
        // still scroll up into that padded area.
        int paddingTop = navbarHeight;
        GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);
        scrollView.setPadding(0, paddingTop, 0, 0);
        scrollView.setClipToPadding(false);

        int margin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // One margin setting is applied on all four sides of the card, and the map size reuses it
        // below.
        v.findViewById(R.id.event_rl_parent).setPadding(margin, margin, margin, margin);

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        // Only the left, top and right borders are colored; the bottom border is hidden on the
        // next line.
        v.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
        v.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
        v.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
        (v.findViewById(R.id.cell_border_bottom)).setVisibility(View.GONE);

        // Title
        TextView mTitle = (TextView) v.findViewById(R.id.event_title);
        mTitle.setText(mEvent.getTitle());
        mTitle.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        mTitle.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        mTitle.setTypeface(DataManager.instance().getTypeface(Settings
                .getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings
                .getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        TextView mAddress = (TextView) v.findViewById(R.id.event_address);
        ImageView mAddressIcon = (ImageView) v.findViewById(R.id.event_address_icon);

        // The address container is made visible only for a valid address; the text is set either
        // way.
        if (Utils.isStringValid(mEvent.getAddress())) {
            v.findViewById(R.id.event_detail_classic_fragment_address_container).setVisibility(View.VISIBLE);
        }
        mAddress.setText(mEvent.getAddress());
        mAddress.setTextColor(subtitleColor);
        mAddress.setTextSize(subtitleSize);
        mAddress.setTypeface(subtitleTypeface);

        // The map icon is recolored with the subtitle color so it matches the address text.
        mAddressIcon.setImageBitmap(UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.mygb_event_map), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

        // Dates
        TextView mDates = (TextView) v.findViewById(R.id.event_subtitle);
        ImageView mDatesIcon = (ImageView) v.findViewById(R.id.event_subtitle_icon);

        // Same rule as the address: the dates row is shown only when the dates string is valid.
        if (Utils.isStringValid(mEvent.getDates())) {
            v.findViewById(R.id.event_detail_classic_fragment_subtitle_container).setVisibility(View.VISIBLE);
        }
        mDates.setText(mEvent.getDates());
        mDates.setTextColor(subtitleColor);
        mDates.setTextSize(subtitleSize);
        mDates.setTypeface(subtitleTypeface);

        mDatesIcon.setImageBitmap(UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.mygb_event_date), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

        // Initialize descriptionWebview if content is not null or empty
        mDescriptionWebview = (WebView) v.findViewById(R.id.event_description_text);

        // Don't display description if content is null or empty
        String content = mEvent.getContent();
        // The WebView is set up and loaded only when there is description content.
        if (Utils.isStringValid(content)) {
            // Make background transparent to render fade-in effect correctly
            mDescriptionWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));

            mDescriptionWebview.setVisibility(View.VISIBLE);
            mDescriptionWebview.getSettings().setJavaScriptEnabled(true);
            // Exposes an HTML5 video bridge to page scripts under the name VideoHTML5.
            mDescriptionWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
            // The screen width is read once and passed as the target width for every photo
            // request.
            final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
            mDescriptionWebview.setWebViewClient(new CustomWebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs once the template has loaded: it adds the iframe link overlays, then
                    // requests each photo that has a valid URL.
                    final List<GBItemPhoto> photos = mEvent.getImages();

                        handleIframes(mDescriptionWebview);

                        if (photos != null && !imagesRequested) {
                            for (GBItemPhoto p : photos) {
                                if (Utils.isStringValid(p.getUrl())) {
                                    // The photo URL is removed from htmlContent with a literal
                                    // (quoted) match, and the download result later arrives in
                                    // imageRetrieved.
                                    htmlContent = htmlContent.replaceAll(Pattern.quote(p.getUrl()), "");
                                    DataManager.instance().getItemPhoto(p.getId(), p.getUrl(), EventDetailClassicFragment.this, screenSizePixels.x, 10);
                                }
                            }
                            imagesRequested = true;
                        }

                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every URL is consumed because the method returns true, so the WebView itself
                    // never navigates; empty or null URLs are simply dropped.
                    if (url != null && url.length() > 0) {
                        GBLog.d(TAG, "override url: " + url);
                        try {
                            // The links manager goes first; only when it does not handle the URL
                            // does the YouTube check run, then a plain external view.
                            if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(), EventDetailClassicFragment.this, url, mSectionId, false)) {
                                String youtubeId = getYoutubeUrl(url);

                                if (youtubeId != null) {
                                    startYoutubeStandAlonePlayer(youtubeId, url);
                                } else {
                                    IntentUtils.doActionView(getActivity(), url);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in link handling is logged as a warning and the tap is
                            // ignored.
                            GBLog.w(TAG, e.getMessage());
                        }
                    }

                    return true;
                }
            });
            // A null base URL loads the HTML from the string; the template gets its look from the
            // placeholders filled in formatHtml.
            mDescriptionWebview.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            mDescriptionWebview.getSettings().setJavaScriptEnabled(true);
            // Exposes the photo-opening bridge to page scripts under the name GalleryPicture,
            // backed by the id-to-URL map built in onCreate.
            mDescriptionWebview.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        }

        // If website url is defined, display it
        final String websiteUrl = mEvent.getEventUrl();
        // The link is shown only for a non-null, non-empty URL, and its label comes from the
        // section settings.
        if (websiteUrl != null && websiteUrl.length() > 0) {
            int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
            // A link color of 0 counts as unset, so the subtitle color is used instead.
            if (linkColor == 0) {
                linkColor = subtitleColor;
            }
            TextView website = (TextView) v.findViewById(R.id.event_website);
            website.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
            website.setTextColor(linkColor);
            website.setTextSize(subtitleSize);
            website.setTypeface(subtitleTypeface);
            website.setVisibility(View.VISIBLE);

            website.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                    startActivity(browserIntent);
                }

            });
        }

        // Add buttons (Tel, Ticket, Email, Travel)
        addButtons((LinearLayout) v.findViewById(R.id.maps_buttons_container));

        // The map appears only for coordinates that are non-null, non-empty and not exactly "0"; a
        // value like "0.0" still passes.
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();
        // Only add map if GPS coords exist
        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0
                && !latitude.equals("0") && !longitude.equals("0")) {
            RelativeLayout mapContainer = (RelativeLayout) v.findViewById(R.id.map_container);
            mapContainer.setVisibility(View.VISIBLE);

            // Map width and height are static, but depend on device width
            int mapSize = res.getDisplayMetrics().widthPixels - margin * 2;
            // The map is a square as wide as the screen minus both side margins; a 1080 px screen
            // with a 20 px margin gives 1040 × 1040.
            mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mapSize, mapSize));

            addMap(mapContainer);
        }


        // In RTL sections the root and the text views are right-aligned; the description is
        // handled by formatHtml instead.
        if (mIsRtl) {
            eventRoot.setGravity(Gravity.RIGHT);
            mTitle.setGravity(Gravity.RIGHT);
            mAddress.setGravity(Gravity.RIGHT);
            mDates.setGravity(Gravity.RIGHT);
        }

        return v;
    }

    //endregion

    //region format content description

    private String formatHtml() {
        // Loads the raw HTML template and fills its bracketed placeholders one by one; a
        // placeholder missing from the template is left alone.
        String mainHtml = DataManager.instance().getStringFromResources(R.raw.event_description_html);

        // The viewport is fixed to device width with scaling disabled.
        mainHtml = mainHtml.replace("[VIEWPORT]",
                String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);

        String textAlign;
        // RTL overrides the configured alignment and always forces right alignment.
        if( mIsRtl ) {
            textAlign = "right";
        } else {
            textAlign = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        }

        String textCssFont = Utils.fontCss(textFontName,
                Settings.getGbsettingsSectionDetailTextfontSize(mSectionId),
                textFontColor,
                textAlign);
        // The @font-face rule points at the absolute URL of the section's text font.
        String textFontFaceCss = Utils.fontFaceCss(textFontName,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n", textFontFaceCss));
        // Pattern.quote makes the brackets match literally instead of acting as a regex character
        // class.
        mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // As in onCreateView, a link color of 0 falls back to the subtitle color before being
        // turned into a CSS color.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }

        mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        // The blockquote styling follows the text direction.
        mainHtml = mainHtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        return mainHtml;

    }
    //endregion

    //region handle iframes

    private void handleIframes(WebView webV) {
        // First hides every overlay made by an earlier run, then covers each iframe with an
        // invisible absolutely positioned div wrapped in a link to the iframe's src, sized and
        // placed from the iframe's current offsets. Taps on an iframe therefore become link taps
        // that shouldOverrideUrlLoading handles. Running it again rebuilds the overlays at the
        // current positions.
        String javascript = "javascript:"
                + "var listLaBonnette = document.getElementsByClassName('labonnette');"
                + "for (var i = 0, l = listLaBonnette.length; i < l; i++) {"
                + "   var labonnette = listLaBonnette[i];"
                + "   labonnette.style.display = 'none';"
                + "}"
                + "var iframes = document.getElementsByTagName('iframe');"
                + "for (var i = 0, l = iframes.length; i < l; i++) {"
                + "   var iframe = iframes[i],"
                + "   a = document.createElement('a');"
                + "   a.setAttribute('href', iframe.src);"
                + "   a.setAttribute('class', 'labonnette');"
                + "   d = document.createElement('div');"
                + "   d.style.width = iframe.offsetWidth + 'px';"
                + "   d.style.height = iframe.offsetHeight + 'px';"
                + "   d.style.top = iframe.offsetTop + 'px';"
                + "   d.style.left = iframe.offsetLeft + 'px';"
                + "   d.style.position = 'absolute';"
                + "   d.style.opacity = '0';"
                + "   d.style.filter = 'alpha(opacity=0)';"
                + "   d.style.background = 'black';"
                + "   a.appendChild(d);"
                + "   iframe.offsetParent.appendChild(a);"
                + "}";
        // A javascript: URL runs the script in the page that is already loaded.
        webV.loadUrl(javascript);
    }

    //endregion

    //region Add map
    /**
     * Add map fragment to container
     * @param mapContainer
     */
    private void addMap(RelativeLayout mapContainer) {
        // The container needs an id before a fragment transaction can target it, so the fragment's
        // hash code is used.
        mapContainer.setId(this.hashCode());

        SupportMapFragment mapFragment = new EventMapFragment(mEvent);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(mapContainer.getId(), mapFragment, "map" + hashCode());
        // Allowing state loss lets the commit go through even if the activity state has already
        // been saved.
        ft.commitAllowingStateLoss();
    }

    //endregion

    //region methods used to create and initialize the buttons

    /**
     * @return a line container for the buttons
     */
    private LinearLayout createButtonLineContainer () {
        // With a weight sum of 2 and each button at weight 1, a line holds two half-width buttons.
        LinearLayout buttonsLine = new LinearLayout(getActivity());
        buttonsLine.setWeightSum(2);
        buttonsLine.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 7 dp top margin is converted to pixels and spaces each line from the one above.
        params.topMargin = UiUtils.convertDpToPixel(7, getActivity());
        buttonsLine.setLayoutParams(params);
        return buttonsLine;
    }

    /**
     * Will check if this container can add one more button or not and act accordingly
     *  return a new line layout if needed. If not, return the current line layout.
     *
     *  If a new line layout is returned, add the previous line layout to the parent one.
     * @param buttonsContainer
     * @param lineContainer
     * @return
     */
    private LinearLayout checkAndManageFullLine (LinearLayout buttonsContainer, LinearLayout lineContainer) {
        // A line with two or more children is full, so it is added to the container and a fresh
        // empty line is returned; otherwise the same line comes back.
        if (lineContainer.getChildCount() > 1) {
            buttonsContainer.addView(lineContainer);
            lineContainer = createButtonLineContainer();
        }
        return lineContainer;
    }

    /**
     * Each value selects an icon, a label and a click listener in createButton.
     */
    private enum ButtonType {
        TEL, MAIL, TRAVEL, TICKET
    }

    /**
     * In full-width mode the button sits centered inside a clickable FrameLayout that takes the
     * click and the background, while the button itself is made non-clickable and transparent.
     * Otherwise the button gets the listener directly. The view returned is whichever holds the
     * background.
     */
    private View createButton (ButtonType buttonType, boolean isFullWidth) {
        Resources res = getResources();
        Button b = new Button(getActivity());

        FrameLayout layout = null;
        View v = null;

        View.OnClickListener rightOnClickListener = null;

        if (isFullWidth) {
            v = layout = new FrameLayout(getActivity());
        }

        switch (buttonType) {
            case TEL:
                // The TEL label is the phone number itself; the other labels come from section
                // settings.
                initButton(R.drawable.event_tel_icon, b, mEvent.getPhoneNumber());
                rightOnClickListener = telOnClickListener;
                break;

            case TRAVEL:
                initButton(R.drawable.event_trip_icon, b,
                        Settings.getGbsettingsSectionsInfostrip(mSectionId));
                rightOnClickListener = travelOnClickListener;
                break;

            case TICKET:
                initButton(R.drawable.buy_ticket, b,
                        Settings.getGbsettingsSectionsInfosticketing(mSectionId));
                rightOnClickListener = ticketOnClickListener;
                break;

            case MAIL:
                initButton(R.drawable.map_mailicon, b,
                        Settings.getGbsettingsSectionsSendMail(mSectionId));
                rightOnClickListener = mailOnClickListener;

            default: break;
        }

        if (v != null) {
            int margin = res.getDimensionPixelOffset(R.dimen.common_padding);

            layout.setOnClickListener(rightOnClickListener);

            b.setFocusable(false);
            b.setClickable(false);
            b.setBackgroundDrawable(null);

            layout.setFocusable(true);
            layout.setClickable(true);

            // The wrapper fills the line width at the standard button height and replaces the
            // half-width weighted params that initButton gave the button.
            LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    res.getDimensionPixelSize(R.dimen.map_detail_button_h));

            frameLayoutParams.rightMargin = margin;
            frameLayoutParams.leftMargin = margin;

            layout.setLayoutParams(frameLayoutParams);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            b.setLayoutParams(params);

            layout.addView(b);
        } else {
            b.setOnClickListener(rightOnClickListener);
        }

        // The background bitmap is full or half screen width, matching the layout chosen above.
        setBackgroundToButton((v != null) ? v : b, (v != null), res);

        return (v == null) ? b : v;
    }

    /**
     * Gives the button half-line width (width 0, weight 1), a left icon tinted with the section's
     * icon color, and text in that same color at size 12.
     */
    private void initButton (int ressource, Button btn, String text) {
        Resources res = getResources();

        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams
                (0, res.getDimensionPixelSize(R.dimen.map_detail_button_h), 1);

        int margin = res.getDimensionPixelOffset(R.dimen.common_padding);
        int buttonPading = res.getDimensionPixelOffset(R.dimen.maps_detail_button_padding);

        params.leftMargin = margin;
        params.rightMargin = margin;

        btn.setLayoutParams(params);

        int iconColor = Settings.getGbsettingsSectionDetailButtoniconcolor(mSectionId);

        btn.setGravity(Gravity.CENTER_VERTICAL);

        Bitmap coloredIcon = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(ressource), iconColor);

        BitmapDrawable iconDrawable = new BitmapDrawable(res, coloredIcon);
        int iconW = res.getDimensionPixelSize(R.dimen.event_detail_icon_w);
        int iconH = res.getDimensionPixelSize(R.dimen.event_detail_icon_h);

        // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set here or
        // the icon would not show.
        iconDrawable.setBounds(0, 0, iconW, iconH);

        btn.setCompoundDrawables(iconDrawable, null, null, null);

        btn.setCompoundDrawablePadding(margin);
        btn.setPadding(buttonPading, 0, buttonPading, 0);
        btn.setTextSize(12);
        btn.setTextColor(iconColor);
        btn.setText(text);
    }

    /**
     * Renders the base field background into a bitmap of the button's size, then builds a pressed
     * state with a darkened color and a default state with the plain color, each textured or
     * colored from the settings.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundToButton (View button, boolean fullWidth, Resources res) {
        int buttonWidth;
        if (fullWidth) {
            // Full-width buttons take the whole screen width and paired buttons half of it.
            buttonWidth = UiUtils.getScreenDimensions(getActivity()).x;
        } else {
            buttonWidth = UiUtils.getScreenDimensions(getActivity()).x/2;
        }

        int backgroundColor = Settings.
                getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId);

        String backgroundUrl = Settings.
                getGbsettingsSectionDetailButtonbackgroundtextureImageurl(mSectionId);

        Bitmap bmp;

        bmp = Bitmap.createBitmap(buttonWidth, res.getDimensionPixelSize(R.dimen.map_detail_button_h),
                Bitmap.Config.ARGB_8888);

        int backgroundResource = -1;

        Drawable drawable = FormFactory.createFieldBackground(button.getContext(), backgroundResource, 0, true);

        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        Bitmap backgroundTexture = DataManager.instance().getSettingsBitmap(backgroundUrl);

        StateListDrawable sld = new StateListDrawable();

        // The pressed state is added first because a StateListDrawable picks the first matching
        // state, and the empty state set that follows matches any state.
        sld.addState(new int[] {android.R.attr.state_pressed},
                new BitmapDrawable(res,
                        UiUtils.createTexturedOrColoredBitmap(bmp, backgroundTexture,
                                UiUtils.getDarkenColor(backgroundColor))));
        sld.addState(new int[] {},
                new BitmapDrawable(res,
                        UiUtils.createTexturedOrColoredBitmap(bmp, backgroundTexture, backgroundColor)));

        // setBackground is used when the API check passes; otherwise the older
        // setBackgroundDrawable is used.
        if( Utils.hasJellyBean_API17() ) {
            button.setBackground(sld);
        } else {
            button.setBackgroundDrawable(sld);
        }
    }

    /**
     * Add navigation buttons (Tel, Travel...) depending on available informations
     * @param buttonsContainer container to add buttons to
     */
    private void addButtons(LinearLayout buttonsContainer) {
        // Counts the available actions first, because one lone button is laid out full width; then
        // places the buttons two per line in the order TEL, TICKET, TRAVEL, MAIL.
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();

        int nbButtons = 0;
        if (Utils.isStringValid(mEvent.getPhoneNumber())) {
            nbButtons++;
        }

        if (Utils.isStringValid(mEvent.getShopUrl())) {
            nbButtons++;
        }

        // Travel uses the same coordinate test as the map in onCreateView, so the button and the
        // map appear together.
        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0
                && !latitude.equals("0") && !longitude.equals("0")) {
            nbButtons++;
        }

        if (Utils.isStringValid(mEvent.getEmail())) {
            nbButtons++;
        }

        boolean hasUniqueButton;
        if (nbButtons == 1) {
            hasUniqueButton = true;
        } else {
            hasUniqueButton = false;
        }

        //Adding button depending on what exists or not
        LinearLayout buttonsLine = createButtonLineContainer();
        if (Utils.isStringValid(mEvent.getPhoneNumber())) {
            buttonsLine.addView(createButton(ButtonType.TEL, hasUniqueButton));
        }

        if (Utils.isStringValid(mEvent.getShopUrl())) {
            buttonsLine.addView(createButton(ButtonType.TICKET, hasUniqueButton));
        }

        // Example: phone and ticket fill the first line and it is flushed here. With email also
        // set, the second check does not flush, and email ends up alone on a new line.
        buttonsLine = checkAndManageFullLine(buttonsContainer, buttonsLine);

        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0
                && !latitude.equals("0") && !longitude.equals("0")) {
            buttonsLine.addView(createButton(ButtonType.TRAVEL, hasUniqueButton));
        }

        // Example: phone and travel are both set and ticket is not; the line reaches two children
        // only after travel, so it is flushed here and the final empty line is never added.
        buttonsLine = checkAndManageFullLine(buttonsContainer, buttonsLine);

        if (Utils.isStringValid(mEvent.getEmail())) {
            buttonsLine.addView(createButton(ButtonType.MAIL, hasUniqueButton));
        }

        //if this line has only one button and the container is empty, justify to left,
        //otherwise fill the remaining half with an empty view
        if (buttonsLine.getChildCount() == 1) {
            // A lone button with nothing above drops the weight sum so its own params decide its
            // width; below other lines an empty weighted view is added so the button keeps half
            // width on the left.
            if (buttonsContainer.getChildCount() == 0) {
                buttonsLine.setWeightSum(0);
            } else {
                LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams
                        (0, 1, 1);

                int margin = getResources().getDimensionPixelOffset(R.dimen.common_padding);

                params.leftMargin = margin;
                params.rightMargin = margin;
                buttonsLine.addView(new View(buttonsLine.getContext()), params);
            }
        }

        // An empty line, for example one left after a flush, is not added.
        if (buttonsLine.getChildCount() > 0) {
            buttonsContainer.addView(buttonsLine);
        }
    }

    //endregion

    //region methods to catch "onScroll" event in the scrollview and transmit it to the hosting activity

    /**
     * Custom scrollview scroll interface callback. Forwards the scroll to the
     * hosting detail activity.
     */
    @Override
    public void onScroll(int l, int t) {
        // Only these two host activity types get the scroll; any other host ignores it.
        if (getActivity() instanceof MapsDetailClassicActivity) {
            ((MapsDetailClassicActivity) getActivity()).onScroll(l, t);
        }
        if (getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity)getActivity()).onScroll(l, t);
        }
    }

    //endregion

    //region ad callbacks

    public void onAdRetrieved() {
        // Both ad outcomes reset the same top padding, and the null check covers a call that comes
        // before onCreateView.
        if (scrollView != null) {
            scrollView.setPadding(0, navbarHeight, 0, 0);
        }
    }

    public void onAdNotRetrieved() {
        if (scrollView != null) {
            scrollView.setPadding(0, navbarHeight, 0, 0);
        }
    }
    //endregion

    //region callback when links manager clicked

    @Override
    public void onDeepLinkingFailed(String url) {

        // When the links manager cannot resolve an internal link, the URL is opened through a
        // plain view action.
        IntentUtils.doActionView(getActivity(), url);
    }

    //endregion

    //region imageRetrieved callback, method called when images have finished downloading. This callback exists for the html part.

    @Override
    public void imageRetrieved(String photoId, String absoluteUrl) {
        // Called once per downloaded photo that was requested in onPageFinished.
        GBLog.i(TAG, "Image retrieved " + absoluteUrl);
        // Fade image in when it is retrieved in Webview
        if (mDescriptionWebview != null) {
            // JS fadeIn function
            String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", photoId, "file://"
                    + absoluteUrl, EventDetailClassicFragment.FADE_IN_TIME, -1);

            GBLog.d(TAG, "Load image in Webview : " + jsCommand);
            // Calls the page's fadeIn script with the photo id, the local file URL of the
            // download, the fade time and -1.
            mDescriptionWebview.loadUrl(jsCommand);
        }

        // After one second the iframe overlays are rebuilt, since the photos that appear can move
        // the iframes that the overlays copy their positions from.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleIframes(mDescriptionWebview);
            }
        }, 1000);
    }

    //endregion

    //region youtube stuff

    private String getYoutubeUrl(String url) {
        // Captures the parameter value up to the next ? or &; a URL ending in that key followed by
        // =abc123&t=5 gives "abc123", and no match gives null.
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(url);

        String youtubeId = null;
        if (m.find()) {
            youtubeId = m.group(1);
        }

        return youtubeId;
    }

    private void startYoutubeStandAlonePlayer(String id, String url) {
        // A null or empty id does nothing.
        if (id != null && id.length() != 0) {
            // The standalone player intent uses the API key from the app's string resources.
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
                    getActivity().getString(R.string.maps_api_key), id);

            if (intent != null) {
                urlYoutubeVideoToRecover = url;
                // Writing the URL into the arguments means recoverBundle restores it if the
                // fragment is recreated while the player is open.
                getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
                // The music service is stopped only when the player can actually be launched;
                // request code 101 is the one onActivityResult checks.
                if (IntentUtils.canResolveIntent(getActivity(), intent)) {
                    Utils.stopMusicService();
                    getActivity().startActivityForResult(intent, 101);
                } else {
                    // Could not resolve the intent - must need to install or update the YouTube API service.
                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for code 101 are handled here; every result still reaches super.
        if (requestCode == 101) {
            if (resultCode != Activity.RESULT_OK) {
                // If the result is not OK, then the device might not be able to play
                // the video inline, or may not have a YouTube app that is able to play
                // the video
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.
                        getReturnedInitializationResult(data);

                // A recoverable failure shows the library's own dialog; any other failure is only
                // logged.
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {
                    String errorMessage = String.format
                            ("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }

                // Whatever the error, the stored link is then opened in an external viewer as a
                // fallback.
                if (urlYoutubeVideoToRecover != null) {
                    //...we open the video in browser
                    IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //endregion

    //region public getters

    public String getSectionId(){
        return mSectionId;
    }


    public int getWebViewTop() {
        // Sums the WebView's top within its parent, the parent's top and the scroll view's top;
        // the current scroll offset is available separately from getScrollViewScrollY.
        int top = mDescriptionWebview.getTop();

        return ((LinearLayout)mDescriptionWebview.getParent()).getTop() + top + scrollView.getTop();
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    public int getPaddingLeftOfWebView() {
        // Returns the left margin from the layout params, which assumes the WebView's parent is a
        // LinearLayout.
        return ((LinearLayout.LayoutParams)mDescriptionWebview.getLayoutParams()).leftMargin;
    }

    public int getPaddingRightOfWebView() {
        // Returns the right margin under the same LinearLayout assumption.
        return ((LinearLayout.LayoutParams)mDescriptionWebview.getLayoutParams()).rightMargin;
    }

    //endregion

    //region EventMapFragment class

    /*
     * Map fragment showing the event location
     */
    public static class EventMapFragment extends SupportMapFragment {

        //region private variables
        private String mLocation, mAddress;
        /**
         * Float.valueOf in the event constructor parses these from strings, so a coordinate that
         * is not a number throws.
         */
        private float mLongitude, mLatitude;
        //endregion

        public EventMapFragment() {
            // As in the outer fragment, arguments are not attached yet at construction time, so
            // onCreate reads them again.
            recoverBundle(getArguments());
        }

        /**
         * Stores the title, address and both coordinates as arguments so the map can be rebuilt
         * without the event object.
         */
        public EventMapFragment(GBEvent event) {
            Bundle args = new Bundle();
            args.putString("location", event.getTitle());
            args.putString("address", event.getAddress());
            args.putFloat("longitude", Float.valueOf(event.getLongitude()));
            args.putFloat("latitude", Float.valueOf(event.getLatitude()));

            this.setArguments(args);
        }

        /**
         * Uses the same keys as the constructor; absent coordinates read back as 0.
         */
        protected void recoverBundle(Bundle b) {
            if (b != null) {
                mLocation = b.getString("location");
                mAddress = b.getString("address");
                mLongitude = b.getFloat("longitude");
                mLatitude = b.getFloat("latitude");
            }
        }

        /**
         * Recover location data (name, address, latitude, longitude) from the arguments.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            recoverBundle(getArguments());
        }

        /**
         * Add location marker to the map object.
         */
        @Override
        public void onResume() {

            // Get map object
            GoogleMap mMap = getMap();

            // Check if map object exists
            if (mMap != null) {
                // Activated my location on map
                mMap.setMyLocationEnabled(true);

                // getMap returns null when the map is not ready, in which case no marker is added
                // and only a warning is logged. Turning on the my-location layer requires the app
                // to hold location permission.
                LatLng POI = new LatLng(mLatitude, mLongitude);
                Marker marker = mMap.addMarker(new MarkerOptions().position(POI).title(mLocation)
                        .snippet(mAddress));
                // The marker's info window, showing the title and address, opens immediately
                // without a tap.
                marker.showInfoWindow();

                // Move map camera to the location
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(POI, 14));
            }
            else {
                // Uses the outer class's log tag.
                GBLog.w(TAG, "Map is null");
            }
            // super.onResume runs after the marker setup in both branches.
            super.onResume();
        }
    }
    //endregion
}
