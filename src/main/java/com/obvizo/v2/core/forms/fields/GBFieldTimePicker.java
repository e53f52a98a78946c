/*
 * Implements a time field: a tappable text view shows the chosen time, and tapping it opens a
 * `TimePickerDialog`. `initField` starts the `Calendar` at the current time, or at the configured
 * default when it parses with the language's date-hour pattern. It then shows that time and wires
 * the click handler. Picking a time changes only the hour and minute, then redraws the display.
 * The field always counts as filled and valid, and exports the hour and minute as "H:M".
 */
package com.obvizo.v2.core.forms.fields;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GBFieldTimePicker extends GBFieldCommon {

	private TextView mPickerDisplay;
	/**
	 * Shared by the display, the dialog's initial values and `getFieldData`. After `initField`,
	 * only its hour and minute are changed.
	 */
	private Calendar mCurrentDate;

	public GBFieldTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.form_field_picker, this,
				true);
	}

	public GBFieldTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.form_field_picker, this,
				true);
	}

	public GBFieldTimePicker(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.form_field_picker, this,
				true);
	}

	public void initField(String sectionId, String fieldId) {
		super.initField(sectionId, fieldId);

		// PICKER DISPLAY
		mPickerDisplay = (TextView) findViewById(R.id.form_field_picker_button);
		mPickerDisplay.setBackgroundDrawable(FormFactory
				.createFieldBackground(getContext(), mFieldBackgroundColor,
						mFieldBorderColor, mIsFieldRounded));
		mPickerDisplay.setTextColor(mFieldInsideTextColor);
		mPickerDisplay.setTextSize(mFieldTextSize);

		// PICKER TIME
		mCurrentDate = Calendar.getInstance();

		// Changing the default time if there is one in the settings
		String defaultTime = Settings.getGbsettingsSectionsFieldsDefaulttime(
				sectionId, fieldId);
		if (Utils.isStringValid(defaultTime)) {

			// The default is parsed with the same pattern used for display, so a valid default
			// shows exactly as written. `setTime` replaces the whole date as well, so a time-only
			// pattern leaves the epoch date in the `Calendar`. A parse failure keeps the current
			// time.
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						Languages.getGB_DATEHOUR());
				mCurrentDate.setTime(sdf.parse(defaultTime));
			} catch (Exception ignored) {
			}
		}

		// The display is filled before the click handler is set, so the box never shows empty
		// text.
		refreshTimeDisplay();
		managePickerButtonClick(sectionId, fieldId);

		// PLACEHOLDER
		if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(
				sectionId, fieldId, mIsRequired))) {
			final TextView placeholder = (TextView) findViewById(R.id.form_field_top_placeholder);
			placeholder.setTextSize(mFieldTextSize);
			placeholder.setTextColor(mFieldTextColor);
			placeholder.setTypeface(mFieldTextTypeface);
			placeholder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(
					sectionId, fieldId, mIsRequired));
			placeholder.setVisibility(View.VISIBLE);
		}

		// INSTRUCTIONS
		if (Utils.isStringValid(mInstructions)) {
			final TextView instructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
			instructionsTextView.setTextSize(mFieldSubtitleSize);
			instructionsTextView.setTextColor(mFieldSubtitleColor);
			instructionsTextView.setTypeface(mFieldSubtitleTypeface);
			instructionsTextView.setText(mInstructions);
			instructionsTextView.setVisibility(View.VISIBLE);
		} else {
			// Without instructions, the text view is collapsed to zero height and margin. This
			// requires a `RelativeLayout` parent.
			final TextView instructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) instructionsTextView
					.getLayoutParams();
			params.height = 0;
			params.bottomMargin = 0;
			instructionsTextView.setLayoutParams(params);
		}
	}

	private void refreshTimeDisplay() {
		mPickerDisplay.setText(new SimpleDateFormat(Languages.getGB_DATEHOUR())
				.format(new Date(mCurrentDate.getTimeInMillis())));
	}

	private void refreshTime(int hour, int min) {
		// Seconds and the date part are left as they are, because only the hour and minute are
		// exported.
		mCurrentDate.set(Calendar.HOUR_OF_DAY, hour);
		mCurrentDate.set(Calendar.MINUTE, min);
	}

	private void managePickerButtonClick(String sectionId, String fieldId) {
		mPickerDisplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens at the stored hour and minute. It uses 24-hour mode unless the
				// pattern contains "a", the `SimpleDateFormat` AM/PM marker.
				TimePickerDialog timePickerDialog = new TimePickerDialog(
						getContext(), new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								refreshTime(hourOfDay, minute);
								refreshTimeDisplay();
							}
						}, mCurrentDate.get(Calendar.HOUR_OF_DAY),
						mCurrentDate.get(Calendar.MINUTE),
						!Languages.getGB_DATEHOUR().contains("a"));
				timePickerDialog.show();
			}
		});
	}

	@Override
	protected boolean isRegexOK() {
		return true;
	}

	@Override
	protected boolean isFieldFilled() {
		// Always true, so a required time field never fails the filled check. It starts with the
		// current or default time anyway.
		return true;
	}

	@Override
	public void animateFieldError() {
		// Do nothing
	}

	@Override
	public void cleanField() {
		// Do nothing
	}

	private String formatToJson(String data) {
		return "\"" + mId + "\":\"" + data + "\"";
	}

	@Override
	public String getFieldData() {
		// Numbers are joined without zero padding, in 24-hour form. With `mId` "start" and 09:05
		// chosen, the result is "start":"9:5".
		return formatToJson(mCurrentDate.get(Calendar.HOUR_OF_DAY) + ":"
				+ mCurrentDate.get(Calendar.MINUTE));
	}
}
