/*
 * Shows a profile field whose value is an index into a configured list of choices. In edit mode a
 * spinner is shown whose first entry is blank, so a spinner position equals the choice index plus
 * one. In view mode the stored index picks the choice's text. initField loads the choices and
 * styles the views. initFieldWithData and getFieldDataAsSimpleString convert between the stored
 * index and the displayed position.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.forms.adapters.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GBProfileFieldDropdown extends GBProfileFieldCommon
{
	private TextView mEndtitle;
	private TextView mInfoTextView;
	private Spinner mSpinner;
	private FormsDrowpdownCustomAdapter mAdapter;
	/**
	 * In edit mode this holds the blank entry followed by the configured choices; in view mode it
	 * holds only the choices. Index conversions below depend on which mode built it.
	 */
	private ArrayList<String> mChoices;
	
	public GBProfileFieldDropdown(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	public GBProfileFieldDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GBProfileFieldDropdown(Context context) {
		super(context);
	}
	
	public void initField(String sectionId, int fieldIndex, boolean editMode)
	{
		super.initField(sectionId, fieldIndex, editMode);
		 
		LayoutInflater.from(getContext()).inflate(editMode ? R.layout.profile_field_dropdown_editmode : R.layout.profile_field_dropdown, this, true);
		
		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);
		
		String[] choices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldIndex);
		mChoices = new ArrayList<String>();
		
		// In edit mode an empty first entry stands for "no selection"
		if (editMode)
			mChoices.add("");
		// An empty choices array adds nothing, so in edit mode the list holds only the blank
		// entry.
		if (choices.length > 0) 
			mChoices.addAll(Arrays.asList(choices));
		
		if(editMode)
		{
			// Replaces the base constructor's content-height layout params with a fixed 45 dp row
			// height.
			setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(45, getContext())));
			setBackgroundColor(Color.WHITE);
			
			mInfoTextView.setTextSize(mFieldInfosSize);	 
			mInfoTextView.setTypeface(mFieldInfosTypeface);
			mInfoTextView.setTextColor(Color.GRAY);
			mInfoTextView.setText(Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex));
			
			mSpinner = (Spinner) findViewById(R.id.profile_field_spinner); 
			mSpinner.setBackgroundDrawable(null);
			// Removes the top padding set by the base constructor so the spinner fills the 45 dp
			// row.
			setPadding(0, 0, 0, 0);
	
			generateSpinnerElements();
		}
		else
		{		 
			mEndtitle.setTextColor(mFieldEntitledColor);
			mEndtitle.setTextSize(mFieldEntitledSize);
			mEndtitle.setTypeface(mFieldEntitledTypeface);
			mEndtitle.setText(Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex));
			mInfoTextView.setTextColor(mFieldInfosColor);
			mInfoTextView.setTextSize(mFieldInfosSize);
			mInfoTextView.setTypeface(mFieldInfosTypeface);
			
			findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));
		}

	}
	
	private void generateSpinnerElements()
	{
		List<String> spinnerElemList = new ArrayList<String>();
		
		for (int index = 0; index < mChoices.size(); index++) {
			spinnerElemList.add(mChoices.get(index));
		}
		
		// The adapter gets a copy of mChoices and shows it in black with the section's infos font
		// size and typeface.
		mAdapter = new FormsDrowpdownCustomAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerElemList, Color.BLACK, mFieldInfosSize, mFieldInfosTypeface, false);
		mSpinner.setAdapter(mAdapter);
	}
	
	/**
	 * Any choice, including the blank one, is accepted.
	 */
	protected boolean isRegexOK() 
	{
		return true;
	}

	@Override
	protected boolean isFieldFilled()
	{
		// Always reports filled, so isFieldReadyToBeSent always defers to isRegexOK and returns
		// true, even when the field is required and nothing is selected.
		return true;
	}
	
	public void animateFieldError()
	{
	}
	
	/**
	 * Returns its argument unchanged.
	 */
	private String formatToJson(String str)
	{
		return str;
	}
	
	public String getFieldDataAsSimpleString()
	{
		String res = "";
		// Position 0 is the empty entry, so the stored index is shifted by one
		if(mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 1)
			res = formatToJson(String.valueOf(mSpinner.getSelectedItemPosition()-1));
		
		return res;
	}
	
	public void initFieldWithData(String data, boolean editMode)
	{
		if(editMode && mSpinner != null)
		{
			int index = -1;
			try {
				// Shifts past the blank entry: data "2" selects position 3. If the data does not
				// parse, index stays -1 and the selection is left unchanged.
				index = Integer.valueOf(data) + 1;
			} catch (Exception e) {}
			
			if(index > -1 && index < mChoices.size())
				mSpinner.setSelection(index);
		}
		else if(mInfoTextView != null)
		{
			int index = -1;
			try {
				// View mode has no blank entry, so "2" shows the third choice directly. Unparsable
				// or out-of-range data shows "".
				index = Integer.valueOf(data);
				
			} catch (Exception e) {}
			
			if(index > -1 && index < mChoices.size()) {
				mInfoTextView.setText(mChoices.get(index));
			}
			else {
				mInfoTextView.setText("");
			}
		}
	}
}
