package com.obvizo.v2.core.data.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that manages everything about the FaceBook Profile/Token (From login. etc.),
 */
public class FacebookManager {

    private static final String      TAG                = FacebookManager.class.getSimpleName();

    // define permission list value
    private static final List<String> PERMISSIONS = Arrays.asList("user_birthday", "user_friends","email");


    /**
     * The facebook login callback manager
     */
    private CallbackManager callbackManager;

    private LoginResult currentLoginResult;

    /**
     * The singleton instance of the manager
     */
    private static FacebookManager instance;


    private OnFacebookLoginCallback onFacebookLoginCallback;


    /**
     * Private constructor, initialize what's necessary
     */
    private FacebookManager() {
        // Runs once, on the first getInstance call, with the application context. The
        // CallbackManager is created only after the SDK is initialized.
        FacebookSdk.sdkInitialize(GBApplication.getAppContext());
        this.callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Get the singleton Instance
     *
     * @return
     */
    public static final FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * Makes an async request to update current User, asking for the profile fields it needs
     *
     * @param accessToken The token that will identify the current user in request
     */
    private void requestMyUserAsync(final AccessToken accessToken) {

        final GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(final JSONObject jsonResponse, final GraphResponse response) {

                // A null body and a Graph error both count as failure. When an error exists, its
                // message is reported in preference to the generic text.
                if (jsonResponse == null || response.getError() != null) {

                    if (onFacebookLoginCallback != null) {

                        if (response.getError() != null) {
                            //GraphRequest Error
                            onFacebookLoginCallback.onFailed(response.getError().getErrorMessage());
                        } else {
                            //Error is null but JSON response is null
                            onFacebookLoginCallback.onFailed("Graph Request failed");
                        }

                        // The callback is cleared after reporting, so the Graph path reports at
                        // most once per doLogin. A later login must supply a new callback.
                        onFacebookLoginCallback = null;
                    }
                } else {
                    GBUserFacebookProfile gbUserFacebookProfile = GBUserFacebookProfile.generateGBUserFacebookProfile(jsonResponse);

                    if (gbUserFacebookProfile != null) {

                        if (onFacebookLoginCallback != null) {

                            onFacebookLoginCallback.onSuccessLogin(gbUserFacebookProfile);
                            onFacebookLoginCallback = null;
                        }
                    }
                }
            }

        });

        final Bundle fbParams = new Bundle();
        // Each field here must match what generateGBUserFacebookProfile reads. picture.type(large)
        // is what makes picture.data.url the large image, and friends is read only through its
        // summary.total_count. The birthday, email and friends fields also depend on the read
        // permissions requested at login.
        fbParams.putString("fields", "picture.type(large),id,name,link,gender,locale,location,birthday,email,friends");
        graphRequest.setParameters(fbParams);
        graphRequest.executeAsync();
    }

    /**
     * Launches the Login activity and returns M.E. infos
     *
     * @param activity
     * @param onFacebookLoginCallback
     */
    public void doLogin(Activity activity, OnFacebookLoginCallback onFacebookLoginCallback) {
        // Only one pending callback is kept. A second doLogin replaces the first, and the replaced
        // callback is never called.
        this.onFacebookLoginCallback = onFacebookLoginCallback;

        // Results arrive only if the activity forwards its onActivityResult to
        // getCallbackManager().
        LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GBLog.d(TAG, "On Facebook Login Success: " + loginResult.toString());
                requestMyUserAsync(loginResult.getAccessToken());
                // Stored for isLoggedIn. The profile request started above is still in flight at
                // this point.
                currentLoginResult = loginResult;
            }

            @Override
            public void onCancel() {
                GBLog.d(TAG, "On Facebook Login Cancelled.");

                // Unlike the Graph request path, cancel and error leave the callback set. It stays
                // in place until the next doLogin replaces it.
                if (FacebookManager.this.onFacebookLoginCallback != null) {
                    FacebookManager.this.onFacebookLoginCallback.onCancelled();
                }

            }

            @Override
            public void onError(final FacebookException error) {
                GBLog.e(TAG, "On Facebook Login Error: " + error.getMessage(), error);

                if (FacebookManager.this.onFacebookLoginCallback != null) {
                    FacebookManager.this.onFacebookLoginCallback.onFailed(error.getMessage());
                }
            }
        });

        LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSIONS);
    }

    /**
     * Does a login and sets the socialUser when succeeded
     *
     * @param activity
     * @param socialListener
     * @param webView
     */
    public void doLoginPluginSession(Activity activity, final GBSocialUser.OnCreateSocialUserListener socialListener, final WebView webView) {

        // Each of the three outcomes calls onFinishSocialUser, so the listener always hears back
        // once the login callback is reached.
        doLogin(activity, new OnFacebookLoginCallback() {
            @Override
            public void onSuccessLogin(GBUserFacebookProfile gbUserFacebookProfile) {

                if (gbUserFacebookProfile != null) {
                    setFBSocialUser(gbUserFacebookProfile);
                }

                if (socialListener != null) {
                    socialListener.onFinishSocialUser();
                }
            }

            @Override
            public void onCancelled() {
                if (socialListener != null) {
                    socialListener.onFinishSocialUser();
                }
            }

            @Override
            public void onFailed(final String errorMessage) {
                if (socialListener != null) {
                    socialListener.onFinishSocialUser();
                }

                // The page is also told through its gbDidFailAuthentication function.
                // String.valueOf turns a null message into the text "null", and quote escapes it,
                // so a"b becomes "a\"b".
                if (webView != null) {
                    // the message is passed as an escaped JS string literal
                    webView.loadUrl(String.format("javascript:gbDidFailAuthentication(%s);", JSONObject.quote(String.valueOf(errorMessage))));
                }

            }
        });
    }

    /**
     * Saves the sharedPrefs when a user is logged
     *
     * @param profile
     */
    public void setFBSocialUser(GBUserFacebookProfile profile) {

        // The file name carries the sandbox prefix and is the same file TwitterSharer writes, so
        // both network flags live together.
        final SharedPreferences socialPrefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = socialPrefs.edit();
        editor.putBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, true);
        // commit writes synchronously, so the flag is on disk before the social user is
        // registered.
        editor.commit();

        StatsManager.setSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_FACEBOOK, new GBSocialUser(profile));
    }

    /**
     * Activates the FacebookSDK for installations tracking
     *
     * @param ctx The application context
     */
    public void activateInstallTracker(final Context ctx) {

        // App events are activated only when a Facebook app id is configured.
        if (hasValidCredentials()) {
            AppEventsLogger.activateApp(GBApplication.getApplication());
        }
    }

    /**
     * Returns whether there is a user currently logged in or not
     *
     * @return true if there is a valid user, false if not
     */
    public boolean isLoggedIn() {

        // Both conditions are required. currentLoginResult lives only in memory and is set only by
        // a successful doLogin, so after a process restart this returns false even if the SDK
        // still holds a profile.
        return (Profile.getCurrentProfile() != null && this.currentLoginResult != null);
    }

    /**
     * Returns the current CallbackManager object, to which activity results of the login must be forwarded
     *
     * @return Facebook SDK CallbackManager object
     */
    public CallbackManager getCallbackManager() {
        return this.callbackManager;
    }

    /**
     * Checks if the app has valid FB credentials and authentication enabled
     *
     * @return true if both valid fb credentials and enabled authentication
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {

        // The setting is an "auth disabled" flag, so authentication counts as enabled only when it
        // is false.
        return (hasValidCredentials() && (Settings.getGbsettingsCompilationSharingAuthdisabled() == false) ? true : false);
    }

    /**
     * Returns whether app has valid FB credentials
     *
     * @return true if app has valid FB credentials, false if not
     */
    public static boolean hasValidCredentials() {
        // When app_id_facebook is not a valid string, the Facebook features are treated as not
        // configured.
        return Utils.isStringValid(GBApplication.getAppResources().getString(R.string.app_id_facebook));
    }

    /**
     * Wraps the data of a Facebook native ad into a GBNativeAd.
     *
     * @param nativeAd the Facebook native ad, may be null
     * @param order    index of the ad
     * @return
     */
    public GBNativeAd createGBNativeAd(final NativeAd nativeAd, final int order) {

        // A GBNativeAd is always returned. For a null ad it is a fresh object with no type, title,
        // image or index set.
        GBNativeAd gbNativeAd = new GBNativeAd();

        if (nativeAd != null) {
            //Assign facebook Ad to GBNativeAd
            gbNativeAd.setType("facebook");
            gbNativeAd.setCallToAction(nativeAd.getAdCallToAction());
            gbNativeAd.setTitle(nativeAd.getAdTitle());
            gbNativeAd.setImageUrl(nativeAd.getAdCoverImage().getUrl());
            gbNativeAd.setIndex(order);
            gbNativeAd.setFacebookNativeAd(nativeAd);
        }

        return gbNativeAd;
    }

    /**
     * Represents The user profile after having done a M.E. operation on Facebook.
     */
    public static class GBUserFacebookProfile {
        /**
         * The user identifier that we aim to exchange at the end of the request.
         */
        private String id       = "";
        /**
         * The user name, of course.
         */
        private String name     = "";
        /**
         * if the user has defined one, will contain the user's Gender
         */
        private String gender   = "";
        /**
         * if the user has defined one, will contain the user's location Name
         */
        private String location = "";
        /**
         * if the user has defined one, will contain the user's date of birth
         */
        private String birthday = "";
        /**
         * The user locale
         */
        private String language = "";

        private String profileUrl = "";

        private String picturBigUrl = "";
        /**
         * The user Mail
         */
        private String email   = "";
        /**
         * The number of friend connections of the user
         */
        private int nbConnections = 0;


        private JSONObject originalJSONObj = null;

        /**
         * Expects a non-null JSON object; the Graph callback only calls it when the response is
         * non-null. Fields that are absent or JSON null keep their defaults of "" and 0. The
         * isNull checks matter because optString on a JSON null returns the text "null", not "".
         * The name field has no check, so a null name is stored as "null".
         */
        public static GBUserFacebookProfile generateGBUserFacebookProfile(final JSONObject jsonFacebookResponse) {
            final GBUserFacebookProfile retProfile = new GBUserFacebookProfile();
            retProfile.setOriginalJSONObj(jsonFacebookResponse);
            retProfile.setName(jsonFacebookResponse.optString("name"));

            if (jsonFacebookResponse.isNull("id") == false) {
                retProfile.setId(jsonFacebookResponse.optString("id"));
            }

            if (jsonFacebookResponse.isNull("locale") == false) {
                retProfile.setLanguage(jsonFacebookResponse.optString("locale"));
            }

            if (jsonFacebookResponse.isNull("gender") == false) {
                retProfile.setGender(jsonFacebookResponse.optString("gender"));
            }

            if (jsonFacebookResponse.isNull("link") == false) {
                retProfile.setProfileUrl(jsonFacebookResponse.optString("link"));
            }

            if (jsonFacebookResponse.isNull("birthday") == false) {
                retProfile.setBirthday(jsonFacebookResponse.optString("birthday"));
            }

            if (jsonFacebookResponse.isNull("email") == false) {
                retProfile.setEmail(jsonFacebookResponse.optString("email"));
            }

            if (jsonFacebookResponse.isNull("location") == false) {
                retProfile.setLocation(jsonFacebookResponse.optJSONObject("location").optString("name"));
            }

            if (jsonFacebookResponse.isNull("friends") == false) {
                final JSONObject friendsJson = jsonFacebookResponse.optJSONObject("friends");

                if (friendsJson.isNull("summary") == false) {
                    // total_count comes from friends.summary; when it is missing, optInt gives 0.
                    retProfile.setNbConnections(friendsJson.optJSONObject("summary").optInt("total_count"));
                }
            }

            if (jsonFacebookResponse.isNull("picture") == false) {
                // The URL is read from picture.data.url. With picture.type(large) in the request,
                // this is the large image.
                retProfile.setPicturBigUrl(jsonFacebookResponse.optJSONObject("picture").optJSONObject("data").optString("url"));
            }

            return retProfile;
        }


        public void setOriginalJSONObj(final JSONObject originalJSONObj) {
            this.originalJSONObj = originalJSONObj;
        }

        /**
         * @return the user's ID as a String value
         */
        public String getId() {
            return id;
        }

        /**
         * @param id sets the user's ID
         */
        public void setId(final String id) {
            this.id = id;
        }

        /**
         * @return the user's name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name sets the user's name
         */
        public void setName(final String name) {
            this.name = name;
        }

        /**
         * @return the user's gender
         */
        public String getGender() {
            return gender;
        }

        /**
         * @param gender sets the user's gender
         */
        public void setGender(final String gender) {
            this.gender = gender;
        }

        /**
         * @return the name of the user's location
         */
        public String getLocation() {
            return location;
        }

        /**
         * @param location sets the name of the user location
         */
        public void setLocation(final String location) {
            this.location = location;
        }

        /**
         * @return the user's birthday
         */
        public String getBirthday() {
            return birthday;
        }

        /**
         * @param birthday sets the user's date of birth
         */
        public void setBirthday(final String birthday) {
            this.birthday = birthday;
        }

        /**
         * @return the user's locale
         */
        public String getLanguage() {
            return language;
        }

        /**
         * @param language sets the user's locale
         */
        public void setLanguage(final String language) {
            this.language = language;
        }

        /**
         * @return the user's profile Url
         */
        public String getProfileUrl() {
            return profileUrl;
        }

        /**
         * @param profileUrl sets the user's profile url
         */
        public void setProfileUrl(final String profileUrl) {
            this.profileUrl = profileUrl;
        }

        /**
         * @return the user's picture Url with a big quality
         */
        public String getPicturBigUrl() {
            return picturBigUrl;
        }

        /**
         * @param picturBigUrl sets the user's big picture url
         */
        public void setPicturBigUrl(final String picturBigUrl) {
            this.picturBigUrl = picturBigUrl;
        }

        /**
         * @return the user's email
         */
        public String getEmail() {
            return email;
        }

        /**
         * @param email sets the user's email
         */
        public void setEmail(final String email) {
            this.email = email;
        }

        /**
         * @return the user's number of connections
         */
        public int getNbConnections() {
            return nbConnections;
        }

        /**
         * @param nbConnections sets the user's number of connections
         */
        public void setNbConnections(final int nbConnections) {
            this.nbConnections = nbConnections;
        }

    }

    /**
     * Receives the result of a Facebook login.
     */
    public interface OnFacebookLoginCallback {

        /**
         * Called when the login with Facebook has succeeded
         *
         * @param name the GBUserFacebookProfile that has been exchanged and retrieved during the login operation.
         */
        void onSuccessLogin(GBUserFacebookProfile name);

        /**
         * Called when the user canceled the login operation
         */
        void onCancelled();

        /**
         * Called when an error occured during the login
         *
         * @param errorMsg message containing error details
         */
        void onFailed(String errorMsg);
    }

}
