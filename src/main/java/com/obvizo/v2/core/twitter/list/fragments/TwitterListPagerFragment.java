/*
 * Shows one section's list pages in a view pager below the parent's navbar. The parent view is
 * created first, the pager layout is inflated into its content area, and an adapter is built from
 * the section id, the first-cell and under-navbar flags, and the template type. The template type
 * comes from the three-argument constructor or, when the system recreates the fragment through the
 * empty constructor, from the saved bundle; every save writes it back.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListPagerFragment extends SimpleNavbarPagerFragment {

	private TwitterListPagerAdapter adapter;
	private SettingsConstants.TemplateType mTemplateType;
	private static final String STATE_TEMPLATE_TYPE = "twitterListTemplateType";

	/**
	 * Used by the system when it recreates the fragment; mTemplateType stays null until
	 * onCreateView reads it from the saved state.
	 */
	public TwitterListPagerFragment() {}

	public TwitterListPagerFragment(String pSectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {
		super(pSectionId, pSubsectionIndex);
		mTemplateType = template;
	}

	@Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        
        View v = super.onCreateView(pInflater, pContainer, pSavedInstanceState);

        // Attached at once (last argument true), so the pager can be looked up from v on the next
        // step.
        pInflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        mPager = (ViewPager) v.findViewById(R.id.multicat_pager);

        // Only fills a null value: a template type set by the constructor wins, and a fresh
        // fragment with no saved state gives the adapter null.
        if (mTemplateType == null && pSavedInstanceState != null) {
            mTemplateType = (SettingsConstants.TemplateType) pSavedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
        }

        adapter = new TwitterListPagerAdapter(getChildFragmentManager(), mSectionId, mFirstCell, mUnderNavbar, mTemplateType);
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
