/*
 * A RelativeLayout base for one row on a public profile page, filled from settings rather than
 * from the layout. Every constructor gives the row full width, content height and a top padding
 * taken from a dimension resource. initField reads the field's id, type, type string, required
 * flag, name and visibility state from the profile section at the given index, and reads the
 * entitled and infos font color, size and typeface from the displaying section. Subclasses then
 * show a value in initFieldWithData and wire clicks in setFieldClickable, while callers use the
 * state, type and id getters to decide whether and how to add the row.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Abstract class that will define a field used on public profile pages
 */
public abstract class GBPublicProfileFieldCommon extends RelativeLayout {
	
	/**
	 * Stays UNKNOWN until initField runs, so a subclass that skips initField reports UNKNOWN.
	 */
	protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
	/**
	 * Defaults to PUBLIC, so a row whose initField does not set it counts as visible to callers
	 * that only filter out HIDDEN and PRIVATE.
	 */
	private SettingsConstants.ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC;
	
	/**
	 * Filled by initField from the displaying section's detail settings; each Entitled and Infos
	 * trio pairs a color, a size and a typeface resolved from a font URL.
	 */
	protected int mFieldEntitledColor;
	protected int mFieldEntitledSize;
	protected Typeface mFieldEntitledTypeface;
	protected int mFieldInfosColor;
	protected int mFieldInfosSize;
	protected Typeface mFieldInfosTypeface;
	
	/**
	 * Metadata filled by initField from the profile section at the field's index.
	 */
	protected int mIndex;
	protected String mName;
	protected String mId;
	protected String mFieldTypeString;
	protected boolean mIsRequired;
	
	public GBPublicProfileFieldCommon(Context context) {
		super(context);
		
		// The same layout and padding are repeated in each constructor, so rows built in code and
		// rows inflated with attributes get identical spacing.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}
	
	public GBPublicProfileFieldCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}
	
	public GBPublicProfileFieldCommon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}
	
	/**
	 * sectionId only drives the fonts; all field metadata is looked up under
	 * Settings.getProfileSectionId() at fieldIndex, so the index must be valid in the profile
	 * section whatever section is passed.
	 */
	public void initField(String sectionId, int fieldIndex) {
		this.mIndex = fieldIndex;
		this.mId = Settings.getGbsettingsSectionsFieldsId(Settings.getProfileSectionId(), fieldIndex);
		this.mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), fieldIndex);
		this.mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(Settings.getProfileSectionId(), fieldIndex);
		this.mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(Settings.getProfileSectionId(), fieldIndex);

		this.mFieldEntitledColor = Settings.getGbsettingsSectionDetailEntitledfontColor(sectionId);
		this.mFieldEntitledSize = Settings.getGbsettingsSectionDetailEntitledfontSize(sectionId);
		// Typefaces are resolved through DataManager from the configured font URL rather than
		// stored directly in settings.
		this.mFieldEntitledTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailEntitledfontUrl(sectionId));
		this.mFieldInfosColor = Settings.getGbsettingsSectionDetailInfosfontColor(sectionId);
		this.mFieldInfosSize = Settings.getGbsettingsSectionDetailInfosfontSize(sectionId);
		this.mFieldInfosTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailInfosfontUrl(sectionId));		
		this.mName = Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), fieldIndex);
		
		// Read last; callers check this state to skip hidden or private rows.
		mFieldState = Settings.getGbsettingsSectionsFieldsState(Settings.getProfileSectionId(), fieldIndex);
	}
	
	public String getFieldId() {
		return mId;
	}
	
	public SettingsConstants.ProfileFieldType getFieldType() {
		return mFieldType;
	}
	
	public SettingsConstants.ProfileFieldState getFieldState() {
		return mFieldState;
	}
	
	/**
	 * Receives the value to display for this field; subclasses decide how to render it.
	 */
	public abstract void initFieldWithData(String data);
	
	/**
	 * Gets the displaying section id so subclasses can style or route the click for that section.
	 */
	public abstract void setFieldClickable(String sectionId);
	
}
