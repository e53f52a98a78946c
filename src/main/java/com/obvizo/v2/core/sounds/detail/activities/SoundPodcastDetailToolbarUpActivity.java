/*
 * Shows a swipeable pager of podcast sounds under a navbar with a back button and a detail
 * toolbar, with a mini player below. startActivity packs the sound list, start index and section
 * id into the intent. onCreate then builds the screen on top of state prepared by the parent
 * class. Each later page change calls setCurrentSound to refresh the toolbar, then updates the
 * mini player, the playback state and the stats.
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;

import java.util.ArrayList;

/**
 * <b>SoundPodcastDetailToolbarUpActivity</b> Activity used to display sound items
 * details
 *
 *
 */

public class SoundPodcastDetailToolbarUpActivity extends SoundPodcastDetailActivity {

	/**
	 * Created in onCreate, so setCurrentSound must not run before that point.
	 */
	private SoundPodcastDetailToolbarUp mTb;

	public static void startActivity(Activity activity, ArrayList<GBItem> sounds, int selectedSound, String sectionId) {

		Intent intent = new Intent(activity, SoundPodcastDetailToolbarUpActivity.class);
		// The extras use the keys "items", "selectedItem" and "sectionIndex". The section id
		// string goes under "sectionIndex", so anything reading the intent must use exactly these
		// keys.
		intent.putParcelableArrayListExtra("items", sounds);
		intent.putExtra("selectedItem", selectedSound);
		intent.putExtra("sectionIndex", sectionId);

		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: mSectionId, mSounds, mSelectedIndex, mPagerAdapter and mRootContainer
		// are used below but never assigned in this class.
		super.onCreate(savedInstanceState);

		// The layout is inflated straight into mRootContainer, which is why the findViewById
		// lookups that follow can find these views.
		getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbarup_activity, mRootContainer, true);
		mAdView = (ViewGroup) findViewById(R.id.ad_view);
		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		mNavbar.initUI(mSectionId, -1);

		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(backButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTb = new SoundPodcastDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);

		mNavbar.addToolbar(mTb,
							Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
							Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

		ImageView background = (ImageView) findViewById(R.id.main_background);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(backgroundDrawable);

		mPodcastUnderNavbar = findViewById(R.id.podcast_undernavbar);
		mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		// The start page is selected before the page listener is added, so this jump does not fire
		// onPageSelected. The first sound is therefore set up explicitly just below.
		mPager.setCurrentItem(mSelectedIndex);
		mPagerAdapter.notifyDataSetChanged();

		shouldAutoplay = false;
		setCurrentSound(mSelectedIndex);
		// Records stats for the first page here, because the listener only covers later page
		// changes.
		StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Runs first so that currentPosition and the toolbar already match the new page
				// before the calls below.
				setCurrentSound(position);
				updateMiniPlayerThumbAndTitle();
				MediaControllerCompat controller = SoundPodcastDetailToolbarUpActivity.this.getSupportMediaController();
				// When no media controller is attached, the playback-state refresh is skipped.
				if (controller != null) {
					updatePlaybackState(controller.getPlaybackState());
				}
				StatsManager.getInstance().trackPageView("PodcastDetail");
				StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
				simulateScroll();
			}
		});

		mMiniPlayer = (SoundPodcastMiniPlayer) findViewById(R.id.sound_miniplayer);
		setupMiniPlayer();
	}

	public void setCurrentSound(int position) {

		currentPosition = position;
		GBSound sound = mSounds.get(position);
		shouldAutoplay = false;

		String url = mSounds.get(currentPosition).getUrl();
		// Sharing is turned off when the URL is null, empty or the literal text "null". For
		// example, a url of "null" gives setShareEnabled(false).
		mTb.setShareEnabled(!TextUtils.isEmpty(url) && !url.equals("null"));
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));
		mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), 0);

		mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(sound.getPurchaseUrl()));
	}
}
