/*
 * A fragment that lists a section's target sections and opens the chosen one. A tap on a click-to
 * target is handed to GBLinksManager; any other target starts HomeRootActivity with that section
 * id and a right-to-left slide. The color-mode flag travels in the arguments bundle, so the empty
 * constructor used on recreation and onCreate can both restore it through recoverBundle.
 * onCreateView builds on the base navbar view, inflates the list into its content area, applies
 * the navbar effect, turns off both refresh and load-more, and attaches the adapter.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Home section listing its target sections in a classic list
 */
public class NodeListClassic extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks 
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
	public NodeListClassic()
	{
        //Recover the arguments bundle
        recoverBundle(getArguments());

        //Don't do anything else here; call onCreate() and onCreateView() instead.
    }

	/**
	 * Parameterized constructor
	 */
	public NodeListClassic(String pSectionId, boolean pIsColorMode)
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
	
	/**
	 * A null bundle leaves mIsColorMode as it is, which is false on a fresh instance.
	 */
	@Override
    protected void recoverBundle(Bundle savedInstanceState) 
    {
		//Always call the super to recover its own parameters from the bundle
		super.recoverBundle(savedInstanceState);
		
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
		
		// The flag is restored before super.onCreate so everything after it sees the right mode.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The list layout is attached inside the base class's content view rather than replacing
		// the whole root.
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		
		//Navbar effect
		mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
		mUnderNavBarRef = mFirstCell;
		// The navbar is set to disappear only for the HIDE effect.
		mNavbarDisparition = (mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);
		
		//Refreshs
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        swipeLayout.initUI(mSectionId, SettingsConstants.CategoryTemplate.NONE, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        swipeLayout.setCallbacks(this);
		// Both refresh and load-more are off, so the empty callbacks at the end are never needed.
		swipeLayout.setRefreshEnabled(false);
	    swipeLayout.setLoadMoreEnabled(false);
        
	    //ListView
	    final ListView listView = (ListView) rootView.findViewById(R.id.list);
		UiUtils.reinitListView(listView);
		String templateToken = Settings.getGbsettingsSectionsTemplateString(mSectionId);
		// The list background is the template color with the template opacity applied.
		listView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsTemplatetokenListbackgroundcolor(mSectionId, templateToken), Settings.getGbsettingsSectionsTemplatetokenListbackgroundopacity(mSectionId, templateToken)));
		
		// The adapter receives this fragment along with the section id and mode.
		NodeListClassicAdapter listViewAdaptor = new NodeListClassicAdapter(mSectionId, this, mIsColorMode);
		listView.setAdapter(listViewAdaptor);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The row's tag must hold its target section id, as set by the adapter, or this
				// cast and the lookups fail.
				String target = (String) view.getTag();
				if (Settings.getGbsettingsSectionsType(target) == SettingsConstants.ModuleType.CLICKTO)
                    GBLinksManager.instance().manageClickToCallLink(getActivity(), target);
                else
                {
                    Intent intent = new Intent(getActivity(), HomeRootActivity.class);
                    intent.putExtra("sectionId", target);
                    startActivity(intent);
                    // The transition is set right after startActivity so it applies to the
                    // activity just started.
                    getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
			}
		});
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
}
