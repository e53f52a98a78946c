/*
 * A text-input form field built on GBFieldCommon. The constructors inflate the single-line layout.
 * initField then styles the EditText from base-class values and sets its keyboard and line mode
 * from mFieldType. It also shows the placeholder either as a top label or as a hint, and shows
 * instructions if there are any. Validation is split into isFieldFilled (text accepted by
 * Utils.isStringValid) and isRegexOK (a per-type pattern or a float parse). getFieldData emits a
 * "id":"value" JSON fragment. initField must run before any other method, because it is what
 * assigns mBasicEditText.
 */
package com.obvizo.v2.core.forms.fields;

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
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBFieldBasic extends GBFieldCommon
{
	/**
	 * These two labels stay null unless initField shows them, which is why setErrorState and
	 * setNormalState null-check them.
	 */
	private TextView mTopPlaceHolder;
	private EditText mBasicEditText;
	private TextView mInstructionsTextView;
	
	public GBFieldBasic(Context context) {
		super(context);
		
		// Passing true attaches the inflated children directly to this view, so initField can find
		// them with findViewById.
		LayoutInflater.from(context).inflate(R.layout.form_field_singleline, this, true);
	}

	public GBFieldBasic(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_singleline, this, true);
	}
	
	public GBFieldBasic(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_singleline, this, true);
	}
	
	public void initField(String sectionId, String fieldId) 
	{
		super.initField(sectionId, fieldId);
		
		// Every later method dereferences this field, so none of them may be called before
		// initField.
		mBasicEditText = (EditText)findViewById(R.id.form_field_singleline_edittext);
		
		mBasicEditText.setTextSize(mFieldTextSize);
		mBasicEditText.setTextColor(mFieldInsideTextColor);
		mBasicEditText.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		
		// Must come after mBasicEditText is assigned, because setEditTextInput dereferences it
		// without a check.
		setEditTextInput();
		
		// The placeholder text goes to exactly one place: the visible top label when this setting
		// is on, otherwise the EditText hint.
		if(Settings.getGbsettingsSectionsFieldsPlaceholderontop(sectionId, fieldId)) {
			mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
			
			mTopPlaceHolder.setTextSize(mFieldTextSize);
			mTopPlaceHolder.setTextColor(mFieldTextColor);
			mTopPlaceHolder.setTypeface(mFieldTextTypeface);
			mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
			
			mTopPlaceHolder.setVisibility(View.VISIBLE);
		}
		else {
			mBasicEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
		}
		
		if(Utils.isStringValid(mInstructions)) {
			mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
			
			mInstructionsTextView.setTextSize(mFieldSubtitleSize);
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
			mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
			mInstructionsTextView.setText(mInstructions);
			
			mInstructionsTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Types without a case keep whatever input setup the layout gives the EditText. PARAGRAPH does
	 * not change the input type; it only turns the field multi-line.
	 */
	private void setEditTextInput() {
		switch (mFieldType) {
		case WEBSITE:
			mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			
			mBasicEditText.setMaxLines(1);
			
			mBasicEditText.setSingleLine(true);
			break;
			
		case MAIL:
			mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			
			mBasicEditText.setMaxLines(1);
			
			mBasicEditText.setSingleLine(true);
			break;
			
		case PHONE:
			mBasicEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mBasicEditText.setMaxLines(1);

			mBasicEditText.setSingleLine(true);
			break;
			
		case SINGLE_LINE:
			mBasicEditText.setMaxLines(1);
			
			mBasicEditText.setSingleLine(true);
			break;
			
		case PARAGRAPH:
			mBasicEditText.setSingleLine(false);
			
			// With IME_FLAG_NO_ENTER_ACTION the keyboard's enter key inserts a newline instead of
			// triggering an editor action. Combined with a minimum of 2 lines and top gravity,
			// this gives a paragraph-style box.
			mBasicEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			mBasicEditText.setMinLines(2);

			mBasicEditText.setGravity(Gravity.TOP);
			break;
			
		case NUMBER:
			// The decimal and signed flags let keyboards accept values such as "-3.5".
			mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			mBasicEditText.setMaxLines(1);

			mBasicEditText.setSingleLine(true);
			break;
			
		case NAME:
			mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			mBasicEditText.setMaxLines(1);

			mBasicEditText.setSingleLine(true);
			break;

		default:
			break;
		}
	}
	
	protected boolean isRegexOK() {
		// Starts as true, so SINGLE_LINE, PARAGRAPH, NAME and any other type without a case always
		// pass.
		boolean regexOK = true;
		
		String fieldContent = mBasicEditText.getText().toString();
		
		switch (mFieldType) {
		case WEBSITE:
			 regexOK = Utils.isRegexValid(fieldContent, "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*[^\\. ,'\">\\]\\)\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*");
			break;
			
		case MAIL:
			 // Anchored pattern: a user part, then @, then a domain, then a final dot followed by
			 // 2 to 4 letters from the A-Z class.
			 regexOK = Utils.isRegexValid(fieldContent, "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$");
			break;
			
		case PHONE:
			// Only digits and the characters , . space - ( ) + * # are allowed. For example, "+33
			// (1) 23-45" passes and "12a" fails.
			regexOK = Utils.isRegexValid(fieldContent, "^[0-9,. \\-()+*#]+$");
			break;
			
		case NUMBER:
			// Commas become dots, so "3,5" parses as 3.5. An empty field makes parseFloat throw,
			// so this returns false.
			String tmp = fieldContent.replace(",", ".");
			try {
				Float.parseFloat(tmp);
			} catch (Exception e) {
				regexOK = false;
			}
			break;

		default:
			break;
		}
		
		return regexOK;
	}
	
	protected boolean isFieldFilled() {
		return Utils.isStringValid(mBasicEditText.getText().toString());
	}
	
	public void animateFieldError() {
		setErrorState();

		processErrorTranslateAnimationWithView(mBasicEditText);


		// The Handler binds to the calling thread's looper, so this must be called on a looper
		// thread, normally the UI thread. Each call schedules its own reset 2500 ms later.
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setNormalState();
            }
        }, 2500);
		
	}

	@Override
	public void cleanField() {
		mBasicEditText.setText("");
	}
	
	private void setErrorState() {
		// The error background is built without mFieldBorderColor, unlike the normal background.
		mBasicEditText.setBackgroundDrawable(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
		if(mTopPlaceHolder != null)
			mTopPlaceHolder.setTextColor(Color.RED);
		if(mInstructionsTextView != null)
			mInstructionsTextView.setTextColor(Color.RED);
	}
	
	private void setNormalState() {
		mBasicEditText.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		if(mTopPlaceHolder != null)
			mTopPlaceHolder.setTextColor(mFieldTextColor);
		if(mInstructionsTextView != null)
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
	}
	
	/**
	 * Only the value goes through cleanQuotes; mId is inserted as it is. For an id of age and a
	 * value that cleanQuotes leaves as 42, the result is "age":"42".
	 */
	private String formatToJson(String data) {
		String fieldContent = cleanQuotes(data);
		
		return "\"" + mId + "\":\"" + fieldContent + "\"";
	}

	@Override
	public String getFieldData() {
		String fieldData;

		switch (mFieldType) {
		case NUMBER:
			// Uses the same comma-to-dot rewrite as isRegexOK, so typing "3,5" is sent as "3.5".
			fieldData = formatToJson(mBasicEditText.getText().toString().replace(",", "."));
			break;

		default:
			fieldData = formatToJson(mBasicEditText.getText().toString());
			break;
		}
		
		return fieldData;
	}

	public void setText(String value) {
		mBasicEditText.setText(value);
	}


}
