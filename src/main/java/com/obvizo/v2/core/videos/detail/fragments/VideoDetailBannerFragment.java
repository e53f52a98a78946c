/*
 * Shows one video's detail page inside a WebView, built from a per-section HTML template filled
 * with Settings values and the video's own tags. onCreate reads the arguments, builds the page
 * once through formatHtml and prepares the gallery bridge. onStart sets up the WebView clients,
 * loads the page with a top padding worked out from the navbar height and section margin, and
 * registers the JavaScript bridges. When the page finishes loading, images are requested from
 * DataManager; each one comes back through imageRetrieved and is faded in by page script. Link
 * taps go to deep-link handling, and openVideo picks an in-app, YouTube or external player.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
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

public class VideoDetailBannerFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback,IDataManager.ImageListener,GBLinksManager.DeepLinkListener {

	static final String TAG = VideoDetailBannerFragment.class.getSimpleName();
	/**
	 * Fade duration passed as the third argument to the page's fadeIn script in imageRetrieved.
	 */
	private static int FADE_IN_TIME = 100;
	private ObservableWebView mWebView;
	private String htmlContent;
	private String mSectionId;
	private GBVideo mVideo;

	/**
	 * CSS pixel paddings substituted into the template by formatHtml; formatHtml adds the extra
	 * bottom padding, converted to dp, to mPaddingBottom.
	 */
	private int mPaddingLeft = 8;
	private int mPaddingRight = 8;
	private int mPaddingTop = 8;
	private int mPaddingBottom = 0;
	private int mMarginTop = 0;
	private static int BORDER_WIDTH = 1;
	private int navbarHeight;
	private float screenDensity;
	private boolean mIsRtl = false;

	private int mTextFontSize;
	private int mAditionnalPaddingBottom;
	private boolean imagesRequested;
	public RelativeLayout mCustomViewContainer;
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

	/**
	 * At construction no arguments are attached yet, so recoverBundle sees a null bundle and sets
	 * nothing; onCreate repeats the call once arguments exist.
	 */
	public VideoDetailBannerFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Only the four values put in the Bundle are read back by recoverBundle; the custom view
	 * container is held in a plain field and is not part of the arguments.
	 */
	public VideoDetailBannerFragment(String sectionId, GBVideo article, int textFontSize, int aditionnalPaddingBottom, RelativeLayout customViewContainer) {
		Bundle args = new Bundle();
		args.putString("section_id", sectionId);
		args.putParcelable("article", article);
		args.putInt("text_size", textFontSize);
		args.putInt("padding_bottom", aditionnalPaddingBottom);
		setArguments(args);
		mCustomViewContainer = customViewContainer;
	}

	private void recoverBundle(Bundle bundle) {
		if(bundle!=null) {
			mSectionId = bundle.getString("section_id");
			mVideo = (GBVideo) bundle.getParcelable("article");
			mAditionnalPaddingBottom = bundle.getInt("padding_bottom");

			// -1 marks a missing stored preference, in which case the size falls back to the
			// hosting VideoDetailActivity's value; this cast requires that host.
			mTextFontSize = this.getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);

			if(mTextFontSize == -1){
				mTextFontSize =  ((VideoDetailActivity)this.getActivity()).getmArticleTextSize(); 
			}
		}
	}
	/**
	 * Before onCreateView has set mWebView, this only stores the size, which formatHtml or the
	 * next onPageFinished applies later; afterwards it runs the page's setFontSize script
	 * directly.
	 */
	public void updateFontSize(int size){
		mTextFontSize = size;
		if(mWebView != null){
			mWebView.loadUrl("javascript:setFontSize("+size+");");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recoverBundle(getArguments());
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		screenDensity = dm.density;
		// A density below 1 casts to 0 and is replaced by 1, so 0.75 becomes 1 while 1.5 keeps
		// 1.5; loadWV divides by this value.
		screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

		// The page is built once per onCreate; onStart only loads this string and may rewrite its
		// first padding-top.
		htmlContent = formatHtml();

		GBLog.bigString(TAG,new StringBuilder(htmlContent));

		// Keyed by photo id in insertion order; null entries are skipped, and a repeated id keeps
		// its first position but takes the later URL.
		LinkedHashMap<String, String> listImagesUrl = new LinkedHashMap<String, String>();
		if(mVideo != null){
			if(mVideo.getImages()!=null && mVideo.getImages().size()!=0) {
				final int tabSize = mVideo.getImages().size();
				for(int i=0; i < tabSize; i++) {
					if(mVideo.getImages().get(i)!=null){
						listImagesUrl.put(mVideo.getImages().get(i).getId(),mVideo.getImages().get(i).getUrl());
					}
				}
			}
		}
		//Javascript interface used to open the gallery pictures
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(),listImagesUrl,this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		final View v = inflater.inflate(R.layout.video_detail_classic_fragment, container, false);

		mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);

		mWebView.setOnScrollChangedCallback(this);

		return v;
	}

	private static final int RESULT_YOUTUBE_PLAYER = 101;


	@Override
	public void onStart() {
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new CustomWebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url){
				// Assumes mVideo was recovered from the arguments; photos are requested only once
				// per start, since imagesRequested is cleared in onStop.
				List<GBItemPhoto> photos = mVideo.getImages();
				if(!imagesRequested) {
					GBVideo v = mVideo;
					// The large thumbnail is requested first at full screen width, then each
					// gallery photo with a valid URL.
					Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
					//request image 
					DataManager.instance().getItemPhoto(v.getId(), v.getLargeThumbnail(), VideoDetailBannerFragment.this, screenSizePixels.x, 10);
					if(photos != null){
						for (GBItemPhoto p : photos) {
							if(Utils.isStringValid(p.getUrl())){
								//set empty image source in html
								htmlContent = htmlContent.replaceAll(Pattern.quote(p.getUrl()), "");
								//request image 
								DataManager.instance().getItemPhoto(p.getId(), p.getUrl(), VideoDetailBannerFragment.this, screenSizePixels.x, 10);	
							}
						}
					}
					imagesRequested = true;
				}



				// A size of 0 means none was ever set, so the page keeps the size written by
				// formatHtml.
				if(mTextFontSize != 0){
					updateFontSize(mTextFontSize);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every tap is consumed because true is returned on all paths, so the WebView
				// never navigates away itself; a URL the deep-link manager does not handle is
				// opened with a view intent, and any exception is only logged.
				if (url != null && url.length() >  0) {
					try {
						// Manage Deep Linking
						if (!GBLinksManager.instance().launchInternalLinkChecking(
								getActivity(), VideoDetailBannerFragment.this, url, mSectionId, false)) {
							IntentUtils.doActionView(VideoDetailBannerFragment.this.getActivity(), url);
						}
						return true;
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}
				return true;
			}

		});

		mWebView.setWebChromeClient(new CustomWebChromeClient());


		//Load Web content
		final int contentScrollPosition = navbarHeight+(int) (mMarginTop * screenDensity);
		loadWV(contentScrollPosition);
		// The page script reaches these objects by the names Android and GalleryPicture.
		mWebView.addJavascriptInterface(new WebAppInterfaceVideo(this.getActivity()), "Android");
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		// A fully transparent background lets the activity's background show through the page.
		mWebView.setBackgroundColor(0x00000000);

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cleared so that the next onPageFinished after a restart requests the images again.
		imagesRequested = false;
	}

	private void loadWV(int paddintTop) {
		if (htmlContent != null) {
			screenDensity = screenDensity == 0 ? 1 : screenDensity;
			// Only the first padding-top with a numeric px value is replaced, converting the
			// device-pixel argument to CSS pixels by dividing by screenDensity.
			htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:"
					+ ((int) (paddintTop / screenDensity))+ "px");
			mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Called from page script; it forwards to the fragment's private openVideo.
	 */
	public class WebAppInterfaceVideo {
		Context mContext;

		WebAppInterfaceVideo(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void openVideo(String url, boolean inside) {
			VideoDetailBannerFragment.this.openVideo(url, inside);
		}

	}

	/**
	 * Checks run in a fixed order: an inside request always opens VideoPlayerActivity; otherwise a
	 * video of subtype Youtube uses its own unformatted id; otherwise an id found in the URL's
	 * query parameter is used; anything else opens the URL externally.
	 */
	private void openVideo(String url, boolean inside){
		Utils.stopMusicService();

		String wmYoutubeId = getYoutubeUrl(url);

		if (inside) {
			Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
			intent.putExtra("player_url", url);
			getActivity().startActivityForResult(intent, 1);
		} else if (mVideo.getSubtype().contentEquals("Youtube")) { 
			startYoutubeStandAlonePlayer(mVideo.getUnformattedId(),url);
		}else if(wmYoutubeId!=null && wmYoutubeId.length()!= 0) { 
			startYoutubeStandAlonePlayer(wmYoutubeId,url);
		}else {
			IntentUtils.doActionView(getActivity(), url);
		}
	}
	/**
	 * Returns the value of the named query parameter up to the next ? or &, so a value of abc
	 * followed by &x=1 yields abc; returns null when the parameter is absent.
	 */
	private String getYoutubeUrl(String url){
		String youtubeId = null;
		Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");

		Matcher m = p.matcher(url);
		if (m.find())
			youtubeId = m.group(1);

		return youtubeId;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the in-app player; when it returns OK, its player_url is opened again with
		// inside false, so it goes down the YouTube or external branches.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK)
				openVideo(data.getStringExtra("player_url"),false);
		}

		if (requestCode == RESULT_YOUTUBE_PLAYER) {
			// On any non-OK YouTube result, a recoverable initialization error shows its dialog,
			// other errors are only logged, and the video's own URL is then opened externally
			// either way.
			if(resultCode != Activity.RESULT_OK) {

				if(data!=null && data.getData()!= null) {
					YouTubeInitializationResult errorReason =
							YouTubeStandalonePlayer.getReturnedInitializationResult(data);
					if (errorReason.isUserRecoverableError()) {
						errorReason.getErrorDialog(getActivity(), 0).show();
					} else {
						String errorMessage =
								String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
						GBLog.w(TAG, errorMessage);
					}
				}

				if(mVideo != null) {
					IntentUtils.doActionView(getActivity(), mVideo.getUrl());
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String formatHtml() {
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

		// The extra bottom padding arrives in pixels and is added to mPaddingBottom in dp, so the
		// template's [PADDINGBOTTOM] includes it.
		mPaddingBottom += UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

		String contentHtml = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
		// Strips every [EMBEDHTML] marker from the template and puts exactly one at the front,
		// before the video's tags are substituted.
		contentHtml = "[EMBEDHTML]" + contentHtml.replace("[EMBEDHTML]", "");
		contentHtml = mVideo.replaceTagsInString(contentHtml);
		// Every img and iframe tag gets width and height attributes added so that embedded media
		// fits the page width.
		contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

		String mainHtml = DataManager.instance().getStringFromResources(R.raw.video_html);
		String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
		if (customCss != null) {
			// String.replace affects every closing style tag, so the custom CSS follows each style
			// block in the raw template.
			mainHtml = mainHtml.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
		}

		if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
			// Runs after the custom CSS is added, so the hide-images rule is inserted before each
			// closing style tag, including those of the custom CSS blocks.
			mainHtml = mainHtml.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
		}

		mainHtml = mainHtml.replace("[VIEWPORT]", String.format(
				"width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
				"device-width"));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

		String titleFontName = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
		int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
		int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
		// In right-to-left sections, title, subtitle and text are all forced to right alignment,
		// whatever their configured alignment.
		String titleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(mSectionId);
		String titleCssFont = Utils.fontCss(titleFontName, titleFontSize, titleFontColor, titleAlign);
		String titleFontFaceCss = Utils.fontFaceCss(titleFontName, DataManager.instance().getItemsAbsoluteUrl(
				Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		String subtitleFontName = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
		int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		String subtitleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(mSectionId);
		String subtitleCssFont = Utils.fontCss(subtitleFontName, subtitleFontSize, subtitleFontColor, subtitleAlign);
		String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontName, DataManager.instance().getItemsAbsoluteUrl(
				Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

		String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		// Set Text Size with user preference
		int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		String textAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
		// The text font uses the user's size from recoverBundle instead of a size from the section
		// settings.
		String textCssFont = Utils.fontCss(textFontName, mTextFontSize, textFontColor, textAlign);
		String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(
				Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

		mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss,
				textFontFaceCss));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

		// Links take the subtitle font colour.
		int linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

		int backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
		float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils
				.colorForCss(UiUtils.addOpacity(backgroundColor, backgroundOpacity)));

		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
		String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

		mainHtml = mainHtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils
				.getLTRBlockquoteFormat());
		if(mIsRtl) {
			// Only matches when the template has the body tag followed by a newline and this exact
			// div; otherwise no dir attribute is added.
			mainHtml = mainHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
		}
		// The video content is inserted last, so placeholder-like text inside the content is not
		// replaced by the substitutions above.
		return mainHtml.replace("[CONTENT]", contentHtml);
	}

	public String getSectionId() {
		return mSectionId;
	}

	/**
	 * Callback from DataManager.getItemPhoto; the last fadeIn argument is passed as -1, and the
	 * call is skipped when no WebView exists yet.
	 */
	@Override
	public void imageRetrieved(final String photoId, final String absoluteUrl) {

		GBLog.i(TAG, "Image retrieved " + absoluteUrl);

		if (mWebView != null) {
			// Load Content Image
			final String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);",
					photoId, "file://" + absoluteUrl, FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : " + jsCommand);
			mWebView.loadUrl(jsCommand);
		}
	}

	// Launch Youtube Player
	private void startYoutubeStandAlonePlayer(String id,String url) {
		// A null or empty id does nothing at all, not even the external fallback.
		if(id!=null && id.length()!= 0) {
			Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), this.getActivity().getString(R.string.maps_api_key), id);

			if (intent != null) {
				// When no activity can handle the YouTube intent, the missing-service dialog is
				// shown and the URL is opened with a view intent instead.
				if (Utils.canResolveIntent(getActivity(), intent)) {
					Utils.stopMusicService();
					// The activity, not this fragment, starts the player, using request code 101
					// (RESULT_YOUTUBE_PLAYER).
					getActivity().startActivityForResult(intent,RESULT_YOUTUBE_PLAYER);
				} else {
					// Could not resolve the intent - must need to
					// install Google Play Services or it's disabled
					YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
					IntentUtils.doActionView(getActivity(), url);
				}
			}
		}
	}


	@Override
	public void onScroll(int l, int t) {
		// Scroll offsets go to the hosting VideoDetailActivity only while attached; the cast
		// requires that host.
		if(getActivity() != null)
			((VideoDetailActivity)getActivity()).onScroll(l,t);
	}

	@Override
	public void onDeepLinkingFailed(String url) {
		// Called by the deep-link manager when a link cannot be handled inside the app, so it
		// falls back to a plain view intent.
		IntentUtils.doActionView(VideoDetailBannerFragment.this.getActivity(), url);
	}

	/**
	 * Needs onCreateView to have run, because mWebView is set there.
	 */
	public int getScrollY() {
		return mWebView.getScrollY();
	}



}
