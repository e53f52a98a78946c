/*
 * Feeds a ListView of saved coupons in which row 0 is a header view supplied by the caller and
 * each later row shows one coupon, so positions are offset by one from the coupon list. The
 * section's display settings (fonts, thumbnail format and position, info flags, default thumbnail)
 * are read once in the constructor and reused for every row. updateListCoupons replaces the data
 * and triggers a redraw. getItemViewType separates the header from coupon rows, so recycled views
 * stay with the row type that created them.
 */
package com.obvizo.v2.core.couponing.favorites.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapter to manage favorites coupons
 */
public class CouponingListFavoriteCouponsAdapter extends BaseAdapter
{

	/**
	 * Interface to catch click on a coupon
	 */
	private CouponingListClassicItemView.OnListClassicCouponClickListener onListClassicCouponClickListener;

	/**
	 * The first view of the list
	 */
	private View mFirstCell;

	/**
	 * List of favorites coupons
	 */
	private List<GBCoupon> mListCoupons;

	/**
	 * The section id
	 */
	private String mSectionId;

	/**
	 * Only TEMPLATE_CLASSIC produces coupon rows in getView.
	 */
	private CouponingListType mListType;
	/**
	 * Content URL from the latest update, passed to every coupon row view; null until
	 * updateListCoupons runs.
	 */
	private String mContentUrl;

	/**
	 * Fallback thumbnail for the section, fetched once and shared by all rows.
	 */
	private Bitmap mDefaultBitmap;

	private GBSettingsFont titleFont;
	private GBSettingsFont subtitleFont;
	private GBSettingsFont infosFont;

	private SettingsConstants.ThumbFormat configThumbFormat;
	private SettingsConstants.ThumbPosition configThumbPosition;
	private boolean configDisplayThumbnail;
	private boolean configDisplayInfos;
	private String configDefaultInfos;

	public CouponingListFavoriteCouponsAdapter(String sectionId, CouponingListType listType, View firstCellView, CouponingListClassicItemView.OnListClassicCouponClickListener onListClassicCouponClickListener)
	{
		this.onListClassicCouponClickListener = onListClassicCouponClickListener;

		mFirstCell = firstCellView;

		mSectionId = sectionId;
		mListType = listType;
		mListCoupons = new ArrayList<>();

		mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

		titleFont = Settings.getGbsettingsSectionsSavedTitleFont(sectionId);
		subtitleFont = Settings.getGbsettingsSectionsSavedSubtitleFont(sectionId);
		infosFont = Settings.getGbsettingsSectionsSavedInfosFont(sectionId);

		configThumbFormat = Settings.getGbsettingsSectionsSavedThumbFormat(sectionId);
		configThumbPosition = Settings.getGbsettingsSectionsSavedThumbPosition(sectionId);
		configDisplayThumbnail = Settings.getGbsettingsSectionsSavedShowThumb(sectionId);
		configDisplayInfos = Settings.getGbsettingsSectionsSavedShowInfos(sectionId);
		configDefaultInfos = Settings.getGbsettingsSectionsSavedInfosContentType(sectionId);

	}

	/**
	 * Replace actual coupon list with the new one, update UI with it
	 * 
	 * @param newListCoupons
	 *            List of coupons
	 */
	public void updateListCoupons(List<GBCoupon> newListCoupons, String contentUrl)
	{
		this.mContentUrl = contentUrl;

		// A non-null list is copied into a fresh list that keeps only coupons passing
		// isValidToDisplay. For example, 5 coupons of which 2 fail give 3 rows plus the header. A
		// null list empties the current data instead.
		if (newListCoupons != null)
		{
			// Building a new list leaves the caller's list unmodified.
			mListCoupons = new ArrayList<>();

			for (GBCoupon gbCoupon : newListCoupons)
			{
				if (gbCoupon.isValidToDisplay())
				{
					mListCoupons.add(gbCoupon);
				}
			}

		} else
		{
			mListCoupons.clear();
		}

		notifyDataSetChanged();
	}

	/**
	 * An empty list yields 0 rather than 1, so the header is hidden too and the ListView can show
	 * its empty view. With 3 coupons the count is 4: position 0 is the header and positions 1 to 3
	 * map to indices 0 to 2.
	 */
	@Override
	public int getCount()
	{
		// One more for the first cell
		return (mListCoupons != null && !mListCoupons.isEmpty()) ? mListCoupons.size() + 1 : 0;
	}

	@Override
	public GBCoupon getItem(int position)
	{
		// Because of the the first cell
		int pos = position - 1;

		GBCoupon gbCoupon = null;

		// Position 0 gives pos -1, and any position past the end fails this bound check, so both
		// return null instead of throwing.
		if (pos >= 0 && pos < mListCoupons.size())
		{
			gbCoupon = mListCoupons.get(pos);
		}

		return gbCoupon;
	}

	@Override
	public long getItemId(int position)
	{
		GBCoupon gbCoupon = getItem(position);

		// The header row has no coupon and reports id 0; coupon ids go through intValue before
		// being widened to long.
		return gbCoupon != null ? gbCoupon.getId().intValue() : 0L;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		switch (getItemViewType(position))
		{

		case 0:
		{
			// The header is the single view instance passed to the constructor. It gets layout
			// params only when first used, with its height set to the navbar_height dimension.
			if (convertView == null)
			{
				convertView = mFirstCell;
				Resources res = convertView.getResources();
				int height = res.getDimensionPixelSize(R.dimen.navbar_height);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			}
			break;
		}

		case 1:
		{
			switch (mListType)
			{
			case TEMPLATE_CLASSIC:
			{
				// A new row view is fully initialised with the section's styling, including
				// background colour and opacity read at this point. A recycled one only has its
				// coupon and content URL refreshed and keeps its existing styling. The click
				// listener is set on both paths.
				if (convertView == null)
				{
					convertView = new CouponingListClassicItemView(parent.getContext());
					((CouponingListClassicItemView) convertView).initUI(mSectionId, getItem(position), mDefaultBitmap, mContentUrl, titleFont, subtitleFont, infosFont, configThumbFormat, configThumbPosition, configDisplayThumbnail,
							Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId), Settings.getGbsettingsSectionsSavedListbackgroundOpacity(mSectionId), configDisplayInfos, configDefaultInfos);
				} else
				{
					((CouponingListClassicItemView) convertView).refreshUIContent(mSectionId, getItem(position), mContentUrl);
				}

				((CouponingListClassicItemView) convertView).setOnListClassicCouponClickListener(onListClassicCouponClickListener);

				break;
			}

			default:
			{

				break;
			}

			}

			break;
		}

		default:
		{

			break;
		}

		}

		return convertView;
	}

	/**
	 * Enumerate the couponing list's type
	 */
	public enum CouponingListType
	{
		TEMPLATE_CLASSIC,
		UNKNOWN;
	}

	@Override
	public int getItemViewType(int position)
	{
		switch (position)
		{
		case 0:
		{
			// Only position 0 is the header type; every other position is a coupon row, which
			// matches the one-position offset in getItem.
			return 0;
		}

		default:
		{
			return 1;
		}

		}
	}

	/**
	 * Two types, header and coupon row, so the ListView keeps separate recycling pools for them.
	 */
	@Override
	public int getViewTypeCount()
	{
		// Because of first cell
		return 2;
	}

}
