/*
 * Lays out a section's targets as a list in which row 0 is a large cover cell for target 0. Each
 * later row holds two targets side by side, so row p shows targets 2p-1 and 2p. The constructor
 * reads all styling from Settings once and precomputes per-target title colors and icons. It also
 * stores either background image URLs or, in color mode, background colors and opacities, so
 * getView only binds values from these arrays. getItemViewType chooses between the cover, a lone
 * last cell and a paired row. The cover height is stretched when the rows would otherwise leave
 * empty screen space, and taps are reported to NodeGridUneListener by target id.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridColorCoverCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCoverCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridAdapter extends BaseAdapter {
    private boolean mIsColorMode = false;
    private NodeGridUneListener mListener;
    private SimpleNavbarFragment mFragment;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private String mSubtitle;
    private boolean mShowIcon = false;
    private boolean mImageUnderNavbar;
    private boolean mShowTitle;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private int mBorderColor;
    private boolean mDisplaySubtitleOnFirst;
    private boolean mIsRtl;
    private String[] mCellBackgroundImageList;
    private Drawable[] mIcons;
    private Integer[] mTitleColorList;
    /**
     * Targets in display order; index 0 feeds the cover row and the rest fill paired rows, and
     * every per-target array shares these indexes.
     */
    private String[] mTargets;
    /**
     * Pixel sizes read once in the constructor and used only to compute the cover cell height.
     */
    private int mScreenHeight;
    private int mNavbarAndStatusbarHeight;
    private int mNavbarHeight;
    private int mCoverCellHeight;
    private int mCellHeight;
    private int mCellBorderSize;
    // Color mode
    private Integer[] mCellBackgroundColorList;
    private Float[] mCellBackgroundOpacityList;

    private SettingsConstants.EffectImage mEffectImage;

    public NodeListUneGridAdapter(NodeGridUneListener listener, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
        mFragment = fragment;
        // Template key for this section; every template-token lookup below uses it.
        String template = Settings.getGbsettingsSectionsTemplateString(sectionId);

        mIsColorMode = isColorMode;
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenSubtitlefontUrl(sectionId, template));
        mSubtitleSize = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontSize(sectionId, template);
        mSubtitleColor = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontColor(sectionId, template);
        mSubtitle = Settings.getGbsettingsSectionsTemplatetokenSubtitle(sectionId, template);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, isColorMode);
        mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, template);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, template);
        mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(sectionId, template, Color.WHITE);
        mDisplaySubtitleOnFirst = Settings.getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(sectionId, template);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
        int nbSection = mTargets.length;
        mTitleColorList = new Integer[nbSection];
        mIcons = new Drawable[nbSection];

        Resources res = fragment.getResources();
        mScreenHeight = res.getDisplayMetrics().heightPixels;
        mNavbarAndStatusbarHeight = res.getDimensionPixelSize(R.dimen.navbar_plus_statusbar_height);
        mNavbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
        mCoverCellHeight = res.getDimensionPixelSize(R.dimen.node_grid_cover_cell_height);
        mCellHeight = res.getDimensionPixelSize(R.dimen.node_grid_cell_height);
        // Twice the common cell border width; the height math adds it to mCellHeight for each grid
        // row.
        mCellBorderSize = 2 * res.getDimensionPixelSize(R.dimen.common_cell_border_width);


        // Color mode stores a background color and opacity per target, while image mode stores a
        // background image URL per target plus the image effect. Both branches build title colors
        // and icons in the same way.
        if (isColorMode) {
            mCellBackgroundColorList = new Integer[nbSection];
            mCellBackgroundOpacityList = new Float[nbSection];
            for (int i = 0; i < nbSection; i++) {
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, template, mTargets[i]);
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, template, mTargets[i]);
                String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
                Bitmap texture = null;
                // Texture stays null when no texture URL is set and is passed as null to the
                // recoloring step.
                if (textureUrl != null) {
                    texture = DataManager.instance().getSettingsBitmap(textureUrl);
                }
                int color = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);
                if (iconUrl != null) {
                    Bitmap bmp = DataManager.instance().getSettingsBitmap(iconUrl);
                    // Icons flagged as already colored are used unchanged; other icons are redrawn
                    // from the bitmap with the texture or the flat icon color through UiUtils.
                    // Without an icon URL the slot stays null.
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]))
                        mIcons[i] = new BitmapDrawable(res, bmp);
                    else
                        mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(bmp, texture, color));
                } else {
                    mIcons[i] = null;
                }
            }
        } else {
            // Read only in image mode; in color mode it stays null, and neither color-mode cell
            // setup uses it.
            mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, template);
            mCellBackgroundImageList = new String[nbSection];
            for (int i = 0; i < nbSection; i++) {
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
                mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, template, mTargets[i]);

                String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
                Bitmap texture = null;
                if (textureUrl != null) {
                    texture = DataManager.instance().getSettingsBitmap(textureUrl);
                }
                int color = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);
                if (iconUrl != null) {
                    Bitmap bmp = DataManager.instance().getSettingsBitmap(iconUrl);
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]))
                        mIcons[i] = new BitmapDrawable(res, bmp);
                    else
                        mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(bmp, texture, color));
                } else {
                    mIcons[i] = null;
                }
            }
        }
        this.mListener = listener;
    }

    /**
     * One cover row plus one row per pair of remaining targets. Example: 5 targets give 5/2+1 = 3
     * rows (0 | 1,2 | 3,4), and 4 targets also give 3 rows (0 | 1,2 | 3 alone). An empty or null
     * list gives 0.
     */
    @Override
    public int getCount() {
        return mTargets != null && mTargets.length > 0 ? (mTargets.length / 2) + 1 : 0;
    }

    @Override
    public String getItem(int position) {
        return mTargets != null ? mTargets[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int p, View convertView, ViewGroup parent) {

        int position = p;
        // A view is built only when the list has none to recycle; since three view types are
        // declared, a recycled view already matches this row's type, and only its contents are
        // rebound below.
        if (getItemViewType(p) == 0) { // Cellule de header
            if (convertView == null) {
                convertView = initCellCover(parent.getContext());
            }
        } else {
            if (convertView == null) {
                // Type 1 builds a cell without a right half for the lone last target.
                convertView = initCell(parent.getContext(), getItemViewType(p) == 1);
            }
        }

        // The blocks below bind data according to the cell class that initCellCover or initCell
        // created.
        if (convertView instanceof NodeListUneGridCoverCell) {

            // Cover rows are always row 0, so position indexes target 0 here.
            final String target = mTargets[position];
            // The last refresh argument is the top inset: 0 when the navbar is translucent and the
            // image sits under it, otherwise the navbar height.
            int titleColor = mTitleColorList[position];
            ((NodeListUneGridCoverCell) convertView).refresh(
                    Settings.getGbsettingsSectionsPrettytitle(target),
                    titleColor,
                    mSubtitle,
                    mCellBackgroundImageList[position],
                    mIcons[position],
                    (mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar) ? 0 : mNavbarHeight
            );

            // First cell gets the border when more rows follow
            boolean needTopBorder = (position == 0 && getCount() > 1);
            ((NodeListUneGridCoverCell) convertView).showBorders(false, false, false, needTopBorder);
            // A new listener is attached on every bind so the tap reports the target currently
            // shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickItem(target);
                }
            });
        }

        if (convertView instanceof NodeListUneGridCell) {

            // On ajuste le numero de position selon la taille des tableaux en ignorant la première cellule
            int targetPositionLeft = (p * 2) - 1;
            // Row p maps to targets 2p-1 (left) and 2p (right), skipping target 0 used by the
            // cover. Example: row 2 shows targets 3 and 4.
            int targetPositionRight = targetPositionLeft + 1;
            String targetLeft = mTargets[targetPositionLeft];
            // Si on est sur le dernier element insere il ne doit pas avoir de cellule a droite
            String targetRight = null;
            // Right-half values start empty (null title, icon and target, color 0, opacity 1) and
            // are filled only for type 2 rows.
            String title2  = null;
            String imageurl2 = null;
            int titleCcolor2 = 0;
            Drawable icon2 = null;
            int cellBackgroundColor2 = 0;
            float cellBackgroundOpacity2 = 1f;
            // A type 1 row is the last row of an even-length target list and has one target.
            // Example: with 4 targets, row 2 has left index 3 and no index 4.
            if (getItemViewType(p) != 1) {
                targetRight = mTargets[targetPositionRight];
                title2 = Settings.getGbsettingsSectionsPrettytitle(targetRight);
                icon2 = mIcons[targetPositionRight];
                titleCcolor2 = mTitleColorList[targetPositionRight];

                if (mIsColorMode) {
                    cellBackgroundColor2 = mCellBackgroundColorList[targetPositionRight];
                    cellBackgroundOpacity2 = mCellBackgroundOpacityList[targetPositionRight];

                } else {
                    imageurl2 = mCellBackgroundImageList[targetPositionRight];
                }
            }


            // Color mode passes background colors and opacities, and image mode passes background
            // image URLs; both pass both target ids, and the right one is null for a lone cell.
            if (mIsColorMode) {
                ((NodeListUneGridCell) convertView).refreshColorMode(
                        Settings.getGbsettingsSectionsPrettytitle(targetLeft),
                        mTitleColorList[targetPositionLeft],
                        mCellBackgroundColorList[targetPositionLeft],
                        mCellBackgroundOpacityList[targetPositionLeft],
                        mIcons[targetPositionLeft],
                        title2,
                        titleCcolor2,
                        cellBackgroundColor2,
                        cellBackgroundOpacity2,
                        icon2,
                        targetLeft,
                        targetRight);
            } else {
                ((NodeListUneGridCell) convertView).refresh(
                        Settings.getGbsettingsSectionsPrettytitle(targetLeft),
                        mTitleColorList[targetPositionLeft],
                        mCellBackgroundImageList[targetPositionLeft],
                        mIcons[targetPositionLeft],
                        title2,
                        titleCcolor2,
                        imageurl2,
                        icon2,
                        targetLeft,
                        targetRight);
            }

            // Border hidden on the last row
            boolean needRightBorder = !(p == getCount() - 1);
            ((NodeListUneGridCell) convertView).showBorders(false, true, false, needRightBorder);
        }

        if (convertView instanceof NodeListUneGridColorCoverCell) {

            // Same binding as the image cover, except the top inset is always the navbar height
            // whatever the navbar translucency.
            final String target = mTargets[position];

            int titleColor = mTitleColorList[position];
            ((NodeListUneGridColorCoverCell) convertView).refresh(
                    Settings.getGbsettingsSectionsPrettytitle(target),
                    titleColor,
                    mSubtitle,
                    mCellBackgroundColorList[position],
                    mCellBackgroundOpacityList[position],
                    mIcons[position],
                    parent.getResources().getDimensionPixelSize(R.dimen.navbar_height)
            );

            // First cell gets the border when more rows follow
            boolean needTopBorder = (position == 0 && getCount() > 1);
            ((NodeListUneGridColorCoverCell) convertView).showBorders(false, false, false, needTopBorder);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickItem(target);
                }
            });
        }

        return convertView;
    }

    /**
     * Creates the row-0 view for the current mode and fixes its height once at creation.
     */
    private View initCellCover(Context c) {
        CommonCell2 cell;

        if (mIsColorMode) {
            NodeListUneGridColorCoverCell uneCell = new NodeListUneGridColorCoverCell(c);
            cell = uneCell;
            uneCell.initUI(mTitleTypeface,
                    mTitleSize,
                    mSubtitleTypeface,
                    mSubtitleSize,
                    mSubtitleColor,
                    mBorderColor,
                    mShowIcon,
                    mShowTitle,
                    mDisplaySubtitleOnFirst,
                    mVerticalAlign,
                    mHorizontalAlign,
                    mIsRtl);

            // Color covers use the opaque-navbar height whatever the navbar translucency.
            uneCell.setCustomCellHeight(getCoverCellColorHeight());
        } else {
            NodeListUneGridCoverCell uneCell = new NodeListUneGridCoverCell(c);
            cell = uneCell;
            uneCell.initUI(mTitleTypeface,
                    mTitleSize,
                    mSubtitleTypeface,
                    mSubtitleSize,
                    mSubtitleColor,
                    mBorderColor,
                    mEffectImage,
                    mShowIcon,
                    mShowTitle,
                    mDisplaySubtitleOnFirst,
                    mVerticalAlign,
                    mHorizontalAlign,
                    mIsRtl);

            uneCell.setCustomCellHeight(getCoverCellHeight());
            // When the image runs under a translucent navbar, the title is pushed down by the
            // navbar height so it stays below the bar.
            if (mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar) {
                uneCell.setTitleTopMargin(mNavbarHeight);
            }
        }
        return cell;
    }

    /**
     * Cover height in pixels. Example: screen 1920, navbar+statusbar 200, navbar 120, cover 600,
     * cell 300, border total 4, 3 rows. The two grid rows take 2*304 = 608, and fill is needed
     * because 1720 > 1208. An opaque navbar then gives 1920-200-608 = 1112, and a translucent one
     * gives 1920-80-608 = 1232.
     */
    private int getCoverCellHeight() {
        int height;
        // A translucent navbar removes only the status-bar part (navbar+statusbar minus navbar)
        // from the screen, and the unstretched height adds mNavbarHeight, so the cover extends
        // behind the navbar.
        if (mFragment.mNavbar.isNavbarTranslucent()) {
            height = isFillScreenResizeNeeded()
                    ? mScreenHeight - (mNavbarAndStatusbarHeight - mNavbarHeight) - (getCount() - 1) * (mCellHeight + mCellBorderSize)
                    : mCoverCellHeight + mNavbarHeight;
        } else {
            height = isFillScreenResizeNeeded()
                    ? mScreenHeight - (mNavbarAndStatusbarHeight) - (getCount() - 1) * (mCellHeight + mCellBorderSize)
                    : mCoverCellHeight;
        }
        return height;
    }

    /**
     * Same result as the opaque branch of getCoverCellHeight, used for color-mode covers.
     */
    private int getCoverCellColorHeight() {
        return isFillScreenResizeNeeded()
                ? mScreenHeight - (mNavbarAndStatusbarHeight) - (getCount() - 1) * (mCellHeight + mCellBorderSize)
                : mCoverCellHeight;
    }

    /**
     * True when the cover plus all grid rows is shorter than the screen minus navbar and status
     * bar; the cover then grows to take the gap. This test always uses the opaque-navbar measure.
     */
    private boolean isFillScreenResizeNeeded() {
        return (mScreenHeight - mNavbarAndStatusbarHeight) > (mCoverCellHeight + (getCount() - 1) * (mCellHeight + mCellBorderSize));
    }

    /**
     * isAlone makes the cell lay out a single target with no right half; the click listener is
     * given here once, while cover cells get a new one on each bind.
     */
    private View initCell(Context c, boolean isAlone) {
        NodeListUneGridCell nodeCell = new NodeListUneGridCell(c);
        if (mIsColorMode) {
            nodeCell.initUIColorMode(mListener,
                    mTitleTypeface,
                    mTitleSize,
                    mBorderColor,
                    mShowIcon,
                    mShowTitle,
                    mVerticalAlign,
                    mHorizontalAlign,
                    isAlone,
                    mIsRtl);
        } else {
            nodeCell.initUI(mListener,
                    mTitleTypeface,
                    mTitleSize,
                    mBorderColor,
                    mEffectImage,
                    mShowIcon,
                    mShowTitle,
                    mVerticalAlign,
                    mHorizontalAlign,
                    isAlone,
                    mIsRtl);
        }
        return nodeCell;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the cover row, 1 for a lone last row when the target count is even, and 2
        // for a paired row. Example: with 6 targets getCount is 4, rows 1 and 2 are type 2 and row
        // 3 is type 1 (target 5 alone); with 5 targets no row is type 1.
        return (mTargets != null && position != 0) ? (mTargets.length % 2 == 0 && position == getCount() - 1) ? 1 : 2 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType returns, so the list keeps a separate recycle
        // pool for each layout.
        return 3;
    }

    /**
     * Receives the target id of the tapped cell.
     */
    public interface NodeGridUneListener {
        public void onClickItem(String target);
    }
}
