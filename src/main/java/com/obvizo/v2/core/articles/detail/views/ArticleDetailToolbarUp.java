/*
 * Builds the upper toolbar of an article detail screen from per-section settings. initUI reads the
 * list of enabled button slots and decides, for each one, which corner-rounding shape its
 * UpToolbarItem gets from its neighbours' types. It then adds the buttons to the inflated
 * toolbar_items container and to the inherited itemsList. A font-size entry expands into a
 * minus/plus pair, framed by thin separators on a flat toolbar. The constructors only inflate the
 * layout, so the toolbar has no items or listener until initUI runs.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ArticleDetailToolbarUp extends AbstractToolbar {
    private static final String TAG = ArticleDetailToolbarUp.class.getSimpleName();

    /**
     * Set by initUI from the inflated layout and null before that; every button and separator is
     * added here in settings order.
     */
    private ViewGroup itemsContainer;

    /**
     * Each constructor inflates the same layout into this view, which is what lets initUI find
     * R.id.toolbar_items later.
     */
    public ArticleDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public ArticleDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public ArticleDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    /**
     * pSectionIndex keys every Settings lookup, and pListener is both stored in the inherited
     * mListener and handed to each item. Items are only appended, never cleared, so each call adds
     * a full new set of buttons.
     */
    public void initUI(Context pContext, String pSectionIndex, CommonToolbarListener pListener) {
        // Wraps the toolbar to its content in both directions, replacing any params it had from
        // its parent.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        mListener = pListener;
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionIndex);
        // Only the first five enabled entries become buttons; j is the position within the list,
        // and index is the settings slot it points to.
        for (int j = 0; j < indexes.size() && j < 5; j++) {
            int index = indexes.get(j);

            // Get the previous and next types
            SettingsConstants.ToolbarButtonType prev = SettingsConstants.ToolbarButtonType.UNKNOWN;
            // The neighbours' types default to UNKNOWN at either end, so a first or last button
            // never sees a FONTSIZE neighbour on its missing side.
            int prevIndex = j - 1;
            if (prevIndex >= 0 && prevIndex < indexes.size()) {
                prev = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionIndex, indexes.get(prevIndex));
            }
            SettingsConstants.ToolbarButtonType current = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionIndex, index);
            SettingsConstants.ToolbarButtonType next = SettingsConstants.ToolbarButtonType.UNKNOWN;
            int nextIndex = j + 1;
            if (nextIndex >= 0 && nextIndex < indexes.size()) {
                next = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionIndex, indexes.get(nextIndex));
            }

            // Compute the type of the button we want to add
            UpToolbarItem.Type navbarButtonType;
            // The outer ends of the run are rounded, and a button next to a FONTSIZE group is also
            // rounded on that side, because the minus/plus pair carries its own rounded corners.
            // For types SHARE, FONTSIZE, COMMENT: j=0 has next FONTSIZE, so ROUNDED; j=2 has prev
            // FONTSIZE, so ROUNDED. For SHARE, COMMENT, FAVORITE the middle button gets
            // ROUNDED_NONE. A single entry is always ROUNDED.
            if (indexes.size() == 1) {
                navbarButtonType = UpToolbarItem.Type.ROUNDED;
            } else if (j == 0) {
                if (next == SettingsConstants.ToolbarButtonType.FONTSIZE) {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED;
                } else {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED_LEFT;
                }
            } else if (j == indexes.size() - 1) {
                if (prev == SettingsConstants.ToolbarButtonType.FONTSIZE) {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED;
                } else {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED_RIGHT;
                }
            } else {
                // A middle button checks the previous neighbour first, so with FONTSIZE on both
                // sides it gets ROUNDED_LEFT only.
                if (prev == SettingsConstants.ToolbarButtonType.FONTSIZE) {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED_LEFT;
                } else {
                    if (next == SettingsConstants.ToolbarButtonType.FONTSIZE) {
                        navbarButtonType = UpToolbarItem.Type.ROUNDED_RIGHT;
                    } else {
                        navbarButtonType = UpToolbarItem.Type.ROUNDED_NONE;
                    }
                }

            }


            // Make the button for real
            int offBackgroundColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(pSectionIndex);
            // The background colour and optional texture are section-wide but are read again for
            // every entry; a null image URL leaves the texture null.
            Bitmap offBackgroundTexture = null;
            String imageOff = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(pSectionIndex);
            if (imageOff != null) {
                offBackgroundTexture = DataManager.instance().getSettingsBitmap(imageOff);
            }
            // The toolbar counts as flat when it has neither a background colour (0, fully
            // transparent) nor a texture. Only then does a font-size group get separators.
            boolean isFlatToolbarUp = (offBackgroundColor == 0 && offBackgroundTexture == null);

            Bitmap icon;
            String iconUrl;

            switch (current) {
                case FAVORITE:
                    // Favorite buttons are added only when a bookmark module is configured;
                    // otherwise this entry adds nothing.
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        UpToolbarItem button = new UpToolbarItem(pContext);
                        iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionIndex, index);
                        icon = DataManager.instance().getSettingsBitmap(iconUrl);

                        button.initUI(pContext, pSectionIndex, offBackgroundTexture, offBackgroundColor, icon, navbarButtonType, pListener, CommonToolbarItem.ItemType.FAVORITE);

                        itemsList.add(button);
                        itemsContainer.addView(button);
                    }
                    break;
                case SHARE:
                    // Built the same way as the favorite button, without the module check; only
                    // the ItemType passed last differs.
                    UpToolbarItem button = new UpToolbarItem(pContext);
                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionIndex, index);
                    icon = DataManager.instance().getSettingsBitmap(iconUrl);

                    button.initUI(pContext, pSectionIndex, offBackgroundTexture, offBackgroundColor, icon, navbarButtonType, pListener, CommonToolbarItem.ItemType.SHARE);

                    itemsList.add(button);
                    itemsContainer.addView(button);
                    break;
                case COMMENT:
                    UpToolbarItem button2 = new UpToolbarItem(pContext);
                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionIndex, index);
                    icon = DataManager.instance().getSettingsBitmap(iconUrl);

                    button2.initUI(pContext, pSectionIndex, offBackgroundTexture, offBackgroundColor, icon, navbarButtonType, pListener, CommonToolbarItem.ItemType.COMMENT);

                    itemsList.add(button2);
                    itemsContainer.addView(button2);
                    break;
                case FONTSIZE:
                    Bitmap texture = null;
                    // Separator styling is read only for a flat toolbar, which is also the only
                    // case in which separators are drawn.
                    int color = Color.WHITE;
                    if (isFlatToolbarUp) {
                        String textureName = Settings.getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(pSectionIndex);
                        if (textureName != null) {
                            texture = DataManager.instance().getSettingsBitmap(textureName);
                        }
                        color = Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(pSectionIndex);
                    }

                    // No left separator when this entry's settings slot equals the first slot in
                    // the list, so a leading font-size group does not start with a line at the
                    // toolbar's edge.
                    if (index != indexes.get(0) && isFlatToolbarUp) {
                        View leftSeparator = new View(pContext);
                        // COMPLEX_UNIT_PX returns the value unchanged, so the separator is exactly
                        // one pixel wide and as tall as the container.
                        int widthSeparator = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources().getDisplayMetrics());
                        leftSeparator.setLayoutParams(new RelativeLayout.LayoutParams(widthSeparator, LayoutParams.MATCH_PARENT));
                        if (texture != null) {
                            leftSeparator.setBackgroundDrawable(new BitmapDrawable(texture));
                        } else {
                            leftSeparator.setBackgroundColor(color);
                        }
                        // Alpha 75 of 255, about 29% opacity, applied to whichever background was
                        // set just above.
                        leftSeparator.getBackground().setAlpha(75);
                        itemsContainer.addView(leftSeparator);
                    }

                    UpToolbarItem minusButton = new UpToolbarItem(pContext);
                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(pSectionIndex, index);
                    icon = DataManager.instance().getSettingsBitmap(iconUrl);

                    // The pair ignores navbarButtonType: minus is always ROUNDED_LEFT and plus
                    // ROUNDED_RIGHT, so together they form one rounded unit. Each reads its own
                    // icon URL for the same settings slot.
                    minusButton.initUI(pContext, pSectionIndex, offBackgroundTexture, offBackgroundColor, icon, UpToolbarItem.Type.ROUNDED_LEFT, pListener, CommonToolbarItem.ItemType.FONT_MINUS);

                    itemsList.add(minusButton);
                    itemsContainer.addView(minusButton);

                    UpToolbarItem plusButton = new UpToolbarItem(pContext);
                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(pSectionIndex, index);
                    icon = DataManager.instance().getSettingsBitmap(iconUrl);

                    plusButton.initUI(pContext, pSectionIndex, offBackgroundTexture, offBackgroundColor, icon, UpToolbarItem.Type.ROUNDED_RIGHT, pListener, CommonToolbarItem.ItemType.FONT_PLUS);

                    itemsList.add(plusButton);
                    itemsContainer.addView(plusButton);

                    // The right separator checks the list position rather than the settings slot
                    // and is left out when the group is the last entry.
                    if (j != indexes.size() - 1 && isFlatToolbarUp) {
                        View rightSeparator = new View(pContext);
                        int widthSeparator = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources().getDisplayMetrics());
                        rightSeparator.setLayoutParams(new RelativeLayout.LayoutParams(widthSeparator, LayoutParams.MATCH_PARENT));
                        if (texture != null) {
                            rightSeparator.setBackgroundDrawable(new BitmapDrawable(texture));
                        } else {
                            rightSeparator.setBackgroundColor(color);
                        }
                        rightSeparator.getBackground().setAlpha(75);
                        itemsContainer.addView(rightSeparator);
                    }
                    break;
                // UNKNOWN and unhandled types only log a warning and add nothing, but they still
                // count toward the five-entry cap.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");

            }
        }
    }
}
