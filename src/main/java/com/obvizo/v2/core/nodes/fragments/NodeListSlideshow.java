/*
 * Shows a section's child sections as pages of a ViewPager filled by NodeListSlideshowAdapter.
 * Tapping a page reads the target section id at the current page index, then either passes a
 * click-to-call section to GBLinksManager or opens HomeRootActivity with that id and a
 * right-to-left slide. The section id travels in the fragment's arguments bundle, which onCreate
 * reads back before the parent's onCreate runs.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListSlideshowAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListSlideshow extends SimpleNavbarFragment{


	@SuppressWarnings("unused")
	private static final String TAG = NodeListSlideshow.class.getSimpleName();
	
	private ViewPager nodePager;
	private NodeListSlideshowAdapter pagerAdapter;
	
	public NodeListSlideshow() {
		// Before setArguments has been called, getArguments() returns null, so this call restores
		// nothing; the real state is read again in onCreate.
		recoverBundle(getArguments());
	}

	public NodeListSlideshow(String pSectionId) {
		super(pSectionId, -1);
		// Storing the bundle as the arguments lets onCreate recover the section id through
		// recoverBundle, including when the fragment is rebuilt through the no-arg constructor.
		Bundle b = createOrGetBundle();
		setArguments(b);
	}
	
	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state takes priority over the original arguments, and it is restored before
		// super.onCreate runs.
		recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);		
		inflater.inflate(R.layout.node_list_slideshow, getContentView(), true);
		
		mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
		mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
		mUnderNavbar.setVisibility(View.INVISIBLE);
		
		final String templateToken = Settings.getGbsettingsSectionsTemplateString(mSectionId);
		
		nodePager = (ViewPager) v.findViewById(R.id.view_pager_items);
		pagerAdapter = new NodeListSlideshowAdapter(mSectionId, templateToken, this);
		
		pagerAdapter.setOnPagerListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current page index is used directly as the index into the section's targets
				// array, so pages and targets must be in the same order and count.
				String target = Settings.getGbsettingsSectionsTargets(mSectionId)[nodePager.getCurrentItem()];
				
				if (Settings.getGbsettingsSectionsType(target) == SettingsConstants.ModuleType.CLICKTO) {
					GBLinksManager.instance().manageClickToCallLink(getActivity(), target);
				} else {
					Intent intent = new Intent(getActivity(), HomeRootActivity.class);
					intent.putExtra("sectionId", target);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
				}
			}
		});
		nodePager.setAdapter(pagerAdapter);
		
		return v;
	}
}
