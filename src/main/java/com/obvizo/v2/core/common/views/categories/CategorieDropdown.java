/*
 * Builds a collapsible category picker for one section, styled from per-section Settings values.
 * initUI must run before any other method: it caches the arrows, title and scroll view and creates
 * one selectable TextView per subsection, and the other methods all read these. The current
 * position lives in mCurrentSubsectionIndex and changes through an item tap, the left and right
 * arrows, or selectSubsection. Each path updates item selection, the title and the arrow tint.
 * Taps and arrow moves report the new index to the listener, while selectSubsection does not.
 * Tapping the top bar animates the item list open or closed.
 */
package com.obvizo.v2.core.common.views.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown category navigation for a section
 */
public class CategorieDropdown extends RelativeLayout {

	/** The tag used on logs */
	private static final String TAG = CategorieDropdown.class.getSimpleName();
	/** The section id of this band */
	private String mSectionId;
	/** The current selected subsection index */
	private int mCurrentSubsectionIndex = -1;
	/** The list of category items */
	private List<TextView> mItems;
	/** The scroll view containing all the items */
	private ScrollView mSubsectionsScrollView;
	/** The arrow to go to the previous category */
	private ImageView mLeftArrow;
	/** The arrow to go to the next category */
	private ImageView mRightArrow;
	/** The centered arrow rotated when the dropdown is expanded or collapsed */
	private ImageView mCenteredArrow;
	/** The title view showing the current selected category */
	private TextView mCurrentSubsectionTitle;
	/** The main listener for changing sections */
	private RootActivity.SubsectionChangeListener mListener;
	/** The color used for selected items */
	private int mTitleSelectedColor;
	/** The color used for disabled buttons */
	private int mTitleSelectedColorWithOpacity;
	/** Did we init the UI ? */
	private boolean hasBeenInitialized = false;

	/**
	 * Each constructor only inflates categorie_dropdown into this view; every view field stays
	 * null until initUI looks them up.
	 */
	public CategorieDropdown(Context c) {
		super(c);
		LayoutInflater.from(c).inflate(R.layout.categorie_dropdown, this, true);
	}

	public CategorieDropdown(Context c, AttributeSet attrs) {
		super(c, attrs);
		LayoutInflater.from(c).inflate(R.layout.categorie_dropdown, this, true);
	}

	public CategorieDropdown(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		LayoutInflater.from(c).inflate(R.layout.categorie_dropdown, this, true);
	}

	/**
	 * Call once per view: a second call appends another full set of items to the container and
	 * replaces mItems.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void initUI(Context c, final String sectionId, final RootActivity.SubsectionChangeListener listener) {
		mSectionId = sectionId;
		mListener = listener;
		RelativeLayout topContainer = (RelativeLayout) findViewById(R.id.categorie_dropdown_top_container);
		LinearLayout sectionsContainer = (LinearLayout) findViewById(R.id.categorie_dropdown_subsections_container);
		mSubsectionsScrollView = (ScrollView) findViewById(R.id.categorie_dropdown_scrollview);
		mRightArrow = (ImageView) findViewById(R.id.categorie_dropdown_right_arrow);
		mLeftArrow = (ImageView) findViewById(R.id.categorie_dropdown_left_arrow);
		mCenteredArrow = (ImageView) findViewById(R.id.categorie_dropdown_centered_arrow);
		mCurrentSubsectionTitle = (TextView) findViewById(R.id.categorie_dropdown_title);

		final int titleSize = Settings.getGbsettingsSectionsCategoriesDropdownTitlefontSize(sectionId);
		final Typeface titleTypeface = DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsCategoriesDropdownTitlefontUrl(sectionId));
		final int titleNormalcolor = Settings.getGbsettingsSectionsCategoriesDropdownTitlefontColor(sectionId);
		mTitleSelectedColor = Settings.getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(sectionId);
		// Half-opacity variant of the selected color, used by checkArrowsState to show an arrow
		// that cannot move further.
		mTitleSelectedColorWithOpacity = UiUtils.addOpacity(mTitleSelectedColor, 0.5f);
		// The section's opacity is applied to the background color, which is then used for both
		// the top bar and the item list.
		int backgroundColor = Settings.getGbsettingsSectionsCategoriesDropdownBackgroundcolor(sectionId);
		backgroundColor = UiUtils.addOpacity(backgroundColor,
				Settings.getGbsettingsSectionsCategoriesDropdownOpacity(sectionId));

		topContainer.setBackgroundColor(backgroundColor);
		topContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleCategories();
			}
		});
		mRightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToNextSubsection();
			}
		});
		// MULTIPLY tints the arrow image with the color; both arrows start fully colored because
		// checkArrowsState has not run yet.
		mRightArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);
		mLeftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToPreviousSubsection();
			}
		});
		mLeftArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);
		mCenteredArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);

		mCurrentSubsectionTitle.setTextSize(titleSize);
		mCurrentSubsectionTitle.setTypeface(titleTypeface);
		mCurrentSubsectionTitle.setTextColor(mTitleSelectedColor);

		sectionsContainer.setBackgroundColor(backgroundColor);
		// One item is built per configured subsection; with a count of zero the list stays empty
		// and mItems.size() is 0.
		int nbCategories = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
		mItems = new ArrayList<TextView>(nbCategories);

		// ColorStateList uses the first entry whose states match, and the empty set matches
		// anything, so it must come last: a selected item gets mTitleSelectedColor and any other
		// item gets titleNormalcolor.
		final int[][] states = new int[][] { new int[] { android.R.attr.state_selected }, new int[] {} };
		final int[] colors = new int[] { mTitleSelectedColor, titleNormalcolor };

		ColorStateList csl = new ColorStateList(states, colors);
		int commonPadding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
		for (int i = 0; i < nbCategories; i++) {
			TextView categorieTextview = new TextView(c);
			categorieTextview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			categorieTextview.setGravity(Gravity.CENTER);
			categorieTextview.setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
			categorieTextview.setTextSize(titleSize);
			categorieTextview.setTypeface(titleTypeface);
			categorieTextview.setTextColor(csl);
			// Each item keeps its own position i, which becomes mCurrentSubsectionIndex when it is
			// tapped.
			categorieTextview.setOnClickListener(new CategorieDropdownClickListener(i, listener));
			categorieTextview.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
			sectionsContainer.addView(categorieTextview);

			mItems.add(categorieTextview);
		}
		// The list starts hidden, so the first tap on the top bar expands it.
		mSubsectionsScrollView.setVisibility(View.GONE);
		hasBeenInitialized = true;
	}

	/**
	 * Handles a tap on one item: only the tapped view stays selected, the list closes, the arrows
	 * and title refresh, and the index is reported through the dropdown's mListener set in initUI.
	 */
	private class CategorieDropdownClickListener implements OnClickListener {

		int mSubsectionIndex;

		public CategorieDropdownClickListener(int index, RootActivity.SubsectionChangeListener listener) {
			mSubsectionIndex = index;
		}

		@Override
		public void onClick(View v) {
			for (TextView item : mItems) {
				item.setSelected(item == v);
			}
			// The index must be stored before checkArrowsState and the title lookup, because both
			// read it.
			mCurrentSubsectionIndex = mSubsectionIndex;
			collapseDropdown();
			checkArrowsState();
			mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId,
					mCurrentSubsectionIndex));
			mListener.notifyChangeSubsection(mSubsectionIndex);

		}
	}

	/**
	 * Select the category given its index
	 * 
	 * @param index
	 */
	public void selectSubsection(int index) {
		// The index is stored before the lookup, so it is kept even if mItems.get throws; the
		// catch only logs it, and checkArrowsState still runs afterwards.
		mCurrentSubsectionIndex = index;
		try {
			for (TextView item : mItems) {
				if (item.isSelected()) {
					item.setSelected(false);
				}
			}
			// Example: with 3 items, index 5 makes get throw IndexOutOfBoundsException, which is
			// logged, and no item stays selected because the loop above already cleared them.
			mItems.get(index).setSelected(true);
			mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, index));
		} catch (Exception e) {
			GBLog.w(TAG, "Impossible to select category " + index);
		}
		checkArrowsState();
	}

	/**
	 * Check if the view has been initialized
	 * 
	 * @return true if the view has been initialized
	 */
	public boolean hasBeenInitialized() {
		return hasBeenInitialized;
	}

	/**
	 * Check if the arrows are enabled or disabled (whether the current category
	 * is at the start/end of the list)
	 */
	@SuppressWarnings("deprecation")
	private void checkArrowsState() {
		// The left arrow is dimmed only at index 0, and the right arrow at or past the last item.
		// Example with 4 items: 0 dims the left arrow, 3 dims the right arrow, and 1 or the
		// starting -1 dims neither.
		mLeftArrow.setColorFilter(mCurrentSubsectionIndex == 0 ? mTitleSelectedColorWithOpacity
				: mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);
		mRightArrow.setColorFilter(mCurrentSubsectionIndex < mItems.size() - 1 ? mTitleSelectedColor
				: mTitleSelectedColorWithOpacity, PorterDuff.Mode.MULTIPLY);
	}

	private void goToNextSubsection() {
		// This step is skipped on the last item. From the initial -1 there is no item to clear,
		// hence the >= 0 guard, and the first press selects item 0.
		if (mCurrentSubsectionIndex < mItems.size() - 1) {
			if (mCurrentSubsectionIndex >= 0) {
				mItems.get(mCurrentSubsectionIndex).setSelected(false);
			}
			mCurrentSubsectionIndex++;
			mItems.get(mCurrentSubsectionIndex).setSelected(true);
			mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId,
					mCurrentSubsectionIndex));
			mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
		}
		checkArrowsState();
	}

	private void goToPreviousSubsection() {
		// Nothing happens at index 0 or at the initial -1, so the index never goes negative; the
		// arrow tint is refreshed either way.
		if (mCurrentSubsectionIndex > 0) {
			mItems.get(mCurrentSubsectionIndex).setSelected(false);
			mCurrentSubsectionIndex--;
			mItems.get(mCurrentSubsectionIndex).setSelected(true);
			mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId,
					mCurrentSubsectionIndex));
			mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
		}
		checkArrowsState();
	}

	/**
	 * Toggle dropdown layout visibility if the categories are already visible
	 * or not
	 */
	private void toggleCategories() {
		// isShown is true only when the list and all its ancestors are visible. While a collapse
		// animation runs the list is still VISIBLE, so a tap then starts another collapse.
		if (mSubsectionsScrollView.isShown()) {
			collapseDropdown();
		} else {
			expandDropdown();
		}
	}

	/**
	 * Show the layout containing categories
	 */
	protected void expandDropdown() {
		if (!mSubsectionsScrollView.isShown()) {
			// Visibility must be set before the animation starts, because a GONE view would not
			// draw the growing list.
			mSubsectionsScrollView.setVisibility(View.VISIBLE);
			// The arrow turns 180 degrees around its own center over 300 ms; setFillAfter keeps it
			// flipped after the animation ends, and collapseDropdown turns it back from -180 to 0.
			RotateAnimation rotationAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotationAnim.setDuration(300);
			rotationAnim.setFillAfter(true);
			mCenteredArrow.startAnimation(rotationAnim);
			// The height scales from 0 to full with the pivot at the top-left, so the list unrolls
			// downward; the width is unchanged.
			ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			anim.setDuration(300);
			mSubsectionsScrollView.startAnimation(anim);
		}
	}

	/**
	 * Hide layout containing categories
	 */
	protected void collapseDropdown() {
		if (mSubsectionsScrollView.isShown()) {
			RotateAnimation rotationAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotationAnim.setDuration(300);
			rotationAnim.setFillAfter(true);
			mCenteredArrow.startAnimation(rotationAnim);
			ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The list is hidden only once the shrink finishes; setting GONE earlier would
					// cut the animation off.
					mSubsectionsScrollView.setVisibility(View.GONE);

				}
			});
			mSubsectionsScrollView.startAnimation(anim);
		}
	}
}
