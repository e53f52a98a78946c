/*
 * A tab bar entry that inflates its own layout in every constructor and then switches its icon,
 * title color and background between an off look and an on look. initUI must run before
 * setStillSelected, because initUI looks up the child views and stores both sets of drawables and
 * colors. initUI ends by showing the off look.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class TabbarRootMenuItem extends RelativeLayout{
	private Drawable mOffIcon;
	private Drawable mOnIcon;
	private ImageView mIcon;
	private int mOffTextColor;
	private int mOnTextColor;
	private TextView mTitle;
	private View mSeparator;
	private Drawable mOffBackground;
	private Drawable mOnBackground;
	private ImageView mBackground;

	public void initUI(Context context, 
						String title, 
						int offTextColor, 
						int onTextColor, 
						Drawable offIcon, 
						Drawable onIcon,
						Drawable offBackground,
						Drawable onBackground,
						int separatorColor,
						boolean showSeparator)
	{
		mOffTextColor = offTextColor;
		mOnTextColor = onTextColor;
		mOffIcon = offIcon;
		mOnIcon = onIcon;
		mOffBackground = offBackground;
		mOnBackground = onBackground;
		
		// These lookups work only because each constructor has already attached the tab bar layout
		// to this view.
		mBackground = (ImageView) findViewById(R.id.background);
		mIcon = (ImageView) findViewById(R.id.icon);
		mTitle = (TextView) findViewById(R.id.title);
		mSeparator = findViewById(R.id.tabbar_separator);
		
		// The one-argument setTextSize reads 12 as scaled pixels (sp).
		mTitle.setTextSize(12);
		mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getDefaultfontUrl()));
		mTitle.setText(title);
		mSeparator.setBackgroundColor(separatorColor);
		
		// INVISIBLE rather than GONE keeps the separator's space in the layout, so items with and
		// without a separator stay the same size.
		if (!showSeparator)
			mSeparator.setVisibility(View.INVISIBLE);
				
		setStillSelected(false);
	}
	
	/**
	 * Each branch swaps all three visuals together, so the icon, title and background never show a
	 * mix of the on and off looks. Both branches set FIT_XY so the chosen background stretches to
	 * fill the item.
	 */
	public void setStillSelected(boolean isSelected) {
		if (isSelected) {
			mIcon.setImageDrawable(mOnIcon);
			mTitle.setTextColor(mOnTextColor);
			mBackground.setImageDrawable(mOnBackground);
			mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else {
			mIcon.setImageDrawable(mOffIcon);
			mTitle.setTextColor(mOffTextColor);
			mBackground.setImageDrawable(mOffBackground);
			mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	
	public TabbarRootMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The inflate call attaches to this view (attachToRoot true), which is what lets initUI
		// find the children by id.
		LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu_item, this, true);
	}
	
	public TabbarRootMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu_item, this, true);
	}
	
	public TabbarRootMenuItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu_item, this, true);
	}
}
