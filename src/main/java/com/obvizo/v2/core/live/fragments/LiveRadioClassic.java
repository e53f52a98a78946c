/*
 * Fragment that shows one live radio stream: a play/pause control with a spinning progress circle,
 * a loading indicator and an equalizer while on air, and an HTML off-air description with an image
 * while off air. Its style and text values come from Settings when built with a section id, are
 * written into the fragment arguments by saveBundle, and are read back by recoverBundle. refreshUI
 * mirrors the inherited isPlaying and isLoading state onto the controls, and runs after view
 * creation, on resume and on each playback state change. formatOffDescription fills an HTML
 * template, tags each image with an MD5 id and requests the image; imageRetrieved then asks the
 * page's JavaScript to fade the downloaded file in.
 */
package com.obvizo.v2.core.live.fragments;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A Fragment which manages a LiveRadio item
 *
 */
public class LiveRadioClassic extends LiveClassic implements IDataManager.ImageListener {

	private static final String TAG = LiveRadioClassic.class.getSimpleName();

	// UI
	private WebView mLiveDescription;
	private EqualizatorLayout mEqualizatorLayout;
	private View mLivePlayer;
	private ImageView mOffImage;
	private TextView mTitle;
	private SCProgressCircle mProgressCircle;
	protected ProgressBar mLoadingIndicator;
	protected ImageButton mPlayButton;

	// Values saved in the fragment arguments
	private int mMarginLeft;
	private int mMarginTop;
	private int mMarginRight;
	private int mMarginBottom;
	/**
	 * One tint drives the play button, the loading spinner and the progress circle, which uses it
	 * at 15%, 40% and full opacity.
	 */
	private int mPlayerTintColor;
	private int mListBackgroundColor;
	/**
	 * Combined with mListBackgroundColor through UiUtils.addOpacity to give the border container
	 * background.
	 */
	private float mListBackgroundOpacity;
	private int mBorderColor;
	protected int mTitleColor;
	protected int mTitleSize;
	protected String mTitlefont;
	protected String mTitleFontName;
	private String mLiveTitle;
	private String mLiveOffDescription;
	private String mLiveOffBackgroundImage;
	/**
	 * Only stored and restored here. The "isLivePLus" key must stay spelled the same in
	 * recoverBundle and saveBundle.
	 */
	protected boolean mIsLivePlus;

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if (bundle != null) {
			mMarginBottom = bundle.getInt("margin-bottom");
			mMarginTop = bundle.getInt("margin-top");
			mMarginRight = bundle.getInt("margin-right");
			mMarginLeft = bundle.getInt("margin-left");
			mIsLivePlus = bundle.getBoolean("isLivePLus", false);
			//style
			mListBackgroundColor = bundle.getInt("listBackgroundColor", 0);
			mListBackgroundOpacity = bundle.getFloat("listBackgroundOpacity", 1);
			mBorderColor = bundle.getInt("borderColor", 0);
			mTitlefont = bundle.getString("titleFont");
			mTitleSize = bundle.getInt("titleSize", 16);
			mTitleColor = bundle.getInt("titleColor", Color.BLACK);
			mTitleFontName = bundle.getString("titleFontName");
			mLiveTitle = bundle.getString("liveTitle");
			mLiveOffDescription = bundle.getString("liveOffDescription");
			mPlayerTintColor = bundle.getInt("playerTintColor");
			mLiveOffBackgroundImage = bundle.getString("liveOffBackgroundImage");
		}
	}

	@Override
	protected void saveBundle() {
		super.saveBundle();
		Bundle args = createOrGetBundle();
		args.putInt("margin-bottom", mMarginBottom);
		args.putInt("margin-top", mMarginTop);
		args.putInt("margin-left", mMarginLeft);
		args.putInt("margin-right", mMarginRight);
		args.putBoolean("isLivePLus", mIsLivePlus);
		//style
		args.putInt("listBackgroundColor",mListBackgroundColor);
		args.putFloat("listBackgroundOpacity",mListBackgroundOpacity);
		args.putInt("borderColor",mBorderColor);
		args.putString("titleFont",mTitlefont);
		args.putInt("titleSize",mTitleSize);
		args.putInt("titleColor",mTitleColor);
		args.putString("titleFontName",mTitleFontName);
		args.putString("liveTitle",mLiveTitle);
		args.putString("liveOffDescription",mLiveOffDescription);
		args.putInt("playerTintColor",mPlayerTintColor);
		args.putString("liveOffBackgroundImage",mLiveOffBackgroundImage);
		setArguments(args);
	}

	/**
	 * Reads state back through recoverBundle, which does nothing when no arguments are attached.
	 */
	public LiveRadioClassic() {
		recoverBundle(getArguments());
	}

	/**
	 * Reads every style and text value for the section from Settings, then persists them with
	 * saveBundle.
	 */
	public LiveRadioClassic(String pSectionId) {
		super(pSectionId);
		mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(pSectionId,
				true);
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(pSectionId, true);
		mMarginRight = Settings
				.getGbsettingsSectionsMarginRight(pSectionId, true);
		mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(pSectionId,
				true);
		mPlayerTintColor = Settings
				.getGbsettingsSectionsPlayertintcolor(pSectionId);
		// style
		mListBackgroundColor = Settings
				.getGbsettingsSectionsListbackgroundcolor(pSectionId);
		mListBackgroundOpacity = Settings
				.getGbsettingsSectionsListbackgroundopacity(pSectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(pSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(pSectionId);
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(pSectionId);
		mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(pSectionId);
		mTitleFontName = Settings
				.getGbsettingsSectionsTitlefontFonttype(pSectionId);
		mLiveTitle = Settings.getGbsettingsSectionsLivetitle(pSectionId);
		mLiveOffDescription = Settings
				.getGbsettingsSectionsLiveoffdescription(pSectionId);
		mLiveOffBackgroundImage = Settings
				.getGbsettingsSectionsLiveoffBackgroundimageImageurl(pSectionId);
		// The top margin is stored already offset by the navbar height. recoverBundle does not add
		// it again, so a restored fragment keeps the same margin.
		mMarginTop += GBApplication
				.getAppContext()
				.getResources()
				.getDimensionPixelOffset(R.dimen.navbar_height);
		saveBundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent builds the root view. This layout is then inflated into the content view,
		// padded down by the inherited navbar height.
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		getContentView().setPadding(0, mNavbarHeight, 0, 0);
		inflater.inflate(R.layout.live_radio_classic_fragment, getContentView());
		mAdView = (ViewGroup) rootView.findViewById(R.id.ad_view_top);
		final RelativeLayout borderContainer = (RelativeLayout) rootView
				.findViewById(R.id.border_container);
		borderContainer.setBackgroundColor(UiUtils.addOpacity(
				mListBackgroundColor, mListBackgroundOpacity));
			
		// Reset the underNavBar background
		mUnderNavbar.setImageDrawable(null);

		// Borders
		rootView.findViewById(R.id.cell_border_top).setBackgroundColor(
				mBorderColor);
		// All four border strips use the same color.
		rootView.findViewById(R.id.cell_border_left).setBackgroundColor(
				mBorderColor);
		rootView.findViewById(R.id.cell_border_right).setBackgroundColor(
				mBorderColor);
		rootView.findViewById(R.id.cell_border_bottom).setBackgroundColor(
				mBorderColor);

		// Labels
		mTitle = (TextView) rootView.findViewById(R.id.live_title);
		mTitle.setTextColor(mTitleColor);
		mTitle.setTextSize(mTitleSize);
		// The typeface is looked up by the font URL, while the WebView CSS uses mTitleFontName.
		mTitle.setTypeface(DataManager.instance().getTypeface(mTitlefont));
		mTitle.setText(mLiveTitle);

		mOffImage = (ImageView) rootView.findViewById(R.id.live_off_image);
		Drawable liveOffImageDrawable = DataManager.instance()
				.getSettingsDrawable(mLiveOffBackgroundImage);
		mOffImage.setImageDrawable(liveOffImageDrawable);
		// The play button

		mPlayButton = (ImageButton) rootView
				.findViewById(R.id.live_player_play_button);
		mPlayButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

		mProgressCircle = (SCProgressCircle) rootView
				.findViewById(R.id.live_progress_circle);

		mLoadingIndicator = (ProgressBar) rootView
				.findViewById(R.id.live_player_loading_indicator);
		// mutate() gives this spinner its own drawable state, so the color filter does not tint
		// other users of the same drawable resource.
		mLoadingIndicator
				.getIndeterminateDrawable()
				.mutate()
				.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
		mLiveDescription = (WebView) rootView
				.findViewById(R.id.live_off_description);
		mLiveDescription.setWebChromeClient(new CustomWebChromeClient());
		mLiveDescription.getSettings().setJavaScriptEnabled(true);
		mLiveDescription.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
		mProgressCircle.initUI(UiUtils.addOpacity(mPlayerTintColor, 0.15f),
				UiUtils.addOpacity(mPlayerTintColor, 0.4f), mPlayerTintColor,
				getResources().getDimensionPixelSize(
						R.dimen.live_progress_width));
		mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mLivePlayer = rootView.findViewById(R.id.live_player);

		// Toggles between play and pause using the inherited player. The visual state changes
		// later, through updatePlaybackState and refreshUI.
		mPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPlaying()) {
				    play(getCurrentItemInfo());
				} else {
					pause();
				}
			}
		});
		
		// The HTML is loaded with no base URL. Images are swapped in later from local files by
		// imageRetrieved.
		mLiveDescription.loadDataWithBaseURL(null, formatOffDescription(),
				"text/html", "UTF-8", null);
		mEqualizatorLayout = (EqualizatorLayout) rootView
				.findViewById(R.id.equalizator_layout);
		mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(
				Settings.getGbsettingsSectionsEqualizerColor(mSectionId),
				Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId)));

		// INVISIBLE keeps the equalizer's layout space. refreshUI and onStop check the same
		// setting before starting or stopping it.
		if (!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
			mEqualizatorLayout.setVisibility(View.INVISIBLE);
		}
		// forcing display density to 1 if it is zero
		float logicalDensity = getResources().getDisplayMetrics().density;
		// A zero density would make the dip height below a division by zero.
		if (logicalDensity == 0) {
			logicalDensity = 1;
		}
		Point pointDimensions = UiUtils.getScreenDimensions(getActivity());
		// all dimensions in dips
		int height = (int) (pointDimensions.y / logicalDensity);
		if (height < 530) {
			int normalSize = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
			RelativeLayout.LayoutParams buttonLayout = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
			buttonLayout.height = normalSize;
			buttonLayout.width = normalSize;
			mProgressCircle.setLayoutParams(buttonLayout);
		}
		// autoplay
		if (Settings.getGbsettingsSectionsAutoplay(mSectionId)
				&& !isPlaying()) {
			play(getCurrentItemInfo());
		}
		// Syncs the controls with a state that may already be playing or loading.
		refreshUI();
		return rootView;
	}

	@Override
	protected void refreshUI() {
		if (isPlaying()) {
			if (!mProgressCircle.isSpinning())
				mProgressCircle.spin();
			mPlayButton.setSelected(true);
			mPlayButton.setEnabled(true);
			mLoadingIndicator.setVisibility(View.INVISIBLE);
			if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId))
				mEqualizatorLayout.start();

		} else {
			mProgressCircle.stopSpinning();
			mPlayButton.setSelected(false);
			if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId))
				mEqualizatorLayout.stop();
			if (isLoading()) {
				GBLog.d(TAG, "Is loading");
				mPlayButton.setEnabled(false);
				mLoadingIndicator.setVisibility(View.VISIBLE);
			} else {
				GBLog.d(TAG, "Not loading");
				mPlayButton.setEnabled(true);
				mLoadingIndicator.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Builds the off-air page. When the inherited mLiveOffDescriptionEnabled is false, the text is
	 * HTML-escaped so it shows as plain text. A null description yields an empty string, so the
	 * WebView gets an empty page.
	 */
	private String formatOffDescription(){
		String text = mLiveOffDescription;
		String formattedContent;
		if (!mLiveOffDescriptionEnabled){
			text = StringEscapeUtils.escapeHtml4(text);
		}

		if (text == null) {
			formattedContent = "";
		} else {
			String template = DataManager.instance().getStringFromResources(
					R.raw.live_html);

			// The viewport pins the page to device width and turns off zoom.
			template = template.replace("[VIEWPORT]",
					String.format(
							"width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
							"device-width"));

			// Title font
			String fontCss = Utils.fontCss(mTitleFontName, mTitleSize,
					mTitleColor);
			String fontFaceCss = Utils.fontFaceCss(mTitleFontName, 
					DataManager.instance().getItemsAbsoluteUrl(
							mTitlefont));

			template = template.replace("[FONT-FACE]",
					String.format("%s\n", fontFaceCss));

			// Every [TITLEFONT] occurrence is replaced, unlike the single-pass replace calls
			// above, which also replace all occurrences but take the text literally.
			template = template.replaceAll(Pattern.quote("[TITLEFONT]"), fontCss);
			
			// Group 2 is the src value, matched lazily up to the next quote. DOTALL lets a tag
			// span lines. For example, <img class="a" src="p.png" becomes <img class="a" src="H"
			// id="H", where H is the MD5 of "p.png".
			Pattern p = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.MULTILINE | Pattern.DOTALL);
			// The matcher walks the original text while text is rewritten. Each replaceFirst acts
			// on the first literal occurrence still present.
			Matcher m = p.matcher(text);
			while (m.find()) {
				String wholeImage = m.group(0);
				String imageUrl = m.group(2);
				String imageUrlMD5 = CryptoHelper.toMD5(imageUrl);
				// Starts the image download keyed by the MD5. This fragment is the listener, so
				// completion arrives in imageRetrieved with the same id.
				DataManager.instance().getItemPhoto(imageUrlMD5, imageUrl, this, -1, -1);
				// the tag and url are literal text, not regular expressions
				text = text.replaceFirst(Pattern.quote(wholeImage), Matcher.quoteReplacement(wholeImage + " id=\"" + imageUrlMD5 + "\"")).replaceFirst(Pattern.quote(imageUrl), imageUrlMD5);
			}
			
			formattedContent = template.replace("[CONTENT]", text);
		}
		return formattedContent;
	}

	@Override
	public void imageRetrieved(String photoId, String absoluteUrl) {
		GBLog.i(TAG, "Image retrieved " + absoluteUrl);
		if (mLiveDescription != null) {
		String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", photoId, "file://" + absoluteUrl, FADE_IN_TIME, -1);
		GBLog.d(TAG, "Load image in Webview : "+jsCommand);
		mLiveDescription.loadUrl(jsCommand);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUI();
	}

	
	@Override
	public void onStop() {
		mProgressCircle.stopSpinning();
		if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId))
			mEqualizatorLayout.stop();
		super.onStop();
	}

	@Override
	protected void manageIsLiveUI(boolean isLive) {
		if (isLive) {
			mLivePlayer.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.VISIBLE);
			mLiveDescription.setVisibility(View.INVISIBLE);
			mOffImage.setVisibility(View.INVISIBLE);
		} else {
			mLivePlayer.setVisibility(View.INVISIBLE);
			mTitle.setVisibility(View.INVISIBLE);
			mLiveDescription.setVisibility(View.VISIBLE);
			mOffImage.setVisibility(View.VISIBLE);
			if (isPlaying()) {
				pause();
			}
		}
	}

	@Override
	protected void updatePlaybackState(PlaybackStateCompat playbackState) {
		refreshUI();
	}
}
