/*
 * Shows one tweet inside the detail pager. The section id and the tweet travel in the arguments
 * bundle. onCreate restores them and builds the page HTML once, from a raw template filled with
 * the section's fonts, colors and alignment and with the tweet text escaped and turned into links.
 * onCreateView sets padding, the bubble background, the icons, the reply and retweet buttons that
 * open Twitter URLs, and the date styling. onStart attaches the web clients, loads the prepared
 * HTML and sets the date text, so it relies on onCreate and onCreateView having run first. Links
 * clicked in the page go through the internal deep-link check first and otherwise open externally;
 * onDeepLinkingFailed opens them externally as well.
 */
package com.obvizo.v2.core.twitter.detail.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBTwitter;

import java.util.regex.Pattern;

/**
 *
 * This class is used as a fragment for each tweet in the detail page.
 */
public class TweetDetailFragment extends Fragment implements GBLinksManager.DeepLinkListener {

	static final String TAG = TweetDetailFragment.class.getSimpleName();

	private String mSectionId;
	private GBTwitter mTweet;
	/**
	 * Set in onCreate from the section settings. It is read by formatHtml and by onCreateView to
	 * right-align the text.
	 */
	private boolean	mIsRtl			= false;

	private WebView	mWebView;
	private TextView date;

	private String htmlContent;

	/**
	 * onCreate reads the fields again from getArguments, so the displayed tweet always comes from
	 * the arguments bundle, whichever constructor created the fragment.
	 */
	public TweetDetailFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * The values are kept in the arguments bundle rather than only in fields. The bundle set with
	 * setArguments is what onCreate reads back.
	 */
	public TweetDetailFragment(String sectionId, GBTwitter items) {
		final Bundle args = new Bundle();
		args.putString("section_id", sectionId);
		args.putParcelable("tweet", items);
		setArguments(args);
	}


	/**
	 * Recover data from Bundle args.
	 *
	 * @param b
	 */
	private void recoverBundle(Bundle b) {
		// A null bundle leaves both fields as they were.
		if(b != null) {
			mSectionId = b.getString("section_id");
			mTweet = b.getParcelable("tweet");
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before anything reads mSectionId or mTweet, including the RTL lookup and
		// formatHtml below.
		recoverBundle(getArguments());

		// Read before formatHtml, because it decides whether both CSS rules get right alignment.
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		// Getting html content for later webview display.
		htmlContent = formatHtml();
		GBLog.bigString(TAG, new StringBuilder(htmlContent));
	}


	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.tweet_detail_classic_fragment, container, false);

		/*
		 * Padding
		 */
		final int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		final int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		final int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		final int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		// The section's four margin settings are applied as padding on the fragment's root view.
		v.setPadding(left, top, right, bottom);

		/*
		 * Main container
		 */
		ViewGroup mainContainer = (ViewGroup) v.findViewById(R.id.tweet_main_container);
		Bitmap patch = DataManager.instance().getBitmapFromResources(R.drawable.block_arrow2);
		// API 16 and later use setBackground, older versions setBackgroundDrawable. Both get the
		// same nine-patch made from block_arrow2, tinted with the section's list background color
		// and opacity.
		if(Utils.hasJellyBean_API16()) {
			mainContainer.setBackground(UiUtils.getNinePatchColored(patch, UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))));
		} else {
			mainContainer.setBackgroundDrawable(UiUtils.getNinePatchColored(patch, UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))));
		}

		/*
		 * WebView
		 */
		mWebView = (WebView) v.findViewById(R.id.tweet_webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setBackgroundColor(0x01000000);

		/*
		 * Quote left
		 */
		ImageView quoteIcon1 = (ImageView)v.findViewById(R.id.tweet_detail_quote1_icon);
		Bitmap bmpIcon1 = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon1ImageImageUrl(mSectionId));
		Bitmap quoteIcon1Texture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon1NormaltextureImageurl(mSectionId));
		int quoteIcon1Color = Settings.getGbsettingsSectionsQuoteicon1Normalcolor(mSectionId);
		// Each icon here combines three settings: an image URL, an optional texture and a normal
		// color, merged by createTexturedOrColoredBitmap. The same pattern is repeated for the
		// second quote, the Twitter icon, reply and retweet.
		quoteIcon1.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(bmpIcon1, quoteIcon1Texture, quoteIcon1Color));

		/*
		 * Quote right
		 */
		ImageView quoteIcon2 = (ImageView)v.findViewById(R.id.tweet_detail_quote2_icon);
		Bitmap bmpIcon2 = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon2ImageImageUrl(mSectionId));
		Bitmap quoteIcon2Texture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon2NormaltextureImageurl(mSectionId));
		int quoteIcon2Color = Settings.getGbsettingsSectionsQuoteicon2Normalcolor(mSectionId);
		quoteIcon2.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(bmpIcon2, quoteIcon2Texture, quoteIcon2Color));

		/*
		 * Twitter icon
		 */
		ImageView twitterIcon = (ImageView)v.findViewById(R.id.tweet_detail_twitter_icon);
		Bitmap bmpTweetIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(mSectionId));
		Bitmap tweetIconTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonNormaltextureImageurl(mSectionId));
		int tweetIconColor = Settings.getGbsettingsSectionsTwittericonNormalcolor(mSectionId);
		twitterIcon.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(bmpTweetIcon, tweetIconTexture, tweetIconColor));


		/*
		 * Reply button
		 */
		ImageButton replyButton = (ImageButton)v.findViewById(R.id.tweet_detail_reply_button);
		Bitmap bmpReplyIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsReplyiconImageImageUrl(mSectionId));
		Bitmap replyTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsReplyiconNormaltextureImageurl(mSectionId));
		int replyColor = Settings.getGbsettingsSectionsReplyiconNormalcolor(mSectionId);
		replyButton.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(bmpReplyIcon, replyTexture, replyColor));

		replyButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The reply URL is built from the tweet's unformatted id and opened through a view
				// action.
				IntentUtils.doActionView(v.getContext(), TwitterSharer.getReplyUrlForActionView(mTweet.getUnformattedId()));
			}
		});

		/*
		 * Retweet button
		 */
		ImageButton retweetButton = (ImageButton)v.findViewById(R.id.tweet_detail_retweet_button);
		Bitmap bmpRetweetIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticon2ImageImageUrl(mSectionId));
		Bitmap retweetTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticon2NormaltextureImageurl(mSectionId));
		int retweetColor = Settings.getGbsettingsSectionsRetweeticon2Normalcolor(mSectionId);
		retweetButton.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(bmpRetweetIcon, retweetTexture, retweetColor));

		retweetButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				IntentUtils.doActionView(v.getContext(), TwitterSharer.getRetweetUrlForActionView(mTweet.getUnformattedId()));
			}
		});

		/*
		 * Creation date
		 */
		date = (TextView)v.findViewById(R.id.tweet_date);
		// The date only gets its font, color and alignment here. Its text is set in onStart.
		Typeface dateFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
		int dateFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);

		date.setTypeface(dateFont);
		date.setTextColor(dateFontColor);

		if(mIsRtl) {
			date.setGravity(Gravity.RIGHT);
		}


		return v;
	}


	@Override
	public void onStart() {

		/*
		 * WebView configuration
		 */
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		// Only shouldOverrideUrlLoading changes behavior. onPageFinished just calls the
		// superclass.
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// If the internal link check returns false, the URL is opened externally.
					// Exceptions are logged and ignored, and the method always returns true, so
					// the WebView itself never navigates away from the tweet.
					if(GBLinksManager.instance().launchInternalLinkChecking(getActivity(), TweetDetailFragment.this, url, mSectionId, false) == false)
						IntentUtils.doActionView(getActivity(), url);
				} catch (final Exception e) {
					GBLog.w(TAG, e.getMessage());
				}
				return true;
			}
		});

		// The base URL is null and the HTML prepared in onCreate is loaded as UTF-8 text/html.
		// This happens on every onStart.
		mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// The relative time text is recomputed on each start, so it updates when the page becomes
		// visible again.
		date.setText(mTweet.getAgoString());

		super.onStart();
	}



	private String formatHtml() {
		// Getting raw HTML page from resources.
		String mainHtml = DataManager.instance().getStringFromResources(R.raw.tweet_html);

		//Set the width
		mainHtml = mainHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

		// [FONT-FACE]
		final String textFontName = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		final String textFontUrl = Settings.getGbsettingsSectionsTitlefontUrl(mSectionId);
		final int textFontColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		// Font sizes are scaled by 1.5 and then truncated. For example, a setting of 15 gives
		// 22.5, which becomes 22 px in the CSS.
		final int textFontSize = (int) (Settings.getGbsettingsSectionsTitlefontSize(mSectionId) * 1.5F);
		String textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor);
		String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(textFontUrl));

		// Link formatting to fill in [LINKFONT] && [LINKCOLOR]
		final int linkColor = Settings.getGbsettingsSectionsLinkfontColor(mSectionId);
		final String linkFontName = Settings.getGbsettingsSectionsLinkfontFonttype(mSectionId);
		final String linkFontUrl = Settings.getGbsettingsSectionsLinkfontUrl(mSectionId);
		final int linkFontColor = Settings.getGbsettingsSectionsLinkfontColor(mSectionId);
		final int linkFontSize = (int) (Settings.getGbsettingsSectionsLinkfontSize(mSectionId) * 1.5F);
		String linkCssFont = Utils.fontCss(linkFontName, linkFontSize, linkFontColor);
		String linkFontFaceCss = Utils.fontFaceCss(linkFontName, DataManager.instance().getItemsAbsoluteUrl(linkFontUrl));


		// Set RTL
		if(mIsRtl) {
			linkCssFont = Utils.fontCss(linkFontName, linkFontSize, linkFontColor, "right"); //$NON-NLS-1$
			textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor, "right"); //$NON-NLS-1$
		}

		// <style> replace
		mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n%s", textFontFaceCss, linkFontFaceCss)); //$NON-NLS-1$ //$NON-NLS-2$

		// [TEXTFONT] & [LINKFONT]
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont); //$NON-NLS-1$
		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKFONT]"), linkCssFont); //$NON-NLS-1$

		// [LINKCOLOR]
		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor)); //$NON-NLS-1$


		// Content construction with regex.
		String contentHtml = escapeMarkupChars(mTweet.getContent());

		final String urlPattern = "([-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/?[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?)";
		contentHtml  = contentHtml.replaceAll(urlPattern, "<a href=\"$1\">$1</a>");

		final String twitterTagPattern = "#([a-zA-Z0-9_-]+)(?![^<]*</a>)";
		// A hashtag becomes a search link, with the hash sent as %23. For example, "#news" links
		// to the search for %23news and displays "#news".
		contentHtml = contentHtml.replaceAll(twitterTagPattern, "<a href=\"https://twitter.com/#!/search/%23$1\">#$1</a>");

		final String atPattern = "@([a-zA-Z0-9_]+)(?![^<]*</a>)";
		// A mention becomes a profile link. For example, "@bob" becomes an anchor to
		// twitter.com/#!/bob that shows "@bob".
		contentHtml = contentHtml.replaceAll(atPattern, "<a href=\"https://twitter.com/#!/$1\">@$1</a>");

		// Replacing.
		mainHtml = mainHtml.replace("[CONTENT]", contentHtml); //$NON-NLS-1$

		return mainHtml;
	}

	/**
	 * Encodes the characters that would open a tag or close an attribute value,
	 * so that the tweet text is displayed as text. Existing entities are kept.
	 */
	private static String escapeMarkupChars(String text) {
		// A null text is returned as null without any escaping.
		if (text == null) {
			return null;
		}
		// For example, a<"b"> becomes a&lt;&quot;b&quot;&gt;.
		return text.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	@Override
	public void onDeepLinkingFailed(String url) {
		// Called when the deep-link manager cannot handle a URL. The URL then opens through a view
		// action, the same as the fallback in shouldOverrideUrlLoading.
		IntentUtils.doActionView(getActivity(), url);
	}
}
