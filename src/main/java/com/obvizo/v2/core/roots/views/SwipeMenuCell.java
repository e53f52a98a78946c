/*
 * Full swipe-menu row with the same on/off model as the compact row, plus top and bottom dividers,
 * right-to-left padding, a global no-icon setting and a my-account flag. A constructor inflates
 * the layout, and initUI must run first because it looks up the views, stores the state pairs and
 * applies settings. refresh or refreshWithCustomImage then set the title and icons. After that,
 * setStillSelected or setStillSelectedWithCustomImage choose between the plain icon and the
 * rounded picture for the current state. Several methods read the no-icon setting again on each
 * call rather than caching it.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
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

public class SwipeMenuCell extends RelativeLayout {
	
	private ImageView 			mBackground;
	private ImageView 			mIcon;
	private TextView 			mTitle;
	private ImageView			mDivider;
	private ImageView			mTopDivider;
	private RoundedImageView 	mRoundedIcon;
	
	private int mSelectedBackgroundColor;
	/**
	 * This flag is set in initUI and is only read by refresh.
	 */
	private boolean mIsMyAccount = false;
	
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
						int dividerColor,
						SettingsConstants.SeparatorType separatorType,
						int selectedBackgroundColor,
						boolean myAccount) {
		
		//init views
		mBackground 	= (ImageView) 		findViewById(R.id.root_swipe_swipemenucell_background);
		mIcon 			= (ImageView) 		findViewById(R.id.root_swipe_swipemenucell_icon);
		mTitle 			= (TextView) 		findViewById(R.id.root_swipe_swipemenucell_title);
		mDivider 		= (ImageView) 		findViewById(R.id.root_swipe_swipemenucell_bottom_divider);
		mTopDivider 	= (ImageView) 		findViewById(R.id.root_swipe_swipemenucell_top_divider);
		mRoundedIcon 	= (RoundedImageView)findViewById(R.id.root_swipe_swipemenucell_icon_rounded);
		mSelectedBackgroundColor = selectedBackgroundColor;
		
		//state on/off
		mTitleColorOn 	 = titleColorOn;
		mTitleColorOff 	 = titleColorOff;
		mBackgroundOn 	 = backgroundOn;
		mBackgroundOff 	 = backgroundOff;
		
		//init special params
		mTitle.setTypeface(titleFont);
		mTitle.setTextSize(titleFontSize);
		//init texts
		mTitle.setText(title);
		mIsMyAccount = myAccount;
		
		//RTL
		if(Settings.getGbsettingsIsrtl()) {
			// In right-to-left mode the title is right-aligned. Its right padding skips the part
			// of the screen the menu does not cover, plus the common padding.
			mTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			int width = Settings.getGbsettingsRootMenuWidth();
			int screenWidth =  getContext().getResources().getDisplayMetrics().widthPixels;
			// A width of -1 means unset and defaults to 80% of the screen. For example, on a 1080
			// px screen the width is 864, so the right padding is 216 px plus the common padding.
			if (width == -1){
				width = (int) (screenWidth * 0.8);
			}
			mTitle.setPadding(0, 0, (screenWidth - width )+ getContext().getResources().getDimensionPixelOffset(R.dimen.common_padding), 0);
		}
		
		// Hiding the icon with GONE lets the title move into its space.
		if(Settings.getGbsettingsRootMenuNoicon()) {
			mIcon.setVisibility(View.GONE);
		}
		
		// The row starts unselected, but the icons stay null until refresh stores them.
		setStillSelected(false);

		// A height of -1 keeps the layout height. Any other value is treated as dp, converted to
		// pixels, and filled by the stretched background.
		int height = Settings.getGbsettingsRootMenuCellheight();
		if (height != -1) {

			height = UiUtils.convertDpToPixel(height, context);
			
			mBackground.getLayoutParams().height = height;
			mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		mRoundedIcon.setImageRadius(1f);
		
		
		// One separator drawable is shared by the top and bottom dividers.
		Drawable separator = UiUtils.getListSeparator(context, separatorType, dividerColor);
		// Draw the separators with a software layer
        mTopDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mTopDivider.setImageDrawable(separator);
        mDivider.setImageDrawable(separator);
		
	}

	/**
	 * Only stores the icons; they appear on the next setStillSelected call.
	 */
	public void refresh(String title, Drawable iconOn, Drawable iconOff)
	{
		mTitle.setText(title);
		mIconOn = iconOn;
		mIconOff = iconOff;
		// With the no-icon setting on, both branches give the title a left padding of two
		// icon-padding dimensions, whatever mIsMyAccount holds.
		if(!mIsMyAccount && Settings.getGbsettingsRootMenuNoicon()) {
			mTitle.setPadding(getResources().getDimensionPixelSize(R.dimen.swipe_menu_row_icon_padding)+getResources().getDimensionPixelSize(R.dimen.swipe_menu_row_icon_padding), 0, 0, 0);
		}else if(mIsMyAccount && Settings.getGbsettingsRootMenuNoicon()){
			mTitle.setPadding(getResources().getDimensionPixelSize(R.dimen.swipe_menu_row_icon_padding)+getResources().getDimensionPixelSize(R.dimen.swipe_menu_row_icon_padding), 0, 0, 0);
		}
	}

	/**
	 * INVISIBLE keeps the divider's space, so toggling it never changes the row height.
	 */
	public void showBottomDivider(boolean bool)
	{
		mDivider.setVisibility(bool ? VISIBLE : INVISIBLE);
	}
	public void showTopDivider(boolean bool)
	{
		mTopDivider.setVisibility(bool ? VISIBLE : INVISIBLE);
	}
	
	public void setStillSelected(boolean isSelected) {	
		// Icon visibility is derived again from the setting on every call, which also undoes the
		// INVISIBLE state left by custom-image mode.
		if(!Settings.getGbsettingsRootMenuNoicon())	
		{
			mIcon.setVisibility(VISIBLE);
		} else {
			mIcon.setVisibility(View.GONE);
		}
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
	
	public void refreshWithCustomImage(String title,
										Bitmap defaultThumb,
										String pictureUrl,
										Drawable iconOn,
										Drawable iconOff)
	{
		mTitle.setText(title);
		mIconOn = iconOn;
		mIconOff = iconOff;
		DataManager.instance().loadItemImage(pictureUrl, mRoundedIcon, defaultThumb);
		if(Settings.getGbsettingsRootMenuNoicon()) {
			// In no-icon mode this clears the title padding that refresh may have set, so the
			// title sits flush against the rounded picture.
			mTitle.setPadding(0, 0, 0, 0);
		}
	}
	
	/**
	 * Unlike setStillSelected, this ignores the no-icon setting and always shows the rounded
	 * picture, while the plain icon keeps its space as INVISIBLE.
	 */
	public void setStillSelectedWithCustomImage(boolean isSelected) {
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
		mRoundedIcon.setVisibility(VISIBLE);
	}
	
	/**
	 * Every constructor only inflates the layout into this view, and initUI must follow before the
	 * row is used.
	 */
	public SwipeMenuCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.root_swipe_menu_cell, this, true);
	}

	public SwipeMenuCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.root_swipe_menu_cell, this, true);
	}

	public SwipeMenuCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.root_swipe_menu_cell, this, true);
	}

	
}
