/*
 * Root activity that puts the section list in a left sliding menu and shows the chosen section as
 * content. onCreate builds the target list, with the profile section moved first when the login
 * hook applies. It then configures the SlidingMenu and background and opens an initial section.
 * switchMenuEntry records the selected row index, which the list adapter can read through
 * getSelectedIndex, and closes the menu. The navigation depth is incremented in onCreate and
 * decremented in onDestroy, so the two stay paired.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.adapters.LittleSwipeListMenuAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Arrays;

public class LittleSwipeActivity extends RootActivity {

    /** Menu list view */
    ListView mMenuList;

    /** List of the IDs of the sections to display */
    ArrayList<String> mTargets;

    /** Menu Drawer/Slide implementation */
    SlidingMenu mMenuSwipeSliding;

    /** Currently clicked menu item */
    int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        GBApplication.incrementNavigationDepth();
        setContentView(R.layout.little_swipe_activity);
        if (Settings.getGbsettingsLoginHookuserprofile() 
                && Utils.isStringValid(Settings.getProfileSectionId())){
            String profileSection = Settings.getProfileSectionId();
            String[] targets = Settings.getGbsettingsRootTargets();
            mTargets = new ArrayList<String>();

            // The profile section goes first. Any copy of it in the root targets is skipped, so it
            // appears only once.
            mTargets.add(profileSection);
            for (String target : targets){
                if (!profileSection.contentEquals(target)){
                    mTargets.add(target);
                }
            }
        }
        else {
            // Copied into an ArrayList so that the indexOf lookup in switchMenuEntry works on the
            // same order the adapter shows.
            mTargets = new ArrayList<String>(Arrays.asList(Settings.getGbsettingsRootTargets()));
        }


        mMenuList = new ListView(this);
        mContent = (ViewGroup) findViewById(R.id.little_swipe_menu_background);
        ImageView background = (ImageView) findViewById(R.id.little_swipe_content);
        mMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter receives a snapshot array of the targets. Later selection changes only call
        // notifyDataSetChanged.
        mMenuList.setAdapter(new LittleSwipeListMenuAdapter(this, mTargets.toArray(new String[mTargets.size()])));

        // Set the width of the menu
        int menuWidth = Settings.getGbsettingsRootLittlemenuWidth();

        // A width of -1 keeps the default. A freshly created ListView has no layout params, so
        // they are created before the width is set.
        if (menuWidth != -1) {
            if (mMenuList.getLayoutParams() == null) {
                mMenuList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mMenuList.getLayoutParams().width = UiUtils.convertDpToPixel(menuWidth, this);
        }

        mMenuSwipeSliding = new SlidingMenu(this);
        mMenuSwipeSliding.setMode(SlidingMenu.LEFT);
        mMenuSwipeSliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        // Set the shadow if needed
        if (!Settings.getGbsettingsRootLittlemenuNoshadow()){
            mMenuSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
            mMenuSwipeSliding.setShadowDrawable(R.drawable.little_swipe_border_gradient);
        }
        // The behind width always comes from the resource, whatever menu width was configured
        // above.
        mMenuSwipeSliding.setBehindWidthRes(R.dimen.little_menu_default_width);

        mMenuSwipeSliding.setFadeDegree(0.35F);
        mMenuSwipeSliding.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mMenuSwipeSliding.setMenu(mMenuList);

        String backgroundImageUrl = Settings.getGbsettingsRootLittlemenuBackgroundimageImageUrl();

        // A non-null URL shows the drawable without setting a color. Only a null URL falls back to
        // the background color.
        if (backgroundImageUrl != null){
            Drawable backgroundDrawable = DataManager.instance().getSettingsDrawable(backgroundImageUrl);
            background.setImageDrawable(backgroundDrawable);
        }
        else {
            background.setBackgroundColor(Settings.getGbsettingsRootLittlemenuBackgroundcolor());
        }

        String sectionId = getIntent().getStringExtra("sectionId");

        // if opened from notification, we need to keep that section opened and open real first row one
        // getting exact first section ID not clickto or hooked to profile
        final String sectionOpenedFromNotification;
        // No extra opens the first openable section. A CLICKTO section, or a PROFILE section while
        // the login hook is on, first opens the first openable section and then the requested one.
        // Because && binds tighter than ||, the hook check applies only to PROFILE. Any other
        // requested section opens directly.
        if (sectionId == null) {
            sectionId = getFirstNotClickToOrNotHookedProfileSectionId(Settings.getGbsettingsRootTargets());
            sectionOpenedFromNotification = null;
        } else if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO
                || Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.PROFILE
                && Settings.getGbsettingsLoginHookuserprofile()) {
            sectionOpenedFromNotification = sectionId;
            sectionId = getFirstNotClickToOrNotHookedProfileSectionId(Settings.getGbsettingsRootTargets());
        } else {
            // sectionId is the one to open
            sectionOpenedFromNotification = null;
        }

        // The first call sets the selected row and content. The second opens the notification
        // section on top of it.
        switchMenuEntry(sectionId);
        if (sectionOpenedFromNotification != null) {
            switchMenuEntry(sectionOpenedFromNotification);
        }

    }

    @Override
    public void onDestroy(){
        GBApplication.decrementNavigationDepth();
        super.onDestroy();
    }

    // Returns the first section id found within action targets which is not clickto or not hooked to a profile
    private String getFirstNotClickToOrNotHookedProfileSectionId(String[] targets) {
        // With no targets this returns null. In the loop, the first pass re-reads targets[0]
        // before advancing. For [A (CLICKTO), B (normal)], id goes A, then A, then B, and the loop
        // stops. If every target is skipped, the last target is returned.
        String id = null;
        if (targets.length >0 ){
            id = targets[0];
            int i = 0;
            while ((Settings.getGbsettingsSectionsType(id) == SettingsConstants.ModuleType.CLICKTO
                    || (Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsSectionsType(id) == SettingsConstants.ModuleType.PROFILE))
                    && i < targets.length) {
                id = targets[i];
                i++;
            }
        }
        return id;
    }

    /**
     * Function called by any one to toggle the menu state from Open to Closed and viceversa.
     */
    public void toggleMenu(){
        mMenuSwipeSliding.toggle();
    }

    @Override
    public void switchMenuEntry(String sectionId){
        super.switchMenuEntry(sectionId);
        // CLICKTO sections leave the highlighted row unchanged. A section absent from mTargets
        // gives index -1, matching the initial "no selection" value.
        if (Settings.getGbsettingsSectionsType(sectionId) != SettingsConstants.ModuleType.CLICKTO){
            setSelectedIndex(mTargets.indexOf(sectionId));
        }
        // Closing the menu after every switch shows the new content.
        mMenuSwipeSliding.showContent();
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    private void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;

        // Refresh the list
        ((BaseAdapter)mMenuList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshes the menu rows every time the activity comes back to the foreground.
        updateSectionsList();
    }

    /**
     * Refreshes the menu list.
     */
    public void updateSectionsList(){
        ((LittleSwipeListMenuAdapter) mMenuList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void loginSuccessful(){
        super.loginSuccessful();
        // Rebuilds the menu rows after a successful login.
        updateSectionsList();
    }

}
