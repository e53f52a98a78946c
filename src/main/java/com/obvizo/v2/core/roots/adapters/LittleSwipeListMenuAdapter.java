/*
 * Backs a list menu of sections. The constructor reads every per-target style setting once and
 * resolves backgrounds, colors, fonts, icons and titles into parallel arrays indexed like the
 * targets. getView builds a LittleSwipeMenuCell from those arrays and refreshes its title, icons
 * and selected state against the LittleSwipeActivity's selected index. A click on a row switches
 * the activity to that entry, and getView casts the context to LittleSwipeActivity for both of
 * these. Row 0 can show the logged-in user's profile picture in place of its icon.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.activities.LittleSwipeActivity;
import com.obvizo.v2.core.roots.views.LittleSwipeMenuCell;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LittleSwipeListMenuAdapter extends BaseAdapter {

	/******** variables ********/
	private Context context;
	/**
	 * Section identifiers; every array below is indexed the same way as this one.
	 */
	private String[] mTargets;
	private int mNbSections;
	private int mDividerColor;
	private SettingsConstants.SeparatorType mDividerType;
	//color
	private int[] mTitleOnColor,mTitleOffColor;
	//font
	private int[] mTitleFontSize;
	private Typeface[] mTitleTypeface;
	//bg
	private Drawable[] mBackgroundMaskOn;
	private Drawable[] mBackgroundMaskOff;
	//icons
	public Drawable[] mIconsOn,mIconsOff;
	//titles
	public String[] mTitles;
	/******** FUNCTIONS ********/
	public LittleSwipeListMenuAdapter(Context context,String[] targets){
		this.context=context ;
		mTargets = targets;
		mNbSections = mTargets.length;
		//divider
		mDividerColor = Settings.getGbsettingsRootLittlemenuSeparatorcolor();
		mDividerType = Settings.getGbsettingsRootLittlemenuSeparatortype();

		//color
		mTitleOnColor=new int[mNbSections];
		mTitleOffColor=new int[mNbSections];
		//font
		mTitleFontSize = new int[mNbSections];
		mTitleTypeface=new Typeface[mNbSections];
		//bg
		mBackgroundMaskOn=new Drawable[mNbSections];
		mBackgroundMaskOff=new Drawable[mNbSections];
		//icons
		mIconsOn=new Drawable[mNbSections];
		mIconsOff=new Drawable[mNbSections];
		mTitles=new String[mNbSections];

		for(int i = 0 ; i < mNbSections ; i++){
			//backgrounds
			String image = Settings.getGbsettingsSectionsLittlemenuSelectedbackgroundimageImageUrl(mTargets[i]);
			// For both the selected and the normal background, a configured image takes priority
			// over the plain color.
			if(image != null){
				mBackgroundMaskOn[i] = DataManager.instance().getSettingsDrawable(image);
			}
			else{
				mBackgroundMaskOn[i] = new ColorDrawable(Settings.getGbsettingsSectionsLittlemenuSelectedbackgroundcolor(mTargets[i]));
			}
			image = Settings.getGbsettingsSectionsLittlemenuCellbackgroundimageImageurl(mTargets[i]);
			if(image != null){
				mBackgroundMaskOff[i] = DataManager.instance().getSettingsDrawable(image);
			}
			else{
				mBackgroundMaskOff[i] = new ColorDrawable(Settings.getGbsettingsSectionsLittlemenuCellbackgroundcolor(mTargets[i]));
			}
			//textures
			//cog textures
			String offTextureName = Settings.getGbsettingsSectionsLittlemenuIconNormaltextureImageurl(mTargets[i]);
			// Stays null when no texture is configured, leaving createTexturedOrColoredBitmap to
			// work from the color alone.
			Bitmap iconOffTexture = null;
			if(offTextureName != null){
				iconOffTexture = DataManager.instance().getSettingsBitmap(offTextureName);
			}
			int iconOffColor = Settings.getGbsettingsSectionsLittlemenuIconNormalcolor(mTargets[i]);
			String onTextureName = Settings.getGbsettingsSectionsLittlemenuIconSelectedtextureImageurl(mTargets[i]);
			Bitmap iconOnTexture = null;
			if(onTextureName != null){
				iconOnTexture = DataManager.instance().getSettingsBitmap(onTextureName);
			}
			int iconOnColor = Settings.getGbsettingsSectionsLittlemenuIconSelectedcolor(mTargets[i]);
			//color
			mTitleOffColor[i] = Settings.getGbsettingsSectionsLittlemenuTextfontColor(mTargets[i]);
			mTitleOnColor[i] = Settings.getGbsettingsSectionsLittlemenuSelectedtextcolor(mTargets[i]);
			//font
			mTitleFontSize[i] = Settings.getGbsettingsSectionsLittlemenuTextfontSize(mTargets[i]);
			mTitleTypeface[i] = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsLittlemenuTextfontUrl(mTargets[i]));
			//icons
			String imageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
			// Without an icon URL, both icon entries for this target stay null.
			if(imageUrl != null){
				Bitmap bmp = DataManager.instance().getSettingsBitmap(imageUrl);
				// Colored icons are used as they are for both states; otherwise the same bitmap is
				// textured or tinted twice, once with the selected settings and once with the
				// normal ones.
				if(Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])){
					mIconsOn[i] = new BitmapDrawable(context.getResources(), bmp);
					mIconsOff[i] = new BitmapDrawable(context.getResources(), bmp);
				}
				else
				{
					mIconsOn[i] = new BitmapDrawable(context.getResources(),UiUtils.createTexturedOrColoredBitmap(bmp, iconOnTexture, iconOnColor));
					mIconsOff[i] = new BitmapDrawable(context.getResources(),UiUtils.createTexturedOrColoredBitmap(bmp, iconOffTexture, iconOffColor));
				}
			}
			//titles
			String title = Settings.getGbsettingsSectionsTitle(mTargets[i]);
			// A missing title leaves the entry null.
			if(title != null) 
				mTitles[i] = title;
			
			// Runs on every pass and each time overwrites entry 0 with the account label, so the
			// first target's own title is replaced; with no targets the loop never runs.
			if(Settings.getGbsettingsLoginHookuserprofile()){
				mTitles[0] = Languages.getMyAccount() ;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when its tag holds this same position, so each cell stays
		// bound to one row's styling; otherwise a new cell is built and fully initialized, with
		// the divider color passed for two arguments.
		if(convertView == null || !Integer.valueOf(position).equals(convertView.getTag())){
			convertView = new LittleSwipeMenuCell(context);
			convertView.setTag(position);
			((LittleSwipeMenuCell)convertView).initUI(context,mIconsOn[position], mIconsOff[position], mTitles[position], mTitleOnColor[position], mTitleOffColor[position],
					mTitleFontSize[position],mTitleTypeface[position],mBackgroundMaskOn[position],mBackgroundMaskOff[position],
					mDividerColor, mDividerColor, mDividerType, Settings.getGbsettingsSectionsMenuSelectedbackgroundcolor(mTargets[position]),
					Settings.getGbsettingsSectionsLittlemenuShowsectionLabel(mTargets[position]));
			((LittleSwipeMenuCell)convertView).showDivider(true);
		}
		
		// Row 0 gets the placeholder bitmap and the user's picture URL when showProfilePicture
		// allows it; every other row refreshes with its normal icons and selected state.
		if(position == 0 && showProfilePicture(0)){
			((LittleSwipeMenuCell)convertView).refreshWithCustomImage(mTitles[position],DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder),GBAppApiUser.instance().getProfilePictureUrl(),mIconsOn[position],mIconsOff[position]);
			((LittleSwipeMenuCell)convertView).setStillSelectedWithCustomImage(((LittleSwipeActivity)context).getSelectedIndex()==position);
		}
		else{
			((LittleSwipeMenuCell)convertView).refresh(mTitles[position], mIconsOn[position], mIconsOff[position]);
			((LittleSwipeMenuCell)convertView).setStillSelected(((LittleSwipeActivity)context).getSelectedIndex()==position);

		}
		
		// Reset on every call so the click always targets this position's section.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((LittleSwipeActivity)context).switchMenuEntry(mTargets[position]);
			}
		});
		return convertView;
	}

	private boolean showProfilePicture(int profileSectionIndex){
		// The login hook flag is tested first, then the length test, so an empty target list
		// returns false before index 0 is read; the section must also be a profile type, a user
		// must be logged in, and the section must allow an avatar.
		return 
				Settings.getGbsettingsLoginHookuserprofile() && 
				mTargets.length > 0 && 
				Settings.getGbsettingsSectionsType(mTargets[profileSectionIndex]) == SettingsConstants.ModuleType.PROFILE && 
				GBApiUserManager.instance().isLoggedIn() && 
				Settings.getGbsettingsSectionsAllowavatar(mTargets[profileSectionIndex]);
	}
}
