/*
 * Hosts the push list fragment, handing it the section id from the intent, and closes with a
 * left-to-right slide.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.users.push.fragments.ProfilePushsListClassicFragment;

public class ProfilePushsListActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_pushs_list_activity);

		FragmentManager fm = getSupportFragmentManager();
		Fragment pushsList = fm.findFragmentById(R.id.container);
		// The fragment is added only when the container is empty, so a recreated activity keeps
		// its restored fragment instead of stacking a second one.
		if (pushsList == null) {
			fm.beginTransaction()
				.add(R.id.container, ProfilePushsListClassicFragment.newInstance(getIntent().getStringExtra("sectionId")))
					.commit();
		}
	}

	@Override
	public void finish() {
		// The exit animation is set before super.finish runs.
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
		super.finish();
	}
}
