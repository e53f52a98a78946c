/*
 * Classic layout for the video detail screen: a navbar with a back button, a fixed classic
 * toolbar, a section background and a full-screen video container. onCreate wires the pager to the
 * shared adapter, shows the selected video and then listens for page changes. Each selection
 * updates the toolbar's favorite and comment state, records stats, resets the navbar through
 * onScroll(0, 0) and refreshes the banner.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBVideo;

public class VideoDetailClassicActivity extends VideoDetailActivity{

	private ArticleDetailClassicToolbar mTb;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// The layout must be inflated before any findViewById below, and after super.onCreate so
		// that mSectionId is already read.
		getLayoutInflater().inflate(R.layout.video_detail_classic_activity, mRootContainer, true);

		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		mNavbar.initUI(mSectionId, -1);
		mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
		mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();

		CommonNavbarButton b = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(b, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
		mTb.initUI(this, mSectionId, this);

		// Set background
		ImageView background = (ImageView) findViewById(R.id.main_background);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(backgroundDrawable);


		mFullscreenVideo = (RelativeLayout)findViewById(R.id.fullscreen_video);

		// The padding is set before the adapter is attached, so the first fragments get the
		// toolbar height as extra padding.
		mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// The listener is added only after setCurrentItem, so the first selection is applied here
		// explicitly.
		setCurrentSelection();

		// Page 0 is reported as -555 because a result of 0 equals Activity.RESULT_CANCELED; other
		// pages report their index.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if(needToReturnPageNumber){
					// setting return value as page number
					setResult(position == 0 ? -555 : position);
				}

				mSelectedIndex = position;
				setCurrentSelection();


				// Resets any navbar hiding from the previous page, since the new page starts
				// unscrolled.
				onScroll(0, 0);
				if (bannerManager!=null) bannerManager.refreshBanner(VideoDetailClassicActivity.this);
			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override public void onPageScrollStateChanged(int state) { }

		});
		// Assigned here so that the ad callbacks, which start from onResume, find the container.
		mAdView=(ViewGroup)findViewById(R.id.ad_view);
	}




	private void setCurrentSelection(){
		// With no videos nothing is updated, because the current index would have no video.
		if (mVideos != null && mVideos.size() != 0) {
			GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());
			mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentVideo));
			// The comment button is shown only when comments are enabled and a valid comments URL
			// exists, along with the count.
			mTb.showCommentButton(currentVideo.isCommentsEnabled() && Utils.isStringValid(currentVideo.getCommentsUrl()), false, currentVideo.getNbComments());

			StatsManager.getInstance().trackPageView("VideoDetail");
			StatsManager.getInstance().checkListAndAddItemForStats(currentVideo, currentVideo.getThumbnail(), mSectionId);
		}
	}


}
