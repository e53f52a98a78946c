/*
 * Builds the classic list of submission services for a section: one SubmitListClassicCell per
 * configured service, stacked in the submit_list_classic_container that is inflated into the
 * navbar fragment's content view. Fonts, colours, border, separator, RTL and icon settings are
 * read once in onCreateView into fields. The same values are then passed to every cell, and only
 * the service type and index differ between cells. Each cell sets up its own click handling
 * through setUpTheRightOnClickListener.
 */
package com.obvizo.v2.core.submit.list.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.submit.list.views.SubmitListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SubmitListClassic extends SimpleNavbarFragment {
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	private int mCellBackgroundColor;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	private LinearLayout mSubmitServices;
	private boolean mIsRtl = false;
	
	public SubmitListClassic() {
		super();
	}
	
	public SubmitListClassic(String pSectionId) {
		super(pSectionId, -1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The fragment layout is attached into the parent's content view, so its container is
		// looked up below through the returned root view.
		inflater.inflate(R.layout.submit_list_classic_fragment, getContentView(), true);
		
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// Top padding adds the navbar_height dimension to the section's top margin. For example, a
		// 10px margin with a 48px navbar gives 58px, so the list is offset by the navbar's height.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// The cell background uses the list background colour with the list opacity folded in, the
		// same pair the detail form uses for its container.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		mSubmitServices = (LinearLayout) view.findViewById(R.id.submit_list_classic_container);
		mSubmitServices.setPadding(marginLeft, marginTop, marginRight, marginBottom);

		String textureName = Settings.getGbsettingsSectionsSubmiticonNormaltextureImageurl(mSectionId);
		// Without a texture URL no bitmap is fetched, and every cell receives a null texture.
		Bitmap iconTexture = ((textureName != null) ? DataManager.instance().getSettingsBitmap(textureName) : null);
		int iconColor = Settings.getGbsettingsSectionsSubmiticonNormalcolor(mSectionId);
		
		// The service count is read again from Settings on each iteration. A count of zero leaves
		// the container empty.
		for (int i = 0; i < Settings.getGbsettingsSectionsServicesCount(mSectionId); i++) {
			String serviceType = Settings.getGbsettingsSectionsServicesType(mSectionId, i);
			SubmitListClassicCell newCell = new SubmitListClassicCell(getActivity());
			newCell.initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, serviceType, mDividerType, mDividerColor, mSectionId, i, iconTexture, iconColor, mIsRtl);
			// Every cell gets weight 1, so the container splits its space equally among the
			// services.
			newCell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			// Only the first cell draws all four borders. Each later cell passes false for the
			// second border flag.
			if (i == 0)
				newCell.showBorders(true, true, true, true);
			else
				newCell.showBorders(true, false, true, true);
			newCell.showDivider(true);
			newCell.setUpTheRightOnClickListener();
			mSubmitServices.addView(newCell);
		}
		return view;
	}
}
