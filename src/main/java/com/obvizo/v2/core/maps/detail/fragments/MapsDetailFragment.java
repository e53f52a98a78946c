/*
 * Shows the detail screen of one map point: a header picture, title, address, optional distance, a
 * set of action buttons, an embedded map with a marker, and an HTML body in a WebView. onCreate
 * reads the point from the arguments and calls formatHtml, which fills a raw HTML template from
 * section style settings and picks the header image. onCreateView then builds the native views
 * from the state formatHtml left behind. onStart loads the page; the page-finished callback
 * requests each photo, and imageRetrieved injects each downloaded file through a JavaScript fadeIn
 * call. Scrolls shrink the header and are forwarded to the host activity, while WebView link taps
 * go to internal deep links, a YouTube player or an external viewer.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBMaps;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment serves three roles: scroll callback for the ObservableScrollView, image listener
 * for photo downloads, and deep-link listener for links tapped inside the WebView.
 */
public class MapsDetailFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

    static final String TAG = MapsDetailFragment.class.getSimpleName();

    // Style

    private final static int BORDER_WIDTH = 1;
    /**
     * Passed as the third argument of the page's fadeIn function for each retrieved image.
     */
    private final static int FADE_IN_TIME = 100;
    /**
     * Kinds of action buttons; createButton picks the icon, label and click action from the value.
     */
    private enum ButtonType {
    	TEL,
    	MAIL,
    	TRAVEL,
    	WEBSITE
    }
    
    // Data

    private GBMaps mMapPoint;

    /**
     * Last location reported by the map's my-location listener, which onResume registers.
     */
    protected Location userLocation;

    private boolean mHasAdView;

    /**
     * Full page built once in onCreate by formatHtml and loaded again by loadWV on every onStart.
     */
    private String mHtmlContent;

    private String mSectionId;

    // Views

    private boolean mIsRtl = false;

    /**
     * Holds the header picture; onScroll resizes and hides it, and onCreateView removes it from
     * layout when there is no header image.
     */
    private RelativeLayout mImageContainer;

    private MapView mMapView;
    
    /**
     * navbar_height in pixels, used as top padding of the root when no header image is shown.
     */
    private int mNavbarHeight;

    private ImageView imageHeader;
    /**
     * Header height in pixels; onScroll compares the scroll offset against it.
     */
    private float imageHeight;
    private int adviewHeight;
    
    /**
     * These two are set by formatHtml from the first photo and read by onCreateView, so formatHtml
     * must run first, which onCreate ensures; onCreateView may replace the id with the key
     * "header".
     */
    private String mHeaderImageUrl = null;
    private String mHeaderImageId = null;
    /**
     * Starts true; formatHtml clears it when the first photo has no valid URL, and onCreateView
     * clears it when mHeaderImageUrl is empty. onScroll only moves the header while it is true.
     */
    private boolean hasHeaderImage = true;

    private ObservableScrollView scrollView;

    private WebView mWebView;
    /**
     * Created along with the fragment, so the delayed iframe pass posted in imageRetrieved runs on
     * the thread that built the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Bridges the page and the photo gallery; it holds the ordered id-to-URL map of the point's
     * photos and is exposed to JavaScript as "GalleryPicture" in onStart.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Makes the page-finished callback request the photos only once per start; onStop resets it so
     * the load made by the next onStart requests them again.
     */
    private boolean imagesRequested;
    private float screenDensity;
    
    /**
     * Pixel values written into the template's padding placeholders by formatHtml.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingBottom = 0;

    // Constructor

    public MapsDetailFragment() {
    }

    /**
     * The values go into the arguments bundle instead of fields, so they come back through
     * recoverBundle when the framework recreates the fragment with the no-argument constructor.
     */
    public MapsDetailFragment(String sectionId, GBMaps mapsDetail, boolean hasAdView) {
        Bundle bundle = new Bundle();

        bundle.putBoolean("hasAdView", hasAdView);
        bundle.putString("section_index", sectionId);
        bundle.putParcelable("map", mapsDetail);

        setArguments(bundle);

    }

    /**
     * Reads the keys written by the three-argument constructor; hasAdView defaults to false, and
     * the other two are null when missing.
     */
    protected void recoverBundle(Bundle bundle) {
        mHasAdView = bundle.getBoolean("hasAdView", false);
        mSectionId = bundle.getString("section_index");
        mMapPoint = (GBMaps) bundle.getParcelable("map");

    }
    
    // Life cycle

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, because formatHtml and every Settings lookup below depend on mSectionId
        // and mMapPoint.
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        
        Resources resources = getResources();
        mNavbarHeight = resources.getDimensionPixelSize(R.dimen.navbar_height);
        adviewHeight = getResources().getDimensionPixelSize(R.dimen.ad_view_height);

        screenDensity = getResources().getDisplayMetrics().density;
        // Guards against a density whose integer part is 0. For example, 0.75 gives (int)0.75 ==
        // 0, so the density becomes 1, while 1.5 stays 1.5.
        screenDensity = (int)screenDensity==0?1:screenDensity;

        imageHeight = getResources().getDimension(R.dimen.maps_detail_picture_height);

        // Besides returning the page, formatHtml sets mHeaderImageUrl, mHeaderImageId and possibly
        // hasHeaderImage, which onCreateView reads.
        mHtmlContent = formatHtml();

        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));

        // Insertion order follows the point's photo list, so the gallery sees photos in that
        // order. Null entries are skipped, and a repeated id keeps its first position but takes
        // the later URL. With no photos the map stays empty.
        LinkedHashMap<String, String> listImagesUrl = new LinkedHashMap<String, String>();

        if (mMapPoint != null && mMapPoint.getImages() != null && mMapPoint.getImages().size()!=0) {
        	int tabSize = mMapPoint.getImages().size();
        	for (int i = 0; i<tabSize; i++) {
        		if(mMapPoint.getImages().get(i) != null) {
        			listImagesUrl.put(mMapPoint.getImages().get(i).getId(), mMapPoint.getImages().get(i).getUrl());
        		}
        	}
        }

        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), listImagesUrl, this);

	}

    @SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view;

        view = inflater.inflate(R.layout.maps_detail_fragment, container, false);

        scrollView = (ObservableScrollView) view.findViewById(R.id.map_scrollview);
        LinearLayout mapsRoot = (LinearLayout) view.findViewById(R.id.maps_detail_root);
        mImageContainer = (RelativeLayout) view.findViewById(R.id.map_picture_container);
        
        // The background is the section's list color with its opacity setting applied.
        mapsRoot.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        
    	scrollView.setOnScrollChangedCallback(this);

    	//Map Title
        Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        TextView title = (TextView) view.findViewById(R.id.map_title);
        title.setText(mMapPoint.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface( Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        
        // Subtitle style shared by the address and, when there is no header, by the distance
        // label.
        final int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        final int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        final Typeface subtitleTypeface = DataManager.instance().getTypeface( Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
        
        //Address
        TextView adress = (TextView) view.findViewById(R.id.map_adress);
        adress.setText(mMapPoint.getAddress());
        adress.setTextColor(subtitleColor);
        adress.setTextSize(subtitleSize);
        adress.setTypeface(subtitleTypeface);

        mWebView = (WebView) view.findViewById(R.id.map_content);
        
        // disable long click webview for prevent copy text
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true marks the long press as handled, so the WebView starts no
				// selection of its own.
				return true;
			}
		});
		mWebView.setLongClickable(false);
		mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER); 


		imageHeader = (ImageView) view.findViewById(R.id.map_picture);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The header is shown only when formatHtml found a URL for the first photo.
        if(mHeaderImageUrl!=null && mHeaderImageUrl.length()!=0) {
        	DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
        	// When the gallery map lacks the header id, the map is rebuilt so a "header" entry
        	// comes first. A LinkedHashMap keeps insertion order, so the entries are copied, the
        	// map is cleared, "header" is put, and then the copy is appended. For {a, b} the
        	// result is {header, a, b}.
        	if(!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
        		LinkedHashMap<String, String> mapBuffer = new LinkedHashMap<String, String>(mOpenPhotoJavascriptInterface.getmList());
            	mOpenPhotoJavascriptInterface.getmList().clear();
            	mOpenPhotoJavascriptInterface.getmList().put("header",mHeaderImageUrl);
            	mOpenPhotoJavascriptInterface.getmList().putAll(mapBuffer);
            	mHeaderImageId = "header";
        	}
        	imageHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the gallery at the header entry, passing the header view's current
					// height.
					mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
				}
			});
        }else{
        	hasHeaderImage = false;
        }
        
        // Without a header, the picture container is removed from layout and the root is padded by
        // the navbar height instead.
        if (!hasHeaderImage) {
            mImageContainer.setVisibility(View.GONE);
            mapsRoot.setPadding(0, mNavbarHeight, 0 , 0);
        }else{
	        // INVISIBLE hides the gradient but keeps its space in the layout.
	        if (Settings.getGbsettingsSectionDetailHidegradient(mSectionId)) {
	        	view.findViewById(R.id.maps_gradient).setVisibility(View.INVISIBLE);
	        }
        }

		LinearLayout buttonsContainer = (LinearLayout) view.findViewById(R.id.maps_buttons_container);
		addLocationButtons(buttonsContainer);
		
		//Start Map View
		mMapView = (MapView) view.findViewById(R.id.mapview);
		// MapView needs the fragment lifecycle forwarded: onCreate here, then onResume, onDestroy
		// and onLowMemory below.
		mMapView.onCreate(savedInstanceState);
		
		//MapView Kilometers
		if (Utils.isStringValid(mMapPoint.getDistanceString())) {
			TextView mapKilometers;
			if (hasHeaderImage) {
				mapKilometers = (TextView) view.findViewById(R.id.map_kilometer);
				mapKilometers.setTextColor(Color.WHITE);
				view.findViewById(R.id.map_kilometer_icon).setVisibility(View.VISIBLE);
			} else {
				ImageView kmIcon = (ImageView) view.findViewById(R.id.map_kilometer_icon_no_image);
				kmIcon.setColorFilter(subtitleColor);
				kmIcon.setVisibility(View.VISIBLE);
				mapKilometers = (TextView) view.findViewById(R.id.map_kilometer_no_image);
				mapKilometers.setTextColor(subtitleColor);
				mapKilometers.setTextSize(subtitleSize);
				mapKilometers.setTypeface(subtitleTypeface);
			}
			mapKilometers.setVisibility(View.VISIBLE);
			mapKilometers.setText(mMapPoint.getDistanceString());
		}
		
		//Gravity of texts
		if (mIsRtl) {
			mapsRoot.setGravity(Gravity.RIGHT);
			title.setGravity(Gravity.RIGHT);
			adress.setGravity(Gravity.RIGHT);
		}

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mMapView is assigned in onCreateView, so this relies on the view having been created.
        mMapView.onDestroy();
    }

    @Override
	public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

	/**
	 * Lays out up to four buttons, two per row, in the fixed order phone, travel, website, mail;
	 * checkAndManageFullLine flushes a row once it holds two. For example, with phone, website and
	 * mail: phone is added, the check keeps the row at 1, website makes 2 and the row is flushed,
	 * and mail then sits alone with a spacer.
	 */
	private void addLocationButtons(LinearLayout buttonsContainer) {
		LinearLayout buttonsLine = createButtonLineContainer();
		
		//If Phone Number
		if(Utils.isStringValid(mMapPoint.getPhoneNumber())){
			buttonsLine.addView(createButton(ButtonType.TEL));
		}
		
		//Add Travel Button
		String latitude = String.valueOf(mMapPoint.getLatitude());
		String longitude = String.valueOf(mMapPoint.getLongitude());
		// The travel button is shown only when neither coordinate prints as "0.0", so a point
		// lying exactly on latitude or longitude 0 gets no travel button.
		if(latitude!=null && longitude!=null && latitude.length()>0 && longitude.length()>0 && !latitude.equals("0.0") && !longitude.equals("0.0")){
			buttonsLine.addView(createButton(ButtonType.TRAVEL));	
		}
		
		buttonsLine = checkAndManageFullLine(buttonsContainer, buttonsLine);
		
		//If Web Site
		if(Utils.isStringValid(mMapPoint.getWebsite())){
			buttonsLine.addView(createButton(ButtonType.WEBSITE));
		}
		
		buttonsLine = checkAndManageFullLine(buttonsContainer, buttonsLine);
		
		//If Email Adress
		if(Utils.isStringValid(mMapPoint.getEmail())){
			buttonsLine.addView(createButton(ButtonType.MAIL));
		}
		
		// A single button keeps half the width: fill the rest with an empty view
		if(buttonsLine.getChildCount() == 1){
			// The spacer has weight 1 and the same side margins as a button, so the lone button
			// lines up with the left column of a full row.
			LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1);
			int margin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
			params.leftMargin = margin;
			params.rightMargin = margin;
			buttonsLine.addView(new View(buttonsLine.getContext()), params);
		}
		
		// A row with no buttons, which happens when the point has no contact data, is never added.
		if(buttonsLine.getChildCount() > 0){
			buttonsContainer.addView(buttonsLine);
		}
	}
	
	/**
	 * A weight sum of 2, with each child at weight 1, makes every row two equal columns.
	 */
	private LinearLayout createButtonLineContainer() {
		LinearLayout buttonsLine = new LinearLayout(getActivity());
		buttonsLine.setWeightSum(2);
		buttonsLine.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 7 dp top margin separates consecutive rows.
		params.topMargin = UiUtils.convertDpToPixel(7, getActivity());
		buttonsLine.setLayoutParams(params);
		return buttonsLine;
	}
	
	/**
	 * Adds the row to the container only when it holds two children and returns a fresh row;
	 * otherwise it returns the same row so it keeps filling.
	 */
	private LinearLayout checkAndManageFullLine(LinearLayout buttonsContainer, LinearLayout lineContainer) {
		if(lineContainer.getChildCount() > 1){
			buttonsContainer.addView(lineContainer);
			lineContainer = createButtonLineContainer();
		}
		return lineContainer;
	}
 
	/**
	 * Each case sets the icon, label and click action. Labels for travel, website and mail come
	 * from section settings, while the phone button shows the number itself.
	 */
	private Button createButton(ButtonType buttonType) {
		Button button = new Button(getActivity());
		switch (buttonType) {
		case TEL:
			initButton(R.drawable.event_tel_icon, button, mMapPoint.getPhoneNumber());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dials getPhoneNumberUrl, not the displayed getPhoneNumber text.
					IntentUtils.dialNumber(getActivity(), mMapPoint.getPhoneNumberUrl());
				}
			});
			break;
		case TRAVEL:
			// The coordinates are captured as strings when the button is built and become the
			// destination of the map link when it is clicked.
			final String latitude = String.valueOf(mMapPoint.getLatitude());
			final String longitude = String.valueOf(mMapPoint.getLongitude());
			initButton(R.drawable.event_trip_icon, button, Settings.getGbsettingsSectionsInfostrip(mSectionId));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String uri = "http://maps.google.com/maps?daddr="+ latitude +","+longitude;
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					startActivity(intent);
				}
			});
			break;
		case WEBSITE:
			initButton(R.drawable.map_webicon, button, Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An internal deep link is tried first. The website falls back to
					// goToCustomOrExternalWeb in three cases: the listener reports failure later,
					// no internal link matches, or an encoding error is thrown.
					try {
						boolean internalLinkMatched = GBLinksManager.instance().launchInternalLinkChecking(getActivity(), 
								new GBLinksManager.DeepLinkListener() {
									@Override
									public void onDeepLinkingFailed(String uri) {
										GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mMapPoint.getWebsite(), mSectionId);
									}
								}, mMapPoint.getWebsite(), mSectionId, false);
						
						if (!internalLinkMatched) {
							GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mMapPoint.getWebsite(), mSectionId);
						}
					} catch (UnsupportedEncodingException e) {
						GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mMapPoint.getWebsite(), mSectionId);
					}
				}
			});
			break;
		case MAIL:
			initButton(R.drawable.map_mailicon, button, Settings.getGbsettingsSectionsSendMail(mSectionId));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.sendMail(getActivity(), "", "", mMapPoint.getEmail());
				}
			});
			break;
		default:
			break;
		}
		
		return button;
	}
	
	/**
	 * Builds the button from section settings: a textured or colored background bitmap for normal
	 * and pressed states, a left icon tinted with the button text color, and fixed text size and
	 * padding.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initButton(int ressource, Button btn, String text) {
		
		Resources res = getResources();
		
		int backgroundColor = Settings.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId);
        String backgroundUrl =Settings.getGbsettingsSectionDetailButtonbackgroundtextureImageurl(mSectionId);
        Bitmap backgroundRessource = DataManager.instance().getBitmapFromResources(R.drawable.event_action_button);
        Bitmap backgroundTexture = DataManager.instance().getSettingsBitmap(backgroundUrl);
        
        /* Create the button shape */
		StateListDrawable sld = new StateListDrawable();
		// Order matters here. A StateListDrawable uses the first state set that matches, and the
		// empty set matches every state, so the pressed state must be added before it or it would
		// never show.
		sld.addState(new int[] {android.R.attr.state_pressed},
				new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(backgroundRessource, backgroundTexture, UiUtils.getDarkenColor(backgroundColor))));
		sld.addState(new int[] {},
				new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(backgroundRessource, backgroundTexture, backgroundColor)));
		// setBackground exists only from API 16; older devices use the deprecated
		// setBackgroundDrawable.
		if (Utils.hasJellyBean_API17()) {
			btn.setBackground(sld);
		} else {
			btn.setBackgroundDrawable(sld);
		}
		// Zero width with weight 1 lets buttons share a row evenly.
		LayoutParams params = new LinearLayout.LayoutParams(0, res.getDimensionPixelSize(R.dimen.map_detail_button_h),1);
		int margin = res.getDimensionPixelOffset(R.dimen.common_padding);
		int buttonPading = res.getDimensionPixelOffset(R.dimen.maps_detail_button_padding);
		params.leftMargin = margin;
		params.rightMargin = margin;
		btn.setLayoutParams(params);
		
		int iconColor = Settings.getGbsettingsSectionDetailButtontextcolor(mSectionId);
		Bitmap coloredIcon = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(ressource), iconColor);
		BitmapDrawable iconDrawable = new BitmapDrawable(res, coloredIcon);
		int iconW = res.getDimensionPixelSize(R.dimen.map_detail_icon_w);
		int iconH = res.getDimensionPixelSize(R.dimen.map_detail_icon_h);
		// setCompoundDrawables uses the drawable's bounds as they are, so they must be set here or
		// the icon would have no size.
		iconDrawable.setBounds(0, 0, iconW, iconH);
		btn.setCompoundDrawables(iconDrawable, null, null, null);
		btn.setCompoundDrawablePadding(margin);
		btn.setPadding(buttonPading, 0, buttonPading, 0);
		btn.setTextSize(12);
		btn.setGravity(Gravity.CENTER_VERTICAL);
		btn.setTextColor(iconColor);
		btn.setText(text);
	}
	
    /**
     * Forwards the scroll to the host activity when it is one of the two handled types, then
     * collapses the header. While t is below imageHeight, the container height becomes imageHeight
     * - t and its top margin becomes t, so it shrinks but stays pinned in view. For example,
     * imageHeight 300 and t 120 give height 180 and top margin 120, and t 300 hides it.
     */
    @Override
    public void onScroll(int l, int t) {
        // The scrollview has scrolled
        // evaluate new position of image
    	    	
    	// Forward the scroll to the parent activity
    	if(getActivity() instanceof MapsDetailClassicActivity) {
    		((MapsDetailClassicActivity)getActivity()).onScroll(l, t);            
    	}
    	
    	if(getActivity() instanceof BookmarkDetailActivity) {
    		((BookmarkDetailActivity)getActivity()).onScroll(l, t); 
    	}
       
        if(hasHeaderImage) {
    		if(t >= imageHeight) {
    			// Already hidden: returning skips a redundant visibility change on every further
    			// scroll past the header.
    			if(mImageContainer.getVisibility() == View.INVISIBLE)
    				return;
    			mImageContainer.setVisibility(View.INVISIBLE);

    		} else {
    			mImageContainer.setVisibility(View.VISIBLE);

    			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageContainer.getLayoutParams();
    			params.height = (int) (imageHeight-t);
            	params.topMargin = t;
            	mImageContainer.setLayoutParams(params);
    		}
    	}
    }
    
    @Override
	public void onResume() {
    	// The map is resumed before the marker is placed. getMap may return null, in which case
    	// only a warning is logged.
    	mMapView.onResume();
    	
		GoogleMap detailMap = mMapView.getMap();
		
		if (detailMap != null) {
			// The my-location layer is off; the listener still stores any location the map reports
			// in userLocation.
			detailMap.setMyLocationEnabled(false);
			detailMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
				
				@Override
				public void onMyLocationChange(Location location) {
					userLocation = location;
				}
			});
			
			//Define POSITION & TITLE & ADRESS
	        float longitude = Float.valueOf(mMapPoint.getLongitude());
	        float latitude = Float.valueOf(mMapPoint.getLatitude());
	        String location = mMapPoint.getTitle();
	        // A null title or address becomes an empty string for the marker's title and snippet.
	        if (location == null) {
	        	location = "";
	        }
	        String adress = mMapPoint.getAddress();
	        if (adress == null) {
	        	adress = "";
	        }
	        LatLng POI = new LatLng(latitude, longitude);
	        
	        //Create the marker
	        Marker marker = detailMap.addMarker(new MarkerOptions().position(POI).title(location).snippet(adress));
	        // Opens the marker's info window right away, showing the title and address.
	        marker.showInfoWindow();
			
			//Center the map
			try {
				// Zoom 14 centred on the point; any exception from the camera move is dropped so
				// resuming continues.
				detailMap.moveCamera( CameraUpdateFactory.newLatLngZoom(POI, 14.0f) );
			} 
			catch (Exception e) { }
		
		} else {
			GBLog.w(TAG, "Map is null");
		}
    	
    	// super.onResume runs last, after the map has been set up.
    	super.onResume();
    }

    private void loadWV() {
    	mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "UTF-8", null);
    }
    
	@SuppressLint("NewApi")
	@Override
    public void onStart() {
    	// The screen width in pixels is the size passed with each photo request.
    	final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
    	mWebView.setWebChromeClient(new CustomWebChromeClient());
    	mWebView.setWebViewClient(new CustomWebViewClient(){
			
			@Override
			public void onPageFinished(WebView view, String url) {
				List<GBItemPhoto> photos = mMapPoint.getImages();
				
				// Iframe overlays are rebuilt each time a page finishes loading.
				handleIframes(mWebView);
				
				if (photos != null && !imagesRequested) {
					for (GBItemPhoto p:photos) {
						if (p != null
							&& Utils.isStringValid(p.getUrl())) 
						{
							// Each photo with a valid URL is requested once per start. Its URL is
							// also removed from mHtmlContent, the string the next loadWV will
							// load.
							mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(p.getUrl()), "");
			    			DataManager.instance().getItemPhoto(p.getId(), p.getUrl(), MapsDetailFragment.this, screenSizePixels.x, 10);
						}
			    	}
					imagesRequested = true;
				}
				
				super.onPageFinished(view, url);
			}
			
	    	@Override
	    	public void onLoadResource(WebView view, String url) {
	    		super.onLoadResource(view, url);
	    		GBLog.d(TAG, " loading resource : " + url);
	    	}
	    	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Null or empty URLs are ignored. The method always returns true, so the WebView
				// never navigates by itself. Each link is tried in turn as an internal deep link,
				// then as a YouTube id, and finally as a generic view intent; exceptions are only
				// logged.
				if(url != null && url.length()>0)
				{
					try 
					{	
						boolean internalLinkMatched = GBLinksManager.instance().launchInternalLinkChecking(getActivity(), MapsDetailFragment.this, url, mSectionId, false);
						if(!internalLinkMatched) {
							String youtubeId = getYoutubeUrl(url);
							if(youtubeId != null)
							{
								startYoutubeStandAlonePlayer(youtubeId, url);
							}else {
								IntentUtils.doActionView(getActivity(), url);
							}
						}
					}
					catch (Exception e)
					{
						GBLog.w(TAG, e.getMessage());
					}
				}
				return true;		
			}
		});
    	// JavaScript must be on for fadeIn, handleIframes and the GalleryPicture bridge.
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture"); 
    	mWebView.getSettings().setLoadWithOverviewMode(true);
    	mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	// Same color formatHtml writes as the page background, so the view and the page match.
    	mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
		// Loaded after the clients and interface are set, so the page-finished callback and the
		// bridge apply to this load.
		loadWV();
        super.onStart();

    }
    
    @Override
	public void onStop() {
    	super.onStop();
    	// Lets the load in the next onStart request the photos again.
    	imagesRequested = false;
    }
    
    /**
     * Builds the page in order: wrap the content in a div, add sizing attributes to img and iframe
     * tags, and drop the header's img tag. It then fills the template placeholders from section
     * settings, inserts the content, and finally strips every photo URL. It sets the header fields
     * as a side effect and expects getImages to be non-null.
     */
    private String formatHtml() {
    	
    	GBLog.i(TAG, "formatHtml ");
    	
    	String contentHtml = "<div class=\"content\">" + mMapPoint.getContent() + "</div>";
		// Only the exact lowercase openings "<img " and "<iframe " followed by one space are
		// matched.
		contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
	
		//Try to find header image
    	if(mMapPoint.getImages().size() > 0 && Utils.isStringValid(mMapPoint.getImages().get(0).getUrl())) 
    	{
    		mHeaderImageUrl = mMapPoint.getImages().get(0).getUrl();
    		mHeaderImageId = mMapPoint.getImages().get(0).getId();
    		// Matches the first img tag whose id attribute equals the header id and removes it, so
    		// the header picture does not appear again in the body.
    		Pattern p = Pattern.compile("<img[^>]*id=\"" + mMapPoint.getImages().get(0).getId() + "\"" +"[^>]*>");
    		Matcher m = p.matcher(contentHtml);
    		if(m.find()) {
    			contentHtml = contentHtml.replace(m.group(0),"");
        		GBLog.d(TAG,"id found = "+mMapPoint.getImages().get(0).getId());
    		}else {
    			GBLog.d(TAG,"src not found");
    		}
    	}else {
    		hasHeaderImage = false;
    	}
        
        //Retrieve Base HTML FILE
    	String mainHtml = DataManager.instance().getStringFromResources(R.raw.map_html);
        
        //Custom CSS
        String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        if (customCss != null) {
            // String.replace acts on every closing style tag, so the custom block follows the
            // template rules and wins over them at equal specificity.
            mainHtml = mainHtml.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }
        
        // The viewport uses device width and locks zoom at scale 1.
        mainHtml = mainHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // Pattern.quote is needed because the square brackets in the placeholders are regex
        // metacharacters.
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), "0px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), "0px");
        int marginTop = 0;
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"),marginTop+"px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), "0px");
        
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft+"px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight+"px");
        float paddingTop = 0;
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), ( paddingTop )+"px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"),mPaddingBottom+"px");
                       
        String titleFontName = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        String titleAlign = ""; 
        // Title, subtitle and text alignment all follow the section's RTL flag.
        if(mIsRtl) {
            titleAlign = "right";
        }else {
            titleAlign = "left";
        }
        String titleCssFont = Utils.fontCss(titleFontName, titleFontSize, titleFontColor, titleAlign);
        String titleFontFaceCss = Utils.fontFaceCss(titleFontName,DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        String subtitleFontName = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitleAlign = "";
        if(mIsRtl) {
            subtitleAlign = "right";
        }else {
            subtitleAlign = "left";
        }
        String subtitleCssFont = Utils.fontCss(subtitleFontName, subtitleFontSize, subtitleFontColor, subtitleAlign);
        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontName,DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        int textFontSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        String textAlign = "";
        if(mIsRtl) {
            textAlign = "right";
        }else {
            textAlign = "left";
        }
        String textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor, textAlign);
        String textFontFaceCss = Utils.fontFaceCss(textFontName,DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        // Three font-face rules, one per line, replace the FONT-FACE placeholder.
        mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
       	mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), textFontSize + "px");

    	//Link Colors
    	int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
    	// A link color of 0 is treated as unset and falls back to the subtitle color.
    	if(linkColor == 0) {
    		linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
    	}
        mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

    	//Background color
    	mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
    	
        //Border color
        int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");
        
        //Separator color
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);
        
        //BlockQuote
        mainHtml = mainHtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        
        //If is RTL
        if(mIsRtl) {
            // Adds dir="rtl" to the main div; this only takes effect if the template contains
            // exactly that body and div sequence.
            mainHtml = mainHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }
                    
        //Put the content into mainHtml replacing CONTENT 			
        mainHtml = mainHtml.replace("[CONTENT]", contentHtml);

    	
        // Removes every photo URL from the whole page, including src attributes, so pictures are
        // not fetched by the WebView; imageRetrieved later supplies the downloaded local file
        // instead.
        List<GBItemPhoto> photos = mMapPoint.getImages();
        if (photos != null) {
	    	for (GBItemPhoto p:photos) {
	    		if (p != null && p.getUrl() != null ) {
	    			mainHtml = mainHtml.replaceAll(Pattern.quote(p.getUrl()),"");
	    		}
	    	}
        }
    
    	return mainHtml;
    	
    }
    
    /**
     * Injected script that first hides any overlay anchors from an earlier pass. It then places,
     * over each iframe, an anchor whose href is the iframe's source, wrapping a transparent
     * absolutely positioned div sized and placed like the iframe. A tap on an iframe therefore
     * follows the anchor and reaches shouldOverrideUrlLoading.
     */
    private void handleIframes(WebView webV) {
    	String javascript = "javascript:var listLaBonnette = document.getElementsByClassName('labonnette');"+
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
		// A javascript: URL runs in the current page without reloading it.
		webV.loadUrl(javascript);	
    }

	@Override
		public void onDeepLinkingFailed(String uri) {
			// Called when a deep link tapped in the WebView cannot be resolved; the uri is opened
			// with a generic view intent.
			IntentUtils.doActionView(getActivity(), uri);
	}
	
	/**
	 * A picture has been successfully retrieved.
	 * 
	 * @param absoluteUrl The GBItem picture local cached url (absolute path)
	 */
	@Override
	public void imageRetrieved(String pictureId, final String absoluteUrl) {
		
		GBLog.i(TAG, "Image retrieved " + absoluteUrl);
		if(mWebView != null) {		

			// Fade picture
			String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", pictureId, "file://" + absoluteUrl, FADE_IN_TIME, -1);
        	GBLog.d(TAG, "Load image in Webview : " + jsCommand);
        	mWebView.loadUrl(jsCommand);

		}
		
		// After one second the iframe overlays are rebuilt, since their positions were measured
		// before the image changed the page layout.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				handleIframes(mWebView);
			}
		},1000);
	}
	
	/* ----------------------------
	 * 		YOUTUBE HANDLING
	 * ----------------------------
	 */
	
	private String urlYoutubeVideoToRecover;
	
	private void startYoutubeStandAlonePlayer(String id, String url) 
	{
		// Nothing is launched for a null or empty id.
		if (id == null || id.length() == 0)
		{
			return;
		}
		// The maps_api_key string resource serves as the developer key for the player intent.
		Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),getActivity().getString(R.string.maps_api_key), id); 
		if (intent != null) {
		    urlYoutubeVideoToRecover = url;
		    // The tapped URL is stored in the arguments under youtubeUrlRecover, so it survives
		    // recreation while the player is open.
		    getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
			// Started from the activity with request code 101, so the result reaches the
			// activity's onActivityResult. The music service is stopped first. When no app
			// resolves the intent, the service-missing dialog is shown with code 102.
			if (canResolveIntent(intent)) {
				Utils.stopMusicService();
				getActivity().startActivityForResult(intent, 101);
			} else {
			    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
			}
		}
	}

	private boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		// True only when at least one activity can handle the intent.
		return resolveInfo != null && !resolveInfo.isEmpty();
	}
	
    /**
     * Returns the value of the query parameter matched by the pattern, up to the next ? or &, or
     * null when it is absent. For example, that parameter set to abc followed by &y=2 yields abc.
     */
    private String getYoutubeUrl(String url) {
    	String youtubeId = null;
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(url);
        if(m.find()){
        	youtubeId = m.group(1);
        }
        return youtubeId;
    }
    
    /**
     * @return The section id
     */
    public String getSectionId() {
        return mSectionId;
    }

	public int getWebViewTop() {
		// Sums the WebView's top within its parent, the parent's top and the scroll view's top;
		// the scroll offset is not included, which getScrollViewScrollY gives. The parent must be
		// a LinearLayout or the cast throws ClassCastException.
		int top = mWebView.getTop();
		return ((LinearLayout)mWebView.getParent()).getTop()+top+scrollView.getTop();		
	}
	
    public int getScrollViewScrollY() {
    	return scrollView.getScrollY();
    }

}
