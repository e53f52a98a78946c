/*
 * Shows a swipeable set of photos passed in the launching Intent, one PhotoDetailFragment per
 * page, under a navbar whose title shows the current position and the total. onCreate reads the
 * section id, starting index and photo list from the extras, then builds the navbar, toolbar,
 * background and pager. onPageSelected keeps the title, the favorite and comment buttons, the
 * stats and the banner in step with the visible page, and toolbar clicks act on the pager's
 * current photo. Fragments call back into refreshUI, setBackgroundColor, restoreBackground and
 * animAdBanner when the chrome is hidden or shown. The banner manager is created on the first
 * onResume and stopped in onStop.
 */
package com.obvizo.v2.core.photos.detail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.photos.detail.views.PhotoDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBPhoto;

import java.util.ArrayList;

public class PhotoDetailActivity extends DetailSwipeActivity implements  ViewPager.OnPageChangeListener, AbstractToolbar.CommonToolbarListener, AdsManagerListener {

    static final String TAG = PhotoDetailActivity.class.getSimpleName();

    /** The photos to show in PhotoDetailActivity. */
    private ArrayList<GBPhoto> mPhotos;

    /** The textView in the navbar. */
    private TextView titleTV;

    /** The adsbanner. */
    protected ViewGroup mAdView;

    /** The toolbar. */
    private PhotoDetailToolbarUp mTb;

    /** The ad banner manager. */
    protected AdsBannerManager bannerManager;

    /**
     * Full-screen image behind the pager, switched by the fragments between the section drawable
     * and plain black.
     */
    private ImageView background;
    /**
     * Section background built once in onCreate and kept so restoreBackground can put it back
     * after setBackgroundColor cleared the image.
     */
    private Drawable backgroundDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GBLog.i(TAG, "onCreate");

        //Recuperation des extras de l'activity
        Bundle extras = getIntent().getExtras();
        // The launching Intent is expected to carry sectionIndex, selectedItem and items;
        // getExtras() and the list are used without checks.
        mSectionId = extras.getString("sectionIndex");
        int position = extras.getInt("selectedItem");

        mPhotos = getIntent().getParcelableArrayListExtra("items");

        /* INFLATE LAYOUT */
        getLayoutInflater().inflate(R.layout.photo_detail_activity, mRootContainer, true);

        /* INIT NAVBAR */
        mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);

        /* INIT BACK BUTTON */
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavbar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        titleTV = mNavbar.getTitle();
        String title = Languages.getPhotoDetailTitle();
        // [CURRENT] is one-based: with selectedItem 2 and 5 photos, a template "[CURRENT] /
        // [TOTAL]" becomes "3 / 5".
        title = title.replace("[CURRENT]", String.valueOf(position+1));
        title = title.replace("[TOTAL]", String.valueOf(mPhotos.size()));
        titleTV.setText(title);

        /* INIT TOOLBAR */
        mTb = new PhotoDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, true, false);

        background = (ImageView) findViewById(R.id.main_background);
        // Default drawable comes from the section's background image URL and background colour
        // settings.
        backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) );
        background.setImageDrawable(backgroundDrawable);

        /* INIT PAGER */
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // Pages come from newFragment and nbFragments, so the adapter's page count follows
        // mPhotos.
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();
        // Jumps to the tapped photo; the title was already built from this same position.
        mPager.setCurrentItem(position);

        // An empty list would make get(getCurrentItem()) throw, so the comment button is only set
        // up when there is a photo.
        if(!mPhotos.isEmpty()){
            mTb.showCommentButton(mPhotos.get(mPager.getCurrentItem()).isCommentsEnabled() && Utils.isStringValid( mPhotos.get(mPager.getCurrentItem()).getCommentsUrl() ), true, mPhotos.get(mPager.getCurrentItem()).getNbComments() );
        }

        /* INIT ADS */
        mAdView = (ViewGroup) findViewById(R.id.ad_view);
    }

    //ACTIONS

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}
    @Override
    public void onPageScrollStateChanged(int arg0) {}
    @Override
    public void onPageSelected(int locationPager) {

        //CHANGE TITLE
		String title = titleTV.getText().toString();
		GBPhoto currentPhoto = mPhotos.get(mPager.getCurrentItem());
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentPhoto));
		mTb.showCommentButton(currentPhoto.isCommentsEnabled() && Utils.isStringValid( currentPhoto.getCommentsUrl() ), true, currentPhoto.getNbComments() );
		// Replaces only the first run of digits in the existing title, so "3 / 5" on moving to
		// index 3 becomes "4 / 5"; this relies on the current number being the first number in the
		// title.
		title = title.replaceFirst("\\d+", String.valueOf(locationPager + 1));
		titleTV.setText(title);

		StatsManager.getInstance().trackPageView("PhotoDetail");

		StatsManager.getInstance().checkListAndAddItemForStats( currentPhoto, currentPhoto.getUrlPhoto(), mSectionId );

		//Notify Banner
		if ( bannerManager != null ) {
			// The banner is refreshed on each page change, but only once onResume has created the
			// manager.
			bannerManager.refreshBanner(PhotoDetailActivity.this);
		}
	}
	
	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item){
        // Every toolbar action works on the photo shown at the pager's current index.
        GBPhoto currentPhoto = mPhotos.get(mPager.getCurrentItem());

        switch (item.getType())
        {
            // Share
            case SHARE :
                IntentUtils.share(this, currentPhoto.getTitle(), currentPhoto.getUrl(), currentPhoto.getId(), mSectionId);
                break;
            // Comments
            case COMMENT:
                CommentListActivity.startActivity(this, mSectionId, currentPhoto.getCommentsUrl(), currentPhoto.getCommentsPostUrl(), currentPhoto.getId(), currentPhoto.getTitle());
                break;
            // Favorite
            case FAVORITE:
            {
                if (item.isSelected()) {
                    DataManager.instance().deleteFavorite(currentPhoto);
                } else {
                    DataManager.instance().addFavorite(currentPhoto, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(currentPhoto, mSectionId, currentPhoto.getUrlPhoto());

                }

                // The button state is read back from DataManager after the toggle, so it reflects
                // what is actually stored rather than assuming the add or delete took effect.
                item.setSelected(DataManager.instance().isFavorite(currentPhoto));
            }
                break;
            default:
                break;
        }

	}

	/**
	 * Refreshes the neighbouring pages and updates the background of the current one.
	 */
	public void refreshUI() {
		// Neighbour pages at index minus one and plus one get a full refreshUI, and the bounds
		// checks skip the missing side at either end; with 3 pages and current 0, only page 1 is
		// refreshed. The current page only rechecks the background.
		if (mPager.getCurrentItem()!=0) {
			((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem()-1)).refreshUI();
		} if (mPager.getCurrentItem() != mPagerAdapter.getCount()-1) {
			((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem()+1)).refreshUI();
		}
		((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem())).checkBackground();
	}

	//UTILS

	
	@Override
	protected Fragment newFragment(int location)
	{
		// Each page wraps the photo at the same index, with the section id carried in the
		// fragment's arguments.
		return new PhotoDetailFragment(mSectionId, mPhotos.get(location));
	}

	@Override
	protected int nbFragments()
	{
		return mPhotos.size();
	}

	public CommonNavbar getDetailPhotoNavbar() {
		return mNavbar;
	}
	
	/**
	 * Used in full-screen mode: the section image is cleared and an opaque black colour shows
	 * instead.
	 */
	public void setBackgroundColor() {
		GBLog.i(TAG, "setBackgroundColor");
		background.setImageDrawable(null);
		int backgroundColorDefault = 0xFF000000;
		background.setBackgroundColor(backgroundColorDefault);
	}
	
	public void restoreBackground() {
		GBLog.i(TAG, "restoreBackground");
		background.setImageDrawable(backgroundDrawable);
	}

	//AD ANIMATION
	public void animAdBanner(Animation anim) {
		// Only a visible banner is animated, so a banner hidden by onAdFailed is left alone.
		if (mAdView.getVisibility() == View.VISIBLE)
			mAdView.startAnimation(anim);
	}


	@Override
	public void onResume() {
		super.onResume();

		// The first resume creates the manager; later resumes only refresh the banner that onStop
		// stopped.
		if ( bannerManager == null ) {
			bannerManager = new AdsBannerManager( this, this, true, mSectionId );
		}
		else {
			bannerManager.refreshBanner(PhotoDetailActivity.this);
		}
	}

	@Override
	public void onAdExists(View view) {
		// Any previous ad view is removed first so only one banner sits in the container.
		mAdView.removeAllViews();
		mAdView.addView(view);
		mAdView.setVisibility(View.VISIBLE);
	}

    @Override
    public void onAdExists(GBNativeAd ad) {
        // Nothing to do in PhotoDetailActivity
    }

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
	}

	public void onCloseAd() {
		if (bannerManager != null){
			bannerManager.stopBanner();
		}
	}
	
	@Override
	public void onStop() {
		// Stops the banner when the activity leaves the screen; onResume refreshes it on return.
		super.onStop();
		onCloseAd();
	}

}
