package com.obvizo.v2.core.users.profile.utils;

import android.content.Context;

import com.obvizo.v2.core.users.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.login.views.GBNextstepFieldDropdown;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldDropdown;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldEmpty;
import com.obvizo.v2.core.users.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.profile.fields.GBPublicProfileFieldEmpty;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * An utility class that provides methods to help for the fields layouts.
 *
 */
public class GBProfileUtils
{

	/**
	 * Creates a profile field of the appriopriate type
	 * @param context the context
	 * @param sectionUid the section UID
	 * @param fieldIndex the field index
	 * @return the created field
	 */
	public static GBProfileFieldCommon createProfileField (Context context, String sectionUid, int fieldIndex)
	{
        GBProfileFieldCommon formField;
        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionUid, fieldIndex);

        // Eight text-like types share one basic field and DROPDOWN gets its own view. Any other
        // value, including enum values added later, falls back to an empty placeholder, so the
        // method never returns null. A null type from Settings throws NullPointerException at this
        // switch.
        switch (fieldType)
        {
            case MAIL :
            case LOCATION :
            case DESCRIPTION :
            case NUMBER :
            case NAME :
            case PHONE :
            case TEXT :
            case PARAGRAPH :
            {
                formField = new GBProfileFieldBasic(context);
                break;
            }
            case DROPDOWN:
                formField = new GBProfileFieldDropdown(context);
                break;
            default:
            {
                formField = new GBProfileFieldEmpty(context);
                break;
            }

        }

		// The third argument is false here and in createNextStepField, and true only in
		// createEditProfileField.
		formField.initField (sectionUid, fieldIndex, false);
		return formField;

	}

	/**
	 * Creates a profile edition field of the appriopriate type
	 * @param context the context
	 * @param sectionUid the section UID
	 * @param fieldIndex the field index
	 * @return the created field
	 */
	public static GBProfileFieldCommon createEditProfileField (Context context, String sectionUid, int fieldIndex)
	{
        GBProfileFieldCommon formField;
        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionUid, fieldIndex);

        switch (fieldType)
        {
            case MAIL :
            case LOCATION :
            case DESCRIPTION :
            case NUMBER :
            case NAME :
            case PHONE :
            case TEXT :
            case PARAGRAPH :
            {
                formField = new GBProfileFieldBasic(context);
                break;
            }
            case DROPDOWN:
                formField = new GBProfileFieldDropdown(context);
                break;
            default:
            {
                formField = new GBProfileFieldEmpty(context);
                break;
            }

        }

		// This runs before the padding reset below, so for the first field any padding set during
		// initialization is replaced by zero.
		formField.initField (sectionUid, fieldIndex, true);

        /* The first field gets no padding */
        if (fieldIndex==0){
            formField.setPadding(0,0,0,0);
        }

		return formField;
	}

	/**
	 * Creates a public profile field of the appriopriate type
	 * @param context the context
	 * @param sectionUid the section UID
	 * @param fieldIndex the field index
	 * @return the created field
	 */
	public static GBPublicProfileFieldCommon createPublicProfileField (Context context, String sectionUid, int fieldIndex)
	{
		GBPublicProfileFieldCommon formField;
        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), fieldIndex);

        // DROPDOWN is grouped with the text types because the public profile has no dropdown
        // variant, so its value is shown through the basic field.
        switch (fieldType)
        {
            case MAIL :
            case LOCATION :
            case DESCRIPTION :
            case NUMBER :
            case NAME :
            case PHONE :
            case TEXT :
            case PARAGRAPH :
            case DROPDOWN :
            {
                formField = new GBPublicProfileFieldBasic(context);
                break;
            }
            default:
			{
				formField = new GBPublicProfileFieldEmpty(context);
				break;
			}

        }
		// Public fields take no mode flag, unlike the fields from the other factories.
		formField.initField (sectionUid, fieldIndex);
		return formField;
	}

	/**
	 * Creates a profile edition field for the profile complete screen of the appriopriate type
	 * @param context the context
	 * @param sectionUid the section UID
	 * @param fieldIndex the field index
	 * @return the created field
	 */
	public static GBProfileFieldCommon createNextStepField (Context context, String sectionUid, int fieldIndex)
	{
        GBProfileFieldCommon formField;
        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), fieldIndex);

        // This uses the same type mapping as createProfileField, but with the next-step views for
        // text and dropdown types. Unknown types still get the profile GBProfileFieldEmpty
        // placeholder.
        switch (fieldType)
        {
            case MAIL :
            case LOCATION :
            case DESCRIPTION :
            case NUMBER :
            case NAME :
            case PHONE :
            case TEXT :
            case PARAGRAPH :
            {
                formField = new GBNextstepFieldBasic(context);
                break;
            }
            case DROPDOWN:
                formField = new GBNextstepFieldDropdown(context);
                break;
            default:
            {
                formField = new GBProfileFieldEmpty(context);
                break;
            }

        }

		formField.initField (sectionUid, fieldIndex, false);
		return formField;
	}

}
