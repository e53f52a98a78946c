/*
 * Builds a row of segmented buttons for a section's detail screen from that section's settings.
 * The constructors only inflate the layout; initUI must be called afterwards, because it looks up
 * the items container that the inflated layout provides. initUI first trims the section's enabled
 * button indexes down to comment, favorite and share, then makes one UpToolbarItem per remaining
 * index. Each item gets a corner shape from its place in the row, the section's normal background
 * color and optional texture, its own icon and an item type. Every built button is kept in the
 * inherited itemsList and added to the container.
 */
package com.obvizo.v2.core.maps.detail.views;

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

public class MapsDetailToolbarUp extends AbstractToolbar{

	private ViewGroup itemsContainer;
	
	public MapsDetailToolbarUp(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }	
	
	public MapsDetailToolbarUp(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public MapsDetailToolbarUp(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }
    
	/**
	 * The listener is stored in the inherited mListener and also handed to every button built
	 * below.
	 */
	public void initUI(Context pContext, String pSectionId, AbstractToolbar.CommonToolbarListener pListener){
		
		mListener = pListener;
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId);
		
		//We get an index for each button of the toolbar. Going from the last one to the first, we remove every button type
		//other than comment, favorite and share because the others don't make sense in a toolbar. It's easier to remove them
		//right now so it's easier to place the buttons after for a beautiful rendering
		for (int i=indexes.size()-1; i>=0; i--) {
			
			// Walking from the end means remove(i) never shifts an entry that has not been visited
			// yet; on an int, List.remove(int) removes by position, not by the Integer value.
			int index = indexes.get(i);
			SettingsConstants.ToolbarButtonType current = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, index);
			
			switch (current)
			{
				case COMMENT:
				case FAVORITE:
				case SHARE:
					// keep it
					break;				
				default:
					indexes.remove(i);
			}
		}

		// Only indexes that passed the filter reach here, so the shapes below are worked out on
		// the trimmed count.
		for(int j=0 ; j<indexes.size() ; j++)
		{
			int index = indexes.get(j);
			SettingsConstants.ToolbarButtonType currentType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, index);
			UpToolbarItem.Type navbarButtonType = null;

			// Shape by place: with three buttons, j=0 gets ROUNDED_LEFT, j=1 ROUNDED_NONE and j=2
			// ROUNDED_RIGHT; a lone button gets ROUNDED on both sides.
			if(indexes.size() == 1)
				navbarButtonType = UpToolbarItem.Type.ROUNDED;
			else if (j==0)
				navbarButtonType = UpToolbarItem.Type.ROUNDED_LEFT;
			else if (j==indexes.size()-1){
				navbarButtonType = UpToolbarItem.Type.ROUNDED_RIGHT;
			}else{
				navbarButtonType = UpToolbarItem.Type.ROUNDED_NONE;
			}
			
			// Background color and texture are read per section, so every button gets the same
			// values; the texture stays null when no image URL is configured.
			int offBackgroundColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(pSectionId);
			Bitmap offBackgroundTexture = null;
			String imageOff = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(pSectionId);
			if(imageOff != null)
				offBackgroundTexture = DataManager.instance().getSettingsBitmap(imageOff);

			
			UpToolbarItem button = new UpToolbarItem(pContext);
			
			// The icon, unlike the background, is looked up per button index.
			String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
			Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
			
			CommonToolbarItem.ItemType itemType = null;
			switch (currentType)
			{
				case COMMENT:
					itemType = CommonToolbarItem.ItemType.COMMENT;
					break;
				case SHARE:
					itemType = CommonToolbarItem.ItemType.SHARE;
					break;
				// A favorite button only gets its item type when the bookmark module is present.
				case FAVORITE:
					//Don't display the favorite button if there is no bookmark module
					if(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
						itemType = CommonToolbarItem.ItemType.FAVORITE;
						break;
					}
					// continue skips initUI and both adds, so the button just built is dropped and
					// never shown.
					continue;
				default:
					break;						
			}
			
			button.initUI(pContext, pSectionId, offBackgroundTexture, offBackgroundColor, icon, navbarButtonType,pListener, itemType);
			
			// Each button is tracked both in the inherited itemsList and as a child view of the
			// container.
			itemsList.add(button);
			itemsContainer.addView(button);
		}
	}
}
