/*
 * Supplies the pages of a pager for a map-style event list section: one page per enabled
 * subsection, or a single page for the whole section. Pages are built by createEventFragment
 * according to the section template. They are remembered in a SparseArray of weak references keyed
 * by subsection index, with -1 standing for the whole section. The maps list listener given to the
 * constructor is passed to each EventListMapExpandable it creates.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.events.list.fragments.EventListMapExpandable;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class EventListMapPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = ArticlesListPagerAdapter.class.getSimpleName();
    /**
     * Weak references let a cached fragment be reclaimed, in which case getItem builds a new one
     * for that key.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
    private int mSubsectionsCount;
    private SettingsConstants.TemplateType mTemplateType;
    private String mSectionId;
    private boolean hasSubsections = false;
    private EventListMapPagerFragment.MapsListListener mMapsListListener;

    public EventListMapPagerAdapter(FragmentManager fm, String pSectionId, SettingsConstants.TemplateType template, EventListMapPagerFragment.MapsListListener mapsListListener) {
        super(fm);
        mTemplateType = template;
        mSectionId = pSectionId;
        // For example, subsections enabled with count 4 gives 4 pages, while a count of 0 or
        // disabled subsections gives 1 page.
        mSubsectionsCount =(Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) != 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId))?Settings.getGbsettingsSectionsSubsectionsCount(pSectionId):1;
        // This uses the same condition as the count, so the single page is keyed -1 exactly when
        // this flag is false.
        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(pSectionId)!=0;
        mMapsListListener = mapsListListener;
    }

    @Override
    public int getCount() {
        return mSubsectionsCount;
    }


    @Override
    public Fragment getItem(int position) {
        // -1 stands for the whole section when there are no subsections
        if(!hasSubsections)
            position = -1;
        Fragment f ;
        // The cached fragment is reused only if both the map entry and its referent still exist;
        // otherwise a new one is created and cached under the same key.
        if(mFragList.get(position) != null && mFragList.get(position).get() != null)
            return mFragList.get(position).get();
        else {
            f = createEventFragment(mSectionId, position, mTemplateType);
            mFragList.put(position, new WeakReference<Fragment>(f));
        }
        return f;
    }


    private Fragment createEventFragment(String sectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {
        Fragment t;
        switch (template) {
            // Only this template has a real page; any other template logs a warning and shows a
            // placeholder fragment instead.
            case AGENDA_LIST_MAP_EXPANDABLE:
                t = new EventListMapExpandable(sectionId, pSubsectionIndex,mMapsListListener);
                break;

            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
                break;
        }

        return t;
    }



}
