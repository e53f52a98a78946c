/*
 * Backs the history ListView. Row 0 is a header view supplied by the caller, and each later row
 * shows one coupon from a filtered copy of the last list received. Per-section display settings
 * are read once in the constructor: fonts, thumbnail format and position, visibility flags and the
 * default thumbnail. They are passed into each newly created row view, while recycled rows only
 * get their content refreshed. Positions are shifted by one throughout, so list position n shows
 * coupon n-1.
 */
package com.obvizo.v2.core.couponing.historical.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.couponing.historical.views.CouponingHistoricalItemView;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponingListHistoricalAdapter extends BaseAdapter {

    /**
     * Only TEMPLATE_CLASSIC builds row views. With UNKNOWN, getView returns the convertView it was
     * given, which is null for a row that has not been created yet.
     */
    public enum CouponingListType {
        TEMPLATE_CLASSIC,
        UNKNOWN
    }

    private List<GBCoupon> mListCoupons;
    private String mSectionId;
    private CouponingListType mListType;
    private String mContentUrl;
    private View mFirstCell;
    private Bitmap mDefaultBitmap;

    private GBSettingsFont titleFont, subtitleFont, infosFont;
    private SettingsConstants.ThumbFormat configThumbFormat;
    private SettingsConstants.ThumbPosition configThumbPosition;
    private boolean configDisplayThumbnail;
    private boolean configDisplayInfos;

    public CouponingListHistoricalAdapter(final String sectionId, final CouponingListType type, final View firstView) {
        mFirstCell = firstView;
        mSectionId = sectionId;
        mListType = type;
        mListCoupons = new ArrayList<>();

        // These settings are captured once, so rows keep the values current when the adapter was
        // constructed.
        mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        titleFont = Settings.getGbsettingsSectionsHistoricalTitleFont(sectionId);
        subtitleFont = Settings.getGbsettingsSectionsHistoricalSubtitleFont(sectionId);
        infosFont = Settings.getGbsettingsSectionsHistoricalInfosFont(sectionId);
        configThumbFormat = Settings.getGbsettingsSectionsHistoricalThumbFormat(sectionId);
        configThumbPosition = Settings.getGbsettingsSectionsHistoricalThumbPosition(sectionId);
        configDisplayThumbnail = Settings.getGbsettingsSectionsHistoricalShowThumb(sectionId);
        configDisplayInfos = Settings.getGbsettingsSectionsHistoricalShowInfos(sectionId);
    }

    /**
     * The content URL is stored in every case and used by rows bound after the notify. With a
     * list, only coupons whose isValidToDisplay is true are copied, so 5 coupons with 2 invalid
     * give 3 coupon rows plus the header. A null list empties the current one.
     */
    public void updateListCoupons(List<GBCoupon> listCoupons, String contentUrl) {
        mContentUrl = contentUrl;
        if (listCoupons != null) {
            mListCoupons = new ArrayList<>();
            for (GBCoupon couponToAdd : listCoupons) {
                //Keep only the coupons valid to display
                if (couponToAdd.isValidToDisplay()) {
                    mListCoupons.add(couponToAdd);
                }
            }
        } else {
            mListCoupons.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the ListView from recycling the header into a coupon row, or a
        // coupon row into the header.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
        case 0:
            return 0;
        default:
            return 1;
        }
    }

    @Override
    public int getCount() {
        // The header is counted only when at least one coupon exists, so 3 coupons give 4 rows and
        // none gives 0. A count of 0 lets the ListView show its empty view instead of a lone
        // header.
        return (mListCoupons != null && !mListCoupons.isEmpty()) ? mListCoupons.size() + 1 : 0;
    }

    @Override
    public GBCoupon getItem(int position) {
        // Steps past the header. Position 0 becomes -1 and returns null, and position 3 with 3
        // coupons reads index 2.
        position--;
        return position >= 0 && position < mListCoupons.size() ? mListCoupons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        GBCoupon coupon = getItem(position);
        // The header gets id 0. A coupon id goes through intValue, so it is cut to an int before
        // being widened to long.
        return coupon != null ? coupon.getId().intValue() : 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // first cell
            if (convertView == null) {
                // The header is the same mFirstCell instance each time. It is sized once, when it
                // is first handed out, to the navbar_height dimension at full width.
                convertView = mFirstCell;
                Resources res = convertView.getResources();
                int navBarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, navBarHeight));
            }
        } else {
            switch (mListType) {
            case TEMPLATE_CLASSIC:
                // A new row gets the full setup, including background colour and opacity read from
                // settings at that moment. A recycled row only gets its coupon and content URL
                // updated, keeping the style it was built with.
                if (convertView == null) {
                    convertView = new CouponingHistoricalItemView(parent.getContext());
                    ((CouponingHistoricalItemView) convertView).initUI(
                        mSectionId,
                        getItem(position),
                        mDefaultBitmap,
                        mContentUrl,
                        titleFont,
                        subtitleFont,
                        infosFont,
                        configThumbFormat,
                        configThumbPosition,
                        configDisplayThumbnail,
                        Settings.getGbsettingsSectionsHistoricalListbackgroundColor(mSectionId),
                        Settings.getGbsettingsSectionsHistoricalListbackgroundOpacity(mSectionId),
                        configDisplayInfos,
                        null
                    );
                } else {
                    ((CouponingHistoricalItemView) convertView)
                        .refreshUIContent(mSectionId, getItem(position), mContentUrl);
                }
                ((CouponingHistoricalItemView) convertView).setOnListClassicCouponClickListener(
                    new CouponingListClassicItemView.OnListClassicCouponClickListener() {
                        @Override
                        public void onClick(GBCoupon couponClicked) {
                        }
                    });
                break;
            default:
                // Nothing to do
                break;
            }
        }

        return convertView;
    }
}
