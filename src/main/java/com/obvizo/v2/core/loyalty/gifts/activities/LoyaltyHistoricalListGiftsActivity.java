/*
 * Shows a section's gift history in one LoyaltyHistoricalListGiftsFragment, drawn over a
 * background colored from the section's list settings. The gift list's historical navbar button
 * opens it through startActivity with a section id. setupUI adds the fragment only when the
 * container is still empty, and the back and finish overrides play a slide animation that mirrors
 * the launch slide.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyHistoricalListGiftsFragment;
import com.obvizo.v2.data.Settings;

public class LoyaltyHistoricalListGiftsActivity extends FragmentActivity {

	private static final String TAG = LoyaltyHistoricalListGiftsActivity.class.getSimpleName();

	private boolean isAlreadySetup = false;
	private String mSectionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		mSectionId = b.getString("sectionId");

		setContentView(R.layout.loyalty_historical_gifts_list_activity);

		// This uses the generic section list background settings, not the rewards-specific ones
		// used by the gift list screen.
		findViewById(R.id.frameLoyaltyHistoricalGiftsListBackground).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
		findViewById(R.id.frameLoyaltyHistoricalGiftsListBackground).setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

		setupUI();
	}

	private void setupUI() {
		// The findFragmentById check stops a recreated activity, whose fragment manager has
		// already restored the fragment, from adding a second copy. The flag guards repeated calls
		// within one instance.
		if(!isAlreadySetup && getSupportFragmentManager().findFragmentById(R.id.frameLoyaltyHistoricalGiftsListContainer) == null) {
			isAlreadySetup = true;

			getSupportFragmentManager().beginTransaction()
					.add(R.id.frameLoyaltyHistoricalGiftsListContainer, LoyaltyHistoricalListGiftsFragment.newInstance(mSectionId))
					.commit();
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	// ON BACK / FINISH
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	// STATIC METHODS
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	public static void startActivity(Context context, String sectionId) {
		// A null section id starts nothing. The slide is applied only when the context is an
		// Activity, because overridePendingTransition is an Activity method.
		if(sectionId != null) {
			Intent intent = new Intent(context, LoyaltyHistoricalListGiftsActivity.class);
			intent.putExtra("sectionId", sectionId);
			context.startActivity(intent);
			if(context instanceof Activity) ((Activity)context).overridePendingTransition(R.anim.swipe_in_right_to_left,R.anim.swipe_out_right_to_left);
		}
	}
}
