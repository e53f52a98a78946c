/*
 * Shows a live video section in one of two states: while live, a titled, bordered panel whose play
 * button opens a separate video player activity on the section's stream URL; while off, an HTML
 * description in a WebView over a background image. The section constructor reads every setting
 * once and saveBundle copies them into the fragment arguments, and the no-argument constructor
 * reads them back through recoverBundle. onCreateView applies the stored values to the views, and
 * manageIsLiveUI switches between the two states. Images found in the description are downloaded
 * in the background and pushed into the page through imageRetrieved.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.roots.activities.TabBarRootActivity;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Implements ImageListener so that the images requested in formatOffDescription come back through
 * imageRetrieved.
 */
public class LiveVideoClassic extends LiveClassic implements IDataManager.ImageListener {

	private static final String TAG = LiveVideoClassic.class.getSimpleName();

	// Section
	private int mMarginLeft = 0;
	/**
	 * Once the section constructor has run, this holds the configured top margin plus the navbar
	 * height.
	 */
	private int mMarginTop = 0;
	private int mMarginRight = 0;
	private int mMarginBottom = 0;
	protected boolean mIsLivePlus = false;
	/**
	 * Set only by launchPlayer, and only when the close-on-finish setting is on; onStart then
	 * finishes the activity when the user comes back from the player.
	 */
	private boolean mWasPlaying = false;

	// UI
	private int mPlayerTintColor;

	private int mListBackgroundColor;
	/**
	 * Applied to mListBackgroundColor through UiUtils.addOpacity; recoverBundle falls back to 1
	 * when the key is absent.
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

	// UI
	private RelativeLayout borderContainer;
	private SCProgressCircle mProgressCircle;
	private TextView mTitle;

	private View mLivePlayer;
	private ImageView mOffImage;
	protected ImageButton playButton;
	private WebView mLiveDescription;

	/**
	 * Reads all settings for the section, then calls saveBundle so the same values are in the
	 * arguments when the framework later rebuilds the fragment through the no-argument
	 * constructor.
	 */
	public LiveVideoClassic(String sectionId) {
		super(sectionId);

		//Sections
		mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
		mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
		mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

		// UI
		mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(sectionId);

		// LiveClassic UI
		mListBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		mListBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(sectionId);
		mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(sectionId);

		mLiveTitle = Settings.getGbsettingsSectionsLivetitle(sectionId);
		mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(sectionId);
		mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(sectionId);

		// The navbar offset is added before saving, so the restored value already includes it and
		// it is not added twice.
		mMarginTop += GBApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.navbar_height);

		saveBundle();
	}

	public LiveVideoClassic() {
		recoverBundle(getArguments());
	}

	@Override
	protected void recoverBundle(Bundle b) {
		super.recoverBundle(b);
		// With a null bundle, every field keeps its Java default (0, false or null).
		if (b != null) {
			// Margins and playerTintColor are read without explicit defaults, so a missing key
			// gives 0.
			mMarginBottom = b.getInt("margin-bottom");
			mMarginTop = b.getInt("margin-top");
			mMarginRight = b.getInt("margin-right");
			mMarginLeft = b.getInt("margin-left");

			// The key spelling must stay identical to the one used in saveBundle.
			mIsLivePlus = b.getBoolean("isLivePLus", false);

			// Fallbacks when a key is missing: transparent background and border, opacity 1, title
			// size 16, black title text.
			mListBackgroundColor = b.getInt("listBackgroundColor", Color.TRANSPARENT);
			mListBackgroundOpacity = b.getFloat("listBackgroundOpacity", 1);
			mBorderColor = b.getInt("borderColor", Color.TRANSPARENT);
			mTitlefont = b.getString("titleFont");
			mTitleSize = b.getInt("titleSize", 16);
			mTitleColor = b.getInt("titleColor", Color.BLACK);
			mTitleFontName = b.getString("titleFontName");

			mLiveTitle = b.getString("liveTitle");
			mLiveOffDescription = b.getString("liveOffDescription");
			mPlayerTintColor = b.getInt("playerTintColor");
			mLiveOffBackgroundImage = b.getString("liveOffBackgroundImage");
		}
	}

	@Override
	protected void saveBundle() {
		super.saveBundle();
		// The keys written below must match those read in recoverBundle one for one.
		Bundle b = createOrGetBundle();
		b.putInt("margin-bottom", mMarginBottom);
		b.putInt("margin-top", mMarginTop);
		b.putInt("margin-left", mMarginLeft);
		b.putInt("margin-right", mMarginRight);

		b.putBoolean("isLivePLus", mIsLivePlus);

		b.putInt("listBackgroundColor", mListBackgroundColor);
		b.putFloat("listBackgroundOpacity", mListBackgroundOpacity);
		b.putInt("borderColor", mBorderColor);
		b.putString("titleFont", mTitlefont);
		b.putInt("titleSize", mTitleSize);
		b.putInt("titleColor", mTitleColor);
		b.putString("titleFontName", mTitleFontName);

		b.putString("liveTitle", mLiveTitle);
		b.putString("liveOffDescription", mLiveOffDescription);
		b.putInt("playerTintColor", mPlayerTintColor);
		b.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);

		setArguments(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated into the content view that the parent's onCreateView created.
		inflater.inflate(R.layout.live_video_classic_fragment, getContentView());

		mAdView = (ViewGroup) v.findViewById(R.id.ad_view_top);
		borderContainer = (RelativeLayout) v.findViewById(R.id.border_container);

		borderContainer.setBackgroundColor(UiUtils.addOpacity(mListBackgroundColor, mListBackgroundOpacity));
		mUnderNavbar.setImageDrawable(null);
		v.findViewById(R.id.cell_border_top).setBackgroundColor(mBorderColor);
		v.findViewById(R.id.cell_border_left).setBackgroundColor(mBorderColor);
		v.findViewById(R.id.cell_border_right).setBackgroundColor(mBorderColor);
		v.findViewById(R.id.cell_border_bottom).setBackgroundColor(mBorderColor);

		mTitle = (TextView) v.findViewById(R.id.live_title);
		mTitle.setTextColor(mTitleColor);
		mTitle.setTextSize(mTitleSize);
		mTitle.setTypeface(DataManager.instance().getTypeface(mTitlefont));
		mTitle.setText(mLiveTitle);

		mOffImage = (ImageView) v.findViewById(R.id.live_off_image);
		mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

		playButton = (ImageButton) v.findViewById(R.id.live_player_play_button);
		// MULTIPLY tints the button image with the player colour, so white areas take the tint and
		// dark areas stay dark.
		playButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

		mProgressCircle = (SCProgressCircle) v.findViewById(R.id.live_progress_circle);
		mLiveDescription = (WebView) v.findViewById(R.id.live_off_description);
		mLiveDescription.setWebChromeClient(new CustomWebChromeClient());
		// JavaScript must be on for the javascript:fadeIn calls made in imageRetrieved.
		mLiveDescription.getSettings().setJavaScriptEnabled(true);
		mLiveDescription.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
		// The circle is drawn with the tint at 15% and 40% opacity and at full strength.
		mProgressCircle.initUI(UiUtils.addOpacity(mPlayerTintColor, 0.15f), UiUtils.addOpacity(mPlayerTintColor, 0.4f), mPlayerTintColor, getResources().getDimensionPixelSize(
		        R.dimen.live_progress_width));

		mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mLivePlayer = v.findViewById(R.id.live_player);

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launchPlayer();
			}
		});
		// The description is loaded as an HTML string with no base URL; images arrive later
		// through imageRetrieved.
		mLiveDescription.loadDataWithBaseURL(null, formatOffDescription(), "text/html", "UTF-8", null);
		
		// Calculation of the resize of the progress circle if required
		float density = getResources().getDisplayMetrics().density;
		// Guards the division below against a zero density.
		if (density == 0) {
			density = 1;
		}
		Point p = UiUtils.getScreenDimensions(getActivity());
		// Screen height in dp. For example, 1440 px at density 3 gives 480, which is under 530, so
		// the circle shrinks; 1600 px gives 533, so it keeps its layout size.
		int deviceSize = (int) (p.y / density);
		int maxThreshold = 530;
		if (deviceSize < maxThreshold) {
			final int maxsize = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
			params.height = maxsize;
			params.width = maxsize;
			mProgressCircle.setLayoutParams(params);
		}

		// In tab bar mode, center the player horizontally near the top instead of in the middle
		if (getActivity() instanceof TabBarRootActivity) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLivePlayer.getLayoutParams();
			// Passing 0 removes the CENTER_IN_PARENT rule so that CENTER_HORIZONTAL and the top
			// margin take effect; at density 2 the margin is 40 px.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params.topMargin = (int) (20 * density);
		}

		refreshUI();
		// Launch directly the player
		if (Settings.getGbsettingsSectionsAutoplay(mSectionId)) {
			launchPlayer();
		}
		return v;
	}

	private void launchPlayer() {

		if (Settings.getGbsettingsSectionsClosesectionsnsinishingstreaming(mSectionId)) {
			mWasPlaying = true;
		}

		// Music playback is stopped first so that it does not play over the stream.
		Utils.stopMusicService();

		Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
		i.putExtra("player_url", Settings.getGbsettingsSectionsStreamurlandroid(mSectionId));
		startActivity(i);
	}

	@Override
	protected void refreshUI() {
	}

	/**
	 * Builds the full HTML page: the description is HTML-escaped unless mLiveOffDescriptionEnabled
	 * is set, and it is then placed into the live_html template. A null description stays null
	 * through escapeHtml4 and yields an empty page string.
	 */
	private String formatOffDescription() {
		String s = mLiveOffDescription;
		if (!mLiveOffDescriptionEnabled) {
			s = StringEscapeUtils.escapeHtml4(s);
		}
		if (s == null)
			s = "";
		else {
			String base = DataManager.instance().getStringFromResources(R.raw.live_html);

			// Yields "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1,
			// minimum-scale=1".
			String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
			base = base.replace("[VIEWPORT]", viewport);

			String fontCss = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);
			String fontFaceCss = Utils.fontFaceCss(mTitleFontName, DataManager.instance().getItemsAbsoluteUrl(mTitlefont));
			base = base.replace("[FONT-FACE]", String.format("%s\n",fontFaceCss));

			// The placeholder is quoted, so its brackets are matched literally rather than as a
			// character class.
			base = base.replaceAll(Pattern.quote("[TITLEFONT]"), fontCss);

			// Group 1 is the tag up to src=", group 2 the URL and group 3 the closing quote; the
			// lazy quantifiers stop at the first quote, and DOTALL lets a tag span several lines.
			Pattern pattern = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.DOTALL | Pattern.MULTILINE);
			Matcher matcher = pattern.matcher(s);
			while (matcher.find()) {
				String fullImgTag = matcher.group(0);
				String imgUrl = matcher.group(2);
				// The MD5 of the URL serves as both the download file name and the element id, so
				// imageRetrieved can find the tag from the file name alone.
				String imgName = CryptoHelper.toMD5(imgUrl);
				DataManager.instance().getItemPhoto(imgName, imgUrl, this, -1, -1);
				// Tag and URL are matched literally, not as regular expressions
				s = s.replaceFirst(Pattern.quote(fullImgTag), Matcher.quoteReplacement(fullImgTag + " id=\"" + imgName + "\""))
				        .replaceFirst(Pattern.quote(imgUrl), Matcher.quoteReplacement(imgName));
			}
			// The content goes in last, so placeholder text inside the description is not
			// replaced.
			base = base.replace("[CONTENT]", s);
			s = base;
			GBLog.bigString(TAG, new StringBuilder(s));
		}
		return s;
	}

	@Override
	public void imageRetrieved(String fileName, String filePath) {
		GBLog.i(TAG, "Image retrieved " + filePath);
		// The callback can arrive before onCreateView has set the WebView.
		if (mLiveDescription != null) {
			final String textUrl = "javascript:fadeIn('%s', '%s', %d, %d);";
			final String fadeUrl = "file://" + filePath;
			// Locale.US keeps the %d numbers in ASCII digits for JavaScript.
			String urlLoad = String.format(Locale.US, textUrl, fileName, fadeUrl, FADE_IN_TIME, -1);
			// Load the img in the webview
			GBLog.d(TAG, "Load image in Webview : " + urlLoad);
			mLiveDescription.loadUrl(urlLoad);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// After the player activity returns, the section closes itself if a stream was launched
		// from here.
		if (Settings.getGbsettingsSectionsClosesectionsnsinishingstreaming(mSectionId)) {
			// If we were playing, close the section
			if (mWasPlaying && getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onResume() {
		refreshUI();
		super.onResume();
	}

	@Override
	protected void manageIsLiveUI(boolean isLive) {
		// When live, the description and off image become INVISIBLE, not GONE, and the border
		// padding exposes the four border views around the player.
		if (isLive) {
			mLivePlayer.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.VISIBLE);

			mLiveDescription.setVisibility(View.INVISIBLE);
			mOffImage.setVisibility(View.INVISIBLE);
			// Both states keep the content below the navbar through top padding.
			this.getContentView().setPadding(0, GBApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
			final int padding = GBApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.common_cell_border_width);
			borderContainer.setPadding(padding, padding, padding, padding);
		} else {
			// When off, the player and title are removed from layout, the border padding is
			// cleared, and any playback in progress is paused.
			mLivePlayer.setVisibility(View.GONE);
			mTitle.setVisibility(View.GONE);

			mLiveDescription.setVisibility(View.VISIBLE);
			mOffImage.setVisibility(View.VISIBLE);
			this.getContentView().setPadding(0, GBApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
			borderContainer.setPadding(0, 0, 0, 0);

			if (isPlaying()) {
				pause();
			}
		}
	}

	@Override
    protected void updatePlaybackState(PlaybackStateCompat state) {

	}

}
