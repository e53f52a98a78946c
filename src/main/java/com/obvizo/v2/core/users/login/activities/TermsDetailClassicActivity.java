/*
 * Shows the login terms in a full-screen modal that slides up from the bottom and slides back down
 * when closed. If the terms setting holds a valid string, it is wrapped into an HTML page built
 * from a raw template resource and shown in a WebView, and links open outside the app. Otherwise
 * the WebView is hidden and the terms setting is shown as plain styled text. The lifecycle methods
 * keep a shared counter in GBApplication so that StatsManager tracking starts with the first
 * started screen and stops when the count falls back to zero.
 */
package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

public class TermsDetailClassicActivity extends GBNavbarActivity {

	/**
	 * Passes the literal "none" as the sectionId extra and pairs the launch with a bottom-to-top
	 * slide while the caller stays still; finish() plays the matching downward slide.
	 */
	public static void startActivity(final Activity activity) {
		final Intent intent = new Intent(activity, TermsDetailClassicActivity.class);
		intent.putExtra("sectionId", "none");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates into the parent's mContent container, so the navbar and other views are found
		// only after this call.
		getLayoutInflater().inflate(R.layout.settings_detail_classic_activity, mContent, true);

		/* Set up the specific navbar */
		CommonNavbar navbar = (CommonNavbar) findViewById(R.id.navbar);
		navbar.initUI(mSectionId, -1);

		// Left button cancel
		String backUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);
		int buttonNavbarBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
		// Applies the configured opacity to the section's button color before the button is built,
		// so the cancel button uses the translucent color.
		buttonNavbarBackgroundColor = UiUtils.addOpacity(buttonNavbarBackgroundColor, opacity);

		CommonNavbarButton buttonCancel = new CommonNavbarButton(this);
		buttonCancel.initUI(this, Languages.getCancel(), Settings.getGbsettingsNavbarButtoniconcolor(), DataManager.instance().getSettingsBitmap(backUrl), buttonNavbarBackgroundColor, null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mSectionId, -2, true, false);

		navbar.addLeftButton(buttonCancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Set the background for the activity
		ImageView background = (ImageView) findViewById(R.id.main_background);

		Drawable backgroundDrawable = DataManager.getDefaultDrawable(null, -1);
		background.setImageDrawable(backgroundDrawable);

		// The global margins become padding on the container, which insets both the WebView and
		// the text view.
		int marginLeft = Settings.getGbsettingsMarginLeft(true);
		int marginTop = Settings.getGbsettingsMarginTop(true);
		int marginRight = Settings.getGbsettingsMarginRight(true);
		int marginBottom = Settings.getGbsettingsMarginBottom(true);
		FrameLayout mainContainer = (FrameLayout) findViewById(R.id.settings_detail_classic_container);
		mainContainer.setPadding(marginLeft, marginTop, marginRight, marginBottom);

		WebView webview = (WebView) findViewById(R.id.settings_detail_classic_webview);
		TextView termsContent = (TextView) findViewById(R.id.settings_detail_classic_textview);

		// Right alignment only affects the plain-text branch; the HTML branch gets its alignment
		// from the CSS built in formatHtml().
		if(Settings.getGbsettingsIsrtl()){
			termsContent.setGravity(Gravity.RIGHT);
		}

		// Decides which of the two views is shown, and the other one is hidden: the scroll view on
		// the HTML path, the WebView on the plain-text path.
		if (Utils.isStringValid(Settings.getGbsettingsLoginTerms())) {
			String htmlContent = formatHtml();
			findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);

			GBLog.bigString("html", new StringBuilder(htmlContent));
			webview.setWebChromeClient(new CustomWebChromeClient());
			webview.setWebViewClient(new CustomWebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Every link tapped in the terms is handed to an ACTION_VIEW intent, and
					// returning true stops the WebView from loading the link itself.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(url));
					startActivity(browserIntent);

					return true;
				}
			});
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// With a null base URL, the page has no origin, so the font URL in the CSS comes from
			// getItemsAbsoluteUrl rather than from a relative path.
			webview.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
			// A transparent WebView lets the view behind it show around the white content block
			// set in the page CSS.
			webview.setBackgroundColor(Color.TRANSPARENT);
			webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} else {
			webview.setVisibility(View.GONE);

			termsContent.setText(Settings.getGbsettingsLoginTerms());
			termsContent.setTextColor(Settings.getGbsettingsLoginTextfontColor());
			termsContent.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontFonttype()));
			termsContent.setTextSize(Settings.getGbsettingsLoginTextfontSize());

		}

	}
	
	
	@Override
    public void onStart() {
        
        // Increments before super.onStart() and before the tracking check, so another activity's
        // onStop sees a non-zero count during the hand-off.
        GBApplication.incrementCounter();

        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }

        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }


    @Override
    public void onStop() {
        
        GBApplication.decrementCounter();

        // Tracking stops only when no counted activity remains started; a count above zero means
        // another screen still holds the session.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }


    @Override
    public void onResume() {
        
        super.onResume();

        // Reports this screen under the page name "Credits", together with a "Did Appear" event
        // each time it returns to the foreground.
        StatsManager.getInstance().trackPageView("Credits");
        StatsManager.getInstance().trackEvent("Settings detail view", "Did Appear", "");
        FacebookManager.getInstance().activateInstallTracker(this);

    }

	private String formatHtml() {

		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId,false);
		int marginBottom = Settings.getGbsettingsSectionsMarginTop(mSectionId,false);
		int marginLeft = Settings.getGbsettingsSectionsMarginTop(mSectionId,false);
		int marginRight = Settings.getGbsettingsSectionsMarginTop(mSectionId,false);

		// Each CRLF pair becomes a space plus a br tag, so line breaks in the stored text survive
		// in HTML. A lone LF is left as it is.
		String contentHtml = Settings.getGbsettingsLoginTerms().replace("\r\n", " <br />");
		// Injects attributes right after the tag name. For example, <img src="a.png"> becomes <img
		// max-width="100%" height=auto src="a.png">. The pattern has no regex metacharacters, so
		// replaceAll matches it literally.
		contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

		String mainHtml = DataManager.instance().getStringFromResources(R.raw.settings_credits_html);

		// Fixes the viewport at device width and disables zooming by pinning the initial, minimum
		// and maximum scales to 1.
		mainHtml = mainHtml.replace("[VIEWPORT]",
				String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
						"device-width"));
		// Pattern.quote is needed because square brackets are regex metacharacters; an unquoted
		// "[MARGINLEFT]" would be read as a character class and replace single letters.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");
		// Padding is fixed at 10px on every side, whatever the settings say.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), 10 + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), 10 + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), 10 + "px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), 10 + "px");
		String textFontName = Settings.getGbsettingsLoginTextfontFonttype();
		// Text is always black on the white background set below, so the configured login font
		// color only applies to the plain-text branch.
		int textFontColor = Color.BLACK;
		int textFontSize = Settings.getGbsettingsLoginTextfontSize();

		String textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor);
		// In RTL mode the font CSS is rebuilt with an extra "right" argument, which replaces the
		// default alignment.
		if(Settings.getGbsettingsIsrtl()){
			textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor,"right");
		}
		String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsLoginTextfontUrl()));
		mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s", textFontFaceCss));
		
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
		int backgroundColor = Color.WHITE;
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");
		
		// The terms are inserted last and with a literal replace, so placeholder-like text inside
		// the terms is never substituted.
		mainHtml = mainHtml.replace("[CONTENT]", contentHtml);

		return mainHtml;
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every close, including the cancel button, and replaces the default exit
		// animation with a top-to-bottom slide.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}
}
