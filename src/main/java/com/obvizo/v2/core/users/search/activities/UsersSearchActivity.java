/*
 * Hosts the user search screen. onCreate sets the search_activity layout and places a
 * UsersSearchFragment, built from the intent's "sectionId" extra, in the container. Going back
 * plays a left-to-right slide animation.
 */
package com.obvizo.v2.core.users.search.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.users.search.fragments.UsersSearchFragment;

public class UsersSearchActivity extends FragmentActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		
		FragmentManager fm = getSupportFragmentManager();
		Fragment search = fm.findFragmentById(R.id.container);
		// After a configuration change the fragment manager restores the fragment it already had,
		// so a new one is added only when the container is empty, which keeps two searches from
		// stacking.
		if(search == null)
		{
		    Intent intent = getIntent();
			fm.beginTransaction().add(R.id.container, UsersSearchFragment.newInstance(intent.getStringExtra("sectionId"))).commit();
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Called after super.onBackPressed so that the slide replaces the default animation of the
		// closing transition.
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}
}
