/*
 * Shows the comment list for one item, styled from per-section settings, and opens the
 * comment-posting screen from a bottom post bar when a post URL was passed in. startActivity packs
 * the URLs and item data into intent extras, which onCreate reads back before building the navbar,
 * the empty-state panel, the list and the post bar. Comments arrive through the
 * IDataManager.ItemsListener callbacks, which replace or extend mComments depending on whether a
 * pull-to-refresh, a load-more or a plain load is in progress, then toggle between the list and
 * the empty panel. While the user scrolls, the position of mUnderNavBarRef drives the height of
 * the strip under the navbar and, when the section's navbar effect is HIDE, slides and scales the
 * navbar itself.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.standard.adapters.CommentListClassicAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBComment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/***
 * Activity for the comments list.
 */
public class CommentListActivity extends GBNavbarActivity implements SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener {	
	
	private List<GBComment> mComments = new ArrayList<GBComment>(0);	// the list containing all the comments
	protected String nextPage; // the url for the next page	
	private SwipeRefreshLayout mSwipeLayout; // the swipe to refresh layout
	private ListView mCommentsList;
	private String commentsUrl;
		
	private RelativeLayout mEmptyContainer;
	
	private ImageView mUnderNavBar;
	/**
	 * mNavbarDisparition is 1 only when the section's navbar effect is HIDE; the scroll handler
	 * moves the navbar only in that case. mNavbarHeight is the navbar height in pixels and bounds
	 * every margin computed below.
	 */
	private int mNavbarHeight, mNavbarDisparition;
	private View mUnderNavBarRef;
	public View mFirstCell;
	/**
	 * Set on the first touch scroll and never reset, so scroll callbacks fired before the user
	 * touches the list leave the navbar alone.
	 */
	private boolean mUserScrolled;
	/**
	 * Last scale passed to setAspectScaleAnim, so each animation starts where the previous one
	 * ended.
	 */
	private float mPreviousScaleY = 1f;

    private String postCommentUrl;
    private String itemId;
    private String itemTitle;
	
	/***
	 * Starts the comments list from the given activity
	 * @param from the calling activity
	 */
	public static void startActivity(Activity from, String sectionId, String commentsUrl, String postCommentsUrl, String itemId, String itemTitle){
		// The key names here must match the getString calls in onCreate; a mismatch silently
		// yields null.
		Intent intent = new Intent(from, CommentListActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("commentsUrl", commentsUrl);
        intent.putExtra("postCommentUrl", postCommentsUrl);
        intent.putExtra("itemId", itemId);
        intent.putExtra("itemTitle", itemTitle);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        commentsUrl = bundle.getString("commentsUrl");
        postCommentUrl = bundle.getString("postCommentUrl");
        itemId = bundle.getString("itemId");
        itemTitle= bundle.getString("itemTitle");

        getLayoutInflater().inflate(R.layout.comment_list_activity, mContent, true);
		
		mNavBar.overrideNavbarTextIfAny(Languages.getCommentsTitle());
		// Stored as 1 or 0 and compared with 1 in onScroll.
		mNavbarDisparition = Settings.getGbsettingsSectionsNavbarEffect(mSectionId) == SettingsConstants.NavbarEffect.HIDE ? 1 : 0;
		mNavbarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		
		//Left navbar button
		String backUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);
		int buttonBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
		buttonBackgroundColor = UiUtils.addOpacity(buttonBackgroundColor, opacity);
		DataManager.getDefaultDrawable(backUrl, buttonBackgroundColor);
		CommonNavbarButton back = new CommonNavbarButton(this);
		// The button reuses the bitmap for backUrl and the color with opacity applied just above.
		back.initUI(this, getResources().getString(R.string.ok_string), Settings.getGbsettingsNavbarButtoniconcolor(), DataManager.instance().getSettingsBitmap(backUrl), buttonBackgroundColor, null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mSectionId, RelativeLayout.LayoutParams.WRAP_CONTENT, true, false); 
		mNavBar.addLeftButton(back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing pairs finish with a top-to-bottom exit animation, mirroring the
				// bottom-to-top entry in startActivity; onBackPressed does the same.
				CommentListActivity.this.finish();
				CommentListActivity.this.overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
			}
		});		
		
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
    	
		mEmptyContainer = (RelativeLayout)findViewById(R.id.comments_empty);
		int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
		mEmptyContainer.setBackgroundColor(backgroundColor);
		RelativeLayout.LayoutParams lp1 =(RelativeLayout.LayoutParams)mEmptyContainer.getLayoutParams();
		// The top margin adds the navbar height to the section margin, so the empty panel starts
		// below the navbar rather than under it.
		lp1.setMargins(marginLeft, getResources().getDimensionPixelOffset(R.dimen.navbar_height) + marginTop, marginRight, marginBottom);
		mEmptyContainer.setLayoutParams(lp1);
		
		// Empty message
		TextView tv = (TextView)findViewById(R.id.comment_nocontent_text);
		tv.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
		tv.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
		tv.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
		tv.setText(Languages.getFirstToComment());
		
		mUnderNavBar = (ImageView)findViewById(R.id.under_navbar);
        String bgURL = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
		mUnderNavBar.setImageDrawable(DataManager.getDefaultDrawable(bgURL, Settings.getGbsettingsBackgroundcolor()));
        // A uniform scale fits the image width to the screen width and keeps its aspect ratio. For
        // example, a 540-pixel-wide image on a 1080-pixel screen gets scale 2. MATRIX scale type
        // is needed for setImageMatrix to apply.
        if (bgURL != null){
            mUnderNavBar.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = mUnderNavBar.getImageMatrix();
            float scaleFactor = (float)getResources().getDisplayMetrics().widthPixels/(float)mUnderNavBar.getDrawable().getIntrinsicWidth();
            matrix.setScale(scaleFactor, scaleFactor);
            mUnderNavBar.setImageMatrix(matrix);
        }
		// The strip starts at full navbar height; onScroll later shrinks it between 0 and that
		// height.
		mUnderNavBar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.navbar_height);

        int commentPostbarHeight = getResources().getDimensionPixelSize(R.dimen.comments_postbar_height);
		
		// mUnderNavBarRef aliases this view. onScroll reads its isShown and getBottom, so wherever
		// this view sits in the list decides how the navbar reacts.
		mFirstCell = new View(this);
		mUnderNavBarRef = mFirstCell;

        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_layout);		
		mSwipeLayout.initUI(mSectionId, SettingsConstants.CategoryTemplate.NONE, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);

	    mCommentsList = (ListView) findViewById(R.id.list);
        UiUtils.reinitListView(mCommentsList);
		
        mSwipeLayout.setPadding(marginLeft, 0, marginRight, 0);	
		// Top and bottom margins go on the list padding, not the swipe layout. The bottom also
		// reserves the post bar height so the list keeps room at its end for the bar.
		mCommentsList.setPadding(0, marginTop, 0, marginBottom + commentPostbarHeight);	
		
		// The activity is passed both as context and as a second argument; the adapter can read
		// the comments through getmListComments.
		CommentListClassicAdapter adapter = new CommentListClassicAdapter(this, this, mSectionId);			
		mCommentsList.setAdapter(adapter);
		mCommentsList.setOnScrollListener(new AbsListView.OnScrollListener() {			
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll sets the flag; fling or programmatic states do not.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                	mUserScrolled = true;
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	if (mUserScrolled){
	            	// Once the reference view is off screen, the strip collapses. The value
	            	// -mNavbarHeight clamps to 0, and a navbar margin of 0 puts the navbar fully
	            	// above the top edge.
	            	if (!mUnderNavBarRef.isShown()) {
	            		setUnderNavbarMargin(-mNavbarHeight);
	            		if (mNavbarDisparition == 1) {
	            			setNavbarMargin(0);		
	            		}		
	            	} else {
	            		// Bottom is in the list's coordinates. With a navbar height of 100 and
	            		// bottom 40, the strip becomes 40 pixels tall. In HIDE mode the navbar
	            		// topMargin becomes -60 and its scale becomes 0.4.
	            		int bottom = mUnderNavBarRef.getBottom();
	            		
	            		int underNavbarBottom = bottom;
	            		if (underNavbarBottom > mNavbarHeight) {
	            			underNavbarBottom = mNavbarHeight;		
	            		}
	            		if (underNavbarBottom < 0) {
	            			underNavbarBottom = 0;
	            		}
	            		
	            		setUnderNavbarMargin(underNavbarBottom);

                        if (mNavbarDisparition == 1) {
	                    	int rigidMargin = bottom;
	                    	if (rigidMargin < 0) {
	                    		rigidMargin = 0;
	                    	}	                    	
	                    	if (rigidMargin > mNavbarHeight) {
	                    		rigidMargin = mNavbarHeight;
	                    	}
	                    		             
	                    	setNavbarMargin(rigidMargin);
	                    	
	                    	// rigidMargin is already clamped to 0..mNavbarHeight, so the ratio
	                    	// stays within 0..1; the cap below only guards the bound.
	                    	float currentScaleY = Math.abs(rigidMargin)/(float)mNavbarHeight;
	            			if (currentScaleY > 1){
                                currentScaleY = 1;
                            }
	            			mNavBar.setAspectScaleAnim(mPreviousScaleY, currentScaleY);
	            			mPreviousScaleY = currentScaleY;
                            // Receives the raw, unclamped bottom, unlike the margin calls above.
                            mNavBar.checkNavBarLayout(bottom);                    	
	                    }
                    }              
            	}
            }
        });

        final View postBar = findViewById(R.id.comments_postbar);
        // Without a valid post URL the bar is hidden and no posting path exists from this screen.
        if(Utils.isStringValid(postCommentUrl)) {
            postBar.setVisibility(View.VISIBLE);
            int postBarIconColor;
            String postBarIconTextureUrl = null;
            int postBarBackgroundColor;
            SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
            // The toolbar-up template takes the pager colors and has no icon texture. Every other
            // template uses the normal toolbar icon color and may supply a texture.
            if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
                postBarIconColor = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId);
                int bgColor = Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId);
                float bgOpacity = Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId);
                postBarBackgroundColor = UiUtils.addOpacity(bgColor, bgOpacity);
            } else {
                postBarIconColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(mSectionId);
                postBarIconTextureUrl = Settings.getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(mSectionId);
                int bgColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(mSectionId);
                float bgOpacity = Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId);
                postBarBackgroundColor = UiUtils.addOpacity(bgColor, bgOpacity);
            }

            // The comment post bar settings override the template colors only when non-zero, so 0
            // means unset. A stored color of exactly 0 can never be chosen here.
            if (Settings.getGbsettingsSectionDetailCommentpostbarbackgroundcolor(mSectionId) != 0) {
                postBarBackgroundColor = UiUtils.addOpacity(
                        Settings.getGbsettingsSectionDetailCommentpostbarbackgroundcolor(mSectionId),
                        Settings.getGbsettingsSectionDetailCommentpostbarbackgroundopacity(mSectionId));
            }

            if (Settings.getGbsettingsSectionDetailCommentpostbariconcolor(mSectionId) != 0) {
                postBarIconColor = Settings.getGbsettingsSectionDetailCommentpostbariconcolor(mSectionId);
            }
            postBar.setBackgroundColor(postBarBackgroundColor);
            postBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trailing 0 is the value onActivityResult checks before reloading the
                    // comments.
                    CommentPostActivity.startActivity(CommentListActivity.this, postCommentUrl, itemId, itemTitle, mSectionId, 0);
                }
            });

            ImageView icon = (ImageView)findViewById(R.id.comments_postbar_icon);
            Bitmap b = DataManager.instance().getBitmapFromResources(R.drawable.comment_icon);
            Bitmap iconBackground = null;
            if (postBarIconTextureUrl != null) {
                iconBackground = DataManager.instance().getSettingsBitmap(postBarIconTextureUrl);
            }
            // iconBackground stays null unless a texture URL came from the non-toolbar-up branch,
            // and the plain color is used then.
            icon.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(b, iconBackground, postBarIconColor));
            TextView postCommentTextView = (TextView)findViewById(R.id.comments_postbar_textview);
            // In RTL sections the label is right-aligned; otherwise the layout's default gravity
            // applies.
            if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
                postCommentTextView.setGravity(Gravity.RIGHT|Gravity.CENTER);
            }
            postCommentTextView.setText(Languages.getCommentPostTitle());
        } else {
            postBar.setVisibility(View.GONE);
        }
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 0 is the one used when starting CommentPostActivity
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Reloads after a successful post so the new comment appears without a manual
            // pull-to-refresh.
            DataManager.instance().getComments(this, commentsUrl, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
    public void onStart() {
        super.onStart();
        // The application-wide counter is decremented again in onStop.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()){
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }
    
    @Override
    public void onResume() {
		StatsManager.getInstance().trackPageView("ListComment");
		// A fetch is issued on every resume. The visibility lines below use whatever mComments
		// holds now, so the first resume shows the empty panel until itemsRetrieved runs.
		DataManager.instance().getComments(CommentListActivity.this, commentsUrl, false);

        mSwipeLayout.setVisibility(mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		mEmptyContainer.setVisibility (mComments.isEmpty() ? View.VISIBLE : View.INVISIBLE);

		FacebookManager.getInstance().activateInstallTracker(this);
    	
    	super.onResume();
    }
    
    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Stats tracking stops only when the application counter drops back to 0.
        if (GBApplication.getCounterStateForBackground() == 0){
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }
    
    @Override
    public void onBackPressed() {
		// super.onBackPressed is not called, so this custom exit animation replaces the default
		// back handling.
		CommentListActivity.this.finish();
		CommentListActivity.this.overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }
	
	/***
	 * Return the array list of Comments
	 * @return The array list of comments
	 */
	public List<GBComment> getmListComments() {
		return mComments;
	}
	
	/** Methods linked with swipe to refresh handling */
	@Override
	public void itemsRetrieved (IDataManager.ItemsContainer container) {			
		// Order matters. A pending refresh replaces the list, a pending load-more appends, and
		// with neither in progress the container's isLoadMore flag decides between replacing and
		// appending.
		if (mSwipeLayout.isRefreshing())  {
			mSwipeLayout.setRefreshing(false);
			mComments.clear();
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else if (!container.isLoadMore) {
			mComments.clear();
		}

		nextPage = container.nextPage;
		// A null nextPage turns load-more off, which keeps onLoadMore from requesting a null URL
		// through the swipe layout.
		mSwipeLayout.setLoadMoreEnabled(nextPage != null);
		// The double cast adapts the container's item collection to GBComment; a non-GBComment
		// item would fail only when it is read.
		mComments.addAll((Collection<? extends GBComment>) (Collection) container.items);			
		((BaseAdapter)mCommentsList.getAdapter()).notifyDataSetChanged();
			
		// With no items the list is hidden and the empty panel is shown. After a refresh that
		// returns nothing, the panel replaces the old list.
		mSwipeLayout.setVisibility(mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		mEmptyContainer.setVisibility (mComments.isEmpty() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void itemsNotRetrieved() {
		// On failure only the spinners are stopped; mComments and nextPage keep their previous
		// values.
		if (mSwipeLayout.isRefreshing())  {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}		
	}
		
	@Override
	public void onRefresh() {		
		DataManager.instance().getComments(CommentListActivity.this, commentsUrl, true);
	}

	@Override
	public void onLoadMore() {
		// Uses the URL from the last successful retrieval.
		DataManager.instance().getComments(CommentListActivity.this, nextPage, true);
	}

    /**
     * Sets the height of the view under the navbar, clamped to the navbar height
     */
    protected void setUnderNavbarMargin (int navbarBottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUnderNavBar.getLayoutParams();

        // Clamps the height to 0..mNavbarHeight. For example, -100 becomes 0 and 150 with a
        // 100-pixel navbar becomes 100.
        if (navbarBottom < 0) {
            navbarBottom = 0;
        } else if (navbarBottom > mNavbarHeight) {
            navbarBottom = mNavbarHeight;
        }

        params.height = navbarBottom;
        mUnderNavBar.setLayoutParams(params);
    }

    protected void setNavbarMargin(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mNavBar.getLayoutParams();
        // Margin 0 gives topMargin -mNavbarHeight, hiding the navbar above the top. Margin
        // mNavbarHeight gives 0, showing it fully. Values in between slide it partly into view.
        params.topMargin = margin - mNavbarHeight;
        mNavBar.setLayoutParams(params);
    }
}
