/*
 * Hosts the loyalty section's tabs below a navbar. Based on the section settings it creates a
 * punch-card fragment, a club-card fragment or both, adds each hidden to one shared container and
 * shows one at a time. A tab bar is built only when both fragments exist. Tab changes arrive
 * through notifyChangeSorting and go to changeSelectedTab, which uses currentTabSelected to hide
 * the previous fragment. The template type comes from the constructor or from the saved state, and
 * the starting tab comes from the hosting activity's intent. The view hierarchy is built once and
 * kept in mParentLayout.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyListMainFragment extends SimpleNavbarFragment implements
		RootActivity.SortingChangeListener {

	@SuppressWarnings("unused")
	private static final String TAG = LoyaltyListMainFragment.class
			.getSimpleName();

	private ViewGroup mParentLayout;
	/**
	 * Fragments in tab order, punch card first and then club card, so a list index equals a tab
	 * index.
	 */
	private List<Fragment> mListTabFragments;
	private ViewGroup mFragmentContainer;
	private SettingsConstants.TemplateType mTemplateType;
	private ViewGroup mLayoutContainer;
	private ViewGroup mSortingTabsContainer;

	private SortingTab mSortingTab;
	/**
	 * -1 means no tab has been shown yet, so the first changeSelectedTab hides nothing.
	 */
	private int currentTabSelected = -1;
	private LoyaltyPunchTabSelection mExtraTabSelection;

	public static enum LoyaltyPunchTabSelection {
		PUNCHARD,
		CLUBCARD
	}

	public LoyaltyListMainFragment() {
		super();
	}

	public LoyaltyListMainFragment(final String pSectionId,
			SettingsConstants.TemplateType template) {
		super(pSectionId, -1);
		mTemplateType = template;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fragment re-created through the no-argument constructor loses the template type, so it
		// is restored from the value written in onSaveInstanceState.
		if (mTemplateType == null && savedInstanceState != null) {
			mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable("EXTRA_TEMPLATE_TYPE");
		}

		// Read from the hosting activity's intent, not from the fragment arguments; a missing
		// extra defaults to the punch card tab.
		mExtraTabSelection = (LoyaltyPunchTabSelection) getActivity().getIntent().getSerializableExtra("EXTRA_TAB_SELECTION");
		if (mExtraTabSelection == null) {
			mExtraTabSelection = LoyaltyPunchTabSelection.PUNCHARD;	
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("EXTRA_TEMPLATE_TYPE", mTemplateType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached layout is returned on later calls without re-adding child fragments or navbar
		// buttons.
		if (mParentLayout == null) {

			mParentLayout = (ViewGroup) super.onCreateView(inflater, container,
					savedInstanceState);

			GBLog.i(TAG, "onCreateView");

			// The fragment's layout is attached inside the content view provided by
			// SimpleNavbarFragment.
			inflater.inflate(R.layout.loyalty_list_main_fragment,
					getContentView(), true);

			mFragmentContainer = (ViewGroup) mParentLayout
					.findViewById(R.id.layoutLoyaltyPunchListFragmentsContainer);
			
			mLayoutContainer = (ViewGroup) mParentLayout
					.findViewById(R.id.layoutLoyaltyPunchListMainContainer);
			
			mSortingTabsContainer= (ViewGroup) mParentLayout
					.findViewById(R.id.layoutLoyaltyPunchListTopTabs);

			getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
			getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
			
			// GENERATE FRAGMENTS
			setupTabFragments();

			// INIT NAVBAR
			CommonNavbarButton btnGift = CommonNavbarButton.createGiftsButton(getActivity(), mSectionId);
			mNavbar.addRightButton(btnGift, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getActivity() != null){
						LoyaltyGiftListActivity.startActivity(getActivity());
					}
				}
			});
			
			// Add padding for the navbar
			mLayoutContainer.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
			
			// CLUBCARD picks the last index: 1 when both fragments exist, and 0 when only one was
			// added.
			switch (mExtraTabSelection) {
			case PUNCHARD:
				changeSelectedTab(0);
				break;
			case CLUBCARD:
				changeSelectedTab(mListTabFragments.size() - 1);
				break;
			}

		}

		// Outside the cache check, so the reward list is requested on every onCreateView; with a
		// null listener, the reply is not handled here.
		LoyaltyManager.instance().getUserRewardList(getContext(), null, true, true);

		return mParentLayout;
	}

	@Override
	public void notifyChangeSorting(int pTabIndex) {
		changeSelectedTab(pTabIndex);
	}

	/**
	 * Change the current sorting tab
	 * 
	 * @param index
	 *            The selected tab
	 */
	private void changeTabSelection(int index) {
		if (index >= 0 && mSortingTab != null) {
			mSortingTab.setSelection(index);
		}
	}

	/**
	 * Change the currently selected tab
	 * 
	 * @param pTabIndex
	 *            The tab index
	 */
	@SuppressWarnings("deprecation")
	private void changeSelectedTab(int pTabIndex) {

		int animEnterResId, animExitResId;

		// Only two fragments are touched: the target is shown and the previously selected one is
		// hidden. Re-selecting the current index matches the first branch, so it is only shown
		// again.
		for (int i = 0; i < mListTabFragments.size(); i++) {
			Fragment f = mListTabFragments.get(i);

			// The direction depends only on the target. Index 0 slides left to right, and any
			// other index slides right to left, so going from 0 to 1 slides right to left.
			if (pTabIndex == 0) {
				animEnterResId = R.anim.swipe_in_left_to_right;
				animExitResId = R.anim.swipe_out_left_to_right;
			} else {
				animEnterResId = R.anim.swipe_in_right_to_left;
				animExitResId = R.anim.swipe_out_right_to_left;
			}

			if (i == pTabIndex)
				getChildFragmentManager()
						.beginTransaction()
						.setCustomAnimations(animEnterResId, animExitResId)
						.show(f).commit();
			else if (i == currentTabSelected)
				getChildFragmentManager()
						.beginTransaction()
						.setCustomAnimations(animEnterResId, animExitResId)
						.hide(f).commit();
		}
		changeTabSelection(pTabIndex);
		currentTabSelected = pTabIndex;
	}

	/**
	 * LOYALTY_LIST_PROGRESS gets the progress layout; every other template gets the
	 * rounded-or-square layout.
	 */
	private Fragment getPunchTemplateFragment() {
		LoyaltyListPunchBaseFragment listPunchBaseFragment = null;

		switch (mTemplateType) {
		case LOYALTY_LIST_PROGRESS:
			listPunchBaseFragment = new LoyaltyListPunchProgressFragment(
					mSectionId);
			break;
		default:
			listPunchBaseFragment = new LoyaltyListPunchRoundedOrSquareFragment(
					mSectionId);
			break;
		}
		return (Fragment) listPunchBaseFragment;
	}

	/**
	 * Add the tab fragments (punch card, club card) that are enabled for the
	 * section
	 */

	private void setupTabFragments() {
		mListTabFragments = new ArrayList<Fragment>();

		boolean isPunchCardEnabled = Settings.getGbsettingsSectionsPunchenabled(mSectionId);
		boolean isClubCardEnabled = Settings.getGbsettingsSectionsClubcardenabled(mSectionId);

		// Add the punchTemplateFragment

		if (isPunchCardEnabled) {
			Fragment f = getPunchTemplateFragment();
			// Add and hide are separate commits, so each fragment is attached but hidden until
			// changeSelectedTab shows it.
			getChildFragmentManager().beginTransaction()
					.add(mFragmentContainer.getId(), f).commit();
			mListTabFragments.add(f);
			getChildFragmentManager().beginTransaction().hide(f).commit();
		}

		// Add the clubCardFragment Fragment

		if (isClubCardEnabled) {
			Fragment f = LoyaltyClubCardFragment.newInstance(
					mSectionId);
			getChildFragmentManager().beginTransaction()
					.add(mFragmentContainer.getId(), f).commit();
			mListTabFragments.add(f);
			getChildFragmentManager().beginTransaction().hide(f).commit();
		}

		// With one fragment no tab bar exists, mSortingTab stays null and changeTabSelection does
		// nothing.
		if (mListTabFragments.size() > 1)
			mSortingTab = initializeTabbar(mSortingTabsContainer, true);

	}

	/**
	 * Initialize the tabbar UI
	 * 
	 * @param containerLayout
	 *            The layout in which add the tabbar
	 * @param showTabs
	 *            If true, show the tabs name.
	 */
	private SortingTab initializeTabbar(final ViewGroup containerLayout,
			final boolean showTabs) {
		// Add the tabsbar
		final SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
		
		SortingTab tabs;
		
		// BLOCK and CAPSULE map to their own tab views; any other template falls back to the
		// material style.
		switch (tabTemplate) {
		case BLOCK:
			tabs = new SortingTabBlock(getActivity());
			break;
		case CAPSULE:
			tabs = new SortingTabCapsule(getActivity());
			break;
		default:
			tabs = new SortingTabMaterial(getActivity());
			break;
		}
		
		// The tab names are fixed and match mListTabFragments' order, which holds because this
		// method is reached only when both fragments were added.
		List<String> listCategoriesName = new ArrayList<String>();
		listCategoriesName.add(Languages.getPunches());
		listCategoriesName.add(Languages.getClubCard());

		tabs.initUIWithTabsName(getActivity(), mSectionId, this,
				listCategoriesName);
		containerLayout.addView(tabs);

		// When showTabs is false the tab bar is still built but its container is hidden; the only
		// caller passes true.
		if (!showTabs)
			containerLayout.setVisibility(View.GONE);

		return tabs;
	}
}
