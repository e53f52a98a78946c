/*
 * Visual coupon list template. It lets the base fragment build the list with visual rows, then
 * gives the list a top padding computed by UiUtils for the section and no padding on the other
 * sides.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsAdapter;

public class CouponingListVisualFragment extends CouponingListBaseFragment {
	private final static String TAG = CouponingListVisualFragment.class.getSimpleName();

	public CouponingListVisualFragment() {
		super();
	}

	public CouponingListVisualFragment(final String sectionId, final int subsectionId) {
		super(CouponingListCouponsAdapter.CouponingListType.TEMPLATE_VISUAL, sectionId, subsectionId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = super.onCreateView(inflater, container, savedInstanceState);

		// --- Setup list top padding
		int topListPadding = UiUtils.calculateListTopPadding(getContext(), mSectionId);

		// The super call has already assigned mListView, so padding can be applied here.
		mListView.setPadding(0, topListPadding, 0, 0);

		// Rows are not clipped at the padding edge, so they scroll into the top padding area
		// instead of disappearing at its border.
		mListView.setClipToPadding(false);

		return layoutView;
	}
}
