/*
 * Root activity that shows sections under a tab bar, built from the root targets list, which is
 * empty when the setting is null. onCreate chooses the starting section, and the menu reports
 * whether that section falls in the overflow "others" tab. In that case tab index 4 and the
 * "others" entry are selected before the section is shown. A click-to section named in the
 * "sectionId" extra is opened after the first regular section.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.roots.views.TabbarRootMenu;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Root activity responsible of managing the tabbar model. It contains
 * a content layout and a tabbar menu layout.
 */
public class TabBarRootActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout, mContent and the tab menu are set up before super.onCreate is called, so the
        // base class's onCreate already sees them.
        setContentView(R.layout.tabbar_root_activity);

        // Get root container.
        mContent = (ViewGroup) findViewById(R.id.root_tabbar_content);

        // Retrieve and initialize the menu.
        TabbarRootMenu tabbarMenu = (TabbarRootMenu) findViewById(R.id.root_tabbar_menu);
        ArrayList<String> targets;
        if (Settings.getGbsettingsRootTargets() != null) {
            targets = new ArrayList<String>(Arrays.asList(Settings.getGbsettingsRootTargets()));
        } else {
            targets = new ArrayList<String>();
        }

        tabbarMenu.initUI(this, targets);

        super.onCreate(savedInstanceState);

        GBApplication.incrementNavigationDepth();

        String sectionID = getIntent().getStringExtra("sectionId");
        String clickToCallSectionFromNotification = null;

        if (sectionID == null) {
            sectionID = getFirstNotClickToSectionId(targets);
        } else if(Settings.getGbsettingsSectionsType(sectionID) == SettingsConstants.ModuleType.CLICKTO) {
            clickToCallSectionFromNotification = sectionID;
            sectionID = getFirstNotClickToSectionId(targets);
        }

        // Make sure of which tab will be visible initially.
        int menuIndexEntry = targets.indexOf(sectionID);
        // When the menu reports the entry as "other", the fixed tab index 4 and the "others" entry
        // are selected, and the section is then shown through showSectionOrCategories. Otherwise
        // the tab at the section's own position is selected.
        if (tabbarMenu.setTabbarRootMenuItemStillSelectedAtAndReturnIsOther(menuIndexEntry)) {
            setTabbarIndex(4);
            switchMenuEntry("others");
            showSectionOrCategories(sectionID);
        } else {
            setTabbarIndex(menuIndexEntry);
            switchMenuEntry(sectionID);
        }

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
     * Returns the first non-click-to id, checking index 0 twice because the index advances after
     * each read. For [c, s] it returns s. If every id is click-to, the last one is returned, and
     * an empty list gives null.
     */
    private String getFirstNotClickToSectionId(ArrayList<String> targetSectionIDs) {
        if(targetSectionIDs.size() <= 0) {
            return null;
        }
        String sectionID = targetSectionIDs.get(0);
        int index = 0;
        while(Settings.getGbsettingsSectionsType(sectionID) == SettingsConstants.ModuleType.CLICKTO && index < targetSectionIDs.size()) {
            sectionID = targetSectionIDs.get(index);
            index++;
        }

        return sectionID;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

}
