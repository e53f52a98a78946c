/*
 * Builds a section's pager screen. It inflates a shared pager layout into the parent's content
 * view, gives the pager an adapter built from the section id and template type, and prepares an
 * interstitial ad. The template type comes from the three-argument constructor or, after
 * recreation through the no-argument constructor, from the saved state written by
 * onSaveInstanceState.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;

public class ArticleListPagerFragment extends SimpleNavbarPagerFragment {

	private static final String TAG = ArticleListPagerFragment.class.getSimpleName();
	/**
	 * Stays null after the no-argument constructor until it is restored from saved state.
	 */
	private SettingsConstants.TemplateType mTemplateType;
	private static final String STATE_TEMPLATE_TYPE = "articleListTemplateType";

    public ArticleListPagerFragment() {
        super();
    }

    public ArticleListPagerFragment(String pSectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {
        super(pSectionId, pSubsectionIndex);
		mTemplateType = template;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
		GBLog.i(TAG, "onCreateView");
        // Attaching with true puts the pager layout inside the content view, so the lookup on v
        // below can find the pager.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        mPager = (ViewPager) v.findViewById(R.id.multicat_pager);

        // A value set by the constructor takes precedence, and a fresh no-argument instance passes
        // null to the adapter.
        if (mTemplateType == null && savedInstanceState != null) {
            mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
        }

        ArticlesListPagerAdapter adapter = new ArticlesListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        mPager.setAdapter(adapter);

        initPagerBehaviour();

        // Prepare ads
		if (getActivity() != null)
			AdmobInterstitialTempManager.instance().initAd(getActivity());
			
        return v;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the restore in onCreateView, so the two must stay in step.
        outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
    }
 
}
