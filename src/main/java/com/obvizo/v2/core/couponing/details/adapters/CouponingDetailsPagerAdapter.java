/*
 * Builds one detail fragment per coupon up front, choosing the fragment class from the section's
 * detail-template setting. It keeps the coupon list parallel to the fragment list so a position
 * indexes both. setListCoupons replaces both lists and notifies the pager, and getItemPosition
 * returning POSITION_NONE makes the pager rebuild its pages. getItem returns the stored fragments
 * instead of creating new ones.
 */
package com.obvizo.v2.core.couponing.details.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailBannerFragment;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailMinimalFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponingDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mListFragments = new ArrayList<Fragment>();
    private List<GBCoupon> mListItemsData = new ArrayList<GBCoupon>();

    public CouponingDetailsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Clear and reload items of the internal list
     * 
     * @param parentActivity
     * @param sectionId
     * @param listCoupons
     */
    public void setListCoupons(Activity parentActivity, String sectionId, List<GBCoupon> listCoupons) {

        // Both lists are reset first, so a null sectionId or list leaves the adapter empty with a
        // count of 0.
        mListFragments.clear();
        mListItemsData = new ArrayList<GBCoupon>();

        if (sectionId != null && listCoupons != null) {
            // Keeps the caller's list reference, so positions match the fragments only while the
            // caller leaves that list unchanged.
            mListItemsData = listCoupons;

            for (GBCoupon gbCoupon : listCoupons) {

                // The template is read again for each coupon, and each coupon adds exactly one
                // fragment, so the count always equals the list size.
                switch (Settings.getGbsettingsSectionDetailTemplate(sectionId)) {
                case COUPONING_DETAIL_MINIMAL:
                    mListFragments.add(CouponingDetailMinimalFragment.newInstance(parentActivity, CouponingDetailMinimalFragment.CouponingMinimalType.DETAIL_MINIMAL, sectionId, gbCoupon));
                    break;
                case COUPONING_DETAIL_BANNER:
                    mListFragments.add(CouponingDetailBannerFragment.newInstance(parentActivity, sectionId, gbCoupon));
                    break;
                // An unrecognised template gets a placeholder fragment, which keeps the positions
                // aligned with the coupons.
                default:
                    mListFragments.add(new SoonAvailableFragment());
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the end returns null instead of throwing.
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

    public GBCoupon getItemData(int position) {
        return (position < mListItemsData.size() ? mListItemsData.get(position) : null);
    }

    /**
     * Get the pager position of a given coupon id
     * 
     * @param couponId
     * @return the position, or -1 if not found
     */
    public int getPostionOfCouponId(String couponId) {
        // Compares the string form of each coupon id, so an id of 42 matches "42"; a blank id or
        // an empty adapter returns -1.
        if (getCount() > 0 && Utils.isStringNonNull(couponId)) {
            for (int i = 0; i < mListItemsData.size(); i++) {
                GBCoupon gbCoupon = mListItemsData.get(i);
                if (String.valueOf(gbCoupon.getId()).equals(couponId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // An IllegalStateException thrown while destroying a page is printed and swallowed, so
        // pager teardown carries on.
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
