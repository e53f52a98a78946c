/*
 * Shows one article in a scrolling WebView, with an optional header image above it that shrinks as
 * the page scrolls and opens a photo gallery when tapped. onCreate reads the arguments and runs
 * formatHtml, which fills a raw HTML template with section settings and the article body; on the
 * way, getFirstImageAndReplaceInHTML sets mHeaderImageUrl, mHeaderImageId and hasHeaderImage.
 * onCreateView then uses that header state, so formatHtml has to run first. onStart sets up the
 * WebView clients and JavaScript bridges and loads the page. Once the page finishes, each article
 * photo is requested from DataManager and faded in through imageRetrieved, and link taps are sent
 * to internal deep links, a YouTube player or a browser.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
 * Acts as the WebView's scroll listener, which drives the header and navbar; as DataManager's
 * image listener, which receives downloaded photos; and as the deep-link listener, which falls
 * back to a plain view intent when a deep link fails.
 */
public class ArticleDetailBannerFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback,  IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

    static final String TAG = ArticleDetailBannerFragment.class.getSimpleName();


    private ObservableWebView mWebView;
    private RelativeLayout mImageHeaderContainer;
    /**
     * URL of the image shown in the header, or null when the article has none; set by
     * getFirstImageAndReplaceInHTML during formatHtml.
     */
    private String mHeaderImageUrl;
    private int mTextFontSize = 0;
    protected String mHtmlTemplate;
    protected GBArticle mArticle;
    protected String mSectionId;
    private ImageView imageHeader;
    private String mHtmlContent;
    private String mHeaderImageId;
    /**
     * Placeholder height until onCreate reads the header-height dimension in pixels; formatHtml
     * and onScroll both depend on that real value.
     */
    private float imageContainerInitialHeight = 1f;
    /**
     * Starts true and is cleared whenever no usable header image is found; it decides the top
     * margin of the page, whether the header container is shown, and how scroll offsets are
     * shifted.
     */
    private boolean hasHeaderImage = true;
    private static int FADE_IN_TIME = 100;
    /**
     * Paddings in CSS pixels that formatHtml writes into the template's padding placeholders; the
     * bottom one also gets the extra bottom padding from the arguments added to it.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingTop = 8;
    private int mPaddingBottom = 0;
    private int mAditionnalPaddingBottom = 0;
    private boolean mIsRtl = false;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Guards against requesting the same photos again on repeated page loads within one start;
     * onStop resets it so the next onStart requests them afresh.
     */
    private boolean imagesRequested;
    private int navbarHeight;
    private float screenDensity;

    /**
     * URL of the last video handed to the standalone player; it is kept in the arguments so
     * onActivityResult can still open it with a view intent if the player fails.
     */
    private String urlYoutubeVideoToRecover;

    private static int BORDER_WIDTH = 1;
    /**
     * Created on the constructing thread and used only to re-run the iframe overlay script one
     * second after each image arrives.
     */
    private Handler mHandler;


    public ArticleDetailBannerFragment() {
        mHeaderImageUrl = null;
        mHeaderImageId = null;
        mHandler = new Handler();

        // When the framework builds the fragment through this constructor no arguments are set
        // yet, so onCreate reads the bundle again.
        recoverBundle(getArguments());
    }

    /**
     * Packs the values into the arguments bundle rather than fields, so onCreate's recoverBundle
     * restores them the same way whether the fragment is new or recreated.
     */
    public ArticleDetailBannerFragment(String sectionId, GBArticle article, int textFontSize, int additionnalPaddingBottom, String htmlTemplate) {
        final Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putParcelable("article", article);
        args.putInt("text_size", textFontSize);
        args.putInt("padding_bottom", additionnalPaddingBottom);

        // A null template falls back to the HTML template configured for the section.
        args.putString("htmlTemplate", htmlTemplate == null ? Settings.getGbsettingsSectionDetailHtmltemplate(sectionId) : htmlTemplate);
        this.setArguments(args);

        mHeaderImageUrl = null;
        mHeaderImageId = null;
        mHandler = new Handler();
    }

    /**
     * Restores section, article, extra bottom padding, pending video URL and template from the
     * arguments, and does nothing for a null bundle. It calls getActivity(), so it needs the
     * fragment to be attached.
     */
    private void recoverBundle(final Bundle b){
        if(b!=null){
            mSectionId = b.getString("section_id");
            mArticle = b.getParcelable("article");
            mAditionnalPaddingBottom = b.getInt("padding_bottom");
            urlYoutubeVideoToRecover = b.getString("youtubeUrlRecover");
            // A size saved in shared preferences wins; -1 marks "never saved".
            mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);

            mHtmlTemplate = b.getString("htmlTemplate");
            // With no saved size, the host activity's current article text size is used; any other
            // host leaves it at -1.
            if(mTextFontSize == -1){
                if (getActivity() instanceof ArticleDetailActivity) {
                    mTextFontSize = ((ArticleDetailActivity) getActivity()).getmArticleTextSize();
                }
                else if (getActivity() instanceof BookmarkDetailActivity) {
                    mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                }
            }
        }
    }

    /**
     * Stores the size for later page builds and, once the view exists, passes it to the page's
     * setFontSize script function so the loaded page changes without a reload.
     */
    public void updateFontSize(int textSize) {
        mTextFontSize = textSize;

        if (mWebView != null) {
            mWebView.loadUrl("javascript:setFontSize(" + textSize + ");");
        }
    }

    /**
     * Computes every layout value formatHtml needs before building the page, and builds the
     * id-to-URL gallery map that the GalleryPicture bridge exposes to the page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recoverBundle(getArguments());

        // Right-to-left sections force right alignment for title, subtitle and text, and switch
        // the blockquote format and the main div direction in formatHtml.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        screenDensity = getResources().getDisplayMetrics().density;
        // Densities below 1 truncate to 0 and are replaced by 1. For example, 0.75 gives (int)0,
        // so 1 is used, and the pixel-to-CSS divisions in formatHtml and onScroll never divide by
        // zero or shrink values below their pixel size.
        screenDensity = (int)screenDensity == 0 ? 1 : screenDensity;

        // Must be read before formatHtml, which uses this height to push the page content below
        // the header image.
        imageContainerInitialHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);
        // Building the HTML here also decides the header image and hasHeaderImage, which
        // onCreateView reads afterwards.
        mHtmlContent = formatHtml();

        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));

        // The bridge always gets a map, empty when the article has no images, so later code can
        // call getmList() without a null check.
        if (mArticle == null || mArticle.getImages() == null || mArticle.getImages().size() == 0) {
            LinkedHashMap<String,String> listImagesUrl = new LinkedHashMap<String,String>();
        	mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), listImagesUrl, this);
        } else {
        	LinkedHashMap<String,String> listImagesUrl = new LinkedHashMap<String,String>();
            int tabSize = mArticle.getImages().size();
            for (int i = 0; i < tabSize; i++) {
            	if(mArticle.getImages().get(i)!=null){
            		// Keys follow article order because the map is a LinkedHashMap; null photos
            		// are skipped, and a repeated id keeps its first position but takes the later
            		// URL.
            		listImagesUrl.put(mArticle.getImages().get(i).getId(), mArticle.getImages().get(i).getUrl());	
            	}
            }
        	mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), listImagesUrl, this);
        }
    }


    /**
     * Inflates the WebView and header views and sizes the header container to the initial height.
     * When a header image exists, it loads that image and makes sure it opens first in the
     * gallery.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            GBLog.i(TAG, "onCreateView: ");
            View v = inflater.inflate(R.layout.article_content_detail_banner_fragment, container, false);
            mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);

            mWebView.setOnScrollChangedCallback(this);

            // The listener consumes every long press, and long-clicking is also switched off, so
            // no selection or context menu appears on the article.
            mWebView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            mWebView.setLongClickable(false);


            // Turning off overscroll keeps scroll offsets from going below zero or past the end,
            // which keeps onScroll's header resizing within its range.
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            imageHeader = (ImageView)v.findViewById(R.id.image_header);
            imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageHeaderContainer = (RelativeLayout)v.findViewById(R.id.image_header_container);
            // The container starts at the full header height; onScroll later shrinks it by the
            // scroll offset.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
            params.height = (int)imageContainerInitialHeight;
            mImageHeaderContainer.setLayoutParams(params);

            // An empty or null header URL leads to the else branch, which clears hasHeaderImage so
            // the container is hidden below.
            if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
            	DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
            	
        		// The id is searched for only if formatHtml did not set it. No break is taken, so
        		// when several photos share the URL, the last match wins.
        		if (mHeaderImageId == null) {
            		for (int i = 0; i < mArticle.getImages().size(); i++) {
            			if (Utils.isStringValid(mArticle.getImages().get(i).getUrl()) && mArticle.getImages().get(i).getUrl().equals(mHeaderImageUrl)) {
            				mHeaderImageId = mArticle.getImages().get(i).getId();
            			}
            		}
            	}

            	//  Check if the current header image id is in the GalleryPicture list
            	if ( !mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId) ) {
            		// Otherwise put the header image first in the GalleryPicture list
            		LinkedHashMap<String,String> mapBuffer = new LinkedHashMap<String,String>(mOpenPhotoJavascriptInterface.getmList());
            		// LinkedHashMap keeps insertion order, so clearing it and inserting "header"
            		// before the copied entries makes the header image the first gallery item. For
            		// example, {a, b} becomes {header, a, b}.
            		mOpenPhotoJavascriptInterface.getmList().clear();
            		mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);
            		mOpenPhotoJavascriptInterface.getmList().putAll(mapBuffer);
            		//Changing the Header Id to the initial key
            		mHeaderImageId = "header";
            	}
            	
            	// Opens the gallery at the header image, passing the header's current on-screen
            	// height.
            	imageHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                    }
            	});
            } else {
                hasHeaderImage = false;
            }

            // The gradient is hidden only when a header image is shown and the section asks for
            // it; without a header image the whole container is gone anyway.
            if(!hasHeaderImage) {
                mImageHeaderContainer.setVisibility(View.GONE);
            }else if (Settings.getGbsettingsSectionDetailHidegradient(mSectionId)) {
                v.findViewById(R.id.image_gradient).setVisibility(View.GONE);
            }
        return v;
    }

    /**
     * Runs on every start: it installs fresh clients, adds the JavaScript bridges and reloads
     * mHtmlContent, so a fragment coming back from stop shows a freshly loaded page.
     */
    @Override
    public void onStart() {
            Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());

            mWebView.setWebChromeClient(new CustomWebChromeClient());

            // onPageFinished applies the font size, adds the iframe tap overlays and asks for each
            // photo once; shouldOverrideUrlLoading takes over every link tap.
            CustomWebViewClient wvCli = new CustomWebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Request the article images from the DataManager;
                    // they are faded in once retrieved
            		List<GBItemPhoto> photos = mArticle.getImages();
                    // Zero means no size is known, and the template's own font size is kept.
                    if(mTextFontSize != 0){
                        updateFontSize(mTextFontSize);
                    }
                    handleIframes(mWebView);
                    if (photos != null) {
                        // Each photo with a valid URL is requested at the screen width; replies
                        // arrive in imageRetrieved, which fades them into the page.
                        if (!imagesRequested) {
                            for (GBItemPhoto p : photos) {
                            	if(Utils.isStringValid(p.getUrl())) {
                            		// Removing the URL from the stored HTML keeps later reloads in
                            		// onStart from containing the remote address; the image is
                            		// always supplied later as a local file.
                            		mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(p.getUrl()), "");
                            		DataManager.instance().getItemPhoto(p.getId(), p.getUrl(), ArticleDetailBannerFragment.this, screenSizePixels.x, 10);
                            	}
                            }
                            imagesRequested = true;
                        }
                    }
            		super.onPageFinished(view, url);
                }

            	@Override
                public void onLoadResource(WebView webview, String url) {
					super.onLoadResource(webview, url);
					GBLog.d(TAG, " loading resource : " + url);
				}

				// Returns true for every URL, so the WebView itself never navigates away from the
				// article. Every tap is handled here or dropped.
				@Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                	if (url != null && url.length() > 0) {
	                	try {
	                		// Internal deep links are tried first; if the links manager handles
	                		// the URL, nothing else happens here.
	                		if (GBLinksManager.instance().launchInternalLinkChecking(getActivity(), ArticleDetailBannerFragment.this, url, mSectionId, false)) {
	        					} else {
	        					    // A URL carrying the video-id query parameter opens the
	        					    // standalone player instead of a browser.
	        					    String youtubeId = getYoutubeUrl(url);
	        					    if( youtubeId != null){
	        					        startYoutubeStandAlonePlayer(youtubeId, url);
	        					    }
	        					    else {
	                                    // Only well-formed URLs can go to the section's custom
	                                    // browser; everything else, including other schemes, goes
	                                    // to a generic view intent.
	                                    if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)) {
	                                    	IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
	                                	} else {
	                                		IntentUtils.doActionView(getActivity(), url);
	                                	}
	        					    }
	                	        }
	                	} catch (Exception e) {
	                		GBLog.w(TAG, e.getMessage());
	                	}
                	}
                   // Failures while launching are logged and swallowed, and the tap is still
                   // reported as handled.
                   return true;
                }

            };

            mWebView.setWebViewClient(wvCli);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            // "VideoHTML5" and "GalleryPicture" are the names the page's script uses to call back
            // into Java; the gallery bridge is the instance built in onCreate, with the header
            // reordering from onCreateView.
            mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
            mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Nearly transparent black (alpha 1 of 255), so the layout behind the WebView shows
            // through while a background is still set.
            mWebView.setBackgroundColor(0x01000000);

            // Loads last, after clients, settings and bridges are in place, so onPageFinished and
            // the JavaScript bridges are active for this load.
            loadWV();

            super.onStart();
    }

    /**
     * Clearing the flag lets onPageFinished request the photos again after the next onStart
     * reloads the page.
     */
    @Override
    public void onStop() {
        super.onStop();
        imagesRequested = false;
    }

    /**
     * Forwarding pause and resume to the WebView stops and restarts its page processing along with
     * the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * Uses a null base URL and UTF-8; relative links in the content therefore have no base to
     * resolve against.
     */
    private void loadWV() {
            mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Builds the full page: it picks the header image, puts the article into the section template,
     * wraps iframes and optionally adds an info block, then fills the raw article_html resource
     * with styles, margins, fonts and colours. Last, it removes the photo URLs so the images load
     * only through imageRetrieved.
     */
    protected String formatHtml() {
            GBLog.i(TAG, "formatHtml ");

            //MARGINS
            int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
            int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
            int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
            int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);


            // The extra bottom padding arrives in pixels and is turned into CSS units before being
            // added to the base bottom padding.
            mPaddingBottom += UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

            String content = mArticle.getContent() != null ? mArticle.getContent() : "";



            //Get Header
            content = getFirstImageAndReplaceInHTML(content);

            // CONTENT
            String contentHtml = mHtmlTemplate;
            // The header image is removed or hidden before the content goes into the template, so
            // it is not shown twice.
            contentHtml = contentHtml.replace("[CONTENT]", content);

            // REPLACE TAGS
            contentHtml = mArticle.replaceTagsInString(contentHtml);

            // Limit image width
            contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

            // Wrap iframes
            Pattern pattern = Pattern.compile("<iframe .+?((/>)|(</iframe>))");
            // The matcher scans the text as it stood before wrapping; each match found is then
            // replaced in the growing string by a copy inside a video-wrapper div.
            Matcher matcher = pattern.matcher(contentHtml);
            while (matcher.find()) {
            	contentHtml = contentHtml.replace(matcher.group(), "<div class=\"video-wrapper\">" + matcher.group() + "</div>");
            }


            // Info block above the content when there is no header image
            if (this instanceof ArticleDetailBannerInfosFragment && !hasHeaderImage) {

                // Only the info subclass without a header image puts this block above the content;
                // with a header image the block is not added here.
                String infosContentType = Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId);
                // Literal backslash-n sequences in the setting become HTML line breaks.
                infosContentType = infosContentType.replace("\\n", "<br />");
                infosContentType = "<br /><div class=\"date\">" + infosContentType + "</div>";

                // The title tag is wrapped in an h1 before the tags are replaced, so the article
                // title comes out as a heading.
                infosContentType = infosContentType.replace("[TITLE]", "<h1>[TITLE]</h1>");
                infosContentType = mArticle.replaceTagsInString(infosContentType);

                contentHtml = infosContentType + contentHtml;
            }

            // formated html
            String mainHtml = DataManager.instance().getStringFromResources(
                    R.raw.article_html);

            String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
            if(customCss != null){
                // String.replace changes every closing style tag, so the custom CSS lands in its
                // own style block after each one in the template.
                mainHtml = mainHtml.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
            }

            if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
                // Runs after the custom CSS is added, so the rule hiding images goes into every
                // style block, custom ones included.
                mainHtml = mainHtml.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
            }

            mainHtml = mainHtml.replace(
                    "[VIEWPORT]",
                    String.format(
                            "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                            "device-width"));

            // MARGIN
            mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
            mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
            // Pushes content below the header image, or below the navbar when there is none, in
            // CSS pixels. For example, a top margin of 10, a 600 px header and density 2 give 10 +
            // 300 = 310px; with no header, a 112 px navbar gives 10 + 56 = 66px.
            marginTop = (int) (marginTop + (hasHeaderImage ? imageContainerInitialHeight / screenDensity : navbarHeight / screenDensity));
            mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px");
            mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

            mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
            mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
            mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
            mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

            // TITLE
            String titleFontName = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
            int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
            int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
            // In right-to-left sections, right alignment overrides the configured alignment; the
            // same holds for subtitle and text below.
            String titleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(mSectionId);

            String titleCssFont = Utils.fontCss(titleFontName, titleFontSize, titleFontColor, titleAlign);
            String titleFontFaceCss = Utils.fontFaceCss(titleFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));



            // SUBTITLE
            String subtitleFontName = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
            int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
            int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
            String subtitleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(mSectionId);

            String subtitleCssFont = Utils.fontCss(subtitleFontName, subtitleFontSize, subtitleFontColor, subtitleAlign);
            String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));



            // TEXT
            String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
            int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
            String textAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);

            // Text uses the fragment's current font size rather than a section setting, so a size
            // restored from preferences or the activity takes effect.
            String textCssFont = Utils.fontCss(textFontName, mTextFontSize, textFontColor, textAlign);
            String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));


            // REPLACE in mainhtml
            mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));

            mainHtml = mainHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
            mainHtml = mainHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
            mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);

            mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

            // Link color
            int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
            // A link colour of 0 counts as unset and falls back to the subtitle colour.
            if (linkColor == 0) {
                    linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
            }
            mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

            // Background color
            int backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
            float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
            // The configured opacity is merged into the background colour's alpha before it is
            // turned into CSS.
            backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
            mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));

            // Border color + Border width
            int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
            mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
            mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

            // Separator
            int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
            mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

            String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
            mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

            mainHtml = mainHtml.replace("[BLOCKQUOTE]", mIsRtl? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

            // RTL
            if(mIsRtl){
                // The dir attribute is added only if the template contains this exact body and
                // main-div sequence, line break included.
                mainHtml = mainHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
            }

            // Add content
            mainHtml = mainHtml.replace("[CONTENT]", contentHtml);

            // Remove the article's image urls; the images are loaded afterwards
            List<GBItemPhoto> photos = mArticle.getImages();
            // Every occurrence of each valid photo URL is blanked, so the WebView never loads
            // these images from the network; imageRetrieved supplies them as local files.
            if (photos != null) {
                for (GBItemPhoto p : photos) {
                	if(Utils.isStringValid(p.getUrl())) {
                		mainHtml = mainHtml.replaceAll(Pattern.quote(p.getUrl()), "");
                	}
                }
            }

            return mainHtml;
    }

    /**
     * Picks the header image in one of three ways. A featured id is looked up among the photos;
     * failing that, the section's first-photo option uses photo 0; otherwise the first img tag in
     * the content is used. It sets mHeaderImageUrl and mHeaderImageId, or clears hasHeaderImage,
     * and returns the content with that image removed or hidden.
     */
    private String getFirstImageAndReplaceInHTML(String content) {
    	String isfeatured = mArticle.getIsfeatured();
    	if (Utils.isStringValid(isfeatured)) {
    		List<GBItemPhoto> images = mArticle.getImages();
    		int nbImages = images.size();
    		// The loop ends as soon as a header URL is set; a featured id with no matching photo
    		// leaves the URL null and clears hasHeaderImage below.
    		for(int i = 0; i < nbImages && mHeaderImageUrl == null; i++ ) {
    			if (isfeatured.contentEquals(images.get(i).getId())) {
    				mHeaderImageUrl = images.get(i).getUrl();
    				mHeaderImageId = images.get(i).getId();
    			}
    		}
    		if (Utils.isStringValid(mHeaderImageUrl)) {
    			content = removeImageInHTMLWithID(content, isfeatured);
    		}
    		else {
                hasHeaderImage = false;
            }
    	}
    	else if (Settings.getGbsettingsSectionsUsefirstarrayasbanner(mSectionId) && mArticle.getImages().size()>0 && Utils.isStringValid(mArticle.getImages().get(0).getUrl())) {
            // This branch runs only when the featured id is empty, the section enables the
            // first-photo option, and photo 0 has a valid URL.
            mHeaderImageUrl = mArticle.getImages().get(0).getUrl();
            mHeaderImageId = mArticle.getImages().get(0).getId();
            content = removeImageInHTMLWithID(content, mArticle.getImages().get(0).getId());
    	} else {
            if (content.contains("<img")) {
                // Takes the src of the first img tag that has a double-quoted src attribute.
                Pattern p = Pattern.compile("<img[^>]*src=\"([^\"]+)\"[^>]*>");
                Matcher m = p.matcher(content);
                if (m.find()) {
                    String headerUrl = m.group(1);
                    GBLog.d(TAG, "src found = "+m.group(1));
                    // The id comes from the first img tag in the content with a double-quoted id;
                    // if there is none, the src is looked up among the article's photos by URL.
                    Pattern pId = Pattern.compile("<img[^>]*id=\"([^\"]+)\"[^>]*>");
                    Matcher mId = pId.matcher(content);
                    if (mId.find()) {
                        mHeaderImageId = mId.group(1);
                        GBLog.d(TAG, "id found = "+mId.group(1));
                    } else {
                    	List<GBItemPhoto> lItems = mArticle.getImages();
                    	for (GBItemPhoto item : lItems) {
                    		if (Utils.isStringValid(item.getUrl())) {
                    			if (item.getUrl().contentEquals(headerUrl)) {
                    				mHeaderImageId = item.getId();
                    				break;
                    			}
                    		}
                    	}
                    }
                    // Without an id, the image could not be matched in the gallery, so no header
                    // is used.
                    if (Utils.isStringValid(mHeaderImageId)) {
                    	mHeaderImageUrl = headerUrl;
                        // The first img tag is hidden rather than removed, so it stays in the
                        // document but does not appear twice.
                        content = content.replaceFirst("<img", "<img style=\"display:none;\"");
                    } else {
                        hasHeaderImage = false;
                    }
                } else {
                	GBLog.d(TAG, "src not found");
                	hasHeaderImage = false;

                }
            } else {
                hasHeaderImage = false;
            }
        }
		return content;

	}

	/**
	 * Deletes every img tag whose id attribute exactly equals imageID; the id is quoted, so
	 * characters in it are matched literally.
	 */
	private String removeImageInHTMLWithID(String content, String imageID) {
		Pattern p = Pattern.compile("<img[^>]*id=\""+Pattern.quote(imageID)+"\"[^>]*>");
        Matcher m = p.matcher(content);
        while (m.find()) {
        	content = content.replace(m.group(), "");
            GBLog.d(TAG, "id found = "+imageID);
        }
		return content;
	}

	// Overlays each iframe with an invisible link to its source so taps go through shouldOverrideUrlLoading
	private void handleIframes(WebView webV) {
         String javascript =
                "javascript:" +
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
        // Each run first hides the overlays left by earlier runs, then adds new ones at the
        // iframes' current offsets, so it can be repeated after the layout changes.
        webV.loadUrl(javascript);
    }

    /**
     * Called by DataManager for each photo requested in onPageFinished. It asks the page's fadeIn
     * function to show the local file, passing the fade time, -1, and 1 when the section disables
     * the slideshow (otherwise 0).
     */
    @Override
    public void imageRetrieved(String photoId, String absoluteUrl) {
        GBLog.i(TAG, "Image retrieved " + absoluteUrl);

        if (mWebView != null) {
            // Locale.US keeps the integer arguments as plain ASCII digits inside the script.
            String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    photoId,
                    "file://" + absoluteUrl,
                    FADE_IN_TIME,
                    -1,
                    (Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0)
            );

            GBLog.d(TAG, "Load image in Webview : " + jsCommand);
            mWebView.loadUrl(jsCommand);
        }

        // Images arriving can move the iframes, so the overlays are rebuilt one second later at
        // the new positions.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleIframes(mWebView);
            }
        }, 1000);
    }
    
    /**
     * Does nothing for a null or empty id. Otherwise it builds the standalone-player intent and
     * remembers the tapped URL before launching, so the result handler has a fallback.
     */
    private void startYoutubeStandAlonePlayer(String id, String url){
        if(id == null || id.length() == 0){
            return;
        }
        
        // The key passed to the player comes from the app's string resources.
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), id);
        if (intent != null) {
        	urlYoutubeVideoToRecover = url;
        	// Saving the URL in the arguments lets recoverBundle restore it if the fragment is
        	// recreated while the player is open.
        	getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
            // If no activity can handle the intent, the YouTube library's service-missing dialog
            // is shown under request code 102 instead.
            if (canResolveIntent(intent)) {
                // Music playback is stopped before the video starts.
                Utils.stopMusicService();
                getActivity().startActivityForResult(intent, 101);                  
            } else {
                // Could not resolve the intent - must need to install or
                // update the YouTube API service.
                YouTubeInitializationResult.SERVICE_MISSING
                        .getErrorDialog(getActivity(), 102).show();
            }
        }
    }
    
	/**
	 * True only when at least one activity matches the intent.
	 */
	private boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		if (resolveInfo != null && !resolveInfo.isEmpty()) {
		    return true;
		}
		return false;
	}


	/**
	 * Returns the value of the video-id query parameter, up to the next ? or &, or null when the
	 * parameter is absent. For example, "…=abc123&t=5" gives "abc123".
	 */
	private String getYoutubeUrl(String url){
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(url);
        String youtubeId = null;

        if (m.find()) {
            youtubeId = m.group(1);
        }

        return youtubeId;
    }

    /**
     * Handles only request code 101 with a result other than OK. It shows the library's error
     * dialog for recoverable errors, logs the others, and then opens the remembered URL with a
     * view intent so the video still has a way to play.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer
                    .getReturnedInitializationResult(data);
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

    /**
     * Shifts WebView scroll offsets so the host activity's navbar reacts only after the header has
     * scrolled away, and shrinks the header container by the scroll amount.
     */
    @Override
    public void onScroll(int oldY, int newY) {
    	if (getActivity() != null) {
        	int newYForNavbar;
            if (hasHeaderImage) {
            	// For example, with a 600 px header and a 112 px navbar, newY 400 gives -88 and
            	// the activity receives (0, 0); newY 550 gives 62 and is passed on.
            	newYForNavbar = (int) (newY - imageContainerInitialHeight + navbarHeight);
            } else {
            	newYForNavbar = newY;
            }
        	int oldYForNavbar;
            if (hasHeaderImage) {
            	oldYForNavbar = (int) (oldY - imageContainerInitialHeight + navbarHeight);
            } else {
            	oldYForNavbar = oldY;
            }

            // Only these two host activities are told about the scroll; with any other host only
            // the header is updated.
            if (getActivity() instanceof ArticleDetailActivity) {
                if (newYForNavbar > 0) {
                    ((ArticleDetailActivity) getActivity()).onScroll(oldYForNavbar, newYForNavbar);
                } else {
                    ((ArticleDetailActivity) getActivity()).onScroll(0, 0);
                }
            }
            else if (getActivity() instanceof BookmarkDetailActivity) {
                if (newYForNavbar > 0){
                    ((BookmarkDetailActivity) getActivity()).onScroll(oldYForNavbar, newYForNavbar);
                } else {
                    ((BookmarkDetailActivity) getActivity()).onScroll(0, 0);
                }
            }

            if (hasHeaderImage) {
                // Image animation
            	if (newY >= imageContainerInitialHeight) {
                    mImageHeaderContainer.setVisibility(View.INVISIBLE);
                } else {
                    mImageHeaderContainer.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
                    // The header shrinks by exactly the scroll offset: at newY 400 a 600 px header
                    // is 200 px tall, and from 600 on it is made invisible.
                    params.height = (int)(imageContainerInitialHeight - newY);
                    mImageHeaderContainer.setLayoutParams(params);
            	}
            }
    	}
	}

    /**
     * When an internal link cannot be handled, the URL goes to the system's view intent.
     */
    @Override
    public void onDeepLinkingFailed(String url) {
        IntentUtils.doActionView(getActivity(), url);
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Combines the WebView's scroll with its own top and its parent's top, giving an offset in the
     * parent's parent; the parent must be a RelativeLayout or the cast fails.
     */
    public int getWebViewScrollY() {
        return  mWebView.getScrollY() + mWebView.getTop() + ((RelativeLayout)mWebView.getParent()).getTop();
    }
}
