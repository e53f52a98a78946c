/*
 * Styles a button from a font settings object. A non-null object sets the text color, sets the
 * size only when it is positive, and sets a typeface fetched through DataManager by the font's URL
 * when Utils.isStringValid accepts it. A null object is still stored but leaves the button's look
 * unchanged.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.models.GBSettingsFont;

public class GBButtonFont extends Button{

    /** Settings of the text font */
	private GBSettingsFont mGBSettingsFont;
	
	public GBButtonFont(Context context){
		super(context);
	}
	
	public GBButtonFont(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBButtonFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGBSettingsFont(GBSettingsFont pGbSettingsFont){
		mGBSettingsFont = pGbSettingsFont;
		
		if(pGbSettingsFont != null){
			setTextColor(pGbSettingsFont.getColor());
			// A size of zero or less keeps the current text size. setTextSize(float) reads the
			// value as scaled pixels.
			if(pGbSettingsFont.getSize() > 0){
				setTextSize(pGbSettingsFont.getSize());
			}
			
			if(Utils.isStringValid(pGbSettingsFont.getUrlFont())){
				setTypeface(DataManager.instance().getTypeface(pGbSettingsFont.getUrlFont()));
			}
		}
	}
	
}
