package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.adapters.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The field used as a dropdown list.<br>
 *
 */
public class GBFieldDropdown extends GBFieldCommon {

    /** The spinner. */
    private Spinner mSpinner;

    /** The adapter. */
    private FormsDrowpdownCustomAdapter mAdapter;

    /**
     * Instantiates a new GB field dropdown.
     *
     * @param context the activity context
     */
    public GBFieldDropdown(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }

    /**
     * Instantiates a new GB field dropdown.
     *
     * @param context the activity context
     * @param attrs the attribute set
     */
    public GBFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }

    /**
     * Instantiates a new GB field dropdown.
     *
     * @param context the activity context
     * @param attrs the attribute set
     * @param defStyle the style
     */
    public GBFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#initField(java.lang.String, java.lang.String)
     */
    public void initField(String sectionId, String fieldId) {
        // The base settings must be loaded first. The background and spinner entries use the
        // colors, size and typeface set there.
        super.initField(sectionId, fieldId);

        /* Spinner elements list */
        mSpinner = (Spinner) findViewById(R.id.form_field_spinner);
        mSpinner.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        generateSpinnerElements(sectionId, fieldId);

        /* Top Placeholder */
        if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired))) {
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
        } else { // Hide TextView
            TextView instructions = (TextView) findViewById(R.id.form_field_instructions);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) instructions.getLayoutParams();
            params.height = 0;
            params.bottomMargin = 0;
            instructions.setLayoutParams(params);
        }
    }

    /**
     * Generate spinner elements.
     *
     * @param sectionId the section id
     * @param fieldId the field id
     */
    private void generateSpinnerElements(String sectionId, String fieldId) {

        // choices must not be null. Each one becomes one spinner entry in the same order.
        String[] choices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldId);
        int defaultChoice = Settings.getGbsettingsSectionsFieldsDefaultchoice(sectionId, fieldId);
        List<String> spinnerElementsList = new ArrayList<String>();
        for (int i = 0; i < choices.length; i++) {
            spinnerElementsList.add(choices[i]);
        }

        // Entries use mFieldInsideTextColor, so a white text color shows gray entries.
        mAdapter = new FormsDrowpdownCustomAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerElementsList, mFieldInsideTextColor, mFieldTextSize, mFieldTextTypeface, true);
        mSpinner.setAdapter(mAdapter);
        // An out-of-range default, including -1, leaves the spinner on its initial selection.
        if (defaultChoice > -1 && defaultChoice < mSpinner.getCount()) {
            mSpinner.setSelection(defaultChoice);
        }
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#isRegexOK()
     */
    @Override
    protected boolean isRegexOK() {
        // Any selected choice is accepted.
        return true;
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#isFieldFilled()
     */
    @Override
    protected boolean isFieldFilled() {
        // A selection always counts as filled, so this field never blocks sending, even when
        // required.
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
     * @param rawData the raw data
     * @return the string
     */
    private String formatToJson(String rawData) {

        // Quotes in the chosen label are escaped so it can sit inside a JSON string. mId is
        // inserted as it is. For example, id color with choice Red gives "color":"Red".
        String dataToSend = cleanQuotes(rawData);
        return "\"" + mId + "\":\"" + dataToSend + "\"";
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#getFieldData()
     */
    @Override
    public String getFieldData() {

        // With no choices or no selection, this returns an empty string instead of a key-value
        // pair.
        return mSpinner.getSelectedItemPosition() >= 0 && mAdapter.getCount() > 0 ?
                formatToJson(mAdapter.getItem(mSpinner.getSelectedItemPosition())) : "";
    }
}
