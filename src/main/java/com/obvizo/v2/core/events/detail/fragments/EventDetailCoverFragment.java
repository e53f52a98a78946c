/*
 * Builds the scrolling detail screen for one event: a cover image header, title, address and
 * dates, an HTML description in a WebView, a website link, action buttons and, when coordinates
 * are usable, a map. onCreate reads the fragment arguments, fills a raw HTML template from section
 * settings and takes the first image out of the content as the header. onCreateView then uses that
 * header URL to choose between the cover and no-cover layouts, so it depends on onCreate having
 * run first. When the page finishes loading, each event photo is requested from DataManager and
 * comes back through imageRetrieved, which fades it into the page with JavaScript and then
 * rebuilds the iframe overlays. Scroll changes shrink the header and are passed, shifted by the
 * header and navbar heights, to the hosting activity.
 */
package com.obvizo.v2.core.events.detail.fragments;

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

public class EventDetailCoverFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

	static final String TAG = EventDetailCoverFragment.class.getSimpleName();
	/**
	 * Created in onCreate with the gallery image map; the page calls it as "GalleryPicture", and a
	 * tap on the header image uses it to open the gallery.
	 */
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

	private ImageView imageHeader;
	private RelativeLayout mImageHeaderContainer;
	private GBEvent mEvent;
	/**
	 * Read in onCreate and used only by onScroll to shift scroll positions for the activity's
	 * navbar.
	 */
	private int navbarHeight;
	private float screenDensity;
	/**
	 * Screen width in pixels; each button placed in the cover container gets a third of it.
	 */
	private int screenWidth;
	/**
	 * Fade duration in milliseconds, passed to the page's fadeIn function by imageRetrieved.
	 */
	private static final int FADE_IN_TIME = 100;

	private boolean mIsRtl  = false;
	private String mSectionId;
	private ObservableScrollView scrollView;
	private String mHtmlContent;
	private WebView mWebView;
	private boolean mHasAdView;
	private int adviewHeight;
	/**
	 * Both header fields are set by getFirstImageAndReplaceInHTML; a null, empty or "null" URL
	 * makes onCreateView use the no-cover layout.
	 */
	private String mHeaderImageUrl = null;
	private String mHeaderImageId = null;
	/**
	 * Starts at 1 and is replaced in onCreate by the banner header dimension; onScroll uses it as
	 * the scroll distance over which the header collapses.
	 */
	private float imageContainerInitialHeight = 1f;
	/**
	 * Decided in onCreateView; changes where the text views are found, where buttons are placed
	 * and how onScroll shifts positions.
	 */
	private boolean noCover = false;
	private Handler mHandler = new Handler();
	/**
	 * Stops onPageFinished from requesting the photos again when the page finishes more than once;
	 * onStop clears it, so a restarted fragment requests them on the next page finish.
	 */
	private boolean imagesRequested;
	
	//Video
	private String urlYoutubeVideoToRecover;	

	public EventDetailCoverFragment() {
		super();
		recoverBundle(getArguments());
	}
	
	/**
	 * Stores every value in the arguments bundle instead of fields, so the values survive
	 * recreation of the fragment; onCreate reads them back through recoverBundle using the same
	 * keys.
	 */
	public EventDetailCoverFragment(String sectionId, GBEvent event, boolean hasAdView) {
		super();
		Bundle arguments = new Bundle();
		arguments.putBoolean("hasAdView", hasAdView);
		arguments.putString("section_id", sectionId);
		arguments.putParcelable("event", event);
		setArguments(arguments);
	}

	/**
	 * A null bundle leaves the fields as they are; a missing "hasAdView" reads as false.
	 */
	protected void recoverBundle(Bundle bundle) {
		if (bundle != null) {
			mHasAdView = bundle.getBoolean("hasAdView", false);
			mSectionId = bundle.getString("section_id");
			urlYoutubeVideoToRecover = bundle.getString ("youtubeUrlRecover");
			mEvent = bundle.getParcelable("event");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recoverBundle(getArguments());

		// Must be read before formatHtml, which uses it to force right alignment and to choose the
		// blockquote format.
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		Resources res = getResources();
		navbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);

		screenWidth = res.getDisplayMetrics().widthPixels;
		screenDensity = getResources().getDisplayMetrics().density;
		// Falls back to 1 only when the integer part of the density is 0, for example 0.75 becomes
		// 1.0, while 1.5 keeps its value because (int) 1.5 is 1.
		screenDensity = (int) screenDensity == 0 ? 1.0f : screenDensity;
		imageContainerInitialHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);

		// Newlines become <br /> so the line breaks show in the HTML; null content becomes an
		// empty string.
		String content = mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "";
		// Order matters: the template is filled first, then the content goes in, then the first
		// image is taken out, which sets the header URL and id used below and in onCreateView.
		mHtmlContent = formatHtml().replace("[CONTENT]", content);
		mHtmlContent = getFirstImageAndReplaceInHTML(mHtmlContent);
		GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
		// Keyed by photo id in insertion order, so the gallery follows the event's image order; a
		// repeated id keeps its first position but takes the later URL.
		LinkedHashMap<String, String> listImagesUrl = new LinkedHashMap<String, String>();

		// Add the images in a LinkedHashMap to add images on Gallery
		if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0) {
			final int tabSize = mEvent.getImages().size();
			for (int i = 0; i < tabSize; i++) {
				if (mEvent.getImages().get(i) != null)
					listImagesUrl.put(mEvent.getImages().get(i).getId(), mEvent.getImages().get(i).getUrl());
			}
		} else if (Utils.areStringValid(mHeaderImageId,mHeaderImageUrl)) {
			// With no event images, the header found in the HTML becomes the only gallery entry,
			// provided both its id and URL are valid strings.
			listImagesUrl.put(mHeaderImageId, mHeaderImageUrl);
		}

		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), listImagesUrl, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.event_detail_cover_fragment, container, false);

		
		mImageHeaderContainer = (RelativeLayout) v.findViewById(R.id.event_detail_banner_image_cover_container);
		scrollView = (ObservableScrollView) v.findViewById(R.id.event_scrollview);
        final LinearLayout eventRoot = (LinearLayout) v.findViewById(R.id.event_detail_root);
		// The root background combines the section's list background color with its opacity
		// setting.
		eventRoot.setBackgroundColor(UiUtils.addOpacity(
				        Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                        Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		// Scroll changes of this view call onScroll below.
		scrollView.setOnScrollChangedCallback(this);
		Resources res = getResources();
		
		int paddingTop = 0;
		
		GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);
		
		// The header container is pushed down by the ad height only when an ad view is shown.
		paddingTop += mHasAdView ? adviewHeight : 0;
		mImageHeaderContainer.setPadding(0, paddingTop, 0, 0);
		scrollView.setClipToPadding(false);
		// Top padding as tall as the banner header makes the content start below the cover image,
		// which sits behind it; with setClipToPadding(false) the content can scroll up over that
		// area.
		eventRoot.setPadding(0, getResources().getDimensionPixelSize(R.dimen.article_content_detail_banner_image_header_height), 0, 0);
		v.findViewById(R.id.event_rl_parent).setPadding(0, 0, 0, 0);

		imageHeader = (ImageView) v.findViewById(R.id.event_detail_banner_image_header);
		// The image is loaded only for a non-empty URL; otherwise the header container is hidden.
		if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
			DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
		} else {
			//If image_header doesn't exist, there's no cover.
			mImageHeaderContainer.setVisibility(View.GONE);
		}

		//If image repeat doesn't exist or exist but is null
		if(!Utils.isStringValid(mHeaderImageUrl) || mHeaderImageUrl.equals("null")) {
			// A missing URL or the literal text "null" means no cover, and the root padding then
			// uses the navbar height, plus the ad height when shown, instead of the banner height.
			noCover = true;
			mImageHeaderContainer.setVisibility(View.GONE);
			final int navbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
			eventRoot.setPadding(0, (mHasAdView ? adviewHeight : 0) + navbarHeight, 0,
					res.getDimensionPixelSize(R.dimen.event_detail_padding_bottom));
		}

		if(!noCover){
			// Tapping the header opens the gallery at the header image id, starting from the
			// header's current height.
			imageHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId,
																			true, 0, imageHeader.getHeight(), 0, 0);
				}
			});
		}


		View coverGradient = v.findViewById(R.id.event_detail_cover_image_gradient);
		TextView mTitle = null;
		TextView mAddress = null;
		ImageView mAddressIcon = null;
		TextView mDates = null;
		ImageView mDatesIcon = null;

		View subtitleContainer = null;
		View addressContainer = null;

		// The layout holds two sets of title, address and date views, one for each mode; only the
		// chosen set is made visible and styled below.
		if(noCover){
			mImageHeaderContainer.setVisibility(View.GONE);
			mTitle = (TextView) v.findViewById(R.id.event_detail_no_cover_event_title);
			mTitle.setVisibility(View.VISIBLE);

			mAddress = (TextView) v.findViewById(R.id.event_detail_no_cover_event_address);
			mAddress.setVisibility(View.VISIBLE);

			mAddressIcon = (ImageView) v.findViewById(R.id.event_detail_no_cover_event_address_icon);
			mAddressIcon.setVisibility(View.VISIBLE);

			mDates = (TextView) v.findViewById(R.id.event_detail_no_cover_event_subtitle);
			mDates.setVisibility(View.VISIBLE);

			mDatesIcon = (ImageView) v.findViewById(R.id.event_detail_no_cover_event_subtitle_icon);
			mDatesIcon.setVisibility(View.VISIBLE);

			subtitleContainer = v.findViewById(R.id.event_detail_no_cover_fragment_subtitle_container);
			addressContainer = v.findViewById(R.id.event_detail_no_cover_fragment_address_container);
		}else{
			mTitle = (TextView) v.findViewById(R.id.event_detail_cover_event_title);
			mTitle.setVisibility(View.VISIBLE);

			mAddress = (TextView) v.findViewById(R.id.event_detail_cover_event_address);
			mAddress.setVisibility(View.VISIBLE);

			mAddressIcon = (ImageView) v.findViewById(R.id.event_detail_cover_event_address_icon);
			mAddressIcon.setVisibility(View.VISIBLE);

			mDates = (TextView) v.findViewById(R.id.event_detail_cover_event_subtitle);
			mDates.setVisibility(View.VISIBLE);

			mDatesIcon = (ImageView) v.findViewById(R.id.event_detail_cover_event_subtitle_icon);
			mDatesIcon.setVisibility(View.VISIBLE);


			subtitleContainer = v.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
			addressContainer = v.findViewById(R.id.event_detail_classic_fragment_address_container);
		}

		if (Settings.getGbsettingsSectionDetailHidegradient(mSectionId))
			coverGradient.setVisibility(View.GONE);

		mTitle.setText(mEvent.getTitle());
		mTitle.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		mTitle.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        // The address container is shown only for a valid address; the text is set either way.
        if(Utils.isStringValid(mEvent.getAddress()))
           addressContainer.setVisibility(View.VISIBLE);

		mAddress.setText(mEvent.getAddress());
		mAddress.setTextColor(subtitleColor);
		mAddress.setTextSize(subtitleSize);
		mAddress.setTypeface(subtitleTypeface);

		// The map icon is tinted with the subtitle font color so it matches the address text.
		mAddressIcon.setImageBitmap(UiUtils.createColoredBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.mygb_event_map),
                Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

        // The dates container is shown only when the event has valid dates.
        if(Utils.isStringValid(mEvent.getDates()))
            subtitleContainer.setVisibility(View.VISIBLE);

		mDates.setText(mEvent.getDates());
		mDates.setTextColor(subtitleColor);
		mDates.setTextSize(subtitleSize);
		mDates.setTypeface(subtitleTypeface);

		mDatesIcon.setImageBitmap(UiUtils.createColoredBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.mygb_event_date),
                Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

		
		mWebView = (WebView) v.findViewById(R.id.event_description_text);
		final String content = mEvent.getContent();

		// The WebView is set up and loaded only when there is content; mWebView is still assigned
		// so imageRetrieved and the footer getters can reach it.
		if (Utils.isStringValid(content)) {
			mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
			
			mWebView.setVisibility(View.VISIBLE);
			// JavaScript is needed for the two bridges added next, which the page reaches as
			// "VideoHTML5" and "GalleryPicture".
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

			mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

			// The screen width in pixels is the width passed for each requested photo.
			final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
			
			mWebView.setWebViewClient(new CustomWebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					List<GBItemPhoto> photos = mEvent.getImages();
					handleIframes(mWebView);
					// Runs the iframe overlay script, then requests each photo with a valid URL
					// once; each result comes back through imageRetrieved. The URL is also removed
					// from the mHtmlContent string, which changes only later loads of that string,
					// not the page already shown.
					if (photos != null && !imagesRequested) {
						for (GBItemPhoto p : photos) {
							if (Utils.isStringValid(p.getUrl())) {
								mHtmlContent = mHtmlContent.replaceAll(
										Pattern.quote(p.getUrl()), "");
								DataManager.instance().getItemPhoto(p.getId(), p.getUrl(), EventDetailCoverFragment.this, screenSizePixels.x, 10);
							}
						}
						imagesRequested = true;
					}

					super.onPageFinished(view, url);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// If it is an internal link
                    String youtubeId;
                    // Always returns true, so the WebView never navigates by itself. Links are
                    // tried in order as internal links, then as YouTube links for the standalone
                    // player, and otherwise as a view intent; any exception is logged and the tap
                    // does nothing.
                    if(url!=null && url.length() > 0){
                        GBLog.d(TAG, "override url: " + url);
                        try{
                            if (GBLinksManager.instance().launchInternalLinkChecking(getActivity(), EventDetailCoverFragment.this, url, mSectionId, false))
                                return true;
                            else if((youtubeId = getYoutubeUrl(url)) != null){
                                 startYoutubeStandAlonePlayer(youtubeId, url);
                            }
                            else{
                                IntentUtils.doActionView(getActivity(), url);
                            }
                        }catch (Exception e){
                            GBLog.w(TAG, e.getMessage());
                        }
                    }
					return true;
				}
			});
			mWebView.loadDataWithBaseURL(null,mHtmlContent,"text/html", "utf-8", null);
		}

		final String websiteUrl = mEvent.getEventUrl();		

		// The website link shows only for a non-empty event URL; its color is the link color
		// setting, or the subtitle color when that setting is 0.
		if ( websiteUrl != null && websiteUrl.length() > 0) {
            final int linkColor;
            final int linkcolorFromSettings = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);

            if (linkcolorFromSettings != 0)
                linkColor = linkcolorFromSettings;
            else
                linkColor = subtitleColor;

			TextView website = (TextView) v.findViewById(R.id.event_website);
			website.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
			website.setTextColor(linkColor);
			website.setTextSize(subtitleSize);
			website.setTypeface(subtitleTypeface);
			website.setVisibility(View.VISIBLE);
			website.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
					startActivity(browserIntent);
				}
			});
		}

		// Must come after noCover is decided, because addButtons uses it to place the first
		// button.
		addButtons((LinearLayout)v.findViewById(R.id.event_detail_cover_maps_buttons_container),
                (RelativeLayout) v.findViewById(R.id.event_detail_cover_button_cover_container));

		final String latitude = mEvent.getLatitude();
		final String longitude = mEvent.getLongitude();
		
		// Same coordinate test as in addButtons: both values non-null, non-empty and not the exact
		// text "0"; a value such as "0.0" still passes.
		if (latitude != null && longitude != null && latitude.length() > 0
				&& longitude.length() > 0 && !latitude.equals("0") && !longitude.equals("0")) {

			final RelativeLayout mapContainer = (RelativeLayout) v.findViewById(R.id.event_detail_cover_map_container);
			mapContainer.setVisibility(View.VISIBLE);
			
			// The map is a square as wide as the screen.
			final int mapSize = res.getDisplayMetrics().widthPixels;

			mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mapSize, mapSize));
			
			addMap(mapContainer);
		}

		if(mIsRtl)
			eventRoot.setGravity(Gravity.RIGHT);

		return v;
	}

    @Override
    public void onStop() {
        super.onStop();
        imagesRequested = false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onPause() {
		super.onPause();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() {
		super.onResume();
	}

	/**
	 * Fills the raw template's placeholders from section settings; [CONTENT] is left for onCreate
	 * to replace. Both replace and replaceAll with Pattern.quote replace every occurrence of their
	 * placeholder.
	 */
	protected String formatHtml() {
		String mainHtml = DataManager.instance().getStringFromResources(R.raw.event_description_html);

		// Produces "width=device-width user-scalable=no, initial-scale=1, ..." so the page fits
		// the screen and cannot be zoomed.
		mainHtml = mainHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

		final String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		final int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);

		final String textAlign;
		// In right-to-left sections the alignment setting is ignored and text is forced to the
		// right.
		if (mIsRtl)
			textAlign = "right";
		else {
			textAlign = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
		}

		String textCssFont = Utils
				.fontCss(textFontName, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), textFontColor, textAlign);
		final String textFontFaceCss = Utils.fontFaceCss(textFontName,
						DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));
		mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n", textFontFaceCss));

		mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"),
						Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");
		final int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
		// A link color of 0 falls back to the subtitle font color, the same rule as the native
		// website link.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"),
						UiUtils.colorForCss(linkColor!= 0 ? linkColor : Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

		mainHtml = mainHtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

		return mainHtml;
	}

	/**
	 * Picks the header image and removes it from the body so it is not shown twice. If the event's
	 * first image has a valid URL, that image becomes the header and its <img> tag with the same
	 * id is cut out. Otherwise the first <img> src in the HTML becomes the header and is hidden in
	 * place; if the HTML has no <img>, both header fields stay null.
	 */
	private String getFirstImageAndReplaceInHTML(String content) {
		if (mEvent.getImages().size() > 0 && Utils.isStringValid(mEvent.getImages().get(0).getUrl())) {
			mHeaderImageUrl = mEvent.getImages().get(0).getUrl();
			mHeaderImageId = mEvent.getImages().get(0).getId();
			content = removeImageInHTMLWithID(content, mEvent.getImages().get(0).getId());
		} else {	// No first image in the list: look for one in the HTML
			// For example src "x.jpg" turns every x.jpg" into x.jpg" style="display:none;". The id
			// comes from the first <img> with an id attribute, found in a separate search from the
			// src match; when no tag has one, the fixed id "gbbanner" is used.
			if(content.contains("<img")){	//If there is image
				Pattern p = Pattern.compile("<img[^>]*src=\"([^\"]+)\"[^>]*>");
				Matcher m = p.matcher(content);
				if (m.find()) {	// if find the first image
					mHeaderImageUrl = m.group(1);
					content = content.replace(mHeaderImageUrl + "\"", mHeaderImageUrl + "\" style=\"display:none;\"");
					GBLog.d(TAG, "src found = " + m.group(1));

					Pattern pId = Pattern.compile("<img[^>]*id=\"([^\"]+)\"[^>]*>");
					Matcher mId = pId.matcher(content);
					if (mId.find()) {
						mHeaderImageId = mId.group(1);
						GBLog.d(TAG, "id found = " + mId.group(1));
					}
					else {	// if there is no id, we name it like this.
						mHeaderImageId = "gbbanner";
					}
				}
			}

		}

		return content;
	}

	/**
	 * The id is placed inside the regex without quoting. The matcher walks the original string
	 * while content is rebuilt, and each match is removed with replace, which also removes
	 * identical copies of that tag.
	 */
	private String removeImageInHTMLWithID(String content, String imageID) {
		Pattern p = Pattern.compile("<img[^>]*id=\"" + imageID + "\"[^>]*>");
		Matcher m = p.matcher(content);

		while (m.find()) {
			content = content.replace(m.group() ,"");
			GBLog.d(TAG, "id found = " + imageID);
		}

		return content;
	}

	/**
	 * Covers each iframe with a transparent link to its source.
	 * @param webV webview
	 */
	private void handleIframes(WebView webV) {
		// The script first hides the overlays made by earlier runs, then adds a hidden link for
		// each iframe, sized and placed at the iframe's current offsets. A tap on it follows the
		// iframe src into shouldOverrideUrlLoading. It is run again after every image fades in,
		// because images can move the iframes.
		String javascript = "javascript:var listLaBonnette = document.getElementsByClassName('labonnette');"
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
		webV.loadUrl(javascript);
	}


	@Override
	public void imageRetrieved(String photoId, String absoluteUrl) {
		GBLog.i(TAG, "Image retrieved " +  absoluteUrl);
		if (mWebView != null) {
			final String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", photoId,
					"file://" + absoluteUrl, FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : " + jsCommand);
			mWebView.loadUrl(jsCommand);
		}

		// One second later the iframe overlays are rebuilt, since the added image can shift the
		// iframes' positions.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handleIframes(mWebView);
			}
		}, 1000);
	}

    /**
     * Only a non-empty id starts the player. Request code 101 is the one onActivityResult checks;
     * when no activity can handle the intent, a service-missing dialog is shown instead.
     */
    private void startYoutubeStandAlonePlayer(String id, String url){
        if(id != null && id.length() != 0){
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), id);
            if(intent != null){
                urlYoutubeVideoToRecover = url;
                // Saving into the arguments makes recoverBundle restore the URL if the fragment is
                // recreated while the player is open.
                getArguments().putString ("youtubeUrlRecover", urlYoutubeVideoToRecover);   // Save it in case config is changed
                if(canResolveIntent(intent)){
                    // The music service is stopped before video playback starts.
                    Utils.stopMusicService();
                    getActivity().startActivityForResult(intent, 101);
                }
                else{
                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
                }
            }
        }
    }
    
	/**
	 * The container takes this fragment's hashCode as its id so the transaction can target it, and
	 * the map fragment is added through the activity's fragment manager under the tag "map" plus
	 * that hash.
	 */
	private void addMap(RelativeLayout mapContainer) {
		mapContainer.setId(this.hashCode());
		SupportMapFragment mapFragment = new EventDetailClassicFragment.EventMapFragment(mEvent);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.add(mapContainer.getId(), mapFragment, "map" + this.hashCode());
		ft.commit();
	}

	/**
	 * The four action buttons; addButtons creates them in the order ticket, phone, travel, mail.
	 */
	private static enum ButtonType {
		TEL, MAIL, TRAVEL, TICKET
	}

	/**
	 * ACTION_DIAL opens the dialer with the event's phone URL filled in; it does not place the
	 * call.
	 */
	private View.OnClickListener telOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
			startActivity(callIntent);
		}
	};

	private View.OnClickListener mailOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
		}
	};

	/**
	 * The shop URL goes through GBLinksManager with the section id.
	 */
	private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
		}
	};

	/**
	 * A weight sum of 2 lets two buttons of weight 1 each, as initButton sets them, split a row in
	 * half; rows are spaced by a 7dp top margin.
	 */
	private LinearLayout createButtonLineContainer() {

		LinearLayout buttonsLine = new LinearLayout(getActivity());
		buttonsLine.setWeightSum(2);
		buttonsLine.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = UiUtils.convertDpToPixel(7f, getActivity());
		buttonsLine.setLayoutParams(params);

		return buttonsLine;
	}

	/**
	 * When the row holds two views it is added to the container and a fresh empty row is returned;
	 * callers must keep the returned row.
	 */
	private LinearLayout checkAndManageFullLine(LinearLayout buttonsContainer, LinearLayout lineContainer) {
		if(lineContainer.getChildCount() > 1){
			buttonsContainer.addView(lineContainer);
			lineContainer = createButtonLineContainer();
		}

		return lineContainer;
	}

	/**
	 * For a full-width button outside the cover, the Button is wrapped in a FrameLayout that takes
	 * the clicks and the background, while the Button itself is centered and not clickable. In
	 * every other case the Button alone is returned and handles its own clicks.
	 */
	private View createButton(ButtonType buttonType, boolean isCover, boolean isFullWidth) {
		Resources res = getResources();
		View view = null;
		FrameLayout layout = null;
		Button button = new Button(getActivity());

		if (isFullWidth && !isCover) {
			layout = new FrameLayout(getActivity());
			view = layout;
		}

		View.OnClickListener onClickListener = null;
		switch (buttonType) {
		case TEL:
			initButton(R.drawable.event_tel_icon, button, mEvent.getPhoneNumber(), isCover);
			onClickListener = telOnClickListener;
			break;
		case TRAVEL:
			initButton(R.drawable.event_trip_icon, button, Settings.getGbsettingsSectionsInfostrip(mSectionId),
					isCover);
			onClickListener = travelOnClickListener;
			break;
		case TICKET:
			initButton(R.drawable.buy_ticket, button, Settings.getGbsettingsSectionsInfosticketing(mSectionId),
					isCover);
			onClickListener = ticketOnClickListener;
			break;
		case MAIL:
			initButton(R.drawable.map_mailicon, button, Settings.getGbsettingsSectionsSendMail(mSectionId),
					isCover);
			onClickListener = mailOnClickListener;
			break;
		default:
			break;
		}

		if (view != null) {
			final int margin = res.getDimensionPixelOffset(R.dimen.common_padding);
			layout.setOnClickListener(onClickListener);

			button.setFocusable(false);
			button.setClickable(false);
			button.setBackgroundDrawable(null);

			layout.setFocusable(true);
			layout.setClickable(true);

			LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.map_detail_button_h));
			frameLayoutParams.rightMargin = margin;
			frameLayoutParams.leftMargin = margin;

			layout.setLayoutParams(frameLayoutParams);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;

			button.setLayoutParams(params);

			layout.addView(button);
		} else {
			button.setOnClickListener(onClickListener);
		}

		setBackgroundToButton(view != null ? view : button, view != null, res);

		return view == null ? button : view;
	}

	private void initButton(int ressource, Button btn, String text, boolean isCover) {
		final Resources res = getResources();

		// Width 0 with weight 1 makes the button take half of a row with weight sum 2.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, res.getDimensionPixelSize(R.dimen.map_detail_button_h), 1f);

		final int margin = res.getDimensionPixelOffset(R.dimen.common_padding);
		final int buttonPading = res.getDimensionPixelOffset(R.dimen.maps_detail_button_padding);

		params.leftMargin = margin;
		params.rightMargin = margin;

		btn.setLayoutParams(params);

		final int iconColor = Settings.getGbsettingsSectionDetailButtoniconcolor(mSectionId);
		btn.setGravity(Gravity.CENTER_VERTICAL);

		// Line buttons get the tinted icon on the left with padding; cover buttons show centered
		// text only.
		if (!isCover) {
			final Bitmap coloredIcon = UiUtils.createColoredBitmap(
					DataManager.instance().getBitmapFromResources(ressource), iconColor);
			final BitmapDrawable iconDrawable = new BitmapDrawable(res, coloredIcon);
			final int iconW = res.getDimensionPixelSize(R.dimen.event_detail_icon_w);
			final int iconH = res.getDimensionPixelSize(R.dimen.event_detail_icon_h);
			iconDrawable.setBounds(0, 0, iconW, iconH);
			btn.setCompoundDrawables(iconDrawable, null, null, null);
			btn.setCompoundDrawablePadding(margin);

			btn.setPadding(buttonPading, 0, buttonPading, 0);
		} else {
			btn.setPadding(0, 0, 0, 0);
			btn.setGravity(Gravity.CENTER);
		}

		btn.setTextSize(12f);
		btn.setTextColor(iconColor);
		btn.setText(text);
	}

	/**
	 * Draws the field background shape into a bitmap as wide as the screen for full-width buttons,
	 * or half of it otherwise, and as tall as a button. The texture or color from settings is
	 * applied to that bitmap for each state.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackgroundToButton(View button, boolean fullWidth, Resources res) {
		int buttonWidth;

		if(fullWidth)
			buttonWidth = UiUtils.getScreenDimensions(getActivity()).x;
		else
			buttonWidth = (UiUtils.getScreenDimensions(getActivity()).x) / 2;

		final int backgroundColor = Settings.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId);
		final String backgroundUrl = Settings
				.getGbsettingsSectionDetailButtonbackgroundtextureImageurl(mSectionId);
		final Bitmap bmp = Bitmap.createBitmap(buttonWidth, res.getDimensionPixelSize(R.dimen.map_detail_button_h), Bitmap.Config.ARGB_8888);
		Drawable drawable = FormFactory.createFieldBackground(button.getContext(), Color.WHITE, 0, true);
		drawable.setBounds(0, 0, buttonWidth, res.getDimensionPixelSize(R.dimen.map_detail_button_h));

		final Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		
		final Bitmap backgroundTexture = DataManager.instance().getSettingsBitmap(backgroundUrl);

		StateListDrawable sld = new StateListDrawable();

		// The pressed state must be added first: a StateListDrawable uses the first matching
		// entry, and the empty state set matches every state.
		sld.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(
						bmp, backgroundTexture, UiUtils.getDarkenColor(backgroundColor))));
		sld.addState(new int[] {}, new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(
				bmp, backgroundTexture, backgroundColor)));

		// From API 17 setBackground is used; older versions use setBackgroundDrawable.
		if (Utils.hasJellyBean_API17())
			button.setBackground(sld);
		else
			button.setBackgroundDrawable(sld);
	}

	/**
	 * Builds a directions URL from the raw coordinate strings, for example "48.85" and "2.35" give
	 * ...daddr=48.85,2.35, and opens it with a view intent.
	 */
	private View.OnClickListener travelOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 final String latitude = String.valueOf(mEvent.getLatitude());
			 final String longitude = String.valueOf(mEvent.getLongitude());
			 final String uri = "http://maps.google.com/maps?daddr=" + latitude + ","  + longitude;;
			 
			final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		}
	};

	/**
	 * Counts the buttons to show, then places them in order ticket, phone, travel, mail. With a
	 * cover, the first one goes into the cover container at a third of the screen width and the
	 * rest go into rows of two; with no cover, all of them go into rows.
	 */
	private void addButtons(LinearLayout buttonsContainer, RelativeLayout buttonCoverContainer) {

		LinearLayout buttonsLine = createButtonLineContainer();
		final String latitude = mEvent.getLatitude();
		final String longitude = mEvent.getLongitude();

        /* Check how much map buttons do we have */
		int nbButtons = 0;
		if (Utils.isStringValid(mEvent.getPhoneNumber()))
			nbButtons++;
		if (Utils.isStringValid(mEvent.getShopUrl()))
			nbButtons++;
		if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0
				&& !latitude.equals("0") && !longitude.equals("0"))
			nbButtons++;
		if (Utils.isStringValid(mEvent.getEmail()))	
			nbButtons++;

		// Starting at noCover means that without a cover the cover slot counts as already taken,
		// so every button goes to the rows.
		boolean hasButtonInCover = noCover;
		// True when exactly one button ends up in the rows: one button and no cover, or two
		// buttons with a cover where one takes the cover slot. For example a cover with phone and
		// email puts phone in the cover and email alone, full width, in a row.
		boolean hasUniqueButton = (noCover && nbButtons == 1) || (!noCover && nbButtons == 2);

		// Each button below is a cover-style button while the cover slot is still free, and takes
		// the slot once placed.
		if (Utils.isStringValid(mEvent.getShopUrl())) {
			View btTicket = createButton(ButtonType.TICKET, !hasButtonInCover, hasUniqueButton);
			if (!hasButtonInCover) {
				buttonCoverContainer.setVisibility(View.VISIBLE);
				buttonCoverContainer.addView(btTicket,
                            new RelativeLayout.LayoutParams(screenWidth / 3,
                                getResources().getDimensionPixelSize(R.dimen.map_detail_cover_button_h)));
				hasButtonInCover = true;
			} else {
				buttonsLine.addView(btTicket);
			}
		}

		if (Utils.isStringValid(mEvent.getPhoneNumber())) {
			View btTel = createButton(ButtonType.TEL, !hasButtonInCover, hasUniqueButton);
			if (!hasButtonInCover) {
				buttonCoverContainer.setVisibility(View.VISIBLE);
                buttonCoverContainer.addView(btTel,
                        new RelativeLayout.LayoutParams(screenWidth / 3,
                                getResources().getDimensionPixelSize(R.dimen.map_detail_cover_button_h)));

                hasButtonInCover = true;
			} else {
				buttonsLine.addView(btTel);
			}
		}

		if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0
				&& !latitude.equals("0") && !longitude.equals("0")) {
			View btTravel = createButton(ButtonType.TRAVEL, !hasButtonInCover, hasUniqueButton);
			if (!hasButtonInCover) {
				buttonCoverContainer.setVisibility(View.VISIBLE);
                buttonCoverContainer.addView(btTravel,
                        new RelativeLayout.LayoutParams(screenWidth / 3,
                                getResources().getDimensionPixelSize(R.dimen.map_detail_cover_button_h)));

                hasButtonInCover = true;
			} else {
				buttonsLine.addView(btTravel);
			}
		}

		// Flushes the row if the first three buttons filled it, so the mail button starts a new
		// one.
		buttonsLine = checkAndManageFullLine(buttonsContainer, buttonsLine);

		if (Utils.isStringValid(mEvent.getEmail()))	{
			View btMail = createButton(ButtonType.MAIL, !hasButtonInCover, hasUniqueButton);
			if (!hasButtonInCover) {
				buttonCoverContainer.setVisibility(View.VISIBLE);
                buttonCoverContainer.addView(btMail, new RelativeLayout.LayoutParams(screenWidth / 3,
                        getResources().getDimensionPixelSize(R.dimen.map_detail_cover_button_h)));
			} else {
				buttonsLine.addView(btMail);
			}
		}

		// Flushes the row again if the mail button completed it.
		buttonsLine = checkAndManageFullLine(buttonsContainer, buttonsLine);

		//If there is only one button in the line we add a blanck button
		if(buttonsLine.getChildCount() == 1){
			// A single leftover button in the first row gets weight sum 0 so it fills the row;
			// below another row, a blank spacer of weight 1 keeps it at half width, aligned with
			// the row above.
			if(buttonsContainer.getChildCount() == 0){
				buttonsLine.setWeightSum(0);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1);
				int margin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
				params.leftMargin = margin;
				params.rightMargin = margin;

				buttonsLine.addView(new View(buttonsLine.getContext()), params);
			}
		}

		// An empty row is never added.
		if (buttonsLine.getChildCount() > 0) {
			buttonsContainer.addView(buttonsLine);
		}
	}

	private boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		// True only when at least one installed activity can handle the intent.
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	private String getYoutubeUrl(String url){
        String youtubeId = null;
        // Returns the value of the parameter named in the pattern, up to the next ? or &; for
        // example ...?a=1&<that parameter>=abc12&b=2 gives abc12. Returns null when it is absent.
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(url);
        if(m.find())
        {
            youtubeId = m.group(1);
        }
        return youtubeId;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the player request 101 is handled. On any non-OK result, a dialog is shown for a
		// recoverable error, or the error is logged otherwise, and then the original link is
		// opened with a view intent.
		if (requestCode == 101) {
            if(resultCode != Activity.RESULT_OK){
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {
                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }

                if(urlYoutubeVideoToRecover != null)
                    IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
            }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shifts scroll positions so the activity sees 0 when the collapsing header reaches the
	 * navbar. With a 300px header and a 56px navbar, newY 200 gives -44 and the activity gets (0,
	 * 0), while newY 280 gives 36 and is forwarded. Without a cover the raw values are forwarded.
	 */
	@Override
	public void onScroll(int oldY, int newY) {
        if(getActivity() != null){
			int newYForNavbar;
			
            if(!noCover)
			    newYForNavbar = (int) ((float) newY - imageContainerInitialHeight + navbarHeight);
            else
                newYForNavbar = newY;

            int oldYForNavbar;

            if(!noCover)
			    oldYForNavbar = (int) ((float) oldY - imageContainerInitialHeight + navbarHeight);
            else
                oldYForNavbar = oldY;

            // Only the two known host activities receive the scroll; any other host gets nothing.
            if(getActivity() instanceof EventDetailActivity){
                if(newYForNavbar > 0){
                    ((EventDetailActivity) getActivity()).onScroll(oldYForNavbar, newYForNavbar);
                }else {
                    ((EventDetailActivity) getActivity()).onScroll(0, 0);
                }
            }else if (getActivity() instanceof BookmarkDetailActivity){
                if(newYForNavbar > 0){
                    ((BookmarkDetailActivity) getActivity()).onScroll(oldYForNavbar, newYForNavbar);
                }else {
                    ((BookmarkDetailActivity) getActivity()).onScroll(0, 0);
                }
            }

			if(!noCover){
				// The header shrinks by the scroll distance, so newY 100 on a 300px header leaves
				// 200px, and it becomes invisible once the scroll reaches its full height.
				if (newY >= imageContainerInitialHeight) {
					mImageHeaderContainer.setVisibility(View.INVISIBLE);
				} else {
					mImageHeaderContainer.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
					params.height = (int) (imageContainerInitialHeight - newY);
					mImageHeaderContainer.setLayoutParams(params);
				}
			}
		}
	}

    /**
     * A deep link that cannot be handled internally falls back to a view intent for the same URL.
     */
    @Override
    public void onDeepLinkingFailed(String url) {
        IntentUtils.doActionView(getActivity(), url);
    }

    public String getSectionId() {
        return mSectionId;
    }

	//GET POSITION FOR FOOTER
	public int getWebViewTop() {
		// Adds the WebView's top within its parent, the parent's top and the scroll view's top;
		// requires onCreateView to have run and the parent to be a LinearLayout.
		final int top = mWebView.getTop();
		return ((LinearLayout) mWebView.getParent()).getTop() + top + scrollView.getTop();
	}

	/**
	 * Current vertical scroll of the content, in pixels.
	 */
	public int getScrollViewScrollY() {
		return scrollView.getScrollY();
	}

	public int getPaddingLeftOfWebView() {
		// Returns the WebView's left layout margin; the cast requires a LinearLayout parent.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
		return params.leftMargin;
	}

	/**
	 * Returns the WebView's right layout margin, with the same LinearLayout requirement.
	 */
	public int getPaddingRightOfWebView() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
		return params.rightMargin;
	}
}
