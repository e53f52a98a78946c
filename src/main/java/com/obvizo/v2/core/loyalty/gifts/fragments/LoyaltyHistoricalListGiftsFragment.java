/*
 * Shows a section's redeemed gifts, latest redemption first, with an empty-state panel when there
 * are none. Each onResume asks LoyaltyManager for the user reward list, with this fragment as
 * listener; onCreateView builds the layout once and keeps it invisible until an answer arrives.
 * The success callback keeps only GBGiftDetail items with a non-empty redeemedOn value, sorts them
 * with COMPARATOR_GIFTS_REDEEM_DATE and hands them to the adapter. The failure callback shows the
 * layout, toasts when the adapter never received items, and swaps in GoneFishingAdapter when the
 * app is deactivated.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyHistoricalListGiftsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoyaltyHistoricalListGiftsFragment extends SimpleNavbarFragment implements GBLoyaltyApiListener {

    @SuppressWarnings("unused")
    private static final String TAG = LoyaltyHistoricalListGiftsFragment.class.getSimpleName();
    private String mSectionId;
    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private ListView mListView;
    private GoneFishingAdapter mGoneFishingAdapter;
	private ViewGroup mEmptyContainer;
	private LoyaltyHistoricalListGiftsAdapter mListAdapter;
	/**
	 * Set once a callback has answered; onCreateView reads it to decide whether to hide the
	 * layout.
	 */
	private boolean mApiRequestFinished = false;

	/**
	 * Sorts by redeemedOn in descending order by calling compareTo with the arguments swapped, so
	 * the greater value comes first; a null value goes after the other item. The filter in
	 * onRequestListSuccess already drops null and empty values before sorting.
	 */
	private static final Comparator<GBGiftDetail> COMPARATOR_GIFTS_REDEEM_DATE = new Comparator<GBGiftDetail>() {
		
		@Override
		public int compare(GBGiftDetail gift1, GBGiftDetail gift2) {
			if (gift1.getRedeemedOn() == null) {
				return 1;
			}
			
			if (gift2.getRedeemedOn() == null) {
				return -1;
			}
			
			return gift2.getRedeemedOn().compareTo(gift1.getRedeemedOn());
		}
	};

    public static LoyaltyHistoricalListGiftsFragment newInstance(String sectionId) {
    	LoyaltyHistoricalListGiftsFragment fragment = new LoyaltyHistoricalListGiftsFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No default is given here; a missing key still yields null.
        mSectionId = getArguments().getString("sectionId");
        mNavbarDisparition = Settings.getGbsettingsSectionsNavbarEffect(mSectionId) == SettingsConstants.NavbarEffect.HIDE;
        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;
        mShowProfileButton = false;
        mGoneFishingAdapter = new GoneFishingAdapter(getContext(), mSectionId);
    }
	
    @Override
    public void onResume() {
    	super.onResume();
    	
        // Same request as the current-gifts screen apart from the second flag; it reloads on every
        // resume.
        LoyaltyManager.instance().getUserRewardList(getContext(), this, true, false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only on the first call; later calls return the cached mParentView without
        // re-adding the adapter or listener.
        if(mParentView == null) {
            mParentView = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
            mRootView = (ViewGroup)inflater.inflate(R.layout.loyalty_historical_list_gifts_fragment, getContentView(), true);

            mListView = (ListView)mRootView.findViewById(R.id.listLoyaltyHistoricalGiftsListView);

            mEmptyContainer = (ViewGroup)mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            ImageView ivEmptyIcon = (ImageView)mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            ivEmptyIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
            GBTextView tvEmptyText = (GBTextView)mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont gbTextFont = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            gbTextFont.setSize(0);
            tvEmptyText.setGBSettingsFont(gbTextFont);
            tvEmptyText.setText(Languages.getNoGiftsRedeemed());
            
            GBTextView tvEmptySubText = (GBTextView)mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
          	// The sub text reuses the title font object, whose size was already set to 0.
          	tvEmptySubText.setGBSettingsFont(gbTextFont);
          	tvEmptySubText.setText(Languages.getNoRedeemedForTheMoment());
          	
            // Created only once and kept across view re-creation.
            if(mListAdapter == null)
                mListAdapter = new LoyaltyHistoricalListGiftsAdapter(mFirstCell, mSectionId);

            mListView.setAdapter(mListAdapter);

            // Stays invisible until a callback arrives, unless one already has.
            if(!mApiRequestFinished) {
                mRootView.setVisibility(View.INVISIBLE);
            }
            
            mNavbar.overrideNavbarTextIfAny(Languages.getHistorical());

            mListView.setOnScrollListener(this);
        }

        return mParentView;
    }

    @Override
    public void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> listGbObjects, boolean fromCache) {
        if(requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
        	// Created even when listGbObjects is null, so a null answer hands the adapter an empty
        	// list and the empty panel is shown.
        	List<GBGiftDetail> listGifts = new ArrayList<GBGiftDetail>();
        	if (listGbObjects != null) {                
	            for(GBBaseModel gbBaseModel: listGbObjects) {
	                // Of three gifts whose redeemedOn is null, empty and set, only the last is
	                // kept.
	                if(gbBaseModel instanceof GBGiftDetail && ((GBGiftDetail)gbBaseModel).getRedeemedOn() != null && !((GBGiftDetail) gbBaseModel).getRedeemedOn().isEmpty()) {
	                    listGifts.add((GBGiftDetail)gbBaseModel);
	                }
	            }
        	}
        	
        	Collections.sort(listGifts, COMPARATOR_GIFTS_REDEEM_DATE);
        	mListAdapter.updateListItems(listGifts);
        	// Only this request type shows the layout and marks the request finished here.
        	mRootView.setVisibility(View.VISIBLE);
	    	mApiRequestFinished = true;
	        updateEmptyListInfo();
        }
    }

    @Override
    public void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel gbObject, boolean fromCache) {
        
    }

    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType requestType, String messageError) {
        // Toasts only when the adapter has never been given a list.
        if(requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST && mListAdapter.getListItems() == null) {
            // Show alert message
        	Toast.makeText(getContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
        
        mRootView.setVisibility(View.VISIBLE);
    	mApiRequestFinished = true;
    	
    	// With the app deactivated, the gone-fishing adapter replaces the history list and the
    	// empty panel is hidden.
    	if (DataManager.instance().isAppDeactivate() && mListView != null && mGoneFishingAdapter != null) {
        	mListView.setAdapter(mGoneFishingAdapter);
        	mEmptyContainer.setVisibility(View.GONE);
        } else {
        	updateEmptyListInfo();
        }
    }
    
    public void updateEmptyListInfo() {
        if(mEmptyContainer != null) {
            // A count of 0 or 1 shows the empty panel; 2 or more rows hide it.
            if(mListAdapter == null || mListAdapter.getCount() <= 1)
                mEmptyContainer.setVisibility(View.VISIBLE);
            else {
                mEmptyContainer.setVisibility(View.GONE);
            }
        }
    }
    
}
