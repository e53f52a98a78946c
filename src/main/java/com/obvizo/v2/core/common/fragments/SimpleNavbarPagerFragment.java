/*
 * Extends the navbar fragment with a ViewPager whose pages are the subsections of one section, and
 * keeps the pager, the chosen category indicator and the navbar title in step. onCreateView reads
 * the section's category template and sets up only that indicator, falling back to NONE when
 * subsections are disabled or fewer than two. A subclass must assign mPager and then call
 * initPagerBehaviour; after that, both page swipes and indicator taps update mSubsectionIndex
 * through setSelection and notifyChangeSubsection. A banner ad manager is created on the first
 * resume, refreshed on later resumes and stopped on every stop.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.NavbarEffect;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

/**
 * The Class SimpleNavbarPagerFragment. This fragment is designed
 * for a pager whose subsections are shown by a category indicator
 *
 */
public abstract class SimpleNavbarPagerFragment extends SimpleNavbarFragment implements RootActivity.SubsectionChangeListener,AdsManagerListener {

	private final static String TAG = SimpleNavbarListFragment.class.getSimpleName();


    /**
     * Created lazily in onResume so one manager is reused across resumes; it stays null until the
     * first resume, which is why onCloseAd checks it.
     */
    private AdsBannerManager bannerManager ;

	/**
	 * Instantiates a new simple navbar pager fragment.
	 */
	public SimpleNavbarPagerFragment() {		
		super();
	}

	/**
	 * Instantiates a new simple navbar pager fragment.
	 *
	 * @param pSectionId the section id
	 * @param pSubsectionIndex the subsection index the user wants to open
	 * in the pager
	 */
	public SimpleNavbarPagerFragment(String pSectionId,int pSubsectionIndex) {
		// Passes both values up; onCreateView later resets mSubsectionIndex to 0 for the circle
		// band, icon circle band, pager and dropdown templates, so the requested index survives
		// only for the other templates.
		super(pSectionId,pSubsectionIndex);
	}

	/**
	 * Read from settings in onCreateView, then forced to NONE when subsections are off;
	 * setSelection, initPagerBehaviour and onViewStateRestored branch on it.
	 */
	public CategoryTemplate mCategoryTemplate;
	public NavbarEffect mNavBarEffect;
    protected ViewPager mPager;
	/**
	 * Starts true so runArrowAnimation does nothing unless the ARROW template clears it; the fade
	 * sets it again, so the arrows fade at most once per view creation.
	 */
	private boolean mArrowHelperAlreadyDone = true;
	AlphaAnimation mArrowsDisappearAnimation;
    /**
     * -1 means initPagerBehaviour has not run yet, and onViewStateRestored skips its correction
     * while it holds -1.
     */
    private int mSubsectionIndexInInitBehaviour = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v =  super.onCreateView(inflater, container, savedInstanceState);
        mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
		/* ------------------SUBSECTIONS------------------ */
		if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)  && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 ){
			if(mCategoryTemplate == CategoryTemplate.CIRCLEBAND){
				mCircleBand.setVisibility(View.VISIBLE);
				mCircleBand.initUI(getActivity(), mSectionId, this);
				mSubsectionIndex = 0;
				mCircleBand.selectSubsection(mSubsectionIndex);
			}else if(mCategoryTemplate == CategoryTemplate.ICON_CIRCLEBAND){
				mCategorieIconCircleBand.initUI(getActivity(), mSectionId, this);
				mSubsectionIndex = 0;
				mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);
				// Tapping the navbar toggles the icon circle band between expanded and collapsed,
				// based on the parent's mIsIconCircleShown flag.
				mNavbar.setClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mIsIconCircleShown){
							collapseIconCircle();
						}else{
							expandIconCircle();
						}
					}
				});
				
				mNavbar.showCircleBandArrow(true);
			}else if(mCategoryTemplate == CategoryTemplate.ARROW){
				// Clearing the flag arms runArrowAnimation: the helper arrows fade after 5000 ms
				// or at the first pager touch, whichever comes first, and the flag stops the
				// second trigger from replaying the fade.
				mArrowHelperAlreadyDone = false;
				mLeftArrow.setVisibility(View.VISIBLE);
				mRightArrow.setVisibility(View.VISIBLE);
				// Fades from fully opaque to transparent over 500 ms; runArrowAnimation then sets
				// both views to GONE.
				mArrowsDisappearAnimation = new AlphaAnimation(1,0);
				mArrowsDisappearAnimation.setDuration(500);
				final Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						runArrowAnimation();
					}
				}, 5000);
			}else if(mCategoryTemplate == CategoryTemplate.PAGER){
				mCategoryPagerIndicator.setVisibility(View.VISIBLE);
				mCategoryPagerIndicator.refreshUI(getActivity(), mSectionId, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
				mSubsectionIndex = 0;
				mCategoryPagerIndicator.setSelection(0);
			}else if(mCategoryTemplate == CategoryTemplate.DROPDOWN){
				mCategorieDropdown.setVisibility(View.VISIBLE);
				mCategorieDropdown.initUI(getActivity(), mSectionId, this);
				mSubsectionIndex = 0;
				mCategorieDropdown.selectSubsection(mSubsectionIndex);

			}
		}else{
			mCategoryTemplate = CategoryTemplate.NONE;
		}
		/* ------------------NAVIGATION BAR EFFECT------------------ */

		mNavBarEffect	  = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
		// The navbar effect is applied for every template, including NONE.
		mNavbar.setNavbarEffect(mNavBarEffect,mSectionId);

		return v;
	}

	/**
	 * The flag is set before the animation starts, so if the delayed runnable and a touch both
	 * call this method, the fade runs only once.
	 */
	private void runArrowAnimation() {
		if(!mArrowHelperAlreadyDone){
			mArrowHelperAlreadyDone = true;
			mLeftArrow.startAnimation(mArrowsDisappearAnimation);
			mRightArrow.startAnimation(mArrowsDisappearAnimation);
			mLeftArrow.setVisibility(View.GONE);
			mRightArrow.setVisibility(View.GONE);
		}
	}


    @Override
    public void onResume() {
        super.onResume();
        // The first resume builds the manager with this fragment as its AdsManagerListener, so ad
        // results arrive in onAdExists and onAdFailed; later resumes only refresh the existing
        // banner.
        if(bannerManager == null ){
            bannerManager = new AdsBannerManager(getActivity(),this, false, mSectionId);
        }else{
            bannerManager.refreshBanner(getActivity());
        }
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}


	@Override
	public void notifyChangeSubsection(int pSubsectionIndex) {
		// Called by an indicator when the user picks a subsection. It stores the index, scrolls
		// the pager there with animation and tracks a Category Did Appear event with the
		// subsection title; if the page changes, the pager's listener then calls setSelection with
		// the same index.
		mSubsectionIndex = pSubsectionIndex;
        mPager.setCurrentItem(pSubsectionIndex, true);
		StatsManager.getInstance().trackEvent("Category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, pSubsectionIndex));
	}


	/**
	 * Must run after mPager is assigned. It wires the pager so each selected page updates the
	 * indicators, jumps to the stored subsection and records that index for onViewStateRestored.
	 */
	protected void initPagerBehaviour() {
		// limitOffset is the subsection count when subsections are enabled and the count is
		// nonzero, otherwise 1; Math.min then caps it at 1. For example, five subsections give
		// min(5,1) = 1, so one neighbouring page on each side is kept.
		int limitOffset = (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) != 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) : 1;
		mPager.setOffscreenPageLimit(Math.min(limitOffset,1));
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				setSelection(position);
			}
		});
		// Only the ARROW template fades its helper arrows on touch; returning false leaves the
		// event to the pager, so swiping still works.
		if (mCategoryTemplate == CategoryTemplate.ARROW) {
			mPager.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					runArrowAnimation();
					return false;
				}
			});
		}
		// Page 0 is the pager's starting page, so only a later subsection needs a jump.
		if (mSubsectionIndex>0) {
			mPager.setCurrentItem(mSubsectionIndex, true);
		}
		GBLog.i("onViewCreated initBehaviour","subections index = " + mSubsectionIndex  );
        // setSelection is called directly because onPageSelected does not fire for the page the
        // pager already shows, such as index 0.
        setSelection(mSubsectionIndex);
        mSubsectionIndexInInitBehaviour = mSubsectionIndex;
	}

	/**
	 * Stores the index and forwards it to the first matching indicator, checked in this order:
	 * circle band shown, icon circle band initialized, dropdown initialized, EXPANDABLE template
	 * in a SwipeActivity, PAGER template. The navbar title is refreshed in every case.
	 */
	public void setSelection(int subsectionIndex){
		mSubsectionIndex = subsectionIndex;
		if (mCircleBand.isShown()) {
			mCircleBand.selectSubsection(subsectionIndex);
		} else if (mCategorieIconCircleBand.hasBeenInitialized()) {
			mCategorieIconCircleBand.selectSubsection(subsectionIndex);
		} else if (mCategorieDropdown.hasBeenInitialized()) {
			mCategorieDropdown.selectSubsection(subsectionIndex);
		} else if (mCategoryTemplate == CategoryTemplate.EXPANDABLE && getActivity() instanceof SwipeActivity) {
			((SwipeActivity)getActivity()).setSelectedSubindex(subsectionIndex);
		} else if (mCategoryTemplate == CategoryTemplate.PAGER){
			mCategoryPagerIndicator.setSelection(subsectionIndex);
		}
		mNavbar.refreshNavbarTitle(mSectionId,subsectionIndex);

	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		GBLog.i("onViewStateRestored","subections index = " + mSubsectionIndex +" and savedInstance = null ?" + String.valueOf(savedInstanceState == null)
                + " init subsection index = " + mSubsectionIndexInInitBehaviour + " pager current item " + mPager.getCurrentItem());
        // restore the subsection chosen in initPagerBehaviour if the pager was moved back meanwhile
        if(getActivity() instanceof SwipeActivity && mCategoryTemplate == CategoryTemplate.EXPANDABLE && (mSubsectionIndexInInitBehaviour != -1) && (mSubsectionIndex != mSubsectionIndexInInitBehaviour) && (mPager.getCurrentItem()==mSubsectionIndex) ){
            // For example, if initPagerBehaviour recorded 2 but the stored index and the pager are
            // both back at 0, the pager is sent to page 2 again without animation.
            mPager.setCurrentItem(mSubsectionIndexInInitBehaviour);
        }
        super.onViewStateRestored(savedInstanceState);
	}

    @Override
    public void onAdExists(View v) {
        // The previous ad view is removed so the container holds only the newest banner.
        mAdView.removeAllViews();
        mAdView.addView(v);
        GBLog.w(TAG, "ad height = " + String.valueOf(mAdView.getHeight()));
        mAdView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAdFailed() {
        // Hiding the container means a failed ad leaves no empty space.
        mAdView.setVisibility(View.GONE);
    }

    @Override
    public void onAdExists(GBNativeAd ad) {
        //not implemented in this context
    }

    /**
     * Does nothing before the first onResume, when no manager exists yet.
     */
    public void onCloseAd(){
        if(bannerManager != null){
            bannerManager.stopBanner();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The banner is stopped on every stop, and onResume refreshes it when the fragment comes
        // back.
        onCloseAd();
    }
}
