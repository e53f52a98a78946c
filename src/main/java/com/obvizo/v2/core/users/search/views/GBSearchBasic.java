/*
 * One-line or multi-line text search row built around an EditText inflated from a layout.
 * initField first lets the base class load the id, type and colours. It then styles the EditText,
 * adapts its input mode to the field type, and sets the hint to the configured field name, or to a
 * local label when no name is configured. getFieldDataAsSimpleString returns the typed text, with
 * commas turned into points for NUMBER fields.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBSearchBasic extends GBSearch
{
    private EditText mBasicEditText;

    public GBSearchBasic(Context context)
    {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached as a child here, so initField can later find the EditText by id;
        // initField must therefore follow construction.
        inflater.inflate(R.layout.search_field_basic, this, true);
    }

    public GBSearchBasic(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_field_basic, this, true);
    }

    public GBSearchBasic(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_field_basic, this, true);
    }

    @Override
    public void initField(String sectionId, String profileSectionId, int fieldId)
    {
        // init super IE fields
        super.initField(sectionId, profileSectionId, fieldId);

        // get elements references and set styles
        mBasicEditText = (EditText) this.findViewById(R.id.form_field_singleline_edittext);
        mBasicEditText.setTextColor(mFieldTextColor);
        mBasicEditText.setBackgroundDrawable(FormFactory.createFieldBackground(
                                                                               this.getContext(),
                                                                               mFieldBackgroundColor,
                                                                               mFieldBorderColor, false));

        // set edittext input
        setEditTextInput();

        // set edit text label
        String s = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldId);
        // An invalid name falls back to the type label; for types other than NAME, LOCATION and
        // DESCRIPTION that label is an empty string, so the hint ends up empty.
        if (!Utils.isStringValid(s))
        {
            s = getSpecificName();
        }
        mBasicEditText.setHint(s);

    }

    private void setEditTextInput()
    {
        // Switching on a null enum throws NullPointerException, so mFieldType must already be set
        // by initField.
        switch (mFieldType)
        {
            case NUMBER:
                // NUMBER accepts signed decimals, so the keyboard offers the minus sign and a
                // decimal separator.
                mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case PHONE:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case MAIL:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case NAME:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;

            // LOCATION and TEXT keep the layout's own input type and are only forced onto one
            // line.
            case LOCATION:
            case TEXT:
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;

            // PARAGRAPH becomes multi-line with at least two lines, text anchored at the top, and
            // Enter inserting a new line instead of triggering an editor action.
            case PARAGRAPH:
                mBasicEditText.setSingleLine(false);
                mBasicEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mBasicEditText.setMinLines(2);
                mBasicEditText.setGravity(Gravity.TOP);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams();
                // A rule value of 0 removes CENTER_VERTICAL, so the taller field is no longer
                // centred in the row.
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                mBasicEditText.setLayoutParams(params);

                RelativeLayout.LayoutParams paramsTwo = (RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams();
                paramsTwo.addRule(RelativeLayout.CENTER_VERTICAL, 0);

                // Clearing the minimum height lets the row size itself to the taller EditText.
                this.setMinimumHeight(0);
                break;

            // DESCRIPTION and any other type keep every setting from the layout.
            case DESCRIPTION:
            default:
                break;
        }
    }

    /**
     * Retourne le texte saisi dans ce champ. Pour un champ numérique, les virgules sont remplacées par des points.
     * 
     * @return La valeur du champ. ex : "mon nom"
     */
    @Override
    public String getFieldDataAsSimpleString()
    {
        String s = "";
        switch (mFieldType)
        {
            case NUMBER:
                // Every comma is replaced, so "1,5" becomes "1.5" and "1,000,5" becomes "1.000.5".
                s = mBasicEditText.getText().toString().replace(",", ".");
                break;
            default:
                s = mBasicEditText.getText().toString();
                break;
        }
        return s;
    }

    /**
     * The "specific name" of a field is the local label used for its field type
     * when the settings give no name for the field.
     *
     * @return the local label, or an empty string if the field type has none
     */
    public String getSpecificName()
    {
        // Only NAME, LOCATION and DESCRIPTION have a label; every other type leaves the empty
        // default.
        String s = "";
        switch (mFieldType){
            case NAME:
                s = Languages.getName();
                break;
            case LOCATION:
                s = "Location";
                break;
            case DESCRIPTION:
                s = Languages.getEventDescriptionTitle();

        }
        return s;
    }
}
