/*
 * Abstract base for one row of the advanced-search form: a full-width RelativeLayout with top
 * padding that subclasses fill with their own input view. initField reads the row's field id,
 * field type and colours from Settings. Each subclass turns its input into a string through
 * getFieldDataAsSimpleString. getFieldDataAsJson wraps that string in a one-key JSON object keyed
 * by the field id. initField must run before the getters or getFieldDataAsJson, because mId and
 * mFieldType stay null until then.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class GBSearch extends RelativeLayout
{
    protected String mId;
    protected String mFieldTypeString;
    protected SettingsConstants.ProfileFieldType mFieldType;
    protected int mFieldBackgroundColor;
    protected int mFieldBorderColor;
    protected int mFieldTextColor;

    public GBSearch(Context context)
    {
        super(context);

        // init Layout
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 15 dp is converted to pixels for the current screen density; all three constructors set
        // the same layout params and padding.
        this.setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);
    }

    public GBSearch(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // init Layout
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);

    }

    public GBSearch(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // init Layout
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);

    }

    public void initField(String sectionId, String profileSectionId, int fieldId)
    {
        // The id and type come from the profile section's field at index fieldId, while the
        // background colour comes from the search section; the two section ids differ.
        mId = Settings.getGbsettingsSectionsFieldsId(profileSectionId, fieldId);

        mFieldBackgroundColor = UiUtils.addOpacity(
                Settings.getGbsettingsSectionsAdvancedsearchBackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsAdvancedsearchBackgroundopacity(sectionId));
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, fieldId);
        mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(profileSectionId, fieldId);
        mFieldBorderColor = Color.parseColor("#ededed");
        mFieldTextColor = Color.parseColor("#717171");
    }

    public String getFieldId()
    {
        return mId;
    }

    public SettingsConstants.ProfileFieldType getSearchFieldType()
    {
        return mFieldType;
    }

    public JsonNode getFieldDataAsJson()
    {
        // Example: with mId "age" and a subclass value "30", the result is {"age":"30"}.
        return JsonNodeFactory.instance.objectNode().put(mId, getFieldDataAsSimpleString());
    }

    /**
     * Subclasses return an empty string when the row holds no filter value.
     */
    public abstract String getFieldDataAsSimpleString();
}
