/*
 * Classic coupon list template. It lets the base fragment build the list with classic rows, then
 * sets the list's padding. The top padding is computed by UiUtils for the section, and the bottom,
 * left and right padding come from the section's margin settings.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsAdapter;
import com.obvizo.v2.data.Settings;

public class CouponingListClassicFragment extends CouponingListBaseFragment {

	public CouponingListClassicFragment() {
		super();
	}

	public CouponingListClassicFragment(final String sectionId, final int subsectionId) {
		super(CouponingListCouponsAdapter.CouponingListType.TEMPLATE_CLASSIC, sectionId, subsectionId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base call has to run first, because mListView is only assigned there.
		View layoutView = super.onCreateView(inflater, container, savedInstanceState);

		// --- Setup list top padding
		int topListPadding = UiUtils.calculateListTopPadding(getContext(), mSectionId);

		// --- Setup List bottom and side paddings
		int bottomListPadding = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		int rightListPadding = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int leftListPadding = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

		mListView.setPadding(leftListPadding, topListPadding, rightListPadding, bottomListPadding);
		return layoutView;
	}
}
