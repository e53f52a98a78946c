package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The field that contains nothing.<br>
 *
 */
public class GBFieldEmpty extends GBFieldCommon {

    /**
     * Instantiates a new GB field empty.
     *
     * @param context the activity context
     */
    public GBFieldEmpty(Context context) {
        // No layout is inflated. The field only carries the 15 dp top padding from the base class.
        super(context);
    }

    /**
     * Instantiates a new GB field empty.
     *
     * @param context the activity context
     * @param attrs the attribute set
     */
    public GBFieldEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new GB field empty.
     *
     * @param context the activity context
     * @param attrs the attribute set
     * @param defStyle the style
     */
    public GBFieldEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#initField(java.lang.String, java.lang.String)
     */
    public void initField(String sectionId, String fieldId) {
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#isRegexOK()
     */
    @Override
    protected boolean isRegexOK() {
        // Always true, so the field never fails validation.
        return true;
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#isFieldFilled()
     */
    @Override
    protected boolean isFieldFilled() {
        // Always filled. initField also skips the base setup, so mIsRequired stays false.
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

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#getFieldData()
     */
    @Override
    public String getFieldData() {
        // Contributes no data. Because initField does nothing, mId stays null and the type stays
        // UNKNOWN.
        return "";
    }

}
