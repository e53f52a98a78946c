/*
 * Shows one event's detail screen: a shrinking header image, title, address and dates, an HTML
 * description in a WebView, a website link, rows of action buttons and an embedded map. The event,
 * section id and ad-view flag arrive through the arguments bundle. onCreate builds the HTML from a
 * raw template and section settings, and pulls the first image out as the header. onCreateView
 * must run after it, because it reads the header URL and the prepared HTML. Once the page finishes
 * loading, each event photo is requested from DataManager, and imageRetrieved pushes each file
 * into the page through JavaScript; scroll events shrink the header and are forwarded, shifted, to
 * the host activity.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import android.view.View.OnClickListener;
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
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItemPhoto;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment is also the scroll callback, DataManager's image listener and GBLinksManager's
 * deep-link listener. Section settings are looked up by mSectionId throughout, so the arguments
 * must be recovered before any view is built.
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class EventDetailBannerFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

	static final String TAG = EventDetailBannerFragment.class.getSimpleName();

	// Read from the arguments; here it is only logged.
	private boolean mHasAdView;
	private String mSectionId;
	private boolean mIsRtl = false;
	private GBEvent mEvent;

	final private Handler mHandler = new Handler();

	private ObservableScrollView scrollView;

	private int navbarHeight;
	private float screenDensity;
	private WebView mWebView;
	private String mHtmlContent;
	// Header image URL and id, set by getFirstImageAndReplaceInHTML in onCreate. They stay null
	// when neither the event's image list nor the HTML yields an image.
	private String mHeaderImageUrl = null;
	private String mHeaderImageId = null;
	private ImageView imageHeader;

	// Passed to DataManager.getItemPhoto together with the screen width for each description
	// photo.
	private final static int SCALE_WEBVIEW_IMAGE = 10;

	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	// Guards onPageFinished so photos are requested once until onStop clears it.
	private boolean imagesRequested;

	// Duration value handed to the page's fadeIn script for each arriving image.
	private static int FADE_IN_TIME = 100;

	// Full header height in pixels, set in onCreate. onScroll measures both the header shrink and
	// the navbar offset against it.
	private float imageContainerInitialHeight = 1;

	// Cleared in onCreateView when there is no usable header image, which makes onScroll pass raw
	// offsets.
	private boolean hasHeaderImage = true;

	// Framework constructor; onCreate reads the arguments again, and that is where the fields get
	// filled on recreation.
	@SuppressWarnings("unused")
	public EventDetailBannerFragment() {
		super();
		recoverBundle(getArguments());
	}

	// Stores the values in the arguments bundle rather than in fields, so they survive the
	// fragment being recreated through the empty constructor.
	public EventDetailBannerFragment(String pSectionId, GBEvent pEvent, boolean pHasAdView) {
		Bundle args = new Bundle();
		args.putBoolean("hasAdView", pHasAdView);
		args.putString("section_id", pSectionId);
		args.putParcelable("event", pEvent);
		setArguments(args);
	}

	// Copies the bundle values into fields; a null bundle leaves them unchanged.
	// startYoutubeStandAlonePlayer writes the YouTube key, so the failed link can still be
	// reopened after recreation.
	protected void recoverBundle(Bundle b){
		if(b != null){
			mHasAdView = b.getBoolean("hasAdView", false);
			mSectionId = b.getString("section_id");
			this.urlYoutubeVideoToRecover = b.getString("youtubeUrlRecover");
			mEvent = b.getParcelable("event");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recoverBundle(getArguments());
		// RTL is per section and must be known before formatHtml, which picks text alignment and
		// blockquote style from it.
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
		screenDensity = getResources().getDisplayMetrics().density;
		// Keeps the density at least 1 when it truncates to 0, so 0.75 becomes 1.
		screenDensity = (int)screenDensity == 0 ? 1 : screenDensity;

		imageContainerInitialHeight   = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);

		// Newlines become <br /> so line breaks survive in HTML; null content gives an empty
		// description.
		String content = mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "";
		// Template placeholders are filled before [CONTENT] is inserted, so the event text is
		// never scanned for them.
		mHtmlContent = formatHtml();
		mHtmlContent = mHtmlContent.replace("[CONTENT]", content);
		// Must run before the image list below and before onCreateView. It sets mHeaderImageUrl
		// and mHeaderImageId, and removes or hides the header image in the HTML.
		mHtmlContent = getFirstImageAndReplaceInHTML(mHtmlContent);
		GBLog.bigString(TAG, new StringBuilder(mHtmlContent));

		// build image list
		LinkedHashMap<String, String> listImagesUrl = new LinkedHashMap<String, String>();

		//Specific case for events who have no images and content with images (not the header one)
		if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0) {
			// Photos are keyed by id in insertion order. A null entry is skipped, and a repeated
			// id keeps its first position but takes the later URL.
			final int tabSize = mEvent.getImages().size();
			for (int i=0; i<tabSize; ++i) {
				if (mEvent.getImages().get(i) != null)
					listImagesUrl.put(mEvent.getImages().get(i).getId(), mEvent.getImages().get(i).getUrl());
			}
		} else {
			// With no event images, the gallery holds only the image found in the HTML, and only
			// if both its id and URL are valid.
			if(Utils.areStringValid(mHeaderImageId, mHeaderImageUrl))
				listImagesUrl.put(mHeaderImageId, mHeaderImageUrl);
		}

		// The same interface serves the header click and the page's JavaScript bridge, so both
		// open the gallery over this one image list.
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), listImagesUrl, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.event_detail_banner_fragment, container, false);
		scrollView = (ObservableScrollView)v.findViewById(R.id.event_scrollview);

		LinearLayout eventRoot = (LinearLayout)v.findViewById(R.id.event_detail_root);
		eventRoot.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		imageHeader = (ImageView)v.findViewById(R.id.event_detail_banner_image_header);

		scrollView.setOnScrollChangedCallback(this);

		Resources res = getResources();

		// paddingTop stays 0, so the header gets no top padding.
		int paddingTop = 0;
		GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);

		imageHeader.setPadding(0, paddingTop, 0, 0);
		scrollView.setClipToPadding(false);
		// Content starts one header height down, leaving room for the header image above it.
		eventRoot.setPadding(0, getResources().getDimensionPixelSize(R.dimen.article_content_detail_banner_image_header_height), 0, 0);
		v.findViewById(R.id.event_rl_parent).setPadding(0, 0, 0, 0);


		// Starts loading the header image into imageHeader whenever a non-empty URL was found.
		if(mHeaderImageUrl != null && mHeaderImageUrl.length() != 0)
			DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);

		//A valid header image opens the gallery, otherwise the header is hidden.
		if(Utils.isStringValid(mHeaderImageUrl) && !mHeaderImageUrl.equals("null")) {
			imageHeader.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens the gallery on the header image id, passing the header's current
					// on-screen height.
					mOpenPhotoJavascriptInterface.showDetailGalleryImage(
							mHeaderImageId,
							true,
							0,
							imageHeader.getHeight(),
							0,
							0);
				}
			});
		}
		else {
			imageHeader.setVisibility(View.GONE);
			hasHeaderImage = false;
			// Without a header, content starts below the navbar and gets extra bottom padding
			// instead.
			eventRoot.setPadding(0, res.getDimensionPixelSize(R.dimen.navbar_height), 0, res.getDimensionPixelSize(R.dimen.event_detail_padding_bottom));
		}

		TextView mTitle = (TextView) v.findViewById(R.id.event_title);
		mTitle.setText(mEvent.getTitle());
		mTitle.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		mTitle.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		final int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		final int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		final Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

		TextView mAddress = (TextView) v.findViewById(R.id.event_address);
		ImageView mAddressIcon = (ImageView) v.findViewById(R.id.event_address_icon);
		// The container becomes visible only for a valid address; the text is set either way.
		if(Utils.isStringValid(mEvent.getAddress()))
			v.findViewById(R.id.event_detail_classic_fragment_address_container).setVisibility(View.VISIBLE);
		mAddress.setText(mEvent.getAddress());
		mAddress.setTextColor(subtitleColor);
		mAddress.setTextSize(subtitleSize);
		mAddress.setTypeface(subtitleTypeface);
		// The icon is tinted with the subtitle color to match the address text.
		mAddressIcon.setImageBitmap(UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mygb_event_map), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

		TextView mDates = (TextView) v.findViewById(R.id.event_subtitle);
		ImageView mDatesIcon = (ImageView) v.findViewById(R.id.event_subtitle_icon);
		if(Utils.isStringValid(mEvent.getDates()))
			v.findViewById(R.id.event_detail_classic_fragment_subtitle_container).setVisibility(View.VISIBLE);
		mDates.setText(mEvent.getDates());
		mDates.setTextColor(subtitleColor);
		mDates.setTextSize(subtitleSize);
		mDates.setTypeface(subtitleTypeface);
		mDatesIcon.setImageBitmap(UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mygb_event_date), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

		mWebView = (WebView) v.findViewById(R.id.event_description_text);
		String content = mEvent.getContent();
		if (Utils.isStringValid(content)) {
			mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
			mWebView.setVisibility(View.VISIBLE);

			// JavaScript must be on for fadeIn, handleIframes and the two bridges.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

			// Captured once here; its width is the target size for every photo request made in
			// onPageFinished.
			final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());

			mWebView.setWebViewClient(new CustomWebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {

					// Photo requests start only after the page has loaded. Each result returns
					// through imageRetrieved, which calls into the page.
					List<GBItemPhoto> photos = mEvent.getImages();
					handleIframes(mWebView);
					//don't do it if it's not the first time that page is downloaded
					if (photos != null && !imagesRequested) {
						for (GBItemPhoto p : photos) {
							if (Utils.isStringValid(p.getUrl())) {
								// Removes every literal occurrence of the photo URL from the
								// stored HTML string.
								mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(p.getUrl()), "");
								DataManager.instance().getItemPhoto(p.getId(), p.getUrl(), EventDetailBannerFragment.this,
																	screenSizePixels.x, SCALE_WEBVIEW_IMAGE);
							}
						}
						imagesRequested = true;
					}
					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Always returns true, so the WebView never navigates by itself; null or empty
					// URLs are simply dropped.
					if (url != null && url.length() > 0) {
						GBLog.d(TAG, "override url: " + url);
						try {
							//try internal Link first
							if( !GBLinksManager.instance().launchInternalLinkChecking(getActivity(), EventDetailBannerFragment.this, url, mSectionId, false) ) {
								//Try a YouTube link
								String youtubeId = getYoutubeUrl(url);
								// A URL carrying the video parameter plays in the YouTube player;
								// anything else goes to a view intent.
								if(youtubeId != null)
									startYoutubeStandAlonePlayer(youtubeId, url);
								else
									IntentUtils.doActionView(getActivity(), url);
							}
						} catch (Exception e) {
							// A failure in any of the three routes is only logged, and the tap
							// then does nothing.
							GBLog.w(TAG, e.getMessage());
						}

					}
					return true;
				}
			});

			// The base URL is null; fonts and styles come from the markup built by formatHtml.
			mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "utf-8", null);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Page scripts reach the gallery under the name GalleryPicture, sharing the image list
			// built in onCreate.
			mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

		}
		//website link
		final String websiteUrl = mEvent.getEventUrl();
		// The link label comes from the section settings, not from the URL.
		if ((websiteUrl != null)&&(websiteUrl.length() > 0)) {
			int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
			// A link color of 0 means unset and falls back to the subtitle color; formatHtml
			// applies the same rule to links inside the page.
			if (linkColor==0)
				linkColor = subtitleColor;
			TextView website = (TextView) v.findViewById(R.id.event_website);
			website.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
			website.setTextColor(linkColor);
			website.setTextSize(subtitleSize);
			website.setTypeface(subtitleTypeface);
			website.setVisibility(View.VISIBLE);
			website.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
					startActivity(browserIntent);
				}
			});
		}

		// addButtons repeats the coordinate test below to decide whether to show the travel
		// button.
		addButtons((LinearLayout) v.findViewById(R.id.maps_buttons_container));

		// HANDLE MAP
		final String latitude = mEvent.getLatitude();
		final String longitude = mEvent.getLongitude();
		// Coordinates are strings. If either is null, empty or exactly "0", the map stays hidden;
		// for example "0" with "2.35" shows nothing.
		if ((latitude!=null)&&(longitude!=null)
				&&(latitude.length()>0)&&(longitude.length()>0)
				&&(!(latitude.equals("0")))&&(!(longitude.equals("0")))) {
			RelativeLayout mapContainer = (RelativeLayout) v.findViewById(R.id.map_container);
			mapContainer.setVisibility(View.VISIBLE);

			// The map is square, as wide as the screen in pixels.
			int mapSize = res.getDisplayMetrics().widthPixels;
			mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mapSize, mapSize));
			addMap(mapContainer);

		}

		// Only view gravity changes here; alignment inside the page was already set by formatHtml.
		if (mIsRtl) {
			eventRoot.setGravity(Gravity.RIGHT);
			mTitle.setGravity(Gravity.RIGHT);
			mAddress.setGravity(Gravity.RIGHT);
			mDates.setGravity(Gravity.RIGHT);
		}

		return v;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Lets the next page finish after the fragment returns request the photos again.
		imagesRequested  = false;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
	}

	// Loads the raw HTML template and fills its placeholders from section settings: viewport,
	// @font-face block, text font CSS, font size in px, link color and blockquote style. [CONTENT]
	// is left for onCreate. For example, a size setting of 14 puts "14px" in every [FONTSIZE].
	protected String formatHtml() {
		String mainHtml = DataManager.instance().getStringFromResources(R.raw.event_description_html);
		// Formats to "width=device-width user-scalable=no, ..." and pins the scale at 1.
		final String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
		mainHtml = mainHtml.replace("[VIEWPORT]", viewport);

		final String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		final int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		// RTL forces right alignment, whatever the section's alignment setting.
		final String textAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
		final String textCssFont = Utils.fontCss(textFontName, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), textFontColor, textAlign);
		final String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

		mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n", textFontFaceCss));
		// A quoted pattern with replaceAll swaps every occurrence, as String.replace does for the
		// other placeholders.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");

		int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
		// Same fallback as the website link: 0 means use the subtitle color.
		if (linkColor==0)
			linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);

		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
		final String blockQuoteHtml = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();

		return mainHtml.replace("[BLOCKQUOTE]", blockQuoteHtml);
	}

	//Picks the header image and hides it in the webview content.
	private String getFirstImageAndReplaceInHTML(String content) {
		// The first event image wins when its URL is valid: its id and URL become the header, and
		// its img tag is removed from the HTML. Otherwise the first img tag with a src is used,
		// and it is only hidden with display:none.
		if (mEvent.getImages().size()>0 && Utils.isStringValid(mEvent.getImages().get(0).getUrl())){

			mHeaderImageUrl = mEvent.getImages().get(0).getUrl();
			mHeaderImageId = mEvent.getImages().get(0).getId();
			content = removeImageInHTMLWithID(content, mEvent.getImages().get(0).getId());
		}
		else {
			if(content.contains("<img")) {
				// Captures the src of the first img tag; <img id="p1" src="a.jpg"> gives "a.jpg".
				Pattern p = Pattern.compile("<img[^>]*src=\"([^\"]+)\"[^>]*>");
				Matcher m = p.matcher(content);
				if (m.find()) {
					mHeaderImageUrl = m.group(1);
					// Every occurrence of that URL followed by a quote gets the inline style, so
					// the same URL used twice is hidden twice.
					content = content.replace(mHeaderImageUrl+"\"", mHeaderImageUrl+"\" style=\"display:none;\"");
					GBLog.d(TAG, "src found = " + m.group(1));

					//found ID
					Pattern pId = Pattern.compile("<img[^>]*id=\"([^\"]+)\"[^>]*>");
					Matcher mId = pId.matcher(content);
					if (mId.find()) {
						mHeaderImageId= mId.group(1);
						GBLog.d(TAG, "id found = " + mId.group(1));
					} else { //if not found id choose the string "gbbanner"
						// When no tag has an id, a fixed id string is used so the gallery still
						// has a key.
						mHeaderImageId = "gbbanner";
					}
				}
			}
		}
		return content;
	}

	private String removeImageInHTMLWithID(String content, String imageID) {
		// The id goes into the pattern as regex text, and any img tag with that id attribute
		// matches.
		Pattern p = Pattern.compile("<img[^>]*id=\"" + imageID + "\"[^>]*>");
		Matcher m = p.matcher(content);
		// The matcher keeps scanning the original string while matched tag text is removed from
		// the returned copy. String.replace drops all identical copies at once.
		while (m.find()) {
			content = content.replace(m.group(), "");
			GBLog.d(TAG, "id found = " + imageID);
		}
		return content;
	}

	// Runs a script in the page. It first hides every element with the overlay class, including
	// ones added by earlier runs. Then, for each iframe, it appends a link to the iframe's src
	// that holds a transparent div sized and placed over the iframe from offsets measured at that
	// moment. Taps on an iframe thus hit a link that reaches shouldOverrideUrlLoading.
	private void handleIframes(WebView webV){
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

	@Override
	public void imageRetrieved(final String photoId, final String absoluteUrl) {
			GBLog.i(TAG, "Image retrieved " + absoluteUrl);
		if (mWebView != null) {
			String jsCommand = String.format(Locale.US,
											"javascript:fadeIn('%s', '%s', %d, %d);",
											photoId, "file://" + absoluteUrl, FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : " + jsCommand);

			mWebView.loadUrl(jsCommand);
		}
		// Reruns handleIframes a second later on the fragment's handler, so the overlays are
		// re-measured after the image has changed the layout.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handleIframes(mWebView);
			}
		}, 1000);
	}

	/****************************/
	/***   YOUTUBE HANDLING   ***/
	/****************************/

	private String urlYoutubeVideoToRecover;

	// Does nothing for a null or empty id. The API key string resource is passed as the player's
	// developer key. Request code 101 ties the result to onActivityResult. If no activity resolves
	// the intent, the library's service-missing dialog is shown with code 102. Music is stopped
	// before the player starts.
	private void startYoutubeStandAlonePlayer(String id, String url){
		if(id != null && id.length() != 0){
			//Start Youtube player
			Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), id);
			if(intent != null){
				urlYoutubeVideoToRecover  = url;
				// Written into the arguments so recoverBundle restores it when the fragment is
				// recreated.
				getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
				if (canResolveIntent(intent)) {
					Utils.stopMusicService();
					getActivity().startActivityForResult(intent, 101);
				} else {
					YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
				}
			}
		}
	}

	/****************************/
	/***     MAPS HANDLING    ***/
	/****************************/

	private void addMap(RelativeLayout mapContainer){
		// The fragment's hashCode becomes the container id so the transaction can find it. The tag
		// uses the same number, so each banner fragment gets its own map tag.
		mapContainer.setId(hashCode());
		final SupportMapFragment mapFragment = new EventDetailClassicFragment.EventMapFragment(mEvent);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.add(mapContainer.getId(), mapFragment, "map"+this.hashCode());
		// Commits even if the activity has already saved its state.
		ft.commitAllowingStateLoss();
	}

	/****************************/
	/***    BUTTONS METHODS   ***/
	/****************************/

	private LinearLayout createButtonLineContainer() {
		// Each row has weightSum 2, so a button with weight 1 fills half of it; rows are spaced
		// 7dp apart.
		LinearLayout buttonsLine = new LinearLayout(getActivity());
		buttonsLine.setWeightSum(2);
		buttonsLine.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = UiUtils.convertDpToPixel(7, getActivity());
		buttonsLine.setLayoutParams(params);
		return buttonsLine;
	}

	private LinearLayout checkAndManageFullLine(LinearLayout buttonsContainer, LinearLayout lineContainer) {
		// A row with two children is attached to the container and replaced by a fresh empty row;
		// otherwise the same row is returned to keep filling.
		if(lineContainer.getChildCount() > 1) {
			buttonsContainer.addView(lineContainer);
			lineContainer = createButtonLineContainer();
		}
		return lineContainer;
	}

	// addButtons uses the order TEL, TICKET, TRAVEL, MAIL, not the enum order.
	private enum ButtonType{TEL, MAIL, TRAVEL, TICKET}

	private OnClickListener telOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_DIAL with the event's phone URL opens the dialer without placing the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
			startActivity(callIntent);
		}
	};

	private OnClickListener mailOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Subject and body are empty; the recipient is the event's email.
			IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
		}
	};

	private OnClickListener ticketOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
		}
	};

	private OnClickListener travelOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// "48.85" and "2.35" give maps.google.com/maps?daddr=48.85,2.35, a directions request
			// to that point. String.valueOf turns a null into "null".
			final String latitude = String.valueOf(mEvent.getLatitude());
			final String longitude = String.valueOf(mEvent.getLongitude());
			final String uri = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
			final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		}
	};

	// The switch fills the Button's icon, label and listener. A full-width button is wrapped in a
	// FrameLayout that takes the clicks and centers the Button. Otherwise the bare Button is
	// returned with the half-row params from initButton. Either way the returned view gets the
	// state background.
	private View createButton(ButtonType buttonType, boolean isFullWidth) {
		final Resources res = getResources();

		Button b = new Button(getActivity());
		FrameLayout layout = null;
		View v = null;

		OnClickListener onClickListerner = null;

		if (isFullWidth) {
			layout = new FrameLayout(getActivity());
			v = layout;
		}

		switch (buttonType) {
		case TEL:
			initButton(R.drawable.event_tel_icon, b, mEvent.getPhoneNumber());
			onClickListerner = telOnClickListener;
			break;
		case TRAVEL:
			initButton(R.drawable.event_trip_icon, b, Settings.getGbsettingsSectionsInfostrip(mSectionId));
			onClickListerner = travelOnClickListener;
			break;
		case TICKET:
			initButton(R.drawable.buy_ticket, b, Settings.getGbsettingsSectionsInfosticketing(mSectionId));
			onClickListerner = ticketOnClickListener;
			break;
		case MAIL:
			initButton(R.drawable.map_mailicon, b, Settings.getGbsettingsSectionsSendMail(mSectionId));
			onClickListerner = mailOnClickListener;
			break;
		default:
			break;
		}

		if (v!=null) {

			int margin = res.getDimensionPixelOffset(R.dimen.common_padding);

			// In the wrapper case the Button is made non-focusable, non-clickable and
			// background-less, so touches and the pressed state go to the FrameLayout.
			layout.setOnClickListener(onClickListerner);

			b.setFocusable(false);
			b.setClickable(false);

			b.setBackgroundDrawable(null);

			layout.setFocusable(true);
			layout.setClickable(true);

			LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize( R.dimen.map_detail_button_h));
			frameLayoutParams.rightMargin = margin;
			frameLayoutParams.leftMargin = margin;
			layout.setLayoutParams(frameLayoutParams);
			
			// Replaces the weighted params set by initButton, since the Button now sits inside a
			// FrameLayout.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;

			b.setLayoutParams(params);
			layout.addView(b);
		} else {
			b.setOnClickListener(onClickListerner);
		}
		// The background width matches the button: the full screen width for the wrapper, half of
		// it for a bare button.
		setBackgroundToButton(v != null ? v : b, v != null, res);
		return v != null ? v : b;
	}

	// Gives the Button zero width and weight 1 for a two-per-row layout, plus the fixed button
	// height and side margins. The icon is tinted with the section's button icon color, sized to
	// the event icon dimens and placed on the left. The label uses the same color at 12sp.
	private void initButton(int ressource, Button btn, String text) {
		final Resources res = getResources();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, res.getDimensionPixelSize(
				R.dimen.map_detail_button_h), 1);

		final int margin = res.getDimensionPixelOffset(R.dimen.common_padding);
		final int buttonPading = res.getDimensionPixelOffset(R.dimen.maps_detail_button_padding);

		params.leftMargin = margin;
		params.rightMargin = margin;

		btn.setLayoutParams(params);
		int iconColor = Settings.getGbsettingsSectionDetailButtoniconcolor(mSectionId);

		//Icon, Text, colors and padd
		btn.setGravity(Gravity.CENTER_VERTICAL);

		final Bitmap coloredIcon = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(ressource), iconColor);
		BitmapDrawable iconDrawable = new BitmapDrawable(res, coloredIcon);

		final int iconW = res.getDimensionPixelSize(R.dimen.event_detail_icon_w);
		final int iconH = res.getDimensionPixelSize(R.dimen.event_detail_icon_h);

		iconDrawable.setBounds(0, 0, iconW, iconH);
		btn.setCompoundDrawables(iconDrawable, null, null, null);
		btn.setCompoundDrawablePadding(margin);
		btn.setPadding(buttonPading, 0, buttonPading, 0);

		btn.setTextSize(12);
		btn.setTextColor(iconColor);
		btn.setText(text);
	}

	// Paints the white field background shape into a bitmap of the button's size. From it, UiUtils
	// builds two states: pressed uses the texture or a darkened background color, and the default
	// uses the texture or the plain color. On a 1080px screen, a half-width button gets a
	// 540px-wide bitmap.
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackgroundToButton(View button, boolean fullWidth, Resources res) {

		int buttonWidth = 0;

		if (fullWidth)
			buttonWidth = UiUtils.getScreenDimensions(getActivity()).x;
		else
			buttonWidth = UiUtils.getScreenDimensions(getActivity()).x / 2;

		final int backgroundColor = Settings.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId);
		final String backgroundUrl = Settings.getGbsettingsSectionDetailButtonbackgroundtextureImageurl(mSectionId);

		final Bitmap bmp = Bitmap.createBitmap(buttonWidth, res.getDimensionPixelSize(
				R.dimen.map_detail_button_h),
				Bitmap.Config.ARGB_8888);
		Drawable drawable = FormFactory.createFieldBackground(button.getContext(), Color.WHITE, 0, true);

		final Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		final Bitmap backgroundTexture = DataManager.instance().getSettingsBitmap(backgroundUrl);

		final StateListDrawable sld = new StateListDrawable();

		sld.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap (bmp, backgroundTexture, UiUtils.getDarkenColor(backgroundColor))));
		sld.addState(new int[] {}, new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(bmp, backgroundTexture, backgroundColor)));

		// setBackgroundDrawable serves older API levels.
		if (Utils.hasJellyBean_API17()) {
			button.setBackground(sld);
		} else {
			button.setBackgroundDrawable(sld);
		}

	}

	// Counts the buttons first, because exactly one makes it full width. Rows fill in order and
	// are flushed by checkAndManageFullLine, so no row holds more than two. For example, phone,
	// coordinates and email give TEL and TRAVEL on row one, then MAIL plus a filler.
	private void addButtons(LinearLayout buttonsContainer) {

		final String latitude = mEvent.getLatitude();
		final String longitude = mEvent.getLongitude();

		int nbButtons = 0;
		if(Utils.isStringValid(mEvent.getPhoneNumber()))
			nbButtons++;
		if(Utils.isStringValid(mEvent.getShopUrl()))
			nbButtons++;
		// Same coordinate test as the map in onCreateView; keep the two in step.
		if ((latitude!=null)&&(longitude!=null)
				&&(latitude.length()>0)&&(longitude.length()>0)
				&&(!(latitude.equals("0")))&&(!(longitude.equals("0")))) {
			nbButtons++;
		}
		if(Utils.isStringValid(mEvent.getEmail()))
			nbButtons++;

		// Decided before any button is built, since createButton needs it.
		final boolean hasUniqueButton = nbButtons == 1 ? true : false;

		LinearLayout buttonsLine = createButtonLineContainer();
		if(Utils.isStringValid(mEvent.getPhoneNumber()))
			buttonsLine.addView(createButton(ButtonType.TEL, hasUniqueButton));
		if(Utils.isStringValid(mEvent.getShopUrl()))
			buttonsLine.addView(createButton(ButtonType.TICKET, hasUniqueButton));
		buttonsLine = checkAndManageFullLine(buttonsContainer, buttonsLine);
		if ((latitude!=null)&&(longitude!=null)
				&&(latitude.length()>0)&&(longitude.length()>0)
				&&(!(latitude.equals("0")))&&(!(longitude.equals("0")))) {
			buttonsLine.addView(createButton(ButtonType.TRAVEL, hasUniqueButton));
		}
		buttonsLine = checkAndManageFullLine(buttonsContainer, buttonsLine);
		if(Utils.isStringValid(mEvent.getEmail()))
			buttonsLine.addView(createButton(ButtonType.MAIL, hasUniqueButton));

		// A lone button on a later line gets an empty filler view so it keeps half the width
		if(buttonsLine.getChildCount() == 1) {
			// A lone button with no earlier rows is the single full-width one. weightSum 0 makes
			// the row use the children's own weights instead of 2.
			if(buttonsContainer.getChildCount() == 0)
				buttonsLine.setWeightSum(0);
			else {
				// The filler has weight 1 and the same margins as a button, taking the other half
				// of the row.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1);
				final int margin = getResources().getDimensionPixelOffset(R.dimen.common_padding);

				params.leftMargin = margin;
				params.rightMargin = margin;
				buttonsLine.addView(new View(buttonsLine.getContext()), params);
			}
		}

		// An empty row, left after a flush or when the event has no buttons, is not added.
		if(buttonsLine.getChildCount() > 0)
			buttonsContainer.addView(buttonsLine);
	}

	private boolean canResolveIntent(Intent intent) {
		// True when at least one installed activity handles the intent.
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	/*** The link must contain something like : ?goodbarberyoutube=FS1r3V4699s ***/
	private String getYoutubeUrl(String url) {
		// Captures the value after the parameter up to the next ? or &. For example,
		// "...?param=abc123&t=5" gives "abc123"; no match returns null.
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
		// Only failed results for request 101 are handled here; every other result goes straight
		// to the superclass.
		if(requestCode == 101 && resultCode != Activity.RESULT_OK) {
			YouTubeInitializationResult errorReason =  YouTubeStandalonePlayer.getReturnedInitializationResult(data);
			// Recoverable errors show the library's dialog; others are only logged. In both cases
			// the saved link is then opened with a view intent.
			if (errorReason.isUserRecoverableError()) {
				errorReason.getErrorDialog(getActivity(), 0).show();
			} else {
				String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
				GBLog.w(TAG, errorMessage);
			}

			if(urlYoutubeVideoToRecover != null)
				IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// With a header, the offset passed on is shifted by header height minus navbar height, so the
	// navbar reacts only once the header has scrolled under it. With a 200px header and a 50px
	// navbar, newY 120 gives -30 and the activity gets (0, 0), while newY 180 gives 30 and is
	// forwarded. Only the two known activity types are notified.
	@Override
	public void onScroll(int oldY, int newY) {
		if(getActivity() != null){

			int newYForNavbar = hasHeaderImage ? (int)(newY - imageContainerInitialHeight + navbarHeight) : newY;
			int oldYForNavbar = hasHeaderImage ? (int)(oldY - imageContainerInitialHeight + navbarHeight) : oldY;

			if (getActivity() instanceof EventDetailActivity) {
				if(newYForNavbar > 0)
					((EventDetailActivity)getActivity()).onScroll(oldYForNavbar, newYForNavbar);
				else
					((EventDetailActivity)getActivity()).onScroll(0, 0);
			}
			else if (getActivity() instanceof BookmarkDetailActivity) {
				if(newYForNavbar > 0)
					((BookmarkDetailActivity)getActivity()).onScroll(oldYForNavbar, newYForNavbar);
				else
					((BookmarkDetailActivity)getActivity()).onScroll(0, 0);
			}

			if(hasHeaderImage)
			{
				// The header height follows the scroll: with a 200px header, newY 80 leaves 120px.
				// From 200 on it is INVISIBLE rather than GONE, so it keeps its layout slot.
				if(newY >= imageContainerInitialHeight) {
					imageHeader.setVisibility(View.INVISIBLE);
				}
				else {
					imageHeader.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageHeader.getLayoutParams();
					params.height = (int) (imageContainerInitialHeight - (newY ));
					imageHeader.setLayoutParams(params);
				}
			}
		}
	}

	//GBLinksManager.DeepLinkListener
	@Override
	public void onDeepLinkingFailed(String url) {
		IntentUtils.doActionView(getActivity(), url);
	}

	public String getSectionId() {
		return mSectionId;
	}

	// Adds the top offsets of the web view, its LinearLayout parent and the scroll view. Scroll
	// position is not included; getScrollViewScrollY reads it separately. Both need the views
	// created.
	public int getWebViewTop() {
		return mWebView.getTop() + ((LinearLayout)mWebView.getParent()).getTop() + scrollView.getTop();
	}
	public int getScrollViewScrollY() {
		return scrollView.getScrollY();
	}

	// Returns the web view's left layout margin, not its padding; the web view must have
	// LinearLayout params.
	public int getPaddingLeftOfWebView()
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mWebView.getLayoutParams();
		return lp.leftMargin;
	}
	// Right-margin counterpart of the method above, with the same LinearLayout params requirement.
	public int getPaddingRightOfWebView()
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mWebView.getLayoutParams();
		return lp.rightMargin;
	}
}
