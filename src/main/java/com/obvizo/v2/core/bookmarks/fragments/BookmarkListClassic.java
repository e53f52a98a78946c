/*
 * Shows a section's bookmarks in a styled list, with an empty-state panel when there are none, an
 * Edit/Finish navbar button that toggles the adapter's edit mode, and an ad banner. The favorites
 * map from DataManager is the shared state. It is reloaded on resume, after a delete and after the
 * removal dialog closes, and the adapter reads it through getFavoritesList whenever it needs rows.
 * Tapping a row opens the detail screen with the whole list and the tapped position. Deleting a
 * row runs a fixed chain: fade the row out, record where the other rows sit, reload and lay out
 * again, then slide each row from its old place to its new one before the list accepts taps again.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListClassicAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookmarkListClassic extends SimpleNavbarFragment implements BookmarkListClassicAdapter.BookmarkRemoveItemListener, AdsManagerListener{
	
	private static final String TAG = BookmarkListClassic.class.getSimpleName();
	
	private BookmarkListClassicAdapter mAdapter;
	/**
	 * Only the key set is used; each reload reassigns this field from DataManager.getFavorites().
	 */
	private Map<GBItem, String> mFavoritesMap;
	private ListView favoritesList;
	private RelativeLayout emptyContainer;
	private AdsBannerManager bannerManager;
	/**
	 * On-screen top of each visible row before a deletion, keyed by adapter row id; filled and
	 * then cleared during animateOtherViews.
	 */
	HashMap<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();
    /**
     * Holds the section opacity already applied; set in onCreateView and reused each time the edit
     * button is rebuilt.
     */
    private int mButtonBackgroundColor = 0;

	public BookmarkListClassic() {
		super();
		mFavoritesMap = DataManager.instance().getFavorites();
	}

	public BookmarkListClassic(String pSectionId, int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
		mFavoritesMap = DataManager.instance().getFavorites();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.bookmark_list_classic_fragment, getContentView(), true);

		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// Adds the navbar height so the content starts below the navbar.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        mButtonBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
        float buttonOpacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
        mButtonBackgroundColor = UiUtils.addOpacity(mButtonBackgroundColor, buttonOpacity);

        //Init empty container
        emptyContainer = (RelativeLayout) v.findViewById(R.id.bookmarks_empty);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        emptyContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), opacity));
		RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		emptyContainer.setLayoutParams(lp);

		//Init borders
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		v.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

		//Init fonts
		TextView tv = (TextView ) v.findViewById(R.id.bookmark_nocontent_text);
		tv.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
		tv.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
		tv.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
		tv.setText(Settings.getGbsettingsSectionsEmptytext(mSectionId));

		//Add and Init listview
        favoritesList = (ListView) v.findViewById(R.id.boorkmarks_list);
        UiUtils.reinitListView(favoritesList);
		lp =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Unlike the empty panel, the list takes only the side margins as layout margins; the top
		// and bottom values become padding inside the list.
		lp.setMargins(marginLeft, 0, marginRight, 0);
        favoritesList.setLayoutParams(lp);
		favoritesList.setPadding(0, marginTop, 0, marginBottom);

        //Load the bookmarks
        mFavoritesMap = DataManager.instance().getFavorites();
        // The map is loaded just before this because the adapter numbers the rows from
        // getFavoritesList in its constructor.
        mAdapter = new BookmarkListClassicAdapter(this, getActivity(), mSectionId, this);
		favoritesList.setAdapter(mAdapter);
        
		favoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Activity currentActivity = getActivity();

				Intent intent = new Intent(currentActivity, BookmarkDetailActivity.class);
				// Built from the key set in the same way as the adapter's list, so the position
				// points at the tapped item as long as the map is unchanged since the rows were
				// bound; the same list is sent under two keys.
				ArrayList<GBItem> itemsList = new ArrayList<GBItem>(mFavoritesMap.keySet());
				intent.putParcelableArrayListExtra("items", itemsList);
				intent.putParcelableArrayListExtra("items_parcel", itemsList);
				intent.putExtra("selectedItem", position);
				intent.putExtra("sectionIndex",mSectionId);

                Activity activity = getActivity();
                GBLog.w(TAG,activity.getClass().getName());

				activity.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
			}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
        // Bookmarks may have changed on another screen while this one was paused;
        // refreshLayoutComponents and notifyDataSetChanged then bring visibility, the navbar
        // button and the rows in line with the reloaded map.
        mFavoritesMap = DataManager.instance().getFavorites();
        refreshLayoutComponents();
		((BookmarkListClassicAdapter) favoritesList.getAdapter()).notifyDataSetChanged();

		// Init the ad banner
		if (bannerManager == null) {
			// Created on the first resume only; later resumes refresh the existing banner.
			bannerManager = new AdsBannerManager(getActivity(), this, false, mSectionId);
		} else {
			bannerManager.refreshBanner(getActivity());
		}
	}
	


	/**
	 * Called after every change to the map or to edit mode. Swaps the list and the empty panel,
	 * then rebuilds the navbar's right buttons from scratch, which is how the button label tracks
	 * edit mode. With an empty map no button is added, so edit mode cannot be toggled while
	 * nothing is listed.
	 */
	private void refreshLayoutComponents() {

		favoritesList.setVisibility(mFavoritesMap.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        emptyContainer.setVisibility(mFavoritesMap.isEmpty() ? View.VISIBLE : View.INVISIBLE);

		mNavbar.removeRightButtons();

		if (mFavoritesMap.size() > 0) {
			CommonNavbarButton editButton = new CommonNavbarButton(getActivity());
			editButton.initUI(getActivity(), retrieveEditButtonText(), Settings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null, mButtonBackgroundColor, null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mSectionId, ViewGroup.LayoutParams.WRAP_CONTENT, false, false);
			mNavbar.addRightButton(editButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Order matters: the flag flips first, rows are rebound with it, then the
                    // navbar is rebuilt so retrieveEditButtonText reads the new state (Finish
                    // while editing, Edit otherwise).
                    mAdapter.toggleEditMode();
                    mAdapter.notifyDataSetChanged();
                    refreshLayoutComponents();
				}
			});
		}
	}

    private String retrieveEditButtonText() {
        return mAdapter.isEditMode() ? Languages.getFinish() : Languages.getEdit();
    }

	/**
	 * Returns a new list on each call, so callers cannot change the map through it; the adapter
	 * calls this for every count, item and id lookup.
	 */
	public List<GBItem> getFavoritesList(){
		return new ArrayList<GBItem>(this.mFavoritesMap.keySet());
	}

	
	@Override
	public void onAdExists(View v) {
		// Clears any earlier banner so only one ad view is shown.
		mAdView.removeAllViews();
		mAdView.addView(v);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
	}

    @Override
    public void onAdExists(GBNativeAd ad) {
        //DO NOTHING
    }

    @Override
    public void onDeleteTap(GBItem itemToUnbookmark, View viewToDelete) {

        if (GBDownloadManager.instance().isItemDownloadedOrDownloading(itemToUnbookmark)) {

            AlertDialog alert = buildAlertDialogToRemovePodcast(getActivity(), itemToUnbookmark, viewToDelete).create();

            // Also runs after a cancel by back press or outside tap, since the dialog is
            // cancelable, so the list and navbar always reflect what the chosen button changed.
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mFavoritesMap = DataManager.instance().getFavorites();
                    mAdapter.notifyDataSetChanged();
                    refreshLayoutComponents();
                }
            });

            alert.show();
        } else {
            DataManager.instance().deleteFavorite(itemToUnbookmark);
            animateAlphaDeletion(viewToDelete);
        }
    }

    private AlertDialog.Builder buildAlertDialogToRemovePodcast(Context context, final GBItem itemToUnbookmark, final View viewToDelete) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setCancelable(true);
        adb.setMessage(Languages.getRemoveFileOrFavorite());
        // The negative button removes both the bookmark and the downloaded file and animates the
        // row away. The positive button removes only the file, so the row stays and the dismiss
        // listener's reload redraws it.
        adb.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataManager.instance().deleteFavorite(itemToUnbookmark);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(itemToUnbookmark);
                animateAlphaDeletion(viewToDelete);

                dialog.dismiss();
            }
        });

        adb.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(itemToUnbookmark);

                dialog.dismiss();
            }
        });

        return adb;
    }

    /**
     * The list disabled here is enabled again either by the first slide's end action or directly
     * in the pre-draw pass when no row has to move.
     */
    private void animateAlphaDeletion(View v) {

        // Block clicks until the remaining views have finished sliding
        favoritesList.setEnabled(false);

        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(150);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            // The rest of the chain waits for the fade, so the row has disappeared before the list
            // is rebuilt.
            @Override public void onAnimationEnd(Animation animation) {
                animateOtherViews(favoritesList, v);
            }
        });

        // Start animating the item view
        v.startAnimation(anim);
    }

    /**
     * Reads each visible row's id from the adapter, whose ids stay with their items across the
     * deletion, so old and new tops can be matched. The pre-draw listener is registered before the
     * reload and notifyDataSetChanged at the end of the method. It therefore fires on the first
     * frame after the list has laid out the remaining rows.
     */
    private void animateOtherViews(final ListView listview, View viewToRemove) {

        /*** FIRST PASS ***/

        final int firstVisiblePosition = listview.getFirstVisiblePosition();
        for (int i = 0; i < listview.getChildCount(); ++i) {
            View child = listview.getChildAt(i);
            int position = firstVisiblePosition + i;
            long itemId = mAdapter.getItemId(position);

            if (child != viewToRemove) {
                    mItemIdTopMap.put(itemId, child.getTop());
                }
        }

        // Slide the remaining views from their old positions once the list is laid out again
        final ViewTreeObserver observer = listview.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removed first so the listener handles only this one layout pass.
                observer.removeOnPreDrawListener(this);
                boolean firstAnimation = true;
                int firstVisiblePosition = listview.getFirstVisiblePosition();

                for (int i = 0; i < listview.getChildCount(); ++i) {
                    final View child = listview.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    long itemId = mAdapter.getItemId(position);
                    Integer startTop = mItemIdTopMap.get(itemId);
                    int top = child.getTop();

                    // A row with no recorded top has just scrolled into view, so it is assumed to
                    // come from one row height plus divider below, or above for the first child;
                    // for example, a 100 px row with a 2 px divider now at top 500 with i > 0
                    // starts from 602.
                    if (startTop == null) {
                        int childHeight = child.getHeight() + listview.getDividerHeight();
                        startTop = top + (i > 0 ? childHeight : -childHeight);
                    }

                    // A row that was at 300 and is now at 200 gets delta 100 and slides from a
                    // translation of +100 back to 0.
                    int delta = startTop - top;
                    if (delta != 0) {
                        Runnable moveEndAction = null;
                        // Only the first animated row carries the re-enable action; all slides
                        // last 150 ms and start together, so it finishes with the rest.
                        if (firstAnimation) {
                            moveEndAction = new Runnable() {
                                @Override
                                public void run() {
                                    favoritesList.setEnabled(true);
                                }
                            };
                        }

                        firstAnimation = false;
                        moveView(child, 0, 0, delta, 0, moveEndAction);
                    }
                }
                mItemIdTopMap.clear();
                // Reached when no row moved, for example when the deleted row was last and nothing
                // shifted; with no slide to carry the action, the list is enabled here.
                if (firstAnimation) {
                    favoritesList.setEnabled(true);
                }

                return true;
            }
        });

        // Runs after the first pass so the recorded tops belong to the old layout.
        mFavoritesMap = DataManager.instance().getFavorites();
        mAdapter.notifyDataSetChanged();
        refreshLayoutComponents();
    }

    /**
     * Animates translation from start to end on each axis whose values differ, with a separate
     * ObjectAnimator per axis; the fragment calls it for the vertical slide only.
     */
    private void moveView(View view, float startX, float endX, float startY, float endY, Runnable endAction) {
        view.animate().setDuration(150);

        if (startX != endX) {
            ObjectAnimator anim;
            anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
            anim.setDuration(150);
            anim.start();
            setAnimatorEndAction(anim, endAction);

            endAction = null; // Make sure to not attach the endAction to both animators.
        }

        if (startY != endY) {
            ObjectAnimator anim;
            anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
            anim.setDuration(150);
            anim.start();
            setAnimatorEndAction(anim, endAction);
        }
    }

    /**
     * A null action adds no listener.
     */
    private void setAnimatorEndAction(Animator animator, final Runnable endAction) {
        if (endAction != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
    }
}
