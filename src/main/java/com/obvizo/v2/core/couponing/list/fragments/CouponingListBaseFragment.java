/*
 * Shows the coupons of one configured category in a pull-to-refresh list, and is the shared base
 * for the classic and visual list templates. onCreate reads the content URL, category id and sort
 * order from Settings, and these values are reused on every coupon request. onCreateView builds
 * the layout and adapter only once and then starts a request. onResume and onRefresh request the
 * coupons again. Every request answers through onSuccessResponse or onFailedResponse, and both of
 * these stop the refresh spinner. The adapter is created inside onCreateView, so a response must
 * not arrive before the first view has been built.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The Base coupons list fragment extends the {@link SimpleMulticatListFragment}
 * and manages the UI/UX of the coupons list.<br>
 * For the given category, it manages the list of its coupons<br>
 * and reloads the list on resume and on refresh.
 */
public class CouponingListBaseFragment extends SimpleMulticatListFragment implements SwipeRefreshLayout.Callbacks,
		GBCouponingApiManager.OnCouponingApiResponseListener {
	private final static String TAG = CouponingListBaseFragment.class.getSimpleName();

	/**
	 * Views are looked up once in onCreateView and kept for as long as the fragment lives, because
	 * the layout is cached in mLayoutView and reused.
	 */
	protected ViewGroup mBackgrondView;
	protected ListView mListView;
	protected CouponingListEmptyView mEmptyView;
	protected View mLayoutView;
	protected SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Chooses the row layout the adapter uses. The constructors set it and it never changes
	 * afterwards.
	 */
	private CouponingListCouponsAdapter.CouponingListType mCouponingListType;
	/**
	 * The three values come from Settings in onCreate and are passed unchanged to every coupon
	 * request.
	 */
	protected String contentUrl, categoryId, categoryOrder;
	/**
	 * Null means the request does not filter by category. Otherwise the list holds exactly one id.
	 */
	private List<String> listCategories;
	private CouponingListCouponsAdapter mListAdapter;

	/**
	 * The no-argument constructor has no type to take as a parameter, so it works out the list
	 * type from the runtime subclass. Any other subclass gets UNKNOWN.
	 */
	public CouponingListBaseFragment() {
		super();
		if (this instanceof CouponingListVisualFragment) {
			mCouponingListType = CouponingListCouponsAdapter.CouponingListType.TEMPLATE_VISUAL;
		} else if (this instanceof CouponingListClassicFragment) {
			mCouponingListType = CouponingListCouponsAdapter.CouponingListType.TEMPLATE_CLASSIC;
		} else {
			mCouponingListType = CouponingListCouponsAdapter.CouponingListType.UNKNOWN;
		}

	}

	public CouponingListBaseFragment(final CouponingListCouponsAdapter.CouponingListType pCouponingListType,
			final String sectionId, final int subsectionId) {
		super(sectionId, subsectionId);
		mCouponingListType = pCouponingListType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentUrl = Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, mSubsectionIndex);
		categoryId = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex);
		categoryOrder = Settings.getGbsettingsSectionsSubsectionsOrder(mSectionId, mSubsectionIndex);

		// Example: an id of "12" gives the filter ["12"]. An id of "[ALL]" or "[all]" leaves
		// listCategories null, so every category is requested.
		if (categoryId != null && !categoryId.equalsIgnoreCase("[ALL]")) {
			listCategories = new ArrayList<>();
			listCategories.add(categoryId);
		}

		// Marks the navbar to hide when the section's navbar effect is set to HIDE.
		mNavbarDisparition = Settings.getGbsettingsSectionsNavbarEffect(mSectionId)
				== SettingsConstants.NavbarEffect.HIDE;
	}

	@Override
	public void onResume() {
		super.onResume();
		// mLayoutView is null before the first onCreateView, so this skips the request until there
		// is a list to fill. The trailing false argument selects a different overload from the one
		// used in onCreateView and onRefresh.
		if (mLayoutView != null) {
			// --- Load available coupons
			GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId,
					listCategories, true, contentUrl, categoryOrder, this, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated once and then returned again on later calls, so the list, the
		// adapter and the listeners survive when the view is recreated.
		if (mLayoutView == null) {
			mLayoutView = super.onCreateView(inflater, container, savedInstanceState);
			inflater.inflate(R.layout.couponing_list_template, getContentView(), true);

			// ---------------//
			// -- List view --//
			// ---------------//
			mListView = (ListView) mLayoutView.findViewById(R.id.list);

			// -----------------------//
			// -- Empty view setup --//
			// -----------------------//
			mEmptyView = (CouponingListEmptyView) mLayoutView.findViewById(R.id.viewCouponingListTemplateEmptyView);
			mBackgrondView = (ViewGroup) mLayoutView.findViewById(R.id.layoutCouponingListTemplateBackground);

			// ------------------------------//
			// -- Swipe refresh layout UI --//
			// -----------------------------//
			mSwipeRefreshLayout = (SwipeRefreshLayout) mLayoutView.findViewById(R.id.swipe_layout);
			mSwipeRefreshLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(),
					Settings.getGbsettingsLoadmoreTextcolor());

			// ------------------------//
			// -- Refresh UI setup --//
			// -----------------------//
			mSwipeRefreshLayout.setCallbacks(this);
			// Load-more is switched off, so only pull-to-refresh can start a reload and onLoadMore
			// has nothing extra to do.
			mSwipeRefreshLayout.setLoadMoreEnabled(false);
			mSwipeRefreshLayout.setRefreshEnabled(true);

			// ------------------------//
			// -- List empty view --//
			// ------------------------//
			mEmptyView.setupUI(Settings.getGbsettingsSectionsTitlefont(mSectionId),
					Settings.getGbsettingsSectionsSubtitlefont(mSectionId),
					Settings.getGbsettingsSectionsInfosfont(mSectionId).getColor(),
					Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

			mEmptyView.setTitleText(Languages.getNoCouponsAvailable());
			mEmptyView.setSubtTitleText(Languages.getComeBackLater());
			// The ListView shows mEmptyView in place of the rows whenever the adapter reports zero
			// items, for example when a response held no coupons.
			mListView.setEmptyView(mEmptyView);

			// ------------------//
			// -- Adapter setup --//
			// ----------------- //
			if (mListAdapter == null) {
				mListAdapter = new CouponingListCouponsAdapter(mSectionId, mCouponingListType, mFirstCell);
				mListView.setAdapter(mListAdapter);
			}

			// Scroll events go to this fragment. The listener methods come from the superclass,
			// because this class does not declare them.
			mListView.setOnScrollListener(this);
		}

		// --- Load available coupons
		GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId,
				listCategories, true, contentUrl, categoryOrder, this);

		// The spinner stays visible until one of the response callbacks turns it off.
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
		}

		return mLayoutView;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer pList) {

	}

	@Override
	public void itemsNotRetrieved() {

	}

	@Override
	public void onSuccessResponse(GBCouponingApiManager.RequestType requestType,
			GBCouponingResponse gbCouponingResponse, boolean pIsFromCache) {
		GBLog.i(TAG, "onSuccessResponse: " + requestType.name() + " ResponseCode: "
				+ gbCouponingResponse.getHttpResponseCode());
		// When the response is null, the case does not reach its break and falls through to
		// default. The adapter then keeps its old rows, and only the spinner is stopped below.
		switch (requestType) {
		case GET_USER_AVAILABLE_COUPONS:
			if (gbCouponingResponse != null) {
				List<GBCoupon> listCoupons = new ArrayList<>();
				if (gbCouponingResponse.getResponseListObjects() != null) {
					// Only GBCoupon entries are kept and any other object type is dropped. A null
					// list becomes an empty one, which clears the rows and brings up the empty
					// view.
					for (Object object : gbCouponingResponse.getResponseListObjects()) {
						if (object instanceof GBCoupon) {
							listCoupons.add((GBCoupon) object);
						}
					}
				}
				// The content URL that came with the response is handed to the adapter together
				// with the coupons.
				mListAdapter.updateListCoupons(listCoupons, gbCouponingResponse.getContentUrl());
				break;
			}

		default:
			break;
		}

		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onFailedResponse(GBCouponingApiManager.RequestType requestType,
			GBCouponingResponse gbCouponingResponse) {
		// Failure leaves the list showing its previous coupons. Only the spinner is reset.
		GBLog.e(TAG, "onFailedResponse: " + requestType.name());
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// --- Load available coupons
		GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId,
				listCategories, true, contentUrl, categoryOrder, this);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
	}

}
