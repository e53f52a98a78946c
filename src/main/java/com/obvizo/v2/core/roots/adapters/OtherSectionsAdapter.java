/*
 * Lists the root targets after the first four as TabbarRootOtherCell rows. The constructor reads
 * shared title, divider and icon styles from the root settings. For the classic tab bar root type
 * it replaces those colors with black text and icons and a dark gray separator. It then builds an
 * icon and a title for each target from index 4 onward. getView initializes a new cell once and
 * refreshes its title, icon and divider on every call.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.views.TabbarRootOtherCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class OtherSectionsAdapter extends BaseAdapter {

	/******** variables ********/
	private Context context;
	private static final int ICON_COLOR = Color.parseColor("#000000");
	private static final int SEPARATOR_COLOR = Color.parseColor("#3E3E3E");
	private int mNbSections;
	private int mDividerColor;
	private SettingsConstants.SeparatorType mDividerType;
	//color
	private int mTitleColor;
	//font
	private int mTitleFontSize;
	private Typeface mTitleTypeface;
	//icons
	public Drawable[] mIcons;
	public String[] mTitles;

	/******** FUNCTIONS ********/
	public OtherSectionsAdapter(Context context){

		this.context=context ;
		String[] targetSections = Settings.getGbsettingsRootTargets();
		// Counts the targets after the first four, so 6 targets give 2 rows; with fewer than four
		// targets the block below is skipped and the arrays stay null.
		mNbSections = targetSections.length - 4;
		if(mNbSections >= 0){
			//divider
			mDividerColor = Settings.getGbsettingsRootOtherSeparatorcolor();
			mDividerType = Settings.getGbsettingsRootOtherSeparatortype();

			//cog textures
			String textureName = Settings.getGbsettingsRootOtherIconmenuNormalTextureImageurl();
			Bitmap iconTextureToUse = null;
			if(textureName != null){
				iconTextureToUse = DataManager.instance().getSettingsBitmap(textureName);
			}
			int iconColorToUse = Settings.getGbsettingsRootOtherIconmenuNormalcolor();
			//color
			mTitleColor = Settings.getGbsettingsRootOtherTextfontColor();
			//font
			mTitleFontSize = Settings.getGbsettingsRootOtherTextfontSize();
			mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsRootOtherTextfontUrl());

			//icons
			mIcons = new Drawable[mNbSections];
			mTitles = new String[mNbSections];

			// Placed after the settings are read so the classic tab bar colors override the
			// configured title, divider and icon colors.
			if (Settings.getGbsettingsRootType().equals(SettingsConstants.RootType.TABBAR_CLASSIC)){
				mTitleColor = ICON_COLOR;
				mDividerColor = SEPARATOR_COLOR;
				iconColorToUse = ICON_COLOR;
			}
			// Target i is stored at i - 4, so target 4 lands in row 0.
			for(int i= 4 ; i < 4 + mNbSections ; i++){
				//icons
				String imageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(targetSections[i]);
				if(imageUrl != null){
					Bitmap bmp = DataManager.instance().getSettingsBitmap(imageUrl);
					// Colored icons are kept as they are; others are textured or tinted with the
					// one texture and color shared by every row.
					if(Settings.getGbsettingsSectionsIconImageIscolored(targetSections[i])){
						mIcons[i-4] = new BitmapDrawable(bmp);
					}
					else
					{
						mIcons[i-4]=new BitmapDrawable(UiUtils.createTexturedOrColoredBitmap(bmp, iconTextureToUse, iconColorToUse));
					}
				}
				//titles
				String title = Settings.getGbsettingsSectionsTitle(targetSections[i]);
				if(title != null) 
					mTitles[i-4] = title;
			}
		}
	}
	@Override
	public int getCount() {
		return mNbSections;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new view gets initUI, so a recycled one keeps its first styling and receives just
		// the new title and icon.
		if(convertView == null){
			convertView = new TabbarRootOtherCell(context);
			((TabbarRootOtherCell)convertView).initUI(mIcons[position], mTitles[position], mTitleColor, mTitleFontSize, mTitleTypeface, mDividerColor, mDividerType, 0, 0, 0, 0, 0, mDividerType, mDividerColor);
		}
		((TabbarRootOtherCell)convertView).refresh(mTitles[position], mIcons[position]);
		((TabbarRootOtherCell)convertView).showDivider(true);
		return convertView;
	}
	public int selectedIndex = -1;
}
