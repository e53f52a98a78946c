/*
 * Builds the upper toolbar of an event detail screen from per-section settings. Each constructor
 * inflates the toolbar layout, and initUI must then be called to fill its item container. initUI
 * first drops configured button indexes whose type is not comment, favorite, share or add. It then
 * creates one UpToolbarItem per remaining index, picking a rounded-corner shape from its position
 * and loading background and icon bitmaps through DataManager. Each created button is stored in
 * the inherited itemsList and added to the container, and the given listener is kept as mListener
 * and passed to every button.
 */
package com.obvizo.v2.core.events.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class EventDetailToolbarUp extends AbstractToolbar {


    /**
     * All three constructors inflate the same layout into this view with attachToRoot true, so the
     * toolbar_items container exists before initUI looks it up.
     */
    public EventDetailToolbarUp(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public EventDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public EventDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    /**
     * Set by initUI; null until it runs.
     */
    private ViewGroup itemsContainer;

    public void initUI(Context pContext, String pSectionId, CommonToolbarListener pListener) {
        mListener = pListener;

        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId);

        //Unhandled buttons are not added and are removed from the indexes list
        for (int i = indexes.size() - 1; i >= 0; i--) {

            // Walking backwards lets indexes.remove(i) drop an entry without shifting positions
            // still to be visited; with an int argument it removes by position, not by Integer
            // value. For types [SHARE, other, COMMENT], the entry at i=1 is removed and i=0 is
            // still read. The list returned by Settings is changed in place.
            final int index = indexes.get(i).intValue();
            SettingsConstants.ToolbarButtonType current = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, index);

            switch (current) {
                case COMMENT:
                case FAVORITE:
                case SHARE:
                case ADD:
                    break;
                default:
                    indexes.remove(i);
                    continue;
            }
        }

        for (int j = 0; j < indexes.size(); j++) {

            final int index = indexes.get(j).intValue();
            SettingsConstants.ToolbarButtonType currentType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, index);

            {
                UpToolbarItem.Type navbarButtonType;
                // The shape follows the position in the filtered list: a single button is fully
                // rounded, and for three buttons j=0 gets ROUNDED_LEFT, j=1 ROUNDED_NONE and j=2
                // ROUNDED_RIGHT.
                if (indexes.size() == 1) {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED;
                }
                else if (j == 0) {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED_LEFT;
                }
                else if (j == indexes.size() - 1) {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED_RIGHT;
                }
                else {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED_NONE;
                }

                // Background color and texture are section-level settings, so every button gets
                // the same ones; the texture stays null when no image URL is set.
                int offBackgroundColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(pSectionId);
                Bitmap offBackgroundTexture = null;
                String imageOff = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(pSectionId);
                if (imageOff != null) {
                    offBackgroundTexture = DataManager.instance().getSettingsBitmap(imageOff);
                }

                UpToolbarItem button = new UpToolbarItem(pContext);
                String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
                Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
                CommonToolbarItem.ItemType itemType = null;

                switch (currentType) {
                    case COMMENT:
                        itemType = CommonToolbarItem.ItemType.COMMENT;
                        break;
                    case FAVORITE:
                        // A favorite button appears only when the bookmark module is present.
                        // Otherwise continue moves to the next index, and the UpToolbarItem
                        // already built is neither initialized nor added.
                        if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                            itemType = CommonToolbarItem.ItemType.FAVORITE;
                        }
                        else
                            continue;
                        break;
                    case SHARE:
                        itemType = CommonToolbarItem.ItemType.SHARE;
                        break;
                    case ADD:
                        itemType = CommonToolbarItem.ItemType.ADD;
                        break;
                    default:
                        break;
                }

                button.initUI(pContext, pSectionId, offBackgroundTexture, offBackgroundColor, icon, navbarButtonType, pListener, itemType);

                // The button is tracked in the inherited itemsList as well as shown in the
                // container.
                itemsList.add(button);
                itemsContainer.addView(button);
            }
        }

    }

}
