/*
 * Shows one article in a WebView. It fills an HTML template from raw resources with section
 * settings, per-section fonts and the article content, then swaps the article photos in as they
 * download. onCreate reads the arguments and builds the HTML string once. onStart configures the
 * WebView and loads that string, and the page-finished callback applies the font size, lays link
 * overlays over iframes and requests each photo. Each photo's arrival calls a page script to show
 * it. Link taps go through the deep-link manager, then a YouTube player, then a browser, and
 * scrolls are forwarded to the hosting activity.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItemPhoto;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own scroll listener, image-download listener and deep-link failure listener, so
 * those three callbacks all run on this instance and share its fields.
 */
public class ArticleDetailClassicFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

    /** this fragment's tag */
    final static String TAG = ArticleDetailClassicFragment.class.getSimpleName();

    /** amount of ms in which the image retrieved will fade in / show up */
    private static int FADE_IN_TIME = 100;

    /** CSS border width for all elements */
    private static int BORDER_WIDTH = 1;

    /** section */
    private String mSectionId;

    /** article */
    private GBArticle mArticle;

    /** Webview containing the site html*/
    private ObservableWebView mWebView;

    /** Text font size */
    private int mTextFontSize = 0;

    /** Content paddings */
    private int mPaddingLeft = 8;
    /**
     * The left and right paddings are written into the template as CSS pixels. The bottom padding
     * is increased in formatHtml by the extra bottom padding converted from pixels to dp.
     */
    private int mPaddingRight = 8;
    /**
     * The top padding filled into [PADDINGTOP] is only a starting value: loadWV later rewrites the
     * first padding-top value from the navbar height and top margin.
     */
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;

    /** Aditionnal padding bottom if no webView Footer */
    private int mAditionnalPaddingBottom = 0;

    /** Margin Top (between main scrollview top and start of html) */
    private int mMarginTop = 0;

    /** Right to left layout for this section */
    private boolean mIsRtl = false;

    /** whether the article images have already been requested */
    private boolean imagesRequested;

    /** JS class for the html classic format */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /** The value we need to offset the HTML's content by before it begins - top padding/margin */
    private int navbarHeight;

    /** the html string sent to the WebView */
    private String htmlContent;

    /** Youtube special URL */
    private String urlYoutubeVideoToRecover;

    /** screen density to be used in the HTML's padding top property */
    private float screenDensity;

    /** Handler for the delayed iframe handling */
    private Handler mHandler;

    /**
     * Gives the content offset relative to the WebView's parent by adding the view's top edge to
     * its internal scroll.
     */
    public int getWebViewScrollY() {
        return mWebView.getScrollY() + mWebView.getTop();
    }

    /**
     * Builds a Handler on the thread that creates the fragment, which is later used to post the
     * delayed iframe pass.
     */
    public ArticleDetailClassicFragment() {
        this.mHandler = new Handler();
        recoverBundle(this.getArguments());
    }

    /**
     * Packs the values into the arguments Bundle rather than fields so they survive the fragment
     * being recreated. The keys must match the ones read in recoverBundle.
     */
    public ArticleDetailClassicFragment(final String sectionId, final GBArticle pArticle,  int textSize, int paddingBottom) {

        Bundle b = new Bundle();
        b.putString("section_id", sectionId);
        b.putParcelable("article", pArticle);
        b.putInt("text_size", textSize);
        b.putInt("padding_bottom", paddingBottom);
        this.setArguments(b);

        this.mHandler = new Handler();
    }

    /**
     * Restores state from the arguments and needs an attached activity, because it reads shared
     * preferences through getActivity(). A missing Bundle leaves every field unchanged.
     */
    private void recoverBundle(final Bundle b) {
        if (b != null) {
            mSectionId = b.getString("section_id");
            mArticle = b.getParcelable("article");
            mAditionnalPaddingBottom = b.getInt("padding_bottom");
            urlYoutubeVideoToRecover = b.getString("youtubeUrlRecover");

                // get textSize from SharedPreferences
            final SharedPreferences editor = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
            // -1 marks "no size saved yet". In that case the size comes from the hosting activity
            // if it is one of the two detail activities. With any other host the value stays -1.
            mTextFontSize = editor.getInt("textSize", -1);

            if (mTextFontSize == -1) {
                if (getActivity() instanceof ArticleDetailActivity) {
                    mTextFontSize = ((ArticleDetailActivity) getActivity()).getmArticleTextSize();
                } else if (getActivity() instanceof BookmarkDetailActivity) {
                    mTextFontSize =  ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                }
            }
        }
    }

    /**
     * Stores the size even when no WebView exists yet, so onPageFinished can apply it later. When
     * a view is present, it calls a setFontSize function in the loaded page with the value in
     * pixels.
     */
    public void updateFontSize(int fontSize){
        this.mTextFontSize = fontSize;
        if (mWebView != null){
            mWebView.loadUrl("javascript:setFontSize("+fontSize+");");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the settings lookups below, since they are all keyed by mSectionId from
        // the arguments.
        recoverBundle(this.getArguments());
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);

        screenDensity = getResources().getDisplayMetrics().density;
        // The int cast catches densities below 1: 0.75 truncates to 0 and is replaced by 1. loadWV
        // divides by this value.
        screenDensity = ((int)screenDensity == 0) ? 1 : screenDensity;

        // The HTML is built once per fragment creation. formatHtml dereferences mArticle, so the
        // arguments must hold an article by this point.
        htmlContent = formatHtml();

        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        LinkedHashMap<String, String> listImagesUrl = new LinkedHashMap<String, String>();

        // Maps photo id to URL in article order for the gallery interface. Null entries are
        // skipped, and a repeated id keeps its first position but takes the later URL.
        if (mArticle != null && mArticle.getImages() != null && mArticle.getImages().size() !=0) {
            int tabSize = mArticle.getImages().size();
            for (int i = 0; i < tabSize; i++) {
                if (mArticle.getImages().get(i) != null) {
                    listImagesUrl.put(mArticle.getImages().get(i).getId(), mArticle.getImages().get(i).getUrl());
                }
            }
        }

        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), listImagesUrl, this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain an ObservableWebView with this id, because the cast fails on any
        // other view type.
        View v = inflater.inflate(R.layout.article_detail_classic_fragment, container, false);

        mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);
        // Registers this fragment so onScroll receives every scroll change of the page.
        mWebView.setOnScrollChangedCallback(this);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle to the WebView so page timers and media pause and resume along
        // with the fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    public void onStart() {

        // Get screen dimensions for HTML picture placement
        final Point pointSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        //set customChromeClient to get console logs from js code
        mWebView.setWebChromeClient(new CustomWebChromeClient());

        // The clients, the settings and the page load are all redone on every onStart, so
        // returning from the background reloads the article.
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String webUrl) {
                // Runs after the HTML has loaded. It first applies the font size, then overlays
                // the iframes, and then requests the photos once per start.
                final List<GBItemPhoto> photos = mArticle.getImages();

                // 0 is the field's initial value and means no size is known, so the template's own
                // [FONTSIZE] value is left in place.
                if (mTextFontSize != 0) {
                    updateFontSize(mTextFontSize);
                }

                // The page layout exists only after loading, so the iframe positions can be
                // measured here and not earlier.
                handleIframes(mWebView);

                // imagesRequested stops repeated page-finished events from requesting the same
                // photos again. onStop clears it so the next start requests them again.
                if (photos != null && !imagesRequested) {
                    for (GBItemPhoto p : photos) {
                        if (Utils.isStringValid(p.getUrl())){
                            // Strips the photo URL from the kept HTML so the next loadWV does not
                            // fetch it directly. The download goes through DataManager, and
                            // imageRetrieved shows the result.
                            htmlContent = htmlContent.replaceAll(Pattern.quote(p.getUrl()), "");
                            DataManager.instance().getItemPhoto(p.getId(), p.getUrl(), ArticleDetailClassicFragment.this, pointSize.x, 10);
                        }
                    }
                    imagesRequested = true;
                }
                super.onPageFinished(webView, webUrl);
            }

            // Always returns true, so the WebView never navigates away from the article itself.
            // Every tapped link is handed to another handler, and empty or null URLs are ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.length() > 0) {
                    GBLog.d(TAG, "override url: " + url);
                    try {
                        // Internal links get the first chance. If the manager reports no success,
                        // the URL falls through to the YouTube check, then to the custom browser
                        // when the section enables it and the URL is valid, and otherwise to a
                        // generic view intent.
                        boolean sucess = GBLinksManager.instance().launchInternalLinkChecking(getActivity(),
                                ArticleDetailClassicFragment.this,
                                url,
                                mSectionId,
                                false);

                        if (!sucess) {
                            String youtubeId = getYoutubeUrl(url);
                            if (youtubeId != null) {
                                startYoutubeStandAlonePlayer(youtubeId, url);
                            } else if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)) {
                                IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
                            } else {
                                IntentUtils.doActionView(getActivity(), url);
                            }
                        }

                    } catch (Exception e) {
                        // Any failure while dispatching a link is only logged, so the tap does
                        // nothing visible.
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }
        });

        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // These two bridge names are what the page scripts use to reach the video and gallery
        // handlers, so renaming them breaks the template's JavaScript.
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(16777216);

        // The top offset is computed in device pixels. With a 168px navbar, a margin of 10 and
        // density 3, this gives 168 + 30 = 198 pixels.
        loadWV(navbarHeight + (int) (mMarginTop * screenDensity));

        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Resetting the flag makes the next onStart reload request every photo again, since the
        // reloaded page starts without them.
        imagesRequested = false;

        }

    /**
     * helper method to load the WebView with the previously formed <code>htmlContent</code>
     *
     * @param paddingTop - the <code>top</code> padding for this specific view.
     * How much space should be preserved above the WebView
     */
    private void loadWV(int paddingTop) {
        // prevent division by 0
        screenDensity = (screenDensity == 0) ? 1f : screenDensity;

        // Converts device pixels back to CSS pixels and overwrites only the first padding-top
        // value. For example, 198 / 3 gives padding-top:66px. If the HTML has no such value, it is
        // left as it is.
        htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" +
                (int) (paddingTop / screenDensity) + "px");

        GBLog.d(TAG, "htmlContent = " + htmlContent);

        // A null base URL means relative paths in the article do not resolve against any site.
        // Images arrive later as file URLs through fadeIn.
        mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Assembles all the strings before placing them into the HTML node
     * A lot of processing going on here: assemble gigantic html string with substitutions
     */
    private String formatHtml() {

        // These margins are read from section settings, but the top margin comes from mMarginTop,
        // which onCreate loads first.
        int marginBottom, marginLeft, marginRight;

        marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        // padding bottom for no WebviewFooter
        mPaddingBottom += UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        // get the HTML content string for this article
        String contentHtml = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
        // The article fills the tags in the section's template first. This text becomes the
        // [CONTENT] block below.
        contentHtml = mArticle.replaceTagsInString(contentHtml);


        // The match is case-sensitive and needs the trailing space, so each "<img " gets these
        // attributes, while tags such as "<IMG" or "<img\n" are left unchanged.
        contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

        // when there are iframes, put them inside a video wrapper to preserve aspect ratio
        Pattern pattern = Pattern.compile("<iframe .+?((/>)|(</iframe>))");
        // The matcher scans the original text while each replacement builds a new string. Each
        // match runs up to the first "/>" or "</iframe>" after "<iframe ", and every identical
        // occurrence is wrapped in a video-wrapper div.
        Matcher matcher = pattern.matcher(contentHtml);

        while (matcher.find()) {
            contentHtml = contentHtml.replace(matcher.group(), "<div class=\"video-wrapper\">" + matcher.group() + "</div>");
        }

        // get the main HTML scheme
        String mainHtml = DataManager.instance().getStringFromResources(R.raw.article_html);

        // apply custom stylesheet
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null) {
            // Adds the custom stylesheet as its own style block after every closing style tag in
            // the template.
            mainHtml = mainHtml.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
            // Because the custom block was already added, this rule is put before each closing
            // style tag, including the one of the custom block, which hides every image.
            mainHtml = mainHtml.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
        }

        // add viewport property
        mainHtml = mainHtml.replace("[VIEWPORT]",
                String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // build article html

        // set margins
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        // Pattern.quote makes the square brackets match literally. Each placeholder is replaced at
        // every place it occurs.
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

        // set paddings
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        // This sets the starting padding-top value that loadWV later rewrites.
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");


        // set the fontfaces in CSS.
        String titleFontName = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        // Right-to-left sections always align right and ignore the configured alignment. The same
        // rule applies to the subtitle and body text below.
        String titleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(mSectionId);
        String titleCssFont = Utils.fontCss(titleFontName, titleFontSize, titleFontColor, titleAlign);
        String titleFontFaceCss = Utils.fontFaceCss(titleFontName,
                DataManager.instance().getItemsAbsoluteUrl(
                        Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        String subtitleFontName = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(mSectionId);
        String subtitleCssFont = Utils.fontCss(subtitleFontName, subtitleFontSize, subtitleFontColor, subtitleAlign);
        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontName,
                DataManager.instance().getItemsAbsoluteUrl(
                        Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String textAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        // The body font uses the user's text size instead of a section setting, so it matches the
        // size later pushed through setFontSize.
        String textCssFont = Utils.fontCss(textFontName, mTextFontSize, textFontColor, textAlign);
        String textFontFaceCss = Utils.fontFaceCss(textFontName,
                DataManager.instance().getItemsAbsoluteUrl(
                        Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));



        // injects a few style tags
        mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n",
                titleFontFaceCss,
                subtitleFontFaceCss,
                textFontFaceCss));

        mainHtml = mainHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);

        // font size and links color
        mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");
        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link colour of 0 counts as unset, and links then take the subtitle colour.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // background color and opacity
        int backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        // The section's opacity is merged into the background colour before it is turned into a
        // CSS colour.
        backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));

        // border: width/color
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        // separator style and color
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

        // set quote format
        mainHtml = mainHtml.replace("[BLOCKQUOTE]", mIsRtl
                ? Utils.getRTLBlockquoteFormat()
                : Utils.getLTRBlockquoteFormat());

        // right to left handling for the body
        if (mIsRtl) {
            // Adds dir="rtl" only if the template contains this exact body and div text with a
            // single newline. Any other layout of that markup leaves the direction unset.
            mainHtml = mainHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // The content is inserted after all the placeholders are filled, so bracketed tokens in
        // the article text stay literal.
        mainHtml = mainHtml.replace("[CONTENT]", contentHtml);

        final List<GBItemPhoto> photos = mArticle.getImages();
        if (photos != null) {
            for (GBItemPhoto p : photos) {
                if (Utils.isStringValid(p.getUrl())) {
                    // Removes every photo URL from the whole page so the browser never loads the
                    // remote files. The photos appear only when imageRetrieved passes the local
                    // file to fadeIn.
                    mainHtml = mainHtml.replaceAll(Pattern.quote(p.getUrl()), "");
                }
            }
        }
        return mainHtml;
    }

    /**
     * The script first hides overlays left by earlier passes, which are marked by the labonnette
     * class. It then covers each iframe with a transparent, absolutely positioned anchor of the
     * same size whose href is the iframe's src. Taps on an embed therefore reach
     * shouldOverrideUrlLoading as ordinary links.
     */
    private void handleIframes(final WebView webV) {
        String javascript = "javascript:" +
                "var listLaBonnette = document.getElementsByClassName('labonnette');" +
                "for (var i = 0, l = listLaBonnette.length; i < l; i++) {" +
                "   var labonnette = listLaBonnette[i];" +
                "   labonnette.style.display = 'none';" +
                "}" +
                "var iframes = document.getElementsByTagName('iframe');" +
                "for (var i = 0, l = iframes.length; i < l; i++) {" +
                "   var iframe = iframes[i]," +
                "   a = document.createElement('a');" +
                "   a.setAttribute('href', iframe.src);" +
                "   a.setAttribute('class', 'labonnette');" +
                "   d = document.createElement('div');" +
                "   d.style.width = iframe.offsetWidth + 'px';" +
                "   d.style.height = iframe.offsetHeight + 'px';" +
                "   d.style.top = iframe.offsetTop + 'px';" +
                "   d.style.left = iframe.offsetLeft + 'px';" +
                "   d.style.position = 'absolute';" +
                "   d.style.opacity = '0';" +
                "   d.style.filter = 'alpha(opacity=0)';" +
                "   d.style.background = 'black';" +
                "   a.appendChild(d);" +
                "   iframe.offsetParent.appendChild(a);" +
                "}";

        webV.loadUrl(javascript);
    }


    /**
     * Called when an article image has been retrieved.
     * It calls the JavaScript fadeIn method of the article_html template found in
     * res/raw/
     */
    @Override
    public void imageRetrieved(String photoId, String absoluteUrl) {
        GBLog.i(TAG, "Image retrieved " + absoluteUrl);

        if (mWebView != null) {

            // Locale.US keeps the numbers in ASCII digits inside the script. The arguments are the
            // photo id, the local file URL, the fade time, -1 and 1 or 0 from the setting that
            // disables the slideshow.
            String jsCommand = String.format(Locale.US,"javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    photoId,
                    "file://" + absoluteUrl,
                    FADE_IN_TIME,
                    -1,
                    Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0
            );
            GBLog.d(TAG, "Load image in Webview : " + jsCommand);

            mWebView.loadUrl(jsCommand);
        }

        // re-place the iframe link overlays once the images have changed the layout
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second after each photo arrives, because photos change the layout and
                // shift the iframes under the overlays placed earlier.
                handleIframes(mWebView);
            }
        }, 1000);
    }

    /*
     * ===================== Youtube stand alone player functions =====================
     */

    /**
     * Start Youtube player with simple Youtube Url
     */
    private void startYoutubeStandAlonePlayer(String youtubeId, String url) {
        // An empty id returns before any intent is built, so nothing is launched.
        if (youtubeId == null || youtubeId.length() == 0){
            return;
        }

        //create basic intent
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), youtubeId);
        if (intent != null) {

            urlYoutubeVideoToRecover = url;
            // The URL is also stored in the arguments so that, if the fragment is recreated while
            // the player is open, recoverBundle can restore it for the fallback in
            // onActivityResult.
            getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);

            // Starts the player only when some activity can handle the intent. Otherwise it shows
            // the service-missing dialog with request code 102.
            if (canResolveIntent(intent)) {

                Utils.stopMusicService();
                // Start activity
                getActivity().startActivityForResult(intent, 101);
            } else {
                // Those who do not have the YouTube app or those whose YouTube
                // app does not have the required YouTube Android API service will be prompted to
                // install/update the YouTube app. YouTubeInitializationResult.getErrorDialog()
                // returns a dialog that can be displayed to give the user an opportunity to install
                // the YouTube app on their device.
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(
                        getActivity(), 102).show();
            }
        }
    }

    /**
     * Test if youtube app can handle intent
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        // Counts as resolvable when at least one activity matches the intent.
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    /**
     * Test if url is a youtube link
     *
     * @param url
     * @return Youtube id if YOuTube link  | null if not youtube Url
     */
    private String getYoutubeUrl(String url) {
        // Captures the value after the parameter name up to the next ? or &. For example, a URL
        // ending in =abc123&t=5 yields abc123. Any URL without the parameter returns null.
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(url);
        String youtubeId = null;
        if (m.find()) {
            youtubeId = m.group(1);
        }
        return youtubeId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the code the player was started with. Any result other than RESULT_OK is
        // treated as a player failure.
        if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
            // YouTube error
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            // Recoverable errors show the library's dialog. Other errors are only logged, and in
            // both cases the saved URL is then opened with a view intent.
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(getActivity(), 0).show();
            } else {
                String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());

                GBLog.w(TAG, errorMessage);
            }
            if(urlYoutubeVideoToRecover != null){
                IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /* Scroll callback */

    @Override
    public void onScroll(int oldY, int newY) {
        // A detached fragment drops scroll events. Only the two detail activity types receive
        // them.
        if(getActivity() != null) {
            if (getActivity() instanceof ArticleDetailActivity) {
                ((ArticleDetailActivity)getActivity()).onScroll(oldY, newY);
            }
            if (getActivity() instanceof BookmarkDetailActivity) {
                ((BookmarkDetailActivity)getActivity()).onScroll(oldY, newY);
            }
        }
    }

    @Override
    public void onDeepLinkingFailed(String url) {
        // If deep-link handling fails, the URL is handed to the system as a plain view intent.
        IntentUtils.doActionView(getActivity(), url);
    }

    /**
     * Returns the section id restored from the arguments. It is null until recoverBundle has run
     * with a Bundle.
     */
    public String getSectionId() {
        return mSectionId;
    }
}
