/*
 * Styles a text view from a font settings object. When the object is non-null, color is always
 * applied, size only when it is positive, and a typeface from DataManager only for a URL string
 * that Utils.isStringValid accepts. With null nothing visible changes.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.models.GBSettingsFont;

public class GBTextView extends TextView{

    /** Settings of the text font */
	private GBSettingsFont mGBSettingsFont;

	public GBTextView(Context context) {
		super(context);
	}
	
	public GBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setGBSettingsFont(GBSettingsFont pGbSettingsFont){
		mGBSettingsFont = pGbSettingsFont;
		
		if(pGbSettingsFont != null){
			setTextColor(pGbSettingsFont.getColor());
			
			// Zero or a negative size keeps whatever size the layout gave the view.
			if(pGbSettingsFont.getSize() > 0){
				setTextSize(pGbSettingsFont.getSize());
			}
			
			if(Utils.isStringValid(pGbSettingsFont.getUrlFont())){
				setTypeface(DataManager.instance().getTypeface(pGbSettingsFont.getUrlFont()));
			}
		}
	}
}
