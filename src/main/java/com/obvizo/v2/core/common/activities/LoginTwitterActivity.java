/*
 * Performs a Twitter OAuth login with Scribe inside a full-screen WebView and stores the resulting
 * tokens in TwitterSharer. onCreate builds the OAuth service from TwitterSharer's consumer key,
 * secret and callback URL. It opens the WebView at once when a request token exists and no access
 * token does; otherwise it first fetches a request token in a background task. When the WebView
 * reaches the callback URL, the oauth_verifier parameter is exchanged in a second background task
 * for an access token. On success the tokens are handed to TwitterSharer and the activity
 * finishes; on failure an error dialog is shown. onStart and onStop update the shared activity
 * counter that drives stats tracking.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.lang.ref.WeakReference;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Activity used to display a webView and get authorizations to access user Twitter data
 * 
 */
public class LoginTwitterActivity extends Activity {

    private static final String TAG = LoginTwitterActivity.class.getSimpleName();

    /**
     * Built in onCreate and used by openWebView and both background tasks.
     */
    private OAuthService mService;
    /**
     * Written on the background thread in AccessTokenAsyncTask and read in its onPostExecute.
     */
    private Token mAccessToken;
    /**
     * Taken from TwitterSharer, or replaced by RequestTokenAsyncTask; it is needed for both the
     * authorization URL and the token exchange.
     */
    private Token mReqToken;
    private TwitterSharer mTwitterSharer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
            mTwitterSharer = TwitterSharer.getInstance();
        mReqToken = mTwitterSharer.getTwitterRequestToken();

        mService = new ServiceBuilder()
        .provider(TwitterApi.SSL.class)
        .apiKey(mTwitterSharer.getTwitterConsumerKey())
        .apiSecret(mTwitterSharer.getTwitterConsumerSecret())
        .callback(mTwitterSharer.getCallbackUrlforTwitter())
        .build();

        // A fresh request token is fetched when none is stored, and also when an access token
        // already exists, so every login runs the full flow.
        if(mReqToken != null && TwitterSharer.getInstance().getTwitterAccessToken() == null){
            openWebView();
        }else{
            try{
                // The request-token call hits the network, so it runs in an AsyncTask rather than
                // on the main thread.
                new RequestTokenAsyncTask(this).execute();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        GBApplication.incrementCounter();
        if(!StatsManager.getInstance().getIfStatManagerIsTracking()){
            // Unlike the home activity, restarting tracking here shows no interstitial.
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if(GBApplication.getCounterStateForBackground() == 0){
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    private void openWebView(){
        GBLog.e(TAG, "openWebView");
        // Requires mReqToken to be set, which both callers ensure before calling.
        String url = mService.getAuthorizationUrl(mReqToken);
        try{
            WebView webview = new WebView(this);
            webview.setWebViewClient(new CustomWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    GBLog.e(TAG, "shouldOverrideUrlLoading ");
                    // Returning true stops the WebView from loading the callback URL itself; any
                    // other URL loads normally.
                    if(url.contains(mTwitterSharer.getCallbackUrlforTwitter()) ){
                        Uri uri = Uri.parse(url);
                        finishLoginForTwitter(uri);
                        return true;
                    }
                    return false;
                }
            });
            setContentView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webview.requestFocus(View.FOCUS_DOWN);
            webview.loadUrl(url);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void finishLoginForTwitter(Uri uri) {
        // Reads the verifier that the provider appends to the callback URL.
        String authVerifier = uri.getQueryParameter("oauth_verifier");

        new AccessTokenAsyncTask(this).execute(authVerifier);
    }

    private class AccessTokenAsyncTask extends AsyncTask<String, Void, Boolean>{
        /**
         * The weak reference lets the task check whether the activity is still alive before
         * showing a dialog.
         */
        private final WeakReference<LoginTwitterActivity> loginActivityWeakRef;

        public AccessTokenAsyncTask(LoginTwitterActivity mainActivity){this.loginActivityWeakRef = new WeakReference<LoginTwitterActivity>(mainActivity);}

        @Override
        protected Boolean doInBackground(String... authVerifier) {
            GBLog.e(TAG, "AccessTokenAsyncTask " );
            try {
                // authVerifier[0] is the single value passed to execute by finishLoginForTwitter.
                Verifier verifier = new Verifier(authVerifier[0]);
                mAccessToken = mService.getAccessToken(mReqToken, verifier);
                return true;
            }catch(Exception ex){
                ex.printStackTrace();
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            if(result){
                // TwitterSharer receives the access token, the service and the request token
                // together.
                mTwitterSharer.setTwitterdata(mAccessToken, mService, mReqToken);
                finish();
            }else{
                // displays popin error
                if(loginActivityWeakRef.get() != null && !loginActivityWeakRef.get().isFinishing()){
                    AlertDialog.Builder ad = new AlertDialog.Builder(loginActivityWeakRef.get());
                    ad.setTitle(Languages.getErrorTitle());
                    ad.setNeutralButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming the error closes the login screen.
                            finish();
                        }
                    });
                    ad.show();
                } else {
                    finish();
                }
            }


        }
    }

    private class RequestTokenAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<LoginTwitterActivity> loginActivityWeakRef;

        public RequestTokenAsyncTask(LoginTwitterActivity mainActivity){this.loginActivityWeakRef = new WeakReference<LoginTwitterActivity>(mainActivity);}


        @Override
        protected Boolean doInBackground(Void... params) {
            GBLog.e(TAG, "RequestTokenAsyncTask " );

            try{
                // Replaces any stored request token; an OAuthException becomes a false result.
                mReqToken = mService.getRequestToken();
                return true;
            }catch(OAuthException ex){
                ex.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result){
                // On success, the user is sent to the authorization page built from the new token.
                openWebView();
            }else{
                // On failure, a dialog is shown that finishes the activity when confirmed; if the
                // activity is already gone or finishing, nothing further is done.
                if(loginActivityWeakRef.get() != null && !loginActivityWeakRef.get().isFinishing()){
                    AlertDialog.Builder ad = new AlertDialog.Builder(loginActivityWeakRef.get());
                    ad.setTitle(Languages.getErrorTitle());
                    ad.setNeutralButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    ad.show();
                }
            }
        }
    }

}
