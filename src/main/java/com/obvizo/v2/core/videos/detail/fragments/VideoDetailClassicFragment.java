/*
 * Shows one video's detail page in a WebView. onCreate fills a raw HTML template with section
 * settings and the video's own tags and builds a photo-id-to-URL map. onCreateView finds the
 * WebView, and onStart sets up its clients and JavaScript bridges and loads the page. When the
 * first page load after each start finishes, the video thumbnail and photos are requested, and
 * each one is pushed into the page through a JavaScript fadeIn call as it arrives. Links and
 * video-play requests from the page go to deep-link checking, an in-app player, the YouTube
 * standalone player or an external viewer, and scroll offsets go to the host activity.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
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
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBVideo;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the WebView scroll callback, the image listener for DataManager photo
 * requests, and the deep-link listener passed to GBLinksManager.
 */
public class VideoDetailClassicFragment extends Fragment implements
		ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener,
		GBLinksManager.DeepLinkListener {

	static final String TAG = VideoDetailClassicFragment.class.getSimpleName();

	/**
	 * Default CSS paddings in px, written into the template tokens by formatHtml; mPaddingBottom
	 * also gets the converted extra bottom padding added with +=.
	 */
	private int mPaddingLeft = 8;
	private int mPaddingRight = 8;
	private int mPaddingTop = 0;
	private int mPaddingBottom = 0;
	/**
	 * The generated page; loadWV rewrites its first padding-top value and onPageFinished removes
	 * photo URLs from it, so it changes after onCreate.
	 */
	private String htmlContent;
	/**
	 * Section top margin, used both as the [MARGINTOP] value and, scaled by density, in the top
	 * padding passed to loadWV.
	 */
	private int mMarginTop = 0;
	private int navbarHeight;
	private float screenDensity;
	/**
	 * Text size in px for [FONTSIZE], [TEXTFONT] and setFontSize; -1 means no stored preference
	 * and no known host activity, 0 skips setFontSize after load.
	 */
	private int mTextFontSize;
	private String mSectionId;
	private boolean mIsRtl = false;
	private GBVideo mVideo;
	/**
	 * Fade duration passed as the third argument of the page's fadeIn function.
	 */
	private static int FADE_IN_TIME = 100;
	private static int BORDER_WIDTH = 1;
	/**
	 * Extra bottom padding in pixels from the caller, converted to dp before being added to
	 * mPaddingBottom.
	 */
	private int mAditionnalPaddingBottom;
	public RelativeLayout mCustomViewContainer;

	private ObservableWebView mWebView;
	/**
	 * Makes image requests happen once per start; onStop clears it so the page reloaded in the
	 * next onStart is filled again.
	 */
	private boolean imagesRequested;
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

	/**
	 * No arguments are attached yet at construction, so getArguments() returns null here and
	 * nothing is recovered; onCreate does the real recovery.
	 */
	public VideoDetailClassicFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Section, video and bottom padding go into the argument bundle so they survive recreation;
	 * the container is held only in the field.
	 */
	public VideoDetailClassicFragment(String sectionId, GBVideo video,
			int textFontSize, int aditionnalPaddingBottom,
			RelativeLayout customViewContainer) {
		Bundle b = new Bundle();
		b.putString("section_id", sectionId);
		b.putParcelable("article", video);
		b.putInt("text_size", textFontSize);
		b.putInt("padding_bottom", aditionnalPaddingBottom);
		setArguments(b);
		mCustomViewContainer = customViewContainer;
	}

	/**
	 * Requires an attached activity when the bundle is not null. The font size comes from the
	 * "textSize" preference, and the host activity's article size is used only when that
	 * preference was never written.
	 */
	private void recoverBundle(Bundle b) {
		if (b != null) {
			mSectionId = b.getString("section_id");
			mVideo = b.getParcelable("article");
			mAditionnalPaddingBottom = b.getInt("padding_bottom");
			SharedPreferences prefs = getActivity().getSharedPreferences(
					"GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
			mTextFontSize = prefs
					.getInt("textSize", -1);
			// if the value has never been set before
			if (mTextFontSize == -1) {
				// get the value from the activity
				if (getActivity() instanceof VideoDetailActivity) {
					mTextFontSize = ((VideoDetailActivity) getActivity())
							.getmArticleTextSize();
				} else if (getActivity() instanceof BookmarkDetailActivity) {
					mTextFontSize = ((BookmarkDetailActivity) getActivity())
							.getmArticleTextSize();
				}
			}
		}
	}

	/**
	 * Example: 18 sends "javascript:setFontSize(18);" to the page; before onCreateView only the
	 * field is updated.
	 */
	public void updateFontSize(int fontSize) {
		// change the font value
		mTextFontSize = fontSize;

		// apply the new size in the webview
		if (mWebView != null) {
			mWebView.loadUrl("javascript:setFontSize(" + fontSize + ");");
		}
	}

	/**
	 * Order matters: mSectionId must be recovered before the section settings are read, and
	 * formatHtml needs mVideo, mIsRtl, mMarginTop and mTextFontSize already set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recover from bundle
		recoverBundle(getArguments());

		// Recover settings
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

		// Navbar height in px, added to the top padding in onStart so content starts below the
		// bar.
		navbarHeight = getResources().getDimensionPixelSize(
				R.dimen.navbar_height);

		// The next step replaces any density that truncates to 0: 0.75 becomes 1 and 1.5 is kept,
		// so later divisions by it never divide by zero.
		screenDensity = getResources().getDisplayMetrics().density;

		// correct screen density if 0
		screenDensity = ((int) screenDensity) == 0 ? 1 : screenDensity;

		htmlContent = formatHtml();

		GBLog.bigString(TAG, new StringBuilder(htmlContent));

		// Keeps the video's photo order, skips null entries, and a repeated id keeps its first
		// position but the last URL; the map backs the "GalleryPicture" bridge.
		LinkedHashMap<String, String> listImagesUrl = new LinkedHashMap<String, String>();
		if (mVideo != null && mVideo.getImages() != null && mVideo.getImages().size() != 0) {
			int tabSize = mVideo.getImages().size();
			for (int i = 0; i < tabSize; i++) {
				if (mVideo.getImages().get(i) != null) {
					listImagesUrl.put(mVideo.getImages().get(i).getId(),
							mVideo.getImages().get(i).getUrl());
				}
			}
		}
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(
				getActivity(), listImagesUrl, this);
	}

	/**
	 * Registering the scroll callback here is what lets onScroll forward WebView offsets to the
	 * host activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.video_detail_classic_fragment,
				container, false);
		mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);
		mWebView.setOnScrollChangedCallback(this);

		return v;
	}

	@Override
	public void onStart() {
		// JavaScript must be on for the template's setFontSize and fadeIn functions that this
		// fragment calls later.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The first finished load after a start requests the large thumbnail under the
				// video id, then every photo with a valid URL, at the screen width; each result
				// arrives in imageRetrieved. Only the stored htmlContent loses the photo URLs, so
				// the page already shown keeps them until the next loadWV.
				List<GBItemPhoto> photos = mVideo.getImages();
				if (!imagesRequested) {
					final GBVideo v = mVideo;
					Point screenSizePixels = UiUtils
							.getScreenDimensions(GBApplication.getAppContext());
					DataManager.instance().getItemPhoto(
							v.getId(),
							v.getLargeThumbnail(),
							VideoDetailClassicFragment.this,
							screenSizePixels.x, 10);
					if (photos != null) {
						for (GBItemPhoto p : photos) {
							if (Utils.isStringValid(p.getUrl())) {
								htmlContent = htmlContent.replaceAll(
										Pattern.quote(p.getUrl()), "");
								DataManager.instance().getItemPhoto(p.getId(),
										p.getUrl(),
										VideoDetailClassicFragment.this,
										screenSizePixels.x, 10);
							}
						}
					}
					imagesRequested = true;
				}
				if (mTextFontSize != 0) {
					updateFontSize(mTextFontSize);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never navigates by itself. Internal links
				// are tried first, other URLs go to an external viewer, and errors are only
				// logged.
				if (url != null && url.length() > 0) {
					try {
						if (!GBLinksManager.instance()
								.launchInternalLinkChecking(getActivity(),
										VideoDetailClassicFragment.this, url,
										mSectionId, false)) {
							IntentUtils.doActionView(getActivity(), url);
						}
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}
				return true;
			}
		});

		mWebView.setWebChromeClient(new CustomWebChromeClient());

		// Top padding in device px that loadWV turns back into CSS px. Example: navbar 168, margin
		// 10, density 3 gives 198, written as padding-top:66px.
		loadWV(navbarHeight + (int) (mMarginTop * screenDensity));

		// Add interface for javascript commands
		mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()),
				"Android");
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface,
				"GalleryPicture");

		// set background color of webview to totally transparent
		mWebView.setBackgroundColor(0x00000000);

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs after super.onStop so the next onStart request cycle starts fresh.
		imagesRequested = false;
	}

	/**
	 * Replaces only the first "padding-top:<digits>px" in the page. Because the match takes any
	 * digits, a later call overwrites the earlier value instead of adding to it. A null
	 * htmlContent loads nothing.
	 */
	private void loadWV(int paddintTop) {
		// generate web page if exists
		if (htmlContent != null) {
			screenDensity = (screenDensity == 0) ? 1 : screenDensity;
			htmlContent = htmlContent.replaceFirst("padding-top:\\d+px",
					"padding-top:"
							+ ((int) (paddintTop / screenDensity)) + "px");
			mWebView.loadDataWithBaseURL(null, htmlContent, "text/html",
					"UTF-8", null);
		}
	}

	/**
	 * Music is stopped before any playback. In-app playback starts VideoPlayerActivity from the
	 * host activity with request code 1, so this fragment's onActivityResult sees the result only
	 * if the host passes it on. Otherwise YouTube-subtype videos use their unformatted id, other
	 * URLs are searched for an id, and with no id the URL goes to an external viewer.
	 */
	private void openVideo(String url, boolean appInApp) {
		Utils.stopMusicService();
		String wmYoutubUrl = getYoutubeUrl(url);
		if (appInApp) {
			Intent intent = new Intent(getActivity(),
					VideoPlayerActivity.class);
			intent.putExtra("player_url", url);
			getActivity().startActivityForResult(intent,
					1);
		} else {
			if (mVideo.getSubtype().contentEquals("Youtube")) {
				startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), url);
			} else if (wmYoutubUrl == null || wmYoutubUrl.length() == 0) {
				IntentUtils.doActionView(getActivity(), url);
			} else {
				startYoutubeStandAlonePlayer(wmYoutubUrl, url);
			}
		}
	}

	/**
	 * Returns an id, not a URL: the value of the matched query parameter up to the next '?' or
	 * '&'. For example a value of abc123 followed by &x=1 yields abc123; no match gives null.
	 */
	private String getYoutubeUrl(String url) {
		Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
		Matcher m = p.matcher(url);
		String id = null;
		if (m.find()) {
			id = m.group(1);
		}
		return id;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the in-app player returns OK, its "player_url" extra is reopened outside the app.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			openVideo(data
					.getStringExtra("player_url"), false);
		}
		// 101 is the request code used for the YouTube standalone player. On any non-OK result the
		// error is shown or logged, and then the video's own URL opens externally as a fallback.
		if (requestCode == 101) {
			if (resultCode != Activity.RESULT_OK) {
				YouTubeInitializationResult errorReason = YouTubeStandalonePlayer
						.getReturnedInitializationResult(data);
				if (errorReason.isUserRecoverableError()) {
					errorReason.getErrorDialog(getActivity(), 0).show();
				} else {
					String errorMessage = String.format(
							"Error initializing the YouTubePlayer (%1$s)",
							errorReason.toString());
					GBLog.w(TAG, errorMessage);
				}

				if (mVideo != null) {
					IntentUtils.doActionView(getActivity(), mVideo.getUrl());
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// This method uses '[' and ']' as delimiters for the specified tokens
	private String formatHtml() {

		// Getting margins in pixels
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(
				mSectionId, false);
		// Section margins are written into the CSS tokens as px values.
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId,
				false);
		int marginRight = Settings
				.getGbsettingsSectionsMarginRight(mSectionId, false);

		// adding padding screen required for bottom navigation bar
		mPaddingBottom += UiUtils.convertPixelsToDp(
				mAditionnalPaddingBottom, getActivity());

		// The section's detail template has its dynamic tags filled by the video, and every "<img
		// " and "<iframe " tag gets width attributes added.
		String contentHtml = Settings
				.getGbsettingsSectionDetailHtmltemplate(mSectionId);

		// format the html with video tags
		// dynamic tags replacement
		contentHtml = mVideo.replaceTagsInString(contentHtml);

		contentHtml = contentHtml.replaceAll("<img ",
				"<img max-width=\"100%\" height=auto ");
		contentHtml = contentHtml.replaceAll("<iframe ",
				"<iframe max-width=\"100%\" height=auto ");

		// The raw page template holds the bracket tokens below. The video content is inserted
		// last, so bracket tokens inside the content itself are never substituted.
		String mainHtml = DataManager.instance().getStringFromResources(
				R.raw.video_html);

		// Add custom css on the html page
		String customCss = Settings
				.getGbsettingsSectionDetailCustomcss(mSectionId);
		if (customCss != null) {
			// The custom CSS is a separate style block after the template's own, so its rules come
			// later in the cascade.
			mainHtml = mainHtml.replace("</style>", "</style>"
					+ "<style type=\"text/css\">" + customCss + "</style>");
		}

		// Hide photos if needed
		if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
			// String.replace changes every "</style>", so after custom CSS is added the
			// hide-photos rule goes into both style blocks.
			mainHtml = mainHtml.replace("</style>", "\nimg {\ndisplay:none\n}\n"
					+ "</style>");
		}

		// Formatting font sizes and styles
		mainHtml = mainHtml
				.replace(
						"[VIEWPORT]",
						String.format(
								"width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
								"device-width"));
		// Pattern.quote is needed because '[' and ']' are regex metacharacters; for example a left
		// margin of 12 becomes "12px".
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"),
				"" + marginLeft + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"),
				"" + marginRight + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"),
				mMarginTop + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"),
				"" + marginBottom + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"),
				mPaddingLeft + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"),
				mPaddingRight + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"),
				mPaddingTop + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"),
				mPaddingBottom + "px");

		// Format css for title font
		String fonttype = Settings
				.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
		int fontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
		int fontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
		String align;
		if (mIsRtl) {
			align = "right";
		} else {
			align = Settings
					.getGbsettingsSectionDetailTitlefontAlign(mSectionId);
		}
		// For right-to-left sections every font block is aligned right, whatever the setting says.
		String titleFontCss = Utils.fontCss(fonttype, fontSize, fontColor,
				align);
		String titleFontFaceCss = Utils.fontFaceCss(fonttype, DataManager
				.instance().getItemsAbsoluteUrl(
						Settings.getGbsettingsSectionDetailTitlefontUrl(
								mSectionId)));

		// Format css for subtitle font
		fonttype = Settings
				.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
		fontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		fontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		if (mIsRtl) {
			align = "right";
		} else {
			align = Settings
					.getGbsettingsSectionDetailSubtitlefontAlign(mSectionId);
		}
		String subtitleFontCss = Utils.fontCss(fonttype, fontSize, fontColor,
				align);
		String subtitleFontFaceCss = Utils.fontFaceCss(fonttype, DataManager
				.instance().getItemsAbsoluteUrl(
						Settings.getGbsettingsSectionDetailSubtitlefontUrl(
								mSectionId)));

		// Format css for text font
		fonttype = Settings
				.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		fontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		if (mIsRtl) {
			align = "right";
		} else {
			align = Settings
					.getGbsettingsSectionDetailTextfontAlign(mSectionId);
		}
		// The body text uses the user's mTextFontSize instead of a size from the settings.
		String textFontCss = Utils.fontCss(fonttype, mTextFontSize,
				fontColor, align);
		String textFontFaceCss = Utils.fontFaceCss(fonttype, DataManager
				.instance().getItemsAbsoluteUrl(
						Settings.getGbsettingsSectionDetailTextfontUrl(
								mSectionId)));

		// Injecting format into main html
		mainHtml = mainHtml.replace(
				"[FONT-FACE]",
				String.format("%s\n%s\n%s\n", titleFontFaceCss,
						subtitleFontFaceCss, textFontFaceCss));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TITLEFONT]"),
				titleFontCss);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"),
				subtitleFontCss);
		mainHtml = mainHtml
				.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);

		// Setting font size
		mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"),
				mTextFontSize + "px");

		// Setting link color
		int linkColor = Settings
				.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		// Links take the subtitle font color.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"),
				UiUtils.colorForCss(linkColor));

		// Color for Background of list
		int backgroundColor = Settings
				.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
		// The list background color is combined with the section opacity before it is turned into
		// a CSS color.
		float backgroundOpacity = Settings
				.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"),
				UiUtils.colorForCss(UiUtils.addOpacity(backgroundColor,
						backgroundOpacity)));

		// Color for Borders of list
		int borderColor = Settings
				.getGbsettingsSectionsBordercolor(mSectionId);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"),
				UiUtils.colorForCss(borderColor));

		// Border width
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"),
				BORDER_WIDTH + "px");

		// Color for Separator
		int separatorColor = Settings
				.getGbsettingsSectionsSeparatorcolor(mSectionId);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"),
				UiUtils.colorForCss(separatorColor));

		// Style of Separator
		String separatorStyle = UiUtils.borderTypeForCss(Settings
				.getGbsettingsSectionsSeparatortype(mSectionId));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"),
				separatorStyle);

		// Blockquote format
		mainHtml = mainHtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils
				.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

		// The dir attribute is added only when the template contains this exact body-and-div text
		// with its newline; otherwise the page is left as it is.
		if (mIsRtl) {
			mainHtml = mainHtml.replace("<body>\n<div class=\"main\">",
					"<body>\n<div class=\"main\" dir=\"rtl\">");
		}

		// At last, insert the server content
		return mainHtml.replace("[CONTENT]", contentHtml);
	}

	@Override
	public void imageRetrieved(String id, String absolutePurePictureUrl) {
		// Display Image on webview
		GBLog.i(TAG, "Image retrieved " + absolutePurePictureUrl);
		if (mWebView != null) {
			String strCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);",
					id, "file://" + absolutePurePictureUrl, FADE_IN_TIME, -1);

			GBLog.d(TAG, "Load image in Webview : " + strCommand);
			mWebView.loadUrl(strCommand);
		}
	}

	/**
	 * Method for opening the YoutubePlayer (YouTube's app, if it is installed,
	 * or a webview). startYoutubeStandAlonePlayer()
	 * 
	 * @param id
	 *            Id of the youtube video you want to play
	 * @param url
	 *            url opened when the YouTube service is missing
	 */
	private void startYoutubeStandAlonePlayer(String id, String url) {
		// An empty or null id does nothing, with no fallback. If no app can handle the player
		// intent, the service-missing dialog is shown and the URL opens externally.
		if (id != null && id.length() != 0) {
			// Create the intent thanks to a default method provide by the
			// YouTube API
			Intent t = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
					getActivity().getString(R.string.maps_api_key), id);
			if (t != null) {
				if (Utils.canResolveIntent(getActivity(), t)) {
					// Start the youtube app, and stop the music service
					Utils.stopMusicService();
					getActivity().startActivityForResult(t,
							101);
				} else {
					YouTubeInitializationResult.SERVICE_MISSING
							.getErrorDialog(getActivity(), 102).show();
					IntentUtils.doActionView(getActivity(), url);
				}
			}
		}
	}

	/**
	 * Both host types are checked separately; any other host gets no scroll events.
	 */
	@Override
	public void onScroll(int l, int t) {
		if (getActivity() != null) {
			if (getActivity() instanceof VideoDetailActivity) {
				((VideoDetailActivity) getActivity()).onScroll(l, t);
			}
			if (getActivity() instanceof BookmarkDetailActivity) {
				((BookmarkDetailActivity) getActivity()).onScroll(l, t);
			}
		}
	}

	/**
	 * Public interface for JavaScript, exposed as 'Android' in the web view.
	 */
	public class WebAppInterfaceVideo {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterfaceVideo(Context c) {
			mContext = c;
		}

		/**
		 * Method called into JavaScript.
		 * 
		 * @param url
		 *            video url
		 * @param inside
		 *            boolean to open video in-app (true) or in a separated app
		 *            (false)
		 */
		@JavascriptInterface
		public void openVideo(String url, boolean inside) {
			// The WebView calls bridge methods on its own thread, not the UI thread, so this
			// playback call runs from that thread.
			VideoDetailClassicFragment.this.openVideo(url, inside);
		}
	}

	/**
	 * A link the deep-link manager could not handle opens in an external viewer.
	 */
	@Override
	public void onDeepLinkingFailed(String url) {
		IntentUtils.doActionView(getActivity(), url);
	}

	public String getSectionId() {
		return mSectionId;
	}

	/**
	 * Valid only after onCreateView has set mWebView.
	 */
	public int getScrollY() {
		return mWebView.getScrollY();
	}

}
