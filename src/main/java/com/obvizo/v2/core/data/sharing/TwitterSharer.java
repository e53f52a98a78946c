/*
 * Holds the app's Twitter login state as one shared instance. doLoginToTwitter clears earlier
 * tokens and profile, loads the consumer key and secret from resources, and opens
 * LoginTwitterActivity. setTwitterdata receives the access token, OAuth service and request token
 * after a login, saves a logged-in flag in the social-network preferences and starts
 * RequestPersonTask. That task calls the verify_credentials endpoint in the background, parses the
 * reply into a TwitterPerson and hands it to StatsManager as the Twitter social user. Static
 * helpers check whether credentials and the auth setting allow login and build twitter.com web
 * intent URLs.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.LoginTwitterActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

/**
 * Singleton that manages everything about the Twitter Profile/Token (From login. etc.),
 */
public class TwitterSharer {

    private static final String                          TAG                 = TwitterSharer.class.getSimpleName();

    /**
     * Endpoint that returns the logged-in account as JSON; both RequestPersonTask and
     * retrieveTwitterPersonForGBUserApi call it with a GET signed by the access token.
     */
    private static final String                          URL_VERIFY_CRED     = "https://api.twitter.com/1.1/account/verify_credentials.json";

    /**
     * Filled by doLoginToTwitter from string resources, so the consumer getters return null until
     * a first login attempt.
     */
    private String                                       TW_CONSUMER_KEY     = null;
    private String                                       TW_CONSUMER_SECRET  = null;

    /**
     * Static, set together by setTwitterdata; doLoginToTwitter resets the access token but keeps
     * the service.
     */
    private static Token                                 mAccessToken        = null;
    private static OAuthService                          mTwitterService     = null;

    /**
     * Context from the latest doLoginToTwitter call; setTwitterdata uses it for the preferences
     * and the task, so doLoginToTwitter must run before setTwitterdata.
     */
    private Context mContext             = null;

    private Token                                        mReqToken           = null;

    /**
     * Built eagerly when the class loads.
     */
    private static TwitterSharer                         singleTwitterSharer = new TwitterSharer();

    /**
     * Set to true by setTwitterdata once the tokens are received.
     */
    private boolean                                      isLoggedOnTwitter   = false;

    /**
     * Last profile parsed from verify_credentials; cleared when a login starts and rebuilt by
     * RequestPersonTask or retrieveTwitterPersonForGBUserApi.
     */
    private TwitterPerson                                twitterPerson       = null;

    /*
        Constructor & Instance
     */

    private TwitterSharer() {

    }

    public static TwitterSharer getInstance() {
        if (singleTwitterSharer == null) {
            singleTwitterSharer = new TwitterSharer();
        }
        return singleTwitterSharer;
    }

    /*
        Main Login
     */

    /**
     * Do a login on Twitter
     *
     * @param c the context used to start the login activity
     */
    public void doLoginToTwitter(final Context c) {
        // Clearing the old tokens and profile first keeps a new login from using the previous
        // session's values.
        twitterPerson = null;
        mAccessToken = null;
        mReqToken = null;

        this.mContext = c;

        // The keys are read from resources only while both are still null, so later logins reuse
        // the loaded values.
        if (TW_CONSUMER_KEY == null && TW_CONSUMER_SECRET == null) {

            TW_CONSUMER_KEY = c.getResources().getString(R.string.twitter_consumer_key);
            TW_CONSUMER_SECRET = c.getResources().getString(R.string.twitter_consumer_secret_key);
        }

        // The login screen runs in LoginTwitterActivity; this method returns at once without
        // waiting for its result.
        final Intent twIntent = new Intent(this.mContext, LoginTwitterActivity.class);
        c.startActivity(twIntent);

    }

    /**
     * Method called on successful login to set internal variables to validate login.
     *
     * @param accessToken
     * @param mService
     * @param requestToken
     */
    public void setTwitterdata(final Token accessToken, final OAuthService mService, final Token requestToken) {

        // Service and token must be stored before the task starts, because doInBackground signs
        // its request with mTwitterService and mAccessToken.
        mTwitterService = mService;
        mAccessToken = accessToken;
        mReqToken = requestToken;

        isLoggedOnTwitter = true;

        // Writes the Twitter flag into the same sandbox-prefixed social-network preferences file
        // that FacebookManager uses; commit writes it synchronously.
        final SharedPreferences socialPrefs = mContext.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = socialPrefs.edit();
        editor.putBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, true);
        editor.commit();

        GBLog.i(TAG, "setTwitterdata");

        // The profile fetch is asynchronous, so twitterPerson is not yet set when setTwitterdata
        // returns.
        final RequestPersonTask reqTask = new RequestPersonTask(mContext);
        reqTask.execute();
    }

    /**
     * Set the user built hitting the twitter API
     */
    private void setTWSocialUser() {
        // Called only from onPostExecute after a successful response, when twitterPerson has just
        // been assigned.
        StatsManager.setSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_TWITTER, new GBSocialUser(twitterPerson));
    }

    /*
     * Getters & Setters
     */
    /**
     * Get the customized URL used for OAuth.
     *
     * @return the url
     */
    public String getCallbackUrlforTwitter() {
        return "goodbarberv2-oauth-twitter://callback";
    }

    /**
     * Obtain the consumer key
     *
     * @return the consumer key
     */
    public String getTwitterConsumerKey() {
        return TW_CONSUMER_KEY;
    }

    /**
     * Obtain the consumer secret
     *
     * @return the consumer secret
     */
    public String getTwitterConsumerSecret() {
        return TW_CONSUMER_SECRET;
    }

    /**
     * Obtain the reqToken
     *
     * @return the reqToken
     */
    public Token getTwitterRequestToken() {
        return mReqToken;
    }

    /**
     * Returns the TwitterToken object
     *
     * @return
     */
    public Token getTwitterAccessToken() {
        return mAccessToken;
    }

    /**
     * Checks if the app has valid TW credentials and authentication enabled
     *
     * @return true if both valid tw credentials and enabled authentication
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {
        // True only when both consumer strings pass Utils.isStringValid and the
        // sharing-auth-disabled setting is false.
        return (
                Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_key)) &&
                Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_secret_key)) &&
                        (Settings.getGbsettingsCompilationSharingAuthdisabled() == false)
        );
    }

    /**
     * Makes a call to the twitter server so that a TwitterPerson can be returned.
     *
     * @return A TwitterPerson filled with profile values, or null if there is no access token or the request failed.
     */

    public TwitterPerson retrieveTwitterPersonForGBUserApi() {
        // Runs the request on the calling thread and blocks until the reply arrives.
        TwitterPerson retPerson = null;

        // Returns null with no request when there is no access token, and also when the service is
        // missing, the response is not successful or an OAuthException is thrown.
        if (mAccessToken != null) {

            OAuthRequest oAuthReq;
            Response response;

            try {
                oAuthReq = new OAuthRequest(Verb.GET, URL_VERIFY_CRED);

                if (mTwitterService != null) {
                    mTwitterService.signRequest(mAccessToken, oAuthReq);
                    response = oAuthReq.send();

                    if (response.isSuccessful()) {

                        GBLog.i(TAG, "ok \n" + response.getBody());

                        // Also replaces the shared twitterPerson field, so a later setTWSocialUser
                        // sees this profile.
                        twitterPerson = new TwitterPerson(response.getBody());
                        retPerson = twitterPerson;
                    } else {
                        GBLog.i(TAG, "error " + response.getBody());
                    }
                }

            } catch (final OAuthException e) {
                e.printStackTrace();
                GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());
            }

        }
        return retPerson;
    }

    /*
     * INTENT FROM URL
     */
    /**
     * Builds the Twitter web intent URL to follow a user
     *
     * @param userId
     * @param userScreenName
     * @return
     */
    public static String getFollowUrlForActionView(String userId, String userScreenName) {
        String ref = "https://twitter.com/intent/follow?user_id=%1$s&screen_name=%2$s";
        return String.format(ref, userId, userScreenName);
    }

    /**
     * Builds the Twitter web intent URL to retweet a tweet
     *
     * @param tweetId
     * @return
     */
    public static String getRetweetUrlForActionView(String tweetId) {
        String ref = "https://twitter.com/intent/retweet?tweet_id=%1$s";
        return String.format(ref, tweetId);
    }

    /**
     * Builds the Twitter web intent URL to reply to a tweet
     *
     * @param tweetId
     * @return
     */
    public static String getReplyUrlForActionView(String tweetId) {
        String ref = "https://twitter.com/intent/tweet?in_reply_to=%1$s";
        return String.format(ref, tweetId);
    }

    /**
     * class that defines a twitter person getting, which fetchs all his/her info within a string
     */
    public class TwitterPerson {
        /**
         * Every field starts null and keeps that value if parsing stops before reaching it.
         */
        private String screen_name = null;
        private String id = null;
        private String name = null;
        private String profile_image_url = null;
        private String profile_image_url_big = null;
        private String profile_image_url_original = null;
        private String lang = null;
        private String location = null;
        private String followers_count = null;

        /**
         * getString throws JSONException for a missing key, so the fields after the first missing
         * key stay null; with no "lang" key, lang, location, followers_count and both derived
         * image URLs remain null.
         */
        public TwitterPerson(String strJsonResponse) {

            GBLog.i(TAG, "TumblrPerson response " + strJsonResponse);
            try {
                JSONObject obj = new JSONObject(strJsonResponse);

                screen_name = obj.getString("screen_name");
                // getString turns a numeric JSON id into its decimal text, so 12 becomes "12".
                id = obj.getString("id");
                name = obj.getString("name");
                profile_image_url = obj.getString("profile_image_url");
                lang = obj.getString("lang");
                location = obj.getString("location");
                // Kept as text rather than a number; the getter returns that string.
                followers_count = obj.getString("followers_count");
                // derive the bigger and original image sizes from the "_normal" one
                profile_image_url_big = profile_image_url.replace("_normal.", "_bigger.");
                // For ".../abc_normal.jpg" the big URL is ".../abc_bigger.jpg" and the original is
                // ".../abc.jpg"; a URL without "_normal." is kept unchanged in both.
                profile_image_url_original = profile_image_url.replace("_normal.", ".");

                GBLog.i(TAG, "TwitterPerson screen_name " + screen_name);
                GBLog.i(TAG, "TwitterPerson id " + id);
                GBLog.i(TAG, "TwitterPerson name " + name);
                GBLog.i(TAG, "TwitterPerson profile_image_url " + profile_image_url);
                GBLog.i(TAG, "TwitterPerson profile_image_url_big " + profile_image_url_big);
                GBLog.i(TAG, "TwitterPerson profile_image_url_original " + profile_image_url_original);
                GBLog.i(TAG, "TwitterPerson lang " + lang);
                GBLog.i(TAG, "TwitterPerson location " + location);
                GBLog.i(TAG, "TwitterPerson followers_count " + followers_count);

            } catch (JSONException e) {
                e.printStackTrace();
                GBLog.i(TAG, "TwitterPerson exception " + e.getMessage());
            }

        }


        public String getName() {
            return name;
        }

        public String getScreenName() {
            return screen_name;
        }

        public String getId() { return  id; }

        public String getProfileImageURL() {
            return profile_image_url;
        }

        public String getBiggerProfileImageURL() { return  profile_image_url_big;}

        public String getOriginalProfileImageURL() { return profile_image_url_original;}

        public String getLang() { return lang;}

        public String getLocation() {return location;}

        public String getFollowersCount() {
            return followers_count;
        }
    }

    //GET PERSON
    private class RequestPersonTask extends
            AsyncTask<Void, Void, Boolean> {
        /**
         * Created in onPreExecute and dismissed in both onPostExecute and onCancelled.
         */
        private ProgressDialog dialog;
        Context context;

        public RequestPersonTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            GBLog.i(TAG, "RequestPersonTask ");

            OAuthRequest oAuthReq;
            Response response;

            boolean ok;

            try {
                oAuthReq = new OAuthRequest(Verb.GET, URL_VERIFY_CRED);

                // Signs with the service and access token that setTwitterdata stored just before
                // calling execute.
                mTwitterService.signRequest(mAccessToken, oAuthReq);
                response = oAuthReq.send();

                if (response.isSuccessful()) {

                    GBLog.i(TAG, "ok \n" + response.getBody());

                    // Written on the background thread and read through setTWSocialUser in
                    // onPostExecute on the main thread.
                    twitterPerson = new TwitterPerson(response.getBody());
                    ok = true;

                } else {

                    ok = false;

                    GBLog.i(TAG, "error " + response.getBody());

                }


            } catch (final OAuthException e) {
                e.printStackTrace();
                ok = false;
                GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());
            }

            // True for any successful HTTP response, even if TwitterPerson could not parse the
            // body and left fields null.
            return ok;

        }

        @Override
        protected void onPostExecute(final Boolean ok) {
            // Dismissed before the result check, so it closes on both success and failure.
            dialog.dismiss();

            // Only a successful fetch registers the user with StatsManager; a failure just logs.
            if (ok) {
                setTWSocialUser();
            } else {
                GBLog.i(TAG, "RequestPersonTask finish error");
            }
        }

        @Override
        protected void onCancelled() {
            // AsyncTask calls onCancelled instead of onPostExecute when cancelled, so the dialog
            // also has to be dismissed here.
            dialog.dismiss();
        }

    }


}
