/*
 * Shows one settings section's credits, either as styled HTML in a WebView or as plain styled
 * text, depending on the section's creditshtml setting. startActivity launches it with a section
 * id and a slide-in animation, and finish plays the reverse slide. onCreate reads the section's
 * margins, font, color and RTL settings; in HTML mode, formatHtml fills a raw HTML template's
 * placeholders from the same settings and inserts the credits content. onStart and onStop keep a
 * shared app counter and start or stop stats tracking around it, and onResume logs a Credits page
 * view.
 */
package com.obvizo.v2.core.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

public class SettingsDetailClassicActivity extends GBNavbarActivity {

    //==============================================================================================
    // METHODS

    public static void startActivity(Activity owner, String sectionId) {
        // The section id travels as the "sectionId" extra, and the transition must be overridden
        // right after startActivity for it to apply to this launch.
        Intent intent = new Intent(owner, SettingsDetailClassicActivity.class);
        intent.putExtra("sectionId", sectionId);
        owner.startActivity(intent);
        owner.overridePendingTransition(R.anim.swipe_in_right_to_left,
                R.anim.swipe_out_right_to_left);
    }

    //==============================================================================================
    // Activity methods & classes

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.settings_detail_classic_activity, mContent, true);

        CommonNavbarButton backButtonButton = CommonNavbarButton.createBackButton(this, mSectionId);
        // The navbar back button just finishes, which also plays the reverse animation defined in
        // finish.
        mNavBar.addLeftButton(backButtonButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read with the flag true, these margins become native padding on the container in both
        // modes; formatHtml reads the same margins with false for the CSS margins.
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        FrameLayout mainContainer = (FrameLayout) findViewById(R.id.settings_detail_classic_container);
        mainContainer.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        WebView webview = (WebView) findViewById(R.id.settings_detail_classic_webview);

        TextView creditsContent = (TextView) findViewById(R.id.settings_detail_classic_textview);
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId))
            creditsContent.setGravity(Gravity.RIGHT);

        // Only the value 1 selects the WebView path; any other value hides the WebView and uses
        // the plain TextView.
        if (Settings.getGbsettingsSectionsCreditshtml(mSectionId) == 1) {
            String htmlContent;
            htmlContent = formatHtml();

            // The scroll view is hidden so only the WebView shows.
            findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);

            GBLog.bigString("html", new StringBuilder(htmlContent));

            webview.setWebChromeClient(new CustomWebChromeClient());
            webview.setWebViewClient(new CustomWebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                // Every link the page tries to open is handed to another app as an ACTION_VIEW
                // intent, and returning true keeps the WebView itself from navigating away from
                // the credits.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                    return true;
                }
            });
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            webview.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
            webview.setBackgroundColor(0x01000000);

        } else {
            webview.setVisibility(View.GONE);

            creditsContent.setText(Settings.getGbsettingsSectionsCreditscontent(mSectionId));
            creditsContent.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
            creditsContent.setTypeface(DataManager.instance().getTypeface(Settings
                    .getGbsettingsSectionsTextfontFonttype(mSectionId)));
            creditsContent.setTextSize(Settings.getGbsettingsSectionsTextfontSize(mSectionId));
        }
    }

    @Override
    public void onStart() {
        // The shared counter is raised here and lowered in onStop, so each started activity is
        // counted once while it is visible.
        GBApplication.incrementCounter();

        // Tracking only starts if it is not already running, so moving between activities that
        // share this counter does not restart it.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();

        StatsManager.getInstance().startTrackingExternStats(this);

        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Tracking stops only when the counter drops to zero. For example, it goes from 1 to 0
        // when this is the last started activity; if another activity is still started the counter
        // stays at 1 or more and tracking continues.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }

    //==============================================================================================

    @Override
    public void onResume() {
        super.onResume();

        // These are logged on every resume, so returning to this screen counts as another page
        // view.
        StatsManager.getInstance().trackPageView("Credits");
        StatsManager.getInstance().trackEvent("Settings detail view", "Did Appear", "Credits");

        FacebookManager.getInstance().activateInstallTracker(this);
    }

    private String formatHtml() {
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        String contentHtml = Settings.getGbsettingsSectionsCreditscontent(mSectionId);
        // The attributes are inserted right after the tag name, so <img src="a.png"> becomes <img
        // max-width="100%" height=auto src="a.png">, and iframes get the same treatment.
        contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

        String mainHtml = DataManager.instance().getStringFromResources(R.raw.settings_credits_html);

        // The viewport placeholder gets the device width, with zoom fixed at scale 1.
        mainHtml = mainHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // Each placeholder is quoted so its brackets match literally rather than as a regex
        // character class. Margins become pixel values, so 12 gives "12px", while padding is
        // always 0px.
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), 0 + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), 0 + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), 0 + "px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), 0 + "px");

        String textFontName = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        int textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);

        String textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor);

        // For RTL sections the font CSS is rebuilt with right alignment, replacing the default
        // one.
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId))
            textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor, "right");

        String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance()
                .getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s", textFontFaceCss));

        mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);

        int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The list background color is combined with its separate opacity setting before it is
        // converted to a CSS color.
        backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), 1 + "px");


        // The content goes in last and through a literal replace, so placeholder-like text inside
        // the credits is not substituted, and "$" or "\" in it are not read as replacement syntax.
        mainHtml = mainHtml.replace("[CONTENT]", contentHtml);

        return mainHtml;
    }

    @Override
    public void finish() {
        // Any call to finish, including the navbar back button, ends with the left-to-right slide,
        // mirroring the launch animation.
        super.finish();

        overridePendingTransition(R.anim.swipe_in_left_to_right,
                R.anim.swipe_out_left_to_right);
    }
}
