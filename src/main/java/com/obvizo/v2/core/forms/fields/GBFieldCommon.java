package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The common class for all form fields.<br>
 *
 */
public abstract class GBFieldCommon extends RelativeLayout {

    /** The id. */
    protected String mId;

    /** The field type. */
    protected SettingsConstants.FormsFieldType mFieldType = SettingsConstants.FormsFieldType.UNKNOWN;   // Field type (see FormsFieldType in SettingsConstants.java)

    /** The background color. */
    protected int mFieldBackgroundColor;

    /** The border color. */
    protected int mFieldBorderColor;

    /** The color of the field's text. */
    protected int mFieldInsideTextColor;

    /** The text color. */
    protected int mFieldTextColor;

    /** The text size. */
    protected int mFieldTextSize;

    /** The text typeface. */
    protected Typeface mFieldTextTypeface;

    /** The subtitle color. */
    protected int mFieldSubtitleColor;

    /** The subtitle size. */
    protected int mFieldSubtitleSize;

    /** The subtitle typeface. */
    protected Typeface mFieldSubtitleTypeface;

    /** True if the element is rounded, false otherwise. */
    protected boolean mIsFieldRounded;

    /** True if the element is mandatory, false otherwise. */
    protected boolean mIsRequired;

    /** The instructions. */
    protected String mInstructions;

    /**
     * Instantiates a new GB field common.
     *
     * @param context The activity context
     */
    public GBFieldCommon(Context context) {
        super(context);
        // Every field fills the parent's width and wraps its content height. The same setup runs
        // in all three constructors, so the result does not depend on which one is used.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Adds 15 dp of spacing above each field. It is converted to pixels so it scales with
        // screen density, for example 30 px at a density of 2.
        setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);
    }

    /**
     * Instantiates a new GB field common.
     *
     * @param context The activity context
     * @param attrs The attribute set
     */
    public GBFieldCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);
    }

    /**
     * Instantiates a new GB field common.
     *
     * @param context The activity context
     * @param attrs The attribute set
     * @param defStyle The style
     */
    public GBFieldCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);
    }
    
    /**
     * Inits the field's view.
     *
     * @param sectionId the section id
     * @param fieldId the field ID
     */
    public void initField(String sectionId, String fieldId) {

        // Subclasses call this before styling their views, because they read the members set here.
        mId = fieldId;
        mFieldType = Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, fieldId);
        mFieldBackgroundColor = Settings.getGbsettingsSectionsFieldsFieldbackgroundcolor(sectionId, fieldId);
        mFieldBorderColor = Settings.getGbsettingsSectionsFieldsFieldbordercolor(sectionId, fieldId);
        
        mFieldTextColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(sectionId, fieldId);
        // Only exact Color.WHITE is swapped for gray for text drawn inside the field. Labels
        // outside the field keep mFieldTextColor as configured.
        mFieldInsideTextColor = mFieldTextColor == Color.WHITE ? Color.GRAY : mFieldTextColor;
        mFieldTextSize = Settings.getGbsettingsSectionsFieldsFieldtextfontSize(sectionId, fieldId);
        mFieldTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionFieldsFieldtextfontUrl(sectionId, fieldId));
        
        mFieldSubtitleColor = Settings.getGbsettingsSectionsFieldsFieldsubtitlefontColor(sectionId, fieldId);
        mFieldSubtitleSize = Settings.getGbsettingsSectionsFieldsFieldsubtitlefontSize(sectionId, fieldId);
        mFieldSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsFieldsFieldsubtitlefontUrl(sectionId, fieldId));
        
        mIsFieldRounded = Settings.getGbsettingsSectionsFieldsFieldrounded(sectionId, fieldId);
        mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldId);
        mInstructions = Settings.getGbsettingsSectionsFieldsInstructions(sectionId, fieldId);
    }

    /**
     * Gets the field id.
     *
     * @return the field id
     */
    public String getFieldId() {
        return mId;
    }

    /**
     * Gets the field type.
     *
     * @return the field type {@link SettingsConstants.FormsFieldType}
     */
    public SettingsConstants.FormsFieldType getFormsFieldType() {
        return mFieldType;
    }

    /**
     * Checks if the field is ready to be sent.
     *
     * @return true if the field is ready, false otherwise
     */
    public boolean isFieldReadyToBeSent() {
        // A filled field must also pass its regex check. An empty field passes only when it is not
        // required, so a filled optional field with bad data still fails.
        return isFieldFilled() ? isRegexOK() : !mIsRequired;
    }

    /* *************************************************
     * Abstract methods that have to be overridden
     ************************************************* */

    /**
     * Checks if the field is correctly filled depending on a regex.<br>
     * (default = true)
     *
     * @return true if the data typed in the field match the regex, false otherwise
     */
    protected abstract boolean isRegexOK();

    /**
     * Checks if the field is filled.<br>
     * (default = true)<br>
     * Used for required property.
     *
     * @return true if the field contains data, false otherwise
     */
    protected abstract boolean isFieldFilled();

    /**
     * Animates the field in case of an error when checking the field.<br>
     * (default = nothing is done)
     */
    public abstract void animateFieldError();

    /**
     * Cleans the field and its data.
     */
    public abstract void cleanField();
    
    /**
     * Gets the data manually typed into the field.<br>
     *
     * @return the field data
     */
    public abstract String getFieldData();

    /* ****************************************************
     * Functions to help the use of the abstract methods
     ****************************************************** */

    /**
     * Animates the view when an error occurred (used to notify that the data is wrong).
     *
     * @param view the view to animate
     */
    protected void processErrorTranslateAnimationWithView(View view) {

        // Shake amplitude of 40 dp, for example 80 px at a density of 2.
        int value = UiUtils.convertDpToPixel(40, getContext());

        // The true argument gives all steps one shared interpolator. Each step lasts 100 ms and
        // starts 100 ms after the previous one, so the shake plays over 500 ms.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimationFirst = new TranslateAnimation(0, value, 0, 0);
        translateAnimationFirst.setDuration(100);
        animationSet.addAnimation(translateAnimationFirst);

        // Finished steps keep their end offset and their offsets add up. The view therefore sits
        // at +v, -v, +v, -v and then 0, and the deltas must sum to zero or the view ends
        // displaced.
        TranslateAnimation translateAnimationSecond = new TranslateAnimation(0, -2 * value, 0, 0);
        translateAnimationSecond.setDuration(100);
        translateAnimationSecond.setStartOffset(100);
        animationSet.addAnimation(translateAnimationSecond);

        TranslateAnimation translateAnimationThird = new TranslateAnimation(0, 2 * value, 0, 0);
        translateAnimationThird.setDuration(100);
        translateAnimationThird.setStartOffset(200);
        animationSet.addAnimation(translateAnimationThird);

        TranslateAnimation translateAnimationFourth = new TranslateAnimation(0, -2 * value, 0, 0);
        translateAnimationFourth.setDuration(100);
        translateAnimationFourth.setStartOffset(300);
        animationSet.addAnimation(translateAnimationFourth);

        TranslateAnimation translateAnimationFifth = new TranslateAnimation(0, value, 0, 0);
        translateAnimationFifth.setDuration(100);
        translateAnimationFifth.setStartOffset(400);
        animationSet.addAnimation(translateAnimationFifth);

        view.startAnimation(animationSet);
    }

    /**
     * Cleans up the quotes in the text to send with JSON.<br>
     *
     * @param rawData the raw data
     * @return the data with its quotes escaped by a backslash
     */
    protected String cleanQuotes(String rawData) {

        // Input that Utils.isStringValid rejects is returned unchanged. Otherwise each double
        // quote gets a backslash, so say "hi" becomes say \"hi\".
        if (Utils.isStringValid(rawData))
            return rawData.replace("\"", "\\\"");

        return rawData;
    }
}
