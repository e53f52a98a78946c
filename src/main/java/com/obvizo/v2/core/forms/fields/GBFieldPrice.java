/*
 * Implements a price input: a numeric text box with a currency glyph beside it, a label shown
 * either above the box or as its hint, and optional instructions below. `initField` must run
 * before any other method, because it looks up the `EditText` that validation, cleaning and data
 * export all read. `isRegexOK` accepts the text only if it parses as a float once commas become
 * dots. `animateFieldError` colours the field red, shakes it, then posts a reset back to normal
 * colours after 2.5 seconds.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBFieldPrice extends GBFieldCommon {
	
	/**
	 * Stays null unless the placeholder-on-top setting is on, so the error and normal state
	 * methods check it before recolouring.
	 */
	private TextView mTopPlaceHolder;
	private EditText mBasicEditText;
	/**
	 * Stays null when there are no instructions, and the state methods skip it in that case.
	 */
	private TextView mInstructionsTextView;

	/**
	 * Each constructor inflates the same layout straight into this view. The child views are only
	 * looked up later, in `initField`.
	 */
	public GBFieldPrice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.form_field_price, this,
				true);
	}

	public GBFieldPrice(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.form_field_price, this,
				true);
	}

	public GBFieldPrice(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.form_field_price, this,
				true);
	}

	public void initField(String sectionId, String fieldId) {
		// The inherited style fields read below, such as `mFieldTextSize` and `mFieldBorderColor`,
		// are used only after this call.
		super.initField(sectionId, fieldId);

		mBasicEditText = (EditText) findViewById(R.id.form_field_price_edittext);
		mBasicEditText.setTextSize(mFieldTextSize);
		mBasicEditText.setTextColor(mFieldInsideTextColor);
		mBasicEditText.setBackgroundDrawable(FormFactory
				.createFieldBackground(getContext(), mFieldBackgroundColor,
						mFieldBorderColor, mIsFieldRounded));
		// Asks for a numeric keyboard that also offers a decimal separator. This limits the keys
		// offered, not what `isRegexOK` later accepts.
		mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);

		// GLYPH
		TextView glyph = (TextView) findViewById(R.id.form_field_price_glyph);
		glyph.setTextSize(mFieldSubtitleSize);
		glyph.setTextColor(mFieldSubtitleColor);
		glyph.setTypeface(mFieldSubtitleTypeface);
		glyph.setText(Settings
				.getGbsettingsSectionsFieldsCurrencyglyph(sectionId, fieldId));

		// PLACEHOLDER
		if (Settings.getGbsettingsSectionsFieldsPlaceholderontop(sectionId, fieldId)) {
			mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
			mTopPlaceHolder.setTextSize(mFieldTextSize);
			mTopPlaceHolder.setTextColor(mFieldTextColor);
			mTopPlaceHolder.setTypeface(mFieldTextTypeface);
			mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(
					sectionId, fieldId, mIsRequired));
			mTopPlaceHolder.setVisibility(View.VISIBLE);
		} else {
			mBasicEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(
					sectionId, fieldId, mIsRequired));
		}

		// INSTRUCTIONS
		if (Utils.isStringValid(mInstructions)) {
			mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
			mInstructionsTextView.setTextSize(mFieldSubtitleSize);
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
			mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
			mInstructionsTextView.setText(mInstructions);
			mInstructionsTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean isRegexOK() {
		boolean isFormatOK = false;
		// Commas become dots so "12,50" parses as 12.5. Empty text makes `parseFloat` throw, so an
		// empty box fails here. `Float.parseFloat` also accepts forms such as "1e3", which
		// therefore pass.
		try {
			Float.parseFloat(mBasicEditText.getText().toString()
					.replace(",", "."));
			isFormatOK = true;
		} catch (Exception e) {
		}
		return isFormatOK;
	}

	@Override
	protected boolean isFieldFilled() {
		return Utils.isStringValid(mBasicEditText.getText().toString());
	}

	@Override
	public void animateFieldError() {
		// The red state is set before the shake so the animated box already shows the error
		// background.
		setErrorState();
		processErrorTranslateAnimationWithView(mBasicEditText);

		// Launching a handler to reset the field to its normal state
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				setNormalState();
			}
		}, 2500);

	}

	@Override
	public void cleanField() {
		// Only the text is cleared. The colours are not touched here.
		mBasicEditText.setText("");
	}

	private void setErrorState() {
		mBasicEditText
				.setBackgroundDrawable(FormFactory
						.createFieldErrorBackground(getContext(),
								mFieldBackgroundColor, mIsFieldRounded));

		if (mTopPlaceHolder != null)
			mTopPlaceHolder.setTextColor(Color.RED);

		if (mInstructionsTextView != null)
			mInstructionsTextView.setTextColor(Color.RED);
	}

	private void setNormalState() {
		mBasicEditText.setBackgroundDrawable(FormFactory.createFieldBackground(
				getContext(), mFieldBackgroundColor, mFieldBorderColor,
				mIsFieldRounded));

		if (mTopPlaceHolder != null)
			mTopPlaceHolder.setTextColor(mFieldTextColor);

		if (mInstructionsTextView != null)
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
	}

	private String formatToJson(String data) {
		// With `mId` "price" and the text "12,50", this gives "price":"12,50". The comma is kept,
		// since only the validation check swaps it for a dot.
		return "\"" + mId + "\":\"" + data + "\"";
	}

	@Override
	public String getFieldData() {
		return formatToJson(mBasicEditText.getText().toString());
	}

}
