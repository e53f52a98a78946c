/*
 * Drop-down search row built around a Spinner. initField styles the spinner and fills it with a
 * leading "all" entry followed by the field's choices from Settings. getFieldDataAsSimpleString
 * converts the selected position back into an index into the Settings choices. It returns an empty
 * string when "all" is selected, which means no filter.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Spinner;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.SearchDropdownAdapter;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBSearchDropdown extends GBSearch
{
    private Spinner mSpinner;
    private SearchDropdownAdapter mAdapter;

    public GBSearchDropdown(Context context)
    {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_field_dropdown, this, true);
    }

    public GBSearchDropdown(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_field_dropdown, this, true);
    }

    public GBSearchDropdown(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_field_dropdown, this, true);
    }

    @Override
    public void initField(String sectionId, String profileSectionId, int fieldId)
    {
        // init super IE fields
        super.initField(sectionId, profileSectionId, fieldId);

        // get elements references and set styles
        mSpinner = (Spinner) this.findViewById(R.id.form_field_spinner);

        mSpinner.setBackgroundDrawable(FormFactory.createFieldBackground(
                                                                         this.getContext(),
                                                                         mFieldBackgroundColor,
                                                                         mFieldBorderColor, false));

        // create choices for spinner
        generateSpinnerElements(profileSectionId, fieldId);

    }

    /**
     * Builds the list of choices and installs a new adapter each time it is called.
     */
    private void generateSpinnerElements(String profileSectionId, int fieldId)
    {
        // get choices from settings
        String[] listSettings = Settings.getGbsettingsSectionsFieldsChoices(profileSectionId, fieldId);

        List<String> list = new ArrayList<String>();
        // Position 0 is always the "all" entry, which shifts each configured choice down by one;
        // getFieldDataAsSimpleString subtracts that one again.
        list.add(Languages.getTabText("all"));
        // Collections.addAll throws NullPointerException on a null array, so Settings must return
        // an array, possibly empty.
        Collections.addAll(list, listSettings);

        // The field name passed to the adapter comes from the profile section, unlike the basic
        // row, which looks its hint up with the search section id.
        mAdapter = new SearchDropdownAdapter(this.getContext(), android.R.layout.simple_spinner_dropdown_item,
                list,
                mFieldTextColor, Settings.getGbsettingsSectionsFieldsName(profileSectionId, fieldId));

        mSpinner.setAdapter(mAdapter);
    }

    /**
     * Retourne l'index du choix sélectionné dans le dropdown, sans compter l'entrée "all".
     * 
     * @return l'index sélectionné, ou une chaîne vide si "all" est sélectionné
     */
    @Override
    public String getFieldDataAsSimpleString()
    {
        // Example: selecting position 3 returns "2", the third configured choice; position 0
        // ("all") or -1 (nothing selected) returns "". The count check always holds once the list
        // is built, since "all" is always present.
        return  mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 0 ? String.valueOf(mSpinner.getSelectedItemPosition() - 1) : "";
    }
}
