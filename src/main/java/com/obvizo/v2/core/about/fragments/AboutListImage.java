/*
 * Builds and shows an about-section page from section settings. formatHtml fills a raw HTML
 * template with the article content, fonts, colours and padding. It removes the first article
 * image from the body, and that image becomes a native parallax header above the WebView. onCreate
 * must run first: it sets the sizes and RTL flag that formatHtml reads, and formatHtml in turn
 * sets the header fields and hasImage used by onCreateView. onStart installs the WebView clients
 * and loads the HTML. Page-finish and imageRetrieved inject fadeIn calls and iframe link overlays,
 * and onScroll shrinks the header and moves or scales the navbar.
 */
package com.obvizo.v2.core.about.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItemPhoto;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutListImage extends SimpleNavbarFragment implements AboutScrollView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {
	static final String TAG = AboutListImage.class.getSimpleName();
	/**
	 * Height of the banner header in pixels, read from a dimension resource in onCreate;
	 * formatHtml, the header container size and onScroll all use it.
	 */
	private float imageHeight = 1;
	/**
	 * Set to false by formatHtml when there is no valid first image URL, then reassigned in
	 * onCreateView from the image count alone.
	 */
	private boolean hasImage = true;
	private ObservableWebView mWebView;
	/**
	 * Left, right and bottom paddings are written into the template as CSS px values.
	 */
	private int mPaddingLeft = 8;
	private int mPaddingRight = 8;
	private int mPaddingBottom = 0;
	private int mNavbarHeight;
	private AboutScrollView mAboutContainer;
	private boolean mIsRtl = false;
	/**
	 * Stored before the YouTube player is launched so onActivityResult can fall back to opening
	 * this URL with ACTION_VIEW.
	 */
	private String urlYoutubeVideoToRecover;
	private String htmlContent;
	private float screenDensity;
	/**
	 * Reset to false in onStop; while false, onPageFinished injects a fadeIn call for every
	 * article image.
	 */
	private boolean imagesRequested;
	private RelativeLayout mHeaderContainer;
	private ImageView imageHeader;
	/**
	 * Holds the ordered photo id to URL map; it is shared by the WebView under the name
	 * "GalleryPicture" and by the native header's click handler.
	 */
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	/**
	 * Both header fields are filled by formatHtml from image index 0, and onCreateView may replace
	 * the id with "header".
	 */
	private String mHeaderImageUrl = null;
	private String mHeaderImageId = null;
	/**
	 * Passed as the third argument to the page's fadeIn function, followed by -1.
	 */
	private static int FADE_IN_TIME = 100;
	private static int BORDER_WIDTH = 1;
	/**
	 * Created with no Looper argument, so it posts to the thread that builds the fragment; it
	 * delays the second iframe overlay pass by 1000 ms.
	 */
	private Handler mHandler = new Handler();

	public AboutListImage() {
		super();
		// Passes the fragment arguments to recoverBundle.
		recoverBundle(getArguments());
	}

	public AboutListImage(String sectionId) {
		super(sectionId, -1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before formatHtml because the flag picks text alignment, blockquote style and the
		// dir attribute.
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		Resources res = getResources();
		mNavbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
		screenDensity = res.getDisplayMetrics().density;
		// Cast to int only for the test: a density of 0.75 truncates to 0 and is replaced by 1,
		// while 1.5 is kept as 1.5; formatHtml divides by this value.
		screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;
		imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);

		// Needs imageHeight, screenDensity, mNavbarHeight and mIsRtl already set; as a side effect
		// it sets mHeaderImageUrl, mHeaderImageId and possibly hasImage.
		htmlContent = formatHtml();

		GBLog.bigString(TAG, new StringBuilder(htmlContent));

		int photosCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		// LinkedHashMap keeps image index order; a repeated id keeps its first position but takes
		// the later URL.
		LinkedHashMap<String, String> listImagesUrl = new LinkedHashMap<>();
		if (photosCount != 0) {
			for (int i = 0; i < photosCount; i++) {
				listImagesUrl.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
			}
		}

		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), listImagesUrl, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The about layout is inflated into the superclass content view, so the ids below are
		// found through the superclass root view.
		inflater.inflate(R.layout.about_list_image_fragment, getContentView(), true);
		mUnderNavbar.setVisibility(View.INVISIBLE);
		TextView title = (TextView) v.findViewById(R.id.title);
		View titleGradient = v.findViewById(R.id.gradient);

		mAboutContainer = (AboutScrollView) v.findViewById(R.id.about_container);
		mHeaderContainer = (RelativeLayout) v.findViewById(R.id.header_container);
		// The header starts at the full banner height; onScroll shrinks it as the page scrolls.
		mHeaderContainer.getLayoutParams().height = (int) imageHeight;

		mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);
		// Consuming the long click stops the WebView's own long-press handling.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Move events are consumed so the WebView never scrolls itself and the outer
		// AboutScrollView does all scrolling; taps still reach the page so links work.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});

		mAboutContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mWebView.setLongClickable(false);

		mAboutContainer.setOnScrollChangedCallback(this);

		mUnderNavbar.setVisibility(View.INVISIBLE);

		imageHeader = (ImageView) v.findViewById(R.id.image_header);
		imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Uses only the image count, replacing whatever formatHtml left in hasImage.
		hasImage = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) >= 1;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		if(hasImage) {
			mAboutContainer.setHeaderToParallax(mHeaderContainer);
		} else {
			mAboutContainer.setHeaderToParallax(null);
		}

		mHeaderContainer.setLayoutParams(params);

		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
		title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
		title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

		// The header shows only when formatHtml found a non-empty first image URL and the count
		// check above passed; otherwise the container is removed from layout.
		if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0 && hasImage) {
			DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
			// LinkedHashMap cannot insert at the front, so the map is copied, cleared, given the
			// header entry and refilled; for example {a:u1, b:u2} becomes {header:h, a:u1, b:u2}.
			if(!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
				LinkedHashMap<String, String> mapBuffer = new LinkedHashMap<>(mOpenPhotoJavascriptInterface.getmList());
				mOpenPhotoJavascriptInterface.getmList().clear();
				mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);
				mOpenPhotoJavascriptInterface.getmList().putAll(mapBuffer);
				mHeaderImageId = "header";
			}

			imageHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the gallery on the header's id, passing the header's current height.
					mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
				}
			});
		} else {
			mHeaderContainer.setVisibility(View.GONE);
		}

		// Only the banner-title template shows the native title; for other templates formatHtml
		// puts a valid title into the HTML as an h1 instead.
		if (Settings.getGbsettingsSectionsTemplate(mSectionId) != SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {
			title.setVisibility(View.INVISIBLE);
			titleGradient.setVisibility(View.INVISIBLE);
		} else {
			String titleString = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
			// An empty title hides the gradient but leaves the title view visible with no text.
			if (titleString != null && titleString.length() > 0) {
				if (mIsRtl) {
					title.setGravity(Gravity.RIGHT);
				}
				title.setText(titleString);
			} else {
				titleGradient.setVisibility(View.INVISIBLE);
			}
		}

		return v;
	}

	@Override
	public void onStart() {
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		// A new client is installed on every onStart, and its page-finish handler rebuilds the
		// photo list from settings each time.
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				int photosCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
				ArrayList<GBItemPhoto> photos = new ArrayList<GBItemPhoto>(photosCount);
				for (int i = 0; i < photosCount; i++) {
					photos.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings
							.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
				}

				// The first overlay pass runs as soon as the page has loaded.
				handleIframes(mWebView);

				if (photos != null && !imagesRequested) {
					for (GBItemPhoto p : photos) {
						if (mWebView != null) {
							String jsCommand = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", p.getId(),
									"file://" + DataManager.instance().getItemsAbsoluteUrl(p.getUrl()), FADE_IN_TIME, -1);
							GBLog.d(TAG, "Load image in Webview : " + jsCommand);
							mWebView.loadUrl(jsCommand);
						}
					}
					// The overlay script hides earlier anchors before adding new ones, so this
					// pass rebuilds them against the layout as it stands one second later.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handleIframes(mWebView);
						}
					}, 1000);
				}

				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each navigation is intercepted and true is returned, so the WebView itself never
				// leaves the page. Routing runs in order: deep link, YouTube marker, custom
				// browser when the URL is valid and the setting is on, else ACTION_VIEW. Any
				// exception is only logged.
				if (url != null && url.length() > 0) {
					try {
						// If not a deep link
						if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(), AboutListImage.this, url, mSectionId, false)) {
							// Start Youtube Player if a Youtube's video is detected
							String youtubeId = getYoutubeUrl(url);
							if (youtubeId != null) {
								// Youtube's URL -> Start Youtube intent
								startYoutubeStandAlonePlayer(youtubeId, url);
							}
							else {
								if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)) {
									IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
								}
								else {
									// other URL, Start ACTION_VIEW
									IntentUtils.doActionView(getActivity(), url);
								}
							}
						}
					}
					catch (Exception ex) {
						GBLog.w(TAG, ex.getMessage());
					}
				}
				return true;
			}
		});
		// JavaScript must be on for the fadeIn calls, the iframe script and the GalleryPicture
		// interface.
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

		mWebView.getSettings().setLoadWithOverviewMode(true);

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
		// A fully transparent colour of 0 is replaced by 0x01000000, black with alpha 1, so a
		// nonzero value is passed.
		if (backgroundColor == 0) {
			backgroundColor = 0x01000000;
		}
		mWebView.setBackgroundColor(backgroundColor);

		// The HTML loads with a null base URL; the padding argument is not used by loadWV.
		loadWV(mNavbarHeight);

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cleared so the next page-finish injects the images again.
		imagesRequested = false;
	}

	private void loadWV(int paddintTop) {
		mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
	}

	private String formatHtml() {
		GBLog.i(TAG, "formatHtml ");
		String contentHtml;
		// With the banner-title template and at least one image, the title is shown natively and
		// left out of the HTML; otherwise a valid title becomes an h1.
		if (Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE && Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) > 0) {
			contentHtml = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
		} else {
			String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
			if (Utils.isStringValid(title)) {
				contentHtml = "<h1>" + title + "</h1><div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
			} else {
				contentHtml = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
			}
		}

		// Every img and iframe tag gains these attributes; for example <img src="a"> becomes <img
		// max-width="100%" height=auto src="a">.
		contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

		// The first image becomes the native header, so its img tag is removed from the body by
		// matching its id attribute. For id p1, <img class="x" id="p1" src="..."> is removed
		// wherever that exact tag text occurs.
		if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) > 0
				&& Utils.isStringValid(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0))) {
			mHeaderImageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0);
			mHeaderImageId = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0);
			String pattern = "<img[^>]*id=\"" + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0) + "\"[^>]*>";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(contentHtml);

			if (m.find()) {
				contentHtml = contentHtml.replace(m.group(0), "");
				GBLog.d(TAG, "id found = " + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0));
			} else {
				GBLog.d(TAG, "src not found");
			}
		} else {
			// No valid first image: the page gets top padding for the navbar instead of the
			// banner.
			hasImage = false;
		}

		String mainHtml = DataManager.instance().getStringFromResources(R.raw.about_html);

		String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);

		if (customCss != null) {
			// The custom style block goes after each closing style tag, so its rules come later in
			// the cascade than the template's.
			mainHtml = mainHtml.replace("</style>", "</style>" + "<style type=\"text/css\">" + customCss + "</style>");
		}

		// Fixed device width with zoom disabled at scale 1.
		mainHtml = mainHtml.replace("[VIEWPORT]",
				String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
		// Pattern.quote is needed because the square brackets in the placeholders are regex
		// metacharacters.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");

		float paddingTop;

		// Pixels are converted to CSS px: a 168 px navbar at density 3 gives 56px. When there is
		// an image, [PADDINGTOP] is left in the template unchanged.
		if (hasImage) {
			if (Settings.getGbsettingsSectionsNavbarEffect(mSectionId) == SettingsConstants.NavbarEffect.TRANSPARENT) {
				paddingTop = imageHeight / screenDensity;
			} else {
				paddingTop = imageHeight / screenDensity;
			}
		} else {
			paddingTop = mNavbarHeight / screenDensity;
		}
		if (!hasImage) {
			mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTop + "px");
		}

		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

		// Generate the CSS tags
		String titleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		int titleFontSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		int titleFontColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		String titleAlign = mIsRtl ? "right" : "left";
		String titleCssFont = Utils.fontCss(titleFontName, titleFontSize, titleFontColor, titleAlign);
		String titleFontFaceCss = Utils.fontFaceCss(titleFontName,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

		String subtitleFontName = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
		int subtitleFontSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		int subtitleFontColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		String subtitleAlign = mIsRtl ? "right" : "left";
		String subtitleCssFont = Utils.fontCss(subtitleFontName, subtitleFontSize, subtitleFontColor, subtitleAlign);
		String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontName,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

		String textFontName = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
		int textFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
		int textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
		String textAlign = mIsRtl ? "right" : "left";
		String textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor, textAlign);
		String textFontFaceCss = Utils.fontFaceCss(textFontName,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

		mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));

		mainHtml = mainHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), textFontSize + "px");

		int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
		// A link colour of 0 falls back to the subtitle colour.
		if (linkColor == 0) {
			linkColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		}
		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

		// The page background stays transparent so the colour set on the WebView in onStart shows
		// through.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));

		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
		String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

		// Add blockquote styles
		mainHtml = mainHtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
		// Add HTML direction
		if (mIsRtl) {
			// Only takes effect if the template contains exactly this body and main div text.
			mainHtml = mainHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
		}

		// Content is inserted after all template placeholders are filled, so placeholder-like text
		// inside the article is not substituted.
		mainHtml = mainHtml.replace("[CONTENT]", contentHtml);

		int photosCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		ArrayList<GBItemPhoto> photos = new ArrayList<GBItemPhoto>(photosCount);
		for (int i = 0; i < photosCount; i++) {
			photos.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
		}

		if (photos != null) {
			for (GBItemPhoto p : photos) {
				// Each image URL is stripped from the whole page, so the HTML never loads images
				// itself; fadeIn supplies them later with local file URLs.
				mainHtml = mainHtml.replaceAll(Pattern.quote(p.getUrl()), "");
			}
		}

		return mainHtml;
	}

	private void handleIframes(WebView webV) {
		// Skipped when the section setting disables iframe management.
		if (!Settings.getGBSettingsSectionsDisableiframemanagement(mSectionId)) {
			// Hide previously created overlays, then cover each iframe with a transparent link to its source
			String javascript = "javascript:" + "var listLaBonnette = document.getElementsByClassName('labonnette');" + "for (var i = 0, l = listLaBonnette.length; i < l; i++) {   var labonnette = listLaBonnette[i];" + "   labonnette.style.display = 'none';" + "}" + "var iframes = document.getElementsByTagName('iframe');" + "for (var i = 0, l = iframes.length; i < l; i++) {   var iframe = iframes[i],   a = document.createElement('a');" + "   a.setAttribute('href', iframe.src);" + "   a.setAttribute('class', 'labonnette');" + "   d = document.createElement('div');" + "   d.style.width = iframe.offsetWidth + 'px';" + "   d.style.height = iframe.offsetHeight + 'px';"
					+ "   d.style.top = iframe.offsetTop + 'px';" + "   d.style.left = iframe.offsetLeft + 'px';" + "   d.style.position = 'absolute';" + "   d.style.opacity = '0';" + "   d.style.filter = 'alpha(opacity=0)';" + "   d.style.background = 'black';" + "   a.appendChild(d);" + "   iframe.offsetParent.appendChild(a);}";
			// Each iframe gets an anchor to its src holding a transparent div sized and placed
			// over the iframe's offset box. The anchor is appended to the iframe's offsetParent,
			// so taps land on the anchor and go through shouldOverrideUrlLoading.
			webV.loadUrl(javascript);
		}
	}

	private void startYoutubeStandAlonePlayer(String id, String url) {
		// A null or empty id does nothing.
		if (id != null && id.length() != 0) {
			Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), id);
			if (intent != null) {
				// Also written into the arguments under "youtubeUrlRecover" so the value outlives
				// this instance's field.
				urlYoutubeVideoToRecover = url;
				this.getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
				// With an activity to handle the intent, music is stopped and the player is
				// started for result 101; otherwise a service-missing dialog is shown with request
				// code 102.
				if (canResolveIntent(intent)) {
					Utils.stopMusicService();
					getActivity().startActivityForResult(intent, 101);
				} else {
					// Could not resolve the intent - must need to install or update the YouTube API service.
					YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
				}
			}
		}
	}

	private boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		// True only if at least one activity matches the intent.
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	private String getYoutubeUrl(String url) {
		String youtubeId = null;
		// Captures the value of the marker parameter up to the next ? or &; a value abc123
		// followed by &t=5 yields abc123. No match returns null.
		String pattern = "goodbarberyoutube=([^?&]+)";

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(url);

		if (m.find()) {
			youtubeId = m.group(1);
		}

		return youtubeId;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles only a failed return from request 101: a recoverable error shows the library's
		// dialog, any other is logged, and both then open the stored URL with ACTION_VIEW.
		if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
			YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
			if (errorReason.isUserRecoverableError()) {
				errorReason.getErrorDialog(getActivity(), 0).show();
			} else {
				String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
				GBLog.w(TAG, errorMessage);
			}

			if (urlYoutubeVideoToRecover != null) {
				IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onScroll(int oldY, int newY) {
		int minY = 0;

		// Navbar motion applies only to the HIDE effect; header shrinking below runs for every
		// effect.
		if (mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE) {

			if (hasImage) {
				int minY_navbar = (int) (minY - newY + imageHeight / 2f);
				// Threshold T = (imageHeight - navbarHeight) / 2; with 600 and 168, T = 216. At
				// newY 300, scale is 1 - (84 / 168) * 2 = 0 and the margin is (int)(216 - 300) * 2
				// = -168, clamped to at most 0.
				if (newY > (imageHeight - mNavbarHeight) / 2f) {
					float newScaleY = 1f - Math.abs(newY - (imageHeight - mNavbarHeight) / 2f) / mNavbarHeight * 2;
					float oldScaleY = 1f - Math.abs(oldY - (imageHeight - mNavbarHeight) / 2f) / mNavbarHeight * 2;

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
					int temp = (int) ((imageHeight - mNavbarHeight) / 2f - newY) * 2;
					if (temp > 0) {
						temp = 0;
					}
					params.topMargin = temp;
					mNavbar.setLayoutParams(params);

					mNavbar.setAspectScaleAnim(oldScaleY, newScaleY);
				} else {
					// Above the threshold the navbar is reset to no offset and full scale.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
					params.topMargin = 0;
					mNavbar.setLayoutParams(params);
					mNavbar.setAspectScaleAnim(1f, 1f);
				}
				mNavbar.checkNavBarLayout(minY_navbar);
			} else {
				// Without a header, at navbar 168 and newY 84 the scale is 0.5 and the margin -84;
				// past the navbar height only checkNavBarLayout is called.
				int minY_navbar = minY - newY + mNavbarHeight;
				if (newY <= mNavbarHeight) {
					float newScaleY = 1f - (float) newY / mNavbarHeight;
					float oldScaleY = 1f - (float) oldY / mNavbarHeight;

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
					int temp = minY - newY;
					if (temp > 0) {
						temp = 0;
					}
					params.topMargin = temp;
					mNavbar.setLayoutParams(params);
					mNavbar.setAspectScaleAnim(oldScaleY, newScaleY);
				}
				mNavbar.checkNavBarLayout(minY_navbar);
			}
		}

		// For 0 < newY <= imageHeight the header height becomes imageHeight - newY, e.g. 600 - 150
		// = 450.
		if (newY > 0 && newY <= (imageHeight) && hasImage) {
			ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
			int newHeight = (int) ((imageHeight) - newY);
			params.height = newHeight;
			mHeaderContainer.setLayoutParams(params);
		}
	}

	@Override
	public void onDeepLinkingFailed(String url) {
		// Any link the deep-link manager could not handle opens with ACTION_VIEW.
		IntentUtils.doActionView(getActivity(), url);
	}

	public String getSectionId() {
		return mSectionId;
	}

	public int getWebViewTop() {
		// Adds the WebView's top to its parent's and the container's; the parent must be a
		// RelativeLayout or the cast fails.
		int top = mWebView.getTop();
		top += ((RelativeLayout) mWebView.getParent()).getTop();
		top += mAboutContainer.getTop();
		return top;
	}

	public int getScrollViewScrollY() {
		// Sums the outer scroll offset and the WebView's own scroll offset.
		return mAboutContainer.getScrollY() + mWebView.getScrollY();
	}

	@Override
	public void imageRetrieved(String photoId, String absoluteUrl) {
		GBLog.i(TAG, "Image retrieved " + absoluteUrl);

		if (mWebView != null) {
			String jsCommand = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", photoId, "file://" + absoluteUrl,
					FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : " + jsCommand);
			mWebView.loadUrl(jsCommand);
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handleIframes(mWebView);
			}
		}, 1000);
	}

}
