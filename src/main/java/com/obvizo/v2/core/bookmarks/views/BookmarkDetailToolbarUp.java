/*
 * Builds the detail screen's top toolbar from per-section settings, then turns its buttons on and
 * off. initUI reads the section's enabled button indexes and looks up the ToolbarButtonType for
 * each index and for its neighbours to choose a rounded-corner shape. It then creates
 * UpToolbarItem buttons, adds each to itemsList and appends it to the inflated toolbar_items
 * container in settings order. A FONTSIZE entry becomes a minus and a plus button, with one-pixel
 * separators around them on a flat toolbar. refreshButtonsState works on the button fields that
 * initUI fills, so it only has an effect after initUI has run.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class BookmarkDetailToolbarUp extends AbstractToolbar {

    private static final String TAG = BookmarkDetailToolbarUp.class.getSimpleName();

    /**
     * Each button field holds the most recent UpToolbarItem created for its kind. It stays null
     * when the section does not enable that kind, which is why refreshButtonsState checks each
     * field for null. If the settings list a kind twice, only the last one is kept here, but every
     * one is still added to itemsList and to the container.
     */
    private UpToolbarItem mFavButton;

    private UpToolbarItem mCommentButton;

    private UpToolbarItem mFontMinusButton;

    private UpToolbarItem mFontPlusButton;

    private UpToolbarItem mShareButton;

    /**
     * Found in initUI from the inflated layout; every button and separator is appended to it in
     * the order the settings list them.
     */
    private ViewGroup itemsContainer;

    /**
     * Every constructor inflates article_detail_toolbar_up directly into this view with
     * attachToRoot set to true, which is what lets initUI find R.id.toolbar_items with
     * findViewById.
     */
    public BookmarkDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // View inflating
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public BookmarkDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);

        // View inflating
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public BookmarkDetailToolbarUp(Context context) {
        super(context);

        // View inflating
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    /**
     * pSectionIndex selects which section's toolbar settings are read; pListener is stored as
     * mListener and also handed to every created button.
     */
    public void initUI(Context pContext, String pSectionIndex, AbstractToolbar.CommonToolbarListener pListener) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        mListener = pListener;

        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // Only the first five enabled entries are read. Because a FONTSIZE entry yields two
        // buttons, the container can end up with six buttons plus separators. An empty list builds
        // nothing.
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionIndex);
        for (int j = 0; j < indexes.size() && j < 5; j++) {
            int index = indexes.get(j);

            // The types of the previous and next enabled entries decide the corner shape; UNKNOWN
            // is used when there is no neighbour on that side.
            ToolbarButtonType prev;
            if ((j - 1) >= 0 && (j - 1) < indexes.size())
                prev = Settings
                        .getGbsettingsSectionDetailToolbarButtonType(pSectionIndex, indexes.get(j - 1));
            else
                prev = ToolbarButtonType.UNKNOWN;

            ToolbarButtonType bt = Settings
                    .getGbsettingsSectionDetailToolbarButtonType(pSectionIndex, index);

            ToolbarButtonType next;
            if ((j + 1) >= 0 && (j + 1) < indexes.size())
                next = Settings
                        .getGbsettingsSectionDetailToolbarButtonType(pSectionIndex, indexes.get(j + 1));
            else
                next = ToolbarButtonType.UNKNOWN;

            // Determine button type
            UpToolbarItem.Type navbarButtonType = UpToolbarItem.Type.ROUNDED_NONE;

            // 1 and only button
            if (indexes.size() == 1) {
                // A single enabled entry gets every corner rounded.
                navbarButtonType = UpToolbarItem.Type.ROUNDED;
            }
            else {
                // An end button rounds its outer side, but an end button next to a FONTSIZE entry
                // is fully rounded, because the font pair always draws ROUNDED_LEFT then
                // ROUNDED_RIGHT itself. Example: types [SHARE, FONTSIZE, COMMENT] give SHARE
                // ROUNDED (next is FONTSIZE) and COMMENT ROUNDED (prev is FONTSIZE); types
                // [FAVORITE, SHARE, COMMENT] give ROUNDED_LEFT, ROUNDED_NONE and ROUNDED_RIGHT.
                if (j == 0) {
                    // 1st button
                    if (next == ToolbarButtonType.FONTSIZE) {
                        navbarButtonType = UpToolbarItem.Type.ROUNDED;
                    }
                    else {
                        navbarButtonType = UpToolbarItem.Type.ROUNDED_LEFT;
                    }
                }
                else if (j == indexes.size() - 1) {
                    // last button
                    if (prev == ToolbarButtonType.FONTSIZE) {
                        navbarButtonType = UpToolbarItem.Type.ROUNDED;
                    }
                    else {
                        navbarButtonType = UpToolbarItem.Type.ROUNDED_RIGHT;
                    }
                }
                else {
                    // one of the middle one
                    if (prev == ToolbarButtonType.FONTSIZE) {
                        // A middle button next to the font pair rounds the side facing it. With
                        // FONTSIZE on both sides, the previous one wins and the button is
                        // ROUNDED_LEFT.
                        navbarButtonType = UpToolbarItem.Type.ROUNDED_LEFT;
                    }
                    else if (next == ToolbarButtonType.FONTSIZE) {
                        navbarButtonType = UpToolbarItem.Type.ROUNDED_RIGHT;
                    }
                    else {
                        navbarButtonType = UpToolbarItem.Type.ROUNDED_NONE;
                    }
                }
            }

            // Get off background color
            int offBackgroundColor = Settings
                    .getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(pSectionIndex);

            // Get the corresponding image
            Bitmap offBackgroundTexture = null;
            // The normal background color and image depend only on the section, so every pass of
            // the loop reads the same values; a null image URL leaves the texture null.
            String imageOff = Settings
                    .getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(pSectionIndex);

            if (imageOff != null) {
                offBackgroundTexture = DataManager.instance().getSettingsBitmap(imageOff);
            }

            // Hide separators when one of color or image off are set
            boolean isFlatToolbarUp = true;
            // The toolbar counts as flat only when the normal background color is 0 and no
            // background image was loaded; only a flat toolbar gets separators around the font
            // buttons.
            if (offBackgroundColor != 0 || offBackgroundTexture != null) {
                isFlatToolbarUp = false;
            }

            // An entry of a type not handled here is logged and adds no view. It still counts
            // toward the five-entry cap and still serves as a neighbour when the other buttons'
            // shapes are chosen.
            switch (bt) {
                case FAVORITE:
                    mFavButton = new UpToolbarItem(pContext);

                    String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                            pSectionIndex, index);
                    Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);

                    mFavButton.initUI(pContext, pSectionIndex, offBackgroundTexture, offBackgroundColor,
                            icon, navbarButtonType, pListener, ItemType.FAVORITE);

                    // Each button is registered in itemsList and added to the visible container,
                    // so both hold the buttons in the same order.
                    itemsList.add(mFavButton);

                    itemsContainer.addView(mFavButton);

                    break;
                case FONTSIZE:

                    // Separators are white by default. On a flat toolbar that color is replaced by
                    // the section's icon normal color, and if a normal texture URL is set, the
                    // loaded texture takes precedence over the color when painting.
                    Bitmap texture = null;
                    int color = Color.WHITE;

                    if (isFlatToolbarUp) {

                        String textureName = Settings
                                .getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(pSectionIndex);
                        if (textureName != null)
                            texture = DataManager.instance().getSettingsBitmap(textureName);
                        color = Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(pSectionIndex);
                    }

                    // The left separator needs a flat toolbar and is skipped when this entry's
                    // settings index equals the first enabled index.
                    if (index != indexes.get(0) && isFlatToolbarUp) {
                        // Left separator
                        View leftSeparator = new View(pContext);

                        // The width is 1 in COMPLEX_UNIT_PX, so applyDimension returns exactly one
                        // pixel at any density; the height matches the parent.
                        leftSeparator.setLayoutParams(new RelativeLayout.LayoutParams((int) TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources()
                                        .getDisplayMetrics()), ViewGroup.LayoutParams.MATCH_PARENT));

                        if (texture != null)
                            leftSeparator.setBackgroundDrawable(new BitmapDrawable(texture));
                        else
                            leftSeparator.setBackgroundColor(color);

                        // Alpha 75 out of 255 leaves the line about 29 percent opaque, whether it
                        // is backed by the texture or by the color.
                        leftSeparator.getBackground().setAlpha(75);

                        itemsContainer.addView(leftSeparator);
                    }

                    mFontMinusButton = new UpToolbarItem(pContext);

                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(
                            pSectionIndex, index);
                    icon = DataManager.instance().getSettingsBitmap(iconUrl);

                    // The font pair ignores navbarButtonType: minus always uses ROUNDED_LEFT and
                    // plus always uses ROUNDED_RIGHT, and both share the toolbar's normal
                    // background.
                    mFontMinusButton.initUI(pContext, pSectionIndex, offBackgroundTexture,
                            offBackgroundColor, icon, UpToolbarItem.Type.ROUNDED_LEFT, pListener,
                            ItemType.FONT_MINUS);

                    itemsList.add(mFontMinusButton);

                    itemsContainer.addView(mFontMinusButton);

                    mFontPlusButton = new UpToolbarItem(pContext);

                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(
                            pSectionIndex, index);
                    icon = DataManager.instance().getSettingsBitmap(iconUrl);
                    mFontPlusButton.initUI(pContext, pSectionIndex, offBackgroundTexture,
                            offBackgroundColor, icon, UpToolbarItem.Type.ROUNDED_RIGHT, pListener,
                            ItemType.FONT_PLUS);

                    itemsList.add(mFontPlusButton);

                    itemsContainer.addView(mFontPlusButton);

                    // The right separator needs a flat toolbar and a settings index different from
                    // indexes.size() - 1. Example: enabled indexes [0, 2] with FONTSIZE at index 2
                    // give 2 != 1, so a separator follows the plus button.
                    if (index != indexes.size() - 1 && isFlatToolbarUp) {
                        // Right separator
                        View rightSeparator = new View(pContext);

                        rightSeparator.setLayoutParams(new RelativeLayout.LayoutParams((int) TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources()
                                        .getDisplayMetrics()), ViewGroup.LayoutParams.MATCH_PARENT));

                        if (texture != null)
                            rightSeparator.setBackgroundDrawable(new BitmapDrawable(texture));
                        else
                            rightSeparator.setBackgroundColor(color);

                        rightSeparator.getBackground().setAlpha(75);

                        itemsContainer.addView(rightSeparator);
                    }
                    break;
                case SHARE:
                    mShareButton = new UpToolbarItem(pContext);

                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                            pSectionIndex, index);
                    icon = DataManager.instance().getSettingsBitmap(iconUrl);

                    mShareButton.initUI(pContext, pSectionIndex, offBackgroundTexture, offBackgroundColor,
                            icon, navbarButtonType, pListener, ItemType.SHARE);

                    itemsList.add(mShareButton);

                    itemsContainer.addView(mShareButton);
                    break;

                case COMMENT:
                    mCommentButton = new UpToolbarItem(pContext);

                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                            pSectionIndex, index);
                    icon = DataManager.instance().getSettingsBitmap(iconUrl);

                    mCommentButton.initUI(pContext, pSectionIndex, offBackgroundTexture, offBackgroundColor,
                            icon, navbarButtonType, pListener, ItemType.COMMENT);

                    itemsList.add(mCommentButton);

                    itemsContainer.addView(mCommentButton);
                    break;

                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }
    }

    /**
     * Based on the section settings, will enable/disable the toolbar buttons.
     */
    public void refreshButtonsState(String sectionId, boolean isFontSizeAuthorized) {
        /*
         * We need to disable all buttons (enable only the one that should be enabled)
         */
        if (mShareButton != null)
            mShareButton.mImageButton.setEnabled(false);

        if (mCommentButton != null)
            mCommentButton.mImageButton.setEnabled(false);

        if (mFontMinusButton != null)
            mFontMinusButton.mImageButton.setEnabled(false);

        if (mFontPlusButton != null)
            mFontPlusButton.mImageButton.setEnabled(false);

        // Every button except favorite was disabled above; this loop re-enables only the kinds
        // still listed among the first five enabled entries of sectionId. The buttons themselves
        // are the ones initUI built.
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        for (int j = 0; j < indexes.size() && j < 5; j++) {
            int index = indexes.get(j);
            ToolbarButtonType bt = Settings
                    .getGbsettingsSectionDetailToolbarButtonType(sectionId, index);

            switch (bt) {
                // The favorite button is never touched here: it was not disabled above and is not
                // enabled now, so it keeps whatever state it had.
                case FAVORITE:
                    break;

                case FONTSIZE:
                    // The two font buttons are enabled together, and only when the caller allows
                    // font sizing and both exist; otherwise both stay disabled from the reset
                    // above.
                    if (isFontSizeAuthorized) {
                        if (mFontMinusButton != null && mFontPlusButton != null) {
                            mFontMinusButton.mImageButton.setEnabled(true);
                            mFontPlusButton.mImageButton.setEnabled(true);
                        }
                    }
                    break;

                case SHARE:
                    if (mShareButton != null)
                        mShareButton.mImageButton.setEnabled(true);
                    break;

                case COMMENT:
                    if (mCommentButton != null)
                        mCommentButton.mImageButton.setEnabled(true);
                    break;

                default:
                    break;
            }
        }
    }
}
