/*
 * A base fragment that builds a screen with a top navbar, a background band under it, category
 * selector views and a content area, then resizes that band, and optionally moves the navbar, as a
 * list scrolls. The section id and subsection index travel in the fragment arguments or saved
 * state, and onCreate reads them back before onCreateView, which passes them to the navbar and to
 * every settings lookup. onCreateView chooses which left button to show, picks the category
 * template and computes the band height from it. When the fragment is registered as a list's
 * scroll listener, onScroll sizes the band against the reference view mFirstCell. onResume adds a
 * profile button at most once per built view, and only on certain root types.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.common.views.categories.CategorieIconCircleBand;
import com.obvizo.v2.core.common.views.categories.CategoryPagerIndicator;
import com.obvizo.v2.core.common.views.categories.CircleBand;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.activities.LittleSwipeActivity;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.core.users.search.views.SearchFilter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class SimpleNavbarFragment extends Fragment implements AbsListView.OnScrollListener{

	private static final String TAG = SimpleNavbarFragment.class.getSimpleName();

	/**
	 * Key for every Settings lookup in this class; filled by recoverBundle from the arguments or
	 * the saved state.
	 */
	protected String mSectionId;
	/**
	 * Becomes -1 when a bundle lacks "subsection_index"; stays 0 when no bundle was read at all.
	 */
	protected int mSubsectionIndex;
	protected String mSortingName;

	public CommonNavbar mNavbar;
	protected CommonNavbarButton mHomeButton;

	private CommonNavbarButton mBackButton;
	protected CommonNavbarButton mMenuButton;

	/**
	 * These flags hold a visibility request made before the buttons exist; onCreateView reads
	 * mShowBackButton and mShowMenuButton after creating the buttons.
	 */
	protected boolean mShowBackButton;
    protected boolean mShowHomeButton;
	protected boolean mShowMenuButton;
	protected boolean mShowProfileButton = true;

	protected boolean mIsIconCircleShown = false;
	protected boolean mIsSearchFilterShown;
	
	/**
	 * Reset in onCreateView so that a newly built navbar gets its profile button again on the next
	 * resume.
	 */
	protected boolean mProfileIconAlreadySet = false;
	
	/**
	 * mNavbarHeight is the navbar dimension in pixels, mCircleHeight the extra height of the
	 * category selector plus sorting tab, and mUnderNavbarHeight their sum, the full height of the
	 * band.
	 */
	protected int mNavbarHeight, mUnderNavbarHeight, mCircleHeight;
	/**
	 * Last vertical scale given to the navbar, used as the start value of the next scale
	 * animation.
	 */
	protected float mPreviousScaleY = 1;
	/**
	 * mUserScrolled becomes true on the first touch scroll and is never reset here; until then
	 * onScroll ignores scroll callbacks caused by layout.
	 */
	protected boolean mNavbarDisparition, mUserScrolled;
	protected View mUnderNavBarRef;

	public SettingsConstants.CategoryTemplate 	mCategoryTemplate;
	public CategorieDropdown mCategorieDropdown;
	public CategorieIconCircleBand mCategorieIconCircleBand;
	public SortingTab 			mSortingTab;
	public ImageView			mFirstCell;

	public ImageView mUnderNavbar;
	public CircleBand 			mCircleBand;
	
	protected View mRootView;
	private ViewGroup mContent;
	protected ViewGroup mAdView;

	protected ImageView mLeftArrow;
	protected ImageView mRightArrow;
	public CategoryPagerIndicator mCategoryPagerIndicator;

	public SearchFilter mSearchFilter;

	public SettingsConstants.NavbarEffect mNavBarEffect;
	
	protected boolean mLocalCategoryEnabled = true;//default value for local categories

	public SimpleNavbarFragment() {
		super();
		recoverBundle(getArguments());
	}

	/**
	 * The values are stored only in the arguments bundle, so they survive re-creation of the
	 * fragment; the fields are filled later by onCreate.
	 */
	public SimpleNavbarFragment(String sectionId, final int pSubsectionIndex) {
		super();
		Bundle args = createOrGetBundle();
		args.putString("sectionId", sectionId);
		args.putInt("subsection_index", pSubsectionIndex);
		setArguments(args);
	}

	/**
	 * A null bundle leaves both fields unchanged.
	 */
	protected void recoverBundle(Bundle b){
		if(b != null){
			mSectionId = b.getString("sectionId");
			mSubsectionIndex = b.getInt("subsection_index", -1);
		}
	}
	
	/**
	 * Returns the existing arguments when present, so keys already added to them are kept.
	 */
	public Bundle createOrGetBundle(){
		Bundle args = getArguments();
		if(args == null) args = new Bundle();
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state is used only when it holds "sectionId"; otherwise the arguments are read.
		this.recoverBundle(savedInstanceState != null && savedInstanceState.containsKey("sectionId") ? savedInstanceState : this.getArguments());
		super.onCreate(savedInstanceState);

	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container,Bundle savedInstanceState) {
		
		GBLog.i(TAG, "onCreateView");

		mRootView = inflater.inflate(R.layout.simple_navbar_fragment, null, false);

		mNavbar = (CommonNavbar) mRootView.findViewById(R.id.navbar);
		mNavbar.initUI(mSectionId,mSubsectionIndex);

		mUnderNavbar = (ImageView) mRootView.findViewById(R.id.under_navbar);
		
		// The band starts at navbar height; setUnderNavbarHeight at the end of this method
		// replaces it with the full computed height.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
		lp.height = mNavbar.getNavBarHeight();
		mUnderNavbar.setLayoutParams(lp);
		
		String imageUrl = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
		mUnderNavbar.setImageDrawable(DataManager.getDefaultDrawable(imageUrl, Settings.getGbsettingsBackgroundcolor()));
		
		// With a section image, the drawable is scaled uniformly from its top-left corner so its
		// width fills the screen; for example a 1080 px wide screen and a 540 px wide image give a
		// scale of 2 on both axes.
		if(imageUrl != null){
			mUnderNavbar.setScaleType(ImageView.ScaleType.MATRIX);

			Matrix matrix = mUnderNavbar.getImageMatrix();
			float imgScale = (float) getResources().getDisplayMetrics().widthPixels / mUnderNavbar.getDrawable().getIntrinsicWidth();
			matrix.setScale(imgScale,imgScale);
			mUnderNavbar.setImageMatrix(matrix);
		}
		
		mFirstCell = new ImageView(getActivity());
		
		// mFirstCell is created without a parent; until it is attached to a shown hierarchy,
		// isShown returns false and onScroll treats the band as scrolled away.
		mUnderNavBarRef = mFirstCell;

		// Back button, hidden as default
		mBackButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
		mNavbar.addLeftButton(mBackButton, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GBLog.d(TAG, "Back button clicked in fragment!");
				
				// HomeRootActivity and DetailSwipeActivity hosts are finished, any other
				// RootActivity pops its fragment stack, and every other host is finished.
				if(getActivity() instanceof HomeRootActivity || getActivity() instanceof DetailSwipeActivity) {
					getActivity().finish();
				}
				else if(getActivity() instanceof RootActivity) {
					RootActivity rootAct = (RootActivity) getActivity();
					rootAct.popFragments();
				}
				else {
					getActivity().finish();
				}
			}
		});
		mBackButton.setVisibility(View.GONE);

		// Menu button, hidden as default
		mMenuButton = CommonNavbarButton.createMenuButton(getActivity());
		mNavbar.addLeftButton(mMenuButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any host that is not a LittleSwipeActivity is cast to SwipeActivity.
				if(getActivity() instanceof LittleSwipeActivity)
					((LittleSwipeActivity)getActivity()).toggleMenu();
				else
					((SwipeActivity)getActivity()).toggleMenu();
			}
		});
		mMenuButton.setVisibility(View.GONE);

		// Home button, hidden as default
		mHomeButton = CommonNavbarButton.createMenuButton(getActivity());
		mNavbar.addLeftButton(mHomeButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mHomeButton.setVisibility(View.GONE);

		// Setting Back button visibility
		if(mShowBackButton)
			showBackButton(true);
		else {
			// Setting Back, Menu or Home button visibility
			if(getActivity() instanceof HomeRootActivity) {
				// In a HomeRootActivity, back shows only at navigation depth above 1 when the
				// section does not use the back button menu; otherwise home shows. The flag is
				// also set so later reads of mShowBackButton agree.
				if(GBApplication.getNavigationDepth() > 1 && !Settings.getGbsettingsSectionsUsebackbuttonmenu(mSectionId)) {
					showBackButton(true);
					mShowBackButton = true;
				}
				else
					showHomeButton(true);
			}
			else if(Settings.getGbsettingsRootType() == SettingsConstants.RootType.SWIPE || mShowMenuButton || Settings.getGbsettingsRootType() == SettingsConstants.RootType.LITTLE_SWIPE) {
				showMenuButton(true);
			}
		}

		mCircleBand = (CircleBand) mRootView.findViewById(R.id.circleband);
		mLeftArrow = (ImageView) mRootView.findViewById(R.id.arrow_helper_left);
		mRightArrow = (ImageView) mRootView.findViewById(R.id.arrow_helper_right);
		mCategoryPagerIndicator = (CategoryPagerIndicator) mRootView.findViewById(R.id.category_pager_indicator);
		mCategorieIconCircleBand = (CategorieIconCircleBand) mRootView.findViewById(R.id.categorie_iconcircleband);
		mCategorieDropdown = (CategorieDropdown) mRootView.findViewById(R.id.categorie_dropdown);
		mSearchFilter = (SearchFilter) mRootView.findViewById(R.id.search_filter);


		ImageView bg = (ImageView) mRootView.findViewById(R.id.main_background);

		Drawable dr = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));

		bg.setImageDrawable(dr);

		mContent = (ViewGroup) mRootView.findViewById(R.id.main_content);
		mAdView = (ViewGroup) mRootView.findViewById(R.id.ad_view);
		
		mProfileIconAlreadySet = false;


		// Categories apply only when local categories are allowed, subsections are enabled and
		// there are at least two; a section with one subsection gets NONE and no category height.
		if(mLocalCategoryEnabled && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
			mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
		else
			mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
		
		mNavbarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);

		// Must run after mCategoryTemplate and mNavbarHeight are set, since
		// computeUnderNavbarHeight reads both.
		computeUnderNavbarHeight();
		setUnderNavbarHeight();

		return mRootView;
	}

	public ViewGroup getContentView(){
		return mContent;
	}

	/**
	 * Before onCreateView the button is null and only the flag is stored; afterwards only the
	 * visibility changes and the flag is left as it was.
	 */
	public void showBackButton(boolean show) {
		if(mBackButton != null)
			mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
		else 
			mShowBackButton = show;
	}
	
	public void showMenuButton(boolean show) {
		if(mMenuButton != null)
			mMenuButton.setVisibility(show ? View.VISIBLE : View.GONE);
		else 
			mShowMenuButton = show;
	}
	
	public void showHomeButton(boolean show) {
		if(mHomeButton != null)
			mHomeButton.setVisibility(show ? View.VISIBLE : View.GONE);
		else 
			mShowHomeButton = show;
	}
	
	/**
	 * Only stores the flag; addProfileIcon reads it, so it must be set before the resume that adds
	 * the button.
	 */
	public void showProfileButton(boolean show) {
		mShowProfileButton = show;
	}

	/**
	 * The navbar arrow turns 180 degrees about its center and keeps that angle (fill after), while
	 * the band grows from zero to full height from its top edge over 300 ms.
	 */
	protected void expandIconCircle() {
		mIsIconCircleShown = true;
		
		mCategorieIconCircleBand.setVisibility(View.VISIBLE);
		
		RotateAnimation anim2= new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim2.setDuration(300);
		anim2.setFillAfter(true);
		
		mNavbar.getCircleBandArrow().startAnimation(anim2);	
		
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f);
		anim.setDuration(300);
		mCategorieIconCircleBand.startAnimation(anim);
	}

	/**
	 * Reverses expandIconCircle; the band is marked GONE right after its shrink animation is
	 * started.
	 */
	protected void collapseIconCircle() {
		mIsIconCircleShown = false;
		
		RotateAnimation anim2= new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim2.setDuration(300);
		anim2.setFillAfter(true);
		
		mNavbar.getCircleBandArrow().startAnimation(anim2);	
		
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
		anim.setDuration(300);
		mCategorieIconCircleBand.startAnimation(anim);
		
		mCategorieIconCircleBand.setVisibility(View.GONE);
	}
	
        @Override
	public void onResume() {
		super.onResume();
		refreshFragment();
	}
	
	/**
	 * onResume refresh method
	 */
	private void refreshFragment() {
		
		SettingsConstants.RootType rootType = Settings.getGbsettingsRootType(); // To prevent 3 calls 
		
		// The button is added only when the profile hook is on, the root type is one of the four
		// typo or tab bar types, and it is not already set.
		if (Settings.getGbsettingsLoginHookuserprofile() && 
	    		(rootType == SettingsConstants.RootType.TYPO|| 
	 				rootType == SettingsConstants.RootType.LARGE_TYPO || 
	 				rootType == SettingsConstants.RootType.TABBAR || 
	 				rootType == SettingsConstants.RootType.TABBAR_CLASSIC ) && !mProfileIconAlreadySet) {
			
			
			String profileSectionId = Settings.getProfileSectionId();
			if(Utils.isStringValid(profileSectionId)){
				
				addProfileIcon(profileSectionId);
				// The flag is set only for a valid profile section id, so an invalid id is checked
				// again on each later resume.
				mProfileIconAlreadySet = true;				
			}

		}
	}
    
	/**
	 * Add profile Icon
	 * @param profileSectionId 
	 */
	private void addProfileIcon(final String profileSectionId) {

		// When mShowProfileButton is false nothing is added, yet the caller still marks the icon
		// as set.
		if (mShowProfileButton) {

			CommonNavbarButton button = CommonNavbarButton.createAddProfileButton(getActivity(), mSectionId);
			mNavbar.addRightButton(button, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
			
					// Opens the profile section in a HomeRootActivity with a right-to-left slide.
					Intent intent = new Intent(getActivity(), HomeRootActivity.class);
					intent.putExtra("sectionId",
							profileSectionId);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
				}
			});
		}
	}

	/**
	 * ICON_CIRCLEBAND and NONE add no height; for example DROPDOWN with two sorting targets adds
	 * the dropdown height plus the sorting tab height, then the navbar height is added to get
	 * mUnderNavbarHeight.
	 */
	protected void computeUnderNavbarHeight(){
		
		if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) 
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circleband_height);
		else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER)
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
		else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) 
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
		else
			mCircleHeight = 0;


		if(Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1)
			mCircleHeight += getResources().getDimensionPixelOffset(R.dimen.sorting_tab_height);

		mUnderNavbarHeight = mNavbarHeight + mCircleHeight;
	}

	protected void setUnderNavbarHeight(){

		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
		rl.height = mUnderNavbarHeight;
		mUnderNavbar.setLayoutParams(rl);
	}

	/**
	 * Clamps to the range 0 to mUnderNavbarHeight and applies the result as the band height;
	 * -mUnderNavbarHeight gives 0, collapsing the band.
	 */
	protected void setUnderNavbarMargin(int margin){
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
		if(margin<0) margin = 0;
		else if(margin>mUnderNavbarHeight) margin = mUnderNavbarHeight;
		
		rl.height = margin;
		mUnderNavbar.setLayoutParams(rl);

	}
	
	/**
	 * The top margin is the value minus the navbar height: 0 moves the navbar fully above the top,
	 * and mNavbarHeight sets the margin to 0.
	 */
	protected void setNavbarMargin(int margin){
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
		rl.topMargin = margin - mNavbarHeight;
		mNavbar.setLayoutParams(rl);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a touch scroll sets the flag; flings and programmatic scrolls do not set it.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
			mUserScrolled = true;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if(mUserScrolled){
			// With the reference view off screen the band collapses to 0 and, when enabled, the
			// navbar is moved fully out of view.
			if(!mUnderNavBarRef.isShown()) {
				setUnderNavbarMargin(-mUnderNavbarHeight);
				if(mNavbarDisparition)
					setNavbarMargin(0);
			}
			else{
				// The band height follows the reference view's bottom edge; with a 200 px band and
				// a bottom at 150 the band becomes 150.
				int underNavBarBottom = mUnderNavBarRef.getBottom();
				if(underNavBarBottom>mUnderNavbarHeight) underNavBarBottom = mUnderNavbarHeight;
				if(underNavBarBottom<0) underNavBarBottom = 0;
				setUnderNavbarMargin(underNavBarBottom);
				
				if(mNavbarDisparition){
					// Navbar disparition
					int navBarBottom = mUnderNavBarRef.getBottom() - mCircleHeight;
					if(navBarBottom<0) navBarBottom = 0;
					if(navBarBottom>mNavbarHeight) navBarBottom = mNavbarHeight;

					setNavbarMargin(navBarBottom);

					float currentScaleY = Math.abs((float)navBarBottom) / mNavbarHeight;

					if(currentScaleY>1)
						currentScaleY = 1;

					mNavbar.setAspectScaleAnim(mPreviousScaleY, currentScaleY);
					mPreviousScaleY = currentScaleY;

					mNavbar.checkNavBarLayout(mUnderNavBarRef.getBottom());
				}
			}
		}
	}
}
