/*
 * Shows one event's details as an HTML page inside a web view, under a header image that shrinks
 * as the page scrolls. onCreate reads the event, section id and ad flag from the arguments and
 * builds the page once. It fills the tokens of a raw HTML template with the event fields, a static
 * map link and section style settings. onCreateView wires the header, the calendar button and the
 * scroll callback, and onStart installs the web clients and loads the stored HTML. Link taps go to
 * deep-link checking first, then to a YouTube player, then to an external view action.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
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
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventDetailMapFragment extends Fragment implements AboutScrollView.OnScrollChangedCallback , IDataManager.ImageListener,
		GBLinksManager.DeepLinkListener {

	final static String TAG = EventDetailMapFragment.class.getSimpleName();
	private ObservableWebView mWebView;

	private ImageView mImageHeader;
	private RelativeLayout mImageContainer;
	/**
	 * Read from the arguments in recoverBundle.
	 */
	private boolean mHasAdView;
	/**
	 * Pixel sizes read in onCreate; onAdRetrieved adds them together to get the scroll view's top
	 * padding.
	 */
	private int mNavbarHeight, adviewHeight;

	private String mSectionId, mHtmlContent;
	private GBEvent mEvent;
	private boolean mIsRtl = false;

	/**
	 * CSS pixel values that formatHtml writes into the [PADDINGLEFT], [PADDINGRIGHT] and
	 * [PADDINGBOTTOM] tokens.
	 */
	private int mPaddingLeft = 8, mPaddingRight = 8, mPaddingBottom = 0;

	/**
	 * URL of the last video handed to the standalone player, also copied into the arguments under
	 * "youtubeUrlRecover".
	 */
	private String urlYoutubeVideoToRecover;

	/**
	 * The keys must match the ones the three-argument constructor writes; onCreate calls this with
	 * getArguments(), so a fragment built with the empty constructor needs arguments set before
	 * onCreate.
	 */
	protected void recoverBundle(Bundle in) {
		mHasAdView = in.getBoolean("hasAdView", false);
		mSectionId = in.getString("section_index");
		mEvent = in.getParcelable("event");
	}

	public EventDetailMapFragment() {

	}

	/**
	 * Written into [BORDER_WIDTH] as "1px".
	 */
	private static int BORDER_WIDTH = 1;
	/**
	 * Fade duration passed to the page's fadeIn script in imageRetrieved.
	 */
	private static int FADE_IN_TIME = 100;
	private float screenDensity;
	/**
	 * Map Fragment
	 */
	public EventDetailMapFragment(String sectionId, GBEvent event,
			boolean hasadView) {
		// Values go into the arguments bundle rather than fields, so recoverBundle reads them back
		// in onCreate.
		Bundle args = new Bundle();
		args.putBoolean("hasAdView", hasadView);
		args.putString("section_index", sectionId);
		args.putParcelable("event", event);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recoverBundle(getArguments());
		// mIsRtl must be set before formatHtml runs, because text alignment and the blockquote
		// format both depend on it.
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		Resources res = getResources();
		mNavbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
		adviewHeight = res.getDimensionPixelSize(R.dimen.ad_view_height);

		screenDensity = getResources().getDisplayMetrics().density;
		// Only the truncated test uses the cast: a density of 0.75 truncates to 0 and is replaced
		// by 1, while 1.5 is kept as 1.5.
		screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;
		
		// Header height in pixels; it becomes the container height in onCreateView and the upper
		// bound in onScroll.
		imageHeight= getResources().getDimension(R.dimen.maps_detail_picture_height);
		
		// Built once per fragment creation; every onStart reloads this same string.
		mHtmlContent = formatHtml();
		String htmlString = mHtmlContent;
		
		GBLog.bigString(TAG, new StringBuilder(htmlString));
	}

	private AboutScrollView scrollView;
	/**
	 * This default holds only until onCreate overwrites it.
	 */
	private float imageHeight = 1; //value should be the top px dimension on the screen
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.event_detail_map_fragment,
				container, false);
		scrollView = (AboutScrollView) v.findViewById(R.id.maps_detail_container);
		mImageContainer = (RelativeLayout) v.findViewById(R.id.header_container);
		
		//update header height
		mImageContainer.getLayoutParams().height = (int) imageHeight;
		
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(
				mSectionId, true);

		mWebView = (ObservableWebView) v.findViewById(R.id.event_webview);
		
		// Disables web view long tap.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the web view shows no selection or
				// context menu.
				return true;
			}
		});
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only move events are consumed, so the web view never scrolls itself and the
				// outer scroll view does the scrolling; down and up events still reach the page,
				// so taps on links work.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});

		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mWebView.setLongClickable(false);
		// Scroll changes call onScroll, which shrinks the header.
		scrollView.setOnScrollChangedCallback(this);
		
		mImageHeader = (ImageView) v.findViewById(R.id.image_header); //parallax header
		
		/*=============BUTTONS=============*/
		// Calendar button.
		ImageButton buttonCalendar = (ImageButton) v
				.findViewById(R.id.agenda_button);
		// Oval with a transparent fill and a white stroke 2 dp wide, from createFieldBackground.
		buttonCalendar.setBackgroundDrawable(createFieldBackground(getActivity(),
				Color.TRANSPARENT, Color.WHITE));

		buttonCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatsManager.getInstance().trackEvent("Event add calendar",
						"Clicked", mEvent.getTitle());
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				// The end time falls back to the start date when the end date string does not
				// parse to a Date; the start date is expected to parse, because getTime() is
				// called on it directly.
				intent.putExtra("beginTime",
						mEvent.getDateObject(mEvent.getDate()).getTime())
						.putExtra("allDay", mEvent.isAllDay())
						.putExtra("endTime", mEvent.getDateObject(mEvent.getDateObject(mEvent.getEndDate()) != null ? mEvent.getEndDate() : mEvent.getDate()).getTime())
						.putExtra("title", mEvent.getTitle())
						.putExtra("description", "URL \n" + mEvent.getUrl())
						.putExtra("eventLocation", mEvent.getAddress());
				startActivity(intent);
			}
		});		

		// The literal string "null" counts as no thumbnail, the same as null or empty.
		mHeaderImageUrl = mEvent.getThumbnail();
		if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0
				&& !mHeaderImageUrl.equals("null")) {
			// Loads the image into the header view with no listener.
			DataManager.instance().loadItemImage(mHeaderImageUrl,
					mImageHeader, null);
		}else{
			// The field starts as true and this is the only place it changes, so it is never set
			// back to true for this instance.
			hasHeaderImage = false;
		}
		
		if(hasHeaderImage){
			// The scroll view gets the container to resize as a parallax header only when an image
			// exists.
			scrollView.setHeaderToParallax(mImageContainer);
		}else{
			scrollView.setHeaderToParallax(null);
		}
		
		if(!hasHeaderImage){
			mImageContainer.setVisibility(View.GONE);
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mWebView.getLayoutParams();
			// With the header hidden, the web view is pushed down by the navbar height so the
			// content starts below the bar.
			params.setMargins(0, mNavbarHeight, 0, 0);
			mWebView.setLayoutParams(params);
		}
		
		return v;
	}

	/**
	 * Sets the header height to imageHeight minus the scroll offset; with imageHeight 300 and t
	 * 120 the header becomes 180. Offsets of 0 or beyond imageHeight change nothing, so the last
	 * height set stays.
	 */
	public void onScroll(int l, int t) 
	{		
		if(t>0 && t<=imageHeight && hasHeaderImage){
			ViewGroup.LayoutParams params = mImageContainer.getLayoutParams();
			int newHeight = (int) (imageHeight-t);			
			params.height = newHeight;;
			mImageContainer.setLayoutParams(params);
		}
	}

	private String mHeaderImageUrl = null;
	private boolean hasHeaderImage = true;
	/**
	 * Loads the HTML built in onCreate as UTF-8 with no base URL.
	 */
	private void loadWV() {
		mWebView.loadDataWithBaseURL(null, mHtmlContent,
				"text/html", "UTF-8", null);
	}

	private boolean imagesRequested = false;
	/**
	 * Used only to post the delayed iframe recheck in imageRetrieved.
	 */
	private Handler mHandler = new Handler();

	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		
		UiUtils.getScreenDimensions(GBApplication
				.getAppContext());

		// The clients are installed before loadWV so onPageFinished fires for this load.
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		mWebView.setWebViewClient(new CustomWebViewClient() {				
			@Override
			public void onPageFinished(WebView view, final String url) {
				// Overlays the iframes after each page load, so that taps on iframes come back
				// through shouldOverrideUrlLoading.
				handleIframes(mWebView);
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView webview, String url) {
				super.onLoadResource(webview, url);
				GBLog.d(TAG, " loading resource : " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Checks in order: deep link, then a video id, then an external view action. Any
				// exception is logged and dropped, and the method still returns true, so the web
				// view never navigates by itself.
				if (url != null && url.length() > 0) {
					try {
						// Trying to recognize deep link contained in the URL
						// If we recognize it, we launch the deep link and we
						// return true
						if (!GBLinksManager.instance()
								.launchInternalLinkChecking(getActivity(),
										EventDetailMapFragment.this, url,
										mSectionId, false)) {
							String youtubeId = getYoutubeUrl(url);
							if (youtubeId != null) {
								startYoutubeStandAlonePlayer(youtubeId, url);
							} else {
								IntentUtils.doActionView(getActivity(),
										url);
								// else we open the link with the native mobile
								// web browser
							}

						}
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}

				return true; // Consumes all actions normally
			} // End of "shouldOverrideUrlLoading" method
		});

		// Enables webview javascript.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The same color that formatHtml writes into [BACKGROUNDCOLOR], so the view and the page
		// background match.
		mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
		loadWV();
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		imagesRequested = false;
	}

	@SuppressWarnings("deprecation")
	private String formatHtml() 
	{
		GBLog.i(TAG, "formatHtml ");
		String eventContent = new String();
		// Without a template, only the event content is shown, with no map or attribute tokens.
		String contentHtml = Settings.getGbsettingsEventhtmltemplate();
		if (contentHtml != null) {
			eventContent = "<div class=\"content\">" + contentHtml + "</div>";

			String lat = mEvent.getLatitude();
			String lng = mEvent.getLongitude();
			// [MAP] is removed only when both coordinates are null. Otherwise, with lat 48.85 and
			// lng 2.35, it becomes a link with ll=48.85,2.35 wrapping a static map image centred
			// and marked at that point.
			if (lat == null && lng == null) {
				eventContent = eventContent.replace("[MAP]", "");
			} else {
				eventContent = eventContent
						.replace(
								"[MAP]",
								"<a href=\"http://maps.google.com/maps?ll="
										+ lat + "," + lng + "&q=" + lat + ","
										+ lng
										+ "\"><img src=\"http://maps.googleapis.com/maps/api/staticmap?center="
										+ lat + "," + lng + "&markers=color:red%7C" + lat + "," + lng
										+ "&zoom=15&size=600x300&maptype=roadmap&sensor=false\"></img></a>");
			}

			// Filled in this order: fixed attributes, then the event's extended attributes, and
			// last removeEmptyTokens, which sees only the tokens the first two passes left
			// unfilled.
			Map<String, String> eventAttributes = new HashMap<String, String>();

			
			eventAttributes.put("TITLE", mEvent.getTitle());
			eventAttributes.put("ADDRESS", mEvent.getAddress());
			eventAttributes.put("TIME",
					formatEventDate(mEvent.getDate(), mEvent.getEndDate()));
			eventAttributes.put("PHONE", mEvent.getPhoneNumber());
			eventAttributes.put("CONTENT", mEvent.getContent());
			eventAttributes.put("WEBSITE", mEvent.getWebsite());

			eventContent = TokenSystem.replaceAttributes(eventContent,
					eventAttributes);

			eventContent = TokenSystem.replaceExtendedAttributes(
					eventContent, mEvent.getExtendedAttributes());
			eventContent = TokenSystem.removeEmptyTokens(eventContent);

		} else {
			// Default formating
			eventContent = "<div class=\"content\">"+mEvent.getContent()+"</div>";
		}

		// Limit the width of images and iframes.
		eventContent = eventContent.replaceAll("<img ",
				"<img max-width=\"100%\" height=auto ");
		// These run after [MAP] is filled, so the static map image also gets the width limit; the
		// patterns have no regex metacharacters, so replaceAll matches them literally.
		eventContent = eventContent.replaceAll("<iframe ",
				"<iframe max-width=\"100%\" height=auto ");

		// Template whose bracketed tokens are filled below; the event content goes in last.
		String baseHtml = DataManager.instance().getStringFromResources(
				R.raw.map_html);
		
		// injecting potential customcss
		String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
		if(customCss!=null)
		{
			// String.replace changes every "</style>", so a custom style block follows each one,
			// and its rules come after the template's own.
			baseHtml = baseHtml.replace("</style>", "</style><style type=\"text/css\">"+customCss+"</style>");
		}
		
		
		String widthDimensions = "device-width";
		String phoneWidthString = String.format("width=%s", widthDimensions);
		// The result is "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1,
		// minimum-scale=1", written into [VIEWPORT].
		String phoneDpiString = String.format(
				"%s user-scalable=no, initial-scale=1, "
						+ "maximum-scale=1, minimum-scale=1", phoneWidthString);

		baseHtml = baseHtml.replace("[VIEWPORT]", phoneDpiString);

		// Pattern.quote is needed because replaceAll takes a regex: unquoted, "[MARGINLEFT]" would
		// be a character class and replace single letters.
		baseHtml = baseHtml
				.replaceAll(Pattern.quote("[MARGINLEFT]"), String.valueOf(0)
						+ "px");
		baseHtml = baseHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"),
				String.valueOf(0) + "px");
		baseHtml = baseHtml.replaceAll(Pattern.quote("[MARGINTOP]"),
				String.valueOf(0) + "px");		
		baseHtml = baseHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), "0px");
		baseHtml = baseHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"),
				String.valueOf(mPaddingLeft) + "px");
		baseHtml = baseHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"),
				String.valueOf(mPaddingRight) + "px");
		// String.valueOf(0.0f) gives "0.0", so the token becomes "0.0px".
		baseHtml = baseHtml.replaceAll(Pattern.quote("[PADDINGTOP]"),
				String.valueOf(0.0f) + "px");
		
		baseHtml = baseHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"),
				String.valueOf(mPaddingBottom) + "px");


		// Set fonts.
		/**
		 * tokens : [TITLEFONT], [SUBTITLEFONT], [TEXTFONT]
		 */
		
		String tempAlign = null;
		// Each of the title, subtitle and text groups reads its font name, size and color for the
		// section, builds a CSS rule aligned right for RTL sections, and builds an @font-face rule
		// from the font's absolute URL.
		String titleFontName = Settings
				.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
		int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
		int titleFontColor = Settings
				.getGbsettingsSectionDetailTitlefontColor(mSectionId);
		tempAlign = (mIsRtl ? "right" : "left");
		String titleCssFont = Utils.fontCss(titleFontName, 
				titleFontSize, 
				titleFontColor, 
				tempAlign);

		// headtitle font
		String titleFontFaceCss = Utils.fontFaceCss(titleFontName, DataManager
				.instance().getItemsAbsoluteUrl(
						Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		String subtitleFontName = Settings
				.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
		int subtitleFontSize = Settings
				.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		int subtitleFontColor = Settings
				.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		tempAlign = (mIsRtl ? "right" : "left");
		String subtitleCssFont = Utils.fontCss(subtitleFontName, 
				subtitleFontSize, 
				subtitleFontColor, 
				tempAlign);
		
		// payoffline font
		String subtitleFontFaceCss = Utils
				.fontFaceCss(
						subtitleFontName,
						DataManager
								.instance()
								.getItemsAbsoluteUrl(
										Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

		String textFontName = Settings
				.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		int textFontColor = Settings
				.getGbsettingsSectionDetailTextfontColor(mSectionId);
		int textFontSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
		tempAlign = (mIsRtl ? "right" : "left");
		String textCssFont = Utils.fontCss(textFontName, 
				textFontSize, 
				textFontColor, 
				tempAlign);
		
		// bodytext font
		String textFontFaceCss = Utils
				.fontFaceCss(
						textFontName,
						DataManager
								.instance()
								.getItemsAbsoluteUrl(
										Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));
		
		// All three @font-face rules share this one token, separated by newlines.
		baseHtml = baseHtml.replace("[FONT-FACE]", 
				String.format("%s\n%s\n%s\n", titleFontFaceCss,
				subtitleFontFaceCss, textFontFaceCss));
		
		baseHtml = baseHtml.replaceAll(Pattern.quote("[TITLEFONT]"),
				titleCssFont);
		baseHtml = baseHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"),
				subtitleCssFont);
		baseHtml = baseHtml.replaceAll(Pattern.quote("[TEXTFONT]"),
				textCssFont);
		// [FONTSIZE] takes the body text size, not the title size.
		baseHtml = baseHtml.replaceAll(Pattern.quote("[FONTSIZE]"),
				String.valueOf(textFontSize) + "px");

		// Set colors.
		int color = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId); 
		// A link color of 0 counts as unset and falls back to the subtitle color, so a fully
		// transparent black link color cannot be chosen.
		if(color==0)
		{
			color =  Settings
					.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		}
		
		baseHtml = baseHtml.replaceAll(Pattern.quote("[LINKCOLOR]"),
				UiUtils.colorForCss(color));
		baseHtml = baseHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"),
				UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
		int borderColor = Settings
				.getGbsettingsSectionDetailBordercolor(mSectionId);
		baseHtml = baseHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"),
				UiUtils.colorForCss(borderColor));
		baseHtml = baseHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"),
				BORDER_WIDTH + "px");

		int separatorColor = Settings
				.getGbsettingsSectionsSeparatorcolor(mSectionId);
		baseHtml = baseHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"),
				UiUtils.colorForCss(separatorColor));
		SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		String separatorStyle = UiUtils.borderTypeForCss(separatorType);
		baseHtml = baseHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"),
				separatorStyle);

		// Set RTL using the blockquote technique.
		baseHtml = baseHtml.replace("[BLOCKQUOTE]", (mIsRtl ? Utils
				.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat()));

		// Content goes in after all style tokens are replaced, so tokens such as [LINKCOLOR]
		// inside the event content stay as they are.
		return baseHtml.replace("[CONTENT]", eventContent);

	}
	
	/**
	 * The script first hides every overlay left by earlier runs, so calling it after each page
	 * load and each image does not stack visible overlays. It then appends an anchor to each
	 * iframe's offsetParent, with the iframe's src as its href, holding an invisible absolute div
	 * that has the iframe's offset size and position.
	 */
	private void handleIframes(WebView webV)
	{
		// we deal with the iframes of youtube
		// We call a javascript that looks for all the iframes and inserts a big
		// </a> in front of it so that when it is clicked it calls the same
		// deeplinking as the rest of the pagedetail webpage
		String javascriptToLoad = "javascript:var listLaBonnette = document.getElementsByClassName('labonnette');"
				+ "for (var i = 0, l = listLaBonnette.length; i < l; i++) {"
				+ "   var labonnette = listLaBonnette[i];"
				+ "   labonnette.style.display = 'none';" // removing the old
															// "labonnette"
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
				+ "   iframe.offsetParent.appendChild(a);" + "}";
		// A javascript: URL runs in the page already loaded instead of replacing it.
		webV.loadUrl(javascriptToLoad);
	}

	/**
	 * The same fallback as shouldOverrideUrlLoading: the URL goes to IntentUtils.doActionView.
	 */
	@Override
	public void onDeepLinkingFailed(String url) {
		// We suppose that the "url" is in reality an action to do like for
		// example to open the mail app or
		// whatever. Only the native mobile OS will manage to open this app.
		IntentUtils.doActionView(getActivity(), url);

	}

	@Override
	public void imageRetrieved(String url, String imageName) {
		// Runtime image change in detail.html page.
		GBLog.i(TAG, "Image retrieved " + imageName);
		if(mWebView!=null)
		{
			String jsCommand = String.format(Locale.US,
					"javascript:fadeIn('%s', '%s', %d, %d);", url, "file://"+imageName, FADE_IN_TIME,
					-1);
			GBLog.d(TAG, "Load image in Webview : " + jsCommand);
			mWebView.loadUrl(jsCommand);
		}
		
		// Recheck the iframes once the image has been placed.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Runs one second later, so the overlays are recomputed after the placed image may
				// have moved the iframes.
				handleIframes(mWebView);
			}
		}, 1000);
	}

	/**
	 * Returns early for a null or empty id. The URL is saved in the arguments before launch; the
	 * music service is stopped and the player result goes to the activity, not this fragment. When
	 * no activity resolves the intent, an install dialog is shown instead.
	 */
	private void startYoutubeStandAlonePlayer(String youtubeId, String url) {
		if (youtubeId == null || youtubeId.length() == 0)
			return;
		
		Intent intent;
		if (youtubeId != null && youtubeId.length() != 0) {
			intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
					getActivity().getString(R.string.maps_api_key), youtubeId);
			if (intent != null) {
				// Saves the video url to recover.
				urlYoutubeVideoToRecover = url;
				getArguments().putString("youtubeUrlRecover",
						urlYoutubeVideoToRecover);
				if (canResolveIntent(intent)) {
					// We stop the playback of the service music
					Utils.stopMusicService();
					getActivity().startActivityForResult(intent,
							101);

				} else {
					// YouTube is not available (player missing or outdated).
					// Try to install the latest version from YouTube
					YouTubeInitializationResult.SERVICE_MISSING
							.getErrorDialog(getActivity(),
									102).show();

				}
			}
		}
	}

	/**
	 * True only when at least one activity matches the intent.
	 */
	private boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager()
				.queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	/**
	 * Returns the first value of the query parameter named in the pattern, up to the next ? or &.
	 * If that parameter holds abc123&x=1, the result is abc123. Returns null when the parameter is
	 * absent.
	 */
	private String getYoutubeUrl(String url) {
		Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
		Matcher m = p.matcher(url);
		String ogImage = null;
		if (m.find()) {
			ogImage = m.group(1);
		}
		return ogImage;
	}

	/**
	 * Return a GradientDrawable used as fields backround. The background color
	 * and the border color are parameters.
	 * 
	 * @param c
	 * @param backgroundColor
	 * @param borderColor
	 * @return
	 */
	public static GradientDrawable createFieldBackground(Context c,
			int backgroundColor, int borderColor) {
		// Oval with the given fill and a stroke 2 dp wide, converted to pixels for the context.
		GradientDrawable fieldBackgroundDrawable = new GradientDrawable();
		fieldBackgroundDrawable.setShape(GradientDrawable.OVAL);
		fieldBackgroundDrawable.setStroke(
				UiUtils.convertDpToPixel(
						2.0f, c), borderColor);
		fieldBackgroundDrawable.setColor(backgroundColor);
		return fieldBackgroundDrawable;
	}

	/**
	 * Makes room for the navbar and the ad; with 56 and 50 the top padding is 106 pixels. Before
	 * onCreateView there is no scroll view, so nothing changes.
	 */
	public void onAdRetrieved() {
		if(scrollView != null)
		{
			scrollView.setPadding(0, mNavbarHeight + adviewHeight, 0, 0);
		}
	}
	
	/**
	 * Ignores both arguments and returns the event's own date text, which is used for the TIME
	 * token.
	 */
	private String formatEventDate(String begin, String end) {
		return mEvent.getDates();
	}
}
