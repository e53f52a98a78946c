/*
 * Abstract base for swipeable detail screens: subclasses supply the pages through newFragment and
 * nbFragments, and PagerAdapter serves them to mPager, reusing pages through weak references in
 * mFragList. onStart and onStop share the application counter and stats tracking with the other
 * screens. A screen opened from a notification or external deep link first shows an interstitial,
 * once per instance. On resume and after login or logout, manageOverlayFragments chooses a login
 * or not-authorized overlay, tagged "OVERLAY", or removes one that no longer applies.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

public abstract class DetailSwipeActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener, 
																			UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {
	protected ViewGroup mRootContainer;
	protected CommonNavbar mNavbar;
	protected PagerAdapter mPagerAdapter;
	protected ViewPager mPager;
	protected String mSectionId;
	/**
	 * Position to weak page reference; entries are kept, but their pages can be garbage collected
	 * and are rebuilt on demand.
	 */
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
	/**
	 * Set when the activity is recreated from saved state, so the interstitial is not shown again
	 * after a configuration change.
	 */
	private boolean mSplashScreenAlreadyShown = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The adapter is built before super.onCreate, so it already exists while the base activity
		// is being created.
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());  
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relative_root_view);
		
		mRootContainer = (ViewGroup)findViewById(R.id.root_container);
		
		if(savedInstanceState != null)
			mSplashScreenAlreadyShown = true;
	}
	
	@Override
	public void onStart()
	{
		GBApplication.incrementCounter();
		if(!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);

		if((getIntent().getBooleanExtra("isNotification", false)
				|| getIntent().getBooleanExtra("isExternalDeepLink", false))
				&& !mSplashScreenAlreadyShown)
		{
			// Marked first so the interstitial is started only once, even though onStart runs
			// again on return.
			mSplashScreenAlreadyShown = true;
			startActivity(new Intent(this, AdInterstitialActivity.class));
			overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
		}
		super.onStart();
	}

	@Override
	public void onStop()
	{
		GBApplication.decrementCounter();
		if(GBApplication.getCounterStateForBackground()==0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();
		FacebookManager.getInstance().activateInstallTracker(this);
        manageOverlayFragments();
	}
	
	@Override
	public void finish()
	{
		if(getIntent().getBooleanExtra("isNotification", false))
		{
			String sectionToGo = getIntent().getStringExtra("sectionId");
			Intent mainIntent = null;
			// The navigation intent is built only when the notification named a section; otherwise
			// nothing is started.
			if(sectionToGo != null)
				mainIntent = NavigationAndDetailsFactory.getNavigationIntent(this, sectionToGo);
			if (mainIntent != null) startActivity(mainIntent);
		}
		
		super.finish();
		// Closes with a left-to-right slide.
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}
	
	
	protected abstract Fragment newFragment(int position);
	protected abstract int nbFragments();
	
	public class PagerAdapter extends FragmentStatePagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;

			// Reuses the page when its weak reference is still alive; otherwise creates a new page
			// and caches it for that position.
			if (mFragList.get(position) != null && mFragList.get(position).get() != null) 
				fragment = mFragList.get(position).get();				
			else {
				fragment = newFragment(position);
				mFragList.put(position, new WeakReference<Fragment>(fragment));
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// The count comes from the subclass on each call.
			return nbFragments();
		}   
	}
	
	
	// Overlays
    private void manageOverlayFragments()
    {
        Fragment overlay = getSupportFragmentManager().findFragmentByTag("OVERLAY");
        SimpleNavbarFragment fragmentToDisplay = null;

        // A login overlay is wanted when a root login view is required and either the whole app or
        // this section is restricted; otherwise a not-authorized overlay is wanted when root or
        // this section is unauthorized.
        if(GBApiUserManager.instance().showRootLoginView() && (Settings.getGbsettingsIsrestricted() || Settings.getGbsettingsSectionsIsrestrictedWithPath(mSectionId)))
        {
            fragmentToDisplay = FragmentFactory.createLoginFragment("none", this, false);
        }
        else if(GBApiUserManager.instance().showUnauthorizedScreen("root") || GBApiUserManager.instance().showUnauthorizedScreen(mSectionId))
        {
            fragmentToDisplay = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
        }

        if(overlay != null)
        {
            // An existing overlay is only changed when its own condition no longer holds. For
            // example, after login a login overlay is swapped for the not-authorized one if that
            // is now wanted, or removed. An overlay whose condition still holds is left alone.
            if(overlay instanceof UserLoginFragment && !GBApiUserManager.instance().showRootLoginView())
            {
                if(fragmentToDisplay != null)
                    showOverlayFragment(fragmentToDisplay);
                else
                    removeOverlayFragment(overlay);
            }
            else if(overlay instanceof UserNotAuthorizedClassicFragment && !GBApiUserManager.instance().showUnauthorizedScreen("root") && !GBApiUserManager.instance().showUnauthorizedScreen(mSectionId))
            {
                if(fragmentToDisplay != null)
                    showOverlayFragment(fragmentToDisplay);
                else
                    removeOverlayFragment(overlay);
            }
        }
        else if (fragmentToDisplay != null)
        {
            showOverlayFragment(fragmentToDisplay);
        }
    }
    
    // Listeners
    @Override
    public void loginSuccessful()
    {
        manageOverlayFragments();
    }

    @Override
    public void onLogoutDone()
    {
        manageOverlayFragments();
    }

    // Overlay management
    public void showOverlayFragment(Fragment fragmentOverlay){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        // replace clears the root container's fragments and adds the overlay with the tag that
        // manageOverlayFragments looks up.
        ft.replace(mRootContainer.getId(), fragmentOverlay, "OVERLAY");
        ft.commit();
    }

    public void removeOverlayFragment(Fragment fragmentOverlay){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        ft.remove(fragmentOverlay);
        ft.commit();
    }
    
}
