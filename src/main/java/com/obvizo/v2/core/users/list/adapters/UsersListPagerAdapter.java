package com.obvizo.v2.core.users.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.users.list.fragments.UsersListClassic;
import com.obvizo.v2.core.users.list.fragments.UsersListGrid;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Cet adapter est utilisé par le pager dans le cas d'une liste d'utilisateurs
 *
 */
public class UsersListPagerAdapter extends FragmentStatePagerAdapter {

    private UsersListMapListener              mUserListMapListener;
    private String                            mSectionId;
    private int                               mSubsectionsCount;
    private int                               mCurrentSubsection;
    private boolean                           hasSubsections = false;
    private SettingsConstants.TemplateType    mTemplateType;
    private List<String>                      mSortingTargets;

    /**
     * Instancie un objet {@link UsersListPagerAdapter}
     * 
     * @param fm
     * @param pSectionId
     * @param sTemplateType
     * @param usersListMapListener
     */
    public UsersListPagerAdapter(FragmentManager fm, String pSectionId, SettingsConstants.TemplateType sTemplateType, UsersListMapListener usersListMapListener) {

        super(fm);

        mTemplateType = sTemplateType;
        mSectionId = pSectionId;

        // There is always at least one page, since a count of zero or disabled subsections gives
        // 1.
        mSubsectionsCount = (Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) == 0 || !Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId)) ? 1 : Settings.getGbsettingsSectionsSubsectionsCount(pSectionId);
        // Unlike the count above, a single enabled subsection still counts, so its index 0 is
        // passed instead of -1.
        hasSubsections = (Settings.getGbsettingsSectionsSubsectionsEnabled(pSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) != 0);
        mUserListMapListener = usersListMapListener;
        mSortingTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(pSectionId);
    }

    /**
     * Met à jour la sous-section courante du pager
     */
    public void refreshPagerWithTabs(int currentTabIndex) {

        // This only stores the index. Pages built afterwards use it, and with several sort targets
        // getItemPosition makes notifyDataSetChanged rebuild them.
        mCurrentSubsection = currentTabIndex;
    }

    @Override
    public int getCount() {

        // With several sort targets there is one page per target and the subsection comes from the
        // tabs. Otherwise there is one page per subsection.
        return mSortingTargets.size() > 1 ? mSortingTargets.size() : mSubsectionsCount;
    }

    @Override
    // TODO Pour une meilleure lisibilite, couper ce if-else en 2 methode
    // (mSortingTarget et mSubsectionIndex)
    public Fragment getItem(int position) {

        Fragment mFragment = null;

        int itemIndex = 0;
        if (!hasSubsections) {

            // -1 means the whole section, so any stored tab index is discarded.
            mCurrentSubsection = -1;
        }

        if (mSortingTargets.size() > 1) {

            // Pages are sort targets here, and all of them share the current subsection.
            mFragment = createUserFragment(mSectionId, mCurrentSubsection, mSortingTargets.get(position), mTemplateType);
        }
        else if (mSortingTargets.size() == 1) {

            mFragment = createUserFragment(mSectionId, hasSubsections ? position : -1, mSortingTargets.get(0), mTemplateType);
        }
        else {

            itemIndex = (!hasSubsections) ? -1 : position;

            // With no sort target configured, the list falls back to "alpha".
            mFragment = createUserFragment(mSectionId, itemIndex, "alpha", mTemplateType);
        }

        return mFragment;
    }

    /**
     * Retourne le fragment liste des utilisateurs correspondant au template demandé
     * 
     * @param sectionId
     * @param pSubsectionIndex
     * @param sortingTarget
     * @param sTemplateType
     * @return le fragment
     */
    private Fragment createUserFragment(String sectionId, int pSubsectionIndex, String sortingTarget, SettingsConstants.TemplateType sTemplateType) {

        Fragment fragment = null;

        // sTemplateType must not be null, because a switch on a null enum throws
        // NullPointerException. Every type except USER_LIST_GRID gets the classic list.
        switch (sTemplateType) {
            case USER_LIST_GRID:
                fragment = new UsersListGrid(sectionId, pSubsectionIndex, sortingTarget, mUserListMapListener);
                break;
            default:
                fragment = new UsersListClassic(sectionId, pSubsectionIndex, sortingTarget, mUserListMapListener);
                break;
        }

        return fragment;
    }

    /**
     * Notifie au pager que les datas ont été rafraichies.<br/>
     * Dans le cas où l'on a du trie, on force le rafraichisement des vues du pager à l'aide de
     * POSITION_NONE
     */
    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes FragmentStatePagerAdapter drop and recreate every page on
        // notifyDataSetChanged, so a new subsection reaches pages already shown. Otherwise
        // existing pages are kept.
        return mSortingTargets.size() > 1 ? POSITION_NONE : super.getItemPosition(object);
    }
    
    /**
     * Pour mettre à jour la vue avec la map
     */
    public interface UsersListMapListener {
        
        /**
         * tag receives the list's sort name, and subsection -1 means the whole section.
         */
        public void refreshMapPoints(ArrayList<GBItem> list, int subsection, String tag);
    }
}
