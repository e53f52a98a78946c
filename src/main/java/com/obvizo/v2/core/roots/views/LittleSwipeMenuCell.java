/*
 * Compact swipe-menu row with an on/off visual state. A constructor inflates the row layout, and
 * initUI must then run before any other method because it looks up the child views and stores the
 * on/off backgrounds and title colors. refresh or refreshWithCustomImage update the title and
 * store the icon pair. setStillSelected then shows the plain icon for the chosen state, while
 * setStillSelectedWithCustomImage shows the rounded picture instead. The visible icon only changes
 * when one of the setStillSelected methods runs.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LittleSwipeMenuCell extends RelativeLayout {
	
	private ImageView 			mBackground;
	private ImageView 			mIcon;
	private TextView 			mTitle;
	private ImageView			mDivider;
	private RoundedImageView 	mRoundedIcon;
	
	/**
	 * This color is painted behind the whole row when it is selected, and 0 (transparent) is used
	 * when it is not.
	 */
	private int mSelectedBackgroundColor;
	
	/**
	 * These on/off pairs are stored by initUI and refresh and swapped in by the two
	 * setStillSelected methods.
	 */
	private Drawable	mBackgroundOn;
	private Drawable 	mBackgroundOff;
	private Drawable 	mIconOn;
	private Drawable 	mIconOff;
	private int 		mTitleColorOn;
	private int 		mTitleColorOff;
	
	
	public void initUI(Context context,
						Drawable iconOn,
						Drawable iconOff,
						String title,
						int titleColorOn,
						int titleColorOff,
						int titleFontSize,
						Typeface titleFont,
						Drawable backgroundOn,
						Drawable backgroundOff,
						int borderColor,
						int dividerColor,
						SettingsConstants.SeparatorType separatorType,
						int selectedBackgroundColor,
						boolean displayTitle) {
		
		//init views
		mBackground = (ImageView) 		findViewById(R.id.background);
		mIcon = 		(ImageView) 		findViewById(R.id.icon);
		mIcon.setAdjustViewBounds(true);
		mRoundedIcon = 	(RoundedImageView)  findViewById(R.id.icon_rounded);
		mRoundedIcon.setAdjustViewBounds(true);
		mTitle = 		(TextView) 			findViewById(R.id.title);
		mDivider = 		(ImageView) 		findViewById(R.id.cell_divider);

		Drawable separator = UiUtils.getListSeparator(context, separatorType, dividerColor);
		// Draw the separator with a software layer
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setImageDrawable(separator);
        
		//state on/off
		mTitleColorOn = titleColorOn;
		mTitleColorOff = titleColorOff;
		mBackgroundOn = backgroundOn;
		mBackgroundOff = backgroundOff;
		
		mSelectedBackgroundColor = selectedBackgroundColor;
		//init special params
		mTitle.setTypeface(titleFont);
		mTitle.setTextSize(titleFontSize);
		
		//init texts
		mTitle.setText(title);

		// A height of -1 means unset and keeps the layout height. Otherwise the dp value is
		// converted to pixels, and FIT_XY stretches the background image to fill it.
		int height = Settings.getGbsettingsRootLittlemenuCellheight();
		if (height != -1) {

			height = UiUtils.convertDpToPixel(height, context);

			mBackground.getLayoutParams().height = height;
			mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		// The icon's maximum size depends on whether the title is shown, because each case uses
		// its own dimension.
		int iconSize = getResources().getDimensionPixelSize(R.dimen.little_menu_icon_heigth_with_text);
		if (displayTitle) {
			mTitle.setVisibility(VISIBLE);
		}
		else {
			iconSize = getResources().getDimensionPixelSize(R.dimen.little_menu_icon_heigth_without_text);
			mTitle.setVisibility(GONE);
		}

		mIcon.setMaxHeight(iconSize);
		mIcon.setMaxWidth(iconSize);
		mRoundedIcon.setImageRadius(1f);
		
		
		// This starts the row unselected, but the icons are still null here until refresh supplies
		// them.
		setStillSelected(false);
		
	}

	/**
	 * Only stores the new icons. Call a setStillSelected method afterwards to display them.
	 */
	public void refresh(String title, Drawable iconOn, Drawable iconOff)
	{
		mTitle.setText(title);
		mIconOn = iconOn;
		mIconOff = iconOff;
	}
	
	public void refreshWithCustomImage(String title,
			Bitmap defaultThumb,
			String pictureUrl,
			Drawable iconOn,
			Drawable iconOff)
	{
		mTitle.setText(title);
		mIconOn = iconOn;
		mIconOff = iconOff;
		// Hands the URL, the rounded view and the default thumbnail to DataManager, which loads
		// the picture into the rounded icon.
		DataManager.instance().loadItemImage(pictureUrl, mRoundedIcon, defaultThumb);
	}
	
	/**
	 * The plain icon becomes INVISIBLE rather than GONE, so it keeps its space and the title stays
	 * in the same position as in plain-icon mode.
	 */
	public void setStillSelectedWithCustomImage(boolean isSelected) {
		mRoundedIcon.setVisibility(VISIBLE);
		if (isSelected) {
			mBackground.setImageDrawable(mBackgroundOn);
			mIcon.setImageDrawable(mIconOn);
			mTitle.setTextColor(mTitleColorOn);
			setBackgroundColor(mSelectedBackgroundColor);
		} else {
			mBackground.setImageDrawable(mBackgroundOff);
			mIcon.setImageDrawable(mIconOff);
			mTitle.setTextColor(mTitleColorOff);
			setBackgroundColor(0);
		}	
		
		mIcon.setVisibility(INVISIBLE);
	}
	
	public void setStillSelected(boolean isSelected) {
		// This reverses the custom-image mode by showing the plain icon and removing the rounded
		// one from layout.
		mIcon.setVisibility(VISIBLE);
		mRoundedIcon.setVisibility(GONE);
		if (isSelected) {
			mIcon.setImageDrawable(mIconOn);
			mTitle.setTextColor(mTitleColorOn);
			mBackground.setImageDrawable(mBackgroundOn);
			setBackgroundColor(mSelectedBackgroundColor);
		} else {
			mIcon.setImageDrawable(mIconOff);
			mTitle.setTextColor(mTitleColorOff);
			mBackground.setImageDrawable(mBackgroundOff);
			setBackgroundColor(0);
		}
	}
	
	
	/**
	 * Every constructor inflates the row layout into this view, but the child views are only
	 * looked up in initUI.
	 */
	public LittleSwipeMenuCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.root_little_swipe_list_cell, this, true);
	}

	public LittleSwipeMenuCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.root_little_swipe_list_cell, this, true);
	}

	public LittleSwipeMenuCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.root_little_swipe_list_cell, this, true);
	}

	/**
	 * GONE removes the divider's height, so hidden dividers shrink the row.
	 */
	public void showDivider(boolean displayDivider) {
		mDivider.setVisibility(displayDivider ? VISIBLE : GONE);
	}
}
