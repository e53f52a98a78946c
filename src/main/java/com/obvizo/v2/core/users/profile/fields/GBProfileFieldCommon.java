/*
 * Base view for one profile field. It loads the field's id, type, name, required flag, state and
 * section fonts and colours from Settings using a section id and field index. Subclasses call
 * initField first and then inflate their own layout. They supply the value, the fill and validity
 * checks and the error animation. isFieldReadyToBeSent combines those checks, and
 * getFieldDataAsJson wraps the value for sending.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Each constructor sets full width, content height and a top padding; a subclass may replace these
 * later, as the dropdown does in edit mode.
 */
public abstract class GBProfileFieldCommon extends RelativeLayout
{
	protected String mId;
	protected String mName;
	/**
	 * Stays UNKNOWN until initField reads the configured type; subclasses switch on it for layout,
	 * input and validation.
	 */
	protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
	protected String mFieldTypeString;
	protected boolean mIsRequired;
	
	protected int mFieldEntitledColor;
	protected int mFieldEntitledSize;
	protected Typeface mFieldEntitledTypeface;
	
	protected int mFieldInfosColor;
	protected int mFieldInfosSize;
	protected Typeface mFieldInfosTypeface;
	
	/**
	 * Defaults to PUBLIC until initField loads the configured state.
	 */
	private SettingsConstants.ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC;
	
	public GBProfileFieldCommon(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}
	public GBProfileFieldCommon(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}
	public GBProfileFieldCommon(Context context) 
	{
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}
	
	/**
	 * Init the field
	 */
	public void initField(String sectionId, int fieldIndex, boolean login)
	{
		// Subclasses must call this before styling, since they read mFieldType and the font fields
		// set here. The boolean is not read in this method.
		mId = Settings.getGbsettingsSectionsFieldsId(sectionId, fieldIndex);
		mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, fieldIndex);
		mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(sectionId, fieldIndex);
		mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldIndex);
		
		mFieldEntitledColor = Settings.getGbsettingsSectionsEntitledfontColor(sectionId);
		mFieldEntitledSize = Settings.getGbsettingsSectionsEntitledfontSize(sectionId);
		// Each typeface is resolved through DataManager from the font URL configured for the
		// section.
		mFieldEntitledTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsEntitledfontUrl(sectionId));
		
		mFieldInfosColor = Settings.getGbsettingsSectionsInfosfontColor(sectionId);
		mFieldInfosSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);
		mFieldInfosTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(sectionId));
		
		// mName holds the same configured name that subclasses show as the label, and it is sent
		// as "name" in getFieldDataAsJson.
		mName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
		
		mFieldState = Settings.getGbsettingsSectionsFieldsState(sectionId, fieldIndex);
	}

	/**
	 * Returns the Field Id
	 */
	public String getFieldId()
	{
		return mId;
	}
	
	/**
	 * Returns the Field Type
	 */
	public SettingsConstants.ProfileFieldType getFieldType()
	{
		return mFieldType;
	}
	
	/**
	 * Returns the Field data
	 */
	public abstract String getFieldDataAsSimpleString();
	
	
	/**
	 * Returns the Field data as a JSON object with its type, value and name
	 */
	public JsonNode getFieldDataAsJson()
	{
		// Builds, for example, {"type": mFieldTypeString, "value": "3.5", "name": mName} for a
		// NUMBER field where "3,5" was typed.
		ObjectNode json = JsonNodeFactory.instance.objectNode();
		json.put("type", mFieldTypeString);
		json.put("value", getFieldDataAsSimpleString());
		json.put("name", mName);
		return json;
	}
	
	/**
	 * Init the field with data
	 */
	public abstract void initFieldWithData(String data, boolean login);
	
	protected abstract boolean isRegexOK();
	
	protected abstract boolean isFieldFilled();
	
	public abstract void animateFieldError();
	
	
	/**
	 * A filled field is ready only if its value passes isRegexOK. An empty field is ready only if
	 * it is not required. For example, an empty required field returns false, and an empty
	 * optional one returns true.
	 */
	public boolean isFieldReadyToBeSent()
	{
		boolean res = false;
		
		if(isFieldFilled())
			res = isRegexOK();
		else
			res = !mIsRequired;
		
		return res;
	}
	
	// -----------------------------------------------------------------------------------------------------------------
    
    /**
     * Field error animation
     */
    protected void processErrorTranslateAnimationWithView(View v)
    {
    	// Shake amplitude: 40 dp converted to pixels for the current display.
    	int spaceToTranslate = UiUtils.convertDpToPixel(40, getContext()); 
    	
    	// The true argument makes all steps share the set's interpolator.
    	AnimationSet mAnimSet = new AnimationSet(true);
    	
    	// Go to the right
    	TranslateAnimation mTranslateAnimation0 = new TranslateAnimation( 0,spaceToTranslate,0,0);
    	mTranslateAnimation0.setDuration(100);
    	mAnimSet.addAnimation(mTranslateAnimation0);
    	
    	// Go to the left
    	TranslateAnimation mTranslateAnimation1 = new TranslateAnimation( 0,spaceToTranslate * -2,0,0);
    	mTranslateAnimation1.setDuration(100);
    	mTranslateAnimation1.setStartOffset(100);
    	mAnimSet.addAnimation(mTranslateAnimation1);
    	
    	// Go to the right
    	TranslateAnimation mTranslateAnimation2 = new TranslateAnimation( 0,spaceToTranslate * 2,0,0);
    	mTranslateAnimation2.setDuration(100);
    	mTranslateAnimation2.setStartOffset(200);
    	mAnimSet.addAnimation(mTranslateAnimation2);
    	
    	// Go to the left
    	TranslateAnimation mTranslateAnimation3 = new TranslateAnimation( 0,spaceToTranslate * -2,0,0);
    	mTranslateAnimation3.setDuration(100);
    	mTranslateAnimation3.setStartOffset(300);
    	mAnimSet.addAnimation(mTranslateAnimation3);
    	
    	// Go to the center
    	TranslateAnimation mTranslateAnimation4 = new TranslateAnimation( 0,spaceToTranslate, 0,0);
    	mTranslateAnimation4.setDuration(100);
    	mTranslateAnimation4.setStartOffset(400);
    	mAnimSet.addAnimation(mTranslateAnimation4);
    	
    	// Five 100 ms steps run back to back for 500 ms in total. Their offsets, in units of 40
    	// dp, are +1, -2, +2, -2 and +1, which sum to 0.
    	v.startAnimation(mAnimSet);
    }
    
    public SettingsConstants.ProfileFieldState getFieldState() {
		return mFieldState;
	}
}
