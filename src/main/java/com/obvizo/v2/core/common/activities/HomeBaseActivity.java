/*
 * Hosts the home screen, launches sections, and keeps a login or not-authorized overlay fragment
 * in step with the user's state. goToSection either passes click-to-call sections to
 * GBLinksManager or opens HomeRootActivity with this activity's extras plus a "sectionId". onStart
 * and onStop update an application-wide counter that starts and stops stats tracking. When
 * tracking restarts after a long enough absence, onStart also shows an interstitial. onResume and
 * the login and logout callbacks all call manageOverlayFragments, which adds, replaces or removes
 * the fragment tagged "OVERLAY" in mMainContainer.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Set;

/**
 * The base HomeActivity of the app that is called when the user click on the application icon 
 * and that display its content.
 *  
 */
public class HomeBaseActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {

    /**
     * Root container from the layout; its id is the target of every overlay transaction, so it
     * must be set in onCreate before any overlay is shown.
     */
    protected ViewGroup mMainContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relative_root_view);
        mMainContainer = (ViewGroup) findViewById(R.id.root_container);
        // Only logs each saved-state key with its value; nothing is restored from the bundle.
        if(savedInstanceState!=null){
            Set<String> keys = savedInstanceState.keySet();
            for (String key : keys){
                GBLog.w("testeNotificacao", "HomeBase: " + key + " content :" + savedInstanceState.get(key));
            }
            }


    }

    /*--------------------------------------*/
    /*------------- Navigation -------------*/
    /*--------------------------------------*/
    
    /**
     * This method is called from any view that allow user to launch something.<br/>
     * This will display the new section in a new HomeRootActivity.
     * 
     * @param sectionId the id of the section to go
     */
    public void goToSection(String sectionId) {
        // Click-to-call sections open no new screen; the links manager handles them directly.
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(this, sectionId);
        }
        else {
            Intent intent = new Intent(HomeBaseActivity.this, HomeRootActivity.class);
            // Launch extras are copied first, so the "sectionId" put afterwards overrides any
            // value of the same key that they carried.
            if(getIntent().getExtras()!=null){
                intent.putExtras(getIntent().getExtras());
            }

            intent.putExtra("sectionId", sectionId);
            
            startActivity(intent);
            overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }

    @Override
    public void onStart() {
        // The counter is shared with other activities that update it the same way; onStop
        // decrements it.
        GBApplication.incrementCounter();
        if(!StatsManager.getInstance().getIfStatManagerIsTracking()){
            StatsManager.getInstance().startTracking();
            long timeInBackground = StatsManager.getInstance().getTimeInBackground();
            // A stored time of 0 always shows the ad. Otherwise it depends on elapsed time: at
            // 5000 ms since the stored time no ad is shown, and at 15000 ms (over the 10000 ms
            // limit) it is.
            if(timeInBackground == 0 || (System.currentTimeMillis() - timeInBackground) > 10000){
            	startActivity(new Intent(HomeBaseActivity.this, AdInterstitialActivity.class));
                overridePendingTransition(R.anim.stay_animation,R.anim.stay_animation);
            }
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Tracking stops only when the shared counter returns to zero.
        if(GBApplication.getCounterStateForBackground() == 0){
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a "HomeMenu" page view on every resume.
        StatsManager.getInstance().trackPageView("HomeMenu");
        // Facebook SDK track install activation
        FacebookManager.getInstance().activateInstallTracker(this);
        // Re-checking the overlay on each resume keeps it matched to the user state whenever the
        // activity returns to the foreground.
        manageOverlayFragments();
    }

    public void manageOverlayFragments(){
        // Looks up the fragment added under the "OVERLAY" tag that showOverlayFragment uses.
        Fragment mFragmentOverlay = getSupportFragmentManager().findFragmentByTag("OVERLAY");


        // The candidate overlay stays null when neither screen is required.
        SimpleNavbarFragment f = null;
        
        // Login takes precedence: it needs both a root login view and a restricted app. Only
        // otherwise is the not-authorized screen for "root" considered.
        if(GBApiUserManager.instance().showRootLoginView()
        		&& Settings.getGbsettingsIsrestricted()) {
        	f = FragmentFactory.createLoginFragment("none", this, false);
        } else if(GBApiUserManager.instance().showUnauthorizedScreen("root")) {
        	f = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
        }
        
        // An existing overlay changes only when its own condition no longer holds. For example, if
        // a login overlay is shown and showRootLoginView() turns false, it is replaced by the
        // not-authorized fragment when that is required, or removed otherwise. Overlays of other
        // types, or whose condition still holds, are left as they are.
        if(mFragmentOverlay!=null){
            if(mFragmentOverlay instanceof UserLoginFragment && !GBApiUserManager.instance().showRootLoginView()) {

	        	if(f!=null){
	        		showOverlayFragment(f);
	        	}
	        	else{
	        		removeOverlayFragment(mFragmentOverlay);
	        	}
            }
	        else if(mFragmentOverlay instanceof UserNotAuthorizedClassicFragment && !GBApiUserManager.instance().showUnauthorizedScreen("root")){
	            if(f!=null){
	        		showOverlayFragment(f);
	        	}
	        	else{
	        		removeOverlayFragment(mFragmentOverlay);
	        	}
	        }
        }
        else{
        	// With no overlay present, the candidate is shown if there is one.
        	if(f!=null){
        		showOverlayFragment(f);
        	}
        }
    }
    
    /*--------------------------------------*/
    /*------------ User actions  -----------*/
    /*--------------------------------------*/
    
    @Override
    public void loginSuccessful() {
        // After login, the overlay is re-evaluated so the login screen can be replaced or removed.
        manageOverlayFragments();
    }
    

	@Override
	public void onLogoutDone() {
		// After logout, re-evaluation can bring back the login or not-authorized overlay.
		manageOverlayFragments();
	}
	
	/*--------------------------------------*/
    /*---------- Overlay Fragments ---------*/
    /*--------------------------------------*/
    
    /**
     * Display the specified fragment over the current displayed fragment
     * 
     * @param fragmentOverlay The fragment to be displayed
     */
    public void showOverlayFragment(Fragment fragmentOverlay) {
    	FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragments already in the container, and the "OVERLAY" tag lets
        // manageOverlayFragments find this one later.
        ft.replace(mMainContainer.getId(), fragmentOverlay, "OVERLAY");
        // commit the FragmentTransaction
        ft.commit();
    }
    
    /**
     * Remove the specified fragment
     * 
     * @param fragmentOverlay The fragment to be removed
     */
    public void removeOverlayFragment(Fragment fragmentOverlay) {
    	FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragmentOverlay);
        // commit the FragmentTransaction
        ft.commit();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Facebook callback manager so that Facebook SDK flows
        // started from this activity receive them.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
