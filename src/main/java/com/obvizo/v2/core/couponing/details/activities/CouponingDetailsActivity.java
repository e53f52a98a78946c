/*
 * Shows a swipeable pager of coupon details for one section, either the coupons available to the
 * user or the user's saved coupons, chosen by an Intent extra. onCreate reads the extras, inflates
 * the layout, and has setupUI configure the navbar, pager, background and empty view before it
 * asks GBCouponingApiManager for data. Results come back through onSuccessResponse or
 * onFailedResponse, which fill the pager adapter, jump once to the coupon that was tapped, and
 * switch between the pager and the empty view. The page-change listener and every API callback
 * re-run updateActionBarButtons, so the share and favorite buttons always match the page on
 * screen. A local broadcast reloads the data while the activity exists.
 */
package com.obvizo.v2.core.couponing.details.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.adapters.CouponingDetailsPagerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the navbar buttons, as the coupon API listener and as the
 * banner ad listener, so every callback arrives on this instance.
 */
public class CouponingDetailsActivity extends GBNavbarActivity implements View.OnClickListener, GBCouponingApiManager.OnCouponingApiResponseListener, AdsManagerListener {

    private static final String TAG = CouponingDetailsActivity.class.getSimpleName();

    /**
     * Id of the coupon the pager should open on; it is cleared after the pager has been moved to
     * it once.
     */
    private String mOpenedCouponId;
    private String mSortOrder;
    /**
     * Stays null unless a non-empty category extra was given; it then holds just that one
     * category.
     */
    private List<String> mListCategories;
    /**
     * Picks both the API request made in loadAPIData and the empty-view texts; falls back to
     * USER_AVAILABLE_COUPONS when the extra is missing.
     */
    private CouponingMinimalDetailsType mCouponingMinimalDetailsType;

    private CouponingDetailsPagerAdapter mPagerAdapter;

    private CouponingListEmptyView mCouponingListEmptyView;

    private ViewGroup mViewPagerContainer;
    private ViewPager mViewPager;

    /**
     * Created on the first onResume and only refreshed on later resumes.
     */
    protected AdsBannerManager adsBannerManager;
    private ViewGroup mAdsView;
    private CommonNavbarButton mBtnShare;
    private CommonNavbarButton mBtnToggleFavorite;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Passed unchanged to the available-coupons request; it stays null when the activity was
     * started for saved coupons.
     */
    private String mContentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every extra must be read before setupUI runs, because setupUI branches on the details
        // type and loadAPIData sends the URL, category list and sort order.
        mOpenedCouponId = getIntent().getStringExtra("EXTRA_OPENED_COUPON_ID");
        mCouponingMinimalDetailsType = (CouponingMinimalDetailsType)getIntent().getSerializableExtra("EXTRA_DETAILS_TYPE");
        if (mCouponingMinimalDetailsType == null) {
            mCouponingMinimalDetailsType = CouponingMinimalDetailsType.USER_AVAILABLE_COUPONS;
        }

        mContentUrl = getIntent().getStringExtra("EXTRA_CONTENT_URL");
        String category = getIntent().getStringExtra("EXTRA_CATEGORY");
        // A single category string is wrapped in a one-item list to match the shape the API
        // manager expects; with no category the list stays null.
        if(Utils.isStringNonNull(category)) {
            mListCategories = new ArrayList<String>();
            mListCategories.add(category);
        }
        // The key is spelled as in startActivityFromList and must stay identical to it, or the
        // sort order is lost.
        mSortOrder = getIntent().getStringExtra("EXTRA_SORT_ODERDER");

        // to display Content of the Activity.
        this.getLayoutInflater().inflate(R.layout.couponing_details_activity_layout, mContent, true);

        //ads
        mAdsView = (ViewGroup) findViewById(R.id.ad_view);

        // The layout has to be inflated into mContent first, or the findViewById calls in setupUI
        // would return null.
        setupUI();

        // The receiver is registered here and removed in onDestroy, so update broadcasts trigger a
        // reload even while the activity is stopped.
        registerBroadcastReceiver();
    }

    @Override
    public void onAdExists(View ad) {
        // Clearing the container first means a new ad replaces the previous one instead of
        // stacking under it.
        mAdsView.removeAllViews();
        mAdsView.addView(ad);
        mAdsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        mAdsView.setVisibility(View.GONE);
    }

    @Override
    public void onAdExists(GBNativeAd ad) {
        // Nothing for couponing section
    }

    @Override
    public void onResume() {
        StatsManager.getInstance().trackPageView("CouponDetail");
        FacebookManager.getInstance().activateInstallTracker(this);

        super.onResume();

        // The first resume builds the banner manager with this activity as listener; later resumes
        // only refresh the existing banner.
        if(adsBannerManager == null) {
            adsBannerManager = new AdsBannerManager(this, this, true, mSectionId);
        } else {
            adsBannerManager.refreshBanner(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The application-wide counter counts started activities; onStop decrements it and stops
        // global stats tracking when it reaches 0, meaning no activity is visible.
        GBApplication.incrementCounter();

        // Stats
        if(!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        // Decrementing before the check lets the last visible activity see 0 and stop tracking.
        GBApplication.decrementCounter();

        // Stats
        if(GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }

    /**
     * Runs once from onCreate and ends by firing the first data load, so everything the callbacks
     * touch (pager, adapter, buttons, empty view) must be set up above the load.
     */
    private void setupUI() {

        // RETRIEVE VIEWS
        mViewPagerContainer = (ViewGroup) findViewById(R.id.frameCouponingDetailListContainer);
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        mCouponingListEmptyView = (CouponingListEmptyView)findViewById(R.id.viewCouponingListTemplateEmptyView);

        // By default hide these views as we'll retrieve it once coupons are properly loaded
        displayEmptyView(false);

        // SETUP NAVBAR BUTTONS
        mBtnShare = CommonNavbarButton.createShareBigButton(CouponingDetailsActivity.this, mSectionId);
        mNavBar.addRightButton(mBtnShare, this);

        mBtnToggleFavorite = CommonNavbarButton.createFavoriteButton(this, mSectionId);
        mNavBar.addRightButton(mBtnToggleFavorite, this);

        // Add a 15dp right margin between buttons in the navbar
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams)mBtnShare.getLayoutParams();
        // The cast expects the navbar to hold its buttons in a LinearLayout. The dp value becomes
        // pixels for the current screen density before it is used as the share button's right
        // margin.
        llParams.setMargins(0, 0, UiUtils.convertDpToPixel(15.0f, getBaseContext()), 0);
        mBtnShare.setLayoutParams(llParams);
        mBtnShare.invalidate();

        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        mNavBar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // SETUP PAGER

        if (mPagerAdapter == null) {
            mPagerAdapter = new CouponingDetailsPagerAdapter(getSupportFragmentManager());
        }
        mViewPager.setAdapter(mPagerAdapter);
        // Both page selection and every scroll frame call updateActionBarButtons, so the buttons
        // follow whichever page is current while swiping. Each call with a current coupon also
        // asks the API manager for that coupon's favorite state.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentPos) {
                updateActionBarButtons();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                updateActionBarButtons();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Nothing to do

            }
        });

        // SETUP BACKGROUND DEPENDING ON TEMPLATE
        switch (Settings.getGbsettingsSectionsDetailTemplate(mSectionId)) {
            case COUPONING_DETAIL_MINIMAL:
                findViewById(R.id.frameCouponingDetailsActivityBackground)
                        .setBackgroundColor(Settings.getGbsettingsSectionsDetailMinimalListbackgroundColor(mSectionId));
                break;

            case COUPONING_DETAIL_BANNER:
                findViewById(R.id.frameCouponingDetailsActivityBackground)
                        .setBackgroundColor(Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
                findViewById(R.id.frameCouponingDetailsActivityBackground)
                        .setAlpha(Settings.getGbsettingsSectionsDetailListbackgroundOpacity(mSectionId));
                break;

            default:
                break;
        }


        // SETUP EMPTY VIEW DISPLAY DEPENDING ON TYPE OF REQUEST (Get all coupons OR Get only user favorites)
        switch (mCouponingMinimalDetailsType) {
            case USER_AVAILABLE_COUPONS:
                mNavBar.overrideNavbarTextIfAny("");

                switch (Settings.getGbsettingsSectionsDetailTemplate(mSectionId)) {
                    case COUPONING_DETAIL_MINIMAL:
                        GBSettingsFont emptyTitleFont = Settings.getGbsettingsSectionsDetailMinimalTitleFont(mSectionId);
                        emptyTitleFont.setSize(0);
                        GBSettingsFont emptySubtitleFont = Settings.getGbsettingsSectionsDetailMinimalSubtitleFont(mSectionId);
                        emptySubtitleFont.setSize(0);

                        mCouponingListEmptyView.setupUI(emptyTitleFont,
                                emptySubtitleFont,
                                Settings.getGbsettingsSectionsDetailMinimalInfosFont(mSectionId).getColor(),
                                Settings.getGbsettingsSectionsDetailMinimalListbackgroundColor(mSectionId));

                        mCouponingListEmptyView.setTitleText(Languages.getNoCouponsAvailable());
                        mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());
                        break;

                    case COUPONING_DETAIL_BANNER:
                        emptyTitleFont = Settings.getGbsettingsSectionsDetailTitleFont(mSectionId);
                        emptyTitleFont.setSize(0);
                        emptySubtitleFont = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId);
                        emptySubtitleFont.setSize(0);

                        mCouponingListEmptyView.setupUI(emptyTitleFont,
                                emptySubtitleFont,
                                Settings.getGbsettingsSectionsDetailInfosFont(mSectionId).getColor(),
                                Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));

                        mCouponingListEmptyView.setTitleText(Languages.getNoCouponsAvailable());
                        mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());
                        break;

                    default:
                        break;
                }

                // The load is started only after the empty view is configured, because a fast or
                // cached response may show it right away.
                loadAPIData();

                break;

            case SAVED_COUPONS:
                mNavBar.overrideNavbarTextIfAny("");

                GBSettingsFont emptyTitleFont = Settings.getGbsettingsSectionsSavedTitleFont(mSectionId);
                emptyTitleFont.setSize(0);
                GBSettingsFont emptySubtitleFont = Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId);
                emptySubtitleFont.setSize(0);

                mCouponingListEmptyView.setupUI(emptyTitleFont,
                        emptySubtitleFont,
                        Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor(),
                        Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId));

                mCouponingListEmptyView.setTitleText(Languages.getNoCouponSaved());
                mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());

                loadAPIData();
                break;

            default:
                break;
        }

    }

    /**
     * Both requests pass this activity as the response listener, so their results come back in
     * onSuccessResponse or onFailedResponse. The boolean argument is true for both requests.
     */
    private void loadAPIData() {

        switch (mCouponingMinimalDetailsType) {
        case USER_AVAILABLE_COUPONS:
            GBCouponingApiManager.getInstance(getBaseContext()).getUserAvailableCoupons(this, mSectionId, mListCategories, true, mContentUrl, mSortOrder, this);
            break;

        case SAVED_COUPONS:
            GBCouponingApiManager.getInstance(getBaseContext()).getUserFavoriteCoupons(mSectionId, this, true, this);
            break;
        }
    }

    /**
     * Shows either the pager container or the empty view, never both. It does nothing until
     * setupUI has found both views.
     */
    private void displayMinimalTemplatePager(boolean toDisplay) {

        if(mViewPagerContainer != null
                && mCouponingListEmptyView != null) {
            if (toDisplay) {
                mViewPagerContainer.setVisibility(View.VISIBLE);
                mCouponingListEmptyView.setVisibility(View.GONE);
            } else {
                mViewPagerContainer.setVisibility(View.GONE);
                mCouponingListEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also null-guarded, so the call made early in setupUI is harmless if the view is missing from
     * the layout.
     */
    private void displayEmptyView(boolean toDisplay) {

        if(mCouponingListEmptyView != null) {
            if (toDisplay) {
                mCouponingListEmptyView.setVisibility(View.VISIBLE);
            } else {
                mCouponingListEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after the adapter has received its new list, because the position lookup for the
     * opened coupon searches that list.
     */
    private void refreshPagerCount(boolean fromCache) {

        if(mPagerAdapter.getCount() > 1) {

            int dotSpacing = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_spacing);
            int dotDiameter = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_diameter);

            for(int i=0; i<mPagerAdapter.getCount(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotDiameter, dotDiameter);
                if (i<mPagerAdapter.getCount()-1) {
                    lp.setMargins(0, 0, dotSpacing, 0);
                }

                ImageView iv = new ImageView(getBaseContext());
                iv.setLayoutParams(lp);

                // Oval dot with a fixed intrinsic size
                ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
                dotDrawable.setIntrinsicHeight(dotDiameter);
                dotDrawable.setIntrinsicWidth(dotDiameter);
                iv.setImageDrawable(dotDrawable);
            }
        }


        // A cached response does not move the pager, so the opened coupon id survives until a
        // fresh response arrives. If the id is not in the list (lookup below 0), the id is also
        // kept and checked again on the next call.
        if(mOpenedCouponId != null && !fromCache) {
            int forceNavigationPosition = mPagerAdapter.getPostionOfCouponId(mOpenedCouponId);

            if(forceNavigationPosition >= 0
                    && mViewPager != null) {
                // Example: if the tapped coupon is the third item, the lookup gives 2 and the
                // pager opens on the third page. Clearing the id afterwards keeps later refreshes
                // from pulling the user back to it.
                mViewPager.setCurrentItem(forceNavigationPosition);

                // Reset so the next call won't force the position again
                mOpenedCouponId = null;
            }
        }
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType,
            GBCouponingResponse gbCouponingResponse, boolean isFromCache) {
        // Both list requests share one path, so saved and available coupons are shown the same
        // way.
        switch (requestType) {
            case GET_USER_AVAILABLE_COUPONS:
            case GET_USER_FAVORITE_COUPONS:
                List<GBCoupon> listCoupons = new ArrayList<GBCoupon>();

                // A null response or list gives an empty list here, which leads to the empty view
                // below. Items that are not GBCoupon are skipped, not cast.
                if(gbCouponingResponse != null
                        && gbCouponingResponse.getResponseListObjects() != null) {

                    for (Object obj : gbCouponingResponse.getResponseListObjects()) {
                        if (obj instanceof GBCoupon) {
                            listCoupons.add((GBCoupon)obj);
                        }
                    }
                }

                mPagerAdapter.setListCoupons(this, mSectionId, listCoupons);
                refreshPagerCount(isFromCache);

                // The pager and the empty view are switched as a pair so that exactly one of them
                // is visible.
                if(listCoupons != null
                        && !listCoupons.isEmpty()) {
                    displayMinimalTemplatePager(true);
                    displayEmptyView(false);
                } else {
                    displayMinimalTemplatePager(false);
                    displayEmptyView(true);
                }

                break;

            // Favorite add/remove results need no change here; the button already changed when it
            // was clicked, and updateActionBarButtons below re-reads the stored favorite state.
            case POST_ADD_FAVORITE_COUPON:
            case POST_REMOVE_FAVORITE_COUPON:
                // Nothing to do for now
                break;

            default:
                // An unknown request type returns before updateActionBarButtons, leaving the
                // buttons as they are.
                return;
        }

        updateActionBarButtons();
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbCouponingResponse) {

        // The empty view appears only when nothing has been loaded, so a failed refresh keeps
        // coupons that are already on screen.
        if(mPagerAdapter.getCount() == 0) {
            displayEmptyView(true);
        }

        // Updating the buttons asks the API manager again for the favorite state, which brings the
        // button back in line with what the manager reports after a failed add or remove.
        updateActionBarButtons();
        // Passing false lets a failure still move the pager to the opened coupon if it is already
        // in the adapter from an earlier response.
        refreshPagerCount(false);

        // Favorite button - Failed add/remove favorites
        if(requestType == GBCouponingApiManager.RequestType.POST_ADD_FAVORITE_COUPON
                || requestType == GBCouponingApiManager.RequestType.POST_REMOVE_FAVORITE_COUPON) {
            Toast.makeText(getApplicationContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the coupon behind the page on screen, or null when the pager or adapter is not set
     * up yet.
     */
    private GBCoupon getCurrentFragmentCouponObject() {
        GBCoupon couponObj = null;

        // Retrieve current loaded page
        if(mViewPager != null
                && mPagerAdapter != null) {
            int currentPage = mViewPager.getCurrentItem();
            couponObj = mPagerAdapter.getItemData(currentPage);
        }

        return couponObj;
    }

    private String getCurrentFragmentCouponId() {
        String couponId = null;

        GBCoupon gbCoupon = getCurrentFragmentCouponObject();
        if(gbCoupon != null) {
            // The coupon id is turned into a string because the favorite lookup and the post calls
            // take string ids.
            couponId = String.valueOf(gbCoupon.getId());
        }

        return couponId;
    }

    /**
     * With no current coupon, for example when the list is empty, both buttons are hidden.
     * Otherwise they are shown and the favorite look is set later by an asynchronous callback.
     */
    private void updateActionBarButtons() {

        // Retrieve current loaded page
        String currentCouponId = getCurrentFragmentCouponId();

        if(currentCouponId != null) {

            // Make buttons visible
            if(mBtnToggleFavorite != null) {
                mBtnToggleFavorite.setVisibility(View.VISIBLE);
            }
            if(mBtnShare != null) {
                mBtnShare.setVisibility(View.VISIBLE);
            }

            // Refresh displayed favorite button status
            GBCouponingApiManager.getInstance(getBaseContext())
                                 .isCouponFavorite(this, mSectionId, currentCouponId, new GBCouponingApiManager.OnCouponIsFavoriteListener() {

                @Override
                public void onCouponIsFavorite(boolean isCouponFavorite) {
                    updateUIFavoriteBtn(isCouponFavorite);
                }
            });
        }

        else {
            // Hide buttons
            if(mBtnToggleFavorite != null) {
                mBtnToggleFavorite.setVisibility(View.GONE);
            }
            if(mBtnShare != null) {
                mBtnShare.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Favorite state is shown only by opacity: 0.5 when not favorite, 1.0 when favorite.
     */
    private void updateUIFavoriteBtn(boolean isFavorite) {
        if(mBtnToggleFavorite != null) {
            if(!isFavorite) {
                mBtnToggleFavorite.setAlpha(0.5f);
            } else {
                mBtnToggleFavorite.setAlpha(1.0f);
            }
        }
    }

    /**
     * The null check makes registration happen at most once per receiver, so a second call cannot
     * register a duplicate.
     */
    private void registerBroadcastReceiver() {
        if(mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action name is matched without regard to case. Any match reloads the
                    // list for the current details type, which goes through the same success and
                    // failure callbacks.
                    if (intent != null
                            && intent.getAction() != null
                            && intent.getAction().equalsIgnoreCase(GBCouponingApiManager.BROADCAST_ACTION_UPDATE_COUPONS)) {
                        GBLog.d(TAG, "Received broadcast message to update Coupons");
                        loadAPIData();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(GBCouponingApiManager.BROADCAST_ACTION_UPDATE_COUPONS);
            // Uses the application context's LocalBroadcastManager, which is the same instance
            // that unRegisterBroadcastReceiver uses to remove it.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private void unRegisterBroadcastReceiver() {
        if(mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
            // Clearing the field lets registerBroadcastReceiver register a fresh receiver if it is
            // called again.
            mBroadcastReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unRegisterBroadcastReceiver();
    }

    /**
     * Opens the available-coupons pager positioned on couponId. The context, section id, coupon id
     * and content URL must all pass Utils.isStringNonNull, or only an error is logged. Only the
     * first category in the list is passed on, and sortOrder may be null.
     */
    public static void startActivityFromList(Context c, String sectionId, String couponId, String contentUrl, List<String> listCategories, String sortOrder) {
        if(c != null
                && Utils.isStringNonNull(sectionId)
                && Utils.isStringNonNull(couponId)
                && Utils.isStringNonNull(contentUrl)) {
            Intent intent = new Intent(c, CouponingDetailsActivity.class);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra("EXTRA_OPENED_COUPON_ID", couponId);
            intent.putExtra("EXTRA_CONTENT_URL", contentUrl);
            intent.putExtra("EXTRA_DETAILS_TYPE", CouponingMinimalDetailsType.USER_AVAILABLE_COUPONS);
            intent.putExtra("EXTRA_SORT_ODERDER", sortOrder);

            if(listCategories != null
                    && !listCategories.isEmpty()) {
                intent.putExtra("EXTRA_CATEGORY", listCategories.get(0));
            }

            c.startActivity(intent);
            // The slide-in animation can only be applied when the caller is an Activity; other
            // contexts start the screen with the default transition.
            if(c instanceof Activity) {
                ((Activity) c).overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        } else {
            GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
        }
    }

    /**
     * Opens the saved-coupons pager positioned on couponId. No content URL, category or sort order
     * is sent, so those fields stay null in onCreate.
     */
    public static void startActivityFromFavoriteCoupons(Context c, String sectionId, String couponId) {
        if(c != null
                && Utils.isStringNonNull(sectionId)
                && Utils.isStringNonNull(couponId)) {
            Intent intent = new Intent(c, CouponingDetailsActivity.class);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra("EXTRA_OPENED_COUPON_ID", couponId);
            intent.putExtra("EXTRA_DETAILS_TYPE", CouponingMinimalDetailsType.SAVED_COUPONS);

            c.startActivity(intent);
            if(c instanceof Activity) {
                ((Activity) c).overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        } else {
            GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference with the buttons created in setupUI; clicks on any other
        // view do nothing.
        if(v == mBtnShare) {
            GBCoupon gbCoupon = getCurrentFragmentCouponObject();
            if(gbCoupon != null) {

                String sharedUrl = gbCoupon.getCouponShareUrl(mSectionId);
                // Nothing is shared when the current page has no coupon or the coupon returns no
                // share URL for this section.
                if(sharedUrl != null) {
                    NativeShareManager.doNativeShareURL(this, Languages.getShare(), sharedUrl, gbCoupon.getTitle());
                }
            }
        }

        else if(v == mBtnToggleFavorite) {
            onToggleFavoriteButtonClick();

        }
    }

    /**
     * Only the HIDE navbar effect reacts. The navbar's top margin follows the scroll offset but is
     * clamped at minus the navbar height, and the scale goes from 1 down as the offset grows.
     * Example with a navbar height of 100: an offset of 40 gives a margin of -40 and a scale of
     * 0.6 if NAVBAR_HEIGHT is also 100, while an offset of 130 clamps the margin to -100. A
     * negative offset gives a positive margin, since only the scale uses Math.abs.
     */
    public void onScroll(float olderTransY, float newTransY) {
        if (mNavBar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE) {
            final float newScaleY = 1 - Math.abs(newTransY) / CommonConstants.NAVBAR_HEIGHT;
            final float oldScaleY = 1 - Math.abs(olderTransY) / CommonConstants.NAVBAR_HEIGHT;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNavBar.getLayoutParams();
            params.topMargin = (newTransY > mNavBar.getNavBarHeight() ? -mNavBar.getNavBarHeight() : (int) -newTransY);
            mNavBar.setLayoutParams(params);

            mNavBar.setAspectScaleAnim(oldScaleY, newScaleY);
        }
    }

    /*
     * TOGGLE FAVORITE METHODS
     */
    private void onToggleFavoriteButtonClick() {
        // User is logged in => Make the favoriting action
        if(GBAppApiUser.instance().isValid()) {

            // Retrieve current loaded page
            String currentCouponId = getCurrentFragmentCouponId();
            if(currentCouponId != null) {

                // The current favorite state is read first and the action is its opposite. The
                // button alpha changes right away, before the post answers; a failed post shows a
                // toast in onFailedResponse.
                GBCouponingApiManager
                .getInstance(getBaseContext())
                .isCouponFavorite(this, mSectionId, currentCouponId, new GBCouponingApiManager.OnCouponIsFavoriteListener() {

                    @Override
                    public void onCouponIsFavorite(boolean isCouponFavorite) {
                        // The Coupon is favorite => Unfavorite it
                        if(isCouponFavorite) {
                            updateUIFavoriteBtn(false);
                            GBCouponingApiManager
                            .getInstance(getBaseContext())
                            .postRemoveFavoriteCoupon(mSectionId, getCurrentFragmentCouponId(), CouponingDetailsActivity.this);
                        }

                        // The Coupon is not favorite => Make it favorite
                        else {
                            updateUIFavoriteBtn(true);
                            GBCouponingApiManager
                            .getInstance(getBaseContext())
                            .postAddFavoriteCoupon(mSectionId, getCurrentFragmentCouponId(), CouponingDetailsActivity.this);
                        }
                    }
                });
            }
        }

        // User is not logged in => Start Login activity
        else {
            GBLoginActivity.startActivity(this, 3002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3002 must match the request code used when login is started from the favorite toggle.
        switch (requestCode) {

            // User has connected from the login view due to the actioning of favoriting a coupon
            case 3002:
                // The user's validity is checked again so that cancelling the login does not start
                // the toggle.
                if (GBAppApiUser.instance().isValid()) {
                    onToggleFavoriteButtonClick();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The left-to-right animation reverses the right-to-left one used by both static starters.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    @Override
    public void finish() {
        super.finish();

        // finish sets the same reverse animation, so closing this activity any way other than the
        // back key also animates like going back.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    /**
     * The two values match the two request branches in loadAPIData and the two cases in setupUI; a
     * new value would need handling in both places.
     */
    public static enum CouponingMinimalDetailsType {
        SAVED_COUPONS,
        USER_AVAILABLE_COUPONS;
    }

}
