/*
 * Builds the shared screen frame for a section: a search bar with back, menu and home buttons, a
 * background image, an ad container, a content container and the category indicator views, which
 * subclasses fill and show. The section id travels in the argument bundle and the saved state
 * under the key sectionId. onCreate restores it before the views are built, because onCreateView
 * styles everything from that section's settings. The show*Button methods work before or after the
 * view exists: before, they only record the request in a flag, and onCreateView reads the back and
 * menu flags when it chooses which button to show.
 */
package com.obvizo.v2.core.common.fragments;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.common.views.categories.CategorieIconCircleBand;
import com.obvizo.v2.core.common.views.categories.CategoryPagerIndicator;
import com.obvizo.v2.core.common.views.categories.CircleBand;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.activities.LittleSwipeActivity;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.core.users.search.views.Searchbar;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SimpleSearchbarFragment extends Fragment {

	private final static String TAG = SimpleSearchbarFragment.class.getSimpleName();
	public Searchbar mSearchbar;
	public ImageView mUnderSeachbar;
	public ImageView mFirstCell;
	/**
	 * Subclasses place the banner view in this container; see the ad callbacks of the pager
	 * fragment.
	 */
	protected ViewGroup mAdView;
	protected View mRootView;
	protected ImageView mLeftArrow,mRightArrow;
	protected boolean mProfileIconAlreadySet;
	/**
	 * Set by showBackButton before the view exists, or by onCreateView when the navigation depth
	 * calls for a back button; onCreateView checks it first when choosing the visible left button.
	 */
	protected boolean mShowBackButton;
	protected boolean mShowMenuButton;
	protected boolean mShowHomeButton;
	protected CommonNavbarButton mMenuButton;
	protected CommonNavbarButton mHomeButton;
	protected String mSectionId;

	private CommonNavbarButton mBackButton;
	public CircleBand mCircleBand;
	public CategorieIconCircleBand mCategorieIconCircleBand;
	public CategorieDropdown mCategorieDropdown;
	public CategoryPagerIndicator mCategoryPagerIndicator;
	
	private ViewGroup mContent;


	//********* SavedInstance methods *********
	protected void recoverBundle(Bundle b){
		if (b!=null) {
			mSectionId	= b.getString("sectionId");
		}
	}
	/**
	 * Returns the existing arguments so more keys can be added to them, or a new bundle when none
	 * are set; the caller must still pass a new bundle to setArguments.
	 */
	public Bundle createOrGetBundle(){
		Bundle arguments = getArguments();
		if(arguments==null){
			arguments = new Bundle();
		}
		return arguments;
	}

	/**
	 * Creates the fragment without a section id; the bundle is recovered
	 * from the arguments if there are any.
	 */
	public SimpleSearchbarFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Creates the fragment for the given section
	 * @param sectionId the section id
	 */
	public SimpleSearchbarFragment(String sectionId) {
		// The id goes into the arguments, not only the field, so onCreate can recover it when the
		// fragment is recreated through the no-argument constructor.
		Bundle args = createOrGetBundle();
		args.putString("sectionId", sectionId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state takes priority over the arguments because it holds the id last written by
		// onSaveInstanceState.
		recoverBundle(savedInstanceState!=null ? savedInstanceState : getArguments());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sectionId", mSectionId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		GBLog.i(TAG, "onCreateView");
		
		mRootView = inflater.inflate(R.layout.simple_searchbar_fragment, null, false);
		mSearchbar = (Searchbar) mRootView.findViewById(R.id.searchbar);
		mSearchbar.initUI(mSectionId);
		mUnderSeachbar = (ImageView) mRootView.findViewById(R.id.under_searchbar);
		View v = mUnderSeachbar;
		// The image under the search bar is given exactly the bar's height so that it sits behind
		// the bar.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		params.height = mSearchbar.getNavBarHeight();
		v.setLayoutParams(params);

		String bgURL = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
		mUnderSeachbar.setImageDrawable(DataManager.getDefaultDrawable(bgURL, Settings.getGbsettingsBackgroundcolor()));
		if (bgURL!=null) {
			mUnderSeachbar.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = mUnderSeachbar.getImageMatrix();
			// Scales the image uniformly to the screen width. A 540 px wide image on a 1080 px
			// screen gives 1080/540 = 2.0 on both axes, and MATRIX scaling draws it from the top
			// left without centring or cropping.
			float scaleFactor = (float)getResources().getDisplayMetrics().widthPixels / (float)mUnderSeachbar.getDrawable().getIntrinsicWidth();
			matrix.setScale(scaleFactor, scaleFactor);
			mUnderSeachbar.setImageMatrix(matrix);
		}
		mFirstCell = new ImageView(getActivity());

		
		// All three left buttons are added hidden; the block after them makes at most one of them
		// visible.
		mBackButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
		mSearchbar.addLeftButton(mBackButton, new OnClickListener() {
			@Override
			public void onClick(View v) {
				GBLog.d(TAG, "Back button clicked in fragment!");
				// Home and detail activities finish themselves; any other host is cast to
				// RootActivity and pops its fragment stack.
				if(getActivity() instanceof HomeRootActivity || getActivity() instanceof DetailSwipeActivity){
					getActivity().finish();
				}else{
					((RootActivity)getActivity()).popFragments();
				}  
			}
		});
		mBackButton.setVisibility(View.GONE);


		mMenuButton = CommonNavbarButton.createMenuButton(getActivity());
		mSearchbar.addLeftButton(mMenuButton, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any host other than LittleSwipeActivity is cast to SwipeActivity.
				if(getActivity() instanceof LittleSwipeActivity){
					((LittleSwipeActivity)getActivity()).toggleMenu();
				}
				else{
					((SwipeActivity)getActivity()).toggleMenu();
				}
			}
		});

		mMenuButton.setVisibility(View.GONE);

		// The home button uses the menu button's look, but tapping it finishes the activity.
		mHomeButton = CommonNavbarButton.createMenuButton(getActivity());
		mSearchbar.addLeftButton(mHomeButton, new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mHomeButton.setVisibility(View.GONE);

		// A back button requested earlier wins. In a HomeRootActivity, a navigation depth above 1
		// without the back-button-menu setting shows back and records it, otherwise home is shown.
		// In other hosts, swipe-type roots or an earlier menu request show the menu button.
		if(mShowBackButton){
			showBackButton(true);
		}else if(getActivity() instanceof HomeRootActivity){
			if(GBApplication.getNavigationDepth() > 1
					&& !Settings.getGbsettingsSectionsUsebackbuttonmenu(mSectionId)){
				showBackButton(true);
				mShowBackButton = true;
			}else{
				showHomeButton(true);
			}
		} else if(Settings.getGbsettingsRootType() == SettingsConstants.RootType.SWIPE
				|| mShowMenuButton || Settings.getGbsettingsRootType() == SettingsConstants.RootType.LITTLE_SWIPE){
			showMenuButton(true);
		}

		mCircleBand = (CircleBand)mRootView.findViewById(R.id.circleband);
		mLeftArrow  = (ImageView)mRootView.findViewById(R.id.arrow_helper_left);
		mRightArrow = (ImageView)mRootView.findViewById(R.id.arrow_helper_right);
		mCategoryPagerIndicator = (CategoryPagerIndicator)mRootView.findViewById(R.id.category_pager_indicator);
		mCategorieIconCircleBand = (CategorieIconCircleBand)mRootView.findViewById(R.id.categorie_iconcircleband);
		mCategorieDropdown = (CategorieDropdown)mRootView.findViewById(R.id.categorie_icondropdown);

		ImageView background = (ImageView) mRootView.findViewById(R.id.main_background);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(backgroundDrawable);

		mContent = (ViewGroup)mRootView.findViewById(R.id.main_content);
		mAdView  =  (ViewGroup)mRootView.findViewById(R.id.ad_view);

		// Reset on each view creation.
		mProfileIconAlreadySet = false;
		return mRootView;
	}

	public ViewGroup getContentView(){
		return mContent;
	}

	/**
	 * After onCreateView the button is shown or hidden at once; before it, only the flag changes
	 * and onCreateView applies it.
	 */
	public void showBackButton(boolean show){
		if(mBackButton!=null){
			mBackButton.setVisibility(show?View.VISIBLE:View.GONE);
		}else{
			mShowBackButton = show ;
		}
	}

	public void showMenuButton(boolean show){
		if(mMenuButton!=null){
			mMenuButton.setVisibility(show?View.VISIBLE:View.GONE);
		}else{
			mShowMenuButton = show ;
		}
	}
	public void showHomeButton(boolean show){
		if(mHomeButton!=null){
			mHomeButton.setVisibility(show?View.VISIBLE:View.GONE);
		}else{
			mShowHomeButton = show ;
		}
	}
}
