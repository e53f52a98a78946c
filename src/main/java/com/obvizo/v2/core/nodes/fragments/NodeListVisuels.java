/*
 * Lists a section's child sections as visual rows in a ListView filled by NodeListVisuelsAdapter,
 * with a color-mode flag kept in the arguments bundle under "isColorMode". A row tap reads the
 * target section id from the row view's tag, then sends click-to-call targets to GBLinksManager
 * and opens any other target in HomeRootActivity with a right-to-left slide. The fragment is the
 * list's scroll listener: when the navbar effect is HIDE, each scroll moves the navbar's top
 * margin with the first row and animates its vertical scale from the previous offset, kept in
 * mOldY, to the new one.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListVisuelsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListVisuels extends SimpleNavbarFragment implements AbsListView.OnScrollListener {
	
	// ADAPTER
    private NodeListVisuelsAdapter listViewAdapter;

	private boolean mIsColorMode;
	
	private ListView visualList;
	
	/**
	 * Last navbar top margin applied by onScroll, in pixels; it starts at 0, so the first
	 * animation starts from a scale of 1.
	 */
	private int mOldY = 0;

	
	public NodeListVisuels() {
		// getArguments() is null before setArguments, so the state is restored again in onCreate.
		recoverBundle(getArguments());
	}

	public NodeListVisuels(String pSectionId, boolean isColorMode) {
		super(pSectionId, -1);

		Bundle bundle = createOrGetBundle();
		bundle.putBoolean("isColorMode", isColorMode);
		setArguments(bundle);
	}
	
	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if(bundle != null) {
			// A bundle without the key leaves color mode off.
			mIsColorMode = bundle.getBoolean("isColorMode", false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state takes priority over the arguments, and it is restored before super.onCreate.
		recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview, getContentView(), true);
		
		mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
		mNavbar.setNavbarEffect(mNavBarEffect,mSectionId);
		
		mUnderNavbar.setVisibility(View.INVISIBLE);
		
		//LIST
		visualList = (ListView) v.findViewById(R.id.items_list);
		// Scroll events drive the hiding navbar in onScroll, so this listener must be set for the
		// HIDE effect to work.
		visualList.setOnScrollListener(this);
		
		UiUtils.reinitListView(visualList);
		
		//ADAPTER
		listViewAdapter = new NodeListVisuelsAdapter(getActivity(), mSectionId, this, mIsColorMode);
        visualList.setAdapter(listViewAdapter);
        visualList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The adapter must tag each row view with its target section id as a String; any
				// other tag type makes this cast throw.
				String target = (String) itemView.getTag();
				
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
        
        
        return v;
	}
	
	@Override
	public void onScroll(AbsListView list, int firstItem, int visibleCount,
			int totalCount) {
		
		// Requiring visibleCount > 0 ensures getChildAt(0) below is not null.
		if(mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE && visibleCount > 0) {
			
			float nbHeight = getResources().getDimension(R.dimen.navbar_height);
			
			int newY = 0;
			// For example, with a 100 px navbar and the first row top at -40, newY becomes -40; if
			// the row is at -150 or a later row is first, newY is clamped to -100.
			if(!(firstItem == 0 && Math.abs(visualList.getChildAt(0).getTop()) < nbHeight)) {
				newY = -(int)nbHeight;
			} else {
				newY = visualList.getChildAt(0).getTop();
			}
			
			// This gives 0.6 for -40 and 0 for -100, the share of the navbar left showing.
			float newScaleY = 1.0f - (Math.abs(newY) / nbHeight);
			float oldScaleY = 1.0f - (Math.abs(mOldY) / nbHeight);
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
			lp.topMargin = newY;
			mNavbar.setLayoutParams(lp);
			mNavbar.setAspectScaleAnim(oldScaleY, newScaleY);
			
			// Saving the offset lets the next scroll event animate from this scale rather than
			// from 1.
			mOldY = newY;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//Do nothing
	} 
}
