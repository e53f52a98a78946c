/*
 * Keeps the app's single sign-in state and runs every user-account request against the users API.
 * Each public action shows a non-cancelable ProgressDialog and runs its HTTP call in an
 * AsyncTask's doInBackground, then reads the JSON body's "stat" field. On "ok", the response's
 * "user" object refreshes the shared GBAppApiUser, which is then written to a DiskCache under
 * "userInfos.serial" and its login stored in SharedPreferences. On failure, a localized message
 * comes back to onPostExecute, which shows it as a Toast before calling the listener. The
 * mIsLoggedIn and mHasSkipped flags, together with a valid user id, decide which login or
 * unauthorized screen to show, and the constructor restores a cached user so a session survives an
 * app restart.
 */
package com.obvizo.v2.core.users.data;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manage the user service in the GBApplication instance, it has to be created once
 * and retrieved by user through the instance() method.
 */
public class GBApiUserManager {
    /**
     * TAG for logs
     */
    private static final String TAG = GBApiUserManager.class.getSimpleName();
    /**
     * Singleton instance
     */
    private static GBApiUserManager mInstance = null;
    /**
     * The cache manager used in the gbapplication
     */
    private DiskCache mSocialCache = null;
    /**
     * Boolean telling if we are logged in
     */
    private boolean mIsLoggedIn = false;
    /**
     * Boolean telling if we are in skipping
     */
    private boolean mHasSkipped = false;
    /**
     * empty constructor, initialize the DiskCache and try to restore the data from cache
     */
    private GBApiUserManager() {
        // The cache path is the application's sandbox prefix followed by "social". It has to be
        // built before restoreGBUserFromCache on the next line reads from it, otherwise the
        // restore would hit a null cache.
        mSocialCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "social");
        // Restoring inside the constructor means the first call to instance() already reflects any
        // cached session. mIsLoggedIn only becomes true here when the cached user is present and
        // passes isValid.
        restoreGBUserFromCache();
    }

    /**
     * force the creation an instance if the instance is null
     *
     * @return The instance of the class
     */
    public synchronized static GBApiUserManager instance() {
        // The method is static synchronized, so two threads calling instance() at once cannot both
        // run the constructor and read the disk cache twice. Creation is lazy, so whichever caller
        // comes first pays for the cache read.
        if (mInstance == null) {
            mInstance = new GBApiUserManager();
        }

        return mInstance;
    }
    /**
     * telling we are in login state or not
     *
     * @return 
     */



    public boolean isLoggedIn() {
        // The flag alone is not enough. If GBAppApiUser holds no user id that passes
        // Utils.isStringValid, the user counts as logged out even while mIsLoggedIn is true, so
        // every isLoggedIn guard below also depends on the user object.
        return mIsLoggedIn && Utils.isStringValid(GBAppApiUser.instance().getGBUserId());

    }

    // DECISION MAKING
    /**
     * telling we to show the login view or not, example, when we start a section without login, we check 
     * the module type, if it's a module we must be logged to view, else if we are logged in and validate
     * this section it returns false else it return true
     *
     * @param sectionId the id of the section we check
     * @return 
     */
    public boolean showLoginViewForSection(String sectionId) {
        boolean toShow = false;
        // The section's module type, read from Settings, chooses between the strict rule and the
        // skip-tolerant rule below.
        SettingsConstants.ModuleType modType = Settings.getGbsettingsSectionsType(sectionId);
        // In these cases, we must be connected
        if ((modType == SettingsConstants.ModuleType.PROFILE) || (modType == SettingsConstants.ModuleType.CHAT) || (modType == SettingsConstants.ModuleType.LOYALTY)) {
            // Profile, chat and loyalty sections ignore skip mode. A user who skipped sign-in but
            // is not logged in still gets true here and sees the login view.
            toShow = !isLoggedIn();
        } else {
            // For any other section, skipping is enough to stay out of the login view. For
            // example, not logged in with mHasSkipped true gives false && ... = false, and not
            // logged in without skipping gives true.
            toShow = (!isLoggedIn()) && !mHasSkipped;
        }

        return toShow;
    }
    /**
     * telling we to show the root login view or not, example, when we start a section without login in skipped mode or not but
     * loggedin it returns false else it return true
     *
     * @return 
     */

    public boolean showRootLoginView() {
        // Uses the same rule as the non-strict branch of showLoginViewForSection, with no section
        // involved. After a login, putInLoggedInState clears the skip flag, so only isLoggedIn
        // matters from then on.
        return (!isLoggedIn()) && !mHasSkipped;
    }
    /**
     * telling we to show the unauthorised spot screen or not, example, if we are loggedin, have not skipped and the user have no rights in this section we return true so we 
     * can make a graphic case.
     *
     * @param sectionId the id of the section we try to check
     * @return 
     */

    public boolean showUnauthorizedScreen(String sectionId) {
        // Applies only to a logged-in user who has not skipped. It returns true when any section
        // on the path to sectionId denies access; for example, logged in with rights on the parent
        // but not on the child gives true.
        return isLoggedIn() && !mHasSkipped && !hasRightsWithsPath(sectionId);
    }

    // STATE MANAGERS
    /**
     * put manager in the logout state telling we have not skipped and are not loggedin
     */

    private void putInLogoutState() {
        // Both flags are cleared together, so after logout or deletion the root login view is
        // shown again until the user logs in or setHasSkipped(true) is called.
        mHasSkipped = false;
        mIsLoggedIn = false;
    }
    /**
     * put manager in logged in state
     */

    private void putInLoggedInState() {
        // A successful login clears the skip flag too, so that later screen decisions depend only
        // on isLoggedIn. Every login, creation and social-login path calls this from
        // onPostExecute, on the UI thread.
        mHasSkipped = false;
        mIsLoggedIn = true;
    }

    // CONNECTION PERSITANCE
    /**
     * restore the user object from the diskcache
     */

    private void restoreGBUserFromCache() {
        // Any failure while reading or casting the cached object is caught and logged, and the
        // manager then simply starts in the logged-out state rather than failing construction.
        try {
            // The key must match the one used by saveUserInCache and
            // removeUserAndAssociatedDataFromCache. A cached object of another type throws
            // ClassCastException, which the catch below absorbs.
            GBAppApiUser gbUser = (GBAppApiUser) mSocialCache.getObject("userInfos.serial");
            // A missing or invalid cached user leaves both flags at their defaults, so the app
            // starts logged out.
            if ((gbUser != null) && gbUser.isValid()) {
                // The cached data is copied into the existing singleton through restoreFromCache
                // instead of replacing it, so code already holding GBAppApiUser.instance() sees
                // the restored values.
                GBAppApiUser.instance().restoreFromCache(gbUser);
                mIsLoggedIn = true;
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }
    /**
     * backup the user to the diskcache
     */

    private void saveUserInCache() {
        // Stores the live singleton under the same key that the constructor reads.
        // refreshUserWithJson calls this after every accepted server response, so the cached copy
        // follows the latest user data.
        mSocialCache.saveObject(GBAppApiUser.instance(), "userInfos.serial");
    }
    /**
     * Remove every caches currently used if modules are presents
     */

    private void removeUserAndAssociatedDataFromCache() {
        // Saving null under the user key overwrites the stored user. The next
        // restoreGBUserFromCache then gets null and keeps the app logged out.
        mSocialCache.saveObject(null, "userInfos.serial");

        // Each module cache is cleared only when that module is present in Settings, so this
        // method does not call into the managers of absent modules.
        if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)) {
            GBChatApiManager.instance().flushChatCache();
        }

        if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)) {
            // The loyalty cache is cleared with the application context, not an activity context,
            // because this method is reached from background threads and from callbacks that have
            // no activity.
            LoyaltyManager.instance().clearCache(GBApplication.getAppContext());
        }

        if (Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING)) {
            // The couponing manager is fetched with the application context as well, for the same
            // reason as the loyalty cache above.
            GBCouponingApiManager.getInstance(GBApplication.getAppContext()).clearCache();
        }
    }

    // checks on rights
    /**
     * checks if we have the rights on the section with id given in param 
     *
     * @param sectionId id of the section we are trying to get rights
     * @return true if we have the right false else
     */
    private boolean hasRights(String sectionId) {
        // Rights are checked one section at a time against the authorizations held by the current
        // GBAppApiUser. hasRightsWithsPath calls this for each section id on a path.
        return GBAppApiUser.instance().hasAuthorizationForSection(sectionId);
    }
    /**
     * checks if we have the rights on a section with its full path 
     *
     * @param sectionId id of the section we are trying to get rights
     * @return true if we have the right false else
     */

    private boolean hasRightsWithsPath(String sectionId) {

        // Access is granted without any per-section check when user groups are disabled in
        // settings, or when the section is not marked as restricted with its path.
        if (Settings.getGbsettingsUsergroupsdisabled() || !Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId))
            return true;

        // The navigation factory gives the chain of section ids leading to this section, joined
        // with "/".
        String fullPath = NavigationAndDetailsFactory.instance().getPathToSection(sectionId);

        // When no path is known, only the section itself is checked. This also covers top-level
        // sections reached without navigation data.
        if (!Utils.isStringValid(fullPath)) {
            return hasRights(sectionId);
        }
        // Each "/"-separated part is treated as a section id, and every one must be authorized.
        // For example, the path "home/shop/cart" checks home, then shop, then cart, and stops at
        // the first one without rights.
        String[] pathArray = fullPath.split("/");
        for (String sectionIdOfPath : pathArray) {
            if (!hasRights(sectionIdOfPath)) {
                return false;
            }
        }

        // Reached only when every section on the path is authorized.
        return true;
    }



    /**
     * login with the login and the password of the user
     *
     * @param c the context for messages inflate
     * @param login the login of the user
     * @param clearPassword the non encrypted password
     * @param listener the caller listener
     */
    public void doInternLogin(final Context c, final String login, final String clearPassword, final GBApiUserListener listener) {
        // we start the asynctask api call
        final ProgressDialog pdialog = new ProgressDialog(c);
        // The loading text reuses the pull-to-refresh label from Languages. The same pattern is
        // repeated in every dialog-backed request below.
        pdialog.setMessage(Languages.getPullToRefreshLoading());
        // The dialog cannot be cancelled by the user, so it stays on screen until onPostExecute
        // dismisses it, whatever the outcome.
        pdialog.setCancelable(false);
        // The task's string parameters are login then password, and its String result is null on
        // success or a user-facing error message otherwise. onPostExecute relies on that
        // convention.
        AsyncTask<String, Void, String> loginInternTask = new AsyncTask<String, Void, String>() {

            /**
             * we show a loading dialog
             */

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground starts, so the dialog
                // is visible for the whole network call.
                pdialog.show();
            }

            /**
             * we execute the api call we parse the json result for know if it's a succeded api call or not
             */
            @Override
            protected String doInBackground(String... params) {
                try {

                    // params[0] is the login and params[1] the clear password, matching
                    // execute(login, clearPassword) at the end of the method. The POST runs off
                    // the UI thread inside doInBackground.
                    HttpResult result = GBNetworkManager.instance().post(GBApplication.getUsersApiUrl() + "/userapi/user/login", GBApiUserRequestUtils.getHttpParamsForLogin(params[0], params[1]));
                    // For a non-2XX status the body may still carry a JSON "error" object with a
                    // code and message, so it is parsed before falling back to the generic error.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do login");
                        // Body with the error details
                        JSONObject json;
                        try {
                            // If the body cannot be read or parsed, the fallback {"stat" : "ko"}
                            // has no "error" key. getErrorJson then returns null and
                            // createLocalizedErrorMessage returns the generic error title.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // The message is built from the nested "error" object: for example,
                            // {"error":{"jsonCode":"k","defaultMessage":"m"}} gives the Languages
                            // entry for "k", or "m" when there is none.
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    } else {
                        // Body
                        JSONObject json;
                        try {
                            // A 2XX reply is parsed the same way, so an unreadable success body
                            // becomes {"stat":"ko"}. That fallback is not "ok", so it is reported
                            // as the generic error.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        try {
                            GBLog.d(TAG, json.toString());
                            // getString throws a JSONException when "stat" is absent. The catch
                            // below turns that into the generic error string instead of a success.
                            String stat = json.getString("stat");
                            // The comparison is exact and case-sensitive, so only the text "ok"
                            // counts as success. Any other value, such as "OK" or "ko", goes to
                            // the error branch.
                            if ("ok".contentEquals(stat)) {
                                //everything is fine, we have to refresh user info

                                JSONObject jsonUser = json.getJSONObject("user");
                                // getJSONObject("user") throws when the key is missing, which is
                                // caught below. refreshUserWithJson updates the singleton,
                                // rewrites the disk cache and stores the last valid login, all on
                                // this background thread.
                                refreshUserWithJson(jsonUser);
                                // The clear password is stored, encrypted, only after the server
                                // accepted it and the user data was refreshed.
                                setLastValidSecret(params[1]);
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                // Returning null signals success to onPostExecute. Only the "ok" branch reaches
                // this line, because every other branch returns a message.
                return null;
            }

            @Override
            protected void onPostExecute(String error) {
                // The dialog is dismissed before any toast or listener call, so the listener can
                // start new UI without the dialog still showing.
                pdialog.dismiss();
                // Success is decided only by the absence of a valid error string, so the flags
                // change on the UI thread after doInBackground has finished refreshing the user.
                if (!Utils.isStringValid(error)) {
                    // Setting the logged-in flag here, after refreshUserWithJson stored a user id,
                    // makes isLoggedIn true for the listener's callback.
                    putInLoggedInState();
                    listener.onRequestSuccess();
                } else {
                    // The error is shown as a short toast before the listener is told, so the
                    // listener does not need to display it again.
                    showMessage(error);
                    listener.onRequestFailed();
                }
            }
        };
        // execute passes login and password as params[0] and params[1]. The task must be started
        // from the UI thread for onPreExecute and onPostExecute to run there.
        loginInternTask.execute(login, clearPassword);
    }
    /**
     * we test if the login is already used or not
     *
     * @param c the context for messages inflate
     * @param login the login of the user
     * @param listener the caller listener
     */

    public void doIsAvailable(final Context c, final String login, final GBApiUserListener listener) {
        // we start the asynctask api call
        final ProgressDialog pdialog = new ProgressDialog(c);
        // The same loading dialog setup as the login flow; the dialog blocks interaction until the
        // availability answer arrives.
        pdialog.setMessage(Languages.getPullToRefreshLoading());
        pdialog.setCancelable(false);
        // The only string parameter is the login to check. The result follows the same
        // null-on-success convention as the login task.
        AsyncTask<String, Void, String> loginInternTask = new AsyncTask<String, Void, String>() {

            /**
             * we show a loading dialog
             */

            @Override
            protected void onPreExecute() {
                // Shows the blocking dialog on the UI thread before the request starts.
                pdialog.show();
            }

            /**
             * we execute the api call we parse the json result for know if it's a succeded api call or not
             */
            @Override
            protected String doInBackground(String... params) {
                try {

                    // This request is a GET, unlike the other calls, with the login turned into
                    // request parameters by GBApiUserRequestUtils.
                    HttpResult result = GBNetworkManager.instance().get(GBApplication.getUsersApiUrl() + "/userapi/app/isAvailable/", GBApiUserRequestUtils.getHttpParamsForIsAvailable(params[0]));

                    // A non-2XX reply is turned into a localized message taken from the body's
                    // "error" object when one is present.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do login");
                        // Body with the error details
                        JSONObject json;
                        try {
                            // An unreadable error body falls back to {"stat":"ko"}, which leads to
                            // the generic error title.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // The user-facing message comes from the nested "error" object,
                            // following the same rules as the login flow.
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    } else {
                        // Body
                        JSONObject json;
                        try {
                            // An unreadable 2XX body becomes {"stat":"ko"} and is reported as an
                            // error.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            String stat = json.getString("stat");
                            // Here "ok" returns null immediately; no user data is read or cached
                            // by this request.
                            if ("ok".contentEquals(stat)) {
                                return null;
                            } else {
                                // Any other "stat" value uses the server's error object as the
                                // message shown to the user.
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
            }

            @Override
            protected void onPostExecute(String error) {
                // The dialog is dismissed before the result is acted on.
                pdialog.dismiss();
                // A null result goes to the success path below; any message is toasted and
                // reported as a failure.
                if (!Utils.isStringValid(error)) {
                    putInLoggedInState();
                    listener.onRequestSuccess();
                } else {
                    showMessage(error);
                    listener.onRequestFailed();
                }
            }
        };
        // Only the login is passed, as params[0].
        loginInternTask.execute(login);
    }
    /**
     * get a last valid secret encrypted and put is has a sharedpreference item
     *
     * @param lastValidSecret a non encrypted secret
     */


    private void setLastValidSecret(String lastValidSecret) {
        // The preferences file name is the sandbox prefix plus
        // CommonConstants.STAT_SHARED_PREFERENCES, opened with mode 0. getLastValidLogin and
        // setLastValidLogin use the same file.
        SharedPreferences settings = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
        // The value goes through CryptoHelper.encryptRSA before storage. commit() writes
        // synchronously, which is acceptable because every caller runs inside doInBackground.
        // Social logins pass "", which replaces any earlier stored secret.
        settings.edit().putString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, CryptoHelper.encryptRSA(lastValidSecret)).commit();
    }

    /**
     * login with the twitter account of the user
     *
     * @param c the context of the user
     * @param listener the caller listener
     */
    public void doTwitterLogin(final Context c, final GBApiUserListener listener) {

        // we start the asynctask api call
        final ProgressDialog pdialog = new ProgressDialog(c);
        // Sets up the same blocking loading dialog used by the other requests.
        pdialog.setMessage(Languages.getPullToRefreshLoading());
        pdialog.setCancelable(false);
        // No parameters are needed, because the Twitter identity is fetched inside doInBackground.
        AsyncTask<Void, Void, String> loginInternTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                // Shows the dialog before the Twitter identity is looked up.
                pdialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                // The Twitter person is fetched on the background thread. If it is null, the
                // method returns the generic error and makes no request to the users API.
                TwitterSharer.TwitterPerson twitterPerson = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
                if (twitterPerson == null) {
                    return getErrorString();
                }

                try {

                    // The Twitter identity is sent to socialLogin, the same endpoint the Facebook
                    // flow uses; only the request parameters differ.
                    HttpResult result = GBNetworkManager.instance()
                            .post(GBApplication.getUsersApiUrl() + "/userapi/user/socialLogin", GBApiUserRequestUtils.getHttpParamsForTwitterLogin(twitterPerson));
                    // A rejected social login is turned into the server's localized error, or the
                    // generic one when the body has none.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        // Body with the error details
                        JSONObject json;
                        try {
                            // An unreadable body falls back to {"stat":"ko"}, as in every other
                            // request.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // Builds the user-facing message from the "error" object in the failed
                            // response.
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    } else {
                        // Body
                        JSONObject json;
                        try {
                            // A 2XX body is parsed the same way before "stat" is checked.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        try {
                            GBLog.d(TAG, json.toString());
                            // A missing "stat" throws and is reported as the generic error.
                            String stat = json.getString("stat");
                            if ("ok".contentEquals(stat)) {
                                //everything is fine, we have to refresh user info

                                JSONObject jsonUser = json.getJSONObject("user");
                                // Refreshes and caches the user returned by the social login
                                // before the task reports success.
                                refreshUserWithJson(jsonUser);
                                // A social login has no password, so an encrypted empty string
                                // replaces any secret kept from an earlier password login.
                                setLastValidSecret("");
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                // null tells onPostExecute that the social login succeeded.
                return null;
            }

            @Override
            protected void onPostExecute(String error) {
                // The dialog is closed before the outcome is handled.
                pdialog.dismiss();
                if (!Utils.isStringValid(error)) {
                    // A successful social login also clears the skip flag.
                    putInLoggedInState();
                    listener.onRequestSuccess();
                } else {
                    // The failure message is toasted, then the listener is told.
                    showMessage(error);
                    listener.onRequestFailed();
                }
            }
        };
        // No arguments are passed, because doInBackground takes Void.
        loginInternTask.execute();


    }
    /**
     * login with facebookuser profile object
     *
     * @param c the context of the activity for inflation
     * @param listener the caller listener
     * @param fbUser the facebook profile from the fbmanager
     */

    public void doFacebookSocialLogin(final Context c, final GBApiUserListener listener, final FacebookManager.GBUserFacebookProfile fbUser) {

        // we start the asynctask api call
        final ProgressDialog pdialog = new ProgressDialog(c);
        // Sets up the same blocking loading dialog used by the other requests.
        pdialog.setMessage(Languages.getPullToRefreshLoading());
        pdialog.setCancelable(false);
        // The Facebook profile is captured from the method argument, not passed through execute.
        AsyncTask<Void, Void, String> loginInternTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                // Shows the dialog before the profile check and the request.
                pdialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {

                    // A null profile is checked inside the background task, so the dialog still
                    // appears and the user sees the generic error toast.
                    if (fbUser == null) {
                        return getErrorString();
                    }

                    // The Facebook profile goes to socialLogin, the same endpoint as the Twitter
                    // flow.
                    HttpResult result = GBNetworkManager.instance().post(GBApplication.getUsersApiUrl() + "/userapi/user/socialLogin", GBApiUserRequestUtils.getHttpParamsForFacebookLogin(fbUser));
                    // A non-2XX status still tries to read the server's error details.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        // Body with the error details
                        JSONObject json;
                        try {
                            // An unreadable error body falls back to {"stat":"ko"}.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // The toast text comes from the nested "error" object when there is
                            // one.
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    } else {
                        // Body
                        JSONObject json;
                        try {
                            // An unreadable success body falls back to {"stat":"ko"} and is
                            // reported as an error.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        try {
                            GBLog.d(TAG, json.toString());
                            // "stat" must be present, otherwise the generic error is returned.
                            String stat = json.getString("stat");
                            if ("ok".contentEquals(stat)) {
                                //everything is fine, we have to refresh user info

                                JSONObject jsonUser = json.getJSONObject("user");
                                // The returned user refreshes the singleton and the disk cache.
                                refreshUserWithJson(jsonUser);
                                // The stored secret is replaced with an encrypted empty string,
                                // because the session no longer rests on a password.
                                setLastValidSecret("");
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                // Reached only on "ok", and signals success.
                return null;
            }

            @Override
            protected void onPostExecute(String error) {
                // The dialog is dismissed before the listener runs.
                pdialog.dismiss();
                if (!Utils.isStringValid(error)) {
                    // The user is marked logged in and any skip is cleared.
                    putInLoggedInState();
                    listener.onRequestSuccess();
                } else {
                    // The error is toasted, then the listener's failure callback runs.
                    showMessage(error);
                    listener.onRequestFailed();
                }
            }
        };
        // Starts the task with no arguments.
        loginInternTask.execute();

    }
    /**
     * do the intermediare api for handling mandatory fields
     *
     * @param c the context for the inflatiob
     * @param listener the caller on top
     * @param fbUser the facebook profile
     */

    // mandatory fields
    public void doFacebookSocialLoginWithMandatoryFields(final Context c, final GBSocialLoginApiUserListener listener, final FacebookManager.GBUserFacebookProfile fbUser) {

        // we start the asynctask api call
        final ProgressDialog pdialog = new ProgressDialog(c);
        // The mandatory-fields variants use the same blocking dialog.
        pdialog.setMessage(Languages.getPullToRefreshLoading());
        pdialog.setCancelable(false);
        // The listener here is a GBSocialLoginApiUserListener, which also receives whether more
        // profile fields are required.
        AsyncTask<Void, Void, String> loginInternTask = new AsyncTask<Void, Void, String>() {

            // This field lives on the task instance. It is written in doInBackground and read in
            // onPostExecute, and AsyncTask runs those in that order and makes the write visible.
            // It stays false unless the server asks for an update.
            boolean needUpdate = false;

            @Override
            protected void onPreExecute() {
                // Shows the dialog before the request starts.
                pdialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {

                    // A null profile gives the generic error without any network request.
                    if (fbUser == null) {
                        return getErrorString();
                    }

                    // This endpoint is the first step of the two-step flow.
                    // doSocialLoginWithMandatoryFieldsSecondStep later posts the filled-in fields
                    // to the same path.
                    HttpResult result = GBNetworkManager.instance().post(GBApplication.getUsersApiUrl() + "/userapi/user/processSocialLoginWithMandatoryFields", GBApiUserRequestUtils.getHttpParamsForFacebookLogin(fbUser));
                    // Failure handling matches the plain social login.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        // Body with the error details
                        JSONObject json;
                        try {
                            // An unreadable error body falls back to {"stat":"ko"}.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // The toast text comes from the server's error object when present.
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                            return getErrorString();
                        }
                    } else {
                        // Body
                        JSONObject json;
                        try {
                            // The success body is parsed before "stat" is checked.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        try {
                            GBLog.d(TAG, json.toString());
                            // A missing "stat" is reported as the generic error.
                            String stat = json.getString("stat");
                            if ("ok".contentEquals(stat)) {
                                //everything is fine, we have to refresh user info

                                JSONObject jsonUser = json.getJSONObject("user");
                                // The user is stored even when required fields are still missing,
                                // so the second step can find the logged-in user.
                                refreshUserWithJson(jsonUser);
                                // An encrypted empty secret replaces any stored password secret.
                                setLastValidSecret("");
                                // Starts as null and is only filled when the user object carries
                                // "attribs".
                                JSONObject attributs = null;
                                // "attribs" is optional. When it is absent, or its needUpdate is
                                // missing or not a boolean, needUpdate stays false and the caller
                                // treats the login as complete.
                                if (jsonUser.has("attribs")) {
                                    attributs = jsonUser.getJSONObject("attribs");
                                    // optBoolean gives false instead of throwing, so a malformed
                                    // flag never turns success into failure.
                                    needUpdate = attributs.optBoolean("needUpdate", false);
                                }
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                // Success; onPostExecute reads needUpdate afterwards.
                return null;
            }

            @Override
            protected void onPostExecute(String error) {
                // The dialog is dismissed before the listener runs.
                pdialog.dismiss();
                if (!Utils.isStringValid(error)) {
                    // The user counts as logged in even when needUpdate is true; the listener
                    // decides whether to show the second step.
                    putInLoggedInState();
                    // needUpdate true tells the caller to collect the mandatory fields and call
                    // doSocialLoginWithMandatoryFieldsSecondStep.
                    listener.onSocialRequestSuccess(needUpdate);
                } else {
                    showMessage(error);
                    // The failure callback of the social listener takes no argument.
                    listener.onSocialRequestFailed();
                }
            }
        };
        // Starts the task with no arguments.
        loginInternTask.execute();

    }
    /**
     * same with a twitter profile
     *
     * @param c the context of the user
     * @param listener the caller listener
     */

    public void doTwitterSocialLoginWithMandatoryFields(final Context c, final GBSocialLoginApiUserListener listener) {

        // we start the asynctask api call
        final ProgressDialog pdialog = new ProgressDialog(c);
        // Sets up the same blocking loading dialog used by the other requests.
        pdialog.setMessage(Languages.getPullToRefreshLoading());
        pdialog.setCancelable(false);
        // Mirrors the Facebook mandatory-fields flow, using the Twitter identity instead of the
        // profile argument.
        AsyncTask<Void, Void, String> loginInternTask = new AsyncTask<Void, Void, String>() {

            // Written in doInBackground and read in onPostExecute, exactly as in the Facebook
            // variant.
            boolean needUpdate = false;

            @Override
            protected void onPreExecute() {
                // Shows the dialog before the Twitter lookup.
                pdialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The Twitter identity is fetched on the background thread; null gives the generic
                // error without calling the users API.
                TwitterSharer.TwitterPerson twitterPerson = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
                if (twitterPerson == null) {
                    return getErrorString();
                }

                try {

                    // Same first-step endpoint as the Facebook variant.
                    HttpResult result = GBNetworkManager.instance()
                            .post(GBApplication.getUsersApiUrl() + "/userapi/user/processSocialLoginWithMandatoryFields", GBApiUserRequestUtils.getHttpParamsForTwitterLogin(twitterPerson));
                    // A rejected request is reported with the server's localized error.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        // Body with the error details
                        JSONObject json;
                        try {
                            // An unreadable error body falls back to {"stat":"ko"}.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // The message comes from the nested "error" object.
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                            return getErrorString();
                        }
                    } else {
                        // Body
                        JSONObject json;
                        try {
                            // The success body is parsed before "stat" is checked.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        try {
                            GBLog.d(TAG, json.toString());
                            // A missing "stat" leads to the generic error.
                            String stat = json.getString("stat");
                            if ("ok".contentEquals(stat)) {
                                //everything is fine, we have to refresh user info
                                JSONObject jsonUser = json.getJSONObject("user");
                                // The user is refreshed and cached before the attribs are
                                // inspected.
                                refreshUserWithJson(jsonUser);
                                // An encrypted empty secret replaces any stored password secret.
                                setLastValidSecret("");
                                // Only set when the user object contains attribs.
                                JSONObject attributs = null;
                                // Missing attribs leave needUpdate false.
                                if (jsonUser.has("attribs")) {
                                    attributs = jsonUser.getJSONObject("attribs");
                                    // A missing or non-boolean needUpdate counts as false.
                                    needUpdate = attributs.optBoolean("needUpdate", false);
                                }
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                // Success; onPostExecute reads needUpdate afterwards.
                return null;
            }

            @Override
            protected void onPostExecute(String error) {
                // The dialog is dismissed before the listener runs.
                pdialog.dismiss();
                if (!Utils.isStringValid(error)) {
                    // The user is marked logged in whether or not more fields are needed.
                    putInLoggedInState();
                    // The caller learns whether the second step is required.
                    listener.onSocialRequestSuccess(needUpdate);
                } else {
                    showMessage(error);
                    // Failure callback after the toast.
                    listener.onSocialRequestFailed();
                }
            }
        };
        // Starts the task with no arguments.
        loginInternTask.execute();

    }
    /**
     * second step of the social login, sends the mandatory fields filled by the user
     *
     * @param c the context for the inflator
     * @param credentials the credentials of the social login
     * @param description the description of the user
     * @param location the location of the user
     * @param attribs the infos fields in json format
     * @param picturePath the path of the picture
     * @param listener the caller listener
     */

    public void doSocialLoginWithMandatoryFieldsSecondStep(final Context c, final String credentials, final String description, final String location,
            final JsonNode attribs, final String picturePath, final GBApiUserListener listener) {
        // we start the asynctask api call
        final ProgressDialog pdialog = new ProgressDialog(c);
        // Sets up the same blocking loading dialog used by the other requests.
        pdialog.setMessage(Languages.getPullToRefreshLoading());
        pdialog.setCancelable(false);
        // All inputs are captured from the method's final parameters, so execute takes no
        // arguments.
        AsyncTask<Void, Void, String> loginInternTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                // Shows the dialog before the request starts.
                pdialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The credentials from the first step, the description, the location and the
                    // attribs are sent to the same mandatory-fields endpoint to complete the
                    // registration.
                    HttpResult result = GBNetworkManager.instance()
                            .post(GBApplication.getUsersApiUrl() + "/userapi/user/processSocialLoginWithMandatoryFields", GBApiUserRequestUtils
                                    .getHttpParamsForSocialLoginWithMandatoryFieldsSecondStep(credentials, description, location, attribs));
                    // A rejected second step is reported with the server's localized error.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        // Body with the error details
                        JSONObject json;
                        try {
                            // An unreadable error body falls back to {"stat":"ko"}.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // The toast text comes from the server's error object.
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                            return getErrorString();
                        }
                    } else {
                        // Body
                        JSONObject json;
                        try {
                            // The success body is parsed before "stat" is checked.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        try {
                            GBLog.d(TAG, json.toString());
                            // A missing "stat" is treated as the generic error.
                            String stat = json.getString("stat");
                            if ("ok".contentEquals(stat)) {
                                //everything is fine, we have to refresh user info

                                JSONObject jsonUser = json.getJSONObject("user");
                                // The completed user replaces the cached one.
                                refreshUserWithJson(jsonUser);
                                // The stored secret is reset to an encrypted empty string, as in
                                // the first step.
                                setLastValidSecret("");
                                // The photo is uploaded synchronously on this background thread,
                                // after the user id has been refreshed, and only when a path was
                                // given. Its boolean result does not change this task's outcome.
                                if (Utils.isStringValid(picturePath)) {
                                    //update picture!
                                    doSynchronousUpdatePhoto(picturePath);
                                }
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                // Success, even if the optional photo upload returned false.
                return null;
            }

            @Override
            protected void onPostExecute(String error) {
                // The dialog is dismissed before the result is handled.
                pdialog.dismiss();
                if (!Utils.isStringValid(error)) {
                    // Marks the user logged in and clears any skip once the fields are accepted.
                    putInLoggedInState();
                    listener.onRequestSuccess();
                } else {
                    // Shows the error, then notifies the plain listener.
                    showMessage(error);
                    listener.onRequestFailed();
                }
            }
        };
        // Starts the task with no arguments.
        loginInternTask.execute();
    }
    /**
     * creation with no attribs fields manage
     *
     * @param c the context for the inflatiob
     * @param login the username
     * @param email the email
     * @param clearPassword the non encrypted password
     * @param listener the caller listener
     */

    public void doInternCreate(final Context c, final String login, final String email, final String clearPassword, final GBApiUserListener listener) {

        // we start the asynctask api call
        final ProgressDialog pdialog = new ProgressDialog(c);
        // Sets up the same blocking loading dialog used by the other requests.
        pdialog.setMessage(Languages.getPullToRefreshLoading());
        pdialog.setCancelable(false);
        // The string parameters arrive in the order given at execute: email, password, login.
        AsyncTask<String, Void, String> loginInternTask = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                // Shows the dialog before the account creation request.
                pdialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {

                    // params[0] is the email, params[1] the password and params[2] the login,
                    // matching execute(email, clearPassword, login) below. Reordering either side
                    // sends the wrong values.
                    HttpResult result = GBNetworkManager.instance().post(GBApplication.getUsersApiUrl() + "/userapi/user/create", GBApiUserRequestUtils
                            .getHttpParamsForCreate(params[0], params[1], params[2]));
                    // Creation errors, such as a login already in use, come back in the body's
                    // "error" object.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        // Body with the error details
                        JSONObject json;
                        try {
                            // An unreadable error body falls back to {"stat":"ko"}.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // The localized message is built from the server's jsonCode and
                            // defaultMessage.
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    } else {
                        // Body
                        JSONObject json;
                        try {
                            // The success body is parsed before "stat" is checked.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        try {
                            GBLog.d(TAG, json.toString());
                            // A missing "stat" leads to the generic error.
                            String stat = json.getString("stat");
                            if ("ok".contentEquals(stat)) {
                                //everything is fine, we have to refresh user info

                                JSONObject jsonUser = json.getJSONObject("user");
                                // The created user becomes the current user and is cached, so the
                                // account is logged in right after creation.
                                refreshUserWithJson(jsonUser);
                                // params[1] is the clear password under the execute order used
                                // here, so it is what gets encrypted and stored.
                                setLastValidSecret(params[1]);
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                // Success signal.
                return null;
            }

            @Override
            protected void onPostExecute(String error) {
                // The dialog is dismissed before the result is handled.
                pdialog.dismiss();
                if (!Utils.isStringValid(error)) {
                    // A newly created account is treated as logged in.
                    putInLoggedInState();
                    listener.onRequestSuccess();
                } else {
                    // Toast, then failure callback.
                    showMessage(error);
                    listener.onRequestFailed();
                }
            }
        };
        // The order email, password, login must match how doInBackground reads params.
        loginInternTask.execute(email, clearPassword, login);
    }
    /**
     * creation with attribs manage
     *
     * @param c the context for the inflator
     * @param login the username
     * @param email the email
     * @param clearPassword the non encrypted password
     * @param attribs json format infos fields
     * @param picturePath the path of the picture
     * @param userDescription the bio of the user
     * @param userLocation the location of the user
     * @param listener the caller listener
     */

    public void doInternCreateWithAttribs(final Context c, final String login, final String email, final String clearPassword, final JsonNode attribs,
            final String picturePath, final String userDescription, final String userLocation, final GBApiUserListener listener) {
        // we start the asynctask api call
        final ProgressDialog pdialog = new ProgressDialog(c);
        // Sets up the same blocking loading dialog used by the other requests.
        pdialog.setMessage(Languages.getPullToRefreshLoading());
        pdialog.setCancelable(false);
        // Uses Void parameters; all values, including attribs and the optional picture path, are
        // captured from the method's final arguments.
        AsyncTask<Void, Void, String> loginInternTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                // Shows the dialog before the request starts.
                pdialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The argument order here is email, password, login, description, location,
                    // attribs, the order getHttpParamsForCreateWithAttribs expects.
                    HttpResult result = GBNetworkManager.instance()
                            .post(GBApplication.getUsersApiUrl() + "/userapi/user/create", GBApiUserRequestUtils.
                                    getHttpParamsForCreateWithAttribs(email, clearPassword, login, userDescription, userLocation, attribs));
                    // Creation errors are reported from the body's "error" object.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        // Body with the error details
                        JSONObject json;
                        try {
                            // An unreadable error body falls back to {"stat":"ko"}.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // The toast text comes from the server's error object.
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    } else {
                        // Body
                        JSONObject json;
                        try {
                            // The success body is parsed before "stat" is checked.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        try {
                            GBLog.d(TAG, json.toString());
                            // A missing "stat" is reported as the generic error.
                            String stat = json.getString("stat");
                            if ("ok".contentEquals(stat)) {
                                //everything is fine, we have to refresh user info

                                JSONObject jsonUser = json.getJSONObject("user");
                                // The new user must be refreshed first, because
                                // doSynchronousUpdatePhoto reads the user id from GBAppApiUser.
                                refreshUserWithJson(jsonUser);
                                // The captured clear password is encrypted and stored.
                                setLastValidSecret(clearPassword);
                                // The picture is uploaded only when a path is given; a failed
                                // upload still leaves the creation reported as successful.
                                if (Utils.isStringValid(picturePath)) {
                                    //update picture!
                                    doSynchronousUpdatePhoto(picturePath);
                                }
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                // Success signal.
                return null;
            }

            @Override
            protected void onPostExecute(String error) {
                // The dialog is dismissed before the result is handled.
                pdialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    // The new account becomes the logged-in user.
                    putInLoggedInState();
                    listener.onRequestSuccess();
                } else {
                    // Toast, then failure callback.
                    showMessage(error);
                    listener.onRequestFailed();
                }

            }
        };
        // Starts the task with no arguments.
        loginInternTask.execute();
    }

    // update photo
    /**
     * update the picture of the user
     *
     * @param picturePath the picture path
     * @return 
     */

    // Synchronous, no dialog box
    private boolean doSynchronousUpdatePhoto(final String picturePath) {
        // Runs on the calling thread with no dialog, so it must only be called from a background
        // thread such as doInBackground. It returns true only for a 2XX reply whose "stat" is
        // "ok".
        try {

            // Uses the user id currently held by GBAppApiUser, so the user must already be
            // refreshed from a successful response. Unlike most requests, it passes 20000 as an
            // extra argument to post.
            HttpResult result = GBNetworkManager.instance().post(GBApplication.getUsersApiUrl() + "/userapi/user/updatePhoto",
                    GBApiUserRequestUtils.getHttpParamsForUpdatephoto(GBAppApiUser.instance().getGBUserId(), picturePath), 20000);
            // On a non-2XX reply the body is only logged, and the method falls through to return
            // false.
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to do update photo");
                // Body with the error details
                JSONObject json;
                try {
                    // An unreadable error body falls back to {"stat":"ko"} just for logging.
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    // Only logs; no message is built here because callers only receive a boolean.
                    GBLog.d(TAG, json.toString());
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                }
            } else {
                // Body
                JSONObject json;
                try {
                    // The success body is parsed before "stat" is checked.
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }

                try {
                    GBLog.d(TAG, json.toString());
                    // A missing "stat" throws, is logged below, and ends in false.
                    String stat = json.getString("stat");
                    // Only an exact "ok" counts as success.
                    if ("ok".contentEquals(stat)) {
                        //everything is fine, we have to refresh user info
                        if (json.has("url")) {
                            // When the reply includes "url", the cached user's picture URL is
                            // updated in memory. saveUserInCache is not called here, so the disk
                            // copy changes only at the next refresh.
                            String url = json.getString("url");
                            GBAppApiUser.instance().setProfilePictureUrl(url);
                        }
                        // Success is reported even when no "url" came back.
                        return true;
                    } else {
                        // A "stat" other than "ok" means the upload failed.
                        return false;
                    }
                } catch (Exception e) {
                    // A parse failure falls through to return false.
                    GBLog.e(TAG, "error while parsing json while updating photo", e);
                }

            }
        } catch (Exception e) {
            // A network exception also ends in false.
            GBLog.e(TAG, "error while parsing json while updating photo", e);
        }
        // Every path that did not return true ends here.
        return false;
    }


    /**
     * Updates the profile and then, when a picture path is given, uploads the photo, both inside
     * one background task. Nothing happens, and the listener is not called, when no user is logged
     * in. Login state is not changed on success.
     */
    public void doUpdateUserAndUpdatePhoto(final Context c, final String newLogin, final String userDescription, final String userLocation, final JsonNode attribs,
            final JsonNode socialAccounts, final String picturePath, final GBApiUserListener listener) {
        // Guarded by isLoggedIn, so a stale flag without a valid user id also skips the request.
        if (isLoggedIn()) {
            // we start the asynctask api call
            final ProgressDialog pdialog = new ProgressDialog(c);
            // Sets up the same blocking loading dialog used by the other requests.
            pdialog.setMessage(Languages.getPullToRefreshLoading());
            pdialog.setCancelable(false);
            // Parameters arrive as newLogin, description, location and picturePath, in the order
            // of the execute call at the end.
            AsyncTask<String, Void, String> loginInternTask = new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    // Shows the dialog before the first request.
                    pdialog.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    try {

                        // The last argument is true when the current user has no location, which
                        // lets the request builder handle a first location differently from an
                        // update. attribs and socialAccounts are captured directly.
                        HttpResult result = GBNetworkManager.instance().post(GBApplication.getUsersApiUrl() + "/userapi/user/updateUser",
                                GBApiUserRequestUtils.getHttpParamsForUpdateuser(GBAppApiUser.instance().getGBUserId(), params[0], params[1],
                                        params[2], attribs, socialAccounts, (GBAppApiUser.instance().getLocation() == null)));

                        // A failed profile update stops the task before any photo upload.
                        if (!result.is2XX()) {
                            GBLog.w(TAG, "Impossible to do create");
                            // Body with the error details
                            JSONObject json;
                            try {
                                // An unreadable error body falls back to {"stat":"ko"}.
                                json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                // The message comes from the server's error object.
                                return createLocalizedErrorMessage(getErrorJson(json));
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                                return getErrorString();
                            }
                        } else {
                            // Body
                            JSONObject json;
                            try {
                                // The success body is parsed before "stat" is checked.
                                json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                // A missing "stat" leads to the generic error.
                                String stat = json.getString("stat");
                                if ("ok".contentEquals(stat)) {
                                    //everything is fine, we have to refresh user info

                                    JSONObject jsonUser = json.getJSONObject("user");
                                    // The refreshed user is cached before the photo step, so a
                                    // later photo failure still leaves the profile changes saved.
                                    refreshUserWithJson(jsonUser);
                                } else {
                                    // A non-"ok" status returns before any photo upload.
                                    return createLocalizedErrorMessage(getErrorJson(json));
                                }

                                // params[3] is the picture path. Without one, the method returns
                                // null right after the profile update.
                                if (Utils.isStringValid(params[3])) {
                                    //update picture!
                                    try {
                                        // The photo upload reuses the result and json variables.
                                        // Unlike doSynchronousUpdatePhoto, its failure becomes
                                        // this task's error message.
                                        result = GBNetworkManager.instance().post(GBApplication.getUsersApiUrl() + "/userapi/user/updatePhoto",
                                                GBApiUserRequestUtils.getHttpParamsForUpdatephoto(GBAppApiUser.instance().getGBUserId(), params[3]), 20000);
                                        // A failed upload is reported to the user even though the
                                        // profile update already succeeded.
                                        if (!result.is2XX()) {
                                            GBLog.w(TAG, "Impossible to do update photo");
                                            // Body with the error details
                                            try {
                                                // An unreadable error body falls back to
                                                // {"stat":"ko"}.
                                                json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                                            } catch (Exception e) {
                                                json = new JSONObject("{\"stat\" : \"ko\"}");
                                            }
                                            try {
                                                GBLog.d(TAG, json.toString());
                                                // The photo error message comes from the upload
                                                // reply's "error" object.
                                                return createLocalizedErrorMessage(getErrorJson(json));
                                            } catch (Exception e) {
                                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                                                return getErrorString();
                                            }
                                        } else {
                                            // Body
                                            try {
                                                // The upload's success body is parsed before "stat"
                                                // is checked.
                                                json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                                            } catch (Exception e) {
                                                json = new JSONObject("{\"stat\" : \"ko\"}");
                                            }

                                            // Not inside its own try, so a missing "stat" throws
                                            // into the enclosing catch and becomes the generic
                                            // error.
                                            GBLog.d(TAG, json.toString());
                                            // Reuses the stat variable from the profile update.
                                            stat = json.getString("stat");
                                            // Only an exact "ok" counts as a successful upload.
                                            if ("ok".contentEquals(stat)) {
                                                //everything is fine, we have to refresh user info
                                                if (json.has("url")) {
                                                    // Only the in-memory user gets the new picture URL;
                                                    // it is not saved to the disk cache here.
                                                    String url = json.getString("url");
                                                    GBAppApiUser.instance().setProfilePictureUrl(url);
                                                }
                                            } else {
                                                // A rejected upload returns the server's localized
                                                // message.
                                                return createLocalizedErrorMessage(getErrorJson(json));
                                            }
                                        }
                                    } catch (Exception e) {
                                        GBLog.e(TAG, "error while parsing json while updating photo", e);
                                        // Any exception during the upload is reported as the
                                        // generic error.
                                        return getErrorString();
                                    }

                                } else {
                                    // No picture to upload, so the profile update alone counts as
                                    // success.
                                    return null;
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doUpdateUser", e);
                                // Parse failures in the profile reply give the generic error.
                                return getErrorString();
                            }
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doInternCreate ", e);
                        // Network failures give the generic error.
                        return getErrorString();
                    }
                    // Reached after a successful upload.
                    return null;
                }

                @Override
                protected void onPostExecute(String error) {
                    // The dialog is dismissed before the result is handled.
                    pdialog.dismiss();

                    if (!Utils.isStringValid(error)) {
                        // On success only the listener is called; the login flags are left as they
                        // were.
                        listener.onRequestSuccess();
                    } else {
                        // Toast, then failure callback.
                        showMessage(error);
                        listener.onRequestFailed();
                    }

                }
            };
            // The order here must match params[0] to params[3] in doInBackground.
            loginInternTask.execute(newLogin, userDescription, userLocation, picturePath);
        }
    }
    /**
     * update the login of the login of the user
     *
     * @param newLogin the new login
     * @return 
     */

    private String doUpdateLoginRequestSync(final String newLogin) {
        // Runs on the calling thread and returns null on success or a localized error;
        // doSaveProfileSettings calls it from its background task.
        try {

            // Sends the current user id together with the new login.
            HttpResult result = GBNetworkManager.instance()
                    .post(GBApplication.getUsersApiUrl() + "/userapi/user/updateLogin", GBApiUserRequestUtils.getHttpParamsForUpdatelogin(GBAppApiUser.instance().getGBUserId(), newLogin));
            // A rejected login change is reported with the server's message.
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to do logout");
                // Body with the error details
                JSONObject json;
                try {
                    // An unreadable error body falls back to {"stat":"ko"}.
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    // The message comes from the server's error object.
                    return createLocalizedErrorMessage(getErrorJson(json));
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
            } else {
                // Body
                JSONObject json;
                try {
                    // The success body is parsed before "stat" is checked.
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }

                try {
                    GBLog.d(TAG, json.toString());
                    // A missing "stat" is reported as the generic error.
                    String stat = json.getString("stat");
                    if ("ok".contentEquals(stat)) {
                        //everything is fine, we have to refresh user info

                        JSONObject jsonUser = json.getJSONObject("user");
                        // The refresh also stores the new login through setLastValidLogin.
                        refreshUserWithJson(jsonUser);
                    } else {
                        // A non-"ok" status returns the server's message.
                        return createLocalizedErrorMessage(getErrorJson(json));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doLogout", e);
                    // Parse failures give the generic error.
                    return getErrorString();
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while doLogout ", e);
            // Network failures give the generic error.
            return getErrorString();
        }
        // null means the login was changed.
        return null;
    }
    /**
     * same for allow contacting to this user
     *
     * @param allowContactMe allow users to contact me
     * @return 
     */
    private String doUpdateUserForAllowContact(final String allowContactMe) {
        // Synchronous like doUpdateLoginRequestSync, with the same null-on-success convention. It
        // posts to the updateUser endpoint with only the contact preference.
        try {

            // The allowContactMe string is passed through unchanged to the request builder.
            HttpResult result = GBNetworkManager.instance().post(GBApplication.getUsersApiUrl() + "/userapi/user/updateUser",
                    GBApiUserRequestUtils.getHttpParamsForAllowcontactUpdate(GBAppApiUser.instance().getGBUserId(), allowContactMe));

            // A rejected update is reported with the server's message.
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to do create");
                // Body with the error details
                JSONObject json;
                try {
                    // An unreadable error body falls back to {"stat":"ko"}.
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    // The message comes from the server's error object.
                    return createLocalizedErrorMessage(getErrorJson(json));
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
            } else {
                // Body
                JSONObject json;
                try {
                    // The success body is parsed before "stat" is checked.
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    // A missing "stat" leads to the generic error.
                    String stat = json.getString("stat");
                    if ("ok".contentEquals(stat)) {
                        //everything is fine, we have to refresh user info

                        JSONObject jsonUser = json.getJSONObject("user");
                        // The returned user replaces the cached one.
                        refreshUserWithJson(jsonUser);
                    } else {
                        // A non-"ok" status returns the server's message.
                        return createLocalizedErrorMessage(getErrorJson(json));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doUpdateUser", e);
                    // Parse failures give the generic error.
                    return getErrorString();
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while doInternCreate ", e);
            // Network failures give the generic error.
            return getErrorString();
        }

        // null means the preference was saved.
        return null;
    }

    /**
     * Saves the login and the contact preference one after the other in a single background task,
     * skipping each part whose input is not a valid string. It does nothing, and the listener is
     * not called, when not logged in.
     */
    public void doSaveProfileSettings(final Context c, final String newLogin, final String allowContactMe, final GBApiUserListener listener) {
        // Same isLoggedIn guard as the other profile updates.
        if (isLoggedIn()) {
            // we start the asynctask api call
            final ProgressDialog pdialog = new ProgressDialog(c);
            // Sets up the same blocking loading dialog used by the other requests.
            pdialog.setMessage(Languages.getPullToRefreshLoading());
            pdialog.setCancelable(false);
            // The String parameters are unused, because both values are captured from the method
            // arguments.
            AsyncTask<String, Void, String> loginInternTask = new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    // Shows the dialog before the requests start.
                    pdialog.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    // Stays null when neither field is given, which onPostExecute treats as
                    // success.
                    String errorMessage = null;
                    try {
                        if (Utils.isStringValid(newLogin)) {
                            // The login is changed first, and only when a new one was supplied.
                            errorMessage = doUpdateLoginRequestSync(newLogin);
                        }
                        // The contact preference is sent only if the login step did not fail. For
                        // example, a rejected login means the preference is never sent, while an
                        // empty newLogin with allowContactMe "true" sends only the preference.
                        if (!Utils.isStringValid(errorMessage) && Utils.isStringValid(allowContactMe)) {
                            errorMessage = doUpdateUserForAllowContact(allowContactMe);
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doLogout ", e);
                        // An unexpected exception in either step gives the generic error.
                        errorMessage = getErrorString();
                    }
                    // Returns the first error met, or null.
                    return errorMessage;
                }

                @Override
                protected void onPostExecute(String error) {
                    // The dialog is dismissed before the result is handled.
                    pdialog.dismiss();
                    if (!Utils.isStringValid(error)) {
                        // Login flags are left unchanged on success.
                        listener.onRequestSuccess();
                    } else {
                        // Toast, then failure callback.
                        showMessage(error);
                        listener.onRequestFailed();
                    }
                }
            };
            // Starts the task with no arguments.
            loginInternTask.execute();
        }
    }

    /**
     * same for update password
     *
     * @param c the context for inflation
     * @param oldClearPassword the old password
     * @param newClearPassword the new password
     * @param listener the caller listener
     */

    public void doUpdatePassword(final Context c, final String oldClearPassword, final String newClearPassword, final GBApiUserListener listener) {
        // Password changes require a logged-in user; otherwise nothing happens and the listener is
        // not called.
        if (isLoggedIn()) {
            // we start the asynctask api call
            final ProgressDialog pdialog = new ProgressDialog(c);
            // Sets up the same blocking loading dialog used by the other requests.
            pdialog.setMessage(Languages.getPullToRefreshLoading());
            pdialog.setCancelable(false);
            // The String parameters are the old and new clear passwords, in that order.
            AsyncTask<String, Void, String> loginInternTask = new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    // Shows the dialog before the request starts.
                    pdialog.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    try {

                        // hasPassword is sent along, so an account created through social login,
                        // which may have no password yet, can be told apart by the request
                        // builder.
                        HttpResult result = GBNetworkManager.instance()
                                .post(GBApplication.getUsersApiUrl() + "/userapi/user/updatePassword", GBApiUserRequestUtils.getHttpParamsForUpdatepassword(GBAppApiUser.instance().getGBUserId(), params[0],
                                        params[1], GBAppApiUser.instance().hasPassword()));
                        // A rejected change, such as a wrong old password, is reported with the
                        // server's message.
                        if (!result.is2XX()) {
                            GBLog.w(TAG, "Impossible to do logout");
                            // Body with the error details
                            JSONObject json;
                            try {
                                // An unreadable error body falls back to {"stat":"ko"}.
                                json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                // The message comes from the server's error object.
                                return createLocalizedErrorMessage(getErrorJson(json));
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                                return getErrorString();
                            }
                        } else {
                            // Body
                            JSONObject json;
                            try {
                                // The success body is parsed before "stat" is checked.
                                json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                // A missing "stat" leads to the generic error.
                                String stat = json.getString("stat");
                                if ("ok".contentEquals(stat)) {
                                    //everything is fine, we have to refresh user info

                                    JSONObject jsonUser = json.getJSONObject("user");
                                    // The refreshed user is cached.
                                    refreshUserWithJson(jsonUser);
                                    // The new password (params[1]) replaces the stored encrypted
                                    // secret once the server has accepted it.
                                    setLastValidSecret(params[1]);
                                } else {
                                    // A non-"ok" status returns the server's message.
                                    return createLocalizedErrorMessage(getErrorJson(json));
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doLogout", e);
                                // Parse failures give the generic error.
                                return getErrorString();
                            }
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doLogout ", e);
                        // Network failures give the generic error.
                        return getErrorString();
                    }
                    // Success signal.
                    return null;
                }

                @Override
                protected void onPostExecute(String error) {
                    // The dialog is dismissed before the result is handled.
                    pdialog.dismiss();
                    if (!Utils.isStringValid(error)) {
                        // The login flags stay as they were after a password change.
                        listener.onRequestSuccess();
                    } else {
                        // Toast, then failure callback.
                        showMessage(error);
                        listener.onRequestFailed();
                    }
                }
            };
            // The old password must come first to match params[0] and params[1].
            loginInternTask.execute(oldClearPassword, newClearPassword);
        }
    }
    /**
     * same for logout
     *
     * @param c the context for inflation
     * @param listener the caller listener
     */

    public void doLogout(final Context c, final GBApiUserListener listener) {
        // Server-side logout runs only when logged in; otherwise nothing happens and the listener
        // is not called.
        if (isLoggedIn()) {
            // we start the asynctask api call
            final ProgressDialog pdialog = new ProgressDialog(c);
            // Sets up the same blocking loading dialog used by the other requests.
            pdialog.setMessage(Languages.getPullToRefreshLoading());
            pdialog.setCancelable(false);
            // The single String parameter is the user id read when the task is started.
            AsyncTask<String, Void, String> loginInternTask = new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    // Shows the dialog before the logout request.
                    pdialog.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    try {

                        // The request uses the id passed in at execute, so a change to the user
                        // object while the task runs does not affect it.
                        HttpResult result = GBNetworkManager.instance()
                                .post(GBApplication.getUsersApiUrl() + "/userapi/user/logout", GBApiUserRequestUtils.getHttpParamsForLogout(params[0]));
                        // When the server refuses the logout, the local session is kept and an
                        // error is shown.
                        if (!result.is2XX()) {
                            GBLog.w(TAG, "Impossible to do logout");
                            // Body with the error details
                            JSONObject json;
                            try {
                                // An unreadable error body falls back to {"stat":"ko"}.
                                json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                // The message comes from the server's error object.
                                return createLocalizedErrorMessage(getErrorJson(json));
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                                return getErrorString();
                            }
                        } else {
                            // Body
                            JSONObject json;
                            try {
                                // The success body is parsed before "stat" is checked.
                                json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                // A missing "stat" leads to the generic error, and the user stays
                                // logged in locally.
                                String stat = json.getString("stat");
                                if ("ok".contentEquals(stat)) {
                                    // Local logout happens only after the server confirms it, and
                                    // runs on the background thread, clearing the user, the flags
                                    // and the module caches.
                                    doLocalLogout();
                                } else {
                                    // A non-"ok" status keeps the local session and returns the
                                    // server's message.
                                    return createLocalizedErrorMessage(getErrorJson(json));
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doLogout", e);
                                // Parse failures give the generic error.
                                return getErrorString();
                            }
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doLogout ", e);
                        // A network failure also leaves the user logged in locally.
                        return getErrorString();
                    }
                    // Success signal.
                    return null;
                }

                @Override
                protected void onPostExecute(String error) {
                    // The dialog is dismissed before the result is handled.
                    pdialog.dismiss();
                    if (!Utils.isStringValid(error)) {
                        // The state was already cleared in doInBackground, so only the listener is
                        // called here.
                        listener.onRequestSuccess();
                    } else {
                        // Toast, then failure callback.
                        showMessage(error);
                        listener.onRequestFailed();
                    }
                }
            };
            // The user id is read on the UI thread when the task starts and becomes params[0].
            loginInternTask.execute(GBAppApiUser.instance().getGBUserId());
        }
    }

    /**
     * Clears the session without contacting the server. doLogout, doDelete and
     * doGetuserSynchronously call it, and other callers can too. The in-memory user is reset
     * first, then the flags, then the disk and module caches.
     */
    public void doLocalLogout() {
        // After the reset, isLoggedIn is false even before the flags change, provided resetUser
        // leaves no valid user id.
        GBAppApiUser.instance().resetUser();
        putInLogoutState();
        // Overwrites the cached user with null so the next app start does not restore this
        // session.
        removeUserAndAssociatedDataFromCache();
    }

    // get user
    public void doGetuserSynchronously() {
        // Only a user already held in memory, for example one restored from the cache, is checked
        // against the server; otherwise the method does nothing.
        if (GBAppApiUser.instance().isValid()) {

            // When offline and the keep-logged-in-without-connection setting is on, the cached
            // session is kept as is, without any request.
            if ((!GBNetworkManager.isNetworkAvailable()) && Settings.getGbsettingsLoginKeeploggedinwithoutconnection()) {
                // no connectivity available, we keep the user logged with the info in memory
                return;
            } else {

                // we start the api call, here we don't want a loading dialog
                String getUserError = doGetUserAndGetError();
                // Any error is treated as an invalid session and logs out locally. This includes a
                // network failure when the keep-logged-in setting is off, or when the network
                // check reports a connection but the request still fails.
                if (Utils.isStringValid(getUserError)) {
                    doLocalLogout();
                }

            }
        }

    }

    /**
     * Runs on the calling thread and returns null on success or an error message. On success the
     * user data is refreshed and cached.
     */
    private String doGetUserAndGetError() {
        try {

            // Fetches the user by the id currently held in memory.
            HttpResult result = GBNetworkManager.instance().post(GBApplication.getUsersApiUrl() + "/userapi/user/getUser", GBApiUserRequestUtils.getHttpParamsForGetuser(GBAppApiUser.instance().getGBUserId()));
            // A non-2XX reply yields an error message, which makes the caller log out locally.
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to getUser");
                // Body with the error details
                JSONObject json;
                try {
                    // An unreadable error body falls back to {"stat":"ko"}.
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    // The message comes from the server's error object.
                    return createLocalizedErrorMessage(getErrorJson(json));
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
            } else {
                // Body
                JSONObject json;
                try {
                    // The success body is parsed before "stat" is checked.
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    // A missing "stat" leads to the generic error.
                    String stat = json.getString("stat");
                    if ("ok".contentEquals(stat)) {
                        //everything is fine, we have to refresh user info

                        JSONObject jsonUser = json.getJSONObject("user");
                        // The fresh server data replaces the cached user.
                        refreshUserWithJson(jsonUser);
                    } else {
                        // A non-"ok" status returns the server's message.
                        return createLocalizedErrorMessage(getErrorJson(json));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doLogout", e);
                    // Parse failures give the generic error.
                    return getErrorString();
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while doLogout ", e);
            // Network failures give the generic error.
            return getErrorString();
        }
        // null means the session is still valid.
        return null;
    }

    // del

    /**
     * delete the user from the api
     *
     * @param c the context of the user
     * @param listener the caller listener
     */
    public void doDelete(final Context c, final GBApiUserListener listener) {
        // Deletion requires a logged-in user; otherwise nothing happens and the listener is not
        // called.
        if (isLoggedIn()) {
            // we start the asynctask api call
            final ProgressDialog pdialog = new ProgressDialog(c);
            // Sets up the same blocking loading dialog used by the other requests.
            pdialog.setMessage(Languages.getPullToRefreshLoading());
            pdialog.setCancelable(false);
            // The single String parameter is the user id read when the task is started.
            AsyncTask<String, Void, String> loginInternTask = new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    // Shows the dialog before the delete request.
                    pdialog.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    try {

                        // The id passed at execute identifies the account to delete.
                        HttpResult result = GBNetworkManager.instance()
                                .post(GBApplication.getUsersApiUrl() + "/userapi/user/deleteUser", GBApiUserRequestUtils.getHttpParamsForDelete(params[0]));
                        // A refused deletion keeps the local session and shows an error.
                        if (!result.is2XX()) {
                            GBLog.w(TAG, "Impossible to do delete");
                            // Body with the error details
                            JSONObject json;
                            try {
                                // An unreadable error body falls back to {"stat":"ko"}.
                                json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                // The message comes from the server's error object.
                                return createLocalizedErrorMessage(getErrorJson(json));
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                                return getErrorString();
                            }
                        } else {
                            // Body
                            JSONObject json;
                            try {
                                // The success body is parsed before "stat" is checked.
                                json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                // A missing "stat" leads to the generic error.
                                String stat = json.getString("stat");
                                if ("ok".contentEquals(stat)) {
                                    // The in-memory user and the flags are cleared on the
                                    // background thread. Cache removal waits for onPostExecute.
                                    GBAppApiUser.instance().resetUser();
                                    putInLogoutState();
                                } else {
                                    // A non-"ok" status returns the server's message.
                                    return createLocalizedErrorMessage(getErrorJson(json));
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doDelete", e);
                                // Parse failures give the generic error.
                                return getErrorString();
                            }
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doDelete ", e);
                        // Network failures give the generic error.
                        return getErrorString();
                    }
                    // Success signal.
                    return null;
                }

                @Override
                protected void onPostExecute(String error) {
                    // The dialog is dismissed before the result is handled.
                    pdialog.dismiss();
                    if (!Utils.isStringValid(error)) {
                        // doLocalLogout repeats the reset and flag changes, and also removes the
                        // cached user and the module caches, on the UI thread.
                        doLocalLogout();
                        listener.onRequestSuccess();
                    } else {
                        // Toast, then failure callback.
                        showMessage(error);
                        listener.onRequestFailed();
                    }
                }
            };
            // The user id is read on the UI thread when the task starts.
            loginInternTask.execute(GBAppApiUser.instance().getGBUserId());
        }
    }

    // forgot

    /**
     * make the forgot password api call
     *
     * @param c the context for the inflation
     * @param login the user login
     */
    public void doForgotPassword(final Context c, final String login) {
        // we start the asynctask api call
        final ProgressDialog pdialog = new ProgressDialog(c);
        // Sets up the same blocking loading dialog used by the other requests.
        pdialog.setMessage(Languages.getPullToRefreshLoading());
        pdialog.setCancelable(false);
        // The single String parameter is the login or email typed by the user. The result is null
        // when the server accepted the request.
        AsyncTask<String, Void, String> loginInternTask = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                // Shows the dialog before the request starts.
                pdialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {

                    // Sends the entered text unchanged; it is not checked on the device before
                    // sending.
                    HttpResult result = GBNetworkManager.instance()
                            .post(GBApplication.getUsersApiUrl() + "/userapi/user/forgot", GBApiUserRequestUtils.getHttpParamsForForgotpassword(params[0]));
                    // A refused request, such as an unknown login, is reported with the server's
                    // message.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do forgot");
                        // Body with the error details
                        JSONObject json;
                        try {
                            // An unreadable error body falls back to {"stat":"ko"}.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // The message comes from the server's error object.
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    } else {
                        // Body
                        JSONObject json;
                        try {
                            // The success body is parsed before "stat" is checked.
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // A missing "stat" leads to the generic error.
                            String stat = json.getString("stat");
                            if ("ok".contentEquals(stat)) {
                                // No user data changes here; "ok" only means the server accepted
                                // the request.
                                return null;
                            } else {
                                // A non-"ok" status returns the server's message.
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            // Parse failures give the generic error.
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    // Network failures give the generic error.
                    return getErrorString();
                }
            }

            @Override
            protected void onPostExecute(String error) {
                // The dialog is dismissed before the message is shown.
                pdialog.dismiss();
                if (!Utils.isStringValid(error)) {
                    // There is no listener; success is reported only as a toast saying the email
                    // will be sent.
                    showMessage(Languages.getEmailWithPasswordWillBeSent());
                } else {
                    // Failures are shown as a toast too, with no callback.
                    showMessage(error);
                }
            }
        };
        // The entered login becomes params[0].
        loginInternTask.execute(login);
    }

    // util method, no loader
    /**
     * make the geoloc update call
     */
    public void doUpdateGeolocAsync() {
        // Runs only for a logged-in user. There is no dialog, and the result is not reported
        // anywhere.
        if (isLoggedIn()) {
            // Both callbacks are empty, so the error string returned by doUpdateGeoloc is simply
            // discarded.
            AsyncTask<Void, Void, String> loginInternTask = new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {

                }

                @Override
                protected String doInBackground(Void... params) {
                    // The request runs on the background thread; it must not be called on the UI
                    // thread.
                    return doUpdateGeoloc();
                }

                @Override
                protected void onPostExecute(String error) {

                }
            };
            // Starts the task with no arguments.
            loginInternTask.execute();

        }
    }
    /**
     * update the location of the user
     *
     * @return 
     */
    private String doUpdateGeoloc() {
        // Synchronous, with null on success or an error message. The user data is not refreshed
        // here.
        try {
            // Only the user id is passed; any location data is added by the request builder.
            HttpResult result = GBNetworkManager.instance()
                    .post(GBApplication.getUsersApiUrl() + "/userapi/user/updateGeoloc", GBApiUserRequestUtils.getHttpParamsForUpdateGeoloc(GBAppApiUser.instance().getGBUserId()));
            // A rejected update yields the server's message.
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to do create");
                // Body with the error details
                JSONObject json;
                try {
                    // An unreadable error body falls back to {"stat":"ko"}.
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    // The message comes from the server's error object.
                    return createLocalizedErrorMessage(getErrorJson(json));
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
            } else {
                // Body
                JSONObject json;
                try {
                    // The success body is parsed before "stat" is checked.
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }

                try {
                    GBLog.d(TAG, json.toString());
                    // A missing "stat" leads to the generic error.
                    String stat = json.getString("stat");
                    // Any value other than "ok" is an error; a successful reply needs no further
                    // handling.
                    if (!"ok".contentEquals(stat)) {
                        return createLocalizedErrorMessage(getErrorJson(json));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doUpdateUser", e);
                    // Parse failures give the generic error.
                    return getErrorString();
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while doInternCreate ", e);
            // Network failures give the generic error.
            return getErrorString();
        }

        // null means the update was accepted.
        return null;
    }

    // User info refresh helpers
    /**
     * update the gbuser object attribs with the ones in the json api response
     *
     * @param jsonUser the json part of the api response we used
     */

    public void refreshUserWithJson(JSONObject jsonUser) {
        // The order matters: the user is refreshed first, so the cache write and the stored login
        // both come from the new data. This runs on whichever thread calls it, which is a
        // background thread for the request methods above.
        GBAppApiUser.instance().refreshUserFromJson(jsonUser);
        // Rewrites the disk cache so the refreshed user is what the next app start restores.
        saveUserInCache();
        // The login stored here is what getLastValidLogin returns later.
        setLastValidLogin(GBAppApiUser.instance().getLogin());

    }

    // helper to get the localized version of the message, if it exists, otherwise it returns the one by default inlined
    /**
     * get the message localized in the languages map
     *
     * @param messageId the message id we get from the api response
     * @param defaultMessageIfNotFoundInLanguage the default message we use in case we find nothing in languages
     * @return 
     */
    private String getLocalizedMessage(final String messageId, final String defaultMessageIfNotFoundInLanguage) {
        // Falls back in two steps: first to the server's default message, then to the generic
        // error title when that default is empty or invalid.
        final String validDefaultMessage = Utils.isStringValid(defaultMessageIfNotFoundInLanguage) ? defaultMessageIfNotFoundInLanguage : getErrorString();
        // The Languages entry for messageId wins when it exists. For example, with no entry for
        // the key and defaultMessage "Login taken", the result is "Login taken".
        return Languages.getLanguageByKey(messageId, validDefaultMessage);
    }

//error helpers
    /**
     * build the localized message from the error part of the api response
     *
     * @param errorJson the error part of the api response, may be null
     * @return the localized error message
     */

    private String createLocalizedErrorMessage(final JSONObject errorJson) {
        // A null error object, as with the {"stat":"ko"} fallback, goes straight to the generic
        // title.
        if (errorJson != null) {
            // The server's hiddenMessage is written to the log only, never shown to the user.
            GBLog.e(TAG, "hidden message: " + errorJson.optString("hiddenMessage", "no hidden mmessage"));
            // optString returns an empty string when jsonCode is missing, so the Languages lookup
            // then normally uses the default message.
            final String jsonCode = errorJson.optString("jsonCode");
            // An empty defaultMessage makes getLocalizedMessage fall back to the generic error
            // title.
            final String defaultMessage = errorJson.optString("defaultMessage");
            return getLocalizedMessage(jsonCode, defaultMessage);
        }

        // Used when the response had no usable "error" object.
        return getErrorString();
    }

    private String getErrorString() {
        // Every failure without server details shows the localized error title.
        return Languages.getErrorTitle();
    }

    private JSONObject getErrorJson(JSONObject jsonResponse) {
        try {
            // Only a nested "error" object is returned. A missing key gives null, and a non-object
            // value throws, is logged, and also gives null.
            if (jsonResponse.has("error")) {
                return jsonResponse.getJSONObject("error");
            }
        } catch (JSONException e) {
            // The JSONException is only logged; callers then receive null.
            GBLog.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    private void showMessage(String message) {
        // Uses the application context, so the toast still shows when the calling activity has
        // been closed. The duration is LENGTH_SHORT.
        Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();

    }
    /**
     * display the form to send the forgot until it disapear
     *
     * @param c the context of the user from the activity
     */


    public void showAndManageForgotPasswordDialog(final Context c) {

        // The dialog is built on the caller's activity context, which must still be valid when
        // show() is called.
        AlertDialog.Builder alert = new AlertDialog.Builder(c);
        // The prompt asks for an email address.
        alert.setMessage(Languages.getPleaseEnterEmail());
        // The dialog cannot be cancelled with the back button or by touching outside it; only its
        // two buttons close it.
        alert.setCancelable(false);

        // Set an EditText view to send to the dialog builder
        final EditText input = new EditText(c);
        // Limits the field to a single line of input.
        input.setMaxLines(1);
        // Attaches the field to the dialog before it is created.
        alert.setView(input);

        // set default click handlers
        alert.setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Goes through instance() and passes the raw text, which may be empty; the server
                // decides whether it is valid.
                GBApiUserManager.instance().doForgotPassword(c, input.getText().toString());
            }
        });

        // Cancel only closes the dialog; no request is sent.
        alert.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog without any other action.
                dialog.dismiss();
            }
        });

        // Creates and shows the dialog; the positive button's click also closes it.
        alert.create().show();
    }

    // login migration
    /**
     * get the last valid login from the sp
     *
     * @return 
     */

    public String getLastValidLogin() {
        // Opens the same preferences file that setLastValidSecret writes.
        SharedPreferences settings = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
        // Returns null when no login has been stored yet, for example before the first successful
        // response.
        return settings.getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, null);
    }
    /**
     * set the last valid login on the sp
     *
     * @param login the login
     */

    private void setLastValidLogin(String login) {
        // Uses the same preferences file and key as getLastValidLogin.
        SharedPreferences settings = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
        // commit() writes synchronously. This is called from refreshUserWithJson, which the
        // request methods run on background threads.
        settings.edit().putString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, login).commit();
    }

    // Skip
    /**
     * set if we have skipped or not
     *
     * @param hasSkipped skipper or not
     */
    public void setHasSkipped(boolean hasSkipped) {
        // Public setter for skip mode. putInLoggedInState and putInLogoutState reset it to false.
        mHasSkipped = hasSkipped;
    }
    /**
     * the social listener
     */


// Listener to implement to be aware of success or failure
    public interface GBSocialLoginApiUserListener {
        /**
         * needUpdate is true when the server's user attribs ask for the mandatory fields to be
         * completed.
         */
        public void onSocialRequestSuccess(boolean needUpdate);

        /**
         * Called on the UI thread after the error toast has been shown.
         */
        public void onSocialRequestFailed();
    }

    /**
     * the user listener
     */
    public interface GBApiUserListener {
        /**
         * Called on the UI thread once the dialog is dismissed and any login state has been
         * updated.
         */
        public void onRequestSuccess();

        /**
         * Called on the UI thread after the error toast has been shown.
         */
        public void onRequestFailed();
    }
}
