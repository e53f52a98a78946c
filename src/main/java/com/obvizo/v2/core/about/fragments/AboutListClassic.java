/*
 * Builds an HTML page for one article section from that section's settings, shows it in an
 * ObservableWebView, and routes taps on links inside it. In onCreate, the raw article template is
 * filled with margins, fonts, colors and content, and the JavaScript interface for the section's
 * images is created. In onStart, the web clients are attached and the page is loaded with a top
 * padding that clears the navbar. When the page finishes loading, each image is pushed in through
 * a page-side fadeIn call, and every iframe is covered by a transparent link. The imagesRequested
 * flag limits that push to once per start, and onStop clears it. Scroll callbacks move and scale
 * the navbar when its effect is HIDE.
 */
package com.obvizo.v2.core.about.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.obvizo.magistrol.R;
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

/**
 * Acts as the scroll callback of its own WebView, as the image listener that receives retrieved
 * photos, and as the deep-link listener that gets control back when internal link handling fails.
 */
public class AboutListClassic extends SimpleNavbarFragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener,
		GBLinksManager.DeepLinkListener {
	private static final String TAG = AboutListClassic.class.getSimpleName();
	/**
	 * Passed as the third argument of every fadeIn call, next to the fixed -1 fourth argument.
	 */
	private static int FADE_IN_TIME = 100;
	/**
	 * Substituted for the [BORDER_WIDTH] placeholder as a px value.
	 */
	private static int BORDER_WIDTH = 1;
	private ObservableWebView mWebView;
	/**
	 * Built once in onCreate; each loadWV call rewrites its first padding-top value in place and
	 * stores the result back here.
	 */
	private String htmlContent;
	private int navbarHeight;
	/**
	 * Kept at 1 when the real density truncates to 0, so a density of 0.75 is stored as 1, and the
	 * division in loadWV never divides by zero.
	 */
	private float screenDensity;
	/**
	 * Padding values are plain CSS pixel values; mMarginTop comes from settings in onCreate and is
	 * used both in the template and in the WebView top padding.
	 */
	private int mPaddingLeft = 8, mPaddingRight = 8, mPaddingTop = 0, mPaddingBottom = 0, mMarginTop = 0;
	private boolean mIsRtl = false;
	private Handler mHandler = new Handler();
	/**
	 * The YouTube link most recently handed to the standalone player, opened with a plain view
	 * intent if the player returns a result other than OK.
	 */
	private String urlYoutubeVideoToRecover;
	/**
	 * True once the fadeIn commands have been sent for the current start; onPageFinished skips the
	 * image push while it is set, and onStop resets it so the next start sends them again.
	 */
	private boolean imagesRequested;
	/**
	 * Registered on the WebView under the name GalleryPicture in onStart.
	 */
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

	/**
	 * Empty constructor
	 */
	public AboutListClassic() {
	}

	/**
	 * Section ID constructor
	 * 
	 * @param sectionId
	 *            Section ID
	 */
	public AboutListClassic(String sectionId) {
		super(sectionId, -1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mMarginTop and mIsRtl must be read before formatHtml runs, because the template
		// substitution uses both of them.
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		Resources res = getResources();
		this.navbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
		this.screenDensity = res.getDisplayMetrics().density;
		// The cast truncates, so any density below 1 is replaced by 1, not only 0.
		this.screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;
		// generating html
		htmlContent = formatHtml();
		GBLog.bigString(TAG, new StringBuilder(htmlContent));
		// init js interface
		int photosCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		// Maps image id to image URL in settings index order; a repeated id overwrites the earlier
		// URL while keeping its first position.
		LinkedHashMap<String, String> listImagesUrl = new LinkedHashMap<String, String>();
		if (photosCount != 0) {
			for (int i = 0; i < photosCount; i++) {
				listImagesUrl.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
						Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
			}
		}
		// Passes the fragment itself as the third argument, alongside the id-to-URL map built
		// above.
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), listImagesUrl, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates the article layout into the parent's content view, then looks the WebView up
		// from the root view returned by the parent.
		inflater.inflate(R.layout.about_list_classic_fragment, getContentView(), true);
		this.mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);
		mWebView.setOnScrollChangedCallback(this);
		mUnderNavbar.setVisibility(View.INVISIBLE);
		return v;
	}

	@Override
	public void onStart() {
		// Clients are set anew on every start, just before the page is reloaded below.
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		mWebView.setWebViewClient(new CustomWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Rebuilds the photo list from settings each time a page finishes loading, using
				// the same index loop as formatHtml.
				int photosCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
				ArrayList<GBItemPhoto> photos = new ArrayList<GBItemPhoto>(photosCount);
				for (int i = 0; i < photosCount; i++) {
					photos.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
							Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
				}
				// First iframe pass runs right away, so the tap overlays exist even when no image
				// push happens.
				handleIframes(mWebView);
				// The list is never null here, so imagesRequested is the only real gate.
				if (photos != null && !imagesRequested) {
					for (GBItemPhoto p : photos) {
						if (mWebView != null) {
							String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", p.getId(), "file://"
									+ DataManager.instance().getItemsAbsoluteUrl(p.getUrl()), FADE_IN_TIME, -1);
							GBLog.d(TAG, "Load image in Webview : " + jsCommand);
							mWebView.loadUrl(jsCommand);
						}
					}
					// Runs the iframe pass again one second later. The script hides earlier
					// overlay anchors before adding new ones, so the rerun places fresh overlays
					// at the iframes' current offsets.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							handleIframes(mWebView);
						}
					}, 1000);
					imagesRequested = true;
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlHandled) {
				// Always returns true, so the WebView never navigates by itself; a null or empty
				// URL is simply ignored.
				if (urlHandled != null && urlHandled.length() > 0) {
					GBLog.d(TAG, "override url: " + urlHandled);
					try {
						// Resolution order is: internal deep link first; then a URL carrying a
						// goodbarberyoutube id; then a valid URL when the section opens links in
						// the custom browser; otherwise a generic view intent.
						if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(), AboutListClassic.this, urlHandled,
								mSectionId, false)) {
							String id = getYoutubeUrl(urlHandled);
							if (id != null) {
								startYoutubeStandAlonePlayer(id, urlHandled);
							} else if (URLUtil.isValidUrl(urlHandled) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)) {
								IntentUtils.startCustomBrowser(getActivity(), urlHandled, mSectionId);
							} else {
								IntentUtils.doActionView(getActivity(), urlHandled);
							}
						}
					} catch (Exception e) {
						// Any failure while launching is logged by its message only, and the tap
						// is still consumed.
						GBLog.w(TAG, e.getMessage());
					}
				}
				return true;
			}
		});

		// JavaScript is needed for the fadeIn calls, the iframe script and the GalleryPicture
		// interface.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Black with an alpha of 1 out of 255, so the page background is effectively see-through.
		mWebView.setBackgroundColor(0x01000000);
		// Top padding in device pixels: with a navbar height of 168, a top margin of 10 and a
		// density of 3, the value is 168 + 30 = 198.
		loadWV(navbarHeight + (int) (mMarginTop * screenDensity));
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		imagesRequested = false;
	}

	/**
	 * Load the WebView
	 * 
	 * @param paddintTop
	 *            {@link int} the top padding
	 */
	private void loadWV(final int paddintTop) {
		// html format
		screenDensity = (screenDensity == 0.0f) ? 1.0f : screenDensity;
		// Converts back to CSS pixels: 198 / 3 gives padding-top:66px. Only the first
		// padding-top:Npx is rewritten, and a template without one is left unchanged. Later starts
		// still match, because the rewritten value keeps the same form.
		htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (paddintTop / screenDensity) + "px");
		GBLog.d(TAG, "htmlContent = " + htmlContent);
		mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
	}

	/**
	 * Formating HTML content
	 * 
	 * @return {String} the formatted HTML string
	 */
	private String formatHtml() {
		// The left, right and bottom margins come from settings here, while the top margin uses
		// the field read in onCreate.
		final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
		String contentHtml;
		final String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
		// With a valid title, an h1 and a line break come before the content div; otherwise only
		// the content div is emitted.
		if (Utils.isStringValid(title)) {
			contentHtml = new StringBuilder("<h1>").append(title).append("</h1><br /><div class=\"content\">")
					.append(Settings.getGbsettingsSectionsArticleContent(mSectionId)).append("</div>").toString();
		} else {
			contentHtml = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
		}
		// Only matches the lowercase tag followed by a space, so a tag such as <IMG or <img> is
		// left as is.
		contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
		// The raw template holds the bracketed placeholders that the steps below replace.
		String mainHtml = DataManager.instance().getStringFromResources(R.raw.article_html);
		// custom css
		final String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
		// String.replace inserts the custom style block after every closing style tag in the
		// template, not only the first.
		if (customCss != null) {
			mainHtml = mainHtml
					.replace("</style>", new StringBuilder("</style><style type=\"text/css\">").append(customCss).append("</style>").toString());
		}
		// viewport
		mainHtml = mainHtml.replace(
				"[VIEWPORT]",
				String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
		// margins and padding
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), new StringBuilder().append(marginLeft).append("px").toString());
		// Pattern.quote is needed because square brackets would otherwise form a regex character
		// class and match single characters.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), new StringBuilder().append(marginRight).append("px").toString());
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), new StringBuilder().append(marginBottom).append("px").toString());
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");
		// titlefont
		final String titleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		final int titleFontSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		final int titleFontColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		// Every text block aligns right in RTL sections and left otherwise.
		final String titleAlign = mIsRtl ? "right" : "left";
		final String titleCssFont = Utils.fontCss(titleFontName, titleFontSize, titleFontColor, titleAlign);
		final String titleFontFaceCss = Utils.fontFaceCss(titleFontName,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
		// subtitlefont
		final String subtitleFontName = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
		final int subtitleFontSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		final int subtitleFontColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		final String subtitleAlign = mIsRtl ? "right" : "left";
		final String subtitleCssFont = Utils.fontCss(subtitleFontName, subtitleFontSize, subtitleFontColor, subtitleAlign);
		final String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontName,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
		// textfont
		final String textFontName = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
		final int textFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
		final int textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
		final String textAlign = mIsRtl ? "right" : "left";
		final String textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor, textAlign);
		final String textFontFaceCss = Utils.fontFaceCss(textFontName,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
		// The three font-face blocks are joined with newlines into one placeholder.
		mainHtml = mainHtml.replace("[FONT-FACE]",
				String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));
		// set fonts css
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
		// [FONTSIZE] takes the body text size, not the title size.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), new StringBuilder().append(textFontSize).append("px").toString());
		// link color
		int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
		// Color.TRANSPARENT is 0, so any stored link color of 0 falls back to the subtitle color.
		if (linkColor == Color.TRANSPARENT) {
			linkColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		}
		String formattedColor = UiUtils.colorForCss(linkColor);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), formattedColor);
		// background color
		int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// The opacity setting is folded into the color before it is formatted for CSS.
		backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
		formattedColor = UiUtils.colorForCss(backgroundColor);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), formattedColor);
		// border
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		formattedColor = UiUtils.colorForCss(borderColor);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), formattedColor);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");
		// separator
		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		formattedColor = UiUtils.colorForCss(separatorColor);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), formattedColor);
		// separator type
		String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
		// set separator css
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);
		// blockquote style
		mainHtml = mainHtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
		// rtl
		if (mIsRtl) {
			// Only takes effect if the template contains exactly this body-and-div text with a
			// single newline; otherwise no dir attribute is added.
			mainHtml = mainHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
		}
		// article
		mainHtml = mainHtml.replace("[CONTENT]", contentHtml);
		// Same photo list as in onPageFinished, rebuilt from settings.
		int photosCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		ArrayList<GBItemPhoto> photos = new ArrayList<GBItemPhoto>(photosCount);
		for (int i = 0; i < photosCount; i++) {
			photos.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings
					.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
		}
		// Removes every occurrence of each gallery image URL from the whole page, content
		// included, so those images reach the page only through the later fadeIn calls with local
		// file URLs.
		for (GBItemPhoto p : photos) {
			if (Utils.isStringValid(p.getUrl())) {
				mainHtml = mainHtml.replaceAll(Pattern.quote(p.getUrl()), "");
			}
		}
		return mainHtml;
	}

	/**
	 * Iframe management
	 * 
	 * @param webV
	 *            {@link WebView} the Webview to manage
	 */
	private void handleIframes(WebView webV) {
		// The section setting can turn off iframe handling, so neither the delayed nor the
		// immediate passes inject anything.
		if (!Settings.getGBSettingsSectionsDisableiframemanagement(mSectionId)) {
			// The script first hides all previous overlay anchors (class labonnette), without
			// removing them. For each iframe, it then appends to the iframe's offset parent an
			// anchor whose href is the iframe source, wrapping an invisible absolutely positioned
			// div of the same size and offset. A tap on the iframe therefore becomes a navigation
			// that shouldOverrideUrlLoading handles.
			String javascript = "javascript:" + "var listLaBonnette = document.getElementsByClassName('labonnette');"
					+ "for (var i = 0, l = listLaBonnette.length; i < l; i++) {" + "   var labonnette = listLaBonnette[i];" + "   labonnette.style.display = 'none';"
					+ "}" + "var iframes = document.getElementsByTagName('iframe');" + "for (var i = 0, l = iframes.length; i < l; i++) {" + "   var iframe = iframes[i],"
					+ "   a = document.createElement('a');" + "   a.setAttribute('href', iframe.src);" + "   a.setAttribute('class', 'labonnette');" + "   d = document.createElement('div');"
					+ "   d.style.width = iframe.offsetWidth + 'px';" + "   d.style.height = iframe.offsetHeight + 'px';" + "   d.style.top = iframe.offsetTop + 'px';"
					+ "   d.style.left = iframe.offsetLeft + 'px';" + "   d.style.position = 'absolute';" + "   d.style.opacity = '0';"
					+ "   d.style.filter = 'alpha(opacity=0)';" + "   d.style.background = 'black';" + "   a.appendChild(d);" + "   iframe.offsetParent.appendChild(a);" + "}";

			webV.loadUrl(javascript);
		}
	}

	/**
	 * Launch Youtube standAlone player
	 * 
	 * @param id
	 *            {@link String} the video id
	 * @param url
	 *            {@link String} the url
	 */
	private void startYoutubeStandAlonePlayer(String id, String url) {
		// Does nothing for a null or empty id.
		if (id != null && id.length() != 0) {
			// Uses the string resource maps_api_key as the player's developer key.
			Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), id);
			if (intent != null) {
				urlYoutubeVideoToRecover = url;
				// storing the url into arguments for recover after destroy
				getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
				// The music service is stopped only when something can actually handle the player
				// intent; request code 101 is the one onActivityResult checks.
				if (canResolveIntent(intent)) {
					Utils.stopMusicService();
					getActivity().startActivityForResult(intent, 101);
				} else {
					// youtube missing
					YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
				}
			}
		}
	}

	/**
	 * @param intent
	 *            {@link Intent} the intent to launch
	 * @return {@link boolean} is the intent can be called
	 */
	private boolean canResolveIntent(Intent intent) {
		// Any non-empty list of matching activities counts as resolvable.
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	/**
	 * Method to get youtube Url
	 * 
	 * @param url
	 *            {@link String} the url to check
	 * @return {@link String} the youtube Id
	 */
	private String getYoutubeUrl(String url) {
		// Captures the parameter value up to the next ? or &; for ...?goodbarberyoutube=abc123&t=5
		// the result is abc123, and without the parameter it is null.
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
		// Only failed returns from the player request are handled; success and other codes go
		// straight to the parent.
		if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
			YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
			// A recoverable error shows the player's own dialog, and any other error is only
			// logged. In both cases the original link is then opened with a view intent.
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

	// ///////////////////////////////////////////////////////////////////////
	// NAVBAR HIDE MODE
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Implements ObservableWebView call-back in order to trigger navbar animation on scroll
	 */
	@Override
	public void onScroll(int l, int scrollPosition) {
		// NAVBAR ANIM
		if (mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE) {
			Resources res = getResources();
			float nbHeight = res.getDimension(R.dimen.navbar_height);
			// The first argument serves as the previous position: with a navbar height of 168 and
			// a position of 84, the new scale is 0.5, the navbar is laid out from -84 to 84, and
			// it is fully hidden at 168.
			float newScaleY = 1.0f - ((float) Math.abs(scrollPosition)) / nbHeight;
			float oldScaleY = 1.0f - ((float) Math.abs(l)) / nbHeight;
			int screenWidth = res.getDisplayMetrics().widthPixels;
			int navbarBottom = (int) (-scrollPosition + nbHeight);
			int top = -scrollPosition;
			int bottom = navbarBottom;
			mNavbar.getContainer().layout(0, top, screenWidth, bottom);
			mNavbar.getBackgroundImage().layout(0, top, screenWidth, bottom);
			mNavbar.checkNavBarLayout(bottom);
			mNavbar.setAspectScaleAnim(oldScaleY, newScaleY);
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// DEEPLINKING
	// ///////////////////////////////////////////////////////////////////////
	@Override
	public void onDeepLinkingFailed(String url) {
		// When an internal link cannot be resolved, the URL falls back to a generic view intent.
		IntentUtils.doActionView(getActivity(), url);
	}

	// ///////////////////////////////////////////////////////////////////////
	// GETTERS
	// ///////////////////////////////////////////////////////////////////////
	public String getSectionId() {
		return mSectionId;
	}

	public int getScrollY() {
		// Valid only after onCreateView has assigned the WebView.
		return mWebView.getScrollY();
	}

	@Override
	public void imageRetrieved(String photoId, String absoluteUrl) {
		GBLog.i(TAG, "Image retrieved " + absoluteUrl);
		if (mWebView != null) {
			String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", photoId, "file://" + absoluteUrl, FADE_IN_TIME, -1);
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
