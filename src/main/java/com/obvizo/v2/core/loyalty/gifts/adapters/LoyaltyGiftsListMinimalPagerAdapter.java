package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.OnGiftDetailListener;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the gifts of the user (minimal template): one gift detail page per gift.
 */
public class LoyaltyGiftsListMinimalPagerAdapter extends FragmentStatePagerAdapter {

    private List<LoyaltyGiftDetailsFragment> mListFragments = new ArrayList<LoyaltyGiftDetailsFragment>();

    public LoyaltyGiftsListMinimalPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Clear and reload the pages
     *
     * @param sectionId
     * @param listGifts
     * @param openedType the detail template of the pages
     * @param listener told when a page needs the list to be reloaded (after a redeem)
     */
    public void setListGiftsData(String sectionId, List<GBGiftDetail> listGifts, LoyaltyGiftDetailOpenedType openedType, OnGiftDetailListener listener) {
        mListFragments.clear();

        if (listGifts != null) {
            for (GBGiftDetail gbGiftDetail : listGifts) {
                LoyaltyGiftDetailsFragment fragment = LoyaltyGiftDetailsFragment.newInstance(sectionId, gbGiftDetail, false, null, openedType);
                if (fragment != null) {
                    fragment.setOnGiftDetailListener(listener);
                    mListFragments.add(fragment);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return (position < getCount() ? mListFragments.get(position) : null);
    }

    @Override
    public int getCount() {
        return mListFragments.size();
    }

    /**
     * Always returns POSITION_NONE, forcing the pager to redraw
     * every single view when the data set changes
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
