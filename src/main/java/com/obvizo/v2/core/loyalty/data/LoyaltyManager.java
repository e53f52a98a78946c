/*
 * Fetches loyalty data for the signed-in user from the loyalty API: punch card details, punches,
 * the user's reward (gift) list, single reward details, reward redemption, the app's reward list
 * with its geo-target reward, and the club card. Each public request method starts an AsyncTask
 * whose doInBackground calls a blocking private or public ...API method built on GBNetworkManager.
 * onProgressUpdate and onPostExecute then turn the returned model, GBErrorResponse or null into
 * GBLoyaltyApiListener callbacks on the UI thread. Results are cached in memory fields backed by
 * per-user DiskCache files, and most requests can deliver the cached value first with fromCache
 * true before the network result arrives. One shared ProgressDialog field serves every request.
 * Punches are throttled against the time of the last successful punch, which is kept in
 * SharedPreferences.
 */
package com.obvizo.v2.core.loyalty.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBErrorResponse;
import com.obvizo.v2.models.loyalty.GBGiftDetail;
import com.obvizo.v2.models.loyalty.GBPunchCard;
import com.obvizo.v2.models.loyalty.GBReward;
import com.obvizo.v2.models.loyalty.GBUserClubCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton: the caches, the punch timestamp and the progress dialog below are
 * shared by every caller and by every AsyncTask the manager starts, so background threads and the
 * UI thread read and write the same fields.
 */
public class LoyaltyManager {

    // ///////////////////////////////////////////////////////////////////////////
	// SECTION Private Static Fields
	// ///////////////////////////////////////////////////////////////////////////
    private static final String TAG = LoyaltyManager.class.getSimpleName();
    /**
     * Created lazily by instance() and never reset, so it lives as long as the process.
     */
    private static LoyaltyManager instance;


    /**
     * Broadcasts message
     */
    public static final String BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION = LoyaltyManager.class.getName() + ".BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION";
    /**
     * Sent in-process through LocalBroadcastManager after a successful punch. The cache-changed
     * action above is sent whenever the user reward list cache is replaced, including when
     * clearCache empties it.
     */
    public static final String BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS = LoyaltyManager.class.getName() + ".BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS";

    /**
     * SharedPrefs
     */
    private static final String SHARED_PREFS_NAME = LoyaltyManager.class.getName();
    /**
     * Only a prefix: getSharedPunchRequestTimestampKey appends the user id, so each account keeps
     * its own last-punch time inside the preferences file named by SHARED_PREFS_NAME.
     */
    private static final String SHARED_PREFS_PUNCH_REQUEST_TIMESTAMP = LoyaltyManager.class.getSimpleName() + ".SHARED_PREFS_PUNCH_REQUEST_TIMESTAMP";


    // ///////////////////////////////////////////////////////////////////////////
    // SECTION Members
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Mem cache
     */
    private GBPunchCard memPunchCardDetails;
    /**
     * memListAppRewards and the fields beside it are in-memory copies of the disk caches. null
     * means "not loaded yet", and the matching ...Cache getter then reads disk once; the save
     * methods update disk and memory together.
     */
    private List<GBBaseModel> memListAppRewards;
    private List<GBBaseModel> memListGiftDetails;
    private GBUserClubCard memUserClubCardDetails;

    /**
     * Epoch milliseconds of the last successful punch. -1 means it has not been read from
     * SharedPreferences yet; 0 means no punch was ever stored for this user.
     */
    private long lastPunchRequest;

    /**
     * Disk cache
     */
    private DiskCache cacheListAppRewards;
    /**
     * Each DiskCache uses its own sandbox directory, and the file names inside it carry the user
     * id through the getDisk...Filename helpers.
     */
    private DiskCache cachePunchCardDetails;
    private DiskCache cacheListGiftDetails;
    private DiskCache cacheUserClubCardDetails;


    /**
     * Progress dialog for async tasks.
     */
    private ProgressDialog mProgressDialog;



	// ///////////////////////////////////////////////////////////////////////////
	// SECTION Methods
    // ///////////////////////////////////////////////////////////////////////////

    private static String getDiskPunchCardDetailsFilename() {
        // For a user id of 42 this gives "PUNCH_CARD_DETAILS42", so each account reads and writes
        // its own file. The in-memory fields are not keyed by user, so they keep whatever was
        // loaded last until saved or cleared.
        return "PUNCH_CARD_DETAILS" + GBAppApiUser.instance().getGBUserId();
    }

    private static String getDiskListGiftsFilename() {
        // Per-user file name for the user reward (gift) list, built the same way as the punch card
        // name.
        return "LIST_GIFTS_DETAILS" + GBAppApiUser.instance().getGBUserId();
    }

    private static String getDiskListAppRewardsFilename() {
        // Per-user file name for the app-wide reward list used to find the geo-target reward.
        return "LIST_APP_REWARDS" + GBAppApiUser.instance().getGBUserId();
    }

    private static String getSharedPunchRequestTimestampKey() {
        // Combines the key prefix with the user id, so checkAllowedToValidation and
        // updateOnNewPunchRequest read and write the same per-user entry.
        return SHARED_PREFS_PUNCH_REQUEST_TIMESTAMP + GBAppApiUser.instance().getGBUserId();
    }


    /**
     * Private so that the only instance is the one created by instance().
     */
    private LoyaltyManager() {
        // The -1 sentinel makes the first checkAllowedToValidation call load the stored timestamp
        // from SharedPreferences.
        lastPunchRequest = -1;
        cacheListAppRewards = new DiskCache(GBApplication.getSandboxDirPrefix() + "listAppRewards");
        cachePunchCardDetails = new DiskCache(GBApplication.getSandboxDirPrefix() + "punchCardDetails");
        cacheListGiftDetails = new DiskCache(GBApplication.getSandboxDirPrefix() + "listGiftDetails");
        cacheUserClubCardDetails = new DiskCache(GBApplication.getSandboxDirPrefix() + "userClubCardDetails");
    }


    /**
     * Synchronized so that two threads calling first at the same moment cannot create two managers
     * with separate caches.
     */
    public static synchronized LoyaltyManager instance() {
        if (instance == null) {
            instance = new LoyaltyManager();
        }

        return instance;
    }


    /**
     * Callbacks are invoked on the UI thread from onProgressUpdate or onPostExecute. One request
     * can call a success method twice: first with fromCache true for the cached value, then with
     * fromCache false for the network result. A failure after a cached success is also possible.
     */
    public interface GBLoyaltyApiListener {
        void onRequestSuccess(GBLoyaltyApiRequestType type, GBBaseModel gbBaseModel, boolean fromCache);

        void onRequestListSuccess(GBLoyaltyApiRequestType type, List<GBBaseModel> listGbBaseModel, boolean fromCache);

        void onRequestFailed(GBLoyaltyApiRequestType type, String errorMessage);
    }


    /**
     * Passed back to every listener callback so a single listener can tell which request finished.
     */
    public enum GBLoyaltyApiRequestType {
        DO_PUNCHCARD_PUNCH,

        GET_PUNCHCARD_DETAILS,

        GET_USERREWARD_LIST,

        GET_USERREWARD_DETAILS,

        DO_USERREWARD_REDEEM,

        GET_USER_CLUBCARD_DETAILS;
    }


    // #############################
    //         Punch Details
    // #############################

    private GBBaseModel getPunchCardDetailsAPI() {
        // Blocking, so it must run off the main thread. It returns a GBPunchCard on a 2xx
        // response, a GBErrorResponse when the error body is JSON, and null for an invalid user, a
        // non-JSON body or any exception caught below.
        try {
            // No request is sent without a valid user; the caller then reports the generic failure
            // message.
            if (!GBAppApiUser.instance().isValid()) {
                return null;
            }

            final String url = GBApplication.getLoyaltyApiUrl() + "/loyaltyapi/punch_card/details/";
            final Map<String, String> params = LoyaltyApiUtils.getHttpParamsPunchcardDetails(true);

            final HttpResult r = GBNetworkManager.instance().get(url, params);

            if (!r.is2XX()) {
                // HTTP 410 flags the whole app as deactivated in DataManager, and the error body
                // is still parsed after that.
                if (r.getHTTPCode() == 410) {
                    DataManager.instance().setIsAppDeactivated(true);
                }

                if (r.getDownloadStream() != null) {
                    // The error body is read and logged before parsing, so the server's JSON error
                    // can reach the listener as a localized message through GBErrorResponse.
                    final String errorBody = Utils.getTextFromStream(r.getDownloadStream());
                    GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + (errorBody));
                    try {
                        JSONObject jsonObjectError = new JSONObject(errorBody);
                        return new GBErrorResponse(jsonObjectError);
                    } catch (JSONException e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
                GBLog.w(TAG, "Impossible to getpunches detail");
                return null;
            } else {
                JSONObject o = null;
                try {
                    // A success body that is not JSON gives null rather than an error model, which
                    // callers report as "something wrong happened".
                    o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                } catch (final Exception e) {
                    return null;
                }
                GBLog.d(TAG, o.toString());
                // The card is built from the "result" member of the response envelope.
                GBPunchCard gbPunchCard = new GBPunchCard(o.optJSONObject("result"));

                // Only cards that pass isValidGeneration are persisted. Other cards are still
                // returned to the caller but leave the previous cache untouched.
                if (gbPunchCard.isValidGeneration()) {
                    savePunchCardDetailsCache(gbPunchCard);
                }

                return gbPunchCard;
            }
        } catch (final Exception e) {
            GBLog.e(TAG, "Error while doInternCreate ", e);
        }
        return null;
    }

    /**
     * The first call reads disk and later calls are served from memory until a save or clearCache
     * replaces it. It returns null when nothing has been cached for this user.
     */
    public GBPunchCard getPunchCardDetailsCache() {
        if (memPunchCardDetails == null) {
            memPunchCardDetails = (GBPunchCard) cachePunchCardDetails.getObject(getDiskPunchCardDetailsFilename());
        }
        return memPunchCardDetails;
    }

    private void savePunchCardDetailsCache(GBPunchCard gbPunchCard) {
        // Never writes null: a null card leaves both caches as they are.
        savePunchCardDetailsCache(gbPunchCard, false);
    }

    /**
     * allowedNull is used by clearCache to write null to disk and memory. With false, a null card
     * is ignored.
     */
    private void savePunchCardDetailsCache(GBPunchCard gbPunchCard, boolean allowedNull) {
        if (allowedNull || gbPunchCard != null) {
            cachePunchCardDetails.saveObject(gbPunchCard, getDiskPunchCardDetailsFilename());
            memPunchCardDetails = gbPunchCard;
        }
    }


    public void getPunchcardDetails(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final boolean fromCache) {
        // Shows the progress dialog by default.
        getPunchcardDetails(context, loyaltyApiListener, fromCache, true);
    }


    public void getPunchcardDetails(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final boolean fromCache, final boolean withProgressBar) {
        // onPreExecute, onProgressUpdate and onPostExecute run on the UI thread, and only
        // doInBackground runs on a worker. The listener and the dialog are therefore only touched
        // from the UI thread here.
        new AsyncTask<Void, GBBaseModel, GBBaseModel>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (withProgressBar) {
                    startProgressDialog(context);
                }
            }


            @Override
            protected GBBaseModel doInBackground(Void... params) {
                /**
                 * Get from cache first.
                 */
                if (fromCache) {
                    // The cached card (possibly null) is handed to onProgressUpdate before the
                    // network call starts, so the UI can fill in immediately.
                    publishProgress(getPunchCardDetailsCache());
                }

                /**
                 * API request.
                 */
                return getPunchCardDetailsAPI();
            }


            @Override
            protected void onProgressUpdate(GBBaseModel... values) {
                // A null cache or a non-GBPunchCard value publishes nothing, and the dialog then
                // stays up until onPostExecute.
                if (values != null && values.length > 0 && values[0] != null) {
                    GBBaseModel gbBaseModel = values[0];
                    if (gbBaseModel instanceof GBPunchCard) {
                        loyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, values[0], true);
                        if (withProgressBar) {
                            // Dismissing on a cache hit lets the user interact with the cached
                            // data while the network request continues; onPostExecute later
                            // delivers the fresh card with fromCache false.
                            stopProgressDialog();
                        }
                    }
                }

                super.onProgressUpdate(values);
            }


            @Override
            protected void onPostExecute(GBBaseModel result) {
                if (loyaltyApiListener != null) {
                    // Mapping: a GBPunchCard is a success, a GBErrorResponse gives the server
                    // message with the generic text as fallback, and null or any other type gives
                    // the generic text.
                    if (result != null) {
                        if (result instanceof GBPunchCard) {
                            loyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, result, false);
                        } else if (result instanceof GBErrorResponse) {
                            loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, ((GBErrorResponse) result).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
                        } else {
                            loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, Languages.getSomethingWrongHappened());
                        }
                    } else {
                        loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, Languages.getSomethingWrongHappened());
                    }
                }

                if (withProgressBar) {
                    // Calling stop again after a cache hit does no harm because stopProgressDialog
                    // checks isShowing first.
                    stopProgressDialog();
                }

                super.onPostExecute(result);
            }
        }.execute();
    }


    // #############################
    //         DoPunching
    // #############################

    private GBBaseModel doPunchRequestAPI(Map<String, String> params) {
        // Posts a punch and returns the updated card, a GBErrorResponse or null under the same
        // rules as getPunchCardDetailsAPI. There is no 410 deactivation check on this path.
        try {
            if (!GBAppApiUser.instance().isValid()) {
                return null;
            }

            final String url = GBApplication.getLoyaltyApiUrl() + "/loyaltyapi/punch_card/punch/";
            final HttpResult r = GBNetworkManager.instance().post(url, params);

            if (!r.is2XX()) {
                if (r.getDownloadStream() != null) {
                    final String errorBody = Utils.getTextFromStream(r.getDownloadStream());
                    GBLog.e(TAG, "Request Failed: POST punch_card/punch Body: " + (errorBody));
                    try {
                        JSONObject jsonObjectError = new JSONObject(errorBody);
                        return new GBErrorResponse(jsonObjectError);
                    } catch (JSONException e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
                GBLog.w(TAG, "Impossible to getpunches detail");
                return null;
            } else {
                JSONObject o = null;
                try {
                    o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                } catch (final Exception e) {
                    return null;
                }
                GBLog.d(TAG, o.toString());

                GBPunchCard gbPunchCard = new GBPunchCard(o.optJSONObject("result"));

                // Saved without the isValidGeneration check, so the cached card always reflects
                // the punch count the server just returned.
                savePunchCardDetailsCache(gbPunchCard);

                return gbPunchCard;
            }
        } catch (final Exception e) {
            GBLog.e(TAG, "Error while doInternCreate ", e);
        }
        return null;
    }


    public void doPunchRequest(final Context context, final GBLoyaltyApiListener gbLoyaltyApiListener, final GBPunchCard gbPunchCardDetails, final String url, final String sectionId) {
        // Passes no location. The location is only read for MANUAL_CHECK_IN_VALIDATION, so this
        // overload suits the other validation types.
        doPunchRequest(context, gbLoyaltyApiListener, gbPunchCardDetails, url, sectionId, null);
    }

    public void doPunchRequest(final Context context, final GBLoyaltyApiListener gbLoyaltyApiListener, final GBPunchCard gbPunchCardDetails, final String url, final String sectionId, final Location location) {

        // Returns without any callback, dialog or broadcast when there is nowhere to report the
        // result or no reward to read a validation type from.
        if (gbLoyaltyApiListener == null || gbPunchCardDetails == null || gbPunchCardDetails.getGBReward() == null) {
            GBLog.e(TAG, "Could not call doPunchRequest because gbLoyaltyApiListener or gbPunchCardDetails are invalid");
            return;
        }

        new AsyncTask<Void, Void, GBBaseModel>() {

            // if validation is not allowed, then this messageError will contain the error message to return to the front.
            private String messageError = null;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Only manual check-in blocks the UI here. If doPunchManualCheckIn already opened
                // the dialog, startProgressDialog is a no-op because mProgressDialog is non-null.
                if (gbPunchCardDetails.getGBReward().getValidationType() == GBReward.GBRewardValidationType.MANUAL_CHECK_IN_VALIDATION) {
                    // Manual check-in. We start the progress dialog in order to block the UI.
                    startProgressDialog(context);
                }
            }


            @Override
            protected GBBaseModel doInBackground(Void... params) {
                /**
                 * First check if we can do the doPunch request.
                 */
                long timeDelay = 0;
                // Picks the cooldown for this validation type. QR code and social sharing use the
                // per-section setting for sectionId, check-ins use the reward's own delays, and
                // any other type keeps a delay of 0.
                GBReward.GBRewardValidationType type = gbPunchCardDetails.getGBReward().getValidationType();
                switch (type) {
                    case QRCODE_VALIDATION:
                    case SOCIAL_SHARING_VALIDATION:
                        timeDelay = Settings.getGbsettingsSectionsValidationDelay(sectionId);
                        break;
                    case AUTO_CHECK_IN_VALIDATION:
                        timeDelay = gbPunchCardDetails.getGBReward().getAutomaticCheckingDelayInMillis();
                        break;
                    case MANUAL_CHECK_IN_VALIDATION:
                        timeDelay = gbPunchCardDetails.getGBReward().getManualCheckingDelayInMillis();
                        break;
                }
                // Example: the last punch at 1,000,000 ms with a 60,000 ms delay and the current
                // time at 1,050,000 ms gives 50,000, which is not above 60,000. The punch is
                // refused with the too-many-attempts message and the API is not called.
                if (!checkAllowedToValidation(context, timeDelay)) {
                    // Not allowed to execute the punch request
                    messageError = Languages.getTooManyPunchesAttemps();
                    return null;
                }

                /**
                 * Do the API call.
                 */
                type = gbPunchCardDetails.getGBReward().getValidationType();
                switch (type) {
                    case QRCODE_VALIDATION:
                        if (url == null) {
                            GBLog.e(TAG, "invalid url returned from QRCode. Cannot process QRCode validation");
                            return null;
                        }
                        break;
                    case AUTO_CHECK_IN_VALIDATION:
                        return doPunchRequestAPI(LoyaltyApiUtils.getHttpParamsDoPunchAutoCheckInRequest(gbPunchCardDetails));
                    case MANUAL_CHECK_IN_VALIDATION:
                        // The location is sent as longitude then latitude, each converted with
                        // String.valueOf.
                        return doPunchRequestAPI(LoyaltyApiUtils.getHttpParamsDoPunchManualCheckInRequest(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude())));
                }

                // Used for QR code, social sharing and any type not handled by the switch.
                return doPunchRequestAPI(LoyaltyApiUtils.getHttpParamsDoPunchRequest());
            }


            @Override
            protected void onPostExecute(GBBaseModel gbResult) {

                if (gbLoyaltyApiListener != null) {
                    if (gbResult != null) {
                        if (gbResult instanceof GBPunchCard) {
                            GBPunchCard gbPunchCard = (GBPunchCard) gbResult;

                            // When the card is full, a new gift exists, so the reward list is
                            // refreshed quietly: no listener, no cache pass, no dialog. That
                            // refresh saves the list and broadcasts the cache-changed action.
                            if (gbPunchCard.getPunches() == gbPunchCard.getPunchesLimit()) {
                                // New gift available, then update the gift list.
                                getUserRewardList(context, null, false, false);
                            }

                            gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, gbPunchCard, false);

                            // update the save of succes doPunch
                            updateOnNewPunchRequest(context);

                            // Post a broadcast message
                            Intent intent = new Intent(BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else {
                            // Message precedence: the throttle message set in doInBackground,
                            // otherwise the generic punch failure text. That value is then the
                            // fallback handed to the server's GBErrorResponse.
                            if (messageError == null) {
                                messageError = Languages.getPunchesCantBeValidated();
                            }
                            if (gbResult instanceof GBErrorResponse) {
                                messageError = ((GBErrorResponse) gbResult).getLanguageFinalMessage(messageError);
                            }

                            gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, messageError);
                        }
                    } else {
                        if (messageError == null) {
                            messageError = Languages.getPunchesCantBeValidated();
                        }

                        gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, messageError);
                    }
                }

                // Dismissed for every validation type, which also closes the dialog opened by
                // doPunchManualCheckIn before the location fix.
                stopProgressDialog();

                super.onPostExecute(gbResult);
            }
        }.execute();
    }


    /**
     * Persist a timestamp in shared in order to know when the user did the last success punch request.
     * The call has be done in a success punch doPunch case.
     */
    private void updateOnNewPunchRequest(final Context context) {
        // Wall-clock epoch milliseconds, compared later against the same clock in
        // checkAllowedToValidation.
        final long timeStamp = Calendar.getInstance().getTimeInMillis();
        // store the last successful Request date.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously; here it runs on the UI thread, from onPostExecute.
        sharedPreferences.edit().putLong(getSharedPunchRequestTimestampKey(), timeStamp).commit();
        // Updating the field keeps the next check from re-reading preferences.
        lastPunchRequest = timeStamp;
    }


    /**
     * Check if the user is allowed to do a doPunch request for this gift type.
     */
    private boolean checkAllowedToValidation(final Context context, final long timeDelay) {
        /**
         * First retrieve from saved preferences the last saved timestamp when the last success of punch request has been done.
         */

        if (lastPunchRequest < 0) {
            // Read at most once per process, because afterwards the field holds a value of 0 or
            // more.
            final SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // With the default of 0, current time minus 0 exceeds any delay, so a user who never
            // punched is always allowed.
            lastPunchRequest = sharedPreferences.getLong(getSharedPunchRequestTimestampKey(), 0); // Important to use 0 means Date 01/01/1970.

        }

        // Wall-clock time, so changing the device clock changes the computed elapsed time.
        final long currentTimestamp = Calendar.getInstance().getTimeInMillis();

        /**
         * Then check if the delay is over the configured delay
         */
        return currentTimestamp - lastPunchRequest > timeDelay;
    }


    /**
     * Entry point in order to make a doPunch manual check-in request
     */
    public void doPunchManualCheckIn(final Activity activity, final GBLoyaltyApiListener listener, final GBPunchCard gbPunchCard, final String sectionId) {
        // Without location permission a toast is shown and the method returns with no listener
        // callback and no dialog.
        if (!PermissionsUtils.isLocationPermissionGranted()) {
            PermissionsUtils.showToastForLocationPermission();
            return;
        }

        // The dialog opens before the location wait, and the later doPunchRequest reuses it
        // instead of opening a second one.
        instance().startProgressDialog(activity);

        GBGeolocManager.getInstance().updateSinglePosition(5000, new GBGeolocManager.GBGeolocationUpdateListener() {

            // Only the first of success or failure acts; any later callback from the geolocation
            // manager is ignored because the flag is then false.
            boolean isWaiting = true;

            @Override
            public void onGeolocSuccess(final Location location) {
                if (isWaiting) {
                    // Switches to the UI thread so the punch AsyncTask is created and executed
                    // there, as its UI callbacks require.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doPunchRequest(activity, listener, gbPunchCard, null, sectionId, location);
                        }
                    });

                }

                isWaiting = false;
            }


            @Override
            public void onGeolocFailed() {
                if (isWaiting) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the dialog opened above is closed here, since no punch
                            // task will close it.
                            instance().stopProgressDialog();

                            if (listener != null) {
                                listener.onRequestFailed(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, Languages.getSorryYourPositionNotRetrieved());
                            }
                        }
                    });

                }

                isWaiting = false;
            }
        });
    }


    // #############################
    //         Gift / Rat
    // #############################

    private List<GBBaseModel> getUserRewardListAPI(Context context) {
        // Unlike the other ...API methods, this one has no surrounding try/catch. An error is
        // returned as a one-element list whose first item is a GBErrorResponse, and callers test
        // list.get(0) for it.
        if (!GBAppApiUser.instance().isValid()) {
            return null;
        }
        List<GBBaseModel> listGifts = null;

        final String url = GBApplication.getLoyaltyApiUrl() + "/loyaltyapi/user_reward/list/";
        final Map<String, String> params = LoyaltyApiUtils.getHttpParamsUserRewardList();

        final HttpResult r = GBNetworkManager.instance().get(url, params);

        if (!r.is2XX()) {
            // HTTP 410 marks the app as deactivated, as in the other GET requests.
            if (r.getHTTPCode() == 410) {
                DataManager.instance().setIsAppDeactivated(true);
            }
            if (r.getDownloadStream() != null) {
                final String errorBody = Utils.getTextFromStream(r.getDownloadStream());
                GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + (errorBody));
                try {
                    JSONObject jsonObjectError = new JSONObject(errorBody);
                    GBErrorResponse gbErrorResponse = new GBErrorResponse(jsonObjectError);
                    // The error is wrapped in a list so the list-typed return can still carry the
                    // server message to getUserRewardList.
                    listGifts = new ArrayList<GBBaseModel>();
                    listGifts.add(gbErrorResponse);

                    return listGifts;
                } catch (JSONException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
            GBLog.w(TAG, "Impossible to getpunches detail");
            return null;
        } else {
            JSONObject o = null;
            try {
                o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
            } catch (final Exception e) {
                // listGifts is still null at this point, so an unparsable body returns null.
                return listGifts;
            }
            GBLog.d(TAG, o.toString());

            listGifts = new ArrayList<GBBaseModel>();

            // A missing "result" array gives an empty list, and entries that fail getJSONObject
            // are skipped. Either way the resulting list is cached.
            JSONArray jsonArrayGifts = o.optJSONArray("result");
            if (jsonArrayGifts != null) {
                for (int i = 0; i < jsonArrayGifts.length(); i++) {
                    try {
                        listGifts.add(new GBGiftDetail(jsonArrayGifts.getJSONObject(i)));
                    } catch (final JSONException e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
            }

            // Runs on the worker thread and replaces the cache even when the list is empty. Every
            // successful fetch also broadcasts the cache-changed action.
            saveUserRewardListCache(context, listGifts);

            return listGifts;
        }
    }

    private void saveUserRewardListCache(Context context, List<GBBaseModel> listUserRewards) {
        // A null list (from clearCache) is written to disk and memory alike, and the broadcast
        // still fires.
        cacheListGiftDetails.saveObject(listUserRewards, getDiskListGiftsFilename());
        memListGiftDetails = listUserRewards;

        sendBroadcastMessageGiftsCacheChanged(context);
    }


    private void sendBroadcastMessageGiftsCacheChanged(Context context) {
        // Receivers registered through LocalBroadcastManager for this action learn that the gift
        // list or its count may have changed.
        final Intent intent = new Intent(LoyaltyManager.BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public List<GBBaseModel> getUserRewardListCache() {
        if (memListGiftDetails == null) {
            // Lazy load on first access; the stored object is cast back to the list type without a
            // check.
            memListGiftDetails = (List<GBBaseModel>) cacheListGiftDetails.getObject(getDiskListGiftsFilename());
        }

        return memListGiftDetails;
    }

    public int getUserRewardsListNumberCache() {
        // Counts only GBGiftDetail entries whose isGiftValid is true, and gives 0 when nothing is
        // cached.
        int number = 0;
        List<GBBaseModel> list = getUserRewardListCache();
        if (list != null) {
            number = filterAvailableGifts(list).size();
        }

        return number;
    }

    public void getUserRewardList(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final boolean fromCache, final boolean onlyAvailableGifts) {
        // Defaults to no progress dialog.
        getUserRewardList(context, loyaltyApiListener, fromCache, onlyAvailableGifts, false);
    }

    public void getUserRewardList(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final boolean fromCache,
                                  final boolean onlyAvailableGifts, final boolean displayProgressDialog) {
        new AsyncTask<Void, List<GBBaseModel>, List<GBBaseModel>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (displayProgressDialog) {
                    startProgressDialog(context);
                }

            }


            @Override
            protected List<GBBaseModel> doInBackground(Void... params) {
                /**
                 * Get from cache first.
                 */
                if (fromCache) {
                    // A null cache passes through filterAvailableGifts unchanged and is still
                    // published, so the listener can receive a null list with fromCache true.
                    List<GBBaseModel> list = getUserRewardListCache();
                    if (onlyAvailableGifts) {
                        list = filterAvailableGifts(list);
                    }

                    publishProgress(list);
                }


                List<GBBaseModel> list = getUserRewardListAPI(context);
                // Filtering is skipped for an error list so that its GBErrorResponse stays at
                // index 0 for onPostExecute. An empty list also skips filtering.
                if (list != null && !list.isEmpty() && !(list.get(0) instanceof GBErrorResponse) && onlyAvailableGifts) {
                    list = filterAvailableGifts(list);
                }

                return list;
            }


            @Override
            protected void onProgressUpdate(List<GBBaseModel>... values) {

                // Unlike the punch card path, the cached value is delivered even when it is null,
                // as long as a listener exists.
                if (values != null && values.length > 0 && loyaltyApiListener != null) {
                    loyaltyApiListener.onRequestListSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, values[0], true);
                    if (displayProgressDialog) {
                        stopProgressDialog();
                    }
                }

                super.onProgressUpdate(values);
            }


            @Override
            protected void onPostExecute(List<GBBaseModel> listResult) {
                if (loyaltyApiListener != null) {
                    // An empty list counts as a failure and produces the generic message, even
                    // when the server returned an empty result that was cached.
                    if (listResult != null && !listResult.isEmpty() && !(listResult.get(0) instanceof GBErrorResponse)) {
                        loyaltyApiListener.onRequestListSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, listResult, false);
                    } else {
                        if (listResult != null && !listResult.isEmpty() && listResult.get(0) instanceof GBErrorResponse) {
                            GBErrorResponse gbErrorResponse = (GBErrorResponse) listResult.get(0);
                            loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, gbErrorResponse.getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
                        } else {
                            loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, Languages.getSomethingWrongHappened());
                        }
                    }
                }

                if (displayProgressDialog) {
                    stopProgressDialog();
                }

                super.onPostExecute(listResult);
            }
        }.execute();
    }


    /**
     * Filter the available gifts from the list.
     */
    private List<GBBaseModel> filterAvailableGifts(List<GBBaseModel> listAllGifts) {

        // A null input is returned as null. Otherwise a new list is built and the input is left
        // unmodified. Example: [valid gift, expired gift, a GBReward] becomes [valid gift].
        List<GBBaseModel> listAvailableGifts = listAllGifts;

        if (listAvailableGifts != null) {
            listAvailableGifts = new ArrayList<GBBaseModel>();

            for (GBBaseModel gbBaseModel : listAllGifts) {
                if (gbBaseModel instanceof GBGiftDetail && ((GBGiftDetail) gbBaseModel).isGiftValid()) {
                    listAvailableGifts.add(gbBaseModel);
                }
            }
        }

        return listAvailableGifts;
    }



    // #############################
    //   UserRewardDetails / Rat
    // #############################

    private GBBaseModel getUserRewardDetailsAPI(Context context, String giftId) {
        // Blocking fetch of one reward. It returns GBGiftDetail, GBErrorResponse or null, and the
        // result is not cached.
        if (!GBAppApiUser.instance().isValid()) {
            return null;
        }


        // A null giftId sends no request and returns null, which the caller reports with the
        // generic message.
        if (giftId != null) {
            final String url = GBApplication.getLoyaltyApiUrl() + "/loyaltyapi/user_reward/details/";
            final Map<String, String> params = LoyaltyApiUtils.getHttpParamsUserRewardDetails(giftId);

            final HttpResult r = GBNetworkManager.instance().get(url, params);


            if (!r.is2XX()) {
                if (r.getHTTPCode() == 410) {
                    DataManager.instance().setIsAppDeactivated(true);
                }
                if (r.getDownloadStream() != null) {
                    final String errorBody = Utils.getTextFromStream(r.getDownloadStream());
                    GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + (errorBody));
                    try {
                        JSONObject jsonObjectError = new JSONObject(errorBody);
                        return new GBErrorResponse(jsonObjectError);
                    } catch (JSONException e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
                GBLog.w(TAG, "Impossible to getpunches detail");
                return null;
            } else {
                JSONObject o = null;
                try {
                    o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                } catch (final Exception e) {
                    return null;
                }
                GBLog.d(TAG, o.toString());

                // Built from the "result" member, as the punch card is.
                GBGiftDetail gbGiftDetail = new GBGiftDetail(o.optJSONObject("result"));

                return gbGiftDetail;
            }
        }


        return null;
    }


    public void getUserRewardDetails(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final String giftId) {
        new AsyncTask<Void, Void, GBBaseModel>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is only shown when there is a listener to report to. Without one, the
                // call to stopProgressDialog in onPostExecute can still close a dialog opened by
                // another request.
                if (loyaltyApiListener != null) {
                    startProgressDialog(context);
                }
            }


            @Override
            protected GBBaseModel doInBackground(Void... params) {
                return getUserRewardDetailsAPI(context, giftId);
            }


            @Override
            protected void onPostExecute(GBBaseModel gbResult) {
                if (loyaltyApiListener != null) {
                    if (gbResult != null) {
                        if (gbResult instanceof GBGiftDetail) {
                            loyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, gbResult, false);
                        } else if (gbResult instanceof GBErrorResponse) {
                            loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, ((GBErrorResponse) gbResult).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
                        } else {
                            loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, Languages.getSomethingWrongHappened());
                        }
                    } else {
                        loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, Languages.getSomethingWrongHappened());
                    }

                }

                // Called whether or not a dialog was started here.
                stopProgressDialog();

                super.onPostExecute(gbResult);
            }
        }.execute();
    }




    // #############################
    //         Redeem GIFT / Rat
    // #############################

    private GBBaseModel doUserRewardRedeemRequestAPI(GBGiftDetail gbGiftDetail) {
        // Posts a redemption for the gift's id and returns the updated GBGiftDetail, a
        // GBErrorResponse or null. There is no 410 check on this path.
        try {
            if (!GBAppApiUser.instance().isValid()) {
                return null;
            }

            final String url = GBApplication.getLoyaltyApiUrl() + "/loyaltyapi/user_reward/redeem/";
            // A null gbGiftDetail throws here; the outer catch turns that into null, which is
            // reported as the generic failure.
            final Map<String, String> params = LoyaltyApiUtils.getHttpParamsDoUserRewardRedeemRequest(String.valueOf(gbGiftDetail.getId()));
            final HttpResult r = GBNetworkManager.instance().post(url, params);

            if (!r.is2XX()) {
                if (r.getDownloadStream() != null) {
                    final String errorBody = Utils.getTextFromStream(r.getDownloadStream());
                    GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + (errorBody));
                    try {
                        JSONObject jsonObjectError = new JSONObject(errorBody);
                        return new GBErrorResponse(jsonObjectError);
                    } catch (JSONException e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
                GBLog.w(TAG, "Impossible to getpunches detail");
                return null;
            } else {
                JSONObject o = null;
                try {
                    o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                } catch (final Exception e) {
                    return null;
                }
                GBLog.d(TAG, o.toString());
                GBGiftDetail gbResultGiftDetail = new GBGiftDetail(o.optJSONObject("result"));

                return gbResultGiftDetail;
            }
        } catch (final Exception e) {
            GBLog.e(TAG, "Error while doInternCreate ", e);
        }
        return null;
    }

    public void doUserRewardRedeem(final Context context, final GBLoyaltyApiListener gbLoyaltyApiListener, final GBGiftDetail gbGiftDetail) {

        new AsyncTask<Void, Void, GBBaseModel>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                startProgressDialog(context);
            }


            @Override
            protected GBBaseModel doInBackground(Void... params) {
                // The gift list is refetched right after the redeem attempt, whatever its outcome.
                // That refresh updates the cache and broadcasts, but its own result and errors do
                // not affect what this task reports.
                GBBaseModel gbBaseModel = doUserRewardRedeemRequestAPI(gbGiftDetail);

                /**
                 * Update GIFT List after doing the redeem request.
                 */
                getUserRewardListAPI(context);

                return gbBaseModel;
            }


            @Override
            protected void onPostExecute(GBBaseModel gbResult) {

                if (gbLoyaltyApiListener != null) {
                    if (gbResult != null) {
                        if (gbResult instanceof GBGiftDetail) {
                            gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, gbResult, false);
                        } else if (gbResult instanceof GBErrorResponse) {
                            gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, ((GBErrorResponse) gbResult).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
                        } else {
                            gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, Languages.getSomethingWrongHappened());
                        }
                    } else {
                        gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, Languages.getSomethingWrongHappened());
                    }
                }

                stopProgressDialog();

                super.onPostExecute(gbGiftDetail);
            }
        }.execute();
    }



    // #############################
    //      GeoTarget GIFT / Rat
    // #############################

    public GBBaseModel doUserRewardGeoTargetAPI(final Context context, Location location) {
        // Public and blocking, with no AsyncTask of its own, so callers must run it off the main
        // thread. It depends on the app reward list cache already holding the geo-target reward,
        // which getRewardListGeoTargetAPI fills.
        if (!GBAppApiUser.instance().isValid()) {
            return null;
        }
        GBBaseModel gbGiftDetail = null;

        GBReward gbGeoTargetReward = getAppGeoTargetReward();
        // A missing reward or a negative id sends no request and returns null.
        if (gbGeoTargetReward == null || gbGeoTargetReward.getId() < 0) {
            // No geo target reward configured
            return gbGiftDetail;
        }

        final String url = GBApplication.getLoyaltyApiUrl() + "/loyaltyapi/user_reward/geoloc_reward/";
        // The caller's location and the geo-target reward id are the request parameters.
        final Map<String, String> params = LoyaltyApiUtils.getHttpParamsUserRewardGeoTargetRequest(location, gbGeoTargetReward.getId());

        final HttpResult r = GBNetworkManager.instance().get(url, params);


        if (!r.is2XX()) {
            if (r.getDownloadStream() != null) {
                final String errorBody = Utils.getTextFromStream(r.getDownloadStream());
                GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + (errorBody));
                try {
                    JSONObject jsonObjectError = new JSONObject(errorBody);
                    return new GBErrorResponse(jsonObjectError);
                } catch (JSONException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
            GBLog.w(TAG, "Impossible to getpunches detail");
            return null;
        } else {
            JSONObject o = null;
            try {
                o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
            } catch (final Exception e) {
                return gbGiftDetail;
            }
            GBLog.d(TAG, o.toString());

            // Unlike the other parsers, the whole response object is passed, not its "result"
            // member. The gift is not cached.
            gbGiftDetail = new GBGiftDetail(o);

            return gbGiftDetail;
        }
    }


    /**
     * Blocking fetch of the app's reward catalogue, using the same one-element GBErrorResponse
     * list convention as getUserRewardListAPI for errors.
     */
    public List<GBBaseModel> getRewardListGeoTargetAPI(Context context) {
        if (!GBAppApiUser.instance().isValid()) {
            return null;
        }
        List<GBBaseModel> listAppRewards = null;

        final String url = GBApplication.getLoyaltyApiUrl() + "/loyaltyapi/reward/list/";
        final Map<String, String> params = LoyaltyApiUtils.getHttpParamsRewardListGeoTarget();

        final HttpResult r = GBNetworkManager.instance().get(url, params);

        if (!r.is2XX()) {
            // HTTP 410 marks the app as deactivated before the error body is read.
            if (r.getHTTPCode() == 410) {
                DataManager.instance().setIsAppDeactivated(true);
            }

            if (r.getDownloadStream() != null) {
                final String errorBody = Utils.getTextFromStream(r.getDownloadStream());
                GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + (errorBody));
                try {
                    JSONObject jsonObjectError = new JSONObject(errorBody);
                    GBErrorResponse gbErrorResponse = new GBErrorResponse(jsonObjectError);
                    listAppRewards = new ArrayList<GBBaseModel>();
                    listAppRewards.add(gbErrorResponse);

                    return listAppRewards;
                } catch (JSONException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
            GBLog.w(TAG, "Impossible to getpunches detail");
            return null;
        } else {
            JSONObject o = null;
            try {
                o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
            } catch (final Exception e) {
                return listAppRewards;
            }
            GBLog.d(TAG, o.toString());

            listAppRewards = new ArrayList<GBBaseModel>();

            // The rewards are read from the "gifts" array nested under "result", and each entry is
            // built as a GBReward.
            JSONArray jsonArrayGifts = o.optJSONObject("result").optJSONArray("gifts");
            if (jsonArrayGifts != null) {
                for (int i = 0; i < jsonArrayGifts.length(); i++) {
                    try {
                        listAppRewards.add(new GBReward(jsonArrayGifts.getJSONObject(i)));
                    } catch (final JSONException e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
            }

            // Saved without any broadcast, unlike the user reward list.
            saveRewardListCache(context, listAppRewards);

            return listAppRewards;
        }
    }


    private void saveRewardListCache(Context context, List<GBBaseModel> listAppRewards) {
        // Disk and memory are updated together, so getAppGeoTargetReward sees the new list at
        // once.
        cacheListAppRewards.saveObject(listAppRewards, getDiskListAppRewardsFilename());
        memListAppRewards = listAppRewards;
    }

    public List<GBBaseModel> getRewardListCache() {
        if (memListAppRewards == null) {
            // Lazy load from disk; returns null until getRewardListGeoTargetAPI has saved a list
            // for this user.
            memListAppRewards = (List<GBBaseModel>) cacheListAppRewards.getObject(getDiskListAppRewardsFilename());
        }

        return memListAppRewards;
    }

    public GBReward getAppGeoTargetReward() {
        List<GBBaseModel> listGbRewards = getRewardListCache();
        GBReward gbGeoTargetReward = null;

        if (listGbRewards != null && !listGbRewards.isEmpty()) {
            for (GBBaseModel gbBaseModel : listGbRewards) {
                // The first GEO_TARGET_GIFT in cache order wins. Without one, or without a cached
                // list, the result is null.
                if (gbBaseModel instanceof GBReward && ((GBReward) gbBaseModel).getType() == GBReward.GBRewardType.GEO_TARGET_GIFT) {
                    gbGeoTargetReward = (GBReward) gbBaseModel;
                    break;
                }
            }
        }

        return gbGeoTargetReward;
    }




    // #############################
    //         Club Card
    // #############################

    public GBBaseModel getUserClubCardDetailsAPI() {
        // Blocking. It returns a GBUserClubCard with the user's punch card attached, a
        // GBErrorResponse or null, following the same status and parsing rules as the other GET
        // requests.
        try {
            if (!GBAppApiUser.instance().isValid()) {
                return null;
            }

            final String url = GBApplication.getLoyaltyApiUrl() + "/loyaltyapi/user_club_card/details/";
            final Map<String, String> params = LoyaltyApiUtils.getHttpParamsUserClubCardDetails();

            final HttpResult r = GBNetworkManager.instance().get(url, params);

            if (!r.is2XX()) {
                if (r.getHTTPCode() == 410) {
                    DataManager.instance().setIsAppDeactivated(true);
                }

                if (r.getDownloadStream() != null) {
                    final String errorBody = Utils.getTextFromStream(r.getDownloadStream());
                    GBLog.e(TAG, "Request Failed: /user_club_card/details/ Body: " + (errorBody));
                    try {
                        JSONObject jsonObjectError = new JSONObject(errorBody);
                        return new GBErrorResponse(jsonObjectError);
                    } catch (JSONException e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
                GBLog.w(TAG, "Impossible to getpunches detail");
                return null;
            } else {
                JSONObject o = null;
                try {
                    o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                } catch (final Exception e) {
                    return null;
                }
                GBLog.d(TAG, o.toString());
                GBUserClubCard gbUserClubCard = new GBUserClubCard(o.optJSONObject("result"));

                // Attach the punch card details, fetching them if not in memory yet.
                if (memPunchCardDetails == null) {
                    // When no punch card is in memory, a second request is made on this same
                    // worker thread. That call also saves the punch card cache when the card
                    // passes isValidGeneration.
                    GBBaseModel gbBaseModel = getPunchCardDetailsAPI();
                    // A GBErrorResponse or null from that request leaves memPunchCardDetails null,
                    // so the club card is returned without punch card details.
                    if (gbBaseModel != null && gbBaseModel instanceof GBPunchCard) {
                        memPunchCardDetails = (GBPunchCard) gbBaseModel;
                    }
                }

                gbUserClubCard.setUserPunchCardDetails(memPunchCardDetails);

                // A card id of -1 is not cached, but the card is still returned to the caller.
                if (gbUserClubCard != null && gbUserClubCard.getCardId() != -1) {
                    // Persists to disk and refreshes the in-memory copy used by
                    // getUserCurrentClubCardMemberNameCache.
                    saveUserClubCardDetailsCache(gbUserClubCard, true);
                }

                return gbUserClubCard;
            }
        } catch (final Exception e) {
            GBLog.e(TAG, "Error while doInternCreate ", e);
        }
        return null;
    }


    public GBUserClubCard getUserClubCardDetailsCache() {
        if (memUserClubCardDetails == null) {
            // Reads from the club card DiskCache under the same per-user name used for the punch
            // card file.
            memUserClubCardDetails = (GBUserClubCard) cacheUserClubCardDetails.getObject(getDiskPunchCardDetailsFilename());
        }
        return memUserClubCardDetails;
    }

    private void saveUserClubCardDetailsCache(GBUserClubCard gbUserClubCard, boolean allowedNull) {
        if (allowedNull || gbUserClubCard != null) {
            // Writes under that same per-user name inside the club card DiskCache, and with
            // allowedNull true a null card clears it.
            cacheUserClubCardDetails.saveObject(gbUserClubCard, getDiskPunchCardDetailsFilename());
            memUserClubCardDetails = gbUserClubCard;
        }
    }

    public void getUserClubCardDetails(final Context context, final GBLoyaltyApiListener gbLoyaltyApiListener, final boolean fromCache) {
        // This request never shows the progress dialog, and the listener may be null.
        new AsyncTask<Void, GBBaseModel, GBBaseModel>() {

            @Override
            protected GBBaseModel doInBackground(Void... params) {
                /**
                 * Get from cache first.
                 */
                if (fromCache) {
                    // The cached club card, possibly null, is delivered before the network call.
                    publishProgress(getUserClubCardDetailsCache());
                }

                /**
                 * API request.
                 */
                return getUserClubCardDetailsAPI();
            }


            @Override
            protected void onProgressUpdate(GBBaseModel... values) {
                // A null cache or a value of another type publishes nothing.
                if (gbLoyaltyApiListener != null && values != null && values.length > 0 && values[0] != null) {
                    GBBaseModel gbBaseModel = values[0];
                    if (gbBaseModel instanceof GBUserClubCard) {
                        gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, values[0], true);
                    }
                }

                super.onProgressUpdate(values);
            }


            @Override
            protected void onPostExecute(GBBaseModel result) {
                if (gbLoyaltyApiListener != null) {
                    if (result != null) {
                        if (result instanceof GBUserClubCard) {
                            // Same mapping as the punch card request: a club card is a success, a
                            // GBErrorResponse gives the server message, and anything else gives
                            // the generic text.
                            gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, result, false);
                        } else if (result instanceof GBErrorResponse) {
                            gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, ((GBErrorResponse) result).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
                        } else {
                            gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, Languages.getSomethingWrongHappened());
                        }
                    } else {
                        gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, Languages.getSomethingWrongHappened());
                    }
                }

                super.onPostExecute(result);
            }
        }.execute();
    }

    public String getUserCurrentClubCardMemberNameCache() {
        GBUserClubCard gbUserClubCard = getUserClubCardDetailsCache();

        // Returns null when no club card is cached for this user.
        return gbUserClubCard != null ? gbUserClubCard.getClubCard().getName() : null;
    }



    public void clearCache(Context context) {
        // Clears the club card, punch card and user reward list on disk and in memory, and the
        // reward list step broadcasts the cache-changed action. The app reward list and the
        // last-punch timestamp are left as they are.
        saveUserClubCardDetailsCache(null, true);
        savePunchCardDetailsCache(null, true);
        saveUserRewardListCache(context, null);
    }


    /**
     * Start the progress dialog.
     */
    public void startProgressDialog(Context context) {
        // At most one dialog exists at a time, so nested starts are no-ops and the first
        // stopProgressDialog closes it for all requests. A context that is not an Activity gets no
        // dialog.
        if (mProgressDialog == null && context instanceof Activity) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
            // Not cancelable, so the user cannot dismiss it; it only closes through
            // stopProgressDialog.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            // Resetting the field on dismissal lets the next startProgressDialog create a fresh
            // dialog.
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mProgressDialog = null;
                }
            });
        }
    }


    public void stopProgressDialog() {
        // Only a showing dialog is dismissed, which makes repeated stop calls harmless.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Cleared even when the dialog was not showing, so a stale reference never blocks the next
        // startProgressDialog.
        mProgressDialog = null;
    }

}
