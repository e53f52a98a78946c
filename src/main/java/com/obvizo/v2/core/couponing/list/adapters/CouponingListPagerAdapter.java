/*
 * Supplies a pager with one coupon-list fragment per subsection, or with a single page when
 * subsections are disabled or their count is zero. The template type picks the visual or classic
 * fragment class. Each fragment is given the section id, a subsection index and the shared navbar,
 * while other templates get a placeholder fragment. Created fragments are cached by index through
 * weak references, so getItem can return an instance that is still alive instead of building a new
 * one.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListVisualFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class CouponingListPagerAdapter extends FragmentStatePagerAdapter{

	private final static String TAG = CouponingListPagerAdapter.class.getSimpleName();
	private boolean hasSubsections = false;

	/**
	 * Keyed by the index passed to the fragment, with -1 for the single no-subsection page. Weak
	 * references let the cache drop fragments that nothing else holds.
	 */
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
	private SettingsConstants.TemplateType mTemplateType;
	private String mSectionId;
	private int mSubsectionsCount;
	private CommonNavbar commonNavbar;

	public CouponingListPagerAdapter(FragmentManager fm, String pSectionId, SettingsConstants.TemplateType template, CommonNavbar navbar){
		super(fm);
		commonNavbar = navbar;
		mTemplateType = template;
		mSectionId = pSectionId;
		// For example, enabled subsections with a count of 3 give 3 pages, while disabled
		// subsections or a count of 0 give 1 page.
		mSubsectionsCount = (Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) != 0
				&& Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId)) ? 
						Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) 
						: 1;
		// Same condition as the page count, kept as a flag so getItem knows whether a page
		// position is a subsection index.
		hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(pSectionId)!=0;
	}

	@Override
	public int getCount(){
		return mSubsectionsCount;
	}

	@Override
	public Fragment getItem(int i){

		// Without subsections the only page uses index -1, so both the fragment and its cache key
		// get -1 rather than 0.
		if (!hasSubsections) i=-1;

		Fragment f = null;

		// A cleared weak reference counts as a miss, and the new fragment replaces that entry.
		if (mFragList.get(i) != null && mFragList.get(i).get() != null) {
			f = mFragList.get(i).get();
		} else {
			f = createCouponingFragment(mSectionId, i, mTemplateType);
			mFragList.put(i, new WeakReference<Fragment>(f));
		}

		return f;
	}

	private Fragment createCouponingFragment(String sectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {

		Fragment t = null;

		switch (template) {
		case COUPONING_LIST_VISUAL:
			t = new CouponingListVisualFragment(sectionId, pSubsectionIndex);
			((CouponingListVisualFragment) t).setNavbar(commonNavbar);
			break;
		case COUPONING_LIST_CLASSIC:
			t = new CouponingListClassicFragment(sectionId, pSubsectionIndex);
			((CouponingListClassicFragment) t).setNavbar(commonNavbar);
			break;
		default:
			t = new SoonAvailableFragment(sectionId);
			break;
		}

		return t;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// An IllegalStateException from the base class's removal is caught and printed, so
			// paging continues instead of the exception propagating.
			super.destroyItem(container, position, object);
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
	}
}
