/*
 * Root activity that puts a left-side sliding menu over the section content, built from a
 * SwipeMenuLayout that lists the root targets. When the user-profile hook is on and a profile
 * section id is valid, mTargets is reordered so the profile section comes first. The group click
 * handler, the profile click handler and switchMenuEntry all resolve sections through mTargets.
 * selectedIndex and selectedSubindex record the highlighted entry and sub-entry, and every change
 * to them tells the menu adapter to refresh. On start it opens either the first regular section or
 * the section named by the "sectionId" intent extra.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.views.SwipeMenuLayout;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Arrays;

public class SwipeActivity extends RootActivity {

	SwipeMenuLayout mMenu;
	SlidingMenu mMenuSwipeSliding;
	/**
	 * Section ids in menu order. In profile mode index 0 is the profile section and the rest
	 * follow in settings order.
	 */
	ArrayList<String> mTargets;

    /**
     * -1 means nothing is selected yet. setSelectedIndex also stores -1 when a section is not in
     * mTargets.
     */
    private int selectedIndex = -1;
    private int selectedSubindex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with the decrement in onDestroy.
		GBApplication.incrementNavigationDepth();

		setContentView(R.layout.swipe_activity);

        // Puts the profile first and drops its other occurrence, so it is never listed twice. For
        // example, targets [a, p, b] with profile p become [p, a, b].
        if (Settings.getGbsettingsLoginHookuserprofile() && Utils.isStringValid(Settings.getProfileSectionId())) {
            String profileSection = Settings.getProfileSectionId();
            String[] targets = Settings.getGbsettingsRootTargets();
            mTargets = new ArrayList<String>();
            mTargets.add(profileSection);
            for (String target : targets) {
                if (!profileSection.contentEquals(target)) {
                    mTargets.add(target);
                }
            }
        } else {
            mTargets = new ArrayList<String>(Arrays.asList(Settings.getGbsettingsRootTargets()));
        }

		mMenu = new SwipeMenuLayout(this);
		mContent = (ViewGroup)findViewById(R.id.swipe_menu_activity_background);
        ImageView background = (ImageView) findViewById(R.id.swipe_menu_activity_content);

		mMenu.initUI(this, mTargets.toArray(new String[mTargets.size()]), new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Shift the group position to account for the profile entry
                int sectionPosition = groupPosition;
                if(Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered()) {
                    sectionPosition = groupPosition + 1;
                }

                // An expanded group collapses, a group with children expands after all others
                // close, and a leaf group clears the sub-selection and opens its section.
                if (parent.isGroupExpanded(groupPosition)) {
                        parent.collapseGroup(groupPosition);
				}
				else if (mMenu.getSwipeMenuAdapter().getChildrenCount(groupPosition) != 0){
                    mMenu.closeAllGroups();
					parent.expandGroup(groupPosition);
				}
				else {
                    mMenu.closeAllGroups();
					setSelectedSubindex(-1);
					switchMenuEntry(mTargets.get(sectionPosition));
				}

                // Another entry was tapped, so in the centered, no-header layout the profile cell
                // is redrawn unselected, using the profile picture when the adapter shows one for
                // group 0.
                int profileGroupPosition = 0;
                // We treat the profile when it is in the menu and the menu is centered with no header
                if(mMenu.mAdapter.showProfilePicture(profileGroupPosition) && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered()) {

                    if (mMenu.mCellView != null) {
                        mMenu.mCellView.refreshWithCustomImage(Languages.getMyAccount(), DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder), GBAppApiUser.instance().getProfilePictureUrl(), mMenu.mAdapter.mIconsOn[profileGroupPosition], mMenu.mAdapter.mIconsOff[profileGroupPosition]);
                        mMenu.mCellView.setStillSelectedWithCustomImage(false);
                    }
                } else if(Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered() && Settings.getGbsettingsLoginHookuserprofile()) {
                    // Same case without a profile picture
                    if (mMenu.mCellView != null) {
                        mMenu.mCellView.refresh(Languages.getMyAccount(), mMenu.mAdapter.mIconsOn[0], mMenu.mAdapter.mIconsOff[0]);
                        mMenu.mCellView.setStillSelected(false);
                    }
                }

                return true;
			}
		},
		new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The profile cell opens mTargets index 0, which is the profile section in profile
                // mode, and is redrawn as still selected.
                mMenu.closeAllGroups();
				setSelectedSubindex(-1);
				switchMenuEntry(mTargets.get(0));
				int profileGroupPosition = 0;
               if (mMenu.mAdapter.showProfilePicture(profileGroupPosition)) {
                    mMenu.mCellView.refreshWithCustomImage(Languages.getMyAccount(), DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder), GBAppApiUser.instance().getProfilePictureUrl(), mMenu.mAdapter.mIconsOn[profileGroupPosition], mMenu.mAdapter.mIconsOff[profileGroupPosition]);
                    mMenu.mCellView.setStillSelectedWithCustomImage(true);
                } else {
                   mMenu.mCellView.refresh(Languages.getMyAccount(), mMenu.mAdapter.mIconsOn[0], mMenu.mAdapter.mIconsOff[0]);
                   mMenu.mCellView.setStillSelected(true);
               }
			}
		});

		float deviceWidth = this.getResources().getDisplayMetrics().widthPixels;
		mMenuSwipeSliding = new SlidingMenu(this);

		mMenuSwipeSliding.setMode(SlidingMenu.LEFT);
		mMenuSwipeSliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
		if (!Settings.getGbsettingsRootMenuNoshadow()) {
			mMenuSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
			mMenuSwipeSliding.setShadowDrawable(R.drawable.little_swipe_border_gradient);
		}
		
		// The menu width is a fraction of the screen width, rounded to whole pixels; for example
		// 1080 px at 0.8 gives 864.
		mMenuSwipeSliding.setBehindWidth(Math.round(deviceWidth * Settings.getGbsettingsRootSwipeWidthPercentage()));
		mMenuSwipeSliding.setFadeDegree(0.35f);
		mMenuSwipeSliding.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mMenuSwipeSliding.setBehindScrollScale(0.25f);
		
		mMenuSwipeSliding.setMenu(mMenu);

		String backgroundImageUrl = Settings.getGbsettingsRootMenuBackgroundimageImageUrl();
        // An image URL, when present, takes precedence. The configured colour is used only when
        // the URL is null.
        if (backgroundImageUrl != null) {
            Drawable backgroundDrawable = DataManager.instance().getSettingsDrawable(backgroundImageUrl);
            background.setImageDrawable(backgroundDrawable);
        } else {
            background.setBackgroundColor(Settings.getGbsettingsRootMenuBackgroundcolor());
        }

        String sectionID = getIntent().getStringExtra("sectionId");
        String clickToCallSectionFromNotification = null;

        // Without an extra, the first regular section is opened through switchMenuEntryInit, which
        // expands it when it has children. A click-to section, or a profile section when the
        // profile hook is on, cannot be the first screen. A regular section is opened first in
        // that case, and the notified section is opened after it.
        if (sectionID == null) {
            sectionID = getFirstNotClickToOrProfileSectionId(mTargets);
            switchMenuEntryInit(sectionID);
        } else if(Settings.getGbsettingsSectionsType(sectionID) == SettingsConstants.ModuleType.CLICKTO || (Settings.getGbsettingsSectionsType(sectionID) == SettingsConstants.ModuleType.PROFILE && Settings.getGbsettingsLoginHookuserprofile())) {
            clickToCallSectionFromNotification = sectionID;
            sectionID = getFirstNotClickToOrProfileSectionId(mTargets);
        }

        switchMenuEntry(sectionID);

        // If we came from a notification
        if(clickToCallSectionFromNotification != null) {
            switchMenuEntry(clickToCallSectionFromNotification);
        }

	}

    @Override
    public void onDestroy() {

        GBApplication.decrementNavigationDepth();

        super.onDestroy();
    }

    /**
     * Skips leading click-to entries, and also profile entries when the profile hook is on. Index
     * 0 is checked twice because the index only advances after each read. For [c1, c2, s] it
     * returns s. When every entry is skipped the loop stops at the end of the list and returns the
     * last entry. An empty list gives null.
     */
    private String getFirstNotClickToOrProfileSectionId(ArrayList<String> targetSectionIDs) {
        if(targetSectionIDs.size() > 0) {
            String sectionID = targetSectionIDs.get(0);
            int index = 0;
            while ((Settings.getGbsettingsSectionsType(sectionID) == SettingsConstants.ModuleType.CLICKTO || (Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsSectionsType(sectionID) == SettingsConstants.ModuleType.PROFILE)) && index < targetSectionIDs.size()) {
                sectionID = targetSectionIDs.get(index);
                index++;
            }
            return sectionID;
        } else {
            return null;
        }
    }

	public void toggleMenu() {
		mMenuSwipeSliding.toggle();
	}

	/**
	 * Click-to sections leave the current highlight alone. Any other section highlights its
	 * position in mTargets, or -1 when it is absent.
	 */
	@Override
	public void switchMenuEntry(String sectionID) {

		super.switchMenuEntry(sectionID);

        if(Settings.getGbsettingsSectionsType(sectionID) != SettingsConstants.ModuleType.CLICKTO) {
            int position = mTargets.indexOf(sectionID);
            setSelectedIndex(position);
        }

		// Close the menu after a short delay
		Handler handler = new Handler();
		// The menu closes 300 ms later through a Handler bound to the calling thread's looper, not
		// immediately.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mMenuSwipeSliding.showContent();
			}
		}, 300);
	}

    /**
     * Category entries close the menu at once, with no delay.
     */
    @Override
    public void switchSwipeCategorieEntry(String sectionID, int position) {
        super.switchSwipeCategorieEntry(sectionID, position);
        mMenuSwipeSliding.showContent();
    }

    /**
     * Calls the base class directly, skipping this class's override, so no delayed close or
     * setSelectedIndex happens here; InitSelectedStates sets the index and expansion instead.
     */
    private void switchMenuEntryInit(String sectionID) {

        super.switchMenuEntry(sectionID);
        mMenuSwipeSliding.showContent();

        int menuIndexEntry = mTargets.indexOf(sectionID);

        this.InitSelectedStates(menuIndexEntry);

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
    /**
     * Stores index as selected without refreshing the adapter. It maps index to a group the same
     * way as the click handler, in reverse: with all three flags on, index 3 gives group 2. A
     * group with children is expanded and its first child selected.
     */
    public void InitSelectedStates(int index) {
        this.selectedIndex = index;
        // the menu's groups start at the second section when the profile entry is out of the list
        int groupPosition = Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered() ? index - 1 : index;
        // if we are in a category, set the subindex to the first element
        if(this.mMenu.getSwipeMenuAdapter().getChildrenCount(groupPosition) != 0) {
            // expand the list
            this.mMenu.getSwipeMenuExpandableListView().expandGroup(groupPosition);
            this.setSelectedSubindex(0);
        }

    }

    /**
     * Both setters refresh the adapter so the menu rows redraw with the new selection.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        mMenu.getSwipeMenuAdapter().notifyDataSetChanged();
    }
    public void setSelectedSubindex(int position) {
        this.selectedSubindex = position;
        mMenu.getSwipeMenuAdapter().notifyDataSetChanged();
    }
    public int getSelectedSubindex() {
        return selectedSubindex;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Update a section list
     */
    public void updateSectionsList() {
        mMenu.getSwipeMenuAdapter().notifyDataSetChanged();
    }

    /**
     * The list refresh follows the base login handling.
     */
    @Override
    public void loginSuccessful() {
        super.loginSuccessful();
        updateSectionsList();

    }


}
