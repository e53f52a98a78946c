/*
 * Shows a section's current gifts from the loyalty user reward list, with an empty-state panel and
 * a navbar button that opens the history screen. onCreate reads the section id and navbar flags.
 * onCreateView builds the layout once and hides it. Each onResume asks LoyaltyManager for the
 * reward list, with this fragment as listener. The success callback keeps only GBGiftDetail items,
 * passes them to the adapter and shows the layout; the failure callback also shows it, toasts if
 * nothing was ever loaded, and swaps in GoneFishingAdapter when the app is deactivated.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyHistoricalListGiftsActivity;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftsListFragment extends SimpleNavbarFragment implements GBLoyaltyApiListener {

    @SuppressWarnings("unused")
    private static final String TAG = LoyaltyGiftsListFragment.class.getSimpleName();
    /**
     * Section id taken from the arguments; every Settings lookup and both adapters are keyed by
     * it.
     */
    private String mSectionId;
    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private ViewGroup mFrameBackground;
    private ListView mListView;
	private GoneFishingAdapter mGoneFishingAdapter;
	private ViewGroup mEmptyContainer;
    private LoyaltyGiftsListAdapter mListAdapter;
    /**
     * Last successful list; it stays null until the first success, and onRequestFailed uses that
     * to decide whether to toast.
     */
    private List<GBGiftDetail> mListGifts;
    /**
     * Set by either callback and read in onCreateView, so the layout is hidden only while no
     * answer has come back.
     */
    private boolean mApiRequestFinished = false;

    /**
     * Stores the section id in the arguments so it survives fragment re-creation; onCreate reads
     * it back under the same "sectionId" key.
     */
    public static LoyaltyGiftsListFragment newInstance(String sectionId) {
        LoyaltyGiftsListFragment fragment = new LoyaltyGiftsListFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Yields null if the key is absent.
        mSectionId = getArguments().getString("sectionId", null);
        // mNavbarDisparition is true only when the section's navbar effect is HIDE; the other
        // flags leave just the back button visible.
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
        // Requested on every resume, not once, so coming back from the history screen reloads the
        // list; results arrive through the listener callbacks below.
        LoyaltyManager.instance().getUserRewardList(getContext(), this, true, true, true);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only on the first call, and the same mParentView is returned
        // afterwards, so the adapter, navbar button and scroll listener are not added twice.
        if(mParentView == null) {
            mParentView = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
            // With attachToRoot true, inflate returns the content view itself, so mRootView is
            // that container and the lookups below search inside it.
            mRootView = (ViewGroup)inflater.inflate(R.layout.loyalty_gifts_list_fragment, getContentView(), true);

            mFrameBackground = (ViewGroup)mRootView.findViewById(R.id.frameLoyaltyGiftsListFragmentBackground);
            mListView = (ListView)mRootView.findViewById(R.id.listLoyaltyGiftsListView);
            
            mFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
            mFrameBackground.setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));

            mEmptyContainer = (ViewGroup)mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            ImageView ivEmptyIcon = (ImageView)mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            // MULTIPLY blends the section's icon color into the empty-state icon.
            ivEmptyIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
            GBTextView tvEmptyText = (GBTextView)mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont gbTextFont = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            gbTextFont.setSize(0);
            tvEmptyText.setGBSettingsFont(gbTextFont);
            tvEmptyText.setText(Languages.getNothingToRedeem());
            
            GBSettingsFont gbSubTextFont = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            gbSubTextFont.setSize(0);
            GBTextView tvEmptySubText = (GBTextView)mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            tvEmptySubText.setGBSettingsFont(gbSubTextFont);
            tvEmptySubText.setText(Languages.getNoGiftsComeBackLater());

            // Created only once and reused if the view is built again.
            if(mListAdapter == null)
                mListAdapter = new LoyaltyGiftsListAdapter(mFirstCell, mSectionId);

            mListView.setAdapter(mListAdapter);

            // Kept invisible until a callback arrives, so the empty panel does not flash before
            // data; if a result came first, the layout stays visible.
            if(!mApiRequestFinished) {
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.overrideNavbarTextIfAny(Languages.getMyGifts());

            // Add right button in navbar
            mNavbar.addRightButton(CommonNavbarButton.createHistoricalButton(getContext(), mSectionId), new OnClickListener() {
                public void onClick(View v) {
                    LoyaltyHistoricalListGiftsActivity.startActivity(getActivity(), mSectionId);
                }
            });
            
            // Scroll events go to this fragment's inherited listener implementation.
            mListView.setOnScrollListener(this);
        }

        return mParentView;
    }

    @Override
    public void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> listGbObjects, boolean fromCache) {
        // Other request types skip the update and only mark the request finished.
        if(requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            // A null list leaves the previous items and the layout visibility unchanged.
            if(listGbObjects != null) {
                List<GBGiftDetail> newListGits = new  ArrayList<GBGiftDetail>();
                for(GBBaseModel gbBaseModel: listGbObjects) {
                    // Non-gift models are dropped; three objects of which two are GBGiftDetail
                    // give two rows.
                    if(gbBaseModel instanceof GBGiftDetail)
                        newListGits.add((GBGiftDetail)gbBaseModel);
                }

                mListGifts = newListGits;
                mListAdapter.updateListItems(newListGits);
                // mRootView is still null if this arrives before onCreateView.
                if(mRootView != null)
                    mRootView.setVisibility(View.VISIBLE);
            }
        }

        mApiRequestFinished = true;
        updateEmptyListInfo();
    }

    @Override
    public void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel gbObject, boolean fromCache) {
    	
    }

    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType requestType, String messageError) {
        if(requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            // Toasts only if no list was ever loaded, so a failed refresh after a success silently
            // keeps the old gifts.
            if(mListGifts == null) {
                // Show alert message
                Toast.makeText(getContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }

        if(mRootView != null)
            mRootView.setVisibility(View.VISIBLE);

        mApiRequestFinished = true;
        
        // With the app deactivated, the gone-fishing adapter replaces the gift list and the empty
        // panel is hidden; otherwise the normal empty check runs.
        if (DataManager.instance().isAppDeactivate() && mListView != null && mGoneFishingAdapter != null) {
        	mListView.setAdapter(mGoneFishingAdapter);
        	mEmptyContainer.setVisibility(View.GONE);
        } else {
        	updateEmptyListInfo();
        }
    }

    /**
     * Does nothing before the view exists, because mEmptyContainer is still null.
     */
    public void updateEmptyListInfo() {
        if(mEmptyContainer != null) {
            // A count of 0 or 1 shows the empty panel; only 2 or more rows hide it, and a missing
            // adapter counts as empty.
            if(mListAdapter == null || mListAdapter.getCount() <= 1) {
                mEmptyContainer.setVisibility(View.VISIBLE);
            } else {
                mEmptyContainer.setVisibility(View.GONE);
            }
        }
    }



}
