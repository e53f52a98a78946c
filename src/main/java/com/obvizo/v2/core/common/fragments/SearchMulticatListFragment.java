/*
 * Adds an optional search bar, configured per section from Settings, on top of the list built by
 * the parent class. A global-layout listener on the parent fragment's view detects the soft
 * keyboard by comparing the visible window frame with the screen height. When the keyboard
 * appears, it slides that view up by the navbar and category-bar heights and shows a list of
 * earlier searches below the field; when the keyboard goes, it slides the view back. Submitting
 * text or tapping a list entry URL-encodes the keywords into the section's URL pattern and pushes
 * a ResultSearchList fragment. The listener is registered in onCreateView only when search is
 * enabled, and it is removed in onDestroyView.
 */
package com.obvizo.v2.core.common.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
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
import com.obvizo.v2.data.SettingsConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class SearchMulticatListFragment extends SimpleMulticatListFragment implements Animation.AnimationListener, TextView.OnEditorActionListener {
	
	private static final String TAG = SearchMulticatListFragment.class.getSimpleName();
	
	private EditText				mSearchEditText;
	/**
	 * Keywords submitted in this view, newest first and without duplicates; the list is held only
	 * in memory.
	 */
	private List<String>			mSearchCompletionItems;
	private ListView				mSearchCompletionList;
	private String					mSearchUrlPattern;
	protected LinearLayout			mSearchLL;
	
	private int delta;
	
	protected boolean				mSearchEnabled;
	protected int 					marginTop;
	private int 					marginLeft;
	private int 					marginRight;
	
	/**
	 * True while the parent view is translated up, so that each show or hide transition runs once
	 * even though onGlobalLayout fires many times.
	 */
	private boolean isAnimatedUp;
	/**
	 * Stays at 0 until a height difference above 100 px is first measured; after that the
	 * status-bar step in onGlobalLayout is skipped.
	 */
	private int keyBoardHeight;
	private int heightStatusBar;
	/**
	 * Height of the category bar added to the slide distance; it stays 0 when subsections are
	 * disabled or there is only one.
	 */
	private int circleBandHeight;
	
	public SearchMulticatListFragment() {}
	
	public SearchMulticatListFragment(final String pSectionId, final int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
	}

	/**
     * On Create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The parent builds the root view first; the completion ListView is looked up inside it
    	// further down.
    	View v = super.onCreateView(inflater, container, savedInstanceState);
		
    	mSearchEnabled = Settings.getGbsettingsSectionsSearchenabled(mSectionId);
    	if (mSearchEnabled) {
    		
    		// Search
    		mSearchUrlPattern = Settings.getGbsettingsSectionsSearchurl(mSectionId);    		
    		marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
    		marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
    		marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
    		mSearchLL = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_cell, null);
    		
    		RelativeLayout searchRL = (RelativeLayout) mSearchLL.findViewById(R.id.search_rl);
    		
    		Drawable bg = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsSearchbarBackgroundimageImageUrl(mSectionId));
			// This cast assumes DataManager returns a BitmapDrawable; an empty bitmap means no
			// image is configured, so the solid background color is used instead.
			if (((BitmapDrawable)bg).getBitmap() == null) {
				bg = new ColorDrawable(Settings.getGbsettingsSectionsSearchbarBackgroundcolor(mSectionId));
			}
    		
			searchRL.setBackgroundDrawable(bg);
			
    		mSearchEditText = (EditText) searchRL.findViewById(R.id.searchEdit);
    		
    		// Set margin
    		int searchTextViewMargin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSearchEditText.getLayoutParams();
			lp.setMargins(searchTextViewMargin, 0, searchTextViewMargin, 0);
    		
    		String searchbarHint = Settings.getGbsettingsSectionsSearchbarPlaceholder(mSectionId);
    		if(Settings.getGbsettingsSectionsIsrtl(mSectionId)){
    			mSearchEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    		}
    		mSearchEditText.setHint((searchbarHint != null)?(searchbarHint):(Languages.getSearchPlaceholder()));
    		
    		mSearchEditText.setOnEditorActionListener(this);
    		
    		// This spacer's height is the section's top margin; removeSearchViewMargin sets it
    		// back to 0.
    		mSearchLL.findViewById(R.id.search_view_margin).getLayoutParams().height = marginTop;
    		
    		
    		// Search completion list
    		mSearchCompletionItems = new ArrayList<String>();
    		
    		mSearchCompletionList = (ListView) v.findViewById(R.id.search_completion_list);
    		
    		int searchCompletionListBackgroundColor = Settings.getGbsettingsSectionsSearchbarSearchlistbackgroundcolor(mSectionId);
    		// A value of 0 counts as unset, so the color falls back in this order: search-list
    		// color, then list background, then app background, then light gray. For example, a
    		// search color of 0 with a list color of 0xFFFFFFFF gives white.
    		if(searchCompletionListBackgroundColor == 0){
    			int pagebackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
    			if(pagebackgroundColor == 0){
    				pagebackgroundColor = Settings.getGbsettingsBackgroundcolor();
    				if(pagebackgroundColor == 0){
    					searchCompletionListBackgroundColor = Color.parseColor("#f7f7f7");
    				} else {
    					searchCompletionListBackgroundColor = pagebackgroundColor;
    				}
    			} else {
    				searchCompletionListBackgroundColor = pagebackgroundColor;
    			}
    		}
    		mSearchCompletionList.setBackgroundColor(searchCompletionListBackgroundColor);
    		
    		mSearchCompletionList.setAdapter(new SearchCompletionListAdapter(mSearchCompletionItems, getActivity(), mSectionId));
    		mSearchCompletionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The field is cleared and the keyboard hidden before the search, and hiding
					// the keyboard makes the layout listener slide the view back down.
					mSearchEditText.setText("");
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					search(mSearchCompletionItems.get(position));
				}
			});
    		
    		// This needs the parent fragment and its view to exist already; onDestroyView removes
    		// the same listener instance.
    		getParentFragment().getView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
    	}
    	
    	return v;
    }

    @Override
    public void onDestroyView() {
    	getParentFragment().getView().getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    	super.onDestroyView();
    }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		final String keywords = v.getText().toString();
		// Only the IME search action is handled, and returning true consumes it. Empty text skips
		// the search but still hides the keyboard.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (keywords.length() > 0) {
				// A repeated keyword is not added again and keeps its old position, so it does not
				// move to the front.
				if (!mSearchCompletionItems.contains(keywords)) {
					mSearchCompletionItems.add(0, keywords);	
				}
				v.setText("");
				search(keywords);
			}
			if (getActivity().getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Requires search to be enabled, because mSearchUrlPattern is set only in that case.
	 */
	public void search(String pKeyWords) {
		try {
			// URLEncoder replaces spaces with '+', so "red shoes" becomes "red+shoes"; if encoding
			// fails, the raw keywords are inserted as they are.
			pKeyWords = URLEncoder.encode(pKeyWords, "utf-8");
		} catch (UnsupportedEncodingException e) {
			GBLog.e(TAG, "impossible to encode keywords for search");
		}
		// Every "[KEYWORDS]" token in the pattern is replaced.
		String url = mSearchUrlPattern.replace("[KEYWORDS]", pKeyWords);
		ResultSearchList fragment = new ResultSearchList(mSectionId, mSubsectionIndex);
		fragment.mSearchUrl = url;
		fragment.showMenuButton(false);
		fragment.showBackButton(true);
		((RootActivity) getActivity()).pushFragment(mSectionId, fragment, R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The animation is cleared first, then the root view's bounds are moved down by delta
		// pixels with the width and height kept.
		mRootView.clearAnimation();		
		GBLog.d(null,mRootView.getLeft()+"/"+(mRootView.getTop()+delta)+"/"+mRootView.getRight()+"/"+(mRootView.getBottom()+delta));	
		mRootView.layout(mRootView.getLeft(),mRootView.getTop()+delta,mRootView.getRight(),mRootView.getBottom()+delta);
	}

	@Override
	public void onAnimationRepeat(Animation animation) { /* not implemented */ }
	
	@Override
	public void onAnimationStart(Animation animation) { /* not implemented */ }
	
	public View getSearchLL() { return mSearchLL; }
	
	public boolean isSearchEnabled() { return mSearchEnabled; }
	
	/**
	 * Returns the pixel height of the category bar for the current template, or 0 when the
	 * fragment is detached or the template is some other one.
	 */
	protected int getCategoryOffset() {
		if(getActivity() != null){
			if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
				return getResources().getDimensionPixelSize(R.dimen.circleband_height);
			} else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
				return getResources().getDimensionPixelSize(R.dimen.category_pager_height);
			} else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
				return getResources().getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
			}	
		}
		return 0;
	}
	
	protected void removeSearchViewMargin(){
		// The guard is needed because mSearchLL is only inflated when search is enabled.
		if(mSearchEnabled){
			mSearchLL.findViewById(R.id.search_view_margin).getLayoutParams().height = 0;
		}
	}
	
	protected String getSearchUrlPattern() { return mSearchUrlPattern; }

	/**
	 * Runs on every layout pass of the parent view and switches between the "keyboard shown" and
	 * "keyboard hidden" states by comparing height against a 100 px threshold.
	 */
	ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Height of the category bar, used to move the view up along with the navbar
			if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
					&& Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
				if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
					circleBandHeight = getResources().getDimensionPixelSize(R.dimen.circleband_height);
				} else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
					circleBandHeight = getResources().getDimensionPixelSize(R.dimen.category_pager_height);
				} else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
					circleBandHeight = getResources().getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
				}
			}

	        final Rect r = new Rect();

	        getContentView().getWindowVisibleDisplayFrame(r);
	        
	        int screenHeight = getResources().getDisplayMetrics().heightPixels;

	        // The height the window has lost. For example, a 1920 px screen with a 1100 px visible
	        // frame gives 820.
	        int heightDifference = screenHeight - (r.bottom - r.top);
	        
	        // The status bar is subtracted only while the keyboard height is still unknown. For
	        // example, 820 - 72 = 748, which is above 100, so 748 is cached.
	        if (keyBoardHeight <= 100) {
	        	int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        	    if (resId > 0) {
        	    	heightStatusBar = getResources().getDimensionPixelSize(resId);
        	    	heightDifference -= heightStatusBar;
        	    }
        	    if (heightDifference > 100) {
        	    	keyBoardHeight = heightDifference;
        	    }
	        }
	        
	        // Differences of 100 px or less are taken to mean that no keyboard is showing.
	        if (heightDifference > 100) {
	        	if(!isAnimatedUp) {
					isAnimatedUp = true;  
					mSearchCompletionList.setVisibility(View.VISIBLE);
					int navBarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
					// Slides the parent view up by navbar plus category height over 200 ms. For
					// example, with a 168 px navbar and a 150 px band it moves from 0 to -318.
					ObjectAnimator transAnimation = ObjectAnimator.ofFloat(getParentFragment().getView(), "translationY", 0, -navBarHeight - circleBandHeight);
					transAnimation.setDuration(200);
					transAnimation.start();

					// r is reused for the search field's on-screen bounds; the list is placed just
					// under the field, lifted by the margin correction, with the section's side
					// margins.
					mSearchEditText.getGlobalVisibleRect(r);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSearchCompletionList.getLayoutParams();
					int correctif = getResources().getDimensionPixelOffset(R.dimen.search_completion_list_margin);
					GBLog.d(TAG,"R = " + r);
					layoutParams.setMargins(marginLeft, r.bottom - correctif, marginRight, 0);
					mSearchCompletionList.setLayoutParams(layoutParams);
					((BaseAdapter) mSearchCompletionList.getAdapter()).notifyDataSetChanged();
					mSearchCompletionList.bringToFront();
					mSearchEditText.requestFocus();
				}
	        } else {
	        	if(isAnimatedUp) {
	        		isAnimatedUp = false;
					// On hide, the list is removed from view, any half-typed text is cleared, and
					// the view is animated back from the same offset to 0.
					mSearchCompletionList.setVisibility(View.GONE);
					mSearchEditText.setText("");
					int navBarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
					ObjectAnimator transAnimation = ObjectAnimator.ofFloat(getParentFragment().getView(), "translationY", -navBarHeight - circleBandHeight, 0);
					transAnimation.setDuration(200);
					transAnimation.start();
	        	}
	        }
		}
	};
}
