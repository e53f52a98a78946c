/*
 * Shows the user's loyalty gifts for one section, using either the MINIMAL or the LIST template,
 * taken from an intent extra or else from that section's settings. In MINIMAL it inflates a
 * ViewPager with a row of dot indicators and asks LoyaltyManager for the user's reward list, with
 * this activity as the listener. onRequestListSuccess keeps only the GBGiftDetail items in
 * listUpdated, hands them to the pager adapter, switches between the pager and the empty view,
 * rebuilds the dots, and scrolls once to a gift requested by id. In LIST it hides the navbar and
 * hosts LoyaltyGiftsListFragment instead. A failed request shows a toast and the empty view only
 * when nothing has loaded yet, and it swaps in the gone-fishing cell when the app is deactivated.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListMinimalPagerAdapter;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.OnGiftDetailListener;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftsListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.LoyaltyRewardsTemplate;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftListActivity extends GBNavbarActivity implements GBLoyaltyApiListener {

	private static final String TAG = LoyaltyGiftListActivity.class.getSimpleName();

	/**
	 * Both keys are built from the class's simple name, and each is read from the launch bundle in
	 * onCreate.
	 */
	public static final String EXTRA_FORCE_TEMPLATE = TAG + ".EXTRA_FORCE_TEMPLATE";
	public static final String EXTRA_GIFTID_OPENED = TAG + ".EXTRA_GIFTID_OPENED";
	/**
	 * This reuses the details fragment's own key, so the same value can be passed to this activity
	 * or to the fragment.
	 */
	public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftDetailsFragment.EXTRA_GIFT_OPENED_TYPE;

	/**
	 * Set on the first setupUI call so the pager or fragment setup runs only once for this
	 * instance.
	 */
	private boolean						mAlreadySetup = false;
	private LoyaltyRewardsTemplate		mExtraForceTemplate;
	private LoyaltyGiftDetailOpenedType	mExtraGiftDetailOpenedType;
	/**
	 * Id of the gift to show once the list arrives. -1 means none, and it is reset to -1 after the
	 * pager has scrolled to that gift.
	 */
	private int							mExtraGiftIdOpened;
	private String						mSectionId;

	private LoyaltyGiftsListMinimalPagerAdapter 	mMinimalPagerAdapter;
	private ViewPager 								mViewPager;
	private ViewGroup								mDotsContainer;
	private int										mDotOnColor;
	private int										mDotOffColor;
	private ViewGroup								mViewPagerContainer;
	private ViewGroup								mEmptyContent;

	/**
	 * Holds the gifts from the latest successful reward-list response. It stays null until the
	 * first success, and onRequestFailed uses that null to tell whether anything was ever loaded.
	 */
	private List<GBGiftDetail> listUpdated;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		// "sectionId" is the same key both static startActivity helpers put, and it selects every
		// Settings lookup in this class.
		mSectionId = b.getString("sectionId");

		// The template extra has priority. If extra is present, we open the activity with this template (and so this background).
		mExtraForceTemplate = (LoyaltyRewardsTemplate)b.getSerializable(EXTRA_FORCE_TEMPLATE);
		if(null == mExtraForceTemplate) {
			// No forced template was passed, so the template comes from the section's rewards
			// settings.
			mExtraForceTemplate = Settings.getGbsettingsSectionsRewardsTemplate(mSectionId);
		}

		// The default of -1 means no gift is targeted, because findGiftIdPositionOnList ignores
		// negative ids.
		mExtraGiftIdOpened = b.getInt(EXTRA_GIFTID_OPENED, -1);
		mExtraGiftDetailOpenedType = (LoyaltyGiftDetailOpenedType)b.getSerializable(EXTRA_GIFT_OPENED_TYPE);
		// By default the detail template matches the list template (classic list opens the classic detail, minimal opens the minimal detail)
		if(mExtraGiftDetailOpenedType == null) {
			// Only MINIMAL and LIST pick a detail type. For any other template the type stays
			// null.
			switch(mExtraForceTemplate) {

				case MINIMAL:
					mExtraGiftDetailOpenedType = LoyaltyGiftDetailOpenedType.GIFT_MINIMAL_DETAILS;
					// Button right historical
					mNavBar.addRightButton(CommonNavbarButton.createHistoricalButton(this, mSectionId), new OnClickListener() {
						@Override
						public void onClick(View v) {
							LoyaltyHistoricalListGiftsActivity.startActivity(LoyaltyGiftListActivity.this, mSectionId);
						}
					});
					break;

				case LIST:
					mExtraGiftDetailOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
					break;

				default: break;
			}
		}

		// The layout goes into the parent's mContent. It must be inflated before the findViewById
		// calls below and in setupUI.
		getLayoutInflater().inflate(R.layout.loyalty_gifts_list_activity, mContent, true);

		mNavBar.overrideNavbarTextIfAny(Languages.getMyGifts());
		// The back button routes through onBackPressed, so it gets the same reverse slide
		// animation as the hardware back key.
		CommonNavbarButton backButton =  CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
		mNavBar.addLeftButton(backButton,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		// Set list background color and opacity - if it's minimal template
		if(mExtraForceTemplate == LoyaltyRewardsTemplate.MINIMAL) {
			// Only MINIMAL tints this background frame. The opacity applies to the whole frame
			// view, not just its color.
			findViewById(R.id.frameLoyaltyGiftsListBackground).setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
			findViewById(R.id.frameLoyaltyGiftsListBackground).setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));
		}

		// Runs after inflation because setupUI looks up views from the inflated layout.
		setupUI(mExtraForceTemplate);
	}

	private void setupUI(final LoyaltyRewardsTemplate loyaltyRewardsTemplate) {

		if(mAlreadySetup == false) {

			mAlreadySetup = true;

			switch(loyaltyRewardsTemplate) {

				// ----------------------------------------------------------------------------------------------------------------------------------------------------------
				// CASE - MINIMAL ----------------------------------------------------------------------------------------------------------------
				case MINIMAL:

					// Setup pager
					ViewGroup container = (ViewGroup)findViewById(R.id.frameLoyaltyGiftsListContainer);
					// The pager layout is attached to the container first, so the view lookups
					// below can find the dots, pager and empty views.
					LayoutInflater.from(getBaseContext()).inflate(R.layout.loyalty_gifts_list_minimal_pager, container, true);

					mDotsContainer = (ViewGroup)findViewById(R.id.loyalty_list_dots_container);
					mViewPager = (ViewPager) findViewById(R.id.viewpager);
					mViewPagerContainer = (ViewGroup)findViewById(R.id.frameLoyaltyMinimalListContainer);
					mEmptyContent = (ViewGroup)findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
					((ImageView)findViewById(R.id.ivLoyaltyGiftsEmptyListIcon)).setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), Mode.MULTIPLY);

					final GBSettingsFont emptySettingsFont = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
					// A size of 0 makes the text views fall back to their screen-adapted default
					// size, and both empty texts share this font.
					emptySettingsFont.setSize(0); // Force to have the default size (adapt with size according to screen)
					((GBTextView)findViewById(R.id.tvLoyaltyGiftsEmptyListText)).setGBSettingsFont(emptySettingsFont);
					((GBTextView)findViewById(R.id.tvLoyaltyGiftsEmptyListSubText)).setGBSettingsFont(emptySettingsFont);

					((TextView)findViewById(R.id.tvLoyaltyGiftsEmptyListText)).setText(Languages.getNothingToRedeem());
					((TextView)findViewById(R.id.tvLoyaltyGiftsEmptyListSubText)).setText(Languages.getNoRedeemedForTheMoment());

					// The adapter is created lazily here and in onRequestListSuccess, whichever
					// runs first, so both paths share one instance.
					if (mMinimalPagerAdapter == null)
						mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter(getSupportFragmentManager());
					mViewPager.setAdapter(mMinimalPagerAdapter);

					// Both callbacks recolor the dots. While dragging, onPageScrolled reports the
					// leftmost visible page, so the lit dot follows the drag and not just the
					// settled page.
					mViewPager.addOnPageChangeListener(new OnPageChangeListener() {
						@Override
						public void onPageSelected(int arg0) {
							setSelection(arg0);
						}
						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							setSelection(arg0);
						}
						@Override
						public void onPageScrollStateChanged(int arg0) { }
					});

					// Dot colors come from the list pager settings for minimal details and from
					// the detail pager settings for classic details. For other types both colors
					// stay at the int default of 0.
					switch(mExtraGiftDetailOpenedType) {
						case GIFT_MINIMAL_DETAILS:
							mDotsContainer.setBackgroundColor(Settings.getGbsettingsSectionsRewardsPagerBackgroundColor(mSectionId));
							mDotOnColor = Settings.getGbsettingsSectionsRewardsPagerOncolor(mSectionId);
							mDotOffColor = Settings.getGbsettingsSectionsRewardsPagerOffcolor(mSectionId);
							break;

						case GIFT_LIST_CLASSIC_DETAILS:
							mDotsContainer.setBackgroundColor(Settings.getGbsettingsSectionsRewardsDetailPagerBackgroundColor(mSectionId));
							mDotOnColor = Settings.getGbsettingsSectionsRewardsDetailPagerOncolor(mSectionId);
							mDotOffColor = Settings.getGbsettingsSectionsRewardsDetailPagerOffcolor(mSectionId);
							break;

						default: break;
					}

					// Start api request
					LoyaltyManager.instance().getUserRewardList(getBaseContext(), this, true, true, true);
					break;

				// ----------------------------------------------------------------------------------------------------------------------------------------------------------
				// CASE - LIST ----------------------------------------------------------------------------------------------------------------
				case LIST:
					// The list template hides the navbar
					mNavBar.setVisibility(View.GONE);

					// Add list fragment
					getSupportFragmentManager().beginTransaction()
							.add(R.id.frameLoyaltyGiftsListContainer, LoyaltyGiftsListFragment.newInstance(mSectionId))
							.commit();
					break;
			}
		}
	}

	/**
	 * The null check makes this a no-op in LIST, where these views were never looked up. true
	 * shows the pager and false shows the empty view.
	 */
	private void displayMinimalTemplatePager(boolean toDisplay) {
		if (mViewPagerContainer != null && mEmptyContent != null) {
			if (toDisplay) {
				mViewPagerContainer.setVisibility(View.VISIBLE);
				mEmptyContent.setVisibility(View.GONE);
			} else {
				mViewPagerContainer.setVisibility(View.GONE);
				mEmptyContent.setVisibility(View.VISIBLE);
			}
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	// TEMPLATE HELPER METHODS
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	private void refreshPagerCount() {
		// The dots are rebuilt from scratch on every list response, so a refreshed list with a new
		// count is drawn correctly.
		mDotsContainer.removeAllViews();

		// Dots appear only for two or more pages. With 3 gifts there are 3 dots; with 1 gift the
		// row is hidden.
		if (mMinimalPagerAdapter.getCount() > 1) {
			int dotSpacing = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_spacing);
			int dotDiameter = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_diameter);

			for (int i = 0; i < mMinimalPagerAdapter.getCount(); i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotDiameter, dotDiameter);
				// Every dot except the last gets a right margin, so n dots take n*diameter +
				// (n-1)*spacing pixels.
				if (i < mMinimalPagerAdapter.getCount() - 1)
					lp.setMargins(0, 0, dotSpacing, 0);

				ImageView iv = new ImageView(getBaseContext());
				iv.setLayoutParams(lp);
				// The oval starts with no chosen color; setSelection paints each dot afterwards.
				ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
				dotDrawable.setIntrinsicHeight(dotDiameter);
				dotDrawable.setIntrinsicWidth(dotDiameter);
				iv.setImageDrawable(dotDrawable);
				mDotsContainer.addView(iv);
			}

			// Lights the dot for the page already showing, so a refresh keeps the highlight in
			// place.
			if (mViewPager != null)
				setSelection(mViewPager.getCurrentItem());
			else
				setSelection(0);

			mDotsContainer.setVisibility(View.VISIBLE);
		} else {
			mDotsContainer.setVisibility(View.GONE);
		}

		// If the gift was opened by its id, we force the navigation to its position
		int forceNavigationPosition = findGiftIdPositionOnList(listUpdated, mExtraGiftIdOpened);
		if(forceNavigationPosition >= 0 && mViewPager != null) {
			mViewPager.setCurrentItem(forceNavigationPosition);
			mExtraGiftIdOpened = -1;  // Already taken into account
		}


	}

	/**
	 * Negative indices are ignored. The child-count guard covers a single page, where the adapter
	 * counts 1 but no dots were added.
	 */
	private void setSelection(int newIndex) {
		if (newIndex < 0)
			return;

		for (int i = 0; i < mMinimalPagerAdapter.getCount(); i++) {
			if (i < mDotsContainer.getChildCount()) {
				ImageView iv = (ImageView) mDotsContainer.getChildAt(i);
				if (iv != null) {
					ShapeDrawable circle = (ShapeDrawable) iv.getDrawable();
					// Only the dot at newIndex gets the on color; every other dot gets the off
					// color.
					int i1 = i != newIndex ? mDotOffColor : mDotOnColor;
					circle.getPaint().setColor(i1);
					// Changing the paint color does not redraw the view by itself, so each dot is
					// invalidated.
					iv.invalidate();
				}
			}
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	// API CALLBACK
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel gbObject, boolean fromCache) { }

	@Override
	public void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> listGbObjects, boolean fromCache) {
		// Responses for other request types are ignored.
		if (requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
			if (mMinimalPagerAdapter == null)
				mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter(getSupportFragmentManager());

			// A new list is made on each response and stored before filtering, so listUpdated
			// becomes non-null even when listGbObjects is null. Items that are not GBGiftDetail
			// are dropped.
			List<GBGiftDetail> updateList = new ArrayList<GBGiftDetail>();
			listUpdated = updateList;
			if(listGbObjects != null) {
				for (GBBaseModel gbBaseModel : listGbObjects) {
					if (gbBaseModel instanceof GBGiftDetail)
						updateList.add((GBGiftDetail) gbBaseModel);
				}
			}

			// onRefreshList repeats the same request, and its response returns here to rebuild the
			// pager and dots.
			mMinimalPagerAdapter.setListGiftsData(mSectionId, listUpdated, mExtraGiftDetailOpenedType, new OnGiftDetailListener() {
				@Override
				public void onRefreshList() {
					LoyaltyManager.instance().getUserRewardList(getBaseContext(), LoyaltyGiftListActivity.this, true, true, true);
				}
				});

			// listUpdated is never null at this point, so this chooses the empty view exactly when
			// no gift survived the filter.
			if (listUpdated == null || listUpdated.isEmpty())
				displayMinimalTemplatePager(false);

			else {
				displayMinimalTemplatePager(true);
			}

			// Runs after the adapter has the new data, so the dot count and the forced scroll use
			// the new list.
			refreshPagerCount();
		}
	}

	/**
	 * Returns the index of the first gift whose id matches. It returns -1 when the list is null or
	 * empty, when the id is negative, or when no gift matches.
	 */
	private int findGiftIdPositionOnList(List<GBGiftDetail> listGifts, int giftId) {
		int result = -1;
		if(listGifts != null && !listGifts.isEmpty() && giftId >= 0)
			for(int i = 0; i < listGifts.size(); i++) {
				GBGiftDetail gbGiftDetail = listGifts.get(i);
				if(gbGiftDetail.getId() == giftId) {
					result = i;
					break;
				}
			}
		return result;
	}

	@Override
	public void onRequestFailed(GBLoyaltyApiRequestType requestType, String messageError) {
		// Show the error and the empty view if nothing was loaded yet
		if (requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST && listUpdated == null) {
			Toast.makeText(getBaseContext(), messageError, Toast.LENGTH_SHORT).show();
			displayMinimalTemplatePager(false);
		}

		// Gone fishing if needed
		if(DataManager.instance().isAppDeactivate()) {
			processGoneFishingLayout((GoneFishingCell)findViewById(R.id.viewGoneFishingCell), findViewById(R.id.frameLoyaltyGiftsListContainer));
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	// GONE FISHING
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	protected void processGoneFishingLayout(GoneFishingCell goneFishingCell, View containerToHide) {
		if(DataManager.instance().isAppDeactivate() && goneFishingCell != null && containerToHide != null) {
			goneFishingCell.initUI(getBaseContext(), 0, 0, mSectionId);
			goneFishingCell.setVisibility(View.VISIBLE);
			containerToHide.setVisibility(View.GONE);
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	// ON BACK / FINISH
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide used on launch.
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}

	@Override
	public void finish() {
		// Applies the same reverse slide when the activity is closed in code rather than by the
		// back key.
		super.finish();
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	// STATIC METHODS
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------
	public static void startActivity(Activity from) {
		// Only sectionId is put, taken from the punch card section, so the template comes from
		// settings and no gift is targeted.
		Intent intent = new Intent(from, LoyaltyGiftListActivity.class);
		intent.putExtra("sectionId", Settings.getLoyaltyCardPunchSectionId());
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.swipe_in_right_to_left,R.anim.swipe_out_right_to_left);
	}
}
