/*
 * Supplies a ViewPager with one list fragment per subsection of a section, or a single fragment
 * when subsections are disabled or the count is 0. The fragment class is chosen from the section's
 * template type. Created fragments are cached by position through weak references, so a fragment
 * that is still alive is handed back and not rebuilt.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.videos.list.fragments.VideosListClassic;
import com.obvizo.v2.core.videos.list.fragments.VideosListClassicUne;
import com.obvizo.v2.core.videos.list.fragments.VideosListGrid;
import com.obvizo.v2.core.videos.list.fragments.VideosListGridUne;
import com.obvizo.v2.core.videos.list.fragments.VideosListSlideshow;
import com.obvizo.v2.core.videos.list.fragments.VideosListVisuels;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class VideosListPagerAdapter extends FragmentPagerAdapter {

	private static final String TAG = VideosListPagerAdapter.class.getSimpleName();

	/**
	 * Keyed by the position passed to createVideoFragment, including -1 for a section without
	 * subsections.
	 */
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();

	private SettingsConstants.TemplateType mTemplateType;
	private String mSectionId;
	private int mSubsectionsCount;
	private boolean hasSubsections = false;

	public VideosListPagerAdapter(FragmentManager fm, String pSectionId, SettingsConstants.TemplateType template) {
		super(fm);
		mTemplateType = template;
		mSectionId = pSectionId;
		// For example, enabled with 3 subsections gives 3 pages, while disabled, or enabled with
		// 0, gives 1 page.
		mSubsectionsCount = (Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) != 0) &&
				Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId) ? Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) : 1;
				// True exactly when getCount reflects real subsections.
				hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId) && 
						Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) != 0;

	}

	@Override
	public int getCount() {
		return mSubsectionsCount;
	}

	@Override
	public Fragment getItem(int position) {

		if (!hasSubsections) {
			// Without subsections the single page is built with subsection index -1, not 0, and is
			// cached under key -1.
			position = -1;
		}

		Fragment f;
		// A weak reference is cleared once its fragment is collected, so both the entry and its
		// referent are checked before reuse.
		if (mFragList.get(position) != null && mFragList.get(position).get() != null) {
			f = mFragList.get(position).get();
		} else {
			f = createVideoFragment(mSectionId, position, mTemplateType);
			mFragList.put(position, new WeakReference<Fragment>(f));
		}

		return f;
	}

	private Fragment createVideoFragment(String sectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {


		Fragment fragment;

		// The article and video variants of each layout map to the same video fragment class.
		switch (template) {


		case ARTICLE_LIST_SLIDESHOW:
		case VIDEO_LIST_SLIDESHOW:
			fragment = new VideosListSlideshow(sectionId,pSubsectionIndex);
			break;

		case ARTICLE_LIST_CLASSIC:
		case VIDEO_LIST_CLASSIC:
			fragment = new VideosListClassic(sectionId,pSubsectionIndex);
			break;

		case ARTICLE_LIST_CLASSIC_UNE:
		case VIDEO_LIST_CLASSIC_UNE:
			fragment = new VideosListClassicUne(sectionId,pSubsectionIndex);
			break;

		case ARTICLE_LIST_GRID_CLASSIC:
		case VIDEO_LIST_GRID_CLASSIC:
			fragment = new VideosListGrid(sectionId,pSubsectionIndex);
			break;

		case ARTICLE_LIST_VISUELS:
		case VIDEO_LIST_VISUELS:
			fragment = new VideosListVisuels(sectionId,pSubsectionIndex);
			break;

		case VIDEO_LIST_UNEGRID:
		case ARTICLE_LIST_UNEGRID:
			fragment = new VideosListGridUne(sectionId,pSubsectionIndex);
			break;


		// Any other template logs a warning and shows a SoonAvailableFragment for the section.
		default:

			GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
			fragment =  new SoonAvailableFragment(sectionId);
			break;
		}

		return  fragment;
	}

}
