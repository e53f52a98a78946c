/*
 * Hosts a horizontal ViewPager of video list pages for one section, built inside the navbar layout
 * that the base class creates. The list template chosen at construction is handed to
 * VideosListPagerAdapter. It is also written to the saved state, so a fragment rebuilt by the
 * framework through the empty constructor can read it back before the adapter is created.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.videos.list.adapters.VideosListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

/**
 * 
 * Fragment for the Videos list page in the horizontal pager.
 */
public class VideoListPagerFragment extends SimpleNavbarPagerFragment {

	/***************************************************************************************
	 ************************************** ATTRIBUTES *************************************
	 ***************************************************************************************/

	private VideosListPagerAdapter adapter;
	/**
	 * Template given to the pager adapter. It is set by the three-argument constructor or, after
	 * recreation, read back from saved state.
	 */
	private SettingsConstants.TemplateType mTemplateType;
	/**
	 * Bundle key shared by onSaveInstanceState and onCreateView so the template survives
	 * recreation.
	 */
	private static final String STATE_TEMPLATE_TYPE = "videoListTemplateType";

	/***************************************************************************************
	 ************************************ CONSTRUCTOR **************************************
	 ***************************************************************************************/

	public VideoListPagerFragment() {}

	public VideoListPagerFragment(String pSectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {
		super(pSectionId, pSubsectionIndex);

		mTemplateType = template;
	}

	/***************************************************************************************
	 *********************************** PUBLIC METHODS ************************************
	 ***************************************************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = super.onCreateView(inflater, container, savedInstanceState);

		//Inflate the layout
		inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

		// inject the adapter in the pager
		mPager =  (ViewPager) v.findViewById(R.id.multicat_pager);
		// A value from the constructor takes priority. The saved value is read only while the
		// field is still null, as after the framework recreates the fragment with the empty
		// constructor. If both are missing, the adapter receives null.
		if (mTemplateType == null && savedInstanceState != null) {
			mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
		}
		adapter = new VideosListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
		mPager.setAdapter(adapter);
		
		initPagerBehaviour();
		
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The template is stored even when it is null; in that case the restore step leaves the
		// field null.
		outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
	}
}
