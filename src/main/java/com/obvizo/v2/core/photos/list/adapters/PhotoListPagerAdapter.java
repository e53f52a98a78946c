/*
 * Supplies the pages of a section's photo list, one fragment per subsection. When subsections are
 * disabled or there are none, it supplies a single page. The fragment class is chosen from the
 * template type, with a placeholder fragment for any unhandled template. Created fragments are
 * cached in mFragList under weak references keyed by subsection index, and getItem reuses a cached
 * one while it is still reachable.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.fragments.PhotoListGrid;
import com.obvizo.v2.core.photos.list.fragments.PhotoListInstagram;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPinterest;
import com.obvizo.v2.core.photos.list.fragments.PhotosListEdgeToEdgeFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotosListSquareFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class PhotoListPagerAdapter extends FragmentStatePagerAdapter{

	private static final String TAG = PhotoListPagerAdapter.class.getSimpleName();
	/**
	 * Weak references keep this cache from holding fragments alive; an entry is rebuilt once its
	 * fragment has been collected.
	 */
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
    private boolean hasSubsections = false;
    private SettingsConstants.TemplateType mTemplateType;
    private String mSectionId;
    private int mSubsectionsCount;

	public PhotoListPagerAdapter(FragmentManager fm, String pSectionId, View firstCell, View underNavbar, SettingsConstants.TemplateType template) {
		super(fm);
        mTemplateType = template;
        mSectionId = pSectionId;
    	// The page count is forced to 1 when subsections are disabled or their count is 0. For
    	// example, enabled with 3 subsections gives 3 pages, while disabled with 3 gives 1.
    	mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) == 0
                || !Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId)
                ? 1 : Settings.getGbsettingsSectionsSubsectionsCount(pSectionId);
        // True exactly when the count above uses the real subsection count.
        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) != 0;
	}

	@Override
	public int getCount() {
		return mSubsectionsCount;
	}

	@Override
	public Fragment getItem(int position) {
        // Without subsections, the single page uses -1 as both the cache key and the subsection
        // index given to the fragment.
        if(!hasSubsections) position = -1;
		Fragment f;
		// A new fragment is created when there is no entry for this key, or when the weakly held
		// fragment has been collected.
		if(mFragList.get(position) == null || mFragList.get(position).get() == null) {
			f = createPhotoFragment(mSectionId, position, mTemplateType);
			mFragList.put(position, new WeakReference<Fragment>(f));
		} else {
			f = mFragList.get(position).get();
		}
		return f;
	}

	private Fragment createPhotoFragment(String sectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {
		Fragment t;
		// Any template not listed falls back to SoonAvailableFragment and logs a warning.
		switch (template) {
		case PHOTO_LIST_CLASSIC:
			t = new PhotoListGrid(sectionId, pSubsectionIndex);
			break;
		case PHOTO_LIST_INSTAGRAM:
			t = new PhotoListInstagram(sectionId, pSubsectionIndex);
			break;
		case PHOTO_LIST_PINTEREST:
			t = new PhotoListPinterest(sectionId, pSubsectionIndex);
			break;
		case PHOTO_LIST_SQUARE:
			t = PhotosListSquareFragment.newInstance(sectionId, pSubsectionIndex);
			break;
		case PHOTO_LIST_EDGETOEDGE:
			t = PhotosListEdgeToEdgeFragment.newInstance(sectionId, pSubsectionIndex);
			break;
		default:
			GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
			t = new SoonAvailableFragment(sectionId);
			break;
		}
		return t;
	}

}
