/*
 * Builds the rows of an expandable side menu from a list of section ids. The constructor reads
 * each section's styling from Settings and caches it in parallel arrays, one slot per section.
 * getGroupView and getChildView then build SwipeMenuCell views from those arrays and ask the
 * hosting SwipeActivity which row is selected. When the user-profile hook, no-header and centered
 * flags are all on, section 0 is hidden: getGroupCount drops one row and group positions are
 * shifted up by one. The context is cast to SwipeActivity, so the adapter only works inside that
 * activity.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.core.roots.views.SwipeMenuCell;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The menu swipe adapter used in SwipeActivity
 *
 */
public class SwipeListMenuAdapter extends BaseExpandableListAdapter  {

    private Context mContext;
    /**
     * Section ids in menu order. Every array field below is allocated with this length, and slot i
     * describes mTargets[i].
     */
    public String[] mTargets = null;
    /**
     * Stays 0 when targets is null. In that case none of the arrays are allocated and
     * getGroupCount returns 0.
     */
    private int mNbSections = 0;
    public Drawable[] mIconsOff, mIconsOn;
    public Drawable[] mBackgroundMaskOff, mBackgroundMaskOn;
    public String[] mTitles;
    public int[] mTitleFontSize;
    public Typeface[] mTitleTypeface;
    public int[] mTitleOffColor, mTitleOnColor, mSubsectionsTitleOnColor, mSubsectionsTitleOffColor;
    public Drawable[] mSubsectionsBackgroundMaskOff, mSubsectionsBackgroundMaskOn;
    public int[] mSubsectionsSelectedBackgroundColor;

    public int mDividerColor;
    public SettingsConstants.SeparatorType mDividerType;
    public int[] mSubsectionsDividerColor;
    public SettingsConstants.SeparatorType[] mSubsectionsDividerType;

    public SwipeListMenuAdapter(Context context, String[] targets) {
        super();
        mContext = context;
        mTargets = targets;
        if (mTargets == null)
            mNbSections = 0;
        else {
            mNbSections = mTargets.length;
            // The divider colour and type are menu-wide. They style every group row and also the
            // last child row of each expanded section.
            mDividerColor = Settings.getGbsettingsRootMenuSeparatorcolor();
            mDividerType = Settings.getGbsettingsRootMenuSeparatortype();

            mTitleOffColor = new int[mNbSections];
            mTitleOnColor = new int[mNbSections];
            mTitleFontSize = new int[mNbSections];
            mTitleTypeface = new Typeface[mNbSections];
            mBackgroundMaskOn = new Drawable[mNbSections];
            mBackgroundMaskOff = new Drawable[mNbSections];
            mIconsOn = new Drawable[mNbSections];
            mIconsOff = new Drawable[mNbSections];
            mTitles = new String[mNbSections];
            mSubsectionsTitleOffColor = new int[mNbSections];
            mSubsectionsTitleOnColor = new int[mNbSections];
            mSubsectionsBackgroundMaskOn = new Drawable[mNbSections];
            mSubsectionsSelectedBackgroundColor = new int[mNbSections];
            mSubsectionsBackgroundMaskOff = new Drawable[mNbSections];
            mSubsectionsDividerColor = new int[mNbSections];
            mSubsectionsDividerType = new SettingsConstants.SeparatorType[mNbSections];

            // Needed to wrap the loaded bitmaps in BitmapDrawable icons.
            final Resources res = context.getResources();
            int i = 0;
            for (i = 0; i < mNbSections; i++)
            {
                String sectionId = mTargets[i];

                // The selected background uses the image when a URL is configured and falls back
                // to a plain colour otherwise. The selected colour is also stored on its own for
                // every section, whether or not an image exists.
                String imageUrl = Settings.getGbsettingsSectionsMenuSelectedbackgroundimageImageUrl(sectionId);
                mSubsectionsSelectedBackgroundColor[i] = Settings.getGbsettingsSectionsMenuSelectedbackgroundcolor(sectionId);
                if (imageUrl != null)
                    mBackgroundMaskOn[i] = DataManager.instance().getSettingsDrawable(imageUrl);
                else
                    mBackgroundMaskOn[i] = new ColorDrawable(Settings.getGbsettingsSectionsMenuSelectedbackgroundcolor(sectionId));

                imageUrl = Settings.getGbsettingsSectionsMenuCellbackgroundimageImageurl(sectionId);
                if (imageUrl != null)
                    mBackgroundMaskOff[i] = DataManager.instance().getSettingsDrawable(imageUrl);
                else
                    mBackgroundMaskOff[i] = new ColorDrawable(Settings.getGbsettingsSectionsMenuCellbackgroundcolor(sectionId));

                // The normal and selected icon textures are optional, so each bitmap stays null
                // when no texture URL is set. Each texture is paired with the state colour read
                // just below.
                String texture = Settings.getGbsettingsSectionsMenuIconNormaltextureImageurl(sectionId);
                Bitmap imageTextureOff = null;
                if(texture != null)
                {
                    imageTextureOff=DataManager.instance().getSettingsBitmap(texture);
                }
                int colorOff = Settings.getGbsettingsSectionsMenuIconNormalcolor(sectionId);
                String textureOn = Settings.getGbsettingsSectionsMenuIconSelectedtextureImageurl(sectionId);
                Bitmap imageTextureOn = null;
                if(textureOn != null)
                {
                    imageTextureOn=DataManager.instance().getSettingsBitmap(textureOn);
                }
                int colorOn = Settings.getGbsettingsSectionsMenuIconSelectedcolor(sectionId);
                mTitleOffColor[i] = Settings.getGbsettingsSectionsMenuTextfontColor(sectionId);
                mTitleOnColor[i] = Settings.getGbsettingsSectionsMenuSelectedtextcolor(sectionId);
                // Every section gets the same root-level title size. Child rows reuse this value
                // too.
                mTitleFontSize[i] = Settings.getGbsettingsRootSwipeTitlefontSize();
                mTitleTypeface[i] = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(sectionId));

                // Icons are built only when the section has an icon URL; otherwise both icon slots
                // stay null. A section flagged as already coloured shows the same bitmap in both
                // states. Otherwise the bitmap is recoloured separately for the selected and
                // normal states with that state's texture and colour.
                imageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(sectionId);
                if (imageUrl != null)
                {
                    Bitmap bmp = DataManager.instance().getSettingsBitmap(imageUrl);
                    if (Settings.getGbsettingsSectionsIconImageIscolored(sectionId))
                    {
                        mIconsOn[i] = new BitmapDrawable(res, bmp);
                        mIconsOff[i] = new BitmapDrawable(res, bmp);
                    }
                    else
                    {
                        mIconsOn[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(bmp, imageTextureOn, colorOn));
                        mIconsOff[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(bmp, imageTextureOff, colorOff));
                    }
                }
                // The title slot stays null when no title is configured.
                String t = Settings.getGbsettingsSectionsTitle(sectionId);
                if (t != null)
                    mTitles[i] = t;

            }

            // With the profile hook on, the first section's title becomes the localized account
            // label. This line requires at least one section to exist.
            if (Settings.getGbsettingsLoginHookuserprofile())
                mTitles[0] = Languages.getMyAccount();

            // A second pass fills the child-row (subsection) styling, using the same section index
            // as the first pass.
            for (i = 0; i < mNbSections; i++) {
                String sectionId = mTargets[i];

                mSubsectionsDividerColor[i] = Settings.getGbsettingsSectionsCategoriesExpandableSeparatorcolor(sectionId);
                mSubsectionsDividerType[i] = Settings.getGbsettingsSectionsCategoriesExpandableSeparatortype(sectionId);

                String imageUrl = Settings.getGbsettingsSectionsCategoriesExpandableSelectedbackgroundimageImageurl(sectionId);
                if (imageUrl != null)
                    mSubsectionsBackgroundMaskOn[i] = DataManager.instance().getSettingsDrawable(imageUrl);
                else
                    mSubsectionsBackgroundMaskOn[i] = new ColorDrawable(Settings.getGbsettingsSectionsCategoriesExpandableSelectedbackgroundcolor(sectionId));

                imageUrl = Settings.getGbsettingsSectionsCategoriesExpandableCellbackgroundimageImageurl(sectionId);
                if (imageUrl != null)
                    mSubsectionsBackgroundMaskOff[i] = DataManager.instance().getSettingsDrawable(imageUrl);
                else
                    mSubsectionsBackgroundMaskOff[i] = new ColorDrawable(Settings.getGbsettingsSectionsCategoriesExpandableCellbackgroundcolor(sectionId));

                mSubsectionsTitleOffColor[i] = Settings.getGbsettingsSectionsCategoriesExpandableTextcolor(sectionId);
                mSubsectionsTitleOnColor[i] = Settings.getGbsettingsSectionsCategoriesExpandableSelectedtextcolor(sectionId);
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Converts the visible group position to an index into the per-section arrays.
        final int section = sectionIndex(groupPosition);
        // The tag encodes section and child, for example "2/0". A recycled view is reused only
        // when it was built for exactly that row. Styling is fixed when the cell is initialised,
        // so a cell showing another row must be rebuilt. The last child takes the menu-wide
        // divider, so it matches the group dividers; other children use the section's subsection
        // divider.
        if (convertView == null || !(section + "/" + childPosition).equals(convertView.getTag())) {
            convertView = new SwipeMenuCell(mContext);
            convertView.setTag(section + "/" + childPosition);
            ((SwipeMenuCell) convertView).initUI(mContext, null, null, Settings.getGbsettingsSectionsSubsectionsTitle(mTargets[section], childPosition), mSubsectionsTitleOnColor[section], mSubsectionsTitleOffColor[section], mTitleFontSize[section], mTitleTypeface[section], mSubsectionsBackgroundMaskOn[section], mSubsectionsBackgroundMaskOff[section], isLastChild ? mDividerColor : mSubsectionsDividerColor[section], isLastChild ? mDividerType : mSubsectionsDividerType[section], mSubsectionsSelectedBackgroundColor[section], false);
            ((SwipeMenuCell)convertView).showBottomDivider(true);
            ((SwipeMenuCell)convertView).showTopDivider(false);
        }
        ((SwipeMenuCell)convertView).refresh(Settings.getGbsettingsSectionsSubsectionsTitle(mTargets[section], childPosition), null, null);
        ((SwipeMenuCell)convertView).setStillSelected(((SwipeActivity)mContext).getSelectedSubindex() == childPosition ? true : false);
        // The listener is reattached on every bind so that it captures this row's section and
        // child. It switches the activity to that category entry first, then records the selected
        // section and subsection.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ((SwipeActivity)mContext).switchSwipeCategorieEntry(mTargets[section], childPosition);
                ((SwipeActivity)mContext).setSelectedIndex(section);
                ((SwipeActivity)mContext).setSelectedSubindex(childPosition);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same position shift as group rows, so children belong to the right section.
        groupPosition = sectionIndex(groupPosition);
        // Children are reported only when subsections are enabled, the category template is
        // EXPANDABLE and there are more than one. For example, a count of 1 gives 0, so that
        // section shows no expandable children. The length check short-circuits before mTargets is
        // indexed.
        return mTargets.length > 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(mTargets[groupPosition]) && Settings.getGbsettingsSectionsCategoriesTemplate(mTargets[groupPosition]) == SettingsConstants.CategoryTemplate.EXPANDABLE && Settings.getGbsettingsSectionsSubsectionsCount(mTargets[groupPosition]) > 1 ? Settings.getGbsettingsSectionsSubsectionsCount(mTargets[groupPosition]) : 0;
    }

    // Maps a group position to its section index, skipping the no-header & centered profil cell
    private int sectionIndex(int groupPosition) {
        // All three flags must be on for the shift. For example, group 0 then maps to section 1.
        if (Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered())
            return groupPosition + 1;
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Drops one row to match the shift in sectionIndex, so the last visible group still maps
        // to the last section.
        return Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered() ? mNbSections - 1 : mNbSections;
    }

    @Override
    public long getGroupId(int position) {
        // The id is just the position, and hasStableIds reports false.
        return position;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {

        // if the no-header & centered profil cell is enabled, we display the list starting at the second index
        if (Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered())
            position++;

        // The tag is the section index after the shift. A recycled cell is reused only for the
        // same section; otherwise a new cell is built with that section's cached styling.
        if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
            convertView = new SwipeMenuCell(mContext);
            convertView.setTag(position);
            ((SwipeMenuCell) convertView).initUI(mContext, mIconsOn[position], mIconsOff[position], mTitles[position], mTitleOnColor[position], mTitleOffColor[position], mTitleFontSize[position], mTitleTypeface[position], mBackgroundMaskOn[position], mBackgroundMaskOff[position], mDividerColor, mDividerType, mSubsectionsSelectedBackgroundColor[position], false);
            ((SwipeMenuCell)convertView).showBottomDivider(true);
        }
        ((SwipeMenuCell)convertView).showTopDivider(position == 0 ? true : false);
        // Only section 0 gets a top divider and can show the profile avatar. The avatar row uses
        // the placeholder resource together with the user's profile picture URL, plus the
        // custom-image selection variant. When the shift is active, position is never 0 here, so
        // this branch and the top divider are skipped.
        if (position == 0 && showProfilePicture(0))
        {
            ((SwipeMenuCell)convertView).refreshWithCustomImage(mTitles[position], DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder), GBAppApiUser.instance().getProfilePictureUrl(), mIconsOn[position], mIconsOff[position]);
            ((SwipeMenuCell)convertView).setStillSelectedWithCustomImage(((SwipeActivity)mContext).getSelectedIndex() == position ? true : false);
        }
        else
        {
            ((SwipeMenuCell)convertView).refresh(mTitles[position], mIconsOn[position], mIconsOff[position]);
            ((SwipeMenuCell)convertView).setStillSelected(((SwipeActivity)mContext).getSelectedIndex() == position ? true : false);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable; the actual click handling is the listener set in
        // getChildView.
        return true;
    }

    // If the login module profile is on
    public boolean showProfilePicture(int profileSectionIndex)
    {
        // True only when all of these hold: the profile hook is on, at least one section exists,
        // the section at the given index has module type PROFILE, a user is logged in, and avatars
        // are allowed for that section. getGroupView passes 0.
        return (Settings.getGbsettingsLoginHookuserprofile() && mTargets.length > 0  && Settings.getGbsettingsSectionsType(mTargets[profileSectionIndex]) == SettingsConstants.ModuleType.PROFILE && GBApiUserManager.instance().isLoggedIn() && Settings.getGbsettingsSectionsAllowavatar(mTargets[profileSectionIndex]));
    }



}
