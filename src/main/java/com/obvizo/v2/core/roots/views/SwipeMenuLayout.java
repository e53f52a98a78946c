/*
 * Builds the slide-out root menu: each constructor inflates the same layout into this view, and
 * initUI styles the background, header banner and header title from Settings, then attaches a
 * SwipeListMenuAdapter built from the target ids to the expandable list. Depending on settings,
 * initUI may replace the header with a "my account" cell. Finally it estimates whether the list
 * fits on the screen and, if so, centers it vertically. initUI must run before closeAllGroups or
 * the getters, because mAdapter and mMenuList are only assigned there.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.adapters.SwipeListMenuAdapter;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

/**
 * 
 * SwipeMenuLayout
 * init the SwipeListMenuAdapter
 * 
 *
 */
public class SwipeMenuLayout extends RelativeLayout {

	// CONSTRUCTEUR

	public SwipeMenuLayout(Context context) {
		super(context);
		// Attaches the inflated children directly to this layout, so initUI can find them with
		// findViewById; the other two constructors do the same.
		LayoutInflater.from(context).inflate(R.layout.root_swipe_swipemenu, this, true);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.root_swipe_swipemenu, this, true);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.root_swipe_swipemenu, this, true);
	}

	// ATTRIBUTES
	public SwipeMenuCell mCellView;

	/**
	 * Assigned in initUI; it stays null until that method runs.
	 */
	private ExpandableListView mMenuList;
	/**
	 * Created in initUI; the header cell code below reads its per-entry style arrays at index 0.
	 */
	public SwipeListMenuAdapter mAdapter = null;

	// INIT UI
	public void initUI(final Context context, final String[] TARGETS, ExpandableListView.OnGroupClickListener onMenuClickListener, View.OnClickListener myAccountListener) {

		final ImageView mHeaderBanner = (ImageView) findViewById(R.id.swipe_menu_header_banner);
		final TextView mHeaderTitle = (TextView) findViewById(R.id.swipe_menu_header_title);
		ImageView mBackground = (ImageView) findViewById(R.id.swipe_menu_background);
		mMenuList = (ExpandableListView) findViewById(R.id.swipe_menu_list);
		RelativeLayout swipeListContainer = (RelativeLayout) findViewById(R.id.swipe_list_container);
		RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.swipe_menu_header);

		// Screen height in pixels, compared later with the estimated height of the whole list.
		int totalHeight = UiUtils.getScreenDimensions(context).y;
		// Estimated height of one menu row: the icon padding plus the image view height.
		int cellMinHeight = getResources().getDimensionPixelSize(R.dimen.swipe_menu_row_icon_padding) + getResources().getDimensionPixelSize(R.dimen.swipe_menu_image_view_height);

		Drawable b;

		/* BACKGROUND */
		String backgroundImageUrl = Settings.getGbsettingsRootMenuBackgroundimageImageUrl();
		// A configured image wins; with no URL the background falls back to a plain configured
		// color.
		if (backgroundImageUrl != null) {
			b = DataManager.instance().getSettingsDrawable(backgroundImageUrl);
			mBackground.setImageDrawable(b);
		} else {
			mBackground.setBackgroundColor(Settings.getGbsettingsRootMenuBackgroundcolor());
		}
		Bitmap b1;

		/* HEADER */
		String headerImageUrl = Settings.getGbsettingsRootHeaderBackgroundimageImageurl();
		if (headerImageUrl != null) {
			b1 = DataManager.instance().getSettingsBitmap(headerImageUrl);
			mHeaderBanner.setImageBitmap(b1);
		} else {
			mHeaderBanner.setBackgroundColor(Settings.getGbsettingsRootHeaderBackgroundcolor());
		}
		Bitmap b2;

		/* HEADER TITLE */
		String headerTitleImage = Settings.getGbsettingsRootHeaderTitleimageImageurl();
		String title = Settings.getGbsettingsRootHeaderTitle();

		/* ADAPTER FOR SWIPE MENU */
		mAdapter = new SwipeListMenuAdapter(context, TARGETS);
		// The adapter has to exist before the header section below, which reads its icon, color,
		// mask and typeface arrays.
		mMenuList.setAdapter(mAdapter);
		// Removes the default expand arrow and lets only one row be checked at a time.
		mMenuList.setGroupIndicator(null);
		mMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mMenuList.setOnGroupClickListener(onMenuClickListener);

		// A title image takes precedence over a text title; when neither is configured the title
		// view is left as inflated.
		if (headerTitleImage != null) {
			b2 = DataManager.instance().getSettingsBitmap(headerTitleImage);
			mHeaderTitle.setBackgroundDrawable(new BitmapDrawable(b2));
		} else if (title != null) {
			mHeaderTitle.setText(title);
			mHeaderTitle.setTextColor(Settings.getGbsettingsRootHeaderTitlefontColor());
			mHeaderTitle.setTextSize(Settings.getGbsettingsRootHeaderTitlefontSize());
			mHeaderTitle.setShadowLayer(Settings.getGbsettingsRootHeaderTitlefontShadowSize(), Settings.getGbsettingsRootHeaderTitlefontShadowOrientationleft(),
					Settings.getGbsettingsRootHeaderTitlefontShadowOrientationtop(), Settings.getGbsettingsRootHeaderTitlefontShadowColor());
			mHeaderTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsRootHeaderTitlefontUrl()));
			// For right-to-left settings the text is pushed to the right edge while staying
			// vertically centered.
			if (Settings.getGbsettingsIsrtl()) {
				mHeaderTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}

		}

		/* IF PROFILE PICTURE */
		if (mAdapter.showProfilePicture(0) && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered()) {
			mCellView = new SwipeMenuCell(getContext());
			mCellView.initUI(getContext(), mAdapter.mIconsOn[0], mAdapter.mIconsOff[0], Languages.getMyAccount(), mAdapter.mTitleOnColor[0], mAdapter.mTitleOffColor[0], 14, mAdapter.mTitleTypeface[0],
					mAdapter.mBackgroundMaskOn[0], mAdapter.mBackgroundMaskOff[0], mAdapter.mDividerColor, mAdapter.mDividerType, mAdapter.mSubsectionsSelectedBackgroundColor[0], true);
			mCellView.showBottomDivider(true);
			mCellView.showTopDivider(false);
			mCellView.refreshWithCustomImage(Languages.getMyAccount(), DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder), GBAppApiUser.instance().getProfilePictureUrl(),
					mAdapter.mIconsOn[0], mAdapter.mIconsOff[0]);
			mCellView.setStillSelectedWithCustomImage(false);
			mCellView.setOnClickListener(myAccountListener);
			headerContainer.addView(mCellView);
			// The header container shrinks to one cell height and the banner and title are hidden,
			// so the account cell takes the header's place.
			ViewGroup.LayoutParams paramsCell = headerContainer.getLayoutParams();
			paramsCell.height = getResources().getDimensionPixelSize(R.dimen.swipe_menu_cell_height);
			headerContainer.setLayoutParams(paramsCell);
			mHeaderTitle.setVisibility(View.GONE);
			mHeaderBanner.setVisibility(View.GONE);

		}
		/* ELSE IF USER PROFILE */
		else if (Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered()) {
			mCellView = new SwipeMenuCell(getContext());
			mCellView.initUI(getContext(), mAdapter.mIconsOn[0], mAdapter.mIconsOff[0], Languages.getMyAccount(), mAdapter.mTitleOnColor[0], mAdapter.mTitleOffColor[0], 14, mAdapter.mTitleTypeface[0],
					mAdapter.mBackgroundMaskOn[0], mAdapter.mBackgroundMaskOff[0], mAdapter.mDividerColor, mAdapter.mDividerType, mAdapter.mSubsectionsSelectedBackgroundColor[0], true);
			mCellView.showBottomDivider(true);
			mCellView.showTopDivider(false);
			mCellView.refresh(Languages.getMyAccount(), mAdapter.mIconsOn[0], mAdapter.mIconsOff[0]);
			mCellView.setStillSelected(false);
			mCellView.setOnClickListener(myAccountListener);
			headerContainer.addView(mCellView);
			ViewGroup.LayoutParams paramsCell = headerContainer.getLayoutParams();
			paramsCell.height = getResources().getDimensionPixelSize(R.dimen.swipe_menu_cell_height);
			headerContainer.setLayoutParams(paramsCell);
			mHeaderTitle.setVisibility(View.GONE);
			mHeaderBanner.setVisibility(View.GONE);
		} else if (Settings.getGbsettingsRootMenuNoheader()) {
			headerContainer.setVisibility(View.GONE);
		}

		// Row count for the fit test: the number of targets plus 0.3, plus one more row when a
		// header is shown. For example, 8 targets with a header give 9.3 rows.
		double nBCell = (mAdapter.mTargets.length + 0.3);
		if (!Settings.getGbsettingsRootMenuNoheader()) {
			nBCell += 1;
		}

		/* CENTERED */
		if (Settings.getGbsettingsRootMenuIscentered() && cellMinHeight * nBCell < totalHeight) {
			// The cast requires the list's params to be RelativeLayout params; CENTER_VERTICAL is
			// added on top of the rules it already has.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMenuList.getLayoutParams();
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mMenuList.setLayoutParams(layoutParams);

			// Fresh params make the container fill its parent in both directions and drop any
			// rules or margins it had from the layout file.
			RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			swipeListContainer.setLayoutParams(listParams);
		}
	}

	// HELPERS
	public void closeAllGroups() {
		// Collapses each group from 0 to getGroupCount() - 1; initUI must have run so that
		// mAdapter and mMenuList are set.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mMenuList.collapseGroup(i);
		}
	}
	
	public SwipeListMenuAdapter getSwipeMenuAdapter() {
		return mAdapter;
	}

	public ExpandableListView getSwipeMenuExpandableListView() {
		return mMenuList;
	}
}
