/*
 * A multiple-choice form field. initField reads option text styles, with section-level values
 * passed as the fallback. It then builds one CheckBox per configured choice inside the container,
 * optionally in shuffled order, and pre-checks the configured defaults. After that it shows the
 * label, and either shows the instructions or collapses their view. The field counts as filled
 * when at least one box is checked. getFieldData emits the checked labels as a JSON array, in
 * on-screen order. The error animation only turns the labels red for 2500 ms.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBFieldCheckboxes extends GBFieldCommon {

	private TextView mTopPlaceHolder;
	private LinearLayout mCheckboxesContainer;
	private TextView mInstructionsTextView;
	
	/**
	 * Styles for the option texts, kept separate from the base-class label styles used by the
	 * placeholder.
	 */
	private int mFieldOptionTextSize;
	private int mFieldOptionTextColor;
	private Typeface mFieldOptionTextTypeface;

	public GBFieldCheckboxes(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_checkboxes, this, true);
	}
	
	public GBFieldCheckboxes(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_checkboxes, this, true);
	}
	
	public GBFieldCheckboxes(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_checkboxes, this, true);
	}

	public void initField(String sectionId, String fieldId) {
		super.initField(sectionId, fieldId);
		
		// The section-level setting is passed along with the field ids; the size and typeface
		// lines below follow the same pattern.
		mFieldOptionTextColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(sectionId, fieldId, Settings.getGbsettingsSectionsTextfontColor(sectionId));
		mFieldOptionTextSize = Settings.getGbsettingsSectionsFieldsFieldtextfontSize(sectionId, fieldId, Settings.getGbsettingsSectionsTextfontSize(sectionId));
		mFieldOptionTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionFieldsFieldtextfontUrl(sectionId, fieldId, Settings.getGbsettingsSectionsTextfontUrl(sectionId)));
		
		// The container must be assigned before generateCheckboxes, which adds each box to it.
		mCheckboxesContainer = (LinearLayout) findViewById(R.id.form_field_checkboxes_container);
		generateCheckboxes(sectionId, fieldId);
		
		// Unlike GBFieldBasic, there is no hint to fall back on, so the placeholder is shown only
		// as a top label and only when it is a valid string.
		if(Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired))) {
			mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
			
			mTopPlaceHolder.setTextSize(mFieldTextSize);
			mTopPlaceHolder.setTextColor(mFieldTextColor);
			mTopPlaceHolder.setTypeface(mFieldTextTypeface);
			mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
			
			mTopPlaceHolder.setVisibility(View.VISIBLE);
		}
		
		if(Utils.isStringValid(mInstructions)) {
			mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
			
			mInstructionsTextView.setTextSize(mFieldSubtitleSize);
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
			mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
			mInstructionsTextView.setText(mInstructions);
		}
		else {
			// With no instructions, the view's height and bottom margin are set to 0 so it takes
			// no space. The cast requires a RelativeLayout parent in the layout.
			TextView tmp = (TextView) findViewById(R.id.form_field_instructions);
			RelativeLayout.LayoutParams tmpparams = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
			tmpparams.height = 0;
			tmpparams.bottomMargin = 0;
			tmp.setLayoutParams(tmpparams);
		}
	}
	
	private void generateCheckboxes(String sectionId, String fieldId) {
		// The box edge equals the text size plus 15, converted from dp to pixels; a text size of
		// 16 gives a 31 dp square.
		int checkBoxeSize = UiUtils.convertDpToPixel(mFieldTextSize + 15, getContext());
		
		String choices[] = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldId);
		String defaultValue[] = Settings.getGbsettingsSectionsFieldsDefaultchoiceAsArray(sectionId, fieldId);
		
		int commonPadding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
		
		// Shuffling a list of indices changes only the display order. Each box keeps its original
		// choice index, which the default lookup below depends on.
		List<Integer> choicesIndex = new ArrayList<Integer>(choices.length);
		for(int i=0; i<choices.length; i++) {
			choicesIndex.add(i);
		}
		
		if(Settings.getGbsettingsSectionsFieldsRandomchoices(sectionId, fieldId)) {
			Collections.shuffle(choicesIndex);
		}
		
		boolean isFirstRadio = true;
		for(int i : choicesIndex) {
			CheckBox tmp = new CheckBox(getContext());
			
			tmp.setText(choices[i]);
			
			tmp.setButtonDrawable(createCheckboxDrawable(
					getContext(), 
					Settings.getGbsettingsSectionsFieldoncolor(sectionId), 
					Settings.getGbsettingsSectionsFieldoffcolor(sectionId), 
					checkBoxeSize));
			// On API 17 and above, the left padding is applied after the button drawable. On older
			// versions the box width is added so the text does not overlap the box.
			if(Utils.hasJellyBean_API17()) {
				tmp.setPadding(commonPadding, 0, 0, 0);
			} else {
				tmp.setPadding(checkBoxeSize + commonPadding, 0, 0, 0);
			}
			
			tmp.setTextSize(mFieldOptionTextSize);
			tmp.setTextColor(mFieldOptionTextColor);
			
			tmp.setBackgroundColor(Color.TRANSPARENT);
			
			tmp.setTypeface(mFieldOptionTextTypeface);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only the boxes after the first get a top margin, so there is no gap above the list.
			if(!isFirstRadio) {
				params.topMargin = commonPadding;
			}
			tmp.setLayoutParams(params);
			
			mCheckboxesContainer.addView(tmp);
			
			// Defaults are matched by original choice index, not display position, and only "1"
			// checks a box. With choices A, B, C and defaults "0","1", B is checked even after a
			// shuffle, and C stays unchecked because the array is too short.
			if((i < defaultValue.length) && defaultValue[i].contentEquals("1"))
				tmp.setChecked(true);

			isFirstRadio = false;
		}
	}

	@Override
	protected boolean isRegexOK() {
		return true;
	}

	@Override
	protected boolean isFieldFilled() {
		boolean isFieldOK = false;
		
		int nbChilds = mCheckboxesContainer.getChildCount();
		// The loop stops at the first checked box, since one is enough for the field to count as
		// filled.
		for(int i=0; i<nbChilds && !isFieldOK; i++) {
			
			isFieldOK = ((CheckBox) mCheckboxesContainer.getChildAt(i)).isChecked();
		}
		return isFieldOK;
	}
	
	/**
	 * A state list whose on state is tinted with mOnColor through a SRC_ATOP color filter.
	 */
	private class CheckBoxStateDrawable extends StateListDrawable {
		
		private int mOnColor;
		
		public CheckBoxStateDrawable(int color) {
			super();
			
			mOnColor = color;
		}
		@Override
		protected boolean onStateChange(int[] stateSet) {
			if (stateSet != null) {
				// Entries are handled in order, each one setting or clearing the filter, so the
				// last entry of the set decides the result. A null or empty set leaves the filter
				// unchanged.
				for (int state : stateSet) {
					if (state == android.R.attr.state_checked) {
						super.setColorFilter(mOnColor, PorterDuff.Mode.SRC_ATOP);
					}
					else {
						super.clearColorFilter();
					}
				}
			}
			// The super call is still needed so the StateListDrawable switches to the child
			// drawable that matches the new state.
			return super.onStateChange(stateSet);
		}

		@Override
		public boolean isStateful() {
			// Returning true makes the CheckBox deliver its checked-state changes to this
			// drawable.
			return true;
		}
	}
	
	private Drawable createFieldCheckboxOnStateDrawable(Context context, int checkBoxeSize) {
		 // The cast requires form_checkbox_on to be a bitmap resource. It is scaled with filtering
		 // to a checkBoxeSize square, matching the off-state square.
		 Bitmap tmp = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.form_checkbox_on)).getBitmap();
		 Drawable checkboxOnStateDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(tmp, checkBoxeSize, checkBoxeSize, true));

		
		return checkboxOnStateDrawable;
	}
	
	/**
	 * The off state is drawn in code: a white square with a 1 dp border in offColor and 2 dp
	 * rounded corners.
	 */
	private GradientDrawable createFieldCheckboxOffStateDrawable(Context context, int offColor, int checkBoxeSize) {
		GradientDrawable checkboxOffStateDrawable = new GradientDrawable();
        checkboxOffStateDrawable.setShape(GradientDrawable.RECTANGLE);
        checkboxOffStateDrawable.setCornerRadius(UiUtils.convertDpToPixel(2, context));
        checkboxOffStateDrawable.setStroke(UiUtils.convertDpToPixel(1, context), offColor);
        checkboxOffStateDrawable.setColor(Color.WHITE);
        checkboxOffStateDrawable.setSize(checkBoxeSize, checkBoxeSize);
		
		return checkboxOffStateDrawable;
	}
	
	private StateListDrawable createCheckboxDrawable(Context context, int onColor, int offColor, int checkBoxeSize) {
		StateListDrawable ret = new CheckBoxStateDrawable(onColor);

		// A StateListDrawable uses the first state that matches, and the empty state set matches
		// everything, so the checked state must be added first.
		ret.addState(new int[] { android.R.attr.state_checked }, createFieldCheckboxOnStateDrawable(context, checkBoxeSize));
		ret.addState(new int[] { }, createFieldCheckboxOffStateDrawable(context, offColor, checkBoxeSize));

		return ret;
	}
	
	/**
	 * Only the label colors change; the boxes themselves are not animated. The Handler binds to
	 * the calling thread's looper.
	 */
	public void animateFieldError() {
		setErrorState();
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setNormalState();
			}
		}, 2500);
	}

	/**
	 * Leaves every box in its current checked state.
	 */
	@Override
	public void cleanField() {
	}
	
	private void setErrorState() {
		if(mTopPlaceHolder != null)
			mTopPlaceHolder.setTextColor(Color.RED);
		if(mInstructionsTextView != null)
			mInstructionsTextView.setTextColor(Color.RED);
	}
	
	private void setNormalState() {
		if(mTopPlaceHolder != null)
			mTopPlaceHolder.setTextColor(mFieldTextColor);
		if(mInstructionsTextView != null)
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
	}
	
	/**
	 * Only wraps the text in quotes; getFieldData escapes double quotes before calling it.
	 */
	private String formatToJson(String data) {
		return "\"" + data + "\"";
	}

	@Override
	public String getFieldData() {
		String fieldData = "";
		
		int nbChilds = mCheckboxesContainer.getChildCount();
		// For id colors with Red and Blue checked, this builds "colors":["Red","Blue"]. With
		// nothing checked it builds "colors":[].
		String dataToAdd = "\"" + mId + "\":[";
		boolean hasData = false;
		for(int i=0; i<nbChilds; i++) {
			if(((CheckBox) mCheckboxesContainer.getChildAt(i)).isChecked()) {
				if(hasData) {
					dataToAdd += ",";
				}
				else {
					hasData = true;
				}
				// Double quotes in the label are escaped with a backslash; no other character is
				// escaped.
				dataToAdd += formatToJson(((CheckBox) mCheckboxesContainer.getChildAt(i)).getText().toString().replace("\"", "\\\""));
			}
		}
		
		dataToAdd += "]";
		fieldData = dataToAdd;
		
		return fieldData;
	}
}
