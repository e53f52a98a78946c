/*
 * Builds the view for one form field and the backgrounds drawn behind fields. createField reads
 * the field's type from settings for the given section and field ids and picks a view class for
 * it. Only file fields get the upload listener. Every field is then bound to its ids with
 * initField, and the first field also has its padding cleared. The two background builders share
 * one recipe, a one-dp stroke and a fill, and differ only in where the stroke colour comes from.
 */
package com.obvizo.v2.core.forms.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.forms.fields.GBFieldAddress;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldBreak;
import com.obvizo.v2.core.forms.fields.GBFieldCheckboxes;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldDatePicker;
import com.obvizo.v2.core.forms.fields.GBFieldDropdown;
import com.obvizo.v2.core.forms.fields.GBFieldEmpty;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.fields.GBFieldPrice;
import com.obvizo.v2.core.forms.fields.GBFieldRadio;
import com.obvizo.v2.core.forms.fields.GBFieldTimePicker;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class FormFactory {

	public static GBFieldCommon createField(Context context, String pSectionId, String pFieldId, GBFieldFile.FormFileFieldListener pFormFileFieldListener, boolean pFirstField){
		GBFieldCommon formField;

        // The view class follows from this settings lookup alone, not from any argument the caller
        // passes.
        SettingsConstants.FormsFieldType fieldType = Settings.getGbsettingsSectionsFieldsFieldtype(pSectionId, pFieldId);
		switch (fieldType) {
		case SINGLE_LINE:
		case MAIL:
		case NAME:
		case PHONE:
		case WEBSITE:
		case NUMBER:
		case PARAGRAPH: 
			// All seven text-entry types share one view class.
			formField = new GBFieldBasic(context);
			break;
		case SECTIONBREAK:
			formField = new GBFieldBreak(context);  
			break;
		case RADIO:
			formField = new GBFieldRadio(context);
			break;
		case CHECKBOXES: 
			formField = new GBFieldCheckboxes(context);
			break;
		case DROPDOWN:
			formField = new GBFieldDropdown(context);
			break;
		case DATE:
			formField = new GBFieldDatePicker(context);
			break;
		case TIME:
			formField = new GBFieldTimePicker(context);
			break;
		case PRICE:
			formField = new GBFieldPrice(context);
			break;
		case ADDRESS:
			formField = new GBFieldAddress(context);
			break;
		case FILES:
			formField = new GBFieldFile(context);
			((GBFieldFile)formField).setFormFieldListener(pFormFileFieldListener);
			break;
		default: //a field of any other type has no visual, just an empty one with nothing inside.
			formField = new GBFieldEmpty(context);  
			break;
		}
		// This runs after every branch, including the empty default, so each returned field is
		// bound to its section and field ids.
		formField.initField(pSectionId, pFieldId);
		
		if (pFirstField){
			// The first field gets zero padding on all four sides. Later fields keep whatever
			// padding their class sets.
			formField.setPadding(0, 0, 0, 0) ;
		}
		
		return formField;
	}
	
	 /**
	  * A new drawable is built on each call, with a 1 dp stroke in pBorderColor. When pArrondi is
	  * true the corners get a 3 dp radius, and when it is false they stay square.
	  */
	 public static GradientDrawable createFieldBackground(Context mContext, int pBackgroundColor, int pBorderColor, boolean pArrondi){
	    	GradientDrawable drawable = new GradientDrawable();
	    	drawable.setShape(GradientDrawable.RECTANGLE);
	    	if(pArrondi){
	    		drawable.setCornerRadius(UiUtils.convertDpToPixel(3, mContext));
	    	}
	    	drawable.setStroke(UiUtils.convertDpToPixel(1, mContext), pBorderColor);
		    drawable.setColor(pBackgroundColor);
	    	return drawable;
	    }
	 
	 /**
	  * Built the same way as createFieldBackground except that the stroke is always Color.RED, so
	  * normal and error backgrounds differ only in border colour.
	  */
	 public static GradientDrawable createFieldErrorBackground(Context mContext, int pBackgroundColor, boolean pArrondi){
	    	GradientDrawable drawable = new GradientDrawable();
	    	drawable.setShape(GradientDrawable.RECTANGLE);
	    	if(pArrondi){
	    		drawable.setCornerRadius(UiUtils.convertDpToPixel(3, mContext));
	    	}
	    	drawable.setStroke(UiUtils.convertDpToPixel(1, mContext), Color.RED);
		    drawable.setColor(pBackgroundColor);
	    	return drawable;
	    }
}
