/*
 * Builds a single-column list of section target cells, reading every display setting once in the
 * constructor. Per-target title colours, backgrounds and, in colour mode, ready-made icon
 * drawables are cached in arrays indexed like the target list. Position 0 is the fragment's own
 * first cell, sized to the navbar height, and every later position maps to target position-1.
 * getView reuses or creates a NodeListClassicCell, refreshes it from the cached arrays and stores
 * the target id in the view tag.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListClassicCell;
import com.obvizo.v2.data.Settings;

public class NodeListClassicAdapter extends BaseAdapter{

    // The target ids
    private String[] mTargets;
    // A list of titles' color (at the same index than targets list) contains the color of the title
    private Integer[] mTitleColorList;
    // A list of image urls (at the same index than targets list) for the cells' backgrounds (NOT color)
    private String[] mBackgroundsList;

    private Typeface mTitleTypeface;
    private int mTitleSize;
    // Show the icon setting
    private boolean mShowIcon;
    //Show the title setting
    private boolean mShowTitle;
    
    private boolean mIsRtl;
    
    private boolean mIsColorMode = false;
    
    private int mSeparatorColor;

    private SimpleNavbarFragment mFragment;

    private Drawable[] mIcons; //List of drawable (for color mode only)
    
    public NodeListClassicAdapter(String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {

        String template = Settings.getGbsettingsSectionsTemplateString(sectionId);

        mFragment = fragment;
        mIsColorMode = isColorMode;

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));

        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);

        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, true);
        // When icons are hidden the title is forced on, so a cell always shows at least its title.
        mShowTitle = (mShowIcon) ? Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template) : true;
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);

        // Falls back to a light grey separator when the template sets none.
        mSeparatorColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor( sectionId, template, Color.parseColor("#dbdbdb"));

        // Create the arrays of images urls & titles colors for the cells.
        int nbSection = mTargets.length;
        // Both arrays share the index of mTargets, so index i in each array describes mTargets[i].
        mTitleColorList = new Integer[nbSection];
        mBackgroundsList = new String[nbSection];

        Resources res = GBApplication.getAppResources();

        // Colour mode fills mIcons and uses the section icon URL as the background entry.
        // Otherwise mIcons stays null and the background comes from the template's cell background
        // image, so the refresh path in getView must match the mode.
        if(isColorMode) {
            mIcons = new Drawable[nbSection];

            for (int i=0;i<nbSection;i++) {
                mBackgroundsList[i] = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);

                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);

                /** ICONS */
                String imageURL = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String textureImageUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
                Bitmap texture = null;
                // The texture stays null when no texture URL is configured and is passed on as
                // null.
                if ( textureImageUrl != null ) {
                    texture = DataManager.instance().getSettingsBitmap( textureImageUrl );
                }
                int iconOnColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);
                if ( imageURL != null ) {
                    Bitmap bmIcon = DataManager.instance().getSettingsBitmap(imageURL);
                    // Icons flagged as already coloured are used as they are. Others are redrawn
                    // by UiUtils.createTexturedOrColoredBitmap with the texture and the icon
                    // colour.
                    if ( Settings.getGbsettingsSectionsIconImageIscolored( mTargets[i] ) ) {
                        mIcons[i] = new BitmapDrawable(res,bmIcon);
                    }
                    else {
                        Bitmap b = UiUtils.createTexturedOrColoredBitmap(bmIcon,texture, iconOnColor);
                        mIcons[i] = new BitmapDrawable(res,b);
                    }
                }
                else {
                    // With no icon URL this target gets a null drawable, which refreshColorMode
                    // receives as it is.
                    mIcons[i] = null;
                }
            }
        }
        else {
            for (int i=0;i<nbSection;i++) {
                mBackgroundsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, template, mTargets[i]);
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
            }
        }

    }

    /**
     * Two view types keep the recycled header view from being handed to data rows, and data row
     * views from being handed to the header.
     */
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Adds one row for the header: 3 targets give 4 rows, and a null target list still gives
        // the single header row.
        return mTargets != null ? mTargets.length + 1 : 1;
    }

    @Override
    public String getItem(int position) {
        // Returns null for the header position and for a null target list; position 2 returns
        // mTargets[1].
        return mTargets != null && position > 0 ? mTargets[position - 1] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {

            // The header view is only attached when there is nothing to recycle. A recycled header
            // view is returned untouched.
            if (convertView == null) {
                convertView = mFragment.mFirstCell;
                final int navbarHeight = parent.getContext().getResources().getDimensionPixelSize(R.dimen.navbar_height);

                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, navbarHeight));
            }
        }
        else {
            int trueposition = position-1; //Since position 0 is for the first cell, we don't actually draw it and the true position of the data is position-1 (the other cells will be drawn)
            final String target = mTargets[trueposition];

            // Layout settings are applied once when a cell is created; recycled cells only get
            // their content refreshed below.
            if ( convertView == null ) {
                convertView = new NodeListClassicCell(parent.getContext());
                ((NodeListClassicCell)convertView).initUI( mTitleTypeface, mTitleSize,
                        mSeparatorColor,
                        mShowIcon, mShowTitle, mIsRtl, mIsColorMode);
            }
            if (mIsColorMode ) {
                ((NodeListClassicCell)convertView).refreshColorMode(Settings.getGbsettingsSectionsPrettytitle(target),  mTitleColorList[trueposition], mIcons[trueposition]);
            }
            else {
                ((NodeListClassicCell)convertView).refresh( Settings.getGbsettingsSectionsPrettytitle(target),  mTitleColorList[trueposition], mBackgroundsList[trueposition]);
            }
            ((CommonCell2)convertView).showDivider(true);

            // Keep the origin value of the target into the tag
            convertView.setTag(target);
        }

        return convertView;
    }
}
