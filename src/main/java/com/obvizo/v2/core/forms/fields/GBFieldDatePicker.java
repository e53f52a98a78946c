package com.obvizo.v2.core.forms.fields;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The field used as a date picker.<br>
 *
 */
public class GBFieldDatePicker extends GBFieldCommon {

    /** The picker display. */
    private TextView mPickerDisplay;

    /** The current date. */
    private Calendar mCurrentDate;

    /**
     * Instantiates a new GB field date picker.
     *
     * @param context the activity context
     */
    public GBFieldDatePicker(Context context) {
        super(context);
        // The layout is inflated after the base constructor has set layout params and padding.
        // initField looks up views in it, so it must run after construction.
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }

    /**
     * Instantiates a new GB field date picker.
     *
     * @param context the activity context
     * @param attrs the attribute set
     */
    public GBFieldDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }

    /**
     * Instantiates a new GB field date picker.
     *
     * @param context the activity context
     * @param attrs the attribute set
     * @param defStyle the style
     */
    public GBFieldDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#initField(java.lang.String, java.lang.String)
     */
    public void initField(String sectionId, String fieldId) {
        // The base settings come first, since the background, colors and text size used below are
        // set there.
        super.initField(sectionId, fieldId);

        /* Picker Display  */
        mPickerDisplay = (TextView) findViewById(R.id.form_field_picker_button);
        mPickerDisplay.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mPickerDisplay.setTextColor(mFieldInsideTextColor);
        mPickerDisplay.setTextSize(mFieldTextSize);

        /* Date Picker */
        mCurrentDate = Calendar.getInstance();
        String defaultDate = Settings.getGbsettingsSectionsFieldsDefaultdate(sectionId, fieldId);

        if (Utils.isStringValid(defaultDate)) {
            try { // dates are received like "yyyy-MM-dd"
                // The quotes make the dashes literal. SimpleDateFormat is lenient by default, so
                // 2020-13-01 rolls over to January 2021 rather than failing.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd");
                // On any parse failure the current date is kept and nothing is reported.
                mCurrentDate.setTime(sdf.parse(defaultDate));
            } catch (Exception e) { /* Do nothing */ }
        }
        // The date is shown in the default locale's date style, not in the yyyy-MM-dd form of the
        // settings.
        refreshDateDisplay();
        managePickerButtonClick(sectionId, fieldId);

        /* Top Placeholder */
        if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired))) {
            // The placeholder text depends on mIsRequired, which the base initField sets.
            TextView placeholder = (TextView) findViewById(R.id.form_field_top_placeholder);
            placeholder.setTextSize(mFieldTextSize);
            placeholder.setTextColor(mFieldTextColor);
            placeholder.setTypeface(mFieldTextTypeface);
            placeholder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
            placeholder.setVisibility(View.VISIBLE);
        }

        /* Instructions */
        if (Utils.isStringValid(mInstructions)) {
            TextView instructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            instructionsTextView.setTextSize(mFieldSubtitleSize);
            instructionsTextView.setTextColor(mFieldSubtitleColor);
            instructionsTextView.setTypeface(mFieldSubtitleTypeface);
            instructionsTextView.setText(mInstructions);
            instructionsTextView.setVisibility(View.VISIBLE);
        } else { // Hide TextView
            // Without instructions the view is collapsed to zero height and bottom margin so it
            // takes no space. Its visibility is left as inflated.
            TextView instructions = (TextView) findViewById(R.id.form_field_instructions);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) instructions.getLayoutParams();
            params.height = 0;
            params.bottomMargin = 0;
            instructions.setLayoutParams(params);
        }
    }

    /**
     * Refresh date display.
     *
     * @see #mPickerDisplay mPickerDisplay
     * @see #mCurrentDate mCurrentDate
     */
    private void refreshDateDisplay() {
        mPickerDisplay.setText(DateFormat.getDateInstance().format(new Date(mCurrentDate.getTimeInMillis())));
    }

    /**
     * Refresh calendar.
     *
     * @param mYear the new year
     * @param mMonth the new month
     * @param mDay the new day
     */
    private void refreshCalendar(int mYear, int mMonth, int mDay) {
        // The month is zero-based, as the picker supplies it. Hour, minute and second keep their
        // earlier values.
        mCurrentDate.set(mYear, mMonth, mDay);
    }

    /**
     * Manage the click on the button (display dialog).
     *
     * @param sectionId the section id
     * @param fieldId the field id
     */
    private void managePickerButtonClick(String sectionId, String fieldId) {
        mPickerDisplay.setOnClickListener(new View.OnClickListener() {

            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            public void onClick(View v) {

                // The dialog opens on the stored date. mCurrentDate changes only when the user
                // sets a date.
                DatePickerDialog dateDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        refreshCalendar(year, monthOfYear, dayOfMonth);
                        refreshDateDisplay();
                    }
                }, mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH), mCurrentDate.get(Calendar.DAY_OF_MONTH));
                dateDialog.show();
            }
        });
    }
    
    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#isRegexOK()
     */
    @Override
    protected boolean isRegexOK() {
        // There is always a date, so this field never fails the regex check.
        return true;
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#isFieldFilled()
     */
    @Override
    protected boolean isFieldFilled() {
        // Always filled, so isFieldReadyToBeSent is always true for this field.
        return true;
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#animateFieldError()
     */
    @Override
    public void animateFieldError() {
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#cleanField()
     */
    @Override
    public void cleanField() {
    }

    /**
     * Format to json.
     *
     * @param data the data
     * @return the string
     */
    private String formatToJson(String data) {
        return "\"" + mId + "\":\"" + data + "\"";
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#getFieldData()
     */
    @Override
    public String getFieldData() {

        // Calendar months are zero-based, hence the +1. Parts are not zero-padded, so 5 March 2021
        // gives "2021-3-5".
        return formatToJson(mCurrentDate.get(Calendar.YEAR) + "-" +
                (mCurrentDate.get(Calendar.MONTH) + 1) + "-" +
                mCurrentDate.get(Calendar.DATE));
    }
}
