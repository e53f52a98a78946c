/*
 * Fragment pager for a map section's list, with one page per subsection when subsections are
 * enabled and their count is non-zero, and a single page otherwise. Each page is a MapsListClassic
 * or MapsListGrid fragment chosen by the section's template type and created only when first asked
 * for. Pages are cached in mFragList through weak references keyed by subsection index, and the
 * one listener given to the constructor is passed to every fragment.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.maps.list.fragments.MapsListClassic;
import com.obvizo.v2.core.maps.list.fragments.MapsListGrid;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MapsListPagerAdapter extends FragmentStatePagerAdapter {

	private static final String TAG = ArticlesListPagerAdapter.class.getSimpleName();
	private SettingsConstants.TemplateType mTemplateType;
	private String mSectionId;
	private int mSubsectionsCount;
	private boolean hasSubsections;
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
	private MapsListListener mMapsListListener;
	
	public MapsListPagerAdapter(FragmentManager fm, String pSectionId, SettingsConstants.TemplateType template, MapsListListener mapsListListener) {
		super(fm);
		hasSubsections = false;
		mTemplateType = template;
		mSectionId = pSectionId;
		// With subsections enabled and a count of 3 there are 3 pages; when they are disabled or
		// the count is 0 there is one page.
		mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) != 0 &&
				Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId)?Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) : 1;
		hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) != 0;
		mMapsListListener = mapsListListener;
	}

	@Override
	public int getCount() {
		return mSubsectionsCount;
	}

	@Override
	public Fragment getItem(int position) {
		
		// Without subsections the single page is built and cached with subsection index -1 instead
		// of its pager position.
		if(!hasSubsections)
			position = -1;
		
		Fragment f = null;
		
		// The fragment is rebuilt when its slot is empty or the weakly held fragment has been
		// garbage-collected.
		if(mFragList.get(position) == null || mFragList.get(position).get() == null) {
			f = createMapsFragment(mSectionId, position, mTemplateType);
			mFragList.put(position, new WeakReference<Fragment>(f));
		}
		else{
			f = mFragList.get(position).get();
		}
		
		return f;
	}
	
	private Fragment createMapsFragment(String sectionId, int pSubsectionIndex, SettingsConstants.TemplateType template){
		Fragment t = null;
		switch(template){
		case MAP_LIST_CLASSIC:
			t = new MapsListClassic(sectionId, pSubsectionIndex, mMapsListListener);
			break;
		case MAP_LIST_GRID:
			t = new MapsListGrid(sectionId, pSubsectionIndex, mMapsListListener);
			break;
    	// An unknown template logs a warning and falls back to the classic list.
    	default:
    		GBLog.w(TAG, "Cannot instanciate list template for section"+sectionId);
    		t = new MapsListClassic(sectionId, pSubsectionIndex, mMapsListListener);
		}
		
		return t;
	}
	
	/**
	 * Callback handed to every list fragment; refreshMapPlaces takes the list of items and a
	 * position.
	 */
	public interface MapsListListener {
		void refreshMapPlaces(ArrayList<GBItem> items, int position);
	}

}
