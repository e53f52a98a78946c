/*
 * A list adapter that shows one row per target section of the given section, either as flat
 * colored cells or as picture cells, depending on the color-mode flag. The constructor reads all
 * styling from Settings once, keyed by section id and the section's template token, and fills
 * per-position arrays that getView only indexes into. When the screen height minus the navbar and
 * status bar, divided among the targets, is larger than the default cell height, a newly created
 * cell is stretched to that share. The first row is offset by the navbar height, and in picture
 * mode that offset depends on the fragment's navbar translucency.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsCell;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsColorCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListVisuelsAdapter extends BaseAdapter
{
	/**
	 * Chooses which arrays are filled: color mode fills the background color and opacity arrays,
	 * while picture mode fills the background image array and mEffectImage, leaving the other set
	 * null.
	 */
	private boolean mIsColorMode = false;
	private SimpleNavbarFragment mFragment;
	
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private boolean mShowIcon, mShowTitle, mIsRtl;
	private boolean mImageUnderNavbar;
	private SettingsConstants.VerticalAlign mVerticalAlign;
	private SettingsConstants.HorizontalAlign mHorizontalAlign;
	private SettingsConstants.EffectImage mEffectImage;

	/**
	 * Target section ids in list order; every per-position array below is allocated with this same
	 * length, so an index here is valid in all of them.
	 */
	private String[] mTargets;
	private String[] mCellBackgroundImageList;
	private Integer[] mTitleColorList;
	private Integer[] mCellBackgroundColorList;
	private Float[] mCellBackgroundOpacityList;
	private Drawable[] mIcons;
	
	/**
	 * These three heights decide whether cells are stretched to fill the screen in getView.
	 */
	private int mScreenHeight;
	private int mCellHeight;
	private int mNavbarAndStatusBarHeight;
	
	
	public NodeListVisuelsAdapter(Context context, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode)
	{
		// Every template-specific lookup below takes both the section id and this token, so the
		// token selects which template's values apply.
		String templateToken = Settings.getGbsettingsSectionsTemplateString(sectionId);

		mFragment = fragment;
		mIsColorMode = isColorMode;
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, templateToken));
		mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, templateToken);
		// Unlike the other flags, whether icons show also depends on the mode.
		mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, templateToken, isColorMode);
		mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, templateToken);
		mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, templateToken);
		mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, templateToken);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
		
		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
		// With no targets the count stays 0, so all arrays are empty and both loops are skipped.
		int nbSection = 0;
		if (mTargets != null)
			nbSection = mTargets.length;
		// Title colors and icons are needed in both modes, so they are allocated before the mode
		// split.
		mTitleColorList = new Integer[nbSection];
		mIcons = new Drawable[nbSection];
		
		Resources res = context.getResources();
		mScreenHeight = res.getDisplayMetrics().heightPixels;
		mCellHeight = res.getDimensionPixelSize(R.dimen.node_visual_cell_height);
		mNavbarAndStatusBarHeight = res.getDimensionPixelSize(R.dimen.navbar_plus_statusbar_height);
		
		if (isColorMode)
		{
			mCellBackgroundColorList = new Integer[nbSection];
			mCellBackgroundOpacityList = new Float[nbSection];
			
			for (int i = 0; i < nbSection; i++) 
			{
				mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, templateToken, mTargets[i]);
				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, templateToken, mTargets[i]);
				mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, templateToken, mTargets[i]);
				
				String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
				String iconTextureName = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, templateToken, mTargets[i]);
				// The texture stays null when no texture name is set, and the recoloring call then
				// receives null along with the icon color.
				Bitmap iconTexture = null;
				if (iconTextureName != null)
					iconTexture = DataManager.instance().getSettingsBitmap(iconTextureName);
				int iconOnColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, templateToken, mTargets[i]);
				// An icon marked as colored is shown as is; any other icon is redrawn with the
				// texture or the icon color, and a target with no icon URL gets a null entry.
				if (iconUrl != null)
				{	
					Bitmap bmp = DataManager.instance().getSettingsBitmap(iconUrl);
					if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]))
						mIcons[i] = new BitmapDrawable(res, bmp);
					else
						mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(bmp, iconTexture, iconOnColor));	
				}
				else
					mIcons[i] = null;
			}
		}
		else
		{
			// The image effect only matters for picture cells, so it is read only in this branch.
			mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, templateToken);
			mCellBackgroundImageList = new String[nbSection];

			for (int i = 0; i < nbSection; i++) 
			{
				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, templateToken, mTargets[i]);
				mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, templateToken, mTargets[i]);
				
				String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
				String iconTextureName = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, templateToken, mTargets[i]);
				Bitmap iconTexture = null;
				if (iconTextureName != null)
					iconTexture = DataManager.instance().getSettingsBitmap(iconTextureName);
				int iconOnColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, templateToken, mTargets[i]);
				if (iconUrl != null)
				{
					Bitmap bmp = DataManager.instance().getSettingsBitmap(iconUrl);
					if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]))
						mIcons[i] = new BitmapDrawable(res, bmp);									
					else
						mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(bmp, iconTexture, iconOnColor));

				}
				else
					mIcons[i] = null;
			}
		}
	}

	@Override
	public int getCount() 
	{
		// Null targets report an empty list instead of failing.
		return (mTargets != null) ? mTargets.length : 0;
	}

	@Override
	public String getItem(int position) 
	{
		return (mTargets != null) ? mTargets[position] : null;
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are positions, so they change if the target order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		String target = mTargets[position];
		// Picture cells start from the default height and are given a larger one only in the
		// creation branch below.
		int customPictureCellHeight = mCellHeight;
		
   		if (convertView == null)
		{
			if (mIsColorMode)
			{
				NodeListVisuelsColorCell cell = new NodeListVisuelsColorCell(parent.getContext());
				cell.initUI(mTitleTypeface, mTitleSize, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
				// Integer division shares the free height among the rows; for example a 1920 px
				// screen minus 240 px of bars with 4 targets gives 420 px, which replaces a
				// default of 300 px.
				if ((mScreenHeight - mNavbarAndStatusBarHeight)/ getCount() > mCellHeight)
					cell.setCustomCellHeight((mScreenHeight - mNavbarAndStatusBarHeight) / getCount());
					
				convertView = cell;
			}
			else
			{
				NodeListVisuelsCell cell = new NodeListVisuelsCell(parent.getContext());
				cell.initUI(mTitleTypeface, mTitleSize, mEffectImage,  mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
				if ((mScreenHeight - mNavbarAndStatusBarHeight)/ getCount() > mCellHeight)
					customPictureCellHeight = (mScreenHeight - mNavbarAndStatusBarHeight) / getCount();
				convertView = cell;
			}
		}
		
		// Position 0 gets a top offset of the navbar height; in picture mode, when the navbar is
		// translucent and the image sits under it, the offset is dropped and the cell is made
		// taller by the navbar height so the image extends behind the bar.
		if (mIsColorMode)
			((NodeListVisuelsColorCell) convertView).refresh(Settings.getGbsettingsSectionsPrettytitle(target), 
															 mTitleColorList[position], 
															 mCellBackgroundColorList[position], 
															 mCellBackgroundOpacityList[position], 
															 mIcons[position],
															 (position == 0) ? parent.getContext().getResources().getDimensionPixelSize(R.dimen.navbar_height) : 0) ;
		else
			((NodeListVisuelsCell) convertView).refresh(Settings.getGbsettingsSectionsPrettytitle(target),
														mTitleColorList[position], 
														mCellBackgroundImageList[position], 
														mIcons[position],
														(position == 0 && (!mFragment.mNavbar.isNavbarTranslucent() || !mImageUnderNavbar)) ? parent.getResources().getDimensionPixelSize(R.dimen.navbar_height) : 0,
														(position == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar) ? parent.getResources().getDimensionPixelSize(R.dimen.navbar_height) + customPictureCellHeight: customPictureCellHeight);
		
		// The tag is reset on every bind so a recycled view carries the id of the row it now
		// shows.
		convertView.setTag(target);
		return convertView;
	}
}
