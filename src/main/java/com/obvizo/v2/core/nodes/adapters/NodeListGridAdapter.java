/*
 * Builds a two-column grid of section target cells as a list, with each row showing a left and a
 * right target taken from consecutive pairs of mTargets. The constructor reads all template
 * settings once and caches per-target colours and opacities, plus either icon drawables in colour
 * mode or background image URLs otherwise, in arrays indexed like mTargets. Position 0 is the
 * fragment's first cell, sized to the navbar height, and row r shows targets 2(r-1) and 2(r-1)+1.
 * Each NodeListGridCell is set up once with the click listener and layout settings, then refreshed
 * for each row.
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListGridCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListGridAdapter extends BaseAdapter {

    // The target ids
    private String[] mTargets;

    //The arrays of colors parameters. (at the same index than mTargets)
    private Integer[] mTitleColorList;
    /**
     * Background colour per target, paired with mCellBackgroundOpacityList at the same index.
     */
    private Integer[] mCellBackgroundColorList;
    // The arrays of alpha of colors for opacity.
    private Float[] mCellBackgroundOpacityList;

    // A list of background drawables
    private String[] mBackgroundsList; //image urls only
    
    private Typeface mTitleTypeface;

    private int mTitleSize;

    // Show the icon setting
    private boolean mShowIcon;

    //Show the title setting
    private boolean mShowTitle;

    //Vertical align of the title
    private SettingsConstants.VerticalAlign mVerticalAlign;
    
  //Horizontal align of the title
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    
    //Border Color
    private int mBorderColor;
    
    private boolean mIsRtl;
    
    /**
     * Fixed at construction. It decides which arrays exist: mIcons only in colour mode,
     * mBackgroundsList only outside it.
     */
    private boolean mIsColorMode = false;
    
    private SimpleNavbarFragment mFragment;

    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;

    private Drawable[] mIcons; //List of drawable (for color mode only)
    
    public NodeListGridAdapter(NodeListUneGridAdapter.NodeGridUneListener clickListener, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {

        String template = Settings.getGbsettingsSectionsTemplateString(sectionId);

        mFragment = fragment;
        mIsColorMode = isColorMode;
        mClickListener = clickListener;

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));

        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);

        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, true);
        // As in the classic list, hiding icons forces the title on.
        mShowTitle = (mShowIcon) ? Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template) : true;

        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, template);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, template);

        // Colour mode defaults the border to 0 while the other mode defaults to light grey; a
        // configured border colour overrides both.
        mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor( sectionId, template, isColorMode==true ? 0 : Color.parseColor("#dbdbdb"));
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);        

        // Create the arrays of colors parameters for the cells.
        int nbSection = mTargets.length;
        // Indexed like mTargets; title and background colours are filled in both modes.
        mTitleColorList = new Integer[nbSection];
        mCellBackgroundColorList = new Integer[nbSection];

        // Create the resources
        Resources res = GBApplication.getAppResources();        
        // Colour mode builds the icon drawables up front and leaves mBackgroundsList null, so
        // cells of this adapter must then be refreshed only through refreshColorMode.
        if(isColorMode){
            mIcons = new Drawable[nbSection];
            mCellBackgroundOpacityList = new Float[nbSection];
            for (int i=0;i<nbSection;i++) {                //Colors
                 mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
                 mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, template, mTargets[i]);
                 mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, template, mTargets[i]);

                // Setup icons
                String imageURL = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String textureImageUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
                Bitmap texture = null;
                if ( textureImageUrl != null ) {
                    texture = DataManager.instance().getSettingsBitmap( textureImageUrl );
                }
                int iconOnColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);
                if ( imageURL != null ) {
                    Bitmap bmIcon = DataManager.instance().getSettingsBitmap(imageURL);
                    // Icons that are already coloured are wrapped unchanged. Others go through
                    // UiUtils with the optional texture and the icon colour.
                    if ( Settings.getGbsettingsSectionsIconImageIscolored( mTargets[i] ) ) {
                        mIcons[i] = new BitmapDrawable(res,bmIcon);
                    }
                    else {
                        //Draw in the texture
                        Bitmap b = UiUtils.createTexturedOrColoredBitmap(bmIcon,texture,iconOnColor);
                        mIcons[i] = new BitmapDrawable(res,b);
                    }
                }
                else {
                    // A missing icon URL stores null, which is passed on to the cell as its icon.
                    mIcons[i] = null;
                }
            }
        }
        else {
            //Create the arrays of images, opacity and titles colors for the cells.
            mCellBackgroundOpacityList = new Float[nbSection];
            // Outside colour mode mIcons stays null, and background image URLs take the place of
            // the icons.
            mBackgroundsList = new String[nbSection];
            
            for (int i=0;i<nbSection;i++) {
                //Images
                mBackgroundsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, template, mTargets[i]);  
                //Colors
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, template, mTargets[i]);
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, template, mTargets[i]);
            }
        }

    }

    public int getItemViewType(int position) {
        // Header and pair rows use separate view types, so each recycled view comes back to a row
        // that uses the same class.
        return position == 0 ? 0 : 1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Half the target count rounded up, plus the header: Math.round(5/2f) is Math.round(2.5f)
        // = 3, so 5 targets give 4 rows and 4 targets give 2 + 1 = 3.
        return mTargets != null ? Math.round(mTargets.length/2f) + 1: 1;
    }

    @Override
    public Object getItem(int position) {
        // Each row holds two targets, so no single item is returned; the click listener is handed
        // to each cell instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {
            // The header view is attached only when there is nothing to recycle.
            if (convertView == null) {

                convertView = mFragment.mFirstCell;
                final Resources res = parent.getContext().getResources();
                final int navbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);

                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, navbarHeight));
            }
        }
        else {
            int trueposition = position - 1; //Since position 0 is for the first cell, we don't actually draw it and the true position of the data is position-1 (the other cells will be drawn)
            // Row r covers targets starting at index 2(r-1): position 3 gives trueposition 4, so
            // the left target is mTargets[4] and the right index is 5.
            trueposition*=2;
            final int leftTruePosition = trueposition;
            final int rightTruePosition = trueposition+1;

            // initUI runs only on new cells; the spacing between the two cells comes from a
            // dimension resource.
            if (convertView == null) {
                convertView = new NodeListGridCell(parent.getContext());
                ((NodeListGridCell)convertView).initUI(mIsColorMode, mClickListener, mTitleTypeface, mTitleSize, mVerticalAlign, mHorizontalAlign,
                        mBorderColor,
                        mShowIcon, mShowTitle,
                        parent.getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells), mIsRtl);

            }

            /* Set the different cells */
            final String leftTarget = mTargets[leftTruePosition];
            String rightTarget = null;
            // With an odd count the last row has no right target: with 5 targets at position 3 the
            // right index is 5, which equals the length, so rightTarget stays null.
            if(rightTruePosition<mTargets.length)
                rightTarget = mTargets[rightTruePosition];

            if (mIsColorMode ) {
                // Defaults for an empty right slot are no text, colours 0 and full opacity, and
                // the cell receives null as the right target.
                String rightText = null;
                int rightTextColor=0;
                int rightCellBackgroundColor=0;
                float rightCellBackgroundOpacity=1.0f;
                Drawable rightIcon = null;

                if( rightTarget!=null) {
                    rightText = Settings.getGbsettingsSectionsPrettytitle(rightTarget);
                    rightTextColor = mTitleColorList[rightTruePosition];
                    rightCellBackgroundColor = mCellBackgroundColorList[rightTruePosition];
                    rightCellBackgroundOpacity = mCellBackgroundOpacityList[rightTruePosition];
                    rightIcon = mIcons[rightTruePosition];
                }

                ((NodeListGridCell)convertView).refreshColorMode(leftTarget, rightTarget,
                        Settings.getGbsettingsSectionsPrettytitle(leftTarget), rightText,
                        mTitleColorList[leftTruePosition], rightTextColor,
                        mCellBackgroundColorList[leftTruePosition], rightCellBackgroundColor,
                        mCellBackgroundOpacityList[leftTruePosition], rightCellBackgroundOpacity,
                        mIcons[leftTruePosition], rightIcon);

            }
            else {
                // The same empty-slot defaults as in colour mode, plus a null background image.
                String rightText = null;
                int rightTextColor=0;
                int rightCellBackgroundColor=0;
                String rightImg = null;
                float rightCellBackgroundOpacity=1.0f;

                if ( rightTarget!=null ) {
                    rightText = Settings.getGbsettingsSectionsPrettytitle(rightTarget);
                    rightTextColor = mTitleColorList[rightTruePosition];
                    rightCellBackgroundColor = mCellBackgroundColorList[rightTruePosition];
                    rightImg = mBackgroundsList[rightTruePosition];
                    rightCellBackgroundOpacity = mCellBackgroundOpacityList[rightTruePosition];
                }

                ((NodeListGridCell)convertView).refresh( leftTarget, rightTarget,
                        Settings.getGbsettingsSectionsPrettytitle(leftTarget), rightText,
                        mTitleColorList[leftTruePosition], rightTextColor,
                        mCellBackgroundColorList[leftTruePosition], rightCellBackgroundColor,
                        mCellBackgroundOpacityList[leftTruePosition], rightCellBackgroundOpacity,
                        mBackgroundsList[leftTruePosition], rightImg);

            }
        }
        // For the header, this returns either the view it was given or the fragment's first cell.
        return convertView;
    }
}
