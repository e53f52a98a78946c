/*
 * Builds a row of segmented, rounded toolbar buttons for a section's detail screen from that
 * section's settings. After a constructor inflates the layout, initUI sizes this view to wrap its
 * content and adds a fully rounded purchase button first. It then creates UpToolbarItem views for
 * up to five enabled button indexes. Each button's corner shape depends on its position in the
 * enabled list and on whether a neighbour is a FONTSIZE entry, which splits the row into groups.
 * All buttons share the section's normal background color and texture, and each is placed in the
 * inherited itemsList and in the container in the same order.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Toolbar programmatically built from the section settings
 */
public class SoundPodcastDetailToolbarUp extends AbstractToolbar {

    //******************************************************
    // Private static fields
    //******************************************************

    private static final String TAG = SoundPodcastDetailToolbarUp.class.getSimpleName();

    //******************************************************
    // Constructor and initialization
    //******************************************************

    public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching the inflated children gives initUI its toolbar_items container; all three
        // constructors inflate the same layout.
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public SoundPodcastDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    //******************************************************
    // Inits
    //******************************************************

    public void initUI(Context pContext, String pSectionId, CommonToolbarListener pListener) {

        // Replaces whatever layout params this view had with wrap-content in both directions, so
        // the toolbar's size follows its buttons.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        // Stored in the inherited field; every button also receives the same listener in its own
        // initUI.
        mListener = pListener;

        ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // The normal background color and texture of the purchase button
        int purchaseBackgroundColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(pSectionId);
        // Stays null when no image URL is configured, and that null is passed on to the purchase
        // button's initUI.
        Bitmap purchaseBackgroundTexture = null;
        String purchaseImageOff = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(pSectionId);
        if (purchaseImageOff != null) {
            purchaseBackgroundTexture = DataManager.instance().getSettingsBitmap(purchaseImageOff);
        }

        // Purchase item
        UpToolbarItem purchaseButton = new UpToolbarItem(pContext);
        Bitmap purchaseIcon = BitmapFactory.decodeResource(getResources(), R.drawable.liveplayerplus_buy);
        purchaseButton.initUI(pContext, pSectionId, purchaseBackgroundTexture, purchaseBackgroundColor, purchaseIcon, UpToolbarItem.Type.ROUNDED, pListener, CommonToolbarItem.ItemType.PURCHASE);
        itemsList.add(purchaseButton);
        itemsContainer.addView(purchaseButton);


        // Toolbars buttons
        // We get the buttons actually enabled in the section Setting
        final List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId);

        // Create the buttons (at most 5)
        for (int j = 0; j < indexes.size() && j < 5; j++) {

            // Only the first five indexes are visited, but j still indexes the full list, so prev
            // and next look at the real neighbouring entries even at the cap.
            int index = indexes.get(j);

            // the type of the previous button
            SettingsConstants.ToolbarButtonType prev;
            // Neighbours outside the list, before j = 0 or after the last entry, become UNKNOWN,
            // which never matches FONTSIZE in the shape rules below.
            final int prevIndex = j - 1;
            if (prevIndex >= 0 && prevIndex < indexes.size()) {
                prev = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, indexes.get(prevIndex));
            } else {
                prev = SettingsConstants.ToolbarButtonType.UNKNOWN;
            }

            // the type of the next button
            SettingsConstants.ToolbarButtonType next;
            SettingsConstants.ToolbarButtonType current = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, index);
            final int nextIndex = j + 1;
            if (nextIndex >= 0 && nextIndex < indexes.size()) {
                next = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, indexes.get(nextIndex));
            } else {
                next = SettingsConstants.ToolbarButtonType.UNKNOWN;
            }

            // Type definition for button view (LEFT, RIGHT, NONE or ROUNDED)
            UpToolbarItem.Type navbarButtonType;
            // A FONTSIZE neighbour closes a group, so the button beside it rounds that side.
            // Example with types [SHARE, FONTSIZE, COMMENT]: j = 0 has next FONTSIZE and gets
            // ROUNDED; j = 1 gets ROUNDED_NONE but adds no button because FONTSIZE reaches
            // default; j = 2 has prev FONTSIZE and gets ROUNDED. With [SHARE, COMMENT] the shapes
            // are ROUNDED_LEFT and ROUNDED_RIGHT.
            if (indexes.size() == 1) { // single button
                navbarButtonType = UpToolbarItem.Type.ROUNDED;
            } else if (j == 0) { // first button
                if (next == SettingsConstants.ToolbarButtonType.FONTSIZE) {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED;
                } else {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED_LEFT;
                }
            } else if (j == indexes.size() - 1) { // last button
                if (prev == SettingsConstants.ToolbarButtonType.FONTSIZE) {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED;
                } else {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED_RIGHT;
                }
            } else { // the other buttons
                if (prev == SettingsConstants.ToolbarButtonType.FONTSIZE) {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED_LEFT;
                } else if (next == SettingsConstants.ToolbarButtonType.FONTSIZE) {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED_RIGHT;
                } else {
                    navbarButtonType = UpToolbarItem.Type.ROUNDED_NONE;
                }
            }

            // The normal background color and texture for the current button
            int offBackgroundColor =  Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(pSectionId);
            Bitmap offBackgroundTexture = null;

            String imageOff = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(pSectionId);

            // Without an image URL the texture stays null and only the color is passed to the
            // button.
            if (imageOff != null) {
                offBackgroundTexture = DataManager.instance().getSettingsBitmap(imageOff);
            }

            // creation of the button according to type
            switch (current) {
                case FAVORITE:
                    // the bookmark button is added only if the bookmark module is enabled
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        UpToolbarItem button = new UpToolbarItem(pContext);
                        Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index));
                        button.initUI(pContext, pSectionId, offBackgroundTexture, offBackgroundColor, icon, navbarButtonType, pListener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(button);
                        itemsContainer.addView(button);
                    }
                    break;
                case SHARE:
                    UpToolbarItem button = new UpToolbarItem(pContext);
                    Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index));
                    button.initUI(pContext, pSectionId, offBackgroundTexture, offBackgroundColor, icon, navbarButtonType, pListener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(button);
                    itemsContainer.addView(button);
                    break;
                // Declarations directly under a case label share the switch block's scope, so this
                // case uses buttonComment and iconComment instead of reusing the names from SHARE.
                case COMMENT:
                    UpToolbarItem buttonComment = new UpToolbarItem(pContext);
                    Bitmap iconComment = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index));
                    buttonComment.initUI(pContext, pSectionId, offBackgroundTexture, offBackgroundColor, iconComment, navbarButtonType, pListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(buttonComment);
                    itemsContainer.addView(buttonComment);
                    break;
                // Logged only; this position still took part in its neighbours' shape choice.
                case UNKNOWN:
                    // The button type is not supported by the type enum
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                // FONTSIZE and any other unlisted type land here. They shape their neighbours
                // above but produce no button of their own.
                default:
                    // This type is not handled here
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }
    }
}
