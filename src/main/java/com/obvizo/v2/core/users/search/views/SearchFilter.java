/*
 * "Refine results" panel. initUI colours the panel and styles its title from the section's
 * advanced-search settings. It then walks every field of the profile section and adds one GBSearch
 * row per field that appears in the section's filter list and is neither hidden nor private. The
 * row class follows the field type: text-like types get GBSearchBasic, DROPDOWN gets
 * GBSearchDropdown, and anything else gets GBSearchEmpty. getSearchFields exposes the row
 * container so callers can read each row's value; it is null until initUI runs.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Arrays;
import java.util.List;

public class SearchFilter extends RelativeLayout
{
    private LinearLayout mSearchFields;

    public SearchFilter(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The panel layout is inflated in every constructor so initUI can find the container,
        // title and fields views by id.
        inflater.inflate(R.layout.search_filter, this, true);
    }

    public SearchFilter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_filter, this, true);
    }

    public SearchFilter(Context context)
    {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_filter, this, true);
    }

    /**
     * The context c is used only to build the row views.
     */
    public void initUI(Context c, String sectionId)
    {
        // init layout
        this.findViewById(R.id.search_filter_container).setBackgroundColor(
                UiUtils.addOpacity(
                        Settings.getGbsettingsSectionsAdvancedsearchBackgroundcolor(sectionId),
                        Settings.getGbsettingsSectionsAdvancedsearchBackgroundopacity(sectionId)));
        TextView title = (TextView) this.findViewById(R.id.search_filter_title);
        title.setText("Refine results");
        title.setTextSize(Settings.getGbsettingsSectionsAdvancedsearchTitlefontSize(sectionId));
        title.setTextColor(Settings.getGbsettingsSectionsAdvancedsearchTitlefontColor(sectionId));
        title.setTypeface(DataManager.instance().getTypeface(
                                                             Settings.getGbsettingsSectionsAdvancedsearchTitlefontFonttype(sectionId)));

        // add search fields
        mSearchFields = (LinearLayout) this.findViewById(R.id.search_filter_fields_container);
        List<String> filterFieldsIds = Arrays.asList(Settings.getGbsettingsSectionsAdvancedsearchFilters(sectionId));
        String profileSectionId = Settings.getProfileSectionId();
        // With no filters or no profile section, the container stays empty and no rows are built.
        if(!filterFieldsIds.isEmpty() && profileSectionId != null){
            int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
            // The loop index i serves as the field id for every Settings lookup and for initField.
            for (int i = 0; i < fieldsCount; i++)
            {
                // skip private or hidden fields
                SettingsConstants.ProfileFieldState isPrivate = Settings.getGbsettingsSectionsFieldsState(profileSectionId, i);
                // Example: with filters ["age","city"], field 2 with id "city" and a visible state
                // gets a row, while a hidden "age" field is skipped even though it is listed.
                if (isPrivate != SettingsConstants.ProfileFieldState.HIDDEN
                    && isPrivate != SettingsConstants.ProfileFieldState.PRIVATE
                    && filterFieldsIds.contains(Settings.getGbsettingsSectionsFieldsId(profileSectionId, i)))
                {

                    GBSearch searchField = null;
                    // A null field type would throw here, because switching on a null enum raises
                    // NullPointerException.
                    switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i))
                    {
                    // add single line edittext field
                        case PHONE:
                        case NUMBER:
                        case LOCATION:
                        case TEXT:
                        case PARAGRAPH:
                        case NAME:
                        case MAIL:
                        case DESCRIPTION:
                            searchField = new GBSearchBasic(c);
                            break;

                        // add dropdown field
                        case DROPDOWN:
                            searchField = new GBSearchDropdown(c);
                            break;

                            // other field types get an empty row
                        default:
                            searchField = new GBSearchEmpty(c);
                            break;
                    }

                    // add search field to layout
                    searchField.initField(sectionId, profileSectionId, i);
                    // Rows appear in profile field order, not in the order of the filter list.
                    mSearchFields.addView(searchField);

                }

            }

        }

    }

    public LinearLayout getSearchFields()
    {
        return mSearchFields;
    }
}
