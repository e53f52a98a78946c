/*
 * Adds an optional search bar to the navbar list fragment, configured per section from Settings.
 * When search is enabled, onCreateView builds the bar and a completion list of keywords already
 * searched, then registers a global layout listener on the content view. That listener detects the
 * soft keyboard by comparing the visible window frame with the screen height. When the keyboard
 * appears, it slides the root view up and shows the completion list under the field; when the
 * keyboard goes away, it slides the view back and hides the list. A keyboard submit or a tap on a
 * completion both end in search, which fills the section's URL pattern and pushes a result list
 * fragment.
 */
package com.obvizo.v2.core.common.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.adapters.SearchCompletionListAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.search.fragments.ResultSearchList;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the edit text's editor-action listener in onCreateView; of the
 * Animation.AnimationListener callbacks only onAnimationEnd does any work.
 */
public abstract class SearchNavbarListFragment extends SimpleNavbarListFragment implements Animation.AnimationListener, TextView.OnEditorActionListener {

	/**************************************************************/
	/* DEFINITIONS                                                */
	/**************************************************************/

	private static final String TAG = SearchNavbarListFragment.class.getSimpleName();

	/**************************************************************/
	/* MEMBERS                                                    */
	/**************************************************************/

	// Details
	private int marginLeft;
	/**
	 * Left and right margins of the completion list, read from section settings and applied each
	 * time the keyboard appears.
	 */
	private int marginRight;
	/**
	 * Height given to the spacer at the top of the search cell.
	 */
	protected int marginTop;

	// UI
	public LinearLayout mSearchLL;
	private EditText mSearchEditText;
	private ListView mSearchCompletionList;
	
	// Search
	protected String mSearchUrl;
	/**
	 * Search URL template; every occurrence of "[KEYWORDS]" in it is replaced by the encoded
	 * keywords in search.
	 */
	private String mSearchUrlPattern;
	/**
	 * Newest keyword first, no duplicates; the same list instance is handed to the completion
	 * adapter and read by position in the item click handler.
	 */
	private List<String> mSearchCompletionItems;
	/**
	 * When false, onCreateView creates none of the search views and registers no layout listener,
	 * so the other search fields stay unset.
	 */
	public boolean mSearchEnabled;

	// Keyboard properties (to handle snapping correctly with keyboard)
	private int keyBoardHeight;
	/**
	 * Cached status bar height, subtracted from the measured height difference on every layout
	 * pass.
	 */
	private int heightStatusBar;
	/**
	 * Circle band height, counted only while the band is shown; it is added to the slide distance.
	 */
	private int circleBandHeight;
	private int delta;
	/**
	 * Guards against starting the slide animation again on each layout pass while the keyboard
	 * stays up.
	 */
	private boolean isAnimatedUp;


	/**************************************************************/
	/* CONSTRUCTORS                                               */
	/**************************************************************/

	public SearchNavbarListFragment() {
		super();
	}

	public SearchNavbarListFragment(final String pSectionId, final int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
	}

	/**************************************************************/
	/* FRAGMENT LIFECYCLE                                         */
	/**************************************************************/

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = super.onCreateView(inflater, container, savedInstanceState);

		// Search configuration
		mSearchEnabled = Settings.getGbsettingsSectionsSearchenabled(mSectionId);
		// With search disabled, the plain list view from the superclass is returned unchanged.
		if (mSearchEnabled) {

			mSearchUrlPattern = Settings.getGbsettingsSectionsSearchurl(mSectionId);
			marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
			marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
			marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);

			mSearchLL = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_cell, null);
			final RelativeLayout searchRL = (RelativeLayout) mSearchLL.findViewById(R.id.search_rl);

			Drawable bg = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsSearchbarBackgroundimageImageUrl(mSectionId));
			// Falls back to a solid color from settings when the configured background image has
			// no bitmap.
			if (((BitmapDrawable) bg).getBitmap() == null) {
				bg = new ColorDrawable(Settings.getGbsettingsSectionsSearchbarBackgroundcolor(mSectionId));
			}
			searchRL.setBackgroundDrawable(bg);

			mSearchEditText = (EditText) searchRL.findViewById(R.id.searchEdit);
			final int searchTextViewMargin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
			((RelativeLayout.LayoutParams) mSearchEditText.getLayoutParams()).setMargins(searchTextViewMargin, 0, searchTextViewMargin, 0);

			final String searchbarHint = Settings.getGbsettingsSectionsSearchbarPlaceholder(mSectionId);
			// Right-to-left sections right-align the field's text and hint.
			if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
				mSearchEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			// A section placeholder takes priority; otherwise the language-wide search placeholder
			// is used.
			mSearchEditText.setHint((searchbarHint != null) ? searchbarHint : Languages.getSearchPlaceholder());
			mSearchEditText.setOnEditorActionListener(this);

			// Set the top spacer height to the section top margin
			mSearchLL.findViewById(R.id.search_view_margin).getLayoutParams().height = marginTop;

			mSearchCompletionItems = new ArrayList<String>();
			mSearchCompletionList = (ListView) v.findViewById(R.id.search_completion_list);
			int completionListBackgroundColor = Settings.getGbsettingsSectionsSearchbarSearchlistbackgroundcolor(mSectionId);

			// Zero counts as "not configured", so the color falls through the search list color,
			// then the section list background, then the global background, then a fixed default.
			if ( 0 == completionListBackgroundColor )
			{
				completionListBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor( mSectionId );

				if( 0 == completionListBackgroundColor )
				{
					completionListBackgroundColor = Settings.getGbsettingsBackgroundcolor();

					if( 0 == completionListBackgroundColor )
					{
						completionListBackgroundColor = Color.parseColor("#f7f7f7");
					}
				}
			}

			mSearchCompletionList.setBackgroundColor(completionListBackgroundColor);
			mSearchCompletionList.setAdapter(new SearchCompletionListAdapter(mSearchCompletionItems, getActivity(), mSectionId));
			mSearchCompletionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					// Clears the field and hides the keyboard before searching; once the keyboard
					// is gone, the layout listener slides the view back and hides the list.
					mSearchEditText.setText("");
					final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					search(mSearchCompletionItems.get(position));
				}
			});

			// Keyboard show and hide resize the window, which fires this listener on the content
			// view.
			getContentView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
		}

		return v;
	}

	@Override
	public void onDestroyView() {
		// Removing an unregistered listener is harmless, so this also runs when search was
		// disabled.
		getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		super.onDestroyView();
	}

	/**************************************************************/
	/* METHODS                                                    */
	/**************************************************************/

	public void search(final String keywords) {
		// Spaces become %20, so "red shoes" gives "red%20shoes". RTL sections instead fully UTF-8
		// percent-encode the text and turn the '+' spaces into %20. If that encoding throws, the
		// space-replaced string is kept.
		String s = keywords.replace(" ", "%20");
		if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
			try {
				s = URLEncoder.encode(keywords, "utf-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		final String link = mSearchUrlPattern.replace("[KEYWORDS]", s);
		// The results fragment receives the finished URL and shows a back button instead of the
		// menu button.
		final ResultSearchList fragment = new ResultSearchList(mSectionId, mSubsectionIndex);
		fragment.mSearchUrl = link;
		fragment.showMenuButton(false);
		fragment.showBackButton(true);
		((RootActivity) getActivity()).pushFragment(mSectionId, fragment, R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left,
				R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}

	// keyboard listener which moves up view
	ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Recomputed on every pass because the band can be shown or hidden between layouts.
			circleBandHeight = mCircleBand.isShown() ? getResources().getDimensionPixelSize(R.dimen.circleband_height) : 0;
			final Rect r = new Rect();
			getContentView().getWindowVisibleDisplayFrame(r);
			final int screenHeight = getResources().getDisplayMetrics().heightPixels;
			// The height hidden from the window, for example 1920 screen minus a 1000-tall visible
			// frame gives 920.
			int heightDifference = screenHeight - (r.bottom - r.top);
			// Until a keyboard taller than 100 px has been recorded, the status bar height is
			// looked up each pass; afterwards the cached value is reused.
			if (keyBoardHeight <= 100) {
				final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					heightStatusBar = getResources().getDimensionPixelSize(resourceId);
					heightDifference -= heightStatusBar;
				}
				if (heightDifference > 100) {
					keyBoardHeight = heightDifference;
				}
			} else {
				heightDifference -= heightStatusBar;
			}
			// Above 100 px the difference is treated as an open keyboard; smaller differences
			// count as closed.
			if (heightDifference > 100) {
				if (!isAnimatedUp) {
					isAnimatedUp = true;

					mSearchCompletionList.setVisibility(View.VISIBLE);

					int marginBottom = keyBoardHeight;
					final int navBarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
					marginBottom -= (navBarHeight + circleBandHeight);
					// Slides the whole root up by navbar plus circle band height over 200 ms,
					// moving the search bar into the navbar's place.
					final ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mRootView, "translationY", 0 ,-navBarHeight -circleBandHeight);
					transAnimation.setDuration(200);
					transAnimation.start();

					// Reuses r for the field's on-screen rect, so the list's top margin is the
					// field's bottom minus a fixed dimension and the list starts just under the
					// field.
					mSearchEditText.getGlobalVisibleRect(r);
					final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSearchCompletionList.getLayoutParams();

					final int correctif = getResources().getDimensionPixelOffset(R.dimen.search_completion_list_margin);
					GBLog.d(TAG,"R = "+r);
					lp.setMargins(marginLeft, (r.bottom- correctif), marginRight, 0);
					mSearchCompletionList.setLayoutParams(lp);
					( (BaseAdapter) mSearchCompletionList.getAdapter()).notifyDataSetChanged();

					mSearchEditText.requestFocus();
				}
			} else if (isAnimatedUp) {
				isAnimatedUp = false;
				mSearchCompletionList.setVisibility(View.GONE);
				mSearchEditText.setText("");

				final int navBarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
				final ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mRootView, "translationY", -navBarHeight - circleBandHeight , 0);
				transAnimation.setDuration(200);
				transAnimation.start();
			}
		}
	};

	/**************************************************************/
	/* LISTENERS                                                  */
	/**************************************************************/

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		// Clears the view animation, then lays the root out again shifted by delta, so the
		// position holds after the animation ends.
		mRootView.clearAnimation();
		GBLog.d(null, mRootView.getLeft() + "/" + (mRootView.getTop() + delta) + "/" + mRootView.getRight() + "/" + (mRootView.getBottom() + delta));
		mRootView.layout(mRootView.getLeft(), mRootView.getTop() + delta, mRootView.getRight(), mRootView.getBottom() + delta);
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		boolean handled = false;
		final String keywords = v.getText().toString();

		// Only the search action is consumed; other actions return false and keep their default
		// handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (keywords.length() > 0) {
				// A repeated keyword keeps its old position rather than moving to the top.
				if (!mSearchCompletionItems.contains(keywords)) {
					mSearchCompletionItems.add(0, keywords);
				}
				v.setText("");
				search(keywords);
			}
			// The keyboard is hidden even when the field was empty and no search ran.
			final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

			handled = true;
		}

		return handled;
	}
}
