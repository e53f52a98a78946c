/*
 * Collects usage statistics for the app and reports them in two ways: live to several analytics
 * libraries (Flurry, Google Analytics, Countly, AppsFlyer, AdWords conversions), and as a batched
 * "ping" posted to the stats API. Counters for launches, page views, comments, sharings, session
 * time and per-item views are kept in static fields and saved to and reloaded from a private
 * SharedPreferences file as tracking stops and starts. A ping is sent only after two flags are
 * both set, one for location and one for the push token. initStats and startTracking (after 24
 * hours without a ping) start both lookups, and each callback checks the pair before calling
 * doStatsPing. A successful ping clears every counter and records the request time, while a failed
 * one keeps them for the next attempt.
 */
package com.obvizo.v2.core.data.stats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;
import android.webkit.URLUtil;

import com.appsflyer.AppsFlyerLib;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.flurry.android.FlurryAgent;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.GCMRegistrationService;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBItemForStats;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import ly.count.android.sdk.Countly;

/**
 * Lazy singleton that also acts as the location callback target. Nearly all state is static, so it
 * is shared by every caller whichever reference they hold.
 */
public class StatsManager implements TimeoutableLocationListener.GeolocationListener {

    /*
     * Attributs
     */

    private static String TAG = StatsManager.class.getSimpleName();

    /**
     * Created only by getInstance, which also opens the preferences file that most other methods
     * rely on.
     */
    private static StatsManager singleStatsManager = null;

    /**
     * Stays null unless initTrackers finds a Google Analytics key. Every use is guarded by the
     * same non-null key check.
     */
    private static Tracker mGATracker = null;

    private String mFlurryKey;
    private String mGaKey;
    private String mCountlyKey;
    private String mCountlyApiHost;
    private String mAppsFlyerDevkey;

    private String mGoogleConversionId;
    private String mGoogleConversionLabelPagesViews;

    /**
     * 0.0/0.0 means "no position". Both the ping parameters and reverseGeocode test this pair to
     * skip coordinates and geocoding.
     */
    private static double mLat = 0.0, mLng = 0.0;

    /**
     * Together with mGotToken, this is the readiness pair checked before a ping. Both are cleared
     * at startup and after a successful ping.
     */
    private static boolean mGotLocation;
    private static boolean mGotToken;
    private static boolean mGotFBSocialUser;
    private static GBSocialUser mFBSocialUser;
    private static GBSocialUser mTWSocialUser;

    // Values to be stored in shared preferences
    private static SharedPreferences mSharedPreferences;

    /**
     * Device fields below are filled by setDeviceInfos and reverseGeocode right before a ping and
     * nulled again after a successful one.
     */
    private static String mUdid;
    private static String mBinaryVersion;
    private static String mJsonVersion;
    private static String mOsVersion;
    private static String mDeviceName;
    private static String mLanguage;
    private static String mTimezone;
    private static String mCountry;
    private static String mCity;

    /**
     * Empty string when push is disabled or unregistered. It is otherwise loaded from preferences
     * or set by setDeviceToken.
     */
    private static String mDeviceToken;
    private static int mNbComments = 0;
    private static int mNbSharings = 0;
    private static int mNbPageViews = 0;

    /**
     * Start time of the current foreground stretch, or null while not tracking. stopTracking adds
     * the elapsed time to mSessionTime.
     */
    private static GregorianCalendar mSessionStartGregorianCalendar = null;
    /**
     * Accumulated foreground time in milliseconds since the last successful ping.
     */
    private static long mSessionTime = 0;

    /**
     * One entry per item/section pair seen since the last ping. A matched entry is removed and
     * re-added at the end, so the list order tracks recency of use.
     */
    private static ArrayList<GBItemForStats> mItems = new ArrayList<GBItemForStats>();
    private boolean isTracking;

    /**
     * Launch count since the last successful ping. It is persisted as "nbSessions" and used as the
     * divisor for the average session time.
     */
    private static int mNbSessions = 0;
    /**
     * Wall-clock time of the last stopTracking call. 0 means the app has not been to the
     * background in this process.
     */
    private static long mTimeInBackground = 0l;

    private static LocationManager mLocationManager;

    /**
     * Ping type sent to the server: 0 normal, 1 install, 2 update. It is persisted under
     * "pingType" until the server acknowledges it.
     */
    private static int mPingType = 0; // pingType == 0 for usualy ping

    /* ************************************************************ */
    /* ************************ Constructor *********************** */
    /* ************************************************************ */

    private StatsManager() {
    }

    /**
     * The first call prepares the preferences file, ensures a persistent device id exists, counts
     * this launch and resets the readiness flags. Later calls just return the same instance. It is
     * synchronized so two threads cannot both run the setup.
     */
    public static synchronized StatsManager getInstance() {
        if (singleStatsManager == null) {

            // The sandbox prefix keeps sandbox builds in a separate preferences file, so their
            // stats and device id do not mix with the regular app's.
            mSharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();

            // The id is generated only once per install. Every later launch reuses the stored
            // value.
            String uuid = mSharedPreferences.getString("UDID", null);
            if (uuid == null) {
                String androidId = android.provider.Settings.Secure.getString(GBApplication.getAppContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                // Hashes the Android id, SDK level, a random UUID and the current time together.
                // The random part means two installs on the same device still get different ids.
                uuid = CryptoHelper.toSHA1(androidId + Build.VERSION.SDK_INT + UUID.randomUUID() + System.currentTimeMillis());
                GBLog.important(TAG, "generated uuid = " + uuid);
                ed.putString("UDID", uuid);
            }

            // Marks the app as running. initStats writes false, so the flag stays true only
            // between process start and initStats.
            ed.putBoolean("AppWasKilled", true);
            ed.commit();

            // Restores the unsent launch count and adds one for this process start. For example, a
            // stored 2 becomes 3.
            mNbSessions = mSharedPreferences.getInt("nbSessions", 0);
            mGotLocation = false;
            mGotToken = false;
            mGotFBSocialUser = false;

            mNbSessions++;

            // Lets startTrackingExternStats initialise Countly and AppsFlyer once per process.
            mFirstTrackingOcurred = false;
            singleStatsManager = new StatsManager();
        }

        return singleStatsManager;
    }

    public double getLatitude() {
        return mLat;
    }

    public double getLongitude() {
        return mLng;
    }

    public void setGotLocation(boolean gotLocation) {
        GBLog.important(TAG, "gotLocation" + gotLocation);
        mGotLocation = gotLocation;
    }

    public void setGotPushToken(boolean gotToken) {
        GBLog.important(TAG, " got device token for push " + gotToken);
        mGotToken = gotToken;
    }

    public void setGotFbSocialUser(boolean gotFbSocialUser) {
        mGotFBSocialUser = gotFbSocialUser;
    }

    /**
     * Returns the user held for the Facebook or Twitter service name. Any other name gives null.
     */
    public static GBSocialUser getSocialUserWithServiceName(String pServiceName) {
        GBSocialUser socialUser = null;

        if (pServiceName.contentEquals(GBSocialUser.SERVICE_TYPE_FACEBOOK)) {
            socialUser = mFBSocialUser;
        } else if (pServiceName.contentEquals(GBSocialUser.SERVICE_TYPE_TWITTER)) {
            socialUser = mTWSocialUser;
        }

        return socialUser;
    }

    public static void setSocialUserWithServiceName(String pServiceName, GBSocialUser socialUser) {


        if (pServiceName.contentEquals(GBSocialUser.SERVICE_TYPE_FACEBOOK)) {
            mFBSocialUser = socialUser;
        } else if (pServiceName.contentEquals(GBSocialUser.SERVICE_TYPE_TWITTER)) {
            mTWSocialUser = socialUser;
        }
    }

    /**
     * Called after a successful ping. It drops all device info and counters so the next period
     * starts from zero, with one session and an empty item list. It then saves those zeroes and
     * the current time as "lastPingRequestDate", which starts a new 24-hour window.
     */
    public void initAfterSendingRequest() {
        mUdid = null;
        mDeviceToken = null;
        mBinaryVersion = null;
        mJsonVersion = null;
        mOsVersion = null;
        mDeviceName = null;
        mLanguage = null;
        mCountry = null;
        mCity = null;
        mLat = 0.0;
        mLng = 0.0;
        mTimezone = null;
        mNbComments = 0;
        mNbSharings = 0;
        mNbPageViews = 0;
        // Restarts the session clock at the ping time, so time already counted before the ping is
        // not reported again.
        mSessionStartGregorianCalendar = new GregorianCalendar();
        mSessionTime = 0;
        // The current launch counts as the first session of the new period.
        mNbSessions = 1;
        mItems.clear();

        mGotLocation = false;
        mGotToken = false;

        // Overwrites the persisted counters too; otherwise startTracking would reload the old
        // values.
        setDefaultValuesToSharedPreferences();

        SharedPreferences.Editor ed = mSharedPreferences.edit();
        ed.putLong("lastPingRequestDate", System.currentTimeMillis());
        ed.commit();

        GBLog.d(TAG, "init after request OK");
    }

    /**
     * Runs when the server reports the special ping as handled. It sets the type back to 0 without
     * touching the stored version code.
     */
    private static void initPingTypeAfterPingRequest() {
        StatsManager statsManager = StatsManager.getInstance();
        statsManager.setPingType(0, false);
    }

    /**
     * Runs when the app returns to the foreground. It may count a new session, reloads the saved
     * counters, may trigger a ping, and restarts the session clock.
     */
    public void startTracking() {
        isTracking = true;

        // A new session is counted only if the app spent more than 10,000 ms in the background. A
        // return after 4 seconds continues the same session; one after 15 seconds adds one.
        if (mTimeInBackground != 0 && (System.currentTimeMillis() - mTimeInBackground) > 10000) {
            mNbSessions++;
        }

        // Replaces the in-memory counters with the ones stopTracking saved. Increments made while
        // not tracking would be lost here unless they were saved first.
        getDefaultValuesFromSharedPreferences();
        // Must run after the session bump so that a ping started here sees the updated launch
        // count.
        checkIfWeCanSendPingAfterBackgroundReturnAndDoIt();

        mSessionStartGregorianCalendar = new GregorianCalendar();
        mSessionStartGregorianCalendar.setTimeInMillis(System.currentTimeMillis());
        GBLog.d(TAG, "is now tracking");
    }

    /**
     * Closes the foreground stretch, saves all counters and records when the app went to the
     * background, for the 10-second check in startTracking.
     */
    public void stopTracking() {
        isTracking = false;

        if (mSessionStartGregorianCalendar != null) {
            // Example: started at 1,000,000 ms and stopped at 1,030,000 ms adds 30,000 ms to
            // mSessionTime.
            mSessionTime += System.currentTimeMillis() - mSessionStartGregorianCalendar.getTimeInMillis();
        }
        mSessionStartGregorianCalendar = null;

        setDefaultValuesToSharedPreferences();
        mTimeInBackground = System.currentTimeMillis();

        GBLog.d(TAG, "sessionTime " + String.valueOf(mSessionTime));
        GBLog.d(TAG, "not tracking anymore");
    }

    /**
     * Incrémenter le nombre de partage réseaux sociaux de l'utilisateur
     */
    public void trackSharing(String title) {
        // Besides the counter, the event is sent as category "Item", action "Shared" and the title
        // as label.
        mNbSharings++;
        trackEvent("Item", "Shared", title);
        GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
    }

    /**
     * Incrémenter le nombre de commentaires de l'utilisateur
     */
    public void trackComments(String title) {
        mNbComments++;
        trackEvent("Item", "Commented", title);
        GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
    }

    /**
     * Reads the analytics keys from the app settings. A null key disables that tracker in all the
     * tracking methods, so this must run (through initStats) before any tracking is expected.
     */
    private void initTrackers() {
        // Flurry Agent
        mFlurryKey = com.obvizo.v2.data.Settings.getGbsettingsFlurry();

        // Google Analytics
        mGaKey = com.obvizo.v2.data.Settings.getGbsettingsGoogleanalytics();
        GoogleAnalytics ga = GoogleAnalytics.getInstance(GBApplication.getAppContext());
        if (mGaKey != null) {
            // The tracker is created only when a key exists, which is why every use of mGATracker
            // is guarded by mGaKey != null.
            mGATracker = ga.newTracker(mGaKey);
            // Queued hits are dispatched every 10 seconds.
            ga.setLocalDispatchPeriod(10);
        }

        // Countly
        mCountlyKey = com.obvizo.v2.data.Settings.getGbsettingsCountlyappkey();
        mCountlyApiHost = com.obvizo.v2.data.Settings.getGbsettingsCountlyapihost();

        // Google Conversion
        mGoogleConversionId = com.obvizo.v2.data.Settings.getGbsettingsGoogleconversionid();
        mGoogleConversionLabelPagesViews = com.obvizo.v2.data.Settings.getGbsettingsGoogleconversionpagesviewsandroid();
    }

    /**
     * Static so it is shared across activities. It gates one-time initialisation and every Countly
     * call after it.
     */
    private static boolean mFirstTrackingOcurred = false;

    /**
     * Called as an activity starts. Flurry gets a session per activity, while Countly and
     * AppsFlyer are initialised only on the first call in the process. Countly also needs a valid
     * URL as host.
     */
    public void startTrackingExternStats(Activity activity) {
        // Flurry Agent
        if (mFlurryKey != null) {
            FlurryAgent.setReportLocation(false);
            FlurryAgent.setCaptureUncaughtExceptions(false);
            FlurryAgent.setLogEvents(true);
            FlurryAgent.setLogEnabled(true);
            FlurryAgent.setLogLevel(Log.VERBOSE);
            FlurryAgent.onStartSession(activity, mFlurryKey);
        }

        // Countly
        if ((mCountlyApiHost != null) && (mCountlyKey != null) && (URLUtil.isValidUrl(mCountlyApiHost))) {
            // Countly's init runs only once per process. Later activities only call onStart.
            if (!mFirstTrackingOcurred) {
                Countly.sharedInstance().init(activity, mCountlyApiHost, mCountlyKey);
            }

            Countly.sharedInstance().onStart();
        }

        // AppFlyer
        mAppsFlyerDevkey = com.obvizo.v2.data.Settings.getGbsettingsAppflyerDevkey();
        // The AppsFlyer key is read here rather than in initTrackers, and tracking starts only on
        // the first call with a valid key.
        if ((Utils.isStringValid(mAppsFlyerDevkey)) && (!mFirstTrackingOcurred)) {
            AppsFlyerLib.getInstance().startTracking(activity.getApplication(), mAppsFlyerDevkey);
        }

        // Set even when no external tracker is configured. Countly calls elsewhere also check the
        // host and key, so this alone does not enable them.
        mFirstTrackingOcurred = true;
    }

    /**
     * Enregistrer une vue de page.
     */
    public void trackPageView(String pageName) {
        // Counted for the ping whatever external trackers are configured.
        mNbPageViews++;

        if (mFlurryKey != null) {
            FlurryAgent.onPageView();
        }

        if (mGaKey != null) {
            // Google Analytics screen names get a leading slash, so "home" is sent as "/home".
            mGATracker.setScreenName("/" + pageName);
            mGATracker.send(new HitBuilders.AppViewBuilder().build());
        }

        GBLog.d(TAG, "pageViews: " + String.valueOf(mNbPageViews));

        // Countly
        if (mCountlyApiHost != null && (mCountlyKey != null) && (URLUtil.isValidUrl(mCountlyApiHost)) && (mFirstTrackingOcurred)) {
            // Countly receives the page as a "pageView" event with the page name as segmentation.
            // It is sent only after startTrackingExternStats has run once.
            HashMap<String, String> segmentation = new HashMap<>();
            segmentation.put("pageName", pageName);

            Countly.sharedInstance().recordEvent("pageView", segmentation, 1);
        }

        // Track Conversion if existing
        if (mGoogleConversionId != null && mGoogleConversionLabelPagesViews != null) {
            GBLog.d(TAG, "tracking conversion");
            // The conversion is reported with value "0.00" and as repeatable, so every page view
            // reports it again.
            AdWordsConversionReporter.reportWithConversionId(GBApplication.getAppContext(), mGoogleConversionId, mGoogleConversionLabelPagesViews, "0.00", true);
        }
    }

    /**
     * Enregistrer un event.
     */
    public void trackEvent(String title, String action, String label) {
        // The parameters map holds a single entry keyed by the action. For example, ("Item",
        // "Shared", "Foo") logs event "Item" with {"Shared": "Foo"}.
        if (mFlurryKey != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put(action, label);
            FlurryAgent.logEvent(title, params);
        }

        if (mGaKey != null) {
            mGATracker.send(new HitBuilders.EventBuilder()
                    .setCategory(title)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }

        // Countly
        if (mCountlyApiHost != null && (mCountlyKey != null) && (URLUtil.isValidUrl(mCountlyApiHost)) && mFirstTrackingOcurred && Utils.areStringValid(title, action, label)) {
            // Countly uses the action as event name and maps the title to the label. The same
            // example records event "Shared" with {"Item": "Foo"}. Nothing is sent unless all
            // three strings pass Utils.areStringValid.
            HashMap<String, String> segmentation = new HashMap<>();
            segmentation.put(title, label);

            Countly.sharedInstance().recordEvent(action, segmentation, 1);
        }
    }

    /**
     * Mirror of startTrackingExternStats. Countly is stopped only when it could have been started.
     */
    public void stopTrackingExternStats(Activity activity) {
        // Flurry Agent
        if (mFlurryKey != null) {
            FlurryAgent.onEndSession(activity);
        }

        // Countly
        if (mCountlyApiHost != null && (mCountlyKey != null) && (URLUtil.isValidUrl(mCountlyApiHost)) && (mFirstTrackingOcurred)) {
            Countly.sharedInstance().onStop();
        }
    }

    private void trackLocation(Location location) {
    }

    /* ------------------------------------------------------------ */
    /* ------------------------- first init ----------------------- */
    /* ------------------------------------------------------------ */

    private void getDefaultValuesFromSharedPreferences() {
        // Writes "isTracking" as true; setDefaultValuesToSharedPreferences writes it back to
        // false.
        SharedPreferences.Editor editor = StatsManager.mSharedPreferences.edit();
        editor.putBoolean("isTracking", true);
        editor.commit();

        StatsManager.mNbComments = StatsManager.mSharedPreferences.getInt("nbComments", 0);
        StatsManager.mNbSharings = StatsManager.mSharedPreferences.getInt("nbSharings", 0);
        StatsManager.mNbPageViews = StatsManager.mSharedPreferences.getInt("nbPageViews", 0);
        StatsManager.mSessionTime = StatsManager.mSharedPreferences.getLong("sessionTime", 0);
        // Replaces the item list with the saved copy. If decoding fails it becomes an empty list.
        StatsManager.mItems = extractGBItemsFromSharedPreferences();

        GBLog.d(TAG, "preferences extracted");
        GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
        GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
        GBLog.d(TAG, "nbPageViews: " + String.valueOf(mNbPageViews));
        GBLog.d(TAG, "sessionTime: " + String.valueOf(mSessionTime));
    }

    /**
     * Saves every counter and the item list, and marks tracking as stopped.
     * getDefaultValuesFromSharedPreferences reads these keys back under the same names.
     */
    private void setDefaultValuesToSharedPreferences() {
        SharedPreferences.Editor ed = mSharedPreferences.edit();
        ed.putBoolean("isTracking", false);
        ed.putInt("nbComments", mNbComments);
        ed.putInt("nbPageViews", mNbPageViews);
        ed.putInt("nbSharings", mNbSharings);
        ed.putLong("sessionTime", mSessionTime);
        ed.putInt("nbSessions", mNbSessions);

        // An empty list is stored as "", which the reader treats as "no items" without trying to
        // decode it.
        if (StatsManager.mItems == null || StatsManager.mItems.size() == 0) {
            ed.putString("items", "");
        } else {
            // May return null on a serialization error. Storing null removes the "items" key, and
            // the reader then falls back to "" and an empty list.
            String s = storeGBItemsToSharedPreferences();
            ed.putString("items", s);
        }
        ed.commit();

        GBLog.d(TAG, "preferences saved");
        GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
        GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
        GBLog.d(TAG, "nbPageViews: " + String.valueOf(mNbPageViews));
        GBLog.d(TAG, "nbSessions: " + String.valueOf(mNbSessions));
    }

    /**
     * On the very first run this only records the current time. Later, a ping is triggered once
     * more than 24 hours have passed since the last recorded request.
     */
    private void checkIfWeCanSendPingAfterBackgroundReturnAndDoIt() {
        // Without this seed, the getLong default of 0 would make the first check always exceed 24
        // hours.
        if (!mSharedPreferences.contains("lastPingRequestDate")) {
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putLong("lastPingRequestDate", System.currentTimeMillis());
            ed.commit();
        } else {
            long lastPingRequestDate = mSharedPreferences.getLong("lastPingRequestDate", 0);
            long now = System.currentTimeMillis();

            GBLog.d(TAG, "time for between now and last request" + String.valueOf(now - lastPingRequestDate));

            // Ping will be sent only if last ping request date was more than
            // 24 hours ago
            if ((now - lastPingRequestDate) > 86400000L) {
                // Both lookups end up setting their readiness flag. The ping itself starts from
                // whichever callback completes the pair.
                initPush();
                getLocation();
            }
        }
    }

    /**
     * Reverses storeGBItemsToSharedPreferences: Base64-decodes the stored string and reads back
     * the serialized ArrayList.
     */
    private ArrayList<GBItemForStats> extractGBItemsFromSharedPreferences() {
        ArrayList<GBItemForStats> list = new ArrayList<GBItemForStats>();

        String encoded = StatsManager.mSharedPreferences.getString("items", "");
        byte[] binaryData = encoded.getBytes();

        // An empty string (nothing stored, or an empty list) returns a new empty list without
        // opening any stream.
        if (binaryData.length == 0) {
            return list;
        }

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(binaryData);
        Base64InputStream base64InputStream = new Base64InputStream(byteArrayInputStream, Base64.DEFAULT);

        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(base64InputStream);
            // Unchecked cast. Any I/O, corruption or missing-class error is only printed, and the
            // empty list created above is returned.
            list = (ArrayList<GBItemForStats>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Serializes the whole item list with Java serialization and Base64-encodes the bytes so they
     * fit in a string preference. Returns null if either step fails.
     */
    private String storeGBItemsToSharedPreferences() {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(StatsManager.mItems);
            data = baos.toByteArray();
            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Base64.DEFAULT inserts line breaks. The reader also uses DEFAULT, so the stored form
        // decodes back without changes.
        Base64OutputStream base64OutputStream = new Base64OutputStream(outputStream, Base64.DEFAULT);

        try {
            base64OutputStream.write(data);
            base64OutputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Built with the platform's default charset; Base64 output is ASCII, so it decodes back
        // the same way.
        String encoded = new String(outputStream.toByteArray());
        return encoded;
    }

    /**
     * Without location permission, or when neither GPS nor network location is enabled, it reports
     * failure at once so the ping can still go ahead without coordinates. Otherwise results arrive
     * through onLocationChanged or onLocationFailed.
     */
    @SuppressLint("NewApi")
    private void getLocation() {
        if (!PermissionsUtils.isLocationPermissionGranted()) {
            locationFailed();
            return;
        }

        mLocationManager = (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isOneProviderAvailable = false;

        try {
            // The same listener is registered for both providers, so both can deliver fixes to
            // onLocationChanged.
            TimeoutableLocationListener listener = new TimeoutableLocationListener(mLocationManager, 10000L, this);

            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Updates are requested at most every 1000 ms and only after moving 100 metres.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 100.0F, listener);
                isOneProviderAvailable = true;
                GBLog.i(TAG, "GPS Provider OK");
            }

            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 100.0F, listener);
                isOneProviderAvailable = true;
                GBLog.i(TAG, "Network Provider OK");
            }

            // No enabled provider means no callback would ever arrive, so failure is reported here
            // to keep the ping flow going.
            if (!isOneProviderAvailable) {
                GBLog.important(TAG, "not located: no provider available");
                locationFailed();
            }

        } catch (Exception e) {
            GBLog.i(TAG, "not located");
            // Any error while registering, including a security error from the location manager,
            // is treated as a failed lookup.
            locationFailed();
        }
    }

    /* ************************************************************ */
    /* ************************** Ping **************************** */
    /* ************************************************************ */

    public static class StatsManagerPingAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Background task that gathers device info, posts the ping and then calls the listener on
         * the main thread. It reports success only when the server's reply parses as a non-failing
         * status.
         */
        private PingListener listener = null;

        public StatsManagerPingAsyncTask(PingListener l) {
            super();
            listener = l;
        }

        @Override
        protected void onPreExecute() {
            // Takes one session off before sending. onPingFailed adds one back, and a successful
            // ping resets the count to 1 anyway. For example, 3 becomes 2; a failed ping returns
            // it to 3.
            if (mNbSessions > 1) {
                mNbSessions--;
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            GBLog.important(TAG, "stats process begins");

            // Runs on the background thread because reverse geocoding can block on the network.
            // Device info must be collected before the parameter map is built.
            setDeviceInfos();
            reverseGeocode();

            boolean pingedWithSucess = false;

            try {
                // The parameter map is built here, after setDeviceInfos and reverseGeocode, so it
                // carries the values they just set.
                HttpResult httpResult = GBNetworkManager.instance().post(GBApplication.getStatsApiUrl() + "/statsapi/stats/v2/", getHttpParamsObviZoPing());
                if (!httpResult.is2XX()) {
                    GBLog.w(TAG, "Impossible to submit POST request");
                } else {
                    // Only the first line of the response body is read and parsed.
                    BufferedReader r = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
                    String line = r.readLine();
                    r.close();

                    GBLog.important(TAG, "String received : " + line);
                    // Any exception in the request or in reading leaves the result false, which
                    // counts as a failed ping.
                    pingedWithSucess = getResponseStatusBoolean(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return pingedWithSucess;

        }

        /**
         * Runs on the main thread. A null listener means the result is only logged.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            GBLog.i(TAG, "PING onPostExecute result: " + result);

            if (null != listener) {
                if (result)
                    listener.onPingSuccessful();
                else
                    listener.onPingFailed();
            }
        }
    }

    /**
     * Fills the static device fields sent with a ping. It does nothing if the preferences file has
     * not been opened yet through getInstance.
     */
    private static void setDeviceInfos() {
        if (mSharedPreferences == null) {
            return;
        }

        setUdidAndDeviceToken();

        // App Version
        try {
            mBinaryVersion = String.valueOf(GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            // When the package info cannot be read, the version is reported as "10".
            mBinaryVersion = "10";
        }

        // App Json Version
        mJsonVersion = String.valueOf(DataManager.instance().getSettingsTimestamp());

        // OS Version
        mOsVersion = Build.VERSION.RELEASE;

        // Device Name
        mDeviceName = Build.MODEL;

        // Language
        mLanguage = Locale.getDefault().getLanguage();

        // TimeZone
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // The "Z" pattern gives the UTC offset, for example "+0100" for one hour ahead of UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.US);
        mTimezone = sdf.format(cal.getTime());

        // Always reloaded from preferences, so a type written by setPingType earlier in the
        // process is what gets sent.
        mPingType = mSharedPreferences.getInt("pingType", 0);
    }

    /**
     * Saves the ping type. When asked, it also saves the installed version code, which
     * initPingTypeForStats later compares with the installed version to detect an update.
     */
    private void setPingType(int type, boolean writeVersioncodeInPreferences) {
        mPingType = type;

        SharedPreferences.Editor ed = mSharedPreferences.edit();
        ed.putInt("pingType", type);

        if (writeVersioncodeInPreferences) {
            int versionCode = setAppVersion();
            ed.putInt("AppVersionCode", versionCode);
        }

        ed.commit();
        GBLog.important(TAG, "pingType = " + String.valueOf(type));
    }

    /**
     * Returns the installed version code, or 0 if the package cannot be found.
     */
    private int setAppVersion() {
        int versionCode = 0;

        try {
            versionCode = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        GBLog.d(TAG, "AppVersionCode = " + String.valueOf(versionCode));
        return versionCode;
    }

    /**
     * Does nothing for sandbox builds. Otherwise it starts the ping task with a listener that
     * either resets the period or counts one more session.
     */
    public static void doStatsPing() {
        if (GBApplication.isSandboxApp())
            return;

        // The listener callbacks run on the main thread after the task finishes.
        StatsManagerPingAsyncTask asyncTask = new StatsManagerPingAsyncTask(new PingListener() {

            @Override
            public void onPingSuccessful() {
                GBLog.important(TAG, "pingSuccessful");
                // we need to reset all the stats values after a ping
                StatsManager.getInstance().initAfterSendingRequest();
            }

            @Override
            public void onPingFailed() {
                GBLog.important(TAG, "ping Failed");
                // we increment his session on each run he fails to ping, his failing session
                mNbSessions++;
            }
        });
        // Each call starts a new task. Nothing here stops several pings from running at once.
        asyncTask.execute();
    }

    /**
     * Result callbacks of the ping task, one of which is called for every finished ping.
     */
    public interface PingListener {

        void onPingSuccessful();

        void onPingFailed();

    }

    /**
     * Get the params for Ping request
     */
    public static Map<String, String> getHttpParamsObviZoPing() {
        // Builds the form parameters for the ping. It signs the request, adds the device fields,
        // optional coordinates and user id, and puts all counters into one JSON "events" string. A
        // form-encoded copy is built only for logging; the map itself is what gets posted.
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", StatsManager.getWmApiKey());
        // The signature is the lowercase MD5 of API secret, API key and method name joined in that
        // order.
        params.put("api_sig", StatsManager.getApiSigWithMethodName("obvizo.ping"));
        params.put("format", "json");
        params.put("method", "obvizo.ping");
        params.put("webzine_id", CommonConstants.APP_ID);
        params.put("udid", mUdid);
        params.put("token", mDeviceToken);
        params.put("platform", "android");
        params.put("binary_version", mBinaryVersion);
        params.put("json_version", mJsonVersion);
        // "fromStore" is "1" when the installer check in isFromStore matches, otherwise "0".
        if(isFromStore()) {
            params.put("fromStore", "1");
        } else {
            params.put("fromStore", "0");
        }
        params.put("os_version", mOsVersion);
        params.put("device_name", mDeviceName);
        params.put("language", mLanguage);
        params.put("country", mCountry);
        params.put("city", mCity);
        // Coordinates are sent only when at least one of them is non-zero, because 0.0/0.0 is the
        // "no location" marker.
        if (!((mLng == 0.0 && mLat == 0.0))) {
            params.put("lat", StatsManager.mLat + "");
            params.put("lng", StatsManager.mLng + "");
        }

        params.put("timezone", mTimezone);
        params.put("ping_type", String.valueOf(mPingType)); // 0 = normal, 1 = install, 2 = update
        params.put("tablet", "0");

        // A user id is included only when the app user reports itself as valid.
        if (GBAppApiUser.instance().isValid()) {
            params.put("user_id", GBAppApiUser.instance().getGBUserId());
        }

        // Events of the current stats period
        params.put("events", createEventsObject());

        try {
            // Log the encoded request body
            StringBuilder postBody = null;
            // URL-encodes each value with null logged as "", and joins the pairs with '&' only
            // between entries.
            if (!params.isEmpty()) {
                postBody = new StringBuilder();
                for (Iterator<Map.Entry<String, String>> formParamIterator = params.entrySet().iterator(); formParamIterator.hasNext(); ) {
                    Map.Entry<String, String> formParam = formParamIterator.next();

                    String value = formParam.getValue() != null ? formParam.getValue() : "";
                    String value64 = URLEncoder.encode(value, "UTF-8");

                    postBody.append(formParam.getKey()).append('=').append(value64);
                    if (formParamIterator.hasNext()) {
                        postBody.append('&');
                    }
                }

                GBLog.bigStringImportant(TAG, postBody);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "problem on loggin ping params");
        }

        return params;
    }

    /**
     * Serializes the period's counters into a JSON object whose values are each wrapped as
     * [{"value": "..."}]. Per-item details are added only if items were recorded. Example:
     * {"nb_launchs":[{"value":"3"}],"page_views":[{"value":"12"}],...}.
     */
    private static String createEventsObject() {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode objectNode = mapper.createObjectNode();

        // Forces at least one session, which also keeps the session-time division below from
        // dividing by zero.
        if (mNbSessions == 0) {
            mNbSessions = 1;
        }
        objectNode.set("nb_launchs", getSimpleInformationValueFormatted(String.valueOf(mNbSessions)));
        objectNode.set("page_views", getSimpleInformationValueFormatted(String.valueOf(mNbPageViews)));
        // Reports the average session length in seconds. For example, 120,000 ms over 3 sessions
        // gives 120000 / 3 / 1000 = 40.
        objectNode.set("session_time", getSimpleInformationValueFormatted(String.valueOf(mSessionTime / mNbSessions / 1000)));
        objectNode.set("nb_comments", getSimpleInformationValueFormatted(String.valueOf(mNbComments)));
        objectNode.set("sharings", getSimpleInformationValueFormatted(String.valueOf(mNbSharings)));

        // The "page_view" key is left out when no item was tracked in this period.
        if (!mItems.isEmpty()) {
            ArrayNode arrayNode = JsonNodeFactory.instance.arrayNode();
            for (int i = 0; i < mItems.size(); i++) {
                JsonNode item = createPageViewItem(mItems.get(i));
                arrayNode.add(item);
            }

            objectNode.set("page_view", arrayNode);
        }

        return objectNode.toString();
    }

    /**
     * Turns one tracked item into a JSON object with its ids, title, URLs, date and its view,
     * sharing, favorite and comment counts.
     */
    private static JsonNode createPageViewItem(GBItemForStats itemForStats) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode itemNode = mapper.createObjectNode();

        itemNode.put("item_id", itemForStats.getGBItemId());
        itemNode.put("section_id", itemForStats.getItemSectionId());
        itemNode.put("titre", itemForStats.getGBItemTitle());
        itemNode.put("url", itemForStats.getGBItemUrl());
        itemNode.put("thumb_url", itemForStats.getGBItemThumbUrl());
        itemNode.put("date", itemForStats.getGBItemDate());
        itemNode.put("nb_vues", itemForStats.getItemNbViews());
        itemNode.put("nb_sharings", itemForStats.getItemNbSharings());
        itemNode.put("nb_favoris", itemForStats.getItemNbFavorites());
        itemNode.put("nb_comments", itemForStats.getItemNbComments());

        return itemNode;
    }

    /**
     * Wraps a single value as a one-element array of {"value": ...}, the format used for every
     * counter in the events object.
     */
    private static ArrayNode getSimpleInformationValueFormatted(String stringValue) {
        ObjectNode objectNode = JsonNodeFactory.instance.objectNode();
        objectNode.put("value", stringValue);

        ArrayNode result = JsonNodeFactory.instance.arrayNode();
        result.add(objectNode);

        return result;
    }

    /**
     * Asks the package manager which package installed the app, and returns true only if that name
     * contains "com.android.vending". A null installer name, such as for a sideloaded install,
     * gives false.
     */
    private static boolean isFromStore() {
        Context context = GBApplication.getAppContext();
        String packageName = context.getPackageName();

        String installerPackageName = context.getPackageManager().getInstallerPackageName(packageName);
        if(installerPackageName != null && installerPackageName.contains("com.android.vending")) {
            GBLog.important("FROMSTORE", "true");
            return true;
        }

        GBLog.important("FROMSTORE", "false");

        return false;
    }

    /**
     * Records a view of an item. A new item/section pair starts a new entry; a known pair gets one
     * more view and moves to the end of the list. A detail-view event is also sent to the external
     * trackers.
     */
    public void checkListAndAddItemForStats(GBItem item, String urlThumb, String idSection) {
        // The lookup removes a match from mItems, so every found entry has to be added back.
        GBItemForStats itemInDouble = getItemIfItAlreadyExistInStatItemsList(item, idSection);

        if (itemInDouble == null) {

            GBItemForStats itemForStats = new GBItemForStats(item, idSection, urlThumb);
            mItems.add(itemForStats);
        } else {
            itemInDouble.addItemNbViews();
            // Puts the entry removed by the lookup back into the list with its view count raised.
            mItems.add(itemInDouble);
        }

        StatsManager.getInstance().trackEvent("Item Detail View", "Did Appear", item.getTitle());
    }

    /**
     * Counts the sharing globally in every case, but per item only if the item was already
     * tracked. An unknown item is not added here.
     */
    public void trackItemShared(String itemId, String idSection, String itemTitle) {
        trackSharing(itemTitle);

        // This overload compares against the formatted id, unlike the GBItem overload, which uses
        // the unformatted id.
        GBItemForStats itemInDouble = getItemIfItAlreadyExistInStatItemsList(itemId, idSection);

        if (itemInDouble != null) {
            itemInDouble.addItemNbSharings();
            // Puts the entry removed by the lookup back into the list.
            mItems.add(itemInDouble);
        }
    }

    /**
     * Same pattern as trackItemShared: the global comment count always goes up, and the per-item
     * count only for an item already in the list.
     */
    public void trackItemCommented(String itemId, String idSection, String title) {
        trackComments(title);

        GBItemForStats itemInDouble = getItemIfItAlreadyExistInStatItemsList(itemId, idSection);

        if (itemInDouble != null) {
            itemInDouble.addItemNbComments();
            mItems.add(itemInDouble);
        }
    }

    /**
     * Unlike sharing and commenting, a favorite on an untracked item creates a new entry with one
     * favorite.
     */
    public void trackItemFavorite(GBItem item, String idSection, String urlThumb) {
        GBItemForStats itemInDouble = getItemIfItAlreadyExistInStatItemsList(item, idSection);

        if (itemInDouble != null) {
            itemInDouble.addItemNbFavorites();
            mItems.add(itemInDouble);
        } else {
            GBItemForStats itemForStats = new GBItemForStats(item, idSection, urlThumb);
            itemForStats.addItemNbFavorites();
            mItems.add(itemForStats);
        }
    }

    /**
     * Finds the first entry whose stored item id equals the item's unformatted id and whose
     * section matches. It removes that entry from mItems and returns it, or returns null if none
     * matches, so callers must add it back.
     */
    private GBItemForStats getItemIfItAlreadyExistInStatItemsList(GBItem item, String idSection) {
        GBLog.v(TAG, "checkItem");
        GBItemForStats itemInDouble = null;
        if (mItems.size() == 0) {
            return itemInDouble;
        }

        boolean exist = true;
        // The flag stops the loop right after the removal, so the shifted indexes are never
        // visited.
        for (int i = 0; (i < mItems.size()) && exist; i++) {
            GBItemForStats itemForStats = mItems.get(i);
            if (itemForStats.getGBItemId().contentEquals(item.getUnformattedId()) &&
                    itemForStats.getItemSectionId().contentEquals(idSection)) {
                itemInDouble = itemForStats;
                exist = false;
                mItems.remove(i);
            }
        }

        return itemInDouble;
    }

    /**
     * Same removal-on-match lookup as the GBItem overload, but it compares the stored formatted id
     * with the given string.
     */
    private GBItemForStats getItemIfItAlreadyExistInStatItemsList(String itemId, String idSection) {
        GBLog.v(TAG, "checkItem");
        GBItemForStats itemInDouble = null;
        if (mItems.size() == 0) {
            return itemInDouble;
        }

        boolean exist = true;
        for (int i = 0; (i < mItems.size()) && exist; i++) {
            GBItemForStats itemForStats = mItems.get(i);
            if (itemForStats.getGBItemFormattedId().contentEquals(itemId) &&
                    itemForStats.getItemSectionId().contentEquals(idSection)) {
                itemInDouble = itemForStats;
                exist = false;
                mItems.remove(i);
            }
        }

        return itemInDouble;
    }

    /* ------------------------------------------------------------ */
    /* -------------------- Location utils -----------------------*/
    /* ------------------------------------------------------------ */

    public boolean getIfStatManagerIsTracking() {
        return isTracking;
    }

    /**
     * Failure from the location listener is handled like any other location failure, so the ping
     * can still be sent without coordinates.
     */
    @Override
    public void onLocationFailed(String message) {
        GBLog.important(TAG, "not located : time out");
        // update the stats manager with infos so we can keep the ping flow
        locationFailed();
    }

    /**
     * Accepts a fix only when its accuracy is below 5000 metres and not exactly 0. For example,
     * 300 m is kept while 8000 m is ignored. Every accepted fix sets the location flag and re-runs
     * the readiness check.
     */
    @Override
    public void onLocationChanged(Location location) {
        GBLog.important(TAG, "Location changed");

        // Rejected fixes leave the flag untouched, so a ping still waits for a usable fix or a
        // failure callback.
        if (location.getAccuracy() < 5000.0F && location.getAccuracy() != (double) 0) {
            mLat = location.getLatitude();
            mLng = location.getLongitude();
            GBLog.important(TAG, "Accuracy of position ok");
            trackLocation(location);
            setGotLocation(true);
            checkIfTokenAndLocationAreReadyForPing();
        }
    }

    /**
     * Clears the coordinates but still marks location as done, so the ping is sent without lat/lng
     * and reverseGeocode skips its lookup.
     */
    private void locationFailed() {
        GBLog.important(TAG, "location failed");
        mLat = 0.0;
        mLng = 0.0;
        setGotLocation(true);
        checkIfTokenAndLocationAreReadyForPing();
    }

    /**
     * Resets country and city to "" and, when a position is known, fills them from the first
     * geocoder match. It runs on the ping task's background thread because Geocoder may block.
     */
    private static void reverseGeocode() {
        mCountry = "";
        mCity = "";

        // With no position the country and city stay "" and no geocoder lookup is made.
        if ((mLng == 0.0) && (mLat == 0.0)) {
            return;
        }
        // Results are requested in Locale.US, so the city name does not depend on the device
        // language.
        Geocoder geocoder = new Geocoder(GBApplication.getAppContext(), Locale.US);
        List<Address> addresses;
        try {
            // Asks for a single result. An empty or null list, or an I/O error, leaves both fields
            // as "".
            addresses = geocoder.getFromLocation(mLat, mLng, 1);
            if (addresses != null && addresses.size() != 0) {
                mCountry = addresses.get(0).getCountryCode();
                mCity = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* ------------------------------------------------------------ */
    /* ---------------------- token utils ------------------------ */
    /* ------------------------------------------------------------ */

    private static String getApiSigWithMethodName(String methodName) {
        // Example order: secret "S", key "K" and method "m" are hashed as "SKm", then lowercased.
        String apiSig = getWmApiSecret() + getWmApiKey() + methodName;
        String md5 = CryptoHelper.md5(apiSig);
        String apiSigToLowerCase = md5.toLowerCase();

        return apiSigToLowerCase;
    }

    private static String getWmApiKey() {
        return GBApplication.getApiKey();
    }

    private static String getWmApiSecret() {
        return GBApplication.getApiSecretKey();
    }

    /**
     * Meeting point of the location and push-token flows: whichever completes second starts the
     * ping.
     */
    private void checkIfTokenAndLocationAreReadyForPing() {
        if (mGotLocation && mGotToken) {
            doStatsPing();
        }
    }

    /**
     * Startup entry point. It marks the app as not killed, loads tracker keys, starts the push and
     * location lookups whose callbacks trigger the ping, and sets the ping type.
     */
    public void initStats(Context context) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("AppWasKilled", false);
        editor.commit();

        // Must run before any tracking call, since the keys it loads decide which external
        // trackers are used.
        initTrackers();
        initPush();
        initPingTypeForStats(context);

        getLocation();
    }

    /**
     * Chooses the ping type for this launch. With no stored type it is 1 (install). A stored type
     * of 0 becomes 2 when the stored version code is lower than the installed one, and stays 0
     * otherwise. A stored 1 or 2 is kept until the server acknowledges it.
     */
    private void initPingTypeForStats(Context context) {
        // Missing key means first launch: type 1 is set and the current version code is recorded
        // for later update checks.
        if (!mSharedPreferences.contains("pingType")) {
            StatsManager statsManager = StatsManager.getInstance();
            statsManager.setPingType(1, true);
        } else {
            int currentAppVersion = 0;
            try {
                currentAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Only an acknowledged (type 0) state is re-evaluated, so an unsent install or update
            // ping keeps its type across launches.
            if (mSharedPreferences.getInt("pingType", 1) == 0) {
                int prefAppVersion = mSharedPreferences.getInt("AppVersionCode", 0);
                // Example: stored 41 and installed 42 gives type 2 and stores 42. On the next
                // launch 42 is not below 42, so the type stays unchanged after the server resets
                // it to 0.
                if (prefAppVersion < currentAppVersion) {
                    StatsManager statsManager = StatsManager.getInstance();
                    statsManager.setPingType(2, true);
                } else {
                    StatsManager statsManager = StatsManager.getInstance();
                    statsManager.setPingType(0, false);
                }
            }
        }
    }

    /**
     * Sets the token flag immediately when no token is needed or one is already stored. Otherwise
     * it clears the flag and starts registration, and setDeviceToken later sets the flag and
     * checks readiness.
     */
    private void initPush() {
        // Sandbox builds and unregistered devices send an empty token and never wait for
        // registration.
        if (GBApplication.isSandboxApp() || mSharedPreferences.getBoolean("deviceUnregistered", false)) {
            mDeviceToken = "";
            setGotPushToken(true);
        } else {
            String deviceToken = mSharedPreferences.getString("deviceToken", "");

            // The stored token is not copied into mDeviceToken here; setUdidAndDeviceToken reads
            // it from preferences just before the ping.
            if (deviceToken != null && !deviceToken.isEmpty()) {
                GBLog.d(TAG, "PUSH: no registration");
                setGotPushToken(true);
            } else {
                setGotPushToken(false);
                // GetDeviceToken
                StatsManager.getInstance().registerDeviceForPush(true);
            }
        }
    }

    /**
     * Starts the registration service with "register" true. The pingServer flag is passed through
     * to the service unchanged.
     */
    public void registerDeviceForPush(boolean pingServer) {
        GBLog.d(TAG, "PUSH: registering");
        GBApplication.getAppContext().startService(new Intent(GBApplication.getAppContext(), GCMRegistrationService.class).putExtra("register", true).putExtra("pingServer", pingServer).putExtra("offline", false));
    }

    public void unregisterDeviceForPush() {
        GBLog.d(TAG, "PUSH: unregistering");
        GBApplication.getAppContext().startService(new Intent(GBApplication.getAppContext(), GCMRegistrationService.class).putExtra("register", false).putExtra("offline", false));
    }

    /**
     * Called with a newly obtained token. It sets the token flag and, if location is already done,
     * starts the ping.
     */
    public void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
        setGotPushToken(true);
        GBLog.important(TAG, "device token for push: " + mDeviceToken);
        checkIfTokenAndLocationAreReadyForPing();
    }

    /**
     * Reads the first response line as JSON. A "stat" value other than "fail" counts as success,
     * and an extra "pingType":"ok" also resets the stored ping type to 0. A null response or a
     * missing "stat" gives false, while parse or I/O errors count as success.
     */
    private static boolean getResponseStatusBoolean(String response) {
        ObjectMapper mapper;
        boolean result = false;

        if (null != response) {
            mapper = new ObjectMapper();
            JsonFactory f = mapper.getFactory();
            JsonParser jp;
            try {
                jp = f.createJsonParser(response);
                JsonNode actualObj = mapper.readTree(jp);

                // Example: {"stat":"ok"} gives true, {"stat":"fail"} gives false, and {} gives
                // false because "stat" is missing.
                if (actualObj.has("stat") && !actualObj.get("stat").textValue().contentEquals("fail")) {
                    // The install or update type is cleared only on this explicit acknowledgement,
                    // so an unacknowledged type is sent again next time.
                    if (actualObj.has("pingType") && actualObj.get("pingType").textValue().contentEquals("ok")) {
                        initPingTypeAfterPingRequest();
                    }
                    result = true;
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
                result = true; // An unparsable answer is treated as a success
            } catch (IOException e) {
                e.printStackTrace();
                result = true;
            }
        }

        return result;
    }

    /**
     * Loads the token and device id from preferences just before a ping. It does nothing if
     * getInstance has not opened the file yet.
     */
    private static void setUdidAndDeviceToken() {
        if (mSharedPreferences == null) {
            return;
        }

        // An absent token is read as "", the same value initPush uses for sandbox or unregistered
        // devices.
        mDeviceToken = mSharedPreferences.getString("deviceToken", "");
        mUdid = mSharedPreferences.getString("UDID", null);
    }

    public long getTimeInBackground() {
        return mTimeInBackground;
    }

    /**
     * Reads the device id straight from the same preferences file without creating the singleton.
     * It returns null if getInstance has never generated the id.
     */
    public static String getDeviceUdid() {
        SharedPreferences sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String udid = sharedPreferences.getString("UDID", null);
        return udid;
    }
}
