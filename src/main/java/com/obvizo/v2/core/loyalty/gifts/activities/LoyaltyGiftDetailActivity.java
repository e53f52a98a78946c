/*
 * Screen that shows one loyalty gift, hosting LoyaltyGiftDetailsFragment inside a navbar activity.
 * The static startActivity methods build the launch intent. onCreate reads those extras back,
 * hands them to the fragment and wires a back button. When the screen was opened from a
 * notification, closing it through back or finish launches the navigation intent for its section.
 * The mCloseProcessed flag makes that launch happen once. startActivityFromList opens
 * LoyaltyGiftListActivity instead, forced to its minimal template.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;
import com.obvizo.v2.data.SettingsConstants.LoyaltyRewardsTemplate;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

public class LoyaltyGiftDetailActivity extends GBNavbarActivity {

	private String mSectionId;
	
	/**
	 * These keys must match between startActivity and onCreate. The "sectionId" and
	 * "isNotification" keys are plain literals, shared with processActivityClose.
	 */
	public static final String EXTRA_GIFT_DETAIL_OBJ = LoyaltyGiftDetailActivity.class.getSimpleName()+".EXTRA_GIFT_DETAIL_OBJ";
	public static final String EXTRA_GIFT_DETAIL_ID = LoyaltyGiftDetailActivity.class.getSimpleName()+".EXTRA_GIFT_DETAIL_ID";
	public static final String EXTRA_OPENED_FRAGMENT_TYPE = LoyaltyGiftDetailActivity.class.getName()+".EXTRA_OPENED_FRAGMENT_TYPE";
	
	private GBGiftDetail mGBGbGiftDetail;
	private boolean mOpenedFromNotif;
	private String mGiftId;
	private LoyaltyGiftDetailOpenedType mOpenedFromFragmentType;
	/**
	 * Set after the notification navigation has run, so the second close path does not launch it
	 * again.
	 */
	private boolean mCloseProcessed;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Retrieving essential infos
		Bundle b = getIntent().getExtras();
		mSectionId = b.getString("sectionId");
		// Neither startActivity method here puts this extra, so on those paths it is null and the
		// fragment works from mGiftId.
		mGBGbGiftDetail = (GBGiftDetail) b.getSerializable(EXTRA_GIFT_DETAIL_OBJ);
		mOpenedFromNotif = b.getBoolean("isNotification", false);
		mGiftId = b.getString(EXTRA_GIFT_DETAIL_ID, null);
		mOpenedFromFragmentType = (LoyaltyGiftDetailOpenedType) b.getSerializable(EXTRA_OPENED_FRAGMENT_TYPE);
		
		// Adding the gift details fragment inside our activity
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.main_content, 
					LoyaltyGiftDetailsFragment.newInstance(mSectionId, mGBGbGiftDetail, mOpenedFromNotif, mGiftId, mOpenedFromFragmentType)).commit();
		}
		
		// Navbar customization : back button and custom title
		mNavBar.overrideNavbarTextIfAny(Languages.getMyGifts());
		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
		// Routes through onBackPressed so the notification navigation and the closing animation
		// also run for the navbar button.
		mNavBar.addLeftButton(backButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Runs before super, which may call finish() and so processActivityClose a second time;
		// the flag stops a second launch.
		processActivityClose();
		super.onBackPressed();
		// The left-to-right slide is the reverse of the right-to-left slide used when opening.
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}
	
	@Override
	public void finish() {
		processActivityClose();
		super.finish();
	}
	
	private void processActivityClose()
	{
		// The value is read from the intent here rather than from mOpenedFromNotif, with the same
		// default of false.
		if (!mCloseProcessed && getIntent().getBooleanExtra("isNotification", false))
		{
			mCloseProcessed = true;
			String sectionToGo = getIntent().getStringExtra("sectionId");
			Intent intent = null;
			// A null section, or a null intent from the factory, ends the close with no
			// navigation.
			if (sectionToGo != null) {
				intent = NavigationAndDetailsFactory.getNavigationIntent(LoyaltyGiftDetailActivity.this, sectionToGo);
			}
			if (intent != null){
				startActivity(intent);
			}
		}
	}
	
	/**
	 * START ACTIVITY
	 * @param context
	 * @param sectionId
	 * @param giftId
	 * @param fromNotification
	 */
	public static void startActivity(Context context, String sectionId, String giftId, boolean fromNotification){
		// Opens with the classic gift-list detail type as the default.
		LoyaltyGiftDetailActivity.startActivity(context, sectionId, giftId, fromNotification, LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);
	}
	public static void startActivity(Context context, String sectionId, String giftId, boolean fromNotification, LoyaltyGiftDetailOpenedType openedFromFragmentType){
		// If either id is missing, nothing is launched and a generic error toast is shown instead.
		if(sectionId != null && giftId != null){
			Intent intent = new Intent(context, LoyaltyGiftDetailActivity.class);
			intent.putExtra("sectionId", sectionId);
			intent.putExtra(EXTRA_GIFT_DETAIL_ID, giftId);
			intent.putExtra("isNotification", fromNotification);
			intent.putExtra(EXTRA_OPENED_FRAGMENT_TYPE, openedFromFragmentType);
			context.startActivity(intent);
			// A transition can be overridden only on an Activity, so other contexts keep the
			// default animation.
			if(context instanceof Activity)
				((Activity)context).overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
		}else{
			Toast.makeText(context, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * START ACTIVITY OPENED FROM LIST (Minimal view)
	 * @param context
	 * @param sectionId
	 * @param giftId
	 */
	public static void startActivityFromList(Context context, String sectionId, int giftId){
		// This starts the list activity, not this one, passing the gift id as an int with the
		// minimal template. No notification flag is set, so the close navigation does not apply.
		Intent intent = new Intent(context, LoyaltyGiftListActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFTID_OPENED, giftId);
		intent.putExtra(LoyaltyGiftListActivity.EXTRA_FORCE_TEMPLATE, LoyaltyRewardsTemplate.MINIMAL);
		intent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFT_OPENED_TYPE, LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);
		context.startActivity(intent);
		if(context instanceof Activity)
			((Activity)context).overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
	}
	
}
