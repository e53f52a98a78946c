/*
 * Hosts the login fragment in a modal screen that is meant to exist only while GBAppApiUser is not
 * valid. Both static launchers do nothing when the user is already valid. onStart closes the
 * screen if the user became valid while it was away, and loginSuccessful closes it once the
 * fragment reports a login and the user checks as valid. Every exit goes through the overridden
 * finish, so all of them play the same exit animation.
 */
package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.data.Settings;

public class GBLoginActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener{
	
	
	/**
	 * The request code comes back to the calling activity's onActivityResult.
	 */
	public static void startActivity(Activity from, int loginActionCode){
		if(!GBAppApiUser.instance().isValid()){
			Intent intent = new Intent(from, GBLoginActivity.class);
			from.startActivityForResult(intent, loginActionCode);
			from.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
		}
	}
	/**
	 * Launching through the fragment routes the result to that fragment's onActivityResult; the
	 * transition still has to be overridden on the host activity.
	 */
	public static void startActivityFromFragment(Activity from, Fragment fragmentFrom, int loginActionCode){
		if(!GBAppApiUser.instance().isValid()){
			Intent intent = new Intent(from, GBLoginActivity.class);
			fragmentFrom.startActivityForResult(intent, loginActionCode);
			from.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_login_activity);


		ImageView cross = (ImageView)findViewById(R.id.login_cross);
		cross.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY);
		cross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// replace clears anything already in the container before the login fragment is added.
		final SimpleNavbarFragment fragment = FragmentFactory.createLoginFragment("gbLoginActivity", this, false);
		fragmentTransaction.replace(R.id.login_fragment_container, fragment);
		fragmentTransaction.commit();

	}
	
	@Override
	protected void onStart() {
		// Checked before super.onStart, so a user who logged in elsewhere never sees this screen
		// again.
		if(GBAppApiUser.instance().isValid()){
			finish();
		}
		super.onStart();
	}

	@Override
	public void loginSuccessful() {
		// A callback without a valid user leaves the screen open.
		if(GBAppApiUser.instance().isValid())
		{
			finish();
		}
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}
}
