package com.obvizo.v2.core.common.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomBrowserActivity extends GBNavbarActivity
{

    /**
     * Created in onCreate; the button listeners, back-key handling, lifecycle methods and video
     * script all use it, so none of them may run before onCreate.
     */
    private WebView mWebview;
    /**
     * Pending answer for a page's file-chooser request. It is set in onShowFileChooser, answered
     * under request code 1 in onActivityResult, and then cleared so it is answered once.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Single-URI upload callback answered in the request-code 2888 branch of onActivityResult,
     * then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Fallback result for the 2888 branch when the returned intent is null.
     */
    private Uri mCapturedImageURI = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Inflates the browser layout into the parent activity's content container, so the WebView
        // lookup further down finds its view.
        getLayoutInflater().inflate(R.layout.custom_browser_activity, mContent, true);

        final CommonNavbarButton okButton = CommonNavbarButton.createOkButton(this, mSectionId);
        mNavBar.addLeftButton(okButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final CommonNavbarButton previousButton = CommonNavbarButton.createPreviousButton(this, mSectionId);
        mNavBar.addRightButton(previousButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebview.goBack();
            }
        });

        final CommonNavbarButton nextButton = CommonNavbarButton.createNextButton(this, mSectionId);
        // Adds a left margin of one cell border width so the next button sits apart from the
        // previous button.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
        lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_cell_border_width), 0, 0, 0);
        nextButton.setLayoutParams(lp);
        mNavBar.addRightButton(nextButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebview.goForward();

            }
        });

        mWebview = (WebView) findViewById(R.id.custom_browser_webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        // Zoom controls are turned on unless this section's settings disable WebView zoom.
        if (!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId)){
            mWebview.getSettings().setBuiltInZoomControls(true);
        }
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setGeolocationEnabled(true);
        mWebview.requestFocus(View.FOCUS_DOWN);

        // Exposes the object to page scripts as "VideoHTML5"; the script injected by
        // handleHTM5Videos calls its viewVideo method.
        mWebview.addJavascriptInterface(new HTML5VideoInterface(this), "VideoHTML5");

        mWebview.setWebChromeClient(new WebChromeClient() {

            // Left empty, so page console output is dropped; the override below returns true to
            // mark each message as handled.
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                onConsoleMessage(cm.message(), cm.lineNumber(), cm.sourceId());
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Both dialog buttons share one listener: Yes grants and No denies location for
                // this origin, and the third argument false means the choice is not kept for later
                // visits.
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                    }
                };
                new AlertDialog.Builder(CustomBrowserActivity.this)
                        .setTitle(origin)
                        .setMessage(Languages.getPleaseGrantLocationPermission())
                        .setPositiveButton(Languages.getYes(), answer)
                        .setNegativeButton(Languages.getNo(), answer)
                        .show();
            }

            // For Android From 5.0 Lollipop
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (mFilePathCallback != null) {
                    // Any earlier request is answered with null before the new callback is stored,
                    // so the WebView is not left waiting on it.
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                galleryIntent.setType("*/*");

                if (Utils.hasLollipop_API21() && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0)
                    galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose a file");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{});

                // Request code 1 is the code the file-chooser branch of onActivityResult matches.
                startActivityForResult(chooserIntent, 1);
                return true;
            }
        });

        mWebview.setDownloadListener(new CustomDownloadListener());
        mWebview.setWebViewClient(new CustomWebViewClient() {

            // Runs for every resource the page loads, so the navbar arrows track history while the
            // page loads; view is null-checked before use.
            public void onLoadResource(WebView view, String url)
            {
                GBLog.i("on load ressources",url);
                if (view!=null){
                    previousButton.setEnabled(view.canGoBack());
                    nextButton.setEnabled(view.canGoForward());
                }
            }

            // Returning true stops the WebView from loading the URL itself. Only URLs starting
            // with "http" or "www" set the flag to false and load in place. For example "tel:123"
            // reaches the last branch and goes to IntentUtils.doActionView.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                GBLog.i("should override",url);

                boolean canInterceptUrl = true;

                if (url.startsWith("obvizo://openExternal")){
                    startExternalBrowser(url);
                }
                else if (url.startsWith("market://")){
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                        finish();
                    } catch (ActivityNotFoundException ex) {
                        GBLog.e("CustomBrowserActivity", "No activity to open market url", ex);
                    }
                }
                else if (url.endsWith(".pdf") && !Utils.isPDFEmbedded(url))
                {
                    if (Utils.isPDFEmbedded(view.getUrl()))
                    {
                        IntentUtils.doActionView(CustomBrowserActivity.this, url);
                    }
                    else
                    {
                        view.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
                    }

                }
                else if (url.startsWith("intent://")){
                    IntentUtils.processIntentUri(CustomBrowserActivity.this, url);
                }
                else if (url.startsWith("http") || url.startsWith("www")){
                    canInterceptUrl = false;
                }
                else{
                    IntentUtils.doActionView(CustomBrowserActivity.this, url);
                }

                return canInterceptUrl;
            }

            public void onPageFinished(WebView view, String url)
            {
                if (url.startsWith("fb://")) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                        finish();
                    } catch (ActivityNotFoundException ex) {
                        // Get the Facebook profile URL : replace fb://profile by https://www.facebook.com
                        String urlFacebook = url.replace("fb://profile", "https://www.facebook.com");
                        view.loadUrl(urlFacebook);
                    }
                }
                // Runs on every finished page, because each new document needs the video listeners
                // attached again.
                handleHTM5Videos();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Open Google Play app for the store url
                if (url.startsWith("https://play.google.com/store/apps/details?id=")){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            }
        });

        String url = getIntent().getStringExtra("url");

        // Rewrites the start URL the same way shouldOverrideUrlLoading rewrites PDFs, so a PDF
        // link given in the intent opens in the Google Docs viewer.
        if ((url != null) && (url.endsWith(".pdf") && !Utils.isPDFEmbedded(url)))
        {
            url = "http://docs.google.com/gview?embedded=true&url=" + url;
        }

        mWebview.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        // Back walks the WebView history first and closes the screen only when there is no earlier
        // page; the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            }
            else {
                finish();
            }
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    // Start external browser with URL from intent
    private void startExternalBrowser(String url) {
        // Find url parameter in string; an urlAndroid parameter, if provided, takes precedence
        String externalUrl = findParam(url, ".*[?&]urlAndroid=([^&]+)", findParam(url, ".*[?&]url=([^&]+)", null));

        if (externalUrl != null) {
            try {
                externalUrl = URLDecoder.decode(externalUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e("CustomBrowser", "Impossible to decode URL", e);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(externalUrl));

            // The intent is started only when some activity resolves it, so an unhandled URL is
            // silently ignored.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    // Search for a param in url
    private String findParam(String url, String pattern, String def) {
        // Returns def when nothing matches. The leading greedy ".*" makes find() capture the last
        // occurrence of the parameter, up to the next "&".
        String paramURL = def;
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);
        if(m.find())
        {
            paramURL = m.group(1);
        }
        return paramURL;
    }

    //region Activity lifecycle
    @Override
    public void onStart()
    {
        // Counts this screen as visible before stats tracking starts; onStop undoes both, so the
        // two methods must stay paired.
        GBApplication.incrementCounter();
        if(!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            // Calls WebView.onPause through reflection; any exception is logged and the direct
            // call below still runs.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebview, (Object[]) null);
        }
        catch (Exception e)
        {
            GBLog.e("CustomBrowserActivity", e.getMessage(), e);
        }
        mWebview.onPause();
    }

    @Override
    public void onStop()
    {
        GBApplication.decrementCounter();
        // Tracking stops only when the app-wide counter falls to zero, so another visible screen
        // keeps it running.
        if(GBApplication.getCounterStateForBackground()==0)
           StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume()
    {
        super.onResume();
        // Logs a page view and an appear event on every resume, not only on first display.
        StatsManager.getInstance().trackPageView("CustomView");
        StatsManager.getInstance().trackEvent("Custom browser view", "Did Appear", "");
        FacebookManager.getInstance().activateInstallTracker(this);
        mWebview.onResume();
    }

    @Override
    public void finish()
    {
        // When the screen was opened from a notification, the app's main navigation is started
        // before closing, so the user lands in the app rather than leaving it.
        if(getIntent().getBooleanExtra("isNotification", false))
        {
            Intent mainIntent = NavigationAndDetailsFactory.getNavigationIntent(this, null);
            if (mainIntent != null) startActivity(mainIntent);
        }
        super.finish();
        // Replaces the default close animation with a slide downward.
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }
    //endregion

    //region DownloadListener
    protected void downloadStarted(String url, String mimetype) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mimetype);

            startActivity(intent);
        } catch (Exception exception) {
            GBLog.e(CustomBrowserActivity.class.getSimpleName(), exception.getMessage(), exception);
        }
    }


    /**
     * Set as the WebView's download listener, so file downloads from pages go through
     * downloadStarted instead of loading in the WebView.
     */
    protected class CustomDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            downloadStarted(url, mimetype);
        }
    }

    private void handleHTM5Videos(){
        // Adds a play listener to each video element on the current page. On play it stops default
        // handling, pauses the video, rewinds it to zero and passes its current source to
        // VideoHTML5.viewVideo.
        mWebview.loadUrl("javascript:(function(){var b=document.getElementsByTagName(\"video\");videosCount=b.length;for(var a=0;a<videosCount;a++){(function(c){b[c].addEventListener(\"play\",function(f){f.preventDefault();var d=b[c];d.pause();d.currentTime=0;VideoHTML5.viewVideo(b[c].currentSrc)},false)})(a)}})();");
    }
    //endregion

    //region OnActivityResult

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // Branch for the single-URI callback; it returns early when no callback is waiting.
        if (requestCode == 2888) {
            if (null == this.mUploadMessage) {
                return;
            }
            Uri result = null;
            if (resultCode != RESULT_OK) {
                result = null;
            } else {
                // retrieve from the private variable if the intent is null
                try {
                    // A null intent on success falls back to the stored captured-image URI; any
                    // exception is shown as a toast and the result stays null.
                    result = intent == null ? mCapturedImageURI : intent
                            .getData();
                } catch (Exception e) {
                    Toast.makeText(GBApplication.getAppContext(),
                            "activity :" + e, Toast.LENGTH_LONG).show();
                }
            }
            // A null result tells the page that nothing was chosen, either because the picker was
            // cancelled or because it failed.
            this.mUploadMessage.onReceiveValue(result);
            this.mUploadMessage = null;
        }
        else if (requestCode == 1) {
            // Answers the request started by onShowFileChooser; a missing callback means there is
            // nothing to answer.
            if (null == this.mFilePathCallback) {
                return;
            }
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        // Only the intent's data URI is read, so results holds at most one element
                        // and stays null when the result is not OK or no data came back.
                        results = new Uri[] { Uri.parse(dataString) };
                    }
                }
            }
            // The callback is cleared after answering so a later result cannot reach a request
            // that was already answered.
            this.mFilePathCallback.onReceiveValue(results);
            this.mFilePathCallback = null;
        }
    }
    //endregion

}
