/*
 * Home screen made of a single WebView that shows an HTML page from the app's data, with a small
 * script added so the page can call back into Android. Clicks on links in the page are caught by
 * the WebView client: a section id in a known format opens that section through the JavaScript
 * bridge, and other URLs are sent by scheme to the browser, store, mail, phone, SMS, maps, other
 * apps, sharing, or the deep-link manager. A "sectionId" extra on the launching intent opens that
 * section right after setup.
 */
package com.obvizo.v2.core.roots.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FromScratchHomeActivity extends HomeBaseActivity {

    private static final String TAG = FromScratchHomeActivity.class.getSimpleName();

    /**
     * The same bridge object serves JavaScript calls from the page and URL-based section jumps
     * from the WebView client.
     */
    final FromScratchJavaScriptInterface mJSInterface = new FromScratchJavaScriptInterface(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.from_scratch_home_activity, mMainContainer, true);

        ///- Parameters
        WebView myWebView = (WebView) findViewById(R.id.from_scratch_webview);

        // Get the source code of the scratch home layout, and inject the GBJS callback functions
        String scratchLayout = DataManager.instance().getHTML(Settings.getGbsettingsRootScratchControllerurl());
        // A null page is left untouched, so the script is added only when the HTML was found.
        if (scratchLayout != null) {
            // replaceAll puts the callback script before every closing body tag, so the injected
            // function is defined when the page calls it.
            scratchLayout = scratchLayout.replaceAll("</body>", getJavascriptForScratchHome() + "</body>");
        }
        GBLog.d(TAG, scratchLayout);

        // Enable the JS interface, to be able to handle callback function from the scratch html file
        myWebView.addJavascriptInterface(mJSInterface, "AndroidFunction");
        // JavaScript must be on for both the injected script and the AndroidFunction bridge to
        // work.
        myWebView.getSettings().setJavaScriptEnabled(true);

        ///- Loading the html data of the scratch file in the webview
        myWebView.loadDataWithBaseURL(DataManager.instance().getRootScratchBaseUrl() + "/", scratchLayout, "text/html", "UTF-8", null);

        // Handle Links
        myWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Pattern p = Pattern.compile("(\\d+)");
                Matcher m = p.matcher(url);
                if (m.find()) {
                    String sectionId = m.group(1);
                    if (isRequestFormatCorrect(sectionId, url)) {
                        mJSInterface.gbGoToSection(sectionId);
                    } else {
                        interpretUrl(url);
                    }
                } else {
                    interpretUrl(url);
                }
                // Returning true stops the WebView from loading any clicked URL itself; every link
                // is handled by the code above.
                return true;
            }
        });

        myWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        myWebView.setVerticalScrollBarEnabled(false);

        String notificationIdToGo = getIntent().getStringExtra("sectionId");
        // Opens the section named in the launching intent, after the page has been set up.
        if (notificationIdToGo != null) {
            goToSection(notificationIdToGo);
        }
    }

    /**
     * Defines a page-side gbGoToSection that forwards to the bridge registered as
     * "AndroidFunction".
     */
    private String getJavascriptForScratchHome() {
        String javascript = "<script language=\"javascript\">"
                + "function gbGoToSection(id_section) {AndroidFunction.gbGoToSection(id_section);}"
                + "</script>";

        return javascript;
    }

    private boolean isRequestFormatCorrect(String sectionId, String url) {
        // Accepts only exact matches, so extra parameters or text around the id do not count as a
        // section request.
        return url.contentEquals("gbGoToSection('" + sectionId + "')") || url.contentEquals("obvizo://gotosection?id=" + sectionId);
    }

    /**
     * Returns true when the URL was handled and false only when the deep-link manager does not
     * take it; the branches are tested in order, so the first matching prefix wins.
     */
    private boolean interpretUrl(String url) {
        // mailto, sms and openExternal links get the raw form, because their own parsing decodes
        // parts separately.
        String nonDecodedUrl = url;
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
        }

		/*
         *
		 * http
		 */
        if (url.startsWith("http")) {
            // Matches both http and https, since both start with "http".
            startCustomBrowser(url);
        }

		/*
         *
		 * market
		 */
        else if (url.contains("market://")) {
            // A store link with no app to handle it is only logged.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                GBLog.w(TAG, e.toString());
            }
        }

		/*
         *
		 * MAIL
		 */
        else if (url.startsWith("mailto:")) {
            startMail(nonDecodedUrl);
        }

		/*
         *
		 * TEL
		 */
        else if (url.startsWith("tel:")) {
            startTel(url);
        }

		/*
         *
		 * SMS
		 */
        else if (url.startsWith("sms:")) {
            startSMS(nonDecodedUrl);
        }

		/*
		 *
		 * Map
		 */
        else if (url.startsWith("obvizo://maps")) {
            startMap(url);
        }

		/*
		 *
		 * App
		 */
        else if (url.startsWith("obvizo://openapp")) {
            startApp(url);
        }

		/*
		 * Go to section
		 */
        else if (url.startsWith("obvizo://gotosection")) {
            startSection(url);
        }

		/*
		 * Share
		 */
        else if (url.startsWith("obvizo://share")) {
            share(url);
        }

		/*
		 * Open External
		 */
        else if (url.startsWith("obvizo://openExternal")) {
            startExternalBrowser(nonDecodedUrl);
        }

		/*
		 * Deep Link
		 */
        else {
            // URLs matching no known prefix are offered to the deep-link manager, with no listener
            // and no section id.
            try {
                // if it was catched, execute it and stop propagation
                if (GBLinksManager.instance().launchInternalLinkChecking(this, null, url, null, false)) {
                    return true;
                }
            } catch (Exception e) {
                GBLog.w(TAG, e.toString());
            }

            // Otherwise the link is not handled
            return false;
        }

        return true;
    }

    private void startExternalBrowser(String url) {
        // Prefers the urlAndroid parameter and falls back to url; with neither, nothing is opened.
        String s = findParam(url, ".*[?&]urlAndroid=([^&]+)", null);
        if (s == null) {
            s = findParam(url, ".*[?&]url=([^&]+)", null);
        }

        if (s != null) {
            try {
                s = URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "Impossible to decode URL", e);
            }
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s));

            // resolveActivity checks that some app can show the URL, so startActivity cannot throw
            // for a missing handler.
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivity(i);
            }
        }
    }

    private void share(String url) {
        String text = "";
        String link = "";

        text = findParam(url, ".*[?&]text=([^&]+)", "");

        link = findParam(url, ".*[?&]link=([^&]+)", "");

        IntentUtils.share(this, text, link, "", null);
    }

    /**
     * Builds a dialog whose Cancel button is always present; the neutral and positive buttons are
     * added only when their text is non-null.
     */
    private void showAlert(String title, String msg, DialogInterface.OnClickListener negativeBtnListener,
            DialogInterface.OnClickListener positiveBtnListener, String posBtnTxt,
            DialogInterface.OnClickListener neutralBtnListener, String neutralBtnTxt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton(Languages.getCancel(), negativeBtnListener);
        if (neutralBtnTxt != null) {
            builder.setNeutralButton(neutralBtnTxt, neutralBtnListener);
        }
        if (posBtnTxt != null) {
            builder.setPositiveButton(posBtnTxt, positiveBtnListener);
        }

        builder.show();
    }

    private String findParam(String url, String pattern, String defaultVal) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);

        // Returns capture group 1 or the default. The leading greedy ".*" makes the last match
        // win, e.g. "?id=1&id=2" yields "2", and "[^&]+" stops at the next parameter.
        return m.find() ? m.group(1) : defaultVal;
    }

    /**
     * Only the last id parameter is used, and nothing happens when it is missing.
     */
    private void startSection(String url) {
        String id = findParam(url, ".*[?&]id=([^&]+)", null);

        if (id != null) {
            mJSInterface.gbGoToSection(id);
        }
    }

    private void startApp(String url) {
        String scheme = findParam(url, ".*[?&]scheme=([^&]+)", "");
        String urlDefault = findParam(url, ".*[?&]url=([^&]+)", "");

        // The scheme parameter is opened as a URI; if no app handles it, the url parameter is
        // opened in the in-app browser.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startCustomBrowser(urlDefault);
        }
    }

    private void startMap(String url) {
        url = url.replaceFirst("obvizo://", "http://maps.google.com/");
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    private void startTel(String url) {
        IntentUtils.dialNumber(this, url);
    }

    private void startSMS(String url) {
        String address = "";
        String body = "";

        // The address is everything after "sms:" up to the first "?" or "&", e.g.
        // "sms:123?body=Hi%20there" gives "123" and, after decoding, the body "Hi there".
        address = findParam(url, "sms:([^&\\?]+)", "");
        body = findParam(url, ".*[?&]body=([^&]+)", "");

        try {
            address = URLDecoder.decode(address, "UTF-8");
            body = URLDecoder.decode(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", address);
        smsIntent.putExtra("sms_body", body);

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FromScratchHomeActivity.this.startActivity(smsIntent);
            }
        };

        // The user confirms the number first; only OK sends the prepared intent, and Cancel has no
        // listener, so it simply closes the dialog.
        showAlert(Languages.getPluginAlertSMSTitle(), address, null, positiveListener, "OK", null, null);
    }

    /**
     * Rebuilds the mailto URI with the subject and body encoded again, treating missing ones as
     * empty, and lets the user pick the mail app.
     */
    private void startMail(String url) {
        // Parse the mailto link
        MailTo mt = MailTo.parse(url);

        // Build the Intent
        String uriText = String.format("mailto:%s?subject=%s&body=%s", mt.getTo(),
                Uri.encode(mt.getSubject() != null ? mt.getSubject() : ""),
                Uri.encode(mt.getBody() != null ? mt.getBody() : ""));
        Uri uri = Uri.parse(uriText);
        Intent send = new Intent(Intent.ACTION_SENDTO);
        send.setData(uri);

        // Start the Activity
        startActivity(Intent.createChooser(send, null));
    }

    // Opens the url in the in-app browser
    private void startCustomBrowser(String url) {
        Intent i = new Intent(this, CustomBrowserActivity.class);
        // The in-app browser is given section id 0 and enters with a bottom-to-top slide.
        i.putExtra("section_id", 0);
        i.putExtra("url", url);
        startActivity(i);
        overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
    }

    /**
     * Static class holding the activity, so the bridge does not depend on an enclosing instance.
     */
    public static class FromScratchJavaScriptInterface {
        public HomeBaseActivity mActivity;

        FromScratchJavaScriptInterface(HomeBaseActivity activity) {
            mActivity = activity;
        }

        /**
         * Only methods with this annotation can be called from the page's JavaScript on recent
         * Android versions.
         */
        @JavascriptInterface
        public void gbGoToSection(String sectionId) {
            GBLog.d(TAG, "Going to section " + sectionId);
            mActivity.goToSection(sectionId);
        }
    }
}
