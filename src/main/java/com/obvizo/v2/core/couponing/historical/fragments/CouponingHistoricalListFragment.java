/*
 * Fragment body of the history screen. It builds a list of redeemed coupons for one section inside
 * the navbar layout of its base class, and shows a localized empty view when there are none. The
 * section id comes from the fragment arguments set by newInstance. The views, adapter and coupon
 * request are set up only on the first onCreateView, guarded by viewMainContainer; later calls
 * return the same parent view. Results arrive through the API listener, and only a successful
 * redeemed-coupons response updates the adapter.
 */
package com.obvizo.v2.core.couponing.historical.fragments;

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
import com.obvizo.v2.core.couponing.historical.adapters.CouponingListHistoricalAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponingHistoricalListFragment extends SimpleNavbarFragment
    implements GBCouponingApiManager.OnCouponingApiResponseListener {

    private static final String TAG = CouponingHistoricalListFragment.class.getSimpleName();
    /**
     * This key differs from the activity's extra key, and each is used only inside its own class.
     */
    private static final String EXTRA_SECTION_ID = "sectionId";

    private String mSectionId;
    private ViewGroup viewParentView;
    private ViewGroup viewMainContainer;
    private ListView viewListView;
    private CouponingListEmptyView viewCouponingEmptyView;
    private ViewGroup viewFrameBackground;
    private CouponingListHistoricalAdapter mListAdater;

    public CouponingHistoricalListFragment() {
        super();
    }

    /**
     * Passing the id through arguments rather than a field lets it survive when the system
     * recreates the fragment.
     */
    public static CouponingHistoricalListFragment newInstance(String sectionId) {
        CouponingHistoricalListFragment fragment = new CouponingHistoricalListFragment();

        Bundle bundleArgs = new Bundle();
        bundleArgs.putString(EXTRA_SECTION_ID, sectionId);
        fragment.setArguments(bundleArgs);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mSectionId = args.getString(EXTRA_SECTION_ID);
        }

        // The inherited flag is true only when the section's navbar effect is HIDE. Without
        // arguments, mSectionId is null when it is looked up.
        mNavbarDisparition =
            Settings.getGbsettingsSectionsNavbarEffect(mSectionId) == SettingsConstants.NavbarEffect.HIDE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Builds the views only once per fragment instance, so a returning view hierarchy is
        // reused and the coupon request is not sent again.
        if (viewMainContainer == null) {
            // This inherited flag is cleared before the base view is built by super.onCreateView.
            mLocalCategoryEnabled = false;

            //inflate the base view of this fragment
            viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            //Inflate specific view for the historical list fragment
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_historical_list_layout,
                getContentView(), true);

            //get views reference
            viewListView = (ListView) viewMainContainer.findViewById(R.id.list);
            viewCouponingEmptyView = (CouponingListEmptyView) viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);
            viewFrameBackground = (ViewGroup) viewMainContainer.findViewById(R.id.frameCouponingHistoricalListBackground);

            //set adapter
            if (mListAdater == null) {
                // The base class's mFirstCell becomes the adapter's header row.
                mListAdater = new CouponingListHistoricalAdapter(mSectionId,
                    CouponingListHistoricalAdapter.CouponingListType.TEMPLATE_CLASSIC, mFirstCell);
            }
            viewListView.setAdapter(mListAdater);

            //Init empty view
            viewCouponingEmptyView.setupUI(
                Settings.getGbsettingsSectionsHistoricalTitleFont(mSectionId),
                Settings.getGbsettingsSectionsHistoricalSubtitleFont(mSectionId),
                Settings.getGbsettingsSectionsHistoricalInfosFont(mSectionId).getColor(),
                Settings.getGbsettingsSectionsHistoricalListbackgroundColor(mSectionId)
            );
            viewCouponingEmptyView.setTitleText(Languages.getNoCouponRedeemed());
            viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());

            //Set empty view
            viewListView.setEmptyView(viewCouponingEmptyView);

            //Set the paddings of the content
            int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            // Section margins, fetched with true as the second argument, are applied as list
            // padding in the order left, top, right, bottom.
            int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

            //Set the padding of the listview
            viewListView.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);

            // Replaces the navbar title with the localized history title and hides the menu button
            // in favour of a back button.
            mNavbar.overrideNavbarTextIfAny(Languages.getHistoricalCoupons());
            if (mMenuButton != null) {
                mMenuButton.setVisibility(View.GONE);
            }
            mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getContext(), mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the host activity, whose finish override plays the exit slide.
                    getActivity().finish();
                }
            });

            //init list scroll listener
            viewListView.setOnScrollListener(this);

            //Get coupons
            GBCouponingApiManager.getInstance(getContext()).getUserRedeemedCoupons(mSectionId, true, this);
        }

        // Returns the same parent view on every call, even when the setup block is skipped.
        return viewParentView;
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbCouponingResponse,
            boolean isFromCache) {
        // The request above passes this fragment as its listener, and a null request type is
        // ignored here.
        if (requestType == null) {
            return;
        }
        // isFromCache is not checked, so a cached response and a fresh response each replace the
        // whole list.
        if (requestType == GBCouponingApiManager.RequestType.GET_USER_REDEEMED_COUPONS &&
            gbCouponingResponse != null) {
            List<GBCoupon> listCoupons = new ArrayList<>();

            if (gbCouponingResponse.getResponseListObjects() != null) {
                // Non-coupon entries are dropped. A null object list gives an empty list, which
                // clears the adapter and shows the empty view.
                for (Object object : gbCouponingResponse.getResponseListObjects()) {
                    if (object instanceof GBCoupon) {
                        listCoupons.add((GBCoupon) object);
                    }
                }
            }

            mListAdater.updateListCoupons(listCoupons, gbCouponingResponse.getContentUrl());
        }
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType,
            GBCouponingResponse gbCouponingResponse) {
        // A failure is only logged, so the list keeps whatever it last showed, or stays on the
        // empty view if nothing has loaded.
        GBLog.e(TAG, "onFailedResponse: " + requestType.name());
    }
}
