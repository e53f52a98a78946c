/*
 * Shows the podcast detail screen in a variant where the sound toolbar lives in a sliding panel on
 * the right, opened by the navbar's overflow button. startActivity puts the item list, the chosen
 * index and the section id into the Intent. onCreate builds on the parent's setup: it creates the
 * toolbar in code, wires the navbar, background and ViewPager, then attaches the SlidingMenu that
 * hosts the toolbar, and finally sets up the mini player. setCurrentSound syncs the toolbar's
 * buttons with the sound at a position. It is called for the starting index and on each page
 * change.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarSwipe;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;

import java.util.ArrayList;

public class SoundPodcastDetailToolbarSwipeActivity extends SoundPodcastDetailActivity {

	private SoundPodcastDetailToolbarSwipe mTb;
	private SlidingMenu mToolbarSwipeSliding;
	
	/**
	 * The three extras hold the list, the selected position and the section id; the id is stored
	 * under the key "sectionIndex".
	 */
	public static void startActivity(Activity act, ArrayList<GBItem> list,
			int choice, String sectionId) {
		Intent intent = new Intent(act, SoundPodcastDetailToolbarSwipeActivity.class);
		intent.putParcelableArrayListExtra("items", list);
		intent.putExtra("selectedItem", choice);
		intent.putExtra("sectionIndex", sectionId);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This reuses the Android-toolbar activity's layout; the toolbar here is not taken from
		// the layout but built in code below.
		getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbar_android_activity, mRootContainer, true);
		
		mAdView = (ViewGroup) findViewById(R.id.ad_view);

		// Navbar setup
		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		mNavbar.initUI(mSectionId, -1);

		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(backButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		CommonNavbarButton more = CommonNavbarButton.createOverflowButton(this, mSectionId);
		mNavbar.addRightButton(more, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// mToolbarSwipeSliding is assigned later in onCreate; a click can only happen
				// after onCreate has finished.
				mToolbarSwipeSliding.showMenu();
			}
		});

		// The toolbar is created in code rather than inflated, because it becomes the sliding
		// menu's panel further down.
		mTb = new SoundPodcastDetailToolbarSwipe(this);
		// It must be initialized before setCurrentSound runs, since that method calls into mTb.
		mTb.initUI(this, mSectionId, this);

		ImageView background = (ImageView) findViewById(R.id.main_background);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(backgroundDrawable);

		mPodcastUnderNavbar = findViewById(R.id.podcast_undernavbar);
		mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));


		// ViewPager setup
		mPager = (ViewPager)findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		// The page-change listener is not registered yet, so the starting page is handled by the
		// explicit calls that follow.
		mPager.setCurrentItem(mSelectedIndex);
		mPagerAdapter.notifyDataSetChanged();

		shouldAutoplay = false;
		setCurrentSound(mSelectedIndex);

		// This records stats for the starting sound, which onPageSelected never reports; with
		// mSelectedIndex 2 it records mSounds[2].
		StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int page) {
				// The selected page number doubles as the index into mSounds.
				setCurrentSound(page);

				updateMiniPlayerThumbAndTitle();

				MediaControllerCompat mediaController = getSupportMediaController();

				// Without a connected media controller, the playback display is not refreshed.
				if (mediaController != null) {
					updatePlaybackState(mediaController.getPlaybackState());
				}

				StatsManager.getInstance().trackPageView("PodcastDetail");
				StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
				simulateScroll();
			}
		});

		mToolbarSwipeSliding = new SlidingMenu(this);
		// The menu slides in from the right and is dragged only from the screen margin, with the
		// content faded by 0.35 while it is open.
		mToolbarSwipeSliding.setMode(SlidingMenu.RIGHT);
		mToolbarSwipeSliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
		mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
		mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
		mToolbarSwipeSliding.setFadeDegree(0.35f);
		// attachToActivity is called before setMenu; the already-initialized mTb then becomes the
		// panel that showMenu reveals.
		mToolbarSwipeSliding.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mToolbarSwipeSliding.setMenu(mTb);

		// MiniPlayer setup
		mMiniPlayer = (SoundPodcastMiniPlayer) findViewById(R.id.sound_miniplayer);
		// The mini player is configured after the pager and current sound have been set.
		setupMiniPlayer();
	}
	
	/**
	 * Updates currentPosition and the toolbar buttons for mSounds[pos], and clears autoplay; pos
	 * must lie within mSounds.
	 */
	public void setCurrentSound(int pos) {
		currentPosition = pos;
		final GBSound currentSound = mSounds.get(pos);

		shouldAutoplay = false;

		// This reads the same sound as currentSound. Sharing needs a URL that is neither empty nor
		// the text "null".
		String currentShareUrl = mSounds.get(currentPosition).getUrl();

		// Display the favorite button selected if favorited (needed for pager)
		mTb.setShareEnabled(!TextUtils.isEmpty(currentShareUrl) && !currentShareUrl.equals("null"));
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentSound));
		// The comment button is shown only when the sound allows comments and is otherwise removed
		// with GONE.
		mTb.showCommentButtonUsingVisibilityGone(currentSound.isCommentsEnabled(), 0);
		mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(currentSound.getPurchaseUrl()));
	}

}
