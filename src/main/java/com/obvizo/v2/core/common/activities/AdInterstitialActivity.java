/*
 * Shows a full-screen splash ad and closes itself after a timeout, when the user taps close, or
 * when the ad fails or closes. onCreate builds one Runnable that calls finish, then starts
 * AdsSplashManager, which reports back through onSplashExists, onSplashFailed or onClosedAd.
 * onResume arms that Runnable for 15 seconds. onSplashExists cancels it and re-arms it for 5
 * seconds only when the ad asks for a timer. finish is overridden, so each of these exits goes
 * through showPopupOrFinish, which may show a "like" dialog and then a rate dialog instead of
 * closing. Only the no-popup branch or the dialog buttons call the real super.finish. onStart and
 * onStop keep an app-wide counter of started activities and start or stop stats tracking from it.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.DefaultDialogFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.AdsSplashManager;
import com.obvizo.v2.data.ads.adtech.AdtechHandler;

/**
 *
 * Activity for interstitial ads.
 *
 */
public class AdInterstitialActivity extends FragmentActivity implements AdsManagerListener.AdsSplashManagerListener {

	private static final String TAG = AdInterstitialActivity.class.getSimpleName();

	private Handler mHandler;
	private Runnable mActivityRunnable;
	private ImageView closeButton;
	private RelativeLayout splashAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_interstital_activity);

		mHandler = new Handler();
		// This finish() is the overridden one, so a timeout can also lead to the rating popup.
		mActivityRunnable = new Runnable() {
			@Override
			public void run() {
				GBLog.v(TAG, "Runnable will finish activity or remove splash");

				finish();
			}
		};

		closeButton = (ImageView) findViewById(R.id.close_splash_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels the pending timeout so it cannot call finish again after the user has
				// already closed.
				if(mHandler != null && mActivityRunnable != null) mHandler.removeCallbacks(mActivityRunnable);
				finish();
			}
		});

		splashAd = (RelativeLayout) findViewById(R.id.splash_ad);

		GBLog.i(TAG, "Lauching splash manager");
		// The activity serves as both context and listener; the manager is not kept here, and
		// results arrive only through the listener callbacks.
		new AdsSplashManager(this, this); // Ads splash listener
	}

	@Override
	public void onStart() {
		// Increment counter
		GBApplication.incrementCounter();
		
		// Start tracking
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) 
		{
			// Tracking is app-wide; it is started only when it is not already running.
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);

		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

        // Without the handler or runnable, no timeout could ever fire, so the activity closes at
        // once.
        if(mHandler != null && mActivityRunnable != null) mHandler.postDelayed(mActivityRunnable, 15000L);
        else finish();
	}

	@Override
	public void onStop() {
		// Decrement counter
		GBApplication.decrementCounter();
		
		// If app go in background, stop tracking
		if (GBApplication.getCounterStateForBackground() == 0) {
			// A counter of 0 after the decrement means no counted activity is started, so the app
			// is treated as in the background.
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		
		super.onStop();
	}


    @Override
    public void onSplashExists(final View display, final boolean needCloseButton, boolean needTimer, AbstractAdHandler adHandler) 
    {
        //Remove Callback
        if(mHandler != null && mActivityRunnable != null) mHandler.removeCallbacks(mActivityRunnable);

        if(display != null)
        {
            // Adtech ads get a reference to this activity.
            if(adHandler instanceof AdtechHandler)
            {
                ((AdtechHandler) adHandler).setActivity(this);
            }
            
            // Display the splash
            runOnUiThread(new Runnable()
            {
                @Override
                public void run() 
                {
                    // Add to the layout
                    splashAd.addView(display);
                    
                    // Display the close button
                    if(needCloseButton)
                    {
                        closeButton.setVisibility(View.VISIBLE);
                        // Brings the button above the ad view that was just added, so the button
                        // stays tappable.
                        closeButton.bringToFront();
                    }
                }
            });
        }

        // With a timer the activity closes 5 seconds after the ad appears. Without one, the
        // 15-second timeout has already been removed, so the ad stays until it is closed or the
        // user taps close.
        if(needTimer && mHandler != null && mActivityRunnable != null)
			mHandler.postDelayed(mActivityRunnable, 5000L);
	}

	/**
	 * Finish the activity when the ad is cancelled
	 */
	@Override
	public void onSplashFailed() 
	{
		//Remove Callback
		if(mHandler != null && mActivityRunnable != null)
		{
			GBLog.d(TAG, "Removing Callback in splash failed");
			mHandler.removeCallbacks(mActivityRunnable);
		}

		finish();
	}

	/**
	 * Finish the activity when the ad is closed
	 */
	@Override
	public void onClosedAd() 
	{
		//Remove Callback
		if(mHandler != null && mActivityRunnable != null)
		{
			GBLog.d(TAG, "Removing Callback in splash closed");
			mHandler.removeCallbacks(mActivityRunnable);
		}

		finish();
	}

	@Override
	public void finish() 
	{
		showPopupOrFinish();
	}

	private void showPopupOrFinish()
	{
		SharedPreferences sharedPrefs = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		int startCounter = sharedPrefs.getInt("GB_START_COUNT", 0);
		int startPopupRate = Settings.getGbsettingsRatingpopupLaunchingrate();
		boolean isPopupEnabled = Settings.getGbsettingsRatingpopupEnabled();
		boolean stopShowingPopup = sharedPrefs.getBoolean("GB_DISABLE_POPUP", false);
		
		// After an app update the popup may show again on this check, though the stored flag
		// itself is left unchanged.
		if(Utils.wasAppUpdated(this))
		{
			stopShowingPopup = false;
		}
		
		// For example, with a launching rate of 3, a start count of 3 shows the dialog, while a
		// count of 2 closes the activity right away.
		if(isPopupEnabled && startCounter >= startPopupRate && !stopShowingPopup)
		{
			// Display the popup instead
			displayLikeDialog();
		}
		else
		{
			// Close the activity
			super.finish();
		}

	}

	private void displayLikeDialog()
	{
		// Skips the dialog when the activity is already finishing.
		if(!isFinishing())
		{
			String title = Settings.getGbsettingsRatingpopupPopupliketitle();
			String message = Languages.getPopupLikeText();
			String posiveAction = Languages.getYes();
			String negativeAction = Languages.getNo();

			// "Yes" opens the rate dialog. "No" opens a feedback email when an address is
			// configured, turns the popup off for good and closes.
			DefaultDialogFragment newFragment = DefaultDialogFragment.newInstance(title, message, posiveAction, negativeAction);
			newFragment.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					displayRateDialog();
				}
			});

			newFragment.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Redirect to email
					String emailAddress = Settings.getGbsettingsRatingpopupEmail();
					if(emailAddress != null && emailAddress.length() > 0)
					{
						IntentUtils.sendMail(AdInterstitialActivity.this, "App Feedback", "", emailAddress);
					}
					stopShowingPopup();
					// super.finish bypasses the override, so closing does not lead back into
					// showPopupOrFinish.
					AdInterstitialActivity.super.finish();
				}
			});

			FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
			ft.add(newFragment, "");
			// commitAllowingStateLoss adds the dialog without throwing, even if the activity's
			// state has already been saved.
			ft.commitAllowingStateLoss();
		}

	}
	
	private void stopShowingPopup()
	{
		SharedPreferences sharedPrefs = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		sharedPrefs.edit().putBoolean("GB_DISABLE_POPUP", true).apply();
	}

	private void displayRateDialog()
	{
		String title = Settings.getGbsettingsRatingpopupPopupratetitle();
		String message = Languages.getPopupRateText();
		String askLater = Languages.getPopupAskLaterText();
		String posiveAction = Languages.getYes();
		String negativeAction = Languages.getNo();
		// Rating opens the store page, and "No" turns the popup off. "Ask later" only closes,
		// leaving the flag unset so the popup can appear again.
		DefaultDialogFragment newFragment = DefaultDialogFragment.newInstance(title, message, posiveAction, negativeAction, askLater);
		newFragment.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Redirect to rate the app in play store
				String url = Utils.getAppUrlInStore();
				IntentUtils.doActionView(AdInterstitialActivity.this, url);
				stopShowingPopup();
				AdInterstitialActivity.super.finish();
			}
		});

		newFragment.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				stopShowingPopup();
				AdInterstitialActivity.super.finish();
			}
		});

		newFragment.setOnNeutralButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AdInterstitialActivity.super.finish();
			}
		});
		FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
		ft.add(newFragment, "");
		ft.commitAllowingStateLoss();
	}
}
