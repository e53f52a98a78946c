/*
 * Supplies a view pager with one list fragment per subsection of a sound section, or a single
 * fragment when subsections are off or none are configured. Fragments are cached in mFragList
 * under their subsection index, using -1 as the key for the single-page case. They are held by
 * weak references, so the cache does not keep them alive. getItem and getCurrentFragment share
 * this key mapping.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.sounds.list.fragments.SoundCloudListClassic;
import com.obvizo.v2.core.sounds.list.fragments.SoundPodcastListClassic;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

/**
 * L'adapter du view pager pour charger les subsections. 
 * 
 */
public class SoundListPagerAdapter extends FragmentStatePagerAdapter {

	private static final String TAG = SoundListPagerAdapter.class.getSimpleName();
	
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
	
	private SettingsConstants.TemplateType mTemplateType;
	private String mSectionId;
	private int mSubsectionsCount;
	
	private boolean hasSubsections = false;
	
	public SoundListPagerAdapter(
			FragmentManager fm, 
			String pSectionId, 
			View firstCell,
			View underNavbar,
			SettingsConstants.TemplateType template
			) {
	    
		super(fm);
		
		mTemplateType = template;
		mSectionId = pSectionId;
		// The page count is 1 when subsections are disabled or the count is 0, and the configured
		// count otherwise. For example, enabled with 3 gives 3 pages, while disabled with 3 gives
		// 1.
		mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) == 0 || !Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? 1 : Settings.getGbsettingsSectionsSubsectionsCount(pSectionId);
		hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0;
	}

	
	@Override
	public int getCount() {
		return mSubsectionsCount;
	}
	
	
	/**
	 * Reuses a cached fragment while it is still reachable; otherwise it builds a new one and
	 * caches it under the same key.
	 */
	@Override
	public Fragment getItem(int position) {
		
		//Pas de subsections -> toujours 1 fragment et on indique qu'une subsection
		if(!hasSubsections)
			position = -1;
		
		Fragment f = null;
		if(mFragList.get(position) != null && mFragList.get(position).get() != null)
			f =  mFragList.get(position).get();
		else{
			f = createSoundFragment(mSectionId, position, mTemplateType);
			mFragList.put(position, new WeakReference<Fragment>(f));
		}
		return f;
		
	}

	/* 	
	 * Instanciation de la liste à afficher 
	 */
	private Fragment createSoundFragment(String sectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {
		
		Fragment t = null;
		
		// Only SOUND_LIST_CLASSIC yields a real list, choosing the SoundCloud or podcast list from
		// the section's service. Any other template logs a warning and returns a placeholder
		// fragment.
		switch (template) {
		
			case SOUND_LIST_CLASSIC:				
				if(Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.SOUNDCLOUD)
					t = new SoundCloudListClassic(sectionId, pSubsectionIndex);
				else
					t = new SoundPodcastListClassic(sectionId, pSubsectionIndex);
				break;
			
			default: 
				GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
				t = new SoonAvailableFragment(sectionId);
				break;
		}

		return t;

	}
	
	
	/**
	 * Returns the cached fragment for a page without creating one, or null if that page was never
	 * built or its fragment has been collected.
	 */
	public Fragment getCurrentFragment(int position) {
		
		int i = !hasSubsections ? -1 : position;
		
		WeakReference<Fragment> fragment = mFragList.get(i);
		
		if(fragment != null && fragment.get() != null)
			return fragment.get();
		
		return null;
	}
}
