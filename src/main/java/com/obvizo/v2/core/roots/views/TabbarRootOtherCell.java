/*
 * A settings-style cell built on CommonCell2. Each constructor inflates the tabbar_root_other_cell
 * layout into the parent's cell_content group. initUI then applies border, divider and title
 * styling, and refresh swaps the title text and icon afterwards. initUI must run before refresh,
 * because refresh uses the views that initUI looks up.
 */
package com.obvizo.v2.core.roots.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

public class TabbarRootOtherCell extends CommonCell2 {
	
	private ImageView mIcon;
	private TextView mTitle;
	
	@SuppressLint("NewApi")
	public void initUI(	Drawable icon, 
						String title,
			
						int titleColor, 
						int fontSize,
						Typeface typeFace,
						int spaceColor,
						SettingsConstants.SeparatorType spaceType,
						int spaceMarginLeft,
						int spaceMarginTop,
						int spaceMarginRight,
						int spaceMarginBottom,
						
						int borderColor, 
						SettingsConstants.SeparatorType dividerType,
						int dividerColor){
		
		// The parent class draws the border and divider, so that styling is handed up before the
		// padding is added and the content views are looked up.
		super.initUI(borderColor, dividerType, dividerColor);
		addCommonPadding();
		
		// These ids resolve inside the layout that the constructor inflated into cell_content.
		mIcon = (ImageView) findViewById(R.id.icon);
		mTitle = (TextView) findViewById(R.id.title);
		
		mTitle.setTypeface(typeFace);
		// The one-argument setTextSize treats fontSize as scaled pixels (sp).
		mTitle.setTextSize(fontSize);
		mTitle.setTextColor(titleColor);
		
		// The first fill and every later update go through refresh, so both paths set the title
		// and icon the same way.
		refresh(title, icon);
	}
	
    public void refresh(String title, Drawable icon){
    	mTitle.setText(title);
    	mIcon.setImageDrawable(icon);
    }
    
    public TabbarRootOtherCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The cell's own layout goes inside the parent's cell_content group rather than onto the
		// cell itself, so the parent's frame wraps it.
		ViewGroup vg = (ViewGroup) findViewById(com.obvizo.magistrol.R.id.cell_content);
		LayoutInflater.from(context).inflate(com.obvizo.magistrol.R.layout.tabbar_root_other_cell, vg, true);
	}
    
    public TabbarRootOtherCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup vg = (ViewGroup) findViewById(com.obvizo.magistrol.R.id.cell_content);
		LayoutInflater.from(context).inflate(com.obvizo.magistrol.R.layout.tabbar_root_other_cell, vg, true);
	}
    
    public TabbarRootOtherCell(Context context) {
		super(context);
		
		ViewGroup vg = (ViewGroup) findViewById(com.obvizo.magistrol.R.id.cell_content);
		LayoutInflater.from(context).inflate(com.obvizo.magistrol.R.layout.tabbar_root_other_cell, vg, true);
	}
}
