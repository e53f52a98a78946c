/*
 * Video detail screen with an Android-style layout: the toolbar starts in the layout and an
 * overflow button in the navbar slides it out or in with an animation. A second pager strip, sized
 * to the video count, follows the main pager's selection. The page listener is added before the
 * adapter and the current item are set, so moving to a non-zero start index goes through
 * onPageSelected. Each selection updates the strip, the toolbar's favorite and comment state and
 * stats, resets the navbar and refreshes the banner.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBVideo;

public class VideoDetailToolbarAndroidActivity extends VideoDetailActivity{

	// ||========================================================================================
	// || VARIABLES
	// ||========================================================================================

	private ArticleDetailToolbarAndroid mTb;

	/**
	 * Indicator pager that mirrors the main pager; setCurrentSelection moves it to the selected
	 * position.
	 */
	private ArticleDetailToolbarUpViewPager mToolbarPager;



	// ||========================================================================================
	// || ON CREATE
	// ||========================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated after super.onCreate, which reads mSectionId, and before any
		// findViewById below.
		getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);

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

		CommonNavbarButton more = CommonNavbarButton.createOverflowButton(this, mSectionId);
		mNavbar.addRightButton(more, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // When hiding, the out animation starts before the view becomes GONE; when
                // showing, the view becomes VISIBLE before the in animation, so each animation is
                // applied to a shown view.
                if (mTb.isShown()) {
                    Animation a = AnimationUtils.loadAnimation(VideoDetailToolbarAndroidActivity.this, R.anim.toolbar_article_detail_android_animation_out);
                    a.reset();
                    mTb.clearAnimation();
                    mTb.startAnimation(a);
                    mTb.setVisibility(View.GONE);

                } else {
                    Animation a = AnimationUtils.loadAnimation(VideoDetailToolbarAndroidActivity.this, R.anim.toolbar_article_detail_android_animation_in);
                    a.reset();
                    mTb.clearAnimation();
                    mTb.setVisibility(View.VISIBLE);
                    mTb.startAnimation(a);
                }
			}
		});

		mTb = (ArticleDetailToolbarAndroid) findViewById(R.id.toolbar_android);
		mTb.initUI(this, mSectionId, this);
		// Raised after the toolbar is set up so the navbar draws above it.
		mNavbar.bringToFront();

		// Set background
		ImageView background = (ImageView) findViewById(R.id.main_background);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(backgroundDrawable);

		// The padding is the height of the indicator pager and is set before the adapter creates
		// any fragment.
		mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

		mPager = (ViewPager) findViewById(R.id.viewpager);

		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 is reported as -555 because a result of 0 equals
				// Activity.RESULT_CANCELED; other pages report their index.
				if(needToReturnPageNumber){
					// setting return value as page number
					setResult(position == 0 ? -555 : position);
				}

				mSelectedIndex = position;
				setCurrentSelection(mSelectedIndex);

				// Resets any navbar hiding from the previous page, since the new page starts
				// unscrolled.
				onScroll(0, 0);
				if (bannerManager!=null) bannerManager.refreshBanner(VideoDetailToolbarAndroidActivity.this);
			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override public void onPageScrollStateChanged(int state) { }

		});


		mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.custom_view_pager);
		// The strip must be set up before setCurrentItem below, because the page listener calls
		// setCurrentSelection, which uses it.
		mToolbarPager.initUI(this, mSectionId, mVideos.size());

		// With the listener already added, setCurrentItem with an index above 0 fires
		// onPageSelected, which applies the first selection.
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		mPagerAdapter.notifyDataSetChanged();

		// setting current selection according to mPager's current item
		// (onPageSelected is not called when the first item stays selected)
		if (mPager.getCurrentItem() == 0) setCurrentSelection(mPager.getCurrentItem());

		// Assigned here so that the ad callbacks, which start from onResume, find the container.
		mAdView=(ViewGroup)findViewById(R.id.ad_view);
	}



	private void setCurrentSelection(int currentItem){
		if (mVideos != null && mVideos.size() != 0) {

			// The strip follows the position passed in, while the video is taken from the main
			// pager's current item; the two are the same at every call made here.
			mToolbarPager.setSelection(currentItem);

			GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());
			mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentVideo));
			// The comment button is hidden with GONE unless comments are enabled and a valid
			// comments URL exists.
			mTb.showCommentButtonUsingVisibilityGone(currentVideo.isCommentsEnabled() && Utils.isStringValid(currentVideo.getCommentsUrl()), currentVideo.getNbComments());

			StatsManager.getInstance().trackPageView("VideoDetail");
			StatsManager.getInstance().checkListAndAddItemForStats(currentVideo, currentVideo.getThumbnail(), mSectionId);
		}
	}


}
