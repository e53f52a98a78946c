/*
 * Text view that shows a count and hides itself when the count is zero or less. Every constructor
 * starts it hidden. initButtonUI picks a style, where the badge style adds a background shape and
 * a lower display cap, and setNumber formats the count and shows the view.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvizo.magistrol.R;

public class NumericBadge extends TextView {
	
	public static enum NumToolbarType { SIMPLE, BADGE };
	
	/**
	 * setNumber reads this to choose the cap. It stays SIMPLE until initButtonUI is called.
	 */
	NumToolbarType mType = NumToolbarType.SIMPLE;
	
	public NumericBadge(Context context){
		super(context);
		setVisibility(GONE);
	}
	
	public NumericBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public NumericBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVisibility(GONE);
	}
	
	public void initButtonUI(NumToolbarType pNumType, int pColor){
		mType = pNumType;
		setTextColor(pColor);
		switch(pNumType) {
		case BADGE:
			setBackgroundResource(R.drawable.badge_shape);
			break;
		case SIMPLE:
		default:
			break;
		}
	}
	
	public void setNumber(int nb) {
		if(nb > 0) {
			// The size is applied in raw pixels from the dimension resource, so it is not scaled a
			// second time.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.badge_text_size));
			int padding = getResources().getDimensionPixelOffset(R.dimen.badge_padding);
			setPadding(padding, 0, padding, 0);
			if(mType == NumToolbarType.BADGE) {
				// The badge style caps at two digits: 150 shows "+99", while SIMPLE would show
				// "150" and cap at "+999".
				setText(nb > 99 ? "+99" : String.valueOf(nb));
			}
			else {
				setText(nb > 999 ? "+999" : String.valueOf(nb));
			}
			setVisibility(VISIBLE);
		}
		else{
			setVisibility(GONE);
		}
	}
	
}
