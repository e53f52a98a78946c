/*
 * Lays out a section's users as a list whose first row is a spacer cell and whose later rows each
 * hold two users side by side. The constructor reads the section's styling from Settings once and
 * keeps it in fields. createUserListGridCell copies those fields into each new row cell, so a row
 * keeps the values it was built with. getCount, getItemViewType and getView share one mapping: row
 * 0 is the first cell, and row n shows items 2(n-1) and 2(n-1)+1. The sort name given at
 * construction decides whether rows show distance, date or neither.
 */
package com.obvizo.v2.core.users.list.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.list.views.UsersListGridNormalScreenCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBUser;

import java.util.List;

/**
 * Adapter de la grille de la liste des utilisateurs pour les écrans normaux
 *
 */
public class UsersListGridNormalScreenAdapter extends SearchMulticatListAdapter {
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;

    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;

    /**
     * Receives row callbacks. It is the owning fragment itself, cast to this interface in the
     * constructor.
     */
    private UsersListGridBigScreenAdapter.UserGridListener mListener;

    private int mCellBackgroundColor;
    private int mBorderColor;

    private Bitmap mDefaultIcon;
    private boolean mShowThumb;
    private boolean mShowInfos;
    private int mCellSpace;
    /**
     * The distance and date flags are exclusive: setInfosDisplayModeWithSortingName sets at most
     * one of them to true before any cell is built.
     */
    private boolean mShowDistance = false;
    private boolean mShowDate = false;
    private boolean mIsRtl;

    public UsersListGridNormalScreenAdapter(SearchMulticatListFragment fragment, String sectionId, List<GBItem> itemsList, String sortName) {

        super(fragment, sectionId, itemsList);

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        float bgCellOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
        // The list background color is merged with the section's opacity setting, so every cell is
        // drawn with that translucency.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, bgCellOpacity);

        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

        mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mCellSpace = mContext.getResources().getDimensionPixelSize(R.dimen.user_grid_list_custom_margin);

        // This call must come before any cell is created, because createUserListGridCell copies
        // the distance and date flags into each new cell.
        setInfosDisplayModeWithSortingName(sortName);

        // The fragment must implement UsersListGridBigScreenAdapter.UserGridListener, or this cast
        // throws ClassCastException while the adapter is being built.
        mListener = (UsersListGridBigScreenAdapter.UserGridListener) fragment;
    }

    @Override
    public int getCount() {

        // There is one row per pair of users, rounded up, plus the leading first cell. Math.round
        // rounds a half upward. So 5 users give round(2.5)=3, plus 1, for 4 rows. 4 users give
        // 2+1=3 rows. An empty list gives only the first cell.
        return Math.round(mItemsList.size() / 2.0f) + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // Two view types keep the list from recycling the first cell into a user row, or a user
        // row into the first cell.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        if (type == 0) {
            if (convertView == null)
                convertView = createAndParamFirstCell();
        }
        else {
            if (convertView == null) {
                GBLog.d(null, "!!! VERIF ConvertView NULL");
                convertView = createUserListGridCell();
            }

            // Chaque ligne (après la première cellule) affiche deux utilisateurs
            int cp;
            // This steps past the first cell and then doubles. For example, row 3 becomes 2, which
            // gives a left index of 4 and a right index of 5.
            position--;
            cp = position * 2;
            int left_position = cp;
            int right_position = cp + 1;

            GBUser left_item = (GBUser) mItemsList.get(left_position);
            // With an odd number of users, the last row has no right user, and null is passed to
            // the cell.
            GBUser right_item = null;
            if (mItemsList.size() > right_position) {

                right_item = (GBUser) mItemsList.get(right_position);
            }

            ((UsersListGridNormalScreenCell) convertView).refresh(left_item, right_item, mDefaultIcon, left_position, right_position);
        }

        return convertView;
    }

    private UsersListGridNormalScreenCell createUserListGridCell() {

        UsersListGridNormalScreenCell cell = new UsersListGridNormalScreenCell(mContext);
        cell.initUI(mContext, mShowThumb, mShowInfos, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mCellSpace, mListener, mShowDistance, mShowDate, mIsRtl);

        return cell;
    }

    @Override
    protected View createAndParamFirstCell() {

        // The superclass's first-cell view is reused. Only its height is set here, as the sum of
        // the navbar and any header bars the section enables.
        View view = mFirstCell;
        Resources resources = mContext.getResources();

        // Calcul de la hauteur dispo
        int height = resources.getDimensionPixelSize(R.dimen.navbar_height);
        SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        // The category header counts only when subsections are enabled and there are at least two.
        // Its height depends on the template, and any template other than these three adds
        // nothing.
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {

            if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                height += resources.getDimensionPixelSize(R.dimen.circleband_height);
            }
            else if (template == SettingsConstants.CategoryTemplate.PAGER) {
                height += resources.getDimensionPixelSize(R.dimen.category_pager_height);
            }
            else if (template == SettingsConstants.CategoryTemplate.DROPDOWN) {
                height += resources.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
            }
        }
        // The sorting tab bar is added only when more than one sorting target is enabled. For
        // example, a pager template with two sorting targets gives navbar + category pager +
        // sorting tab.
        if (Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1) {

            height += resources.getDimensionPixelSize(R.dimen.sorting_tab_height);
        }

        // The layout params are AbsListView ones because the view is placed in the list as its
        // first row.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

        return view;
    }

    private void setInfosDisplayModeWithSortingName(String sortName) {

        // "nearby" shows distance and "recents" shows date. A null name, or any other name, shows
        // neither. The comparison is case-sensitive.
        if (sortName != null && sortName.contentEquals("nearby")) {

            mShowDistance = true;
            mShowDate = false;
        }
        else if (sortName != null && sortName.contentEquals("recents")) {

            mShowDistance = false;
            mShowDate = true;
        }
        else {

            mShowDistance = false;
            mShowDate = false;
        }
    }
}
