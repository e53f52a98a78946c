/*
 * Shows the saved coupons of one section under a navbar, with a back button that finishes the host
 * activity and a right button that opens the coupon history. The section id arrives through the
 * arguments set by newInstance and is read in onCreate. onCreateView builds the list, its empty
 * view and the adapter once, then asks GBCouponingApiManager for the user's favorite coupons with
 * this fragment as listener. onSuccessResponse hands the coupons to the adapter, onResume repeats
 * the request once the views exist, and tapping a coupon opens its details screen.
 */
package com.obvizo.v2.core.couponing.favorites.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.adapters.CouponingListFavoriteCouponsAdapter;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The Fragment showing favorites coupons (Template Classic)
 *
 */
public class CouponingFavoritesListFragment extends SimpleNavbarFragment implements GBCouponingApiManager.OnCouponingApiResponseListener, CouponingListClassicItemView.OnListClassicCouponClickListener {

	private static final String TAG = CouponingFavoritesListFragment.class.getSimpleName();

	/**
	 * Current list adapter
	 */
	private CouponingListFavoriteCouponsAdapter mListAdater;

	/**
	 * The section Id
	 */
	private String mSectionId;

	/**
	 * The parent of all views
	 */
	private ViewGroup viewParentView;

	/**
	 * The view containing the list
	 */
	private ViewGroup viewMainContainer;

	/**
	 * The background of the listView
	 */
	private ViewGroup viewFrameBackground;

	/**
	 * The listview
	 */
	private ListView viewListView;

	/**
	 * View shown when the list is empty
	 */
	private CouponingListEmptyView viewCouponingEmptyView;

	/**
	 * Create a new instance of the Fragment
	 */
	public static CouponingFavoritesListFragment newInstance(String sectionId) {
		CouponingFavoritesListFragment fragment = new CouponingFavoritesListFragment();

		Bundle bundle = new Bundle();
		// This key must match the one read back in onCreate.
		bundle.putString("sectionId", sectionId);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Normally we always have arguments
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, mSectionId stays null, and every later settings lookup and
			// request receives null.
			mSectionId = bundle.getString("sectionId");
		}

		// Check the navbar effect
		mNavbarDisparition = Settings.getGbsettingsSectionsNavbarEffect(mSectionId) == SettingsConstants.NavbarEffect.HIDE;
	}

	@Override
	public void onResume() {
		super.onResume();

		// We try to refresh the new coupons if the UI exists
		if (viewMainContainer != null) {
			// Skipped before the first onCreateView, which makes its own request. After that, each
			// resume, such as returning from a details screen, fetches the list again.
			GBCouponingApiManager.getInstance(getContext()).getUserFavoriteCoupons(mSectionId, getActivity(), true, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are built only once per instance; later calls return the same parent view, so the
		// adapter and navbar buttons are not added a second time.
		if (viewMainContainer == null) {
			// Set before the superclass builds its base view.
			mLocalCategoryEnabled = false;
			viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

			// Inflated straight into the superclass's content view with attachToRoot true, so the
			// returned view is that container; the list, empty view and background are then looked
			// up inside it.
			viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_favorites_list_layout, getContentView(), true);

			viewListView = (ListView) viewMainContainer.findViewById(R.id.list);
			viewCouponingEmptyView = (CouponingListEmptyView) viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);
			viewFrameBackground = (ViewGroup) viewMainContainer.findViewById(R.id.frameCouponingFavoritesListBackground);

			//List adapter
			if (mListAdater == null)
				mListAdater = new CouponingListFavoriteCouponsAdapter(mSectionId, CouponingListFavoriteCouponsAdapter.CouponingListType.TEMPLATE_CLASSIC, mFirstCell, this);

			// Ui
			viewListView.setAdapter(mListAdater);
			// The adapter, created once with the inherited mFirstCell as its header row, is
			// attached above. Because its count is 0 for an empty list, this empty view, styled
			// with the section's saved-list fonts and background colour, shows in place of the
			// header.
			viewCouponingEmptyView.setupUI(Settings.getGbsettingsSectionsSavedTitleFont(mSectionId), Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId),
					Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor(), Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId));
			viewCouponingEmptyView.setTitleText(Languages.getNoCouponSaved());
			viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());
			// The ListView switches between the list and this view based on the adapter count.
			viewListView.setEmptyView(viewCouponingEmptyView);

			// Margin
			int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
			int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
			int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
			int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
			// The section's margins are applied as list padding, not as layout margins.
			viewListView.setPadding(marginLeft, marginTop, marginRight, marginBottom);

			// Text on Navbar
			mNavbar.overrideNavbarTextIfAny(Languages.getSavedCoupons());

			// Prepare Navbar
			if (mMenuButton != null)
				mMenuButton.setVisibility(View.GONE);

			// Back button
			mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getContext(), mSectionId), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the whole host activity, whose finish override plays the reverse
					// slide.
					getActivity().finish();
				}
			});

			// Historical list button
			mNavbar.addRightButton(CommonNavbarButton.createCouponingHistoricalButton(getContext(), mSectionId), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the history screen for the same section.
					CouponingHistoricalActivity.startActivity(CouponingFavoritesListFragment.this.getActivity(), mSectionId);
				}
			});

			// Handling Navbar disparition onScroll
			viewListView.setOnScrollListener(this);

			//Get favorites coupons
			GBCouponingApiManager.getInstance(getContext()).getUserFavoriteCoupons(mSectionId, getActivity(), true, this);
		}

		// Returned on every call, including calls after the first build, so the same view tree is
		// reused.
		return viewParentView;
	}

	@Override
	public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbCouponingResponse, boolean isFromCache) {
		// Only the favorite-coupons request type is handled and other request types are ignored;
		// isFromCache does not change the handling.
		if (requestType != null && requestType == GBCouponingApiManager.RequestType.GET_USER_FAVORITE_COUPONS && gbCouponingResponse != null) {
			List<GBCoupon> listCoupons = new ArrayList<GBCoupon>();

			if (gbCouponingResponse.getResponseListObjects() != null) {
				// Only GBCoupon entries are kept; the adapter then drops any coupon that fails
				// isValidToDisplay.
				for (Object object : gbCouponingResponse.getResponseListObjects()) {
					if (object instanceof GBCoupon)
						listCoupons.add((GBCoupon) object);
				}
			}
			// A null response list reaches the adapter as an empty list. That makes its count 0
			// and shows the empty view.
			mListAdater.updateListCoupons(listCoupons, gbCouponingResponse.getContentUrl());
		}
	}

	@Override
	public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbCouponingResponse) {
		// On failure the list keeps whatever it showed before; only a log line is written.
		GBLog.e(TAG, "onFailedResponse: " + requestType.name());
	}

	@Override
	public void onClick(GBCoupon gbCoupon) {
		// A null coupon is ignored; otherwise the details screen gets the section id and the
		// coupon id as a string.
		if (gbCoupon != null)
			CouponingDetailsActivity.startActivityFromFavoriteCoupons(getContext(), mSectionId, String.valueOf(gbCoupon.getId()));
	}

}
