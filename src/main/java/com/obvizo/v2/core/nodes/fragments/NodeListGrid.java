/*
 * A fragment that shows a section's target sections as a grid over a background image or color.
 * The color-mode flag is stored in the arguments bundle and restored through recoverBundle, both
 * by the empty constructor used on recreation and in onCreate before super.onCreate. onCreateView
 * sets the navbar effect, draws the same background both under the navbar and as the main
 * background, turns off refresh and load-more, and centers a padded list driven by
 * NodeListGridAdapter. The fragment passes itself to that adapter, and taps come back through
 * onClickItem, which routes click-to targets to GBLinksManager and opens HomeRootActivity for any
 * other target.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListGridAdapter;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Home section showing its target sections as a grid
 */
public class NodeListGrid extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks, NodeListUneGridAdapter.NodeGridUneListener 
{
	//Template
	private boolean mIsColorMode;
	
    /* ************************************************************************************************ */
    /* ****************************************** CONSTRUCTORS **************************************** */
    /* ************************************************************************************************ */
    
	/**
	 * The empty constructor is required by the system that recreates the fragment
	 * In this case we recover the params from the arguments bundle.
	 */
	public NodeListGrid()
	{
        //Recover the arguments bundle
        recoverBundle(getArguments());

        //Don't do anything else here; call onCreate() and onCreateView() instead.
    }

	/**
	 * Parameterized constructor
	 */
	public NodeListGrid(String pSectionId, boolean pIsColorMode)
	{	
		//Always call the super constructor to set the sectionId
		super(pSectionId, -1); 
			
		//Color mode or picture mode
		Bundle bundle = createOrGetBundle();
		// The key must match the one read in recoverBundle, or the mode is lost when the fragment
		// is recreated.
		bundle.putBoolean("isColorMode", pIsColorMode);  
		setArguments(bundle);
		
    	//Don't do anything else here; call onCreate() and onCreateView() instead.
    }
	
	@Override
    protected void recoverBundle(Bundle savedInstanceState) 
    {
		//Always call the super to recover its own parameters from the bundle
		super.recoverBundle(savedInstanceState);
		
		// A null bundle leaves mIsColorMode as it is, which is false on a fresh instance.
		if (savedInstanceState != null)
			mIsColorMode = savedInstanceState.getBoolean("isColorMode", false);
    }
	
	/* ************************************************************************************************ */
    /* ******************************************* LIFECYCLE ******************************************** */
    /* ************************************************************************************************ */
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		//Recover the parameters from the saved state, or else from the arguments
		recoverBundle((savedInstanceState != null) ? savedInstanceState : getArguments());
		
		// The flag is restored first so the base class and onCreateView see the right mode.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
			
		//Navbar effect
		mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
		mUnderNavBarRef = mFirstCell;
		// The navbar is set to disappear only for the HIDE effect.
		mNavbarDisparition = (mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);
		
		//Background
        String templateToken = Settings.getGbsettingsSectionsTemplateString(mSectionId);
        String bgURL = Settings.getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(mSectionId, templateToken);
        // The drawable comes from the image URL or, without one, from the template background
        // color.
        mUnderNavbar.setImageDrawable(DataManager.getDefaultDrawable(bgURL, Settings.getGbsettingsSectionsTemplatetokenBackgroundcolor(mSectionId, templateToken)));
        // Matrix scaling is applied only for an image, not for the plain color drawable.
        if (bgURL != null)
        {
            mUnderNavbar.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = mUnderNavbar.getImageMatrix();
            // Scales uniformly so the image spans the screen width while keeping its aspect ratio,
            // anchored at the top left; for example a 540 px wide image on a 1080 px screen gives
            // a factor of 2.0.
            float scaleFactor =  (float) getResources().getDisplayMetrics().widthPixels / (float) mUnderNavbar.getDrawable().getIntrinsicWidth();
            matrix.setScale(scaleFactor, scaleFactor);
            mUnderNavbar.setImageMatrix(matrix);
       }

		//Background Decorator
        ImageView background = (ImageView) mRootView.findViewById(R.id.main_background);
        // The main background is built from the same URL and color as the image under the navbar,
        // so the two match.
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(bgURL, Settings.getGbsettingsSectionsTemplatetokenBackgroundcolor(mSectionId, templateToken));
        background.setImageDrawable(backgroundDrawable);

		//Refreshs
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        swipeLayout.initUI(mSectionId, SettingsConstants.CategoryTemplate.NONE, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        swipeLayout.setCallbacks(this);
		swipeLayout.setRefreshEnabled(false);
	    swipeLayout.setLoadMoreEnabled(false);
        
	    //ListView
	    final ListView listView = (ListView) rootView.findViewById(R.id.list);
		UiUtils.reinitListView(listView);
		// Half the spacing goes above and half below the list, matching the space between cells;
		// an odd value such as 15 px gives 7 px each side.
		int padding = getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells)/2;
		listView.setPadding(0, padding, 0, padding);
		// Wrap-content height with vertical centering keeps a short grid in the middle of the
		// screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		listView.setLayoutParams(params);
		
		// This fragment is passed twice, once as the fragment and once as the listener that
		// receives item taps.
		NodeListGridAdapter listViewAdaptor = new NodeListGridAdapter(this, mSectionId, this, mIsColorMode);
		listView.setAdapter(listViewAdaptor);
		// Scroll events go to the base fragment, which reacts to them through mNavbarDisparition
		// and the navbar effect set above.
		listView.setOnScrollListener(this);
	    
	    return rootView;
	}
	
	/* ************************************************************************************************ */
    /* ************************************** ABSTRACT OVERRIDE ***************************************** */
    /* ************************************************************************************************ */
	
	@Override
	protected void computeUnderNavbarHeight() 
	{
		// The area under the navbar is exactly as tall as the navbar.
		mUnderNavbarHeight = mNavbarHeight;
	}
	
	/* ************************************************************************************************ */
    /* ******************************** INTERFACE OVERRIDE ********************************* */
    /* ************************************************************************************************ */
	
	@Override
	public void onRefresh() {}
	/**
	 * Left empty because load-more is disabled in onCreateView.
	 */
	@Override
	public void onLoadMore() {}

	/**
	 * Receives the target section id of the tapped grid cell from the adapter.
	 */
	@Override
	public void onClickItem(String target) 
	{
		if (Settings.getGbsettingsSectionsType(target) == SettingsConstants.ModuleType.CLICKTO)
			GBLinksManager.instance().manageClickToCallLink(getActivity(), target);
        else
        {
            Intent intent = new Intent(getActivity(), HomeRootActivity.class);
            intent.putExtra("sectionId", target);
            startActivity(intent);
            // The slide transition is applied to the activity just started.
            getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
	}
}
