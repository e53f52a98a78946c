/*
 * Shows a swipeable set of public user profiles, one ProfilPublicDetailFragment per GBUser passed
 * in the launching intent, opening on the chosen one. onCreate reads the users, starting index and
 * section id from the extras. It then inflates the layout into the inherited root container and
 * sets up the navbar with a back button and the section background. Last, it binds the inherited
 * pager and adapter. newFragment and nbFragments build the pages from mUsers, so that list must be
 * set before the adapter is refreshed.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.profile.fragments.ProfilPublicDetailFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBUser;

import java.util.ArrayList;

public class ProfilPublicDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener{
	private ArrayList<GBUser> mUsers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Read before the pager is bound, because nbFragments and newFragment depend on mUsers.
		mUsers = getIntent().getParcelableArrayListExtra("items");
		int itemIndex = extras.getInt("selectedItem");
		mSectionId = extras.getString("sectionIndex");

		getLayoutInflater().inflate(R.layout.profil_public_detail_activity, mRootContainer, true);
		mNavbar = ((CommonNavbar)findViewById(R.id.navbar));
		mNavbar.initUI(mSectionId, -1);
		mNavbar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView background = (ImageView)findViewById(R.id.main_background);
		Drawable bg = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(bg);

		mPager = (ViewPager)findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.addOnPageChangeListener(this);

		// Refreshes the page count from nbFragments before setCurrentItem, so the jump to
		// itemIndex lands on an existing page.
		mPagerAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(itemIndex);
	}

	@Override
	protected Fragment newFragment(int index) {
		// The page index equals the user's position in the intent's list, so page order follows
		// list order.
		return new ProfilPublicDetailFragment(mSectionId, mUsers.get(index), index);
	}

	@Override
	protected int nbFragments() {
		return mUsers.size();
	}

	/**
	 * These page-change callbacks are registered in onCreate but do nothing.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
}
