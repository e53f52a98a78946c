/*
 * Hosts a WebView that shows either a plugin page taken from the section's plugin base URL or
 * cached custom HTML, and lets that page reach native features. Every navigation the page starts
 * passes through shouldOverrideUrlLoading. YouTube links go to the standalone player, and all
 * other links go to interpretUrl, which picks a handler by URL prefix, gated by the PluginParams
 * permission flags. Handlers answer by loading "javascript:" URLs that call gb* functions defined
 * by the page. Results that arrive later come back through an AsyncTask, onActivityResult or a
 * listener callback. A JavascriptInterface named "Android" gives the page navigation calls that
 * are posted to the UI thread, while the lifecycle methods tell the page when it appears or
 * disappears and bind a MediaBrowserCompat to the music service.
 */
package com.obvizo.v2.core.html.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.html.PluginConstants;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the GeolocationListener handed to TimeoutableLocationListener in
 * startLocation, so the location result reaches the page through onLocationChanged or
 * onLocationFailed below.
 */
public class CustomClassic extends SimpleNavbarFragment implements TimeoutableLocationListener.GeolocationListener {

    private static final String TAG = CustomClassic.class.getSimpleName();

    /**
     * Created in onCreateView. Nearly every handler and lifecycle method here calls loadUrl on it
     * to talk to the page, so none of them can run before the view exists.
     */
    private WebView mWebview;
    /**
     * Placeholder image that stays visible until onPageFinished hides it, so it remains on screen
     * when no page is loaded, for example when the CUSTOM HTML is null.
     */
    private ImageView mLoadingOrErrorImage;
    /**
     * Built by loadPlugin. With a plugin base URL B and no page name it becomes "B/index.html".
     */
    private String baseURL;

    /**
     * Chooses how onCreateView loads content: PLUGIN loads a page file and CUSTOM loads cached
     * HTML. When it is null, as after the no-argument constructor, nothing is loaded.
     */
    private SettingsConstants.ModuleType mType;

    /**
     * Permission flags checked by interpretUrl and gbPostInterface.post. goPush and goModal pass
     * the same instance to child pages, so a pushed page has exactly its parent's permissions.
     */
    protected PluginParams mParams;

    // Specified url by the user
    private String mUrl;
    // Post params passed to the page
    private String mPostParams;

    // The url of the Youtube video opened in the standalone player, used as fallback
    private String urlYoutubeVideoToRecover;
    /**
     * One flag per bridge feature. The first group defaults to true and the rest default to false.
     * When a flag is false its prefix is not matched, so the URL falls through to the later
     * branches of interpretUrl and, if nothing else matches, to checkInternalLink.
     */
    public static class PluginParams {

        /**
         * Gates both the openExternal scheme and plain "http" links; with it off, http links are
         * not opened in the in-app browser.
         */
        public boolean BROWSER_ACCESS = true;
        public boolean GOOGLEPLAY_ACCESS = true;
        public boolean TEL_ACCESS = true;
        public boolean SMS_ACCESS = true;
        public boolean MAIL_ACCESS = true;
        public boolean MAPS_ACCESS = true;
        public boolean OPENAPP_ACCESS = true;
        public boolean GOTOSECTION_ACCESS = true;
        public boolean OPEN_PDF_ACCESS = true;

        public boolean LOCATION_ACCESS = false;
        public boolean MEDIA_ACCESS = false;
        public boolean ALERT_ACCESS = false;
        public boolean SHARE_ACCESS = false;
        public boolean AUTHENTICATE_ACCESS = false;
        public boolean HTTPREQUEST_ACCESS = false;

        /**
         * The three navigation flags are checked in interpretUrl and again in
         * gbPostInterface.post, so they control both URL-based and JavaScript-call-based
         * navigation.
         */
        public boolean NAVIGATION_PUSH_ACCESS = false;
        public boolean NAVIGATION_MODAL_ACCESS = false;
        public boolean NAVIGATION_BACK_ACCESS = false;

        public boolean GET_REACHABILITY_ACCESS = false;
        public boolean GET_PREFERENCES_ACCESS = false;
        /**
         * Lets the page write section-scoped SharedPreferences through setPreferences; reading is
         * gated separately by GET_PREFERENCES_ACCESS.
         */
        public boolean SET_PREFERENCES_ACCESS = false;

        public boolean CREATE_SECTION_ACCESS = false;
        public boolean GET_PLAYING_LIVE_SECTION_ACCESS = false;
        public boolean GET_TIMEZONE_OFFSET = false;
        public boolean GET_USER_INFO = false;

    }

    /**
     * Public no-argument constructor, as the platform requires for recreating fragments. The
     * fields set by the other constructors stay null, so the mType switch in onCreateView loads
     * nothing.
     */
    public CustomClassic() {
        super();

    }

    /**
     * Full constructor, used by goPush and goModal with a page name as pUrl and the extracted JSON
     * post params. A non-null pUrl makes loadPlugin add an OK button that pops the fragment.
     */
    public CustomClassic(String pSectionId, int pSubsectionIndex, SettingsConstants.ModuleType type,
                         PluginParams pParams, String pUrl, String postParams) {
        super(pSectionId, pSubsectionIndex);

        mParams = pParams;
        mType = type;
        mUrl = pUrl;
        mPostParams = postParams;
    }

    /**
     * Uses the default permission set with no page name and no post params, so a PLUGIN section
     * opens its "index.html".
     */
    public CustomClassic(String pSectionId, int pSubsectionIndex, SettingsConstants.ModuleType type) {
        this(pSectionId, pSubsectionIndex, type, new PluginParams(), null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the YouTube fallback URL that startYoutubeStandAlonePlayer stored in the
        // arguments, so onActivityResult can still open it after the fragment is recreated.
        if (getArguments() != null) {
            this.urlYoutubeVideoToRecover = getArguments().getString("youtubeUrlRecover");
        }
        // Created here but only connected in onStart and disconnected in onStop.
        // mConnectionCallback then installs the media controller that
        // getPlayingLivePLusSectionParams reads.
        mMediaBrowser = new MediaBrowserCompat(getContext(),
            new ComponentName(getContext(), MusicService.class),
            mConnectionCallback, null);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the navbar layout; the WebView layout is inflated into its content
        // container and then looked up through the returned root view.
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);

        this.mLoadingOrErrorImage = (ImageView) v.findViewById(R.id.custom_loading_or_error_image);
        mLoadingOrErrorImage
                .setBackgroundDrawable(DataManager.instance().getSettingsDrawable(
                        Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId)));

        mWebview = (WebView) v.findViewById(R.id.custom_webview);
        // A background colour of 0 is fully transparent, so the placeholder behind the WebView
        // shows through while the page loads.
        mWebview.setBackgroundColor(0);

        mWebview.getSettings().setJavaScriptEnabled(true);
        // Lets pages loaded from file URLs read other file URLs. This setting exists only from API
        // 16, hence the version check.
        if (Utils.hasJellyBean_API16())
            mWebview.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        // Persistent database storage is configured only below API 19. The path ends in the
        // section id, for example "/data/data/<package>/databases/<sectionId>", so each section
        // keeps its own database.
        if (Settings.getGbsettingsSectionsLocalstoragepersistent(mSectionId) && !Utils.hasKitkat_API19()) {
            mWebview.getSettings().setDatabaseEnabled(true);
            mWebview.getSettings().setDatabasePath(
            "/data/data/" + mWebview.getContext().getPackageName() + "/databases/" + mSectionId);
        }

        // Pages reach gbPostInterface as window.Android, for example Android.goPush(url, params).
        mWebview.addJavascriptInterface(new gbPostInterface(getActivity()), "Android");
        // The name "VideoHTML5" must match the script injected by handleHTM5Videos, which calls
        // VideoHTML5.viewVideo.
        mWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebview.setWebChromeClient(new CustomWebChromeClient());
        mWebview.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                GBLog.d(TAG, "onLoadResource = " + url);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                GBLog.d(TAG, "onFormResubmission ");
                super.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                GBLog.d(TAG, "onPageStarted " + url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                GBLog.d(TAG, "shouldOverrideKeyEvent");
                return super.shouldOverrideKeyEvent(view, event);
            }

            // Returning true stops the WebView from loading the URL itself. The YouTube check runs
            // first, so video links never reach interpretUrl; every other URL is handled or
            // rejected by interpretUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GBLog.d(TAG, "shouldOverrideUrlLoading = " + url);
                String youtubeId = getYoutubeUrl(url);
                if (youtubeId != null) {
                    startYoutubeStandAlonePlayer(youtubeId, url);
                    return true;
                } else {
                    return interpretUrl(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                GBLog.d(TAG, "onPageFinished = " + url);

                // Shows the page and hides the placeholder first. It then calls the page's
                // gbPluginDidLoad hook and afterwards injects gbUserInfo, the iframe overlays and
                // the video hooks. All of this runs again after every finished load, including
                // pages reached by following links.
                mWebview.setVisibility(View.VISIBLE);
                mLoadingOrErrorImage.setVisibility(View.INVISIBLE);

                mWebview.loadUrl("javascript:gbPluginDidLoad();");
                setGbUserInfo(view);
                handleIframes(view);
                handleHTM5Videos();
            }
        });

        // Cookies, including file-scheme cookies, are enabled only when the section setting asks
        // for them; otherwise the CookieManager defaults are left alone.
        if (Settings.getGbsettingsSectionsAcceptcookies(mSectionId)) {
            CookieManager.setAcceptFileSchemeCookies(true);
            CookieManager.getInstance().setAcceptCookie(true);
        }

        if (mType != null) {
            switch (mType) {
                case PLUGIN:
                    // The postParams variable is injected right after the page load is requested,
                    // for pages opened by goPush or goModal with JSON parameters.
                    loadPlugin(v);
                    handlePostParams();
                    break;
                case CUSTOM:
                    // The HTML comes from DataManager keyed by the section's URL setting and is
                    // loaded against the app base URL, so relative links in it resolve there. A
                    // null result loads nothing and leaves the placeholder showing.
                    String data = DataManager.instance().getHTML(Settings.getGbsettingsSectionsSectionurl(mSectionId));
                    if (data != null)
                        mWebview.loadDataWithBaseURL(GBApplication.getAppBaseUrl(), data, "text/html", "UTF-8", null);
                    break;
                default:
                    GBLog.e(TAG, "Should not happen: Template type is not PLUGIN OR CUSTOM");
                    break;
            }
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the disconnect in onStop, so the media browser is bound only while the
        // fragment is started.
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        mMediaBrowser.disconnect();
        super.onStop();
    }

    /**
     * Builds the page URL from the section's plugin base. For example, mUrl null gives
     * "B/index.html", mUrl "detail" gives "B/detail.html" and "a.html" stays "B/a.html". A named
     * page is a pushed sub-page, so its navbar's left buttons are replaced by an OK button that
     * pops it.
     */
    private void loadPlugin(View v) {
        baseURL = DataManager.instance().getPluginsBaseUrl(mSectionId) + "/";
        if (mUrl == null) {
            baseURL += "index";
        } else {
            baseURL += mUrl;
            mNavbar.removeLeftButtons();

            CommonNavbarButton b = CommonNavbarButton.createOkButton(getActivity(), mSectionId);
            mNavbar.addLeftButton(b, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        // ".html" is added only when the name does not already end with it, so page names can be
        // given with or without the extension.
        baseURL = baseURL.endsWith(".html") ? baseURL : baseURL + ".html";
        mWebview.loadUrl(baseURL);
    }

    private void setGbUserInfo(WebView webview) {
        // "1.0" is the fallback reported when the app's own package info cannot be read.
        String binaryVersion = "1.0";
        try {
            PackageInfo pInfo = GBApplication.getAppContext()
                    .getPackageManager()
                    .getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
            binaryVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GBLog.e(TAG, "problem with binary version", e);
        }

        // Defines a global gbUserInfo object. Each value is placed between single quotes as it is,
        // so a device model or language name that contains a quote changes the script.
        String javascript = "javascript:"
                + "var gbUserInfo = { platform:'android', "
                + "binaryVersion: '" + binaryVersion +"',"
                + "osVersion : '" + android.os.Build.VERSION.RELEASE +"', "
                + "deviceCode : '" + android.os.Build.MODEL +"' , "
                + "language : '" + Locale.getDefault().getDisplayLanguage() +"'"
                + "}"
                + ";";
        webview.loadUrl(javascript);
    }

    /**
     * Interpret the link.
     *
     * @return true if this link is consumed.
     */
    protected boolean interpretUrl(final String url) {
        boolean handled = true;
        final String nonDecodedUrl = url;
        String decodedUrl = url;
        try {
            // If decoding fails, decodedUrl keeps the raw URL. Prefixes are matched on the decoded
            // form, but some handlers get nonDecodedUrl because they parse encoded query values
            // themselves.
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
        }

        if (decodedUrl.startsWith("file://")) {
            handled = false;

        } else if (mParams.BROWSER_ACCESS && decodedUrl.startsWith("obvizo://openExternal")) {
            // Gets the raw URL so that the url= value, which may hold its own '&' and '=' once
            // decoded, stays intact until startExternalBrowser decodes it.
            startExternalBrowser(nonDecodedUrl);
        } else if (mParams.OPEN_PDF_ACCESS && decodedUrl.endsWith(".pdf") && !Utils.isPDFEmbedded(decodedUrl)) {
            // If the link itself is not judged embedded, the PDF either goes to an external viewer
            // through ACTION_VIEW, when the current page already counts as embedded per
            // Utils.isPDFEmbedded, or is loaded into the Google Docs viewer inside the WebView.
            if (Utils.isPDFEmbedded(mWebview.getUrl())) {
                IntentUtils.doActionView(getActivity(), decodedUrl);
            } else {
                mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + decodedUrl);
            }

        } else if (mParams.BROWSER_ACCESS && decodedUrl.startsWith("http")) {
            startCustomBrowser(nonDecodedUrl);

        } else if (mParams.GOOGLEPLAY_ACCESS && decodedUrl.contains("market://")) {
            IntentUtils.doActionView(getActivity(), decodedUrl);

        } else if (mParams.MAIL_ACCESS && decodedUrl.startsWith("mailto:")) {
            // MailTo needs the raw mailto string, so the undecoded URL is passed and startMail
            // re-encodes the subject and body.
            startMail(nonDecodedUrl);

        } else if (mParams.TEL_ACCESS && decodedUrl.startsWith("tel:")) {
            startTel(decodedUrl);

        } else if (mParams.SMS_ACCESS && decodedUrl.startsWith("smsto:")) {
            startSMSTo(decodedUrl);

        } else if (mParams.SMS_ACCESS && decodedUrl.startsWith("sms:")) {
            startSMS(decodedUrl);

        } else if (mParams.MAPS_ACCESS && decodedUrl.startsWith("obvizo://maps")) {
            startMap(decodedUrl);

        } else if (mParams.OPENAPP_ACCESS && decodedUrl.startsWith("obvizo://openapp")) {
            startApp(decodedUrl);

        } else if (mParams.GOTOSECTION_ACCESS && decodedUrl.startsWith("obvizo://gotosection")) {
            startSection(decodedUrl);

        }  else if (mParams.LOCATION_ACCESS && decodedUrl.startsWith("obvizo://getlocation")) {
            startLocation(decodedUrl);

        } else if (mParams.NAVIGATION_PUSH_ACCESS && decodedUrl.startsWith("obvizo://navigate.push")) {
            // The JSON post params come from the postparams= query value. Its single quotes are
            // turned into double quotes by extractParams.
            goPush(decodedUrl, extractParams(decodedUrl));

        } else if (mParams.NAVIGATION_MODAL_ACCESS && decodedUrl.startsWith("obvizo://navigate.modal")) {
            goModal(decodedUrl, extractParams(decodedUrl));

        } else if (mParams.NAVIGATION_BACK_ACCESS && decodedUrl.startsWith("obvizo://navigate.back")) {
            goBack();

        } else if (mParams.MEDIA_ACCESS && decodedUrl.startsWith("obvizo://getmedia")) {
            getMedia(decodedUrl);

        } else if (mParams.GET_PREFERENCES_ACCESS && decodedUrl.startsWith("obvizo://getpreference")) {
            getPreferences(decodedUrl);

        } else if (mParams.SET_PREFERENCES_ACCESS && decodedUrl.startsWith("obvizo://setpreference")) {
            setPreferences(decodedUrl);

        } else if (mParams.HTTPREQUEST_ACCESS && decodedUrl.startsWith("obvizo://request")) {
            startHttpRequest(decodedUrl);

        } else if (mParams.GET_REACHABILITY_ACCESS && decodedUrl.startsWith("obvizo://getreachability")) {
            getReachability();

        } else if (mParams.ALERT_ACCESS && decodedUrl.startsWith("obvizo://alert")) {
            showAlert(decodedUrl);

        } else if (mParams.AUTHENTICATE_ACCESS && decodedUrl.startsWith("obvizo://authenticate")) {
            authenticate(decodedUrl);

        } else if (mParams.SHARE_ACCESS && decodedUrl.startsWith("obvizo://share")) {
            share(decodedUrl);

        } else if (mParams.CREATE_SECTION_ACCESS && decodedUrl.startsWith("obvizo://createsection")) {
            createSection(decodedUrl);

        } else if (mParams.GET_TIMEZONE_OFFSET && decodedUrl.startsWith("obvizo://gettimezoneoffset")) {
            getTimezoneOffset();

        } else if (mParams.GET_PLAYING_LIVE_SECTION_ACCESS && decodedUrl.startsWith("obvizo://getplayingliveplussectionparams")) {
            getPlayingLivePLusSectionParams();
        } else if (mParams.GET_USER_INFO && decodedUrl.startsWith("obvizo://getuser")) {
            getUserInfos();
        } else {
            // checking if it is an internal deep link
            checkInternalLink(nonDecodedUrl);
        }

        return handled;
    }

    /**
     * Splits the URL on '&', then each part on '=', and returns the value of the first key equal
     * to "postparams", ignoring case. For example, "…?page=detail&postparams={'id':3}" gives
     * {"id":3}. It returns null when the key is absent.
     */
    private String extractParams(String decodedUrl) {
        String[] stringList = decodedUrl.split("&");
        for (String param : stringList) {
            String[] list = param.split("=");
            if (list[0].equalsIgnoreCase("postparams")) {
                // Lets pages write JSON with single quotes inside a URL; the double-quoted result
                // can then go through JSON.parse inside the single-quoted literal in
                // handlePostParams.
                return list[1].replace("'", "\"");
            }
        }
        return null;
    }

    /**
     * When the section enables iframe management, the first loop hides overlays left from earlier
     * runs. Each iframe then gets a transparent absolutely positioned div of its size, wrapped in
     * a link. Tapping it opens the openExternal scheme with the encoded iframe src, which
     * interpretUrl sends to startExternalBrowser. Iframes whose src carries the YouTube marker
     * keep their src, so shouldOverrideUrlLoading catches them.
     */
    private void handleIframes(WebView webV) {
        if (Settings.getGBSettingsSectionsEnableiframemanagement(mSectionId)) {
            String javascript = "javascript:"
                    + "var listLaBonnette = document.getElementsByClassName('labonnette');"
                    + "for (var i = 0, l = listLaBonnette.length; i < l; i++) {"
                    + "   var labonnette = listLaBonnette[i];"
                    + "   labonnette.style.display = 'none';"
                    + "}"
                    + "var iframes = document.getElementsByTagName('iframe');"
                    + "for (var i = 0, l = iframes.length; i < l; i++) {"
                    + "   var iframe = iframes[i],"
                    + "   a = document.createElement('a');"
                    + "   iframe.parentNode.style.position='relative';"
                    // Youtube links are handled in shouldOverrideUrlLoading() on the webview.
                    + "   if (iframe.src.search('goodbarberyoutube=')==-1){"
                    + "a.setAttribute('href', 'obvizo://openExternal?url='+encodeURIComponent(iframe.src));"
                    + "}else{"
                    + "a.setAttribute('href', iframe.src);"
                    + "}"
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
                    + "   iframe.parentNode.appendChild(a);"
                    + "}";

            webV.loadUrl(javascript);
        }
    }

    /**
     * Wraps the JSON in JSON.parse('…'), so mPostParams must be valid JSON with no unescaped
     * single quote. Null or empty params inject nothing.
     */
    private void handlePostParams() {
        if (mPostParams != null && !mPostParams.isEmpty()) {
            mWebview.loadUrl("javascript:var postParams = JSON.parse('" + mPostParams + "')");
        }
    }

    private void checkInternalLink(final String url) {
        try {
            // launchInternalLinkChecking reports whether it started an asynchronous check. When
            // that check fails for a custom-scheme link, the callback reads section= and item=
            // from the link. With both present it opens the cached item if found, otherwise the
            // section. For example, "…?section=12&item=34" looks up the type prefix for section 12
            // followed by "34".
            boolean asyncDetectionStarted = GBLinksManager.instance().launchInternalLinkChecking(getActivity(), new GBLinksManager.DeepLinkListener() {
                @Override
                public void onDeepLinkingFailed(String link) {
                    if (link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || link.startsWith("obvizo://")) {
                        String sectionId = Utils.findParamInUrl(link, ".*section=([^&]+)", null);
                        String itemId = Utils.findParamInUrl(link, ".*[?&]item=([^&]+)", null);
                        if (Utils.isStringValid(itemId) && Utils.isStringValid(sectionId)) {
                            String itemIdInCache = DataManager.getTypeStringOfItemFromCache(sectionId) + itemId;
                            GBItem itemObject = DataManager.instance().getItemByIdInCache(itemIdInCache);
                            if (itemObject != null) {
                                goToItem(sectionId, itemObject);
                            } else {
                                goToSection(sectionId);
                            }
                        }
                    }
                }
            }, url, mSectionId, false);
            // If it is not an internal link, we try to open it as an external link.
            if (!asyncDetectionStarted)
                IntentUtils.doActionView(getActivity(), url);
        } catch (Exception e) {
            // Any failure during the check, including in DataManager or intent launching, is only
            // logged, so the tapped link silently does nothing.
            GBLog.e(TAG, "problem on checking internal link", e);
        }
    }

    private void createSection(String url) {
        // Example : obvizo://createsection?subsection=2&template=prestationsform&params=myformparams.txt

        // params
        String paramsFilename = findParam(url, ".*[?&]params=([^&]+)", "");
        String template = findParam(url, ".*[?&]template=([^&]+)", "");
        String type = findParam(url, ".*[?&]type=([^&]+)", "");

        try {
            Properties params = new Properties();
            // The params file is read from this section's plugin directory. When it is missing the
            // properties stay empty and the section is still created.
            File f = new File(DataManager.instance().getPluginsBasePathWithSectionId(mSectionId)
                    + "/" + paramsFilename);
            if (f.exists())
                params.load(new FileInputStream(f));
            params = formatProperties(params);
            params.put("paramsFilename", paramsFilename);

            // FragmentFactory picks the fragment class from type and template and receives the
            // cleaned properties plus "paramsFilename". The result is pushed with the same
            // right-to-left animations as goPush.
            SimpleNavbarFragment fragment = FragmentFactory.createSimpleNavbarFragmentWithParams(mSectionId, type, template, params);

            ((RootActivity) getActivity()).pushFragment(mSectionId, fragment,
                    R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left,
                    R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
        } catch (Exception e) {
            // Every failure, including a RootActivity cast error or an unreadable file, ends here
            // with only a warning, and nothing is pushed.
            GBLog.w(TAG, "problem while creating section");
        }
    }

    /**
     * Removes double quotes from keys, and double quotes and semicolons from values. For example,
     * the file line "title" = "Hello"; loads as key "title" with value "Hello"; and comes out as
     * title → Hello.
     */
    private Properties formatProperties(Properties params) {
        Properties formattedProperties = new Properties();

        for (Enumeration<Object> e = params.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            String value = params.getProperty(key);

            key = key.replace("\"", "");
            value = value.replace("\"", "").replace(";", "");
            formattedProperties.put(key, value);
        }

        return formattedProperties;
    }

    private void startExternalBrowser(String url) {
        String s = findParam(url, ".*[?&]urlAndroid=([^&]+)",
                findParam(url, ".*[?&]url=([^&]+)", null));
        if (s != null) {
            try {
                s = URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "Impossible to decode URL", e);
            }
            if (!(s.startsWith("http://") || (s.startsWith("https://"))))
                s = "http://" + s;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                startActivity(intent);
        }
    }

    private void share(String url) {
        // The URL was already decoded by interpretUrl, so these values are plain text. Each one
        // ends at the next '&', and a missing value becomes "".
        String text = findParam(url, ".*[?&]text=([^&]+)", "");
        String link = findParam(url, ".*[?&]link=([^&]+)", "");
        IntentUtils.share(getActivity(), text, link, "",mSectionId);
    }

    private void authenticate(String url) {
        ((TextView) getView().findViewById(R.id.comments_login_title)).setText(Languages.getPluginAuthenticateTitle());
        boolean isConnected = false;
        String servicesString = findParam(url, ".*[?&]services=([^&]+)", "all");
        PluginConstants.GBAuthenticateService services = PluginConstants.GBAuthenticateServiceWithString(servicesString.toLowerCase());

        switch (services) {
            case GBAuthenticateServiceAll:
                isConnected = (TwitterSharer.getInstance().getTwitterAccessToken() != null ||
                        FacebookManager.getInstance().isLoggedIn());
                getView().findViewById(R.id.comments_login_facebook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacebookManager.getInstance().doLoginPluginSession(getActivity(), mSocialUserListener, mWebview);
                    }
                });
                getView().findViewById(R.id.comments_login_twitter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSignUpWithTwitter = true;
                        TwitterSharer.getInstance().doLoginToTwitter(getActivity());

                    }
                });

                break;
            case GBAuthenticateServiceFacebook:
                isConnected = FacebookManager.getInstance().isLoggedIn();
                getView().findViewById(R.id.comments_login_twitter).setVisibility(View.GONE);

                getView().findViewById(R.id.comments_login_facebook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacebookManager.getInstance().doLoginPluginSession(getActivity(), mSocialUserListener, mWebview);
                    }
                });
                break;
            case GBAuthenticateServiceTwitter:
                isConnected = TwitterSharer.getInstance().getTwitterAccessToken() != null;
                getView().findViewById(R.id.comments_login_facebook).setVisibility(View.GONE);

                getView().findViewById(R.id.comments_login_twitter)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSignUpWithTwitter = true;
                                TwitterSharer.getInstance().doLoginToTwitter(
                                        getActivity());
                            }
                        });
                break;
            default:
                break;
        }

        if (!isConnected) {
            getView().findViewById(R.id.comments_loginview).setVisibility(View.VISIBLE);

            // The skip button is shown unless skip= holds something other than "yes"; tapping it
            // just hides the overlay and sends nothing to the page.
            if (findParam(url, ".*[?&]skip=([^&]+)", "yes").toLowerCase().equals("yes")) {
                View skipButton = getView().findViewById(R.id.comments_login_skip);
                skipButton.setVisibility(View.VISIBLE);
                skipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetModalView();
                    }
                });
            }
        }
    }

    /**
     * on successful authentication with a social provider
     * 
     * @param user
     */
    private void authenticationSuccess(GBSocialUser user) {
        // Fields are serialised directly, whatever their visibility, and the JSON is passed
        // through JSONObject.quote, so the page's gbDidSuccessAuthentication receives a JSON
        // string, not an object. If serialisation fails the page gets "{}".
        ObjectMapper mapper = new ObjectMapper();
        // use field and not getter/setter
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();

        String json;
        try {
            json = ow.writeValueAsString(user);
        } catch (JsonProcessingException e) {
            GBLog.e("json user error", e.toString());
            json = "{}";
        }

        mWebview.loadUrl(String.format("javascript:gbDidSuccessAuthentication(%s);", JSONObject.quote(json)));
    }

    /**
     * Set when the Twitter login button is tapped. checkSocialConnectionState reads and clears it
     * on the next resume, so one login attempt is checked only once.
     */
    private boolean mSignUpWithTwitter;

    private GBSocialUser.OnCreateSocialUserListener mSocialUserListener = new GBSocialUser.OnCreateSocialUserListener() {

        @Override
        public void onFinishSocialUser() {
            // On Facebook login completion, the stored Facebook social user is reported to the
            // page and the login overlay is closed.
            authenticationSuccess(StatsManager.getSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_FACEBOOK));
            resetModalView();
        }
    };

    /**
     * check if the user get connected with social provider
     */
    private void checkSocialConnectionState() {
        // Called from every onResume and does nothing unless a Twitter login was started. The
        // Twitter profile is fetched off the UI thread. A null result reports
        // gbDidFailAuthentication, and the overlay is reset in both outcomes.
        GBLog.d(TAG, "checkSocialConnectionState");

        if (mSignUpWithTwitter) {
            mSignUpWithTwitter = false;

            new AsyncTask<Void, Void, TwitterSharer.TwitterPerson>() {

                @Override
                protected TwitterSharer.TwitterPerson doInBackground(Void... params) {
                    return TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
                }

                @Override
                protected void onPostExecute(TwitterSharer.TwitterPerson twitterPerson) {
                    if (twitterPerson == null) {
                        String errorMessage = "Authentication error with Twitter";
                        mWebview.loadUrl(String.format("javascript:gbDidFailAuthentication('%s');", errorMessage));
                    } else {
                        authenticationSuccess(new GBSocialUser(twitterPerson));
                    }

                    resetModalView();
                }
            }.execute();

        }
    }

    private MediaBrowserCompat mMediaBrowser;
    /**
     * When the connection succeeds, a MediaControllerCompat for the music service's session is
     * attached to the activity; getPlayingLivePLusSectionParams later reads it back. A failure to
     * build it, or a failed connection, only shows a toast.
     */
    private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                MediaControllerCompat mediaController = new MediaControllerCompat(getContext(), mMediaBrowser.getSessionToken());
                getActivity().setSupportMediaController(mediaController);
            } catch (RemoteException e) {
                Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void onConnectionSuspended() {
            getActivity().setMediaController(null);
        }

        @Override
        public void onConnectionFailed() {
            Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Puts the login overlay back in its default state: hidden, both provider buttons visible
     * (authenticate may have hidden one), and the skip button hidden.
     */
    private void resetModalView() {
        getView().findViewById(R.id.comments_loginview).setVisibility(View.GONE);
        getView().findViewById(R.id.comments_login_facebook).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.comments_login_twitter).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.comments_login_skip).setVisibility(View.GONE);
    }

    private void showAlert(String url) {
        String title = findParam(url, ".*[?&]title=([^&]+)", "");
        String message = findParam(url, ".*[?&]message=([^&]+)", "");

        // Cancel calls gbAlertDidCancel and OK calls gbAlertDidConfirm. Dismissing the dialog
        // without tapping a button calls neither.
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWebview.loadUrl("javascript:gbAlertDidCancel();");
            }
        };

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWebview.loadUrl("javascript:gbAlertDidConfirm();");
            }
        };

        showAlert(title, message,
                negativeListener,
                positiveListener,
                "OK",
                null, null);
    }

    /**
     * The Cancel button, with its localized label, is always added even when negativeListener is
     * null, in which case it only dismisses. The neutral and positive buttons are added only when
     * their title is non-null.
     */
    private void showAlert(String title, String message,
                           DialogInterface.OnClickListener negativeListener,
                           DialogInterface.OnClickListener positiveListener,
                           String positiveTitle,
                           DialogInterface.OnClickListener neutralListener,
                           String neutralTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(Languages.getCancel(), negativeListener);

        if (neutralTitle != null)
            builder.setNeutralButton(neutralTitle, neutralListener);

        if (positiveTitle != null)
            builder.setPositiveButton(positiveTitle, positiveListener);

        builder.show();
    }

    private void getReachability() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network reports "0". A Wi-Fi network reports "2", and every other network type
        // reports "1".
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo == null) {
            mWebview.loadUrl(String.format("javascript:gbDidSuccessGetReachability('%s');", "0"));
            return;
        }

        switch (netInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                mWebview.loadUrl(String.format("javascript:gbDidSuccessGetReachability('%s');", "2"));
                break;
            default:
                mWebview.loadUrl(String.format("javascript:gbDidSuccessGetReachability('%s');", "1"));
                break;
        }
    }

    private void startHttpRequest(String url) {
        GBLog.v(TAG, "startHttpRequest");

        // Strips the custom request prefix. url= defaults to whatever is left, cache= to "YES" and
        // method= to "GET". For example, "…request?url=U&tag=5" gives urlParam "U", tag "5", cache
        // on and GET.
        url = url.replaceAll("obvizo://request", "");
        final String urlParam = findParam(url, ".*[?&]url=([^&]+)", url);
        final String tagParam = findParam(url, ".*[?&]tag=([^&]+)", "0");
        String cacheParam = findParam(url, ".*[?&]cache=([^&]+)", "YES");
        String methodParam = findParam(url, ".*[?&]method=([^&]+)", "GET");

        boolean updateWebview = true;
        // With caching on and a cached response present, the page gets
        // gbRequestDidSuccessWithCache at once. The network request still runs with updateWebview
        // false, so it only refreshes the cache and does not call the page a second time.
        if (cacheParam.toLowerCase().equals("yes")) {
            String data = DataManager.instance().getPluginDataRequest(urlParam);
            GBLog.d(TAG, "DATA CACHE = " + data);
            if (data != null) {
                // cache exists -> send cached response
                updateWebview = false;

                // Newlines are removed and the data is URL-encoded. Then '+' becomes "%20" so that
                // JavaScript's decodeURIComponent restores spaces. On API 19 and later it is
                // encoded a second time, so a space ends up as "%2520". An encoding failure is
                // ignored.
                String dataString = data;
                dataString = dataString.replace("\n", "");
                try {
                    dataString = URLEncoder.encode(dataString, "UTF-8");
                    dataString = dataString.replace("+", "%20");
            if (Utils.hasKitkat_API19()) {
                        dataString = URLEncoder.encode(dataString, "UTF-8");
                        dataString = dataString.replace("+", "%20");
                    }
                } catch (UnsupportedEncodingException e) {
                }
                String pattern = String.format("javascript:gbRequestDidSuccessWithCache('%s', '%s', '%s');", tagParam, dataString, urlParam);
                mWebview.loadUrl(pattern);
            }
        }

        // Passes arguments in the order doInBackground reads them: URL, tag, method.
        new HttpRequestAsyncTask(updateWebview).execute(urlParam, tagParam, methodParam);
    }

    /**
     * Performs the request off the UI thread and saves every successful body to the plugin cache
     * under its URL. When updateWebview is set, it also reports success or failure to the page on
     * the UI thread.
     */
    private class HttpRequestAsyncTask extends AsyncTask<String, Void, String> {

        private String url;
        private String tag;
        private String method;
        /**
         * Stays null until a response code is read. An IOException before that point turns it into
         * "0", so the page can tell a network failure from an HTTP error.
         */
        private String errorCode = null;
        private String errorMsg;
        private boolean updateWebview;

        HttpRequestAsyncTask(boolean updateWebview) {
            this.updateWebview = updateWebview;
        }

        @Override
        protected String doInBackground(String... params) {
            url = params[0];
            tag = params[1];
            method = params[2];

            String result = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Output is enabled for every method except GET, so that POST-style methods are
                // accepted by the connection; no request body is written.
                if (!method.toLowerCase().equals("get"))
                    conn.setDoOutput(true);
                // A chunk length of 0 asks HttpURLConnection for its default chunk size.
                conn.setChunkedStreamingMode(0);
                conn.setRequestMethod(method);
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.connect();

                errorCode = String.valueOf(conn.getResponseCode());
                // not successful connection
                if (!errorCode.startsWith("2")) {
                    errorMsg = errorCode;
                    return null;
                }
                result = Utils.getTextFromStream(conn.getInputStream());
                GBLog.d(TAG, "DATA REQUEST = " + result);
                // The cache is written even when the page was already served from cache, so the
                // next cached request gets this newer body.
                DataManager.instance().savePluginDataRequest(result, url);
            } catch (IOException e) {
                if (errorCode == null)
                    errorCode = "0";
                errorMsg = e.toString();
                return null;
            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (updateWebview) {
                String pattern;
                if (result == null) {
                    GBLog.i(TAG, "Result is null");
                    // The page receives the tag, the error code ("0" when no response arrived) and
                    // the message, each placed between single quotes as is.
                    pattern = String.format("javascript:gbRequestDidFail('%s', '%s', '%s');", tag, errorCode, errorMsg);
                } else {
                    // Same encoding as the cached path in startHttpRequest, including the second
                    // pass on API 19 and later, so the page decodes both callbacks the same way.
                    String s = result.replace("\n", "");
                    try {
                        s = URLEncoder.encode(s, "UTF-8");
                        s = s.replace("+", "%20");
                        if (Utils.hasKitkat_API19()) {
                            s = URLEncoder.encode(s, "UTF-8");
                            s = s.replace("+", "%20");
                        }
                    } catch (UnsupportedEncodingException e) {
                    }
                    pattern = String.format("javascript:gbRequestDidSuccess('%s', '%s', '%s');", tag, s, url);
                }
                mWebview.loadUrl(pattern);
            }
        }
    }

    /**
     * Returns group 1 of the first match or the default. With patterns of the form
     * ".*[?&]key=([^&]+)", the greedy ".*" makes the last occurrence win: "?a=1&a=2" gives "2". An
     * empty value such as "a=&b=1" does not match, so the default is returned.
     */
    private String findParam(String url, String pattern, String defaultValue) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);

        return m.find() ? m.group(1) : defaultValue;
    }

    private void setPreferences(String url) {
        String key = findParam(url, ".*[?&]key=([^&]+)", "");
        String value = findParam(url, ".*[?&]value=([^&]+)", "");

        // Nothing is stored unless both key and value are non-empty. Keys are prefixed with the
        // section id, so section "7" with key "color" is stored as "7_color". Sections therefore
        // never overwrite each other's values in the shared file.
        if (key.length() > 0 && value.length() > 0) {
            key = String.format("%s_%s", mSectionId, key);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name",
                    Activity.MODE_PRIVATE).edit();
            editor.putString(key, value);
            // commit writes synchronously, so a getpreference that follows will see the value.
            editor.commit();
        }
    }

    private void getPreferences(String url) {
        GBLog.v(TAG, "getPreferences");

        String key = findParam(url, ".*[?&]key=([^&]+)", "");

        // Reads the same "<sectionId>_<key>" entry that setPreferences writes, returning "" when
        // it is absent. The page gets its own unprefixed key back, and an empty key produces no
        // callback.
        if (key.length() > 0) {
            String keyTmp = String.format("%s_%s", mSectionId, key);
            SharedPreferences preferences = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name",
                    Activity.MODE_PRIVATE);
            String value = preferences.getString(keyTmp, "");
            getPreferenceDidSuccess(key, value);
        }
    }

    private void getPreferenceDidSuccess(String key, String value) {
        GBLog.v(TAG, "getPreferenceDidSuccess");

        mWebview.loadUrl(String.format("javascript:gbDidSuccessGetPreference('%s', '%s');", key, value));
    }

    private void getMedia(String url) {
        PluginConstants.GBGetMediaSource source = PluginConstants.GBGetMediaSourceWithString(findParam(
                url, ".*[?&]source=([^&]+)", ""));
        final PluginConstants.GBGetMediaType type = PluginConstants.GBGetMediaTypeWithString(findParam(
                url, ".*[?&]type=([^&]+)", ""));

        // For source "all" a dialog offers camera, library or cancel. Cancel sends nothing to the
        // page. Any type other than photo gets the video wording here and is treated as video in
        // the next method.
        if (source == PluginConstants.GBGetMediaSource.GBGetMediaSourceAll) {
            final Dialog dialog = new Dialog(getActivity());

            String title, buttonText;
            if (type == PluginConstants.GBGetMediaType.GBGetMediaTypePhoto) {
                title = Languages.getPluginChoosePicture();
                buttonText = Languages.getUsePhotoInstructions();
            } else {
                title = Languages.getPluginChooseVideo();
                buttonText = Languages.getUseVideoInstructions();
            }

            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.VERTICAL);

            Button b = new Button(getActivity());
            b.setText(buttonText);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    getMedia(type, PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera);
                }
            });
            ll.addView(b);

            b = new Button(getActivity());
            b.setText(Languages.getChooseInLibrary());
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    getMedia(type, PluginConstants.GBGetMediaSource.GBGetMediaSourceLibrary);
                }
            });
            ll.addView(b);

            b = new Button(getActivity());
            b.setText(Languages.getCancel());
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ll.addView(b);

            dialog.setTitle(title);
            dialog.setContentView(ll);
            dialog.show();

        } else {
            getMedia(type,source);
        }
    }

    /**
     * Request code 1 means photo and 2 means video; onActivityResult relies on these codes to know
     * how to read the result. Every source other than camera becomes a GET_CONTENT picker filtered
     * by MIME type.
     */
    private void getMedia(PluginConstants.GBGetMediaType type, PluginConstants.GBGetMediaSource source) {
        Intent intent = null;
        int activityResultCode;
        if (type == PluginConstants.GBGetMediaType.GBGetMediaTypePhoto) {
            activityResultCode = 1;
            if (source == PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");

            }
        } else {
            activityResultCode = 2;
            if (source == PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera) {
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
            }
        }
        Intent chooser = Intent.createChooser(intent, null);
        startActivityForResult(chooser, activityResultCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code startYoutubeStandAlonePlayer uses. If the player did not finish
        // OK, the error is shown or logged and the stored video URL is opened with ACTION_VIEW as
        // a fallback.
        if (requestCode == 101) { // YOUTUBE STANDALONE PLAYER
            if (resultCode != Activity.RESULT_OK) {
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {
                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }
                // fall back to opening the video url
                if (urlYoutubeVideoToRecover != null) {
                    IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
                }
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                String result = null;
                // The current time in milliseconds serves as the file name, so each saved media
                // file gets its own name and the page is sent its absolute path.
                String fileName = String.valueOf(System.currentTimeMillis());
                String errorMsg = null;

                if (requestCode == 1) { // PICTURE
                    // A camera capture returns a bitmap in the "data" extra and is saved as JPEG.
                    // A library pick returns a Uri whose MIME type comes from the content resolver
                    // and whose bitmap is decoded from it.
                    Bitmap b = (Bitmap) data.getParcelableExtra("data");
                    String mimeType = null;

                    if (b != null) {
                        mimeType = "image/jpeg";
                    } else if (data.getData() != null) {
                        Uri imageUri = data.getData();
                        mimeType = getActivity().getContentResolver().getType(imageUri);
                        try {
                            b = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                        } catch (IOException e) {
                            errorMsg = e.toString();
                        }
                    }

                    if (mimeType == null)
                        errorMsg = "Invalid image";

                    if (errorMsg == null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Only "image/png" stays PNG; every other type is re-encoded as JPEG at
                        // quality 100 before being saved.
                        if (mimeType.equals("image/png")) {
                            b.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        } else {
                            b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        }
                        DataManager.instance().savePluginDataMedia(new ByteArrayInputStream(baos.toByteArray()), fileName);
                        result = DataManager.instance().getPluginAbsoluteMediaPath(fileName);
                    }
                } else if (requestCode == 2) { // VIDEO
                    // A video is copied byte for byte from its content Uri into plugin media
                    // storage. A missing Uri, or any copy failure, leaves result null and reports
                    // an error.
                    if (data.getData() != null) {
                        Uri dataUri = data.getData();
                        try {
                            DataManager.instance().savePluginDataMedia(getActivity().getContentResolver().openInputStream(dataUri), fileName);
                            result = DataManager.instance().getPluginAbsoluteMediaPath(fileName).toString();
                        } catch (Exception e) {
                            GBLog.e(TAG, "Impossible to convert VIDEO Uri to InputStream", e);
                            errorMsg = e.getMessage();
                        }
                    }

                    if (result == null)
                        errorMsg = "Invalid video";
                }
                // On success, both arguments carry the saved file's absolute path.
                if (errorMsg == null && result != null) {
                    mWebview.loadUrl(String.format("javascript:gbDidSuccessGetMedia('%s', '%s');", result, DataManager.instance().getPluginAbsoluteMediaPath(fileName)));
                } else {
                    mWebview.loadUrl(String.format("javascript:gbDidFailGetMedia('%s');", errorMsg));
                }

            } else {
                // Any result code other than OK, including the user backing out, is reported to
                // the page as a cancellation.
                mWebview.loadUrl(String.format("javascript:gbDidFailGetMedia('%s');", "Operation cancelled by the user"));
            }

            // The superclass only sees non-YouTube results.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The hosting activity must be a RootActivity; popFragments on it removes pushed pages such as
     * those opened by goPush or goModal.
     */
    private void goBack() {
        ((RootActivity) getActivity()).popFragments();
    }

    private void goModal(String url, String params) {
        // The page name is the first page= value (word characters only, case-insensitive). For
        // example, "…navigate.modal?page=details" opens "details.html" in a new fragment with the
        // same section, type and permissions. Without a page= value nothing happens.
        Matcher m = Pattern.compile("[&\\?]page=(\\w+)", Pattern.CASE_INSENSITIVE).matcher(url);
        if (m.find()) {
            CustomClassic fragment = new CustomClassic(mSectionId, mSubsectionIndex, mType, mParams, m.group(1), params);
            ((RootActivity) getActivity()).pushFragment(mSectionId, fragment,
                    R.anim.swipe_in_bottom_to_top, R.anim.stay_animation,
                    R.anim.stay_animation, R.anim.swipe_out_top_to_bottom);
        }
    }

    private void goPush(String url, String params) {
        // Same as goModal, but the page slides in horizontally like a normal push instead of
        // rising from the bottom.
        Matcher m = Pattern.compile("[&\\?]page=(\\w+)", Pattern.CASE_INSENSITIVE).matcher(url);
        if (m.find()) {
            CustomClassic fragment = new CustomClassic(mSectionId, mSubsectionIndex, mType, mParams, m.group(1), params);
            ((RootActivity) getActivity()).pushFragment(mSectionId, fragment,
                    R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left,
                    R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
        }
    }

    /**
     * Non-null while a location request is in progress, so further getlocation calls are ignored
     * until onLocationChanged or onLocationFailed clears it.
     */
    private LocationManager locationManager;

    private void startLocation(String url) {
        if (locationManager == null) {
            locationManager = (LocationManager) getActivity().getSystemService(
                    Context.LOCATION_SERVICE);
            // The GPS and network providers share one listener, and each is registered only if it
            // is enabled. A SecurityException from a missing permission is reported to the page
            // through onLocationFailed.
            TimeoutableLocationListener listener = new TimeoutableLocationListener(locationManager, 10000, this);

            try {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
                }

                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
                }
            } catch (SecurityException e) {
                onLocationFailed("Location permission not granted");
            }
        }
    }

    private void startSection(String url) {
        // Switches the root menu to the section named by id=. Without an id nothing happens.
        String id = findParam(url, ".*[?&]id=([^&]+)", null);

        if (id != null) {
            ((RootActivity) getActivity()).switchMenuEntry(id);
        }
    }

    private void startApp(String url) {
        String scheme = findParam(url, ".*[?&]scheme=([^&]+)", "");
        String urlDefault = findParam(url, ".*[?&]url=([^&]+)", "");

        String urlWithoutHTTP = urlDefault.replace("https://", "").replace("http://", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + urlWithoutHTTP));

        try {
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // can not open third party app -> open buildup browser
            startCustomBrowser(urlDefault);
        }
    }

    private void startMap(String url) {
        // Puts the Google Maps web address in place of the custom scheme prefix, keeping the
        // "maps…" remainder and its query. The intent is started without checking that anything
        // can handle it.
        url = url.replaceFirst("obvizo://", "http://maps.google.com/");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void startTel(String url) {
        // ACTION_DIAL only fills in the dialer and does not place the call, and it is started only
        // when some activity can resolve it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        if (Utils.canResolveIntent(intent)) {
            startActivity(intent);
        }
    }

    private void startSMS(String url) {
        // The address is the text after "sms:" up to the first '&' or '?'. The body is decoded a
        // second time here, so a '+' left after interpretUrl's decoding becomes a space.
        String address = findParam(url, "sms:([^&\\?]+)", "");
        String body = findParam(url, ".*[?&]body=([^&]+)", "");
        try {
            body = URLDecoder.decode(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", address);
        smsIntent.putExtra("sms_body", body);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(smsIntent);
            }
        };

        // Asks for confirmation first, showing the address; only OK starts the messaging app, and
        // Cancel only dismisses.
        showAlert(Languages.getPluginAlertSMSTitle(), address,
                null,
                listener,
                "OK",
                null, null);
    }

    private void startSMSTo(String url) {
        // Unlike startSMS, the body comes from message= and no confirmation is shown; the intent
        // is started only when it can be resolved.
        String address = findParam(url, "smsto:([^&\\?]+)", "");
        String body = findParam(url, ".*[?&]message=([^&]+)", "");
        try {
            body = URLDecoder.decode(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", address);
        smsIntent.putExtra("sms_body", body);

        if (IntentUtils.canResolveIntent(getActivity(), smsIntent)) {
            startActivity(smsIntent);
        }
    }

    private void startMail(String url) {
        // Rebuilds the mailto URI with the subject and body re-encoded. A missing subject or body
        // becomes an empty value, so "mailto:a@b" gives "mailto:a@b?subject=&body=". Then a send
        // chooser is shown.
        MailTo mt = MailTo.parse(url);

        String uriText = String.format("mailto:%s?subject=%s&body=%s", mt.getTo(),
                mt.getSubject() == null ? "" : Uri.encode(mt.getSubject()),
                mt.getBody() == null ? "" : Uri.encode(mt.getBody()));
        Uri uri = Uri.parse(uriText);

        Intent send = new Intent(Intent.ACTION_SENDTO);
        send.setData(uri);
        startActivity(Intent.createChooser(send, null));
    }

    private void startCustomBrowser(String url) {
        // Opens the in-app browser activity with this section id and the URL, using a
        // bottom-to-top slide.
        Intent intent = new Intent(getActivity(), CustomBrowserActivity.class);
        intent.putExtra("sectionId", mSectionId);
        intent.putExtra("url", url);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
    }

    private void getPlayingLivePLusSectionParams() {
        // Sends the page the file name saved by the player, but only if the media browser is
        // connected, a controller is attached and it is playing media whose id equals this section
        // id. Otherwise the page gets "".
        String filename = "";

        if (mMediaBrowser.isConnected()){
            MediaControllerCompat mediaController = getActivity().getSupportMediaController();
            if (mediaController != null && isPlaying(mediaController)) {
                filename = getActivity().getSharedPreferences(
                        GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING",
                        Context.MODE_PRIVATE).getString(
                        CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "");
            }
        }

        getPlayingLivePLusParamsDidSuccess(filename);
    }

    /**
     * Playback must be in STATE_PLAYING and the metadata's media id must equal mSectionId, so
     * audio playing for another section does not count.
     */
    private boolean isPlaying(MediaControllerCompat mediaController){
        MediaMetadataCompat mediaMetadata = mediaController.getMetadata();
        int playbackState = mediaController.getPlaybackState().getState();
        return mediaMetadata != null
            && playbackState == PlaybackStateCompat.STATE_PLAYING
            && mSectionId.equals(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
    }

    private void getPlayingLivePLusParamsDidSuccess(String filename) {
        GBLog.v(TAG, "getPlayingLivePLusParamsDidSuccess");

        mWebview.loadUrl(String.format("javascript:gbDidSuccessGetPlayingLivePlusParams('%s');", filename));
    }

    private void getTimezoneOffset() {
        int offset = 0;
        mWebview.loadUrl(String.format("javascript:gbDidSuccessGetTimezoneOffset('%s');", String.valueOf(offset)));
    }

    public void getUserInfos() {
        // A valid user is sent as a quoted JSON string built by getmUserJson, and the page parses
        // it. Without a valid user the page gets an empty string.
        if (GBAppApiUser.instance().isValid()) {
            mWebview.loadUrl(String.format("javascript:gbDidSuccessGetUser(%s);", JSONObject.quote(getmUserJson().toString())));
        } else {
            mWebview.loadUrl(String.format("javascript:gbDidSuccessGetUser('%s');", ""));
        }
    }

    @Override
    public void onPause() {
        // Both disappearing callbacks are sent one after the other, before the fragment actually
        // pauses.
        mWebview.loadUrl("javascript:gbViewWillDisappear();");
        mWebview.loadUrl("javascript:gbViewDidDisappear();");
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The appear callbacks run on every resume, and then a pending Twitter login, if any, is
        // checked.
        mWebview.loadUrl("javascript:gbViewWillAppear();");
        mWebview.loadUrl("javascript:gbViewDidAppear();");
        checkSocialConnectionState();
    }

    @Override
    public void onLocationFailed(final String errorMsg) {
        // Clearing the manager allows a new startLocation. The script is posted so it runs on the
        // WebView's UI thread, whichever thread reports the failure.
        locationManager = null;
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                mWebview.loadUrl(String.format("javascript:gbDidFailGetLocation('%s');", errorMsg));
            }
        });

    }

    @Override
    public void onLocationChanged(final Location location) {
        GBLog.v(TAG, "onLocationChanged");
        // Clears the in-progress marker like onLocationFailed. Latitude and longitude are sent as
        // strings.
        locationManager = null;
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                mWebview.loadUrl(String.format("javascript:gbDidSuccessGetLocation('%s', '%s');", String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())));
            }
        });
    }

    private void handleHTM5Videos() {
        // Adds a play handler to each video element that cancels playback, pauses and rewinds to
        // 0, then passes the current source to VideoHTML5.viewVideo, so videos are played by the
        // native interface rather than inline.
        mWebview.loadUrl("javascript:(function(){var b=document.getElementsByTagName(\"video\");videosCount=b.length;for(var a=0;a<videosCount;a++){(function(c){b[c].addEventListener(\"play\",function(f){f.preventDefault();var d=b[c];d.pause();d.currentTime=0;VideoHTML5.viewVideo(b[c].currentSrc)},false)})(a)}})();");
    }

    private void goToSection(String sectionId) {
        // Does nothing when the fragment is no longer attached, because the deep-link callback
        // that calls it can arrive after the fragment leaves its activity.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HomeRootActivity.class);
            intent.putExtra("sectionId", sectionId);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }

    private void goToItem(String sectionId, GBItem item) {
        if (getActivity() != null) {
            ArrayList<GBItem> listItems = new ArrayList<>();
            listItems.add(item);
            // The detail screen is given a one-item list starting at index 0, so only this item
            // can be browsed.
            Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(), sectionId, listItems, 0);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }

    /**
     * Converts the user infos into a JSON object
     *
     * @return JSONObject with the user infos
     */
    public JSONObject getmUserJson() {
        GBAppApiUser user = GBAppApiUser.instance();
        JSONObject user_json = new JSONObject();
        try {
            user_json.put("userId", user.getGBUserId());
            user_json.put("userName", user.getUsername());
            user_json.put("displayName", user.getDisplayName());
            user_json.put("name", user.getName());
            user_json.put("photoUrl", user.getProfileUrl());
            user_json.put("email", user.getEmail());
            user_json.put("location", user.getLocation());
            user_json.put("description", user.getDescription());

            //-------------SocialAccounts
            int nbSocialAccounts = Settings.getGbsettingsSectionsSocialCount(mSectionId);
            // key = social service, value = URL
            Map<String, String> social_accounts = new HashMap<>();

            for (int i = 0; i < nbSocialAccounts; i++) {
                String socialService = Settings.getGbsettingsSectionsSocialType(mSectionId, i);
                social_accounts.put(socialService, user.getAccountUrlWithSocialService(socialService));
            }
            user_json.put("socialAccounts", social_accounts);

            //-------------Attribs
            user_json.put("attribs", user.getInternAttribs());

        } catch (JSONException e) {
            // A JSONException is only printed, and the object built up to that point is still
            // returned.
            e.printStackTrace();
        }

        return user_json;
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so each navigation call is
     * posted to the WebView's UI thread before it touches fragments.
     */
    public class gbPostInterface {

        Context mContext;

        /**
         * Instantiate the interface with the given context
         */
        gbPostInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void goPush(final String url, final String params) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    CustomClassic.this.goPush(url, params);
                }
            });
        }

        @JavascriptInterface
        public void goModal(final String url, final String params) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    CustomClassic.this.goModal(url, params);
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    CustomClassic.this.goBack();
                }
            });
        }

        @JavascriptInterface
        public void post(String url, String params) {
            // Applies the same navigation flags as interpretUrl. The params argument is used as
            // given instead of being read from the URL, and a call that matches no allowed prefix
            // is ignored.
            if (mParams.NAVIGATION_PUSH_ACCESS && url.startsWith("obvizo://navigate.push")) {
                goPush(url, params);

            } else if (mParams.NAVIGATION_MODAL_ACCESS && url.startsWith("obvizo://navigate.modal")) {
                goModal(url, params);

            } else if (mParams.NAVIGATION_BACK_ACCESS && url.startsWith("obvizo://navigate.back")) {
                goBack();

            }
        }

        @JavascriptInterface
        public void getPlayingLivePLusSectionParams() {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    // Posted because the method reads the media controller and calls loadUrl, both
                    // of which need the UI thread.
                    CustomClassic.this.getPlayingLivePLusSectionParams();
                }
            });
        }
    }

    private void startYoutubeStandAlonePlayer(String id, String url) {
        // Saves the video URL in the field and in the arguments before launching, so the fallback
        // in onActivityResult survives recreation. Music is stopped before the player starts. If
        // the player cannot be resolved, the missing-service dialog is shown.
        if (id != null && !id.isEmpty()) {
            String youtubeApiKey = getActivity().getString(R.string.maps_api_key);
            final Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), youtubeApiKey, id);
            if (intent != null) {
                urlYoutubeVideoToRecover = url;
                getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
                if (canResolveIntent(intent)) {
                    Utils.stopMusicService();
                    getActivity().startActivityForResult(intent, 101);
                } else {
                    // Could not resolve the intent - must need to install or update the YouTube API service.
                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
                }
            }
        }
    }

    private boolean canResolveIntent(Intent intent) {
        // True when some activity resolves the intent with the given flags;
        // startYoutubeStandAlonePlayer uses it to choose between launching the player and showing
        // the error dialog.
        return getActivity().getPackageManager().resolveActivity(intent, 0x10000) != null;
    }

    // Extract the Youtube video id from the url
    private String getYoutubeUrl(String url) {
        // Captures the value of the YouTube marker parameter up to the next '?' or '&'. For
        // example, "…&<marker>=abc123&x=1" gives "abc123". Without the marker the result is null,
        // and shouldOverrideUrlLoading passes the URL to interpretUrl.
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(url);

        String youtubeId = null;
        if (m.find()) {
            youtubeId = m.group(1);
        }

        return youtubeId;
    }

}
