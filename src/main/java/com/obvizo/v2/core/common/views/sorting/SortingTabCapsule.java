/*
 * Builds the capsule-style sorting row. The container gets a fixed height, padding and the
 * section's normal background colour, and holds SortingTabCapsuleItems whose outlined backgrounds
 * join into one rounded bar. Each item is told whether it is first or last, so only the outer ends
 * are drawn rounded. Titles come either from the section's enabled sorting targets, mapped through
 * Languages, or from names the caller passes in, used as they are. Each tab's list position is the
 * index reported on click.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class SortingTabCapsule extends SortingTab
{
    public SortingTabCapsule(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SortingTabCapsule(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SortingTabCapsule(Context context)
    {
        super(context);
    }

    @Override
    public void initUI(Context c, String sectionId, RootActivity.SortingChangeListener listener)
    {
        // Runs first so that container is set before its layout params and padding are changed.
        super.initUI(c, sectionId, listener);
        
        int backgroundColorOff = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);
        int backgroundColorOn = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
        int titleColorOn = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
        int titleColorOff = Settings.getGbsettingsSectionsSortingTitlefontColor(sectionId);
        int titleSize = Settings.getGbsettingsSectionsSortingTitlefontSize(sectionId);
        Typeface titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSortingTitlefontUrl(sectionId));

        List<String> sortingTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
        int nbTabs = sortingTargets.size();
        mItems = new ArrayList<SortingTabItem>(nbTabs);

        // The cast needs the container's layout params to be FrameLayout.LayoutParams. Only the
        // height is replaced, by the capsule dimension; the width stays as laid out.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_height);
        container.setLayoutParams(params);

        int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_vertical_padding);
        int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_horizontal_padding);
        container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // The container shows the normal background colour behind the items, whose unselected
        // drawable is transparent inside its stroke.
        container.setBackgroundColor(backgroundColorOff);

        for (int i = 0; i < nbTabs; i++)
        {
            String target = sortingTargets.get(i);
            
            // An "alpha" target takes the text looked up for "all".
            if(target.equals("alpha"))
                target = "all";
            
            String title = Languages.getTabText(target);
            
            // Only a valid title is uppercased, using the app locale from CommonConstants.
            if(Utils.isStringValid(title))
            {
                if(Settings.getGbsettingsSectionsShowuppercase(sectionId))
                {
                    title = title.toUpperCase(CommonConstants.getAppLocale());
                }
            }

            SortingTabCapsuleItem item = new SortingTabCapsuleItem(c);
            // Quarter-screen base width with weight 1: on a 1080 px screen each tab starts at 270
            // px. Five tabs need 1350 px plus the container's horizontal padding, more than the
            // screen, so the row scrolls.
            item.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.getScreenDimensions(c).x / 4, LayoutParams.MATCH_PARENT, 1.0f));
            // isFirst and isLast are both true for a single tab, so it keeps both rounded ends.
            // With three tabs, index 0 is first, index 2 is last and index 1 is neither.
            item.initUI(title, backgroundColorOn, backgroundColorOff, titleColorOn, titleColorOff, titleSize, titleTypeface, i == 0,
                    i == nbTabs - 1);
            item.setOnClickListener(new SortTabClickListener(i, listener));

            container.addView(item);

            mItems.add(item);
        }
    }
    
    @Override
    public void initUIWithTabsName(Context c, String sectionId, RootActivity.SortingChangeListener listener, List<String> tabsName)
    {
        super.initUIWithTabsName(c, sectionId, listener, tabsName);
        
        int backgroundColorOff = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);
        int backgroundColorOn = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
        int titleColorOn = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
        int titleColorOff = Settings.getGbsettingsSectionsSortingTitlefontColor(sectionId);
        int titleSize = Settings.getGbsettingsSectionsSortingTitlefontSize(sectionId);
        Typeface titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSortingTitlefontUrl(sectionId));

        // An empty tabsName adds no items, yet the container is still resized, padded and coloured
        // below.
        int nbTabs = tabsName.size();
        mItems = new ArrayList<SortingTabItem>(nbTabs);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_height);
        container.setLayoutParams(params);

        int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_vertical_padding);
        int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_horizontal_padding);
        container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        container.setBackgroundColor(backgroundColorOff);

        for (int i = 0; i < nbTabs; i++)
        {
            // Names are shown directly, with no "alpha" mapping or Languages lookup. They are only
            // uppercased when valid and when the section asks for uppercase.
            String target = tabsName.get(i);
            
            if(Utils.isStringValid(target))
            {
                if(Settings.getGbsettingsSectionsShowuppercase(sectionId))
                {
                    target = target.toUpperCase(CommonConstants.getAppLocale());
                }
            }

            SortingTabCapsuleItem item = new SortingTabCapsuleItem(c);
            item.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.getScreenDimensions(c).x / 4, LayoutParams.MATCH_PARENT, 1.0f));
            item.initUI(target, backgroundColorOn, backgroundColorOff, titleColorOn, titleColorOff, titleSize, titleTypeface, i == 0,
                    i == nbTabs - 1);
            // i is the name's position in tabsName.
            item.setOnClickListener(new SortTabClickListener(i, listener));

            container.addView(item);

            mItems.add(item);
        }
    }
}
