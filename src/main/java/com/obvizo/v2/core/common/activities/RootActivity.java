/*
 * Hosts the app's section navigation by keeping one Fragment stack per section id in mStacks and
 * swapping fragments into mContent through support FragmentManager transactions. The switch and
 * show methods choose a login, not-authorized or section fragment from user-manager and settings
 * checks, create the section's stack on first use, then hand off to pushFragments, which records
 * the fragment and commits the replace. Back presses pop the section stack and the manager back
 * stack together, or finish the activity when the current stack is down to its last fragment, with
 * exceptions for tab bar overflow entries. Lifecycle callbacks drive stats tracking, an ad
 * interstitial after a long background, and a re-check of section and app-wide login overlays.
 * mContent must be set before any push, since every replace and add targets its id.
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
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.roots.activities.TabBarRootActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashMap;
import java.util.Stack;

public abstract class RootActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {

	static final String TAG = RootActivity.class.getSimpleName();
		
	/**
	 * Key of the section on screen and the key used on mStacks by popFragments and onBackPressed;
	 * "none" until a section is chosen, and "others" after a tab bar overflow section runs out of
	 * fragments.
	 */
	protected String mCurrentMenuEntry = "none";
	
	/**
	 * Fragments pushed per section id; the top element is what switchMenuEntry shows again when
	 * the user comes back to a section that already has content.
	 */
	protected HashMap<String, Stack<Fragment>> mStacks;
	public ViewGroup mContent;

	/**
	 * -1 means no tab index; popFragments and onBackPressed treat indices of 4 and above as
	 * overflow sections of a TabBarRootActivity.
	 */
	private int mTabbarIndex = -1;
	
	public interface SubsectionChangeListener {
		public void notifyChangeSubsection(int index);
	}
	
	public interface SortingChangeListener {
		public void notifyChangeSorting(int index);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		mStacks = new HashMap<String, Stack<Fragment>>();
		super.onCreate(arg0);
	}

	/**
	 * With shouldAdd true the stack for tag must already exist, or get returns null and push
	 * throws; every caller in this class creates it first.
	 */
	private void pushFragments( String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {	
		
		if(shouldAdd) {
			mStacks.get(tag).push(fragment);
			GBLog.d(TAG, "We save fragment");
		}
		else
			GBLog.d(TAG, "We don't save fragment");
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if(shouldAnimate)
		{
			ft.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left,
	    			R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
		}
		
		// Overlay fragments get the "SECTION_OVERLAY" tag, which refreshSectionsFragment looks up
		// later to decide whether the overlay is still needed.
		if((fragment instanceof UserLoginFragment) || (fragment instanceof UserNotAuthorizedClassicFragment))
		{
			// We don't add it to the back stack
	    	ft.replace(mContent.getId(), fragment, "SECTION_OVERLAY");
		}
		else
		{
			ft.replace(mContent.getId(), fragment);
			// The lookup runs before commit, so an overlay that is on screen now keeps this
			// replacement off the back stack even though the overlay itself is being replaced.
			if(manager.findFragmentByTag("SECTION_OVERLAY") == null)
				ft.addToBackStack(null);
		}
    	ft.commit();
	}
	
	/**
	 * Pops the section stack and the manager back stack in one step so they stay paired; Stack.pop
	 * throws EmptyStackException if the current section has no fragments, which onBackPressed
	 * rules out by checking the size first.
	 */
	public void popFragments()
	{
			mStacks.get(mCurrentMenuEntry).pop();
			getSupportFragmentManager().popBackStack();
			
			// Back to the "others" entry once a tab bar overflow section has no more fragments
			if(this instanceof TabBarRootActivity && mTabbarIndex >= 4 && mStacks.get(mCurrentMenuEntry).isEmpty())
			{
				mTabbarIndex = -1;
				mCurrentMenuEntry = "others";
			}
	}
	
	@Override
	public void onBackPressed() {
		
		if(mStacks.get(mCurrentMenuEntry) != null && (mStacks.get(mCurrentMenuEntry).size() != 0))
		{
			// Example: outside a tab bar activity, a stack of size 1 finishes the activity. In a
			// TabBarRootActivity with mTabbarIndex 5 on a section other than "others", a size-1
			// stack is popped instead, which empties it and falls back to "others".
			if(	(mStacks.get(mCurrentMenuEntry).size() == 1) && 
				(!(this instanceof TabBarRootActivity) || 
				((this instanceof TabBarRootActivity) && (mTabbarIndex <= 4 || mCurrentMenuEntry.equals("others")))))
					finish();
			else
			{
				popFragments();
				
				// A HomeRootActivity finishes even after a successful pop.
				if(this instanceof HomeRootActivity){
					finish();
				}
			}
		}
		else	
			finish();
	}


	/**
	 * Always pushes a freshly created fragment with animation, never reusing the top of the
	 * section's stack. Click-to-call sections only open their link and leave mCurrentMenuEntry
	 * unchanged. Example: subsections enabled with a count of 3 starts on index 0; disabled, or a
	 * count of 0, passes -1.
	 */
	public void showSectionOrCategories(String id) {

		if(Settings.getGbsettingsSectionsType(id) == SettingsConstants.ModuleType.CLICKTO)
		{
			GBLinksManager.instance().manageClickToCallLink(this, id);
			return;
		}
		
		mCurrentMenuEntry = id;
		
		int subsectionIndex = -1;
		boolean isSubsectionsEnabled = Settings.getGbsettingsSectionsSubsectionsEnabled(id);
		int nbSubsections = Settings.getGbsettingsSectionsSubsectionsCount(id);
		
		// Start on the first subsection when the section has any
		if (isSubsectionsEnabled && nbSubsections > 0)
			subsectionIndex = 0;
	
		SimpleNavbarFragment fragmentToDisplay = null;
		
		if(GBApiUserManager.instance().showLoginViewForSection(id) && Settings.getGbsettingsSectionsIsrestrictedWithPath(id))
			fragmentToDisplay = FragmentFactory.createLoginFragment(id, this, true);
		else if (GBApiUserManager.instance().showUnauthorizedScreen(id))
			fragmentToDisplay = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(id, true, this);
		else
			fragmentToDisplay = FragmentFactory.createSimpleNavbarFragment(id, subsectionIndex, true);
		
		// A back button is shown because this fragment is stacked on top of the current screen.
		fragmentToDisplay.showBackButton(true);
		
		if(mStacks.get(id) == null)
		{
			mStacks.put( id , new Stack<Fragment>());
			GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
		}
	
		// Login and not-authorized fragments are not recorded in the stack, so popping never
		// brings them back.
		pushFragments(mCurrentMenuEntry, fragmentToDisplay, true, !(fragmentToDisplay instanceof UserLoginFragment) && !(fragmentToDisplay instanceof UserNotAuthorizedClassicFragment));

	}
	
	/**
	 * Shows a section on the given subsection. If the section already has fragments, the top one
	 * is told to change subsection instead of being recreated; that top fragment is expected to be
	 * a pager or list fragment, since any other type fails the cast.
	 */
	public void switchSwipeCategorieEntry(String id, int subsectionIndex)
	{
		if(Settings.getGbsettingsSectionsType(id) == SettingsConstants.ModuleType.CLICKTO)
		{
			GBLinksManager.instance().manageClickToCallLink(this, id);
			return;
		}
		
		mCurrentMenuEntry = id;
		
		boolean addToStack = false;
		Fragment fragmentToDisplay = null;
	
		if(mStacks.get(id) == null)
		{
			mStacks.put( id , new Stack<Fragment>());
			GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
		}
		
		if(GBApiUserManager.instance().showLoginViewForSection(id) && Settings.getGbsettingsSectionsIsrestrictedWithPath(id))
			fragmentToDisplay = FragmentFactory.createLoginFragment(id, this, true);
		else if (GBApiUserManager.instance().showUnauthorizedScreen(id))
			fragmentToDisplay = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(id, true, this);
		else if(mStacks.get(id).empty())
		{
			//First, we create the fragment
			GBLog.d(TAG, "List fragment creation");
			fragmentToDisplay = FragmentFactory.createSimpleNavbarFragment(id, subsectionIndex, true);
			addToStack = true;
		}
		else
		{
			//Second case, we reuse the top of the stack
			GBLog.d(TAG, "Fragment already exists");
			fragmentToDisplay = mStacks.get(mCurrentMenuEntry).lastElement();
			
			if (fragmentToDisplay instanceof SimpleNavbarPagerFragment)
				((SimpleNavbarPagerFragment)fragmentToDisplay).notifyChangeSubsection(subsectionIndex);
			else
				((SimpleNavbarListFragment)fragmentToDisplay).notifyChangeSubsection(subsectionIndex);
		}				
		// No animation here. addToStack is true only for a newly created section fragment, so a
		// reused top fragment is not pushed a second time.
		pushFragments(mCurrentMenuEntry, fragmentToDisplay, false, addToStack);

		StatsManager.getInstance().trackPageView("Section");
		StatsManager.getInstance().trackEvent("Section" , "Did Appear", Settings.getGbsettingsSectionsTitle(id));
	}
	
	/**
	 * Shows a section as a menu entry: the top of its stack is reused as is, and a new fragment is
	 * created only when the stack is empty.
	 */
	public void switchMenuEntry(String id)
	{
		if(Settings.getGbsettingsSectionsType(id) == SettingsConstants.ModuleType.CLICKTO)
		{
			GBLinksManager.instance().manageClickToCallLink(this, id);
			return;
		}
		
		mCurrentMenuEntry = id;
		boolean addToStack = false;
		Fragment fragmentToDisplay = null;
		
		if(mStacks.get(id) == null)
		{
			mStacks.put( id , new Stack<Fragment>());
			GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
		}
		
		if(GBApiUserManager.instance().showLoginViewForSection(id) && Settings.getGbsettingsSectionsIsrestrictedWithPath(id))
			fragmentToDisplay = FragmentFactory.createLoginFragment(id, this, true);
		else if (GBApiUserManager.instance().showUnauthorizedScreen(id))
			fragmentToDisplay = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(id, true, this);
		else if(mStacks.get(id).empty())
		{
			//First, we create the fragment
			GBLog.d(TAG, "List fragment creation");
			boolean hasSubsection = Settings.getGbsettingsSectionsSubsectionsEnabled(id);
			int itemCount = Settings.getGbsettingsSectionsSubsectionsCount(id);
			// Example: subsections enabled with 2 items opens subsection 0; with 0 items or
			// subsections disabled, -1 is passed.
			fragmentToDisplay = FragmentFactory.createSimpleNavbarFragment(id, (hasSubsection && itemCount >= 1) ? 0 : -1, true);
			addToStack = true;
		}
		else
		{
			//Second case, we reuse the top of the stack
			GBLog.d(TAG, "Fragment already exists");
			fragmentToDisplay = mStacks.get(mCurrentMenuEntry).lastElement();
		}				
		pushFragments(mCurrentMenuEntry, fragmentToDisplay, false, addToStack);
		
		StatsManager.getInstance().trackPageView("Section");
		StatsManager.getInstance().trackEvent("Section" , "Did Appear", Settings.getGbsettingsSectionsTitle(id));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the Facebook callback manager as well, so its login or
		// sharing flows receive their results.
		FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		// Paired with decrementCounter in onStop, which stops stats tracking once
		// getCounterStateForBackground returns 0.
		GBApplication.incrementCounter();
		
		// STATS INIT
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
			
			// Handling AdInterstitial if onStart comes from app which is going in background
			final long timeInBackground = StatsManager.getInstance().getTimeInBackground();
			// The interstitial opens when no background time is recorded (0) or more than 10000 ms
			// have passed since it. Example: a stored time of 1000 and a current time of 12000
			// give 11000, which is over the limit, so the ad is shown.
			if(timeInBackground == 0 || (System.currentTimeMillis() - timeInBackground) > 10000L)
			{
				startActivity(new Intent(this, AdInterstitialActivity.class));
				overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
			}
		}
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		
		// STATS STOP
		if(GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		StatsManager.getInstance().trackPageView("Section");
		FacebookManager.getInstance().activateInstallTracker(this);
		// Both checks run on every resume so the overlays match the user's current login and
		// authorization state.
		refreshSectionsFragment();
		manageAppOverlayFragments();
	}
	
	/**
	 * Needs an existing, non-empty stack for id, since lastElement throws NoSuchElementException
	 * on an empty one. The current fragment is hidden rather than replaced, so it stays in the
	 * manager, and the transaction always joins the back stack to pair with the popBackStack in
	 * popFragments.
	 */
	public void pushFragment(String id, Fragment fragment, int animationEnter, int animationExit, int animationPopEnter, int animationPopExit)
	{
		Fragment currentFragment = mStacks.get(id).lastElement();
		// Then we push the new fragment
		mStacks.get(id).push(fragment);
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(animationEnter, animationExit, animationPopEnter, animationPopExit);
		ft.hide(currentFragment);
		ft.add(mContent.getId(), fragment);
    	ft.addToBackStack(null);
		ft.commit();
	}
	
	public void setTabbarIndex(int index)
	{
		mTabbarIndex = index;
	}

	@Override
	public void loginSuccessful() {
		GBLog.i(TAG, "login successful");
		if(Settings.getGbsettingsIsrestricted())
			manageAppOverlayFragments();
		switchMenuEntry(mCurrentMenuEntry);
	}
	
	/**
	 * If a section overlay is shown but its condition no longer holds, switchMenuEntry replaces it
	 * with the section content. If no overlay is shown but one is now required, it is pushed
	 * without animation and without being recorded in the section stack.
	 */
	private void refreshSectionsFragment() {
		
		GBLog.i(TAG, "refeshing fragment");
		
		SimpleNavbarFragment fragmentUserLogin = null;
		
		FragmentManager manager = getSupportFragmentManager();
		Fragment fragment = manager.findFragmentByTag("SECTION_OVERLAY");
		if(fragment != null)
		{
			if((fragment instanceof UserLoginFragment) )
			{
				if(!GBApiUserManager.instance().showLoginViewForSection(mCurrentMenuEntry))
					
					switchMenuEntry(mCurrentMenuEntry);
				
					
			}
			else if((fragment instanceof UserNotAuthorizedClassicFragment))
			{
				if(!GBApiUserManager.instance().showUnauthorizedScreen(mCurrentMenuEntry))
					switchMenuEntry(mCurrentMenuEntry);
			}
		}
		else
		{

			if(GBApiUserManager.instance().showLoginViewForSection(mCurrentMenuEntry) && Settings.getGbsettingsSectionsIsrestrictedWithPath(mCurrentMenuEntry)) 
				fragmentUserLogin = FragmentFactory.createLoginFragment(mCurrentMenuEntry, this, true);
			else if (GBApiUserManager.instance().showUnauthorizedScreen(mCurrentMenuEntry))
				fragmentUserLogin = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(mCurrentMenuEntry, true, this);
			
			if(fragmentUserLogin != null)
				pushFragments(mCurrentMenuEntry, fragmentUserLogin, false, false);
		}
	}
	
	/**
	 * The app overlay covers the whole window, with root login taking precedence over root
	 * not-authorized. An existing overlay stays while its own condition still holds; once it
	 * lapses, it is replaced by the other overlay if that one applies, or removed.
	 */
	protected void manageAppOverlayFragments() {
		GBLog.i(TAG, "Test if we need to display an app overlay");
		FragmentManager manager = getSupportFragmentManager();
		Fragment fragment = manager.findFragmentByTag("APP_OVERLAY");
		SimpleNavbarFragment fragmentToDisplay = null;
		
		if(GBApiUserManager.instance().showRootLoginView() && Settings.getGbsettingsIsrestricted())
			fragmentToDisplay = FragmentFactory.createLoginFragment("none", this, false);
		else if (GBApiUserManager.instance().showUnauthorizedScreen("root"))
			fragmentToDisplay = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
		
		if(fragment != null)
		{
			if((fragment instanceof UserLoginFragment) )
			{
				if(!GBApiUserManager.instance().showRootLoginView())
				{
					if(fragmentToDisplay != null)
						showAppOverlayFragment(fragmentToDisplay);
					else
						removeAppOverlayFragment(fragment);
				}
			}
			else if((fragment instanceof UserNotAuthorizedClassicFragment))
			{
				if(!GBApiUserManager.instance().showUnauthorizedScreen("root"))
				{
					if(fragmentToDisplay != null)
						showAppOverlayFragment(fragmentToDisplay);
					else
						removeAppOverlayFragment(fragment);
				}
			}
		}
		else
		{
			if(fragmentToDisplay != null)
				showAppOverlayFragment(fragmentToDisplay);			
		}
	}
	
	public void showAppOverlayFragment(Fragment fragment)
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// Placed on android.R.id.content above the section container and kept off the back stack,
		// so Back does not dismiss it.
		ft.replace(android.R.id.content, fragment, "APP_OVERLAY");
		ft.commit();
	}
	
	public void removeAppOverlayFragment(Fragment fragment)
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	@Override
	public void onLogoutDone() {
		refreshSectionsFragment();
		manageAppOverlayFragments();
	}
}
