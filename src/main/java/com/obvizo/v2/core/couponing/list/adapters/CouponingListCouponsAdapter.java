/*
 * Feeds a list of coupons for one section, showing a fixed header view at position 0 followed by
 * one row per coupon. Section fonts, thumbnail options and a default thumbnail bitmap are read
 * once in the constructor and passed to each classic row it creates. updateListCoupons replaces
 * the data with only the coupons that pass isValidToDisplay, then notifies the list. getView then
 * either builds new visual or classic item views or rebinds recycled ones, choosing the kind from
 * the list type given at construction. Positions are shifted by one throughout, so coupon i sits
 * at position i+1.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.couponing.list.views.CouponingListVisualItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponingListCouponsAdapter extends BaseAdapter {

	public enum CouponingListType { TEMPLATE_VISUAL, TEMPLATE_CLASSIC, UNKNOWN }

	/**
	 * Header view supplied by the caller; this single instance is returned for position 0.
	 */
	private View mFirstCell;
	private String mSectionId;

	private List<GBCoupon> mListCoupons;
	private String mContentUrl;
	private CouponingListType mListType;

	private GBSettingsFont titleFont, subtitleFont, infosFont;
	private SettingsConstants.ThumbFormat configThumbFormat;
	private SettingsConstants.ThumbPosition configThumbPosition;
	private boolean configDisplayThumbnail, configDisplayInfos;
	private String configDefaultInfos;

	private Bitmap mDefaultBitmap;

	public CouponingListCouponsAdapter(String sectionId, CouponingListType listType, View firstCellView) {
		mFirstCell = firstCellView;
		mSectionId = sectionId;
		mListType = listType;
		mListCoupons = new ArrayList<GBCoupon>();
		// Default thumbnail is fetched once per adapter from the section's settings URL and is
		// only handed to classic rows.
		mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

		titleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
		subtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);
		infosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
		configThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		configThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		configDisplayThumbnail = Settings.getGbsettingsSectionsShowthumb(sectionId);
		configDisplayInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		configDefaultInfos = Settings.getGbsettingsSectionsInfosContentType(sectionId);

	}

	/**
	 * A null list empties the current data. Otherwise a fresh filtered list is built, so the
	 * caller's list is never kept. For example, 5 coupons with 2 invalid give 3 rows, and getCount
	 * then returns 4 with the header.
	 */
	public void updateListCoupons(List<GBCoupon> newListCoupons, String contentUrl) {
		mContentUrl = contentUrl;
		if (newListCoupons != null) {
			mListCoupons = new ArrayList<GBCoupon>();
			for (GBCoupon gbCoupon : newListCoupons) {
				if (gbCoupon.isValidToDisplay()) {
					mListCoupons.add(gbCoupon);
				}
			}
		} else {
			mListCoupons.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Adds one for the header row, but only when at least one coupon exists; with no coupons
		// the count is 0 and the header is not shown either.
		return (mListCoupons != null && !mListCoupons.isEmpty()) ? mListCoupons.size() + 1 : 0;
	}

	@Override
	public GBCoupon getItem(int position) {
		GBCoupon coupon = null;
		// Position 0 is the header, so its index is -1 and, like any index past the end, yields
		// null.
		int index = position - 1;
		if (index >= 0 && index < mListCoupons.size())
			coupon = mListCoupons.get(index);
		return coupon;
	}

	@Override
	public long getItemId(int position) {
		GBCoupon coupon = getItem(position);
		// The header and out-of-range positions get id 0. Coupon ids go through intValue before
		// being widened to long.
		return (coupon != null) ? coupon.getId().intValue() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (getItemViewType(position) == 0) {
			// The header's setup runs only when there is no view to reuse, and it gives the header
			// the navbar's height.
			if (convertView == null) {
				convertView = mFirstCell;
				Resources res = convertView.getResources();
				int height = res.getDimensionPixelSize(R.dimen.navbar_height);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			}

		} else {

			// Reached only for view type 1. The list recycles views within one type, so a non-null
			// convertView is an item of the class created here for the same list type, and the
			// casts hold. Visual rows get a null default bitmap.
			switch (mListType) {
			case TEMPLATE_VISUAL:
				if (convertView == null) {
					convertView = new CouponingListVisualItemView(parent.getContext());
					((CouponingListVisualItemView) convertView).initUI(mSectionId, getItem(position), null, mContentUrl);
				} else {
					((CouponingListVisualItemView) convertView).refreshUIContent(getItem(position), null, mContentUrl);
				}
				break;

			case TEMPLATE_CLASSIC:
				if (convertView == null) {
					convertView = new CouponingListClassicItemView(parent.getContext());
					((CouponingListClassicItemView) convertView).initUI(mSectionId, getItem(position), mDefaultBitmap, 
							mContentUrl, titleFont, subtitleFont, infosFont, configThumbFormat, configThumbPosition, configDisplayThumbnail, 
							Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId), 
							configDisplayInfos, configDefaultInfos);
				} else {
					((CouponingListClassicItemView) convertView).refreshUIContent(mSectionId, getItem(position), mContentUrl);
				}
				break;
			}
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		// Type 0 is the header and type 1 covers every coupon row, matching the two types reported
		// by getViewTypeCount.
		switch (position) {
		case 0:
			type = 0;
			break;

		default:
			type = 1;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
