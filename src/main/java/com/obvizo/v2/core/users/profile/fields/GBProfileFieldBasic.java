/*
 * Renders one profile field either as a read-only title and value or as an editable text input,
 * depending on the edit-mode flag passed to initField. initField first lets the base class load
 * the field type, fonts and colours from Settings. It then inflates one of three layouts and
 * styles it, and in edit mode setEditTextInput sets the keyboard and line limits for the type.
 * After that, initFieldWithData fills in the value, isFieldFilled and isRegexOK feed the base
 * class's send check, and getFieldDataAsSimpleString returns the typed text.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBProfileFieldBasic extends GBProfileFieldCommon
{
	private TextView mEndtitle;
	private TextView mInfoTextView;
	/**
	 * Edit-mode input. isRegexOK, isFieldFilled and getFieldDataAsSimpleString read it directly,
	 * so they need initField to have run with an edit-mode layout that contains it.
	 */
	private EditText mInfoEditText;
	
	public GBProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
	}
	public GBProfileFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GBProfileFieldBasic(Context context) {
		super(context);
	}
	
	public void initField(String sectionId, int fieldIndex, boolean editMode)
	{
		super.initField(sectionId, fieldIndex, editMode);

		// Only a PARAGRAPH field in edit mode gets the paragraph layout. Every other case is
		// chosen by editMode alone, so a PARAGRAPH field in view mode uses profile_field_basic.
		if(mFieldType == SettingsConstants.ProfileFieldType.PARAGRAPH && editMode)
			LayoutInflater.from(getContext()).inflate(R.layout.profile_field_basic_editmode_paragraph, this, true);
		else
			LayoutInflater.from(getContext()).inflate(editMode ? R.layout.profile_field_basic_editmode : R.layout.profile_field_basic, this, true);
		
		// findViewById returns null for an id that the inflated layout does not contain; the null
		// checks in initFieldWithData rely on this.
		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);
		mInfoEditText = (EditText) findViewById(R.id.profile_field_infos_title_edittext);
		 
		if(editMode)
		{
			// Sets a 45 dp minimum row height. A PARAGRAPH field resets it to 0 in
			// setEditTextInput, which only works because that call comes later in this branch.
			setMinimumHeight(UiUtils.convertDpToPixel(45, getContext()));
			setBackgroundColor(Color.WHITE);
			
			mInfoTextView.setTextSize(mFieldInfosSize);	 
			mInfoTextView.setTypeface(mFieldInfosTypeface);
			mInfoTextView.setTextColor(Color.GRAY);
			// The configured field name is the label. If it is not valid, the type's built-in
			// label from getSpecificName is used instead, for example the Languages name title for
			// a NAME field.
			String name = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
			if (!Utils.isStringValid(name)) {
				name = getSpecificName();
			}
			mInfoTextView.setText(name);
			
			mInfoEditText.setBackgroundColor(Color.TRANSPARENT);		
			mInfoEditText.setTextSize(mFieldInfosSize);	 		
			mInfoEditText.setTypeface(mFieldInfosTypeface);
			mInfoEditText.setTextColor(Color.BLACK);
			
			findViewById(R.id.infos_separator).setVisibility(View.VISIBLE);
			
			// Must run after inflation and after the base initField, because it configures
			// mInfoEditText according to mFieldType.
			this.setEditTextInput();
		}
		else
		{		 
			mEndtitle.setTextColor(mFieldEntitledColor);
			mEndtitle.setTextSize(mFieldEntitledSize);
			mEndtitle.setTypeface(mFieldEntitledTypeface);
			String name = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
			if (!Utils.isStringValid(name)) {
				name = getSpecificName();
			}
			mEndtitle.setText(name);
			mInfoTextView.setTextColor(mFieldInfosColor);
			mInfoTextView.setTextSize(mFieldInfosSize);
			mInfoTextView.setTypeface(mFieldInfosTypeface);
			this.setGravity(RelativeLayout.CENTER_VERTICAL);
			
			// The separator colour comes from the section settings, so every field in a section
			// shares it.
			findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));
		}

	}
	
	/**
	 * Sets keyboard type and line limits per field type. Single-line types get one line; a
	 * PARAGRAPH field can grow from 2 to 6 lines.
	 */
	private void setEditTextInput()
	{		
		switch (mFieldType) {
		case NUMBER:
			// Allows a decimal point and a sign so the keyboard can produce input such as "-3.5",
			// which isRegexOK accepts.
			mInfoEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true); 
			break;
		case PHONE:
			mInfoEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true); 
			break;
		case MAIL:
			mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true); 
			break;
		case NAME:
			mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true); 
			break;
		// TEXT and LOCATION keep the layout's input type and are only limited to a single line.
		case TEXT:
		case LOCATION:
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		case PARAGRAPH:
			mInfoEditText.setSingleLine(false);
			// With IME_FLAG_NO_ENTER_ACTION, the keyboard's Enter key inserts a newline instead of
			// running an editor action.
			mInfoEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			mInfoEditText.setMinLines(2);
			mInfoEditText.setMaxLines(6);
			mInfoEditText.setGravity(Gravity.TOP);
			int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
			mInfoEditText.setPadding(0, padding, 0, padding);
			mInfoTextView.setPadding(0, padding, 0, 0);
			// Removes the 45 dp minimum set in initField so the field can shrink to its 2-line
			// content plus padding.
			setMinimumHeight(0);
	
		// PARAGRAPH falls through to this empty branch and stops. DROPDOWN and any other type keep
		// the layout's settings.
		case DROPDOWN:
		default:
			break;
		}
		
	}
	
	/**
	 * Only NUMBER, PHONE and MAIL values are checked; every other type passes. The base class
	 * calls this only when the field is filled, so empty text never reaches it.
	 */
	@Override
	protected boolean isRegexOK() 
	{
		boolean isOK = true;
		String val = mInfoEditText.getText().toString();
		
		switch (mFieldType) 
		{
			case TEXT:
				break;
				
			case NUMBER:
				// A comma is treated as a decimal separator: "3,5" becomes "3.5" and parses. "abc"
				// fails, and so does "1,2,3", which becomes "1.2.3".
				val = val.replace(",", ".");
				try {
					Float.parseFloat(val);
				} catch (Exception e) {
					isOK = false;
				}
				break;
				
			case PHONE:
				// Accepts one or more digits, commas, dots, spaces, hyphens, parentheses, plus
				// signs, stars or hashes. For example, "+33 (0)1-23" passes and "12a" fails.
				isOK = Utils.isRegexValid(val, "^[0-9,. \\-()+*#]+$");
				break;
				
			case MAIL:
				isOK = Utils.isRegexValid(val, "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$");			
				break;
				
			case NAME:
				break;
				
			case LOCATION:
			case PARAGRAPH:
			case DESCRIPTION:
			case DROPDOWN:
			case UNKNOWN:
			default:
				break;
		}
		
		return isOK;
	}

	@Override
	protected boolean isFieldFilled()
	{
		// Filled means the typed text passes Utils.isStringValid; the base class uses this to
		// decide between checking the value and checking mIsRequired.
		return Utils.isStringValid(mInfoEditText.getText().toString());
	}
	
	/**
	 * Shakes the field, then calls setNormalState 2500 ms later. new Handler() binds to the
	 * calling thread's looper, so this must be called from a looper thread such as the UI thread.
	 */
	public void animateFieldError()
	{
		setErrorState();
		processErrorTranslateAnimationWithView(this);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {		
			@Override
			public void run() {
				setNormalState();
			}
		}, 2500);
	}

	private void setErrorState()
	{
	}

	private void setNormalState()
	{
	}
	
	/**
	 * Returns the raw typed text, except that NUMBER values get commas replaced by dots: "3,5" is
	 * returned as "3.5".
	 */
	public String getFieldDataAsSimpleString()
	{
		String res = "";
		
		switch (mFieldType) 
		{
			case NUMBER:
				res = mInfoEditText.getText().toString().replace(",", ".");
				break;
				
			case UNKNOWN:
			case TEXT:
			case PHONE:
			case MAIL:
			case NAME:
			case LOCATION:
			case PARAGRAPH:
			default:
				res = mInfoEditText.getText().toString();
				break;
		}
		
		return res;
	}

	/**
	 * In edit mode the data goes into the input; otherwise it becomes the displayed value. Nothing
	 * happens if the matching view was not found.
	 */
	public void initFieldWithData(String data, boolean editMode)
	{
		if(editMode && mInfoEditText != null)
			mInfoEditText.setText(data);
		else if(mInfoTextView != null)
			mInfoTextView.setText(data);
	}
	
	/**
	 * Fallback label for NAME, DESCRIPTION and LOCATION. Any other type gets "", which leaves the
	 * label empty.
	 */
	public String getSpecificName () {
		String name = "";
		switch (mFieldType) {
		case NAME:
			name = Languages.getName();
			break;
		case DESCRIPTION:
			name = Languages.getEventDescriptionTitle();
			break;
		case LOCATION:
			name = "Location";
			break;
		default:
			break;
		}
		return name;
	}
}
