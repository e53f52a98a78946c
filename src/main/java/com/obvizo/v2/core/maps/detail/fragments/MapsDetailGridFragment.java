/*
 * Shows one map-point item from a section as a detail screen: a header image that collapses as the
 * user scrolls, above a WebView that renders an HTML page built from a template and the section's
 * style settings. onCreate reads the arguments and builds the whole HTML string once. onCreateView
 * wires up the header and the scroll callback. onStart installs the web clients and loads the
 * cached string. Each link tapped in the page goes first to the in-app deep-link handler, then to
 * a standalone YouTube player if the URL carries a video id, and otherwise to an external view
 * intent.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.TokenSystem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBMaps;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scroll changes from the container shrink the header. A retrieved image triggers a fade-in script
 * in the page. A failed deep link falls back to a plain view intent.
 */
public class MapsDetailGridFragment extends Fragment implements AboutScrollView.OnScrollChangedCallback,
        IDataManager.ImageListener, GBLinksManager.DeepLinkListener
{
    static final String TAG = MapsDetailGridFragment.class.getSimpleName();

    /**
     * Read per section in onCreate. When true, title, subtitle and text are aligned right, and the
     * main div of the page gets dir="rtl".
     */
    private boolean mIsRtl = false;
    private RelativeLayout mImageContainer;
    private ObservableWebView mWebView;
    private String mSectionId;
    /**
     * These paddings are written into the page template as CSS pixel values by formatHtml; nothing
     * in this class changes them.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingBottom = 0;
    private int mNavbarHeight;
    private boolean mHasAdView;
    private GBMaps mMap;
    /**
     * The complete HTML document, built once in onCreate and reloaded by loadWV on each onStart.
     */
    private String mHtmlContent;
    private ImageView mImageHeader;
    /**
     * Duration in milliseconds handed to the page's fadeIn script in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Border thickness in CSS pixels, substituted for the [BORDER_WIDTH] token.
     */
    private static int BORDER_WIDTH = 1;
    private String mHeaderImageUrl;
    /**
     * Created in the constructors, so delayed tasks run on the looper of the thread that built the
     * fragment.
     */
    private Handler mHandler;
    private AboutScrollView scrollView;
    /**
     * Full header height in pixels, read from resources in onCreate; onScroll shrinks the header
     * container starting from this value.
     */
    private float imageHeight = 1;
    /**
     * Cleared in onCreateView when the map has no usable thumbnail. It controls the parallax, the
     * header's visibility and the resizing on scroll.
     */
    private boolean hasHeaderImage = true;
    private float screenDensity;
    private boolean imagesRequested;
    /**
     * URL of the last video opened in the player; it is also stored in the arguments under
     * "youtubeUrlRecover".
     */
    private String urlYoutubeVideoToRecover;
    private int adviewHeight;

    /**
     * The framework uses this constructor when it recreates the fragment and restores the saved
     * arguments, which onCreate then reads.
     */
    public MapsDetailGridFragment()
    {
        super();
        mHeaderImageUrl = null;
        mHandler = new Handler();
    }

    /**
     * The section id, map item and ad flag go into the arguments bundle, not into fields, so they
     * outlive a recreation through the no-argument constructor.
     */
    public MapsDetailGridFragment(String sectionId, GBMaps map, boolean hasAdView)
    {
        super();
        mHeaderImageUrl = null;
        mHandler = new Handler();

        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_index", sectionId);
        args.putParcelable("map", map);
        setArguments(args);
    }

    /**
     * The keys must match those written by the three-argument constructor; a missing ad flag reads
     * as false.
     */
    protected void recoverBundle(Bundle b)
    {
        mHasAdView = b.getBoolean("hasAdView", false);
        mSectionId = b.getString("section_index");
        mMap = b.getParcelable("map");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
        // This must come after recoverBundle, because the RTL setting is looked up by section id.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        Resources res = getResources();
        mNavbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
        adviewHeight = res.getDimensionPixelSize(R.dimen.ad_view_height);

        // The density is truncated to an int only for this test. A density below 1 (0.75 truncates
        // to 0) is replaced by 1; a higher density such as 1.5 keeps its fraction.
        screenDensity = getResources().getDisplayMetrics().density;
        int dens = (int) screenDensity;
        screenDensity = dens == 0 ? 1 : screenDensity;
        imageHeight = getResources().getDimension(R.dimen.maps_detail_picture_height);

        // The HTML is built before any view exists, so formatHtml depends only on the arguments
        // and the settings.
        mHtmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.maps_detail_grid_fragment, container, false);

        scrollView = (AboutScrollView) v.findViewById(R.id.maps_detail_container);
        mImageContainer = (RelativeLayout) v.findViewById(R.id.header_container);

        // The header container starts at the full header height; onScroll reduces it from there.
        mImageContainer.getLayoutParams().height = (int) imageHeight;

        Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        mWebView = (ObservableWebView) v.findViewById(R.id.event_webview);

        // Returning true consumes every long press, so no text selection or context menu starts in
        // the page.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Consumes move events so they are not handled by the web view itself
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down and up events return false and still reach the page, so taps on links keep
                // working while drags are swallowed.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // movement
                    return true;
                }
                return false;
            }
        });

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setLongClickable(false);

        // Registers this fragment so that onScroll receives the container's scroll offsets.
        scrollView.setOnScrollChangedCallback(MapsDetailGridFragment.this);

        mImageHeader = (ImageView) v.findViewById(R.id.image_header);
        mHeaderImageUrl = mMap.getThumbnail();
        // A thumbnail that is null, empty, or the literal text "null" counts as no header image.
        if (mHeaderImageUrl == null || mHeaderImageUrl.length() == 0 || mHeaderImageUrl.equals("null"))
            hasHeaderImage = false;
        else
            DataManager.instance().loadItemImage(mHeaderImageUrl, mImageHeader, null);

        if (hasHeaderImage)
        {
            scrollView.setHeaderToParallax(mImageContainer);
        } else
        {
            scrollView.setHeaderToParallax(null);
        }

        // With no header, the web view gets a top margin equal to the navigation bar height, so
        // its content starts below that band.
        if (!hasHeaderImage)
        {
            mImageContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            params.setMargins(0, mNavbarHeight, 0, 0);
            mWebView.setLayoutParams(params);
        }

        return v;
    }

    @Override
    public void onScroll(int oldY, int newY)
    {
        // The header shrinks by the scroll offset only while the offset lies in (0, imageHeight].
        // For example, an imageHeight of 300 and a newY of 120 give a 180px container; larger
        // offsets keep the last size set.
        if (newY > 0 && newY <= imageHeight)
        {// We scroll up
            if (hasHeaderImage)
            {
                ViewGroup.LayoutParams params = mImageContainer.getLayoutParams();
                params.height = (int) (imageHeight - newY);
                mImageContainer.setLayoutParams(params);
            }
        }
    }

    private void loadWV()
    {
        // Loads the cached HTML string as inline data, with no base URL and no history URL.
        mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "UTF-8", null);
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart()
    {
        UiUtils.getScreenDimensions(GBApplication.getAppContext());
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        // The clients are set on every onStart, before loadWV, so these overrides are in place for
        // the load that follows.
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // The overlay script runs after the page finishes, because it reads each iframe's
                // size and offset from the rendered layout.
                handleIframes(mWebView);
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView webview, String url)
            {
                super.onLoadResource(webview, url);
                GBLog.d(TAG, " loading resource : " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The method always returns true, so the web view never navigates by itself, and a
                // null or empty URL is ignored. The deep-link check runs first; any exception from
                // the chain is logged as a warning instead of propagating.
                if (url != null && url.length() > 0)
                {
                    try
                    {
                        if (!(GBLinksManager.instance()
                                .launchInternalLinkChecking(getActivity(), MapsDetailGridFragment.this, url,
                                        mSectionId, false)))
                        {
                            // When the URL carries a video id, such as "...&<param>=abc123&x=1",
                            // this yields "abc123" and opens the player; otherwise the URL goes to
                            // an external view intent.
                            String youtubeId = getYoutubeUrl(url);
                            if (youtubeId != null)
                            {
                                startYoutubeStandAlonePlayer(youtubeId, url);
                            } else
                            {
                                IntentUtils.doActionView(getActivity(), url);
                            }
                        }
                    } catch (Exception e)
                    {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }
        });
        // JavaScript must be enabled for handleIframes and for the fadeIn call made in
        // imageRetrieved.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The same nearly transparent color is written into the page's [BACKGROUNDCOLOR], so
        // whatever is behind the web view shows through.
        mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));

        // Loading in onStart means the page is reloaded each time the fragment is started again.
        loadWV();
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        imagesRequested = false;
    }

    /**
     * Builds the page in two stages. First the content is built from the settings template, or
     * from the raw item content when there is no template, with its tokens replaced. Then the
     * map_html resource gets its style tokens filled from the section settings, and the content is
     * inserted last at [CONTENT].
     */
    private String formatHtml()
    {
        //----------------------------------------------------------------------
        // Setup text contents
        //----------------------------------------------------------------------

        GBLog.i(TAG, "formatHtml ");

        String contentHtml = Settings.getGbsettingsMapshtmltemplate();
        if (contentHtml != null)
        {
            contentHtml = "<div class=\"content\">" + contentHtml + "</div>";

            // Replace map.

            float lat = mMap.getLatitude();
            float lng = mMap.getLongitude();

            // A point at exactly 0,0 counts as having no location, and [MAP] is removed.
            // Otherwise, for example, lat 48.85 and lng 2.35 produce a Google Maps link around a
            // static map image with a red marker at that point.
            if (lat != 0 || lng != 0)
            {
                StringBuilder mapBuilder = new StringBuilder();
                mapBuilder.append("<a href=\"http://maps.google.com/maps?ll=").append(lat).append(",").append(lng)
                        .append("&q=").append(lat).append(",").append(lng).append("\">")
                        .append("<img src=\"http://maps.googleapis.com/maps/api/staticmap?center=").append(lat).append(",")
                        .append(lng).append("&markers=color:red%7C").append(lat).append(",").append(lng)
                        .append("&zoom=15&size=600x300&maptype=roadmap&sensor=false\"></img></a>");

                contentHtml = contentHtml.replace("[MAP]", mapBuilder.toString());
            } else
            {
                contentHtml = contentHtml.replace("[MAP]", "");
            }

            // Replace others tokens.
            Map<String, String> mapAttributes = new HashMap<String, String>();
            mapAttributes.put("TITLE", mMap.getTitle());
            mapAttributes.put("ADDRESS", mMap.getAddress());
            mapAttributes.put("PHONE", mMap.getPhoneNumber());
            mapAttributes.put("CONTENT", mMap.getContent());
            mapAttributes.put("WEBSITE", mMap.getWebsite());
            // The ISHEADLINE token gets a value ("true") only for headline items; for any other
            // item it is never given one.
            if (mMap.isHeadLine())
                mapAttributes.put("ISHEADLINE", String.valueOf(mMap.isHeadLine()));
            // The fixed attributes are replaced first, then the extended attributes, and the
            // empty-token cleanup runs after both.
            contentHtml = TokenSystem.replaceAttributes(contentHtml, mapAttributes);
            contentHtml = TokenSystem.replaceExtendedAttributes(contentHtml, mMap.getExtendedAttributes());
            contentHtml = TokenSystem.removeEmptyTokens(contentHtml);
        } else
        {
            contentHtml = "<div class=\"content\">" + mMap.getContent() + "</div>";
        }

        // resize images
        contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        // As with the img tags above, only tags that start with exactly "<iframe " get the width
        // and height attributes; other spellings or spacing are left unchanged.
        contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

        //----------------------------------------------------------------------
        // Build html
        //----------------------------------------------------------------------

        String mapHtml = DataManager.instance().getStringFromResources(R.raw.map_html);
        // String.replace inserts the custom CSS after every </style> in the template, so its rules
        // come later than the built-in ones.
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null)
        {
            mapHtml = mapHtml
                    .replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        //----------------------------------------------------------------------
        // Options
        //----------------------------------------------------------------------

        String viewportOptions = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, "
                + "minimum-scale=1", "device-width");
        // The viewport becomes "width=device-width user-scalable=no, initial-scale=1, ...", which
        // locks the zoom at 1.
        mapHtml = mapHtml.replace("[VIEWPORT]", viewportOptions);
        // Pattern.quote is needed because the square brackets of the tokens are regex
        // metacharacters; all four margins are set to 0px.
        mapHtml = mapHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), 0 + "px");
        mapHtml = mapHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), 0 + "px");
        mapHtml = mapHtml.replaceAll(Pattern.quote("[MARGINTOP]"), 0 + "px");
        mapHtml = mapHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), 0 + "px");
        mapHtml = mapHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        mapHtml = mapHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        float paddingTop = 0.0F;
        // The top padding is the float 0.0, so the token becomes "0.0px".
        mapHtml = mapHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTop + "px");
        mapHtml = mapHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        //----------------------------------------------------------------------
        // Font
        //----------------------------------------------------------------------

        // Title
        String fonttype = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int fontsize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int fontcolor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        String align = "left";
        if (mIsRtl)
        {
            align = "right";
        }
        // Title, subtitle and text each get their own font CSS from type, size and color; the
        // alignment switches to right in RTL sections.
        String css = Utils.fontCss(fonttype, fontsize, fontcolor, align);
        String url = Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId);
        // The font URL is made absolute before it goes into the @font-face block, so the inline
        // page can fetch the font.
        String fontFace = Utils.fontFaceCss(fonttype, DataManager.instance().getItemsAbsoluteUrl(url));
        String titleCss = css;
        // Subtitle
        String fonttypeSub = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int fontsizeSub = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int fontcolorSub = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String alignSub = "left";
        if (mIsRtl)
        {
            alignSub = "right";
        }
        String cssSub = Utils.fontCss(fonttypeSub, fontsizeSub, fontcolorSub, alignSub);
        String urlSub = Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId);
        String fontFaceSub = Utils.fontFaceCss(fonttypeSub, DataManager.instance().getItemsAbsoluteUrl(urlSub));

        // Text
        String fonttypeText = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int colorText = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        int sizeText = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);

        String alignText = "left";
        if (mIsRtl)
        {
            alignText = "right";
        }
        String cssText = Utils.fontCss(fonttypeText, sizeText, colorText, alignText);
        String urlText = Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId);
        String fontFaceTxt = Utils.fontFaceCss(fonttypeText, DataManager.instance().getItemsAbsoluteUrl(urlText));

        String textCss = cssText;

        // Render

        String fontFaceFinal = String.format("%s\n%s\n%s\n", fontFace, fontFaceSub, fontFaceTxt);
        // The three @font-face blocks are joined with newlines and placed at [FONT-FACE].
        mapHtml = mapHtml.replace("[FONT-FACE]", fontFaceFinal);

        mapHtml = mapHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCss);
        mapHtml = mapHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), cssSub);
        mapHtml = mapHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCss);
        // [FONTSIZE] takes the body text size; a size of 14 gives "14px".
        mapHtml = mapHtml.replaceAll(Pattern.quote("[FONTSIZE]"), sizeText + "px");

        //----------------------------------------------------------------------
        // Styles
        //----------------------------------------------------------------------

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A stored link color of 0 counts as unset and falls back to the subtitle color.
        if (linkColor == 0)
        {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        mapHtml = mapHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        int backgroundColor = Color.parseColor("#01FFFFFF");
        mapHtml = mapHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));

        int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        mapHtml = mapHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));

        mapHtml = mapHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        int separatorcolor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mapHtml = mapHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorcolor));

        // Separator style
        String separatorstyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        mapHtml = mapHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorstyle);

        // Blockquote format.
        if (mIsRtl)
        {
            // The blockquote formatting follows the section's text direction.
            mapHtml = mapHtml.replace("[BLOCKQUOTE]", Utils.getRTLBlockquoteFormat());
        } else
        {
            mapHtml = mapHtml.replace("[BLOCKQUOTE]", Utils.getLTRBlockquoteFormat());
        }

        //----------------------------------------------------------------------
        // Content
        //----------------------------------------------------------------------

        if (mIsRtl)
        {
            // This replacement only matches when the template contains exactly "<body>\n<div
            // class=\"main\">"; with any other markup, dir is not added.
            mapHtml = mapHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // The content is inserted after every style pass, so token-like text inside the item, such
        // as "[LINKCOLOR]", is not replaced by those passes.
        String content = mapHtml.replace("[CONTENT]", contentHtml);

        return content;
    }

    /**
     * The script first hides the wrapper links left by earlier runs. For each iframe it then
     * appends a link to the iframe's src, holding an invisible div with the iframe's size and
     * offsets. A tap on an embedded frame therefore hits the link and goes through
     * shouldOverrideUrlLoading. The script runs after each page load and one second after each
     * retrieved image, so the overlays follow layout changes.
     */
    private void handleIframes(WebView webV)
    {

        // modify the iframe displaying by applying one wrapper
        String javascriptCode = "javascript:"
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
        // Loading a javascript: URL runs the script inside the current page.
        webV.loadUrl(javascriptCode);
    }

    @Override
    public void onDeepLinkingFailed(String url)
    {
        // The URL goes to the external view intent instead of the in-app handler.
        IntentUtils.doActionView(getActivity(), url);
    }

    @Override
    public void imageRetrieved(String id, String uri)
    {
        GBLog.i(TAG, "Image retrieved " + uri);
        if (mWebView != null)
        {
            String js = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://" + uri,
                    FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + js);
            mWebView.loadUrl(js);
        }
        // The overlay script runs again one second later, because the new image may have moved the
        // iframes.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                handleIframes(mWebView);

            }
        }, 1000);
    }

    /**
     * The video URL is written to the arguments before launch, so it is still there if the
     * fragment is recreated. The music service is stopped before the player starts. Request code
     * 101 starts the player; request code 102 shows the error dialog when no activity can handle
     * the intent.
     */
    private void startYoutubeStandAlonePlayer(String youtubeId, String urlYoutubeVideo)
    {
        if (youtubeId != null && youtubeId.length() != 0)
        {
            Intent intent = YouTubeStandalonePlayer
                    .createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), youtubeId);
            if (intent != null)
            {
                urlYoutubeVideoToRecover = urlYoutubeVideo;
                getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
                if (canResolveIntent(intent))
                {
                    Utils.stopMusicService();
                    getActivity().startActivityForResult(intent, 101);
                } else
                {
                    // Could not resolve the intent - must need to install or
                    // update the YouTube API service.
                    YouTubeInitializationResult.SERVICE_MISSING
                            .getErrorDialog(getActivity(), 102).show();
                }
            }
        }
    }

    /**
     * True only when at least one activity can handle the intent.
     */
    private boolean canResolveIntent(Intent intent)
    {
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    /**
     * Returns the value of the video-id query parameter up to the next '?' or '&', taken from the
     * first match, or null when the parameter is absent.
     */
    private String getYoutubeUrl(String url)
    {
        String youtubeId = null;
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(url);
        if (m.find())
        {
            youtubeId = m.group(1);
        }
        return youtubeId;
    }
}
