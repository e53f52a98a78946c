/*
 * A form field that only displays text: an optional title and subtitle read from Settings. It
 * always passes validation, clears and animates nothing, and contributes an empty string to the
 * form data.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

public class GBFieldBreak extends GBFieldCommon {

	public GBFieldBreak(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_break, this, true);
	}
	
	public GBFieldBreak(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_break, this, true);
	}
	
	public GBFieldBreak(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_break, this, true);
	}

	public void initField(String sectionId, String fieldId) {
		super.initField(sectionId, fieldId);
		
		//Header
		String title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId);
		// Each label is styled and made visible only when its Settings string passes
		// Utils.isStringValid.
		if(Utils.isStringValid(title)) {
			TextView topPlaceholder = (TextView) findViewById(R.id.form_field_top_placeholder);
			
			topPlaceholder.setTextSize(mFieldTextSize);
			topPlaceholder.setTextColor(mFieldTextColor);
			topPlaceholder.setTypeface(mFieldTextTypeface);
			
			topPlaceholder.setText(title);
			
			topPlaceholder.setVisibility(View.VISIBLE);
		}
		
		//Subtitle
		String subtitle = Settings.getGbsettingsSectionsFieldsSubtitle(sectionId, fieldId);
		if(Utils.isStringValid(subtitle)) {
			TextView instructionsTextView = (TextView) findViewById(R.id.form_field_instructions); 
			
			instructionsTextView.setTextSize(mFieldSubtitleSize);
			instructionsTextView.setTextColor(mFieldSubtitleColor);
			instructionsTextView.setTypeface(mFieldSubtitleTypeface);
			instructionsTextView.setText(subtitle);
			
			instructionsTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Always true, so a break can never make form validation fail.
	 */
	@Override
	protected boolean isRegexOK() {
		return true;
	}

	@Override
	protected boolean isFieldFilled() {
		return true;
	}

	@Override
	public void animateFieldError() {
		//Nothing to do in this field
	}

	@Override
	public void cleanField() {
		//Nothing to do in this field
	}

	@Override
	public String getFieldData() {
		// Returns an empty string instead of a "id":value fragment, so this field adds no key to
		// the form data.
		return "";
	}

}
