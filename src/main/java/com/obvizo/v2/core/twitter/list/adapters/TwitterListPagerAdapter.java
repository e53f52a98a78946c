/*
 * Pager adapter that gives one page per subsection of a section and picks the fragment class from
 * the template type it was built with. Fragments are cached in a sparse array of weak references
 * keyed by subsection index, so getItem returns the live instance for a key and builds a new one
 * once the old one has been collected. When subsections are off, the count is 1 and the only page
 * is cached and created with index -1.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPagerAdapter;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListBanner;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListClassic;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPhoto;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class TwitterListPagerAdapter extends FragmentStatePagerAdapter {

    static final private String TAG = PhotoListPagerAdapter.class.getSimpleName();

    private String mSectionId;
    /**
     * Keys are subsection indexes, or -1 when there are no subsections; weak references let
     * fragments be collected, after which getItem recreates them.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();

    private SettingsConstants.TemplateType mTemplateType;
    private int mSubsectionsCount;
    private boolean hasSubsections = false;

    public TwitterListPagerAdapter(FragmentManager fm, String pSectionId, View firstCell,
           View underNavbar, SettingsConstants.TemplateType template) {
        super(fm);

        mTemplateType = template;
        mSectionId = pSectionId;
        // Uses the configured count only when subsections are enabled and the count is nonzero,
        // otherwise 1. E.g. enabled with 3 gives 3 pages; disabled with 3 gives 1.
        mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) != 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId)
                ? Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) : 1;
        // Same condition as the count above, so whenever this is false exactly one page exists.
        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) != 0;
    }

    @Override
    public int getCount() {
        return mSubsectionsCount;
    }

    @Override
    public Fragment getItem(int position) {
		Fragment f;

        // Without subsections, every position shares the single fragment stored under key -1
		if (!hasSubsections)
			position = -1;

        // Create fragment and remember it
        if (mFragList.get(position) == null || mFragList.get(position).get() == null)
        {
            // A missing key and a collected reference are both handled as absent; the new fragment
            // is given the index, which may be -1.
            f = createTwitterFragment(mSectionId, position, mTemplateType);
            mFragList.put(position, new WeakReference<Fragment>(f));
        }
        else
        {
            f = mFragList.get(position).get();
        }

		return f;
    }

    /**
     * Create tweet fragment.
     * @param pSubsectionIndex number of fragment.
     * @param template template's type.
     * @return Tweet fragment.
     */
    private Fragment createTwitterFragment(String sectionId, int pSubsectionIndex, SettingsConstants.TemplateType template){

        GBLog.i(TAG, "template " + template.toString());
        Fragment t;
        // TWITTER_LIST_CLASSIC builds a TwitterListClassic, TWITTER_LIST_BANNER a TwitterListPhoto
        // and TWITTER_LIST_PROFILE a TwitterListBanner; any other value logs a warning and falls
        // back to SoonAvailableFragment.
        switch (template){
            case TWITTER_LIST_CLASSIC:
                t = new TwitterListClassic(sectionId, pSubsectionIndex);
                break;

            case TWITTER_LIST_BANNER:
                t = new TwitterListPhoto(sectionId, pSubsectionIndex);
                break;

            case TWITTER_LIST_PROFILE:
            	t = new TwitterListBanner(sectionId, pSubsectionIndex);
                break;
                
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
                break;
        }
        return t;
    }
}
