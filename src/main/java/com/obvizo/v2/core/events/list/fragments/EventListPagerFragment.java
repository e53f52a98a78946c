/*
 * Shows a section's events as a pager of list pages built by EventListPagerAdapter inside the
 * inherited navbar layout. The template type given at construction is saved with the instance
 * state and read back on recreation.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

/** Class responsible for displaying the pager-like events list.
 */
public class EventListPagerFragment extends SimpleNavbarPagerFragment {

    private EventListPagerAdapter adapter;
    private SettingsConstants.TemplateType mTemplateType;
    private static final String STATE_TEMPLATE_TYPE = "eventListTemplateType";

    public EventListPagerFragment() {
        super();
    }

    public EventListPagerFragment(String pSectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {
        super(pSectionId, pSubsectionIndex);
        mTemplateType = template;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
        mPager = (ViewPager) v.findViewById(R.id.multicat_pager);
        // The empty constructor leaves the template null, so after recreation it is read back from
        // the bundle written in onSaveInstanceState.
        if (mTemplateType == null && savedInstanceState != null) {
            mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
        }
        // mFirstCell and mUnderNavbar are inherited views handed to the adapter as they stand
        // after the superclass onCreateView has run.
        adapter = new EventListPagerAdapter(getChildFragmentManager(), mSectionId,
                mFirstCell, mUnderNavbar, mTemplateType);
        mPager.setAdapter(adapter);

        initPagerBehaviour();
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
    }

}
