/*
 * Runs a login or sign-up flow in up to two fragment steps inside one container. onCreate shows
 * the credentials step, or for sign-up with an already valid user goes straight to the profile
 * step. When an API request succeeds during sign-up and the profile section has visible required
 * fields, the credentials typed in the first step are handed to LoginNextStepFragment; every other
 * success closes the screen, and failures leave it open. onStart and onStop also keep an
 * application-wide counter that decides when stats tracking stops.
 */
package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.fragments.LoginNextStepFragment;
import com.obvizo.v2.core.users.login.fragments.LoginOrSignupFirstStepFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LoginOrSignupActivity extends FragmentActivity implements GBApiUserManager.GBApiUserListener, GBApiUserManager.GBSocialLoginApiUserListener {

	/**
	 * Set from the "isSignup" extra, defaulting to false.
	 */
	private boolean mIsSignup;
	/**
	 * Read once in onCreate; used by hasNextStep and passed to the profile step.
	 */
	private String mProfileSectionId;

	/**
	 * Started without a request code, so no result returns to the caller.
	 */
	public static void startActivity(Activity from, boolean isSignup) {
		Intent intent = new Intent(from, LoginOrSignupActivity.class);
		intent.putExtra("isSignup", isSignup);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_second_step_login_or_register);
		mProfileSectionId = Settings.getProfileSectionId();
		ImageView cross = (ImageView) findViewById(R.id.login_cross);
		cross.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY);
		cross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		ImageView backgroundImageView = (ImageView)findViewById(R.id.login_background);
		String backgroundImage = Settings.getGbsettingsLoginEffectbackgroundimageImageurl();
		if(Utils.isStringValid(backgroundImage)){
			backgroundImageView.setImageBitmap(DataManager.instance().getSettingsBitmap(backgroundImage));
		}
		
		// A stored 0, which would be fully transparent, is replaced with white.
		int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
		if(backgroundColor == 0)
			backgroundColor = Color.WHITE;
		backgroundImageView.setBackgroundColor(backgroundColor);
		
		mIsSignup = getIntent().getBooleanExtra("isSignup", false);
		// After recreation the FragmentManager restores the shown step itself; adding again here
		// would stack a second first-step fragment, since the first step is added rather than
		// replaced.
		if(savedInstanceState == null) {
			if(mIsSignup && GBAppApiUser.instance().isValid())
				goToSecondStepFragmentForSocialLogin();
			else
				goToFirstStepFragment(mIsSignup, hasNextStep());
		}

	}
	
	/**
	 * Needs a non-empty section id and at least one qualifying field.
	 */
	private boolean hasNextStep() {
		return Utils.isStringValid(mProfileSectionId) && hasRequiredFields(mProfileSectionId);
	}
	
	/**
	 * A field counts only if it is required, not of type NAME and not HIDDEN, and the loop stops
	 * at the first one. A section whose only required field is the name gives false, so sign-up
	 * closes after the first step.
	 */
	private boolean hasRequiredFields(String profileSectionId) {
		boolean hasRequiredFields = false;
		int nbProfileFields = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
		for (int i = 0; i < nbProfileFields; i++) {
			if (Settings.getGbsettingsSectionsFieldsRequired(profileSectionId, i) 
					&& Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i) != SettingsConstants.ProfileFieldType.NAME
					&& Settings.getGbsettingsSectionsFieldsState(profileSectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN) {
				hasRequiredFields = true;
				break;
			}
		}
		return hasRequiredFields;	
	}

	@Override
	public void onStart() {
		super.onStart();
		// The counter is shared with other activities; onStop decrements it and stops tracking
		// only when it reaches 0, so tracking continues while any counted activity is started.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatsManager.getInstance().trackPageView("LoginDetail");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		if(GBApplication.getCounterStateForBackground() == 0) 
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public void onRequestSuccess() {
		// The first-step tag being present means the credentials step is still the one on screen.
		// All three credentials must be valid to move on; otherwise the screen closes, and any
		// exception while reading them shows an error toast and closes it too.
		if (mIsSignup && getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag") != null && hasNextStep()) {
			LoginOrSignupFirstStepFragment fragment = ((LoginOrSignupFirstStepFragment) getSupportFragmentManager()
					.findFragmentByTag("firstStepSignUpTag"));
			try {
				String name = fragment.getName();
				String login = fragment.getLogin();
				String password = fragment.getPassword();
				if (Utils.areStringValid(name, login,password))
					goToSecondStepFragment(name, login, password);
				else
					finish();
			} catch (Exception e) {
				Toast.makeText(LoginOrSignupActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
				finish();
			}
		} 
		else{
			finish();
		}
	}

	/**
	 * Empty, so the screen and its fields stay as they were.
	 */
	@Override
	public void onRequestFailed() {
	}
	


	private void goToSecondStepFragment(String name, String login, String password) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit. The transaction is not
        // added to the back stack, so a back press does not bring the first step back.
        fragmentTransaction.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
        fragmentTransaction.replace(R.id.login_or_register_fragment_container, new LoginNextStepFragment(mProfileSectionId, name, login, password), "secondStepSignUpTag");
        fragmentTransaction.commit();		
	}

	private void goToSecondStepFragmentForSocialLogin() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
        // This variant gets the current user instead of typed credentials.
        fragmentTransaction.replace(R.id.login_or_register_fragment_container, new LoginNextStepFragment(mProfileSectionId, GBAppApiUser.instance()), "secondStepSignUpTag");
        fragmentTransaction.commit();		
	}
	
	private void goToFirstStepFragment(boolean isSignUp, boolean hasNextStep) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		LoginOrSignupFirstStepFragment fragment = new LoginOrSignupFirstStepFragment(isSignUp, hasNextStep);
		// onRequestSuccess and onSocialRequestSuccess look the first step up by this tag, so
		// changing it here breaks both.
		fragmentTransaction.add(R.id.login_or_register_fragment_container, fragment,"firstStepSignUpTag");
		fragmentTransaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also forwarded to FacebookManager's callback manager so its
		// login callbacks can complete.
		FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSocialRequestSuccess(boolean needUpdate) {
		// Moves to the profile step only while the first step is shown, the section has qualifying
		// fields, the user is valid and needUpdate is true; if any of these fails, the screen
		// closes.
		if(getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag") != null &&
				hasNextStep() &&
				GBAppApiUser.instance().isValid() && needUpdate)
			goToSecondStepFragmentForSocialLogin();
		else
			finish();
	}

	@Override
	public void onSocialRequestFailed() {
	}

}
