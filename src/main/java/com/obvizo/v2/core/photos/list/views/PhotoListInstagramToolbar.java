/*
 * Builds a centered horizontal row of toolbar buttons for a photo list section from the section's
 * settings, keeping only comment, favorite and share buttons. initUI reads the enabled button
 * indexes, drops the other types, then creates one PhotoInstagramToolbarItem per remaining index
 * with its icon bitmap and background color, adding it both to itemsList and as a child view.
 * setFavoriteSelected and setListener work through itemsList, so they only reach items created by
 * an earlier initUI call.
 */
package com.obvizo.v2.core.photos.list.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class PhotoListInstagramToolbar extends LinearLayout{
    
    /**
     * Items created by initUI in display order; the favorite toggle and listener swaps iterate
     * this list rather than the child views.
     */
    protected List<CommonToolbarItem> itemsList = new ArrayList<CommonToolbarItem>();
    protected AbstractToolbar.CommonToolbarListener mListener;

    @SuppressLint("NewApi")
    public PhotoListInstagramToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public PhotoListInstagramToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PhotoListInstagramToolbar(Context context) {
        super(context);
    }
    
    /**
     * Initialize the UI according to the list of selected toolbar buttons available in the section
     * @param pContext context owner of the toolbar
     * @param pSectionId id of the section
     */
    public void initUI(Context pContext, String pSectionId, AbstractToolbar.CommonToolbarListener pListener) {
        
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.HORIZONTAL);
        
        mListener = pListener;
        
        List<Integer> buttonsList = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId);
        
        // Walks backward so that remove(i) never shifts an index still to be visited; for [a, b,
        // c], removing position 1 moves c into a position already checked. The list returned by
        // Settings is trimmed in place.
        for (int i=buttonsList.size()-1 ; i >= 0 ; i--) {
            int index = buttonsList.get(i).intValue();
            SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, index);
            switch (buttonType) {
			case COMMENT:
			case FAVORITE:
			case SHARE:
				
				break;
			default:
				buttonsList.remove(i);
				break;
			}
        }
        
        // j is the button's index in the settings, not its position in this toolbar, and is used
        // for every per-button settings lookup.
        for (int i = 0; i < buttonsList.size(); i++) {
            int j = buttonsList.get(i).intValue();

            SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, j);
            
            PhotoInstagramToolbarItem item = new PhotoInstagramToolbarItem(pContext);
            
            String url = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, j);
            Bitmap bmp = DataManager.instance().getSettingsBitmap(url);
            
            CommonToolbarItem.ItemType enumType = null;
            switch (buttonType) {
                case FAVORITE:
                    // When the bookmark module is absent the continue skips this button entirely,
                    // so no favorite item is added and setFavoriteSelected then has nothing to
                    // change.
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        enumType = CommonToolbarItem.ItemType.FAVORITE;
                    } else
                        continue;
                    break;
                case SHARE:
                    enumType = CommonToolbarItem.ItemType.SHARE;
                    break;
                case COMMENT:
                	enumType = CommonToolbarItem.ItemType.COMMENT;
                	break;
                default:
                    break;
            }
            
            int bgColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(pSectionId);
            // A stored color of 0 is treated as unset and replaced by white; the same color is
            // passed for both color arguments of the item.
            if (bgColor == 0x0)
            	bgColor = Color.WHITE;
            item.initUI(pContext, pSectionId, bmp, pListener, enumType, bgColor, bgColor);
            itemsList.add(item);
            addView(item);
            
        }
        
    }
    
    
    /**
     * Select or unselect favorite button in the toolbar (for reusing view purpose)
     * @param toSelect the boolean to know if the favorite button is selected or not
     */
    public void setFavoriteSelected(boolean toSelect) {
        // Stops at the first favorite item, so only one favorite button is ever toggled.
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.FAVORITE) {
                item.setSelected(toSelect);
                break;
            }
        }
    }
    
    /**
     * Update the toolbar listener for reusing views
     * @param listener the new listener for reusing views
     */
    public void setListener(AbstractToolbar.CommonToolbarListener listener) {
        // Besides storing the listener, pushes it to every existing item so a reused toolbar sends
        // clicks to the new listener.
        mListener = listener;
        for (CommonToolbarItem item : itemsList) {
            item.setListener(listener);
        }
    }
    
}
