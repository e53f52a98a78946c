/*
 * Lists a section's child sections in a ListView filled by NodeListUneGridAdapter, with a
 * color-mode flag kept in the arguments bundle under "isColorMode". The adapter reports taps back
 * through onClickItem, which sends click-to-call targets to GBLinksManager and opens any other
 * target in HomeRootActivity. The fragment is also the list's scroll listener: when the navbar
 * effect is HIDE, it moves the navbar up along with the first row and scales it, keeping the last
 * offset in mOldY between calls.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGrid extends SimpleNavbarFragment implements AbsListView.OnScrollListener, NodeListUneGridAdapter.NodeGridUneListener {
	
	private ListView gridList;
	
	private boolean mIsColorMode;	
	/**
	 * Last navbar top margin set by onScroll, in pixels; 0 means fully shown, so the first scale
	 * animation starts from 1.
	 */
	private int mOldY = 0;
	

	public NodeListUneGrid() {
		recoverBundle(getArguments());
	}

	public NodeListUneGrid(String pSectionId, boolean isColorMode) {
		super(pSectionId, -1);
		Bundle bundle = createOrGetBundle();
		bundle.putBoolean("isColorMode", isColorMode);
		setArguments(bundle);
	}
	
	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if(bundle != null) {
			// A bundle without the key leaves the flag false.
			mIsColorMode = bundle.getBoolean("isColorMode", false);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state takes priority over the arguments, and it is restored before the parent's
		// onCreate.
		recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview, getContentView(), true);
		mUnderNavbar.setVisibility(View.INVISIBLE);
		
		mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
		mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
		
		gridList = (ListView) v.findViewById(R.id.items_list);
		gridList.setOnScrollListener(this);
		
		UiUtils.reinitListView(gridList);
		
		NodeListUneGridAdapter listViewAdaptor = new NodeListUneGridAdapter(this, mSectionId, this, mIsColorMode);
		gridList.setAdapter(listViewAdaptor);
		
		return v;
	}

	@Override
	public void onClickItem(String target) {	
		if (Settings.getGbsettingsSectionsType(target) == SettingsConstants.ModuleType.CLICKTO) {
			GBLinksManager.instance().manageClickToCallLink(getActivity(), target);
		} else {
			Intent intent = new Intent(getActivity(), HomeRootActivity.class);
			intent.putExtra("sectionId", target);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
		}						
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//Do nothing
	}

	@Override
	public void onScroll(AbsListView list, int firstItem, int visibleCount,
			int totalCount) {
		
		// Checking visibleCount > 0 ensures getChildAt(0) below has a row to return.
		if(mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE && visibleCount > 0) {
			
			float nbHeight = getResources().getDimension(R.dimen.navbar_height);
			
			int newY = 0;
			// Once the list is past its first row, or the first row is scrolled farther than one
			// navbar height, the navbar is pushed fully off screen. Otherwise it follows the first
			// row's top. For example, with a 100 px navbar and the first row at -30, newY is -30.
			if(!(firstItem == 0 && Math.abs(gridList.getChildAt(0).getTop()) < nbHeight)) {
				newY = -(int)nbHeight;
			} else {
				newY = gridList.getChildAt(0).getTop();
			}
			
			// This is the fraction of the navbar still visible: -30 of 100 gives 0.7, and -100
			// gives 0. The animation runs from the previous fraction to this one.
			float newScaleY = 1.0f - (Math.abs(newY) / nbHeight);
			float oldScaleY = 1.0f - (Math.abs(mOldY) / nbHeight);
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
			lp.topMargin = newY;
			mNavbar.setLayoutParams(lp);
			mNavbar.setAspectScaleAnim(oldScaleY, newScaleY);									
			
			mOldY = newY;
		} 
	} 
}
