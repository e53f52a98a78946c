/*
 * Builds a dropdown field from one section field's Settings entry. The field name is placed first
 * and shown as a hint, followed by the configured choices. The stored value is the selected
 * choice's index counted without that hint entry. initFieldWithData turns such an index back into
 * a spinner position by adding one. Validation hooks accept any state, and the error animation
 * does nothing.
 */
package com.obvizo.v2.core.users.login.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.forms.adapters.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GBNextstepFieldDropdown extends GBProfileFieldCommon{

	private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

	private Spinner mSpinner;
	/**
	 * The hint sits at index 0 and the configured choices start at 1; every index conversion below
	 * depends on this offset.
	 */
	private ArrayList<String> mChoices;
	private FormsDrowpdownCustomAdapter mAdapter;


	public GBNextstepFieldDropdown(Context context) {
		super(context);
	}

	public GBNextstepFieldDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBNextstepFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	@Override
	public void initField(String sectionId, int fieldIndex, boolean isBeginChange) {
		super.initField(sectionId, fieldIndex, isBeginChange);

		mSpinner = new Spinner(getContext());
		addView(mSpinner, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		String[] choices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldIndex);
		mChoices = new ArrayList<String>();
		mChoices.add(Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex));
		// Settings choices ["Red","Blue"] for a field named "Colour" give ["Colour","Red","Blue"];
		// with no choices, only the hint entry remains.
		if(choices.length > 0) mChoices.addAll(Arrays.asList(choices));

		// Fixes this view's own height at 45dp, replacing whatever layout params it had.
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(45, getContext())));

		if(Utils.hasJellyBean_API16())
			mSpinner.setBackground(LoginUtils.createButtonBackground(getContext(),Color.WHITE,EDITTEXT_BORDER_COLOR,true));
		else
			mSpinner.setBackgroundDrawable(LoginUtils.createButtonBackground(getContext(),Color.WHITE,EDITTEXT_BORDER_COLOR,true));

		int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
		// Only horizontal padding is set; top and bottom stay 0.
		mSpinner.setPadding(padding,0,padding,0);

		generateSpinnerElements();
	}

	/**
	 * Copies mChoices into a new list for the adapter and styles its entries with the superclass's
	 * font size and typeface.
	 */
	private void generateSpinnerElements(){
		List<String> spinnerElementsList = new ArrayList<String>();

		for( int i = 0; i < mChoices.size();i++){
			spinnerElementsList.add(mChoices.get(i));
		}

		mAdapter = new FormsDrowpdownCustomAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item,
				spinnerElementsList, Color.BLACK, mFieldInfosSize, mFieldInfosTypeface, true);
		mAdapter.setShowFirstChoiceAsHint(true);

		mSpinner.setAdapter(mAdapter);
	}

	@Override
	protected boolean isRegexOK() {
		return true;
	}

	@Override
	protected boolean isFieldFilled() {
		// There is no selection check, so a dropdown still showing the hint counts as filled.
		return true;
	}

	@Override
	public void animateFieldError() {
	}

	private String formatToJson(String str){
		return str;
	}

	@Override
	public String getFieldDataAsSimpleString() {
		// Position 2, the second real choice, gives "1". Position 0 (the hint), or a list holding
		// only the hint, gives an empty string.
		if( mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 1)
			return formatToJson(String.valueOf(mSpinner.getSelectedItemPosition() - 1));

		return "";
	}

	@Override
	public void initFieldWithData(String data, boolean isBeginChange) {
		// Skips the work when called before initField has created the spinner.
		if(mSpinner != null){
			// Stays -1 when parsing fails, including for null data, and then the current selection
			// is left unchanged.
			int selection = -1;
			try{
				selection = Integer.valueOf(data);
				selection += 1;
			}catch(Exception e){
				GBLog.e("nextstep dropdown", "problem on spinner", e);
			}
			// A stored "1" selects position 2, and a stored "-1" selects the hint at 0. Indexes
			// past the last choice are ignored.
			if(selection > -1 && selection < mChoices.size()){
				mSpinner.setSelection(selection);
			}
		}
	}
}
