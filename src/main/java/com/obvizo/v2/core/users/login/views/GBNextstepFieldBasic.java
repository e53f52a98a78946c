/*
 * Builds one text-entry field for a next-step form. initField adds an EditText and styles it from
 * Settings with a white bordered background. It then sets the hint and tunes the input type and
 * line mode to mFieldType. Validation is split in two: isFieldFilled relies on
 * Utils.isStringValid, and isRegexOK checks the format of mail, phone and number values. The read,
 * write and error methods all use the EditText created in initField, so initField must run before
 * any of them.
 */
package com.obvizo.v2.core.users.login.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.data.Settings;

public class GBNextstepFieldBasic extends GBProfileFieldCommon {

	/**
	 * Passed both to the background in initField and to animateFieldError, so the normal and error
	 * looks share one border colour.
	 */
	private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

	private EditText mInfoEditText;

	public GBNextstepFieldBasic(Context context) {
		super(context);
	}

	public GBNextstepFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBNextstepFieldBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initField(final String sectionId, final int fieldIndex, boolean isBeginChange) {
		// Always passes false upward, whatever isBeginChange the caller gave.
		super.initField(sectionId, fieldIndex, false);

		mInfoEditText = new EditText(getContext());
		addView(mInfoEditText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// A 40dp minimum height; the PARAGRAPH case of setEditTextInput resets it to 0.
		setMinimumHeight(UiUtils.convertDpToPixel(40, getContext()));

		mInfoEditText.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
		mInfoEditText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
		mInfoEditText.setTextColor(Color.BLACK);
		mInfoEditText.setHintTextColor(Color.GRAY);

		// setBackground exists only from API 16, so older devices get the same drawable through
		// setBackgroundDrawable.
		if(Utils.hasJellyBean_API16())
			mInfoEditText.setBackground(LoginUtils.createButtonBackground(getContext(),Color.WHITE,EDITTEXT_BORDER_COLOR,true));
		else
			mInfoEditText.setBackgroundDrawable(LoginUtils.createButtonBackground(getContext(),Color.WHITE,EDITTEXT_BORDER_COLOR,true));

		// Type-specific names win over the configured field name, and required fields get a star:
		// a required field named "Email" shows the hint "Email*".
		String fieldHint = getSpecificName();
		if(!Utils.isStringValid(fieldHint)) fieldHint = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
		if(Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldIndex)) fieldHint += "*";
		mInfoEditText.setHint(fieldHint);

		// Runs last because it reads the EditText's layout params, which exist only after addView
		// above.
		setEditTextInput();
	}

	/**
	 * Types not listed keep the EditText defaults; PARAGRAPH sets no input type, only the
	 * multi-line layout.
	 */
	private void setEditTextInput(){
		switch(mFieldType){
		case PHONE:
			mInfoEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		case PARAGRAPH:
		{
			mInfoEditText.setSingleLine(false);
			// With no enter action on the keyboard, Enter inserts a line break instead of firing
			// an editor action.
			mInfoEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			mInfoEditText.setMinLines(2);
			mInfoEditText.setGravity(Gravity.TOP);
			int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
			mInfoEditText.setPadding(padding, padding, padding, padding);

			// Clearing CENTER_VERTICAL (value 0) lets the multi-line box sit at the top. The cast
			// requires the params from addView to be RelativeLayout params.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mInfoEditText.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			mInfoEditText.setLayoutParams(params);

			// Drops the 40dp minimum so the height follows the two-line minimum instead.
			setMinimumHeight(0);
			break;
		}
		case NAME:
			mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		case MAIL:
			mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		case TEXT:
		case LOCATION:
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		case NUMBER:
			// A signed decimal keyboard, matching the Float.parseFloat check in isRegexOK.
			mInfoEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		}
	}

	@Override
	protected boolean isRegexOK() {
		String content = mInfoEditText.getText().toString();

		switch(mFieldType){
		case MAIL:
			return Utils.isRegexValid(content,"^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$");
		case PHONE:
			return Utils.isRegexValid(content,"^[0-9,. \\-()+*#]+$");
		case NUMBER:
			// Commas count as decimal separators: "3,5" becomes "3.5" and parses, while "abc"
			// throws and returns false.
			content = content.replace(",", ".");
			try { Float.parseFloat(content); } catch (Exception e) { return false; }
			return true;
		}

		// Types without a format rule, such as NAME or TEXT, always pass.
		return true;
	}

	@Override
	protected boolean isFieldFilled() {
		return Utils.isStringValid(mInfoEditText.getText().toString());
	}


	@Override
	public void animateFieldError() {
		LoginUtils.animateFieldError(mInfoEditText, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
	}

	@Override
	public String getFieldDataAsSimpleString() {
		String content;
		switch(mFieldType){
		case NUMBER:
			// Uses the same comma-to-dot conversion as isRegexOK, so a value that passed
			// validation as "3,5" is returned as "3.5".
			content = mInfoEditText.getText().toString().replace(",", ".");
			break;
		default:
			content = mInfoEditText.getText().toString();
		}
		return content;
	}

	@Override
	public void initFieldWithData(String data, boolean isBeginChange) {
		// Writes the string as given, with no conversion; isBeginChange is not used here.
		mInfoEditText.setText(data);
	}

	/**
	 * Returns an empty string for every type except NAME, DESCRIPTION and LOCATION, which makes
	 * initField fall back to the configured field name.
	 */
	public String getSpecificName(){
		String specificName = "";
		switch(mFieldType){
		case NAME:
			specificName = Languages.getName();
			break;
		case DESCRIPTION:
			specificName = Languages.getEventDescriptionTitle();
			break;
		case LOCATION:
			specificName = "Location";
		}
		return specificName;
	}
}
