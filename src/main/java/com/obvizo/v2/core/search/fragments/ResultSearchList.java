/*
 * A search-results screen. onCreateView hides the navbar extras it does not use, sets up the
 * result list, and asks DataManager for items, passing itself as the callback. itemsRetrieved
 * appends results to the shared item list and refreshes the adapter, while a failure or an empty
 * result shows the no-result text. Tapping a row opens a detail activity chosen by the section's
 * module type and detail template. While scrolling, the spacer row mFirstCell drives the navbar:
 * in HIDE mode the navbar slides with the list and is hidden once the spacer leaves the screen.
 */
package com.obvizo.v2.core.search.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.fragments.SearchNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.search.adapters.ResultSearchListAdapter;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class ResultSearchList extends SearchNavbarListFragment implements AbsListView.OnScrollListener {

	private static final String TAG = ResultSearchList.class.getSimpleName();
	private TextView noResult;
	private ListView searchList;
	private int navBarHeight;
	private boolean navBarDisparition;
	private int screenWidth;
	private float previousUnderNavBarScaleY;

	public ResultSearchList() {
		super();
	}

	public ResultSearchList(String pSectionId, int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The results layout goes into the parent's content view, and its views are then found
		// through the root v returned by the parent.
		inflater.inflate(R.layout.result_search_list, getContentView(), true);

		mCircleBand.setVisibility(View.GONE);
		mCategorieDropdown.setVisibility(View.GONE);
		mCategoryPagerIndicator.setVisibility(View.GONE);
		mCategorieIconCircleBand.setVisibility(View.GONE);
		mUnderNavbar.setVisibility(View.GONE);
		mNavbar.showCircleBandArrow(false);
		
		Resources res = getResources();
		screenWidth = res.getDisplayMetrics().widthPixels;
		navBarHeight = res.getDimensionPixelOffset(R.dimen.navbar_height);
		// Only the HIDE navbar effect turns on the sliding in onScroll.
		navBarDisparition = mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

		noResult = (TextView) v.findViewById(R.id.search_noresult);
		noResult.setText(Languages.getSearchNoresult());
		noResult.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

		final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		searchList = (ListView) v.findViewById(R.id.search_list);
		
		((RelativeLayout.LayoutParams)searchList.getLayoutParams()).setMargins( marginLeft, 0, marginRight, 0);
		// Side margins go on the list's layout params, but the top and bottom margins become
		// padding. With clipToPadding off, rows scroll through that padding instead of being cut
		// at its edge.
		searchList.setPadding(0, marginTop, 0, marginBottom);
		searchList.setClipToPadding(false);
		// The adapter reads getmItemsList from this fragment on every call, so it shows whatever
		// itemsRetrieved has added.
		searchList.setAdapter( new ResultSearchListAdapter( this, mSectionId ) );
		searchList.setOnScrollListener(this);
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
				SettingsConstants.ModuleType module = Settings.getGbsettingsSectionsType(mSectionId);
				// Row 0 is the spacer, so row 1 is item 0.
				int selectedIndexItem = position - 1 ;

				// The activity is picked by module type first and then by template; a template
				// that matches nothing in the module falls back to that module's default activity.
				switch (module) {
					case ARTICLE:
						if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
							intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
						} else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
							intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
						} else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
							intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
						} else {
							intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
						}
						break;
					case VIDEO:
						if(type == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP) {
							intent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
						} else if (type == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID) {
							intent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
						} else if (type == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE) {
							intent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
						} else {
							intent = new Intent(getActivity(), VideoDetailClassicActivity.class);
						}
						break;

					case SOUND:

						// Sound sections also accept the article swipe and Android toolbar
						// templates. Any other template opens the toolbar-up sound activity.
						if (type == SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_SWIPE || type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
							intent = new Intent(getActivity(),SoundPodcastDetailToolbarSwipeActivity.class);
						} else if (type == SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_ANDROID || type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
							intent = new Intent(getActivity(),SoundPodcastDetailToolbarAndroidActivity.class);
						} else {
							intent = new Intent(getActivity(), SoundPodcastDetailToolbarUpActivity.class);
						}
						break;
					case PHOTO:
						intent = new Intent(getActivity(), PhotoDetailActivity.class);
						break;
					default:
						break;
				}

				// Article details get only the item ids plus the subsection index, while other
				// modules get the full item list as parcelables.
				switch (module) {
					case ARTICLE:
						int nbItems = getmItemsList().size();
						ArrayList<String> ids = new ArrayList<>(nbItems);
						for (int i=0; i<nbItems;i++){
							ids.add(getmItemsList().get(i).getId());
						}
						intent.putStringArrayListExtra("items", ids)
								.putExtra("subsectionIndex", mSubsectionIndex);
						break;
					default:
						intent.putParcelableArrayListExtra("items", getmItemsList());
				}

				// selectedItem is the index within the item list, not the row number. The
				// sectionIndex extra carries the section id string.
				intent.putExtra("selectedItem",selectedIndexItem).putExtra("sectionIndex", mSectionId);

				Activity activity = ResultSearchList.this.getActivity();
				GBLog.w(TAG,activity.getClass().getName());
				activity.startActivity(intent);

			}
		});
		// The reply arrives through itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSearchUrl, mSectionId, mSubsectionIndex, mSortingName, false, false, false, true);
		return v;
	}

	@Override
	public void itemsNotRetrieved() {
		noResult.setVisibility(View.VISIBLE);
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		// Results are appended rather than replaced, so repeated callbacks build up in the same
		// list.
		if(container.items.size() > 0) {
			getmItemsList().addAll(container.items);
			((BaseAdapter) searchList.getAdapter()).notifyDataSetChanged();
		} else {
			noResult.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		// With no results only the spacer row exists, so there is nothing to track.
		if (getmItemsList().isEmpty()) return;
		// The spacer's bottom edge within the list decides how much of the navbar is shown.
		int refBottom = mFirstCell.getBottom();
		
		if (  !mFirstCell.isShown() ) { //Dès le break ou le deuxième item 
			// The under-navbar view is collapsed to zero size. In HIDE mode the navbar is laid out
			// with zero width above the top edge and hidden.
			mUnderNavbar.layout(0, 0, 0, 0);
			mUnderNavbar.setVisibility(View.INVISIBLE);
			if(navBarDisparition) {
				mNavbar.layout(0, -navBarHeight, 0, 0);
				mNavbar.setVisibility(View.INVISIBLE);
                GBLog.d(TAG, "mNavbar CACHEE / " + mNavbar.getBottom());
            }
		} else {
			if( navBarDisparition ){
		        // scaleY is refBottom as a fraction of the navbar height, capped at 1: with a
		        // 100px navbar, refBottom 40 gives 0.4 and 150 gives 1.
		        float scaleY = Math.abs((float)refBottom)/navBarHeight;
		        
		        // navBarBottom is refBottom clamped to the range 0 to navBarHeight: with a 100px
		        // navbar, -20 becomes 0, 60 stays 60 and 130 becomes 100.
		        int navBarBottom = refBottom ;
				if(navBarBottom < 0)
					navBarBottom = 0;
				if(navBarBottom > navBarHeight)
					navBarBottom = navBarHeight;
                GBLog.d(TAG, "navBarBottom = " + navBarBottom);
		        
		        if(scaleY>1)
		            scaleY=1;

		        // The container and background keep their full height, with their bottom edge at
		        // navBarBottom. At navBarBottom 60 and height 100 they span -40 to 60, partly
		        // above the screen.
		        mNavbar.getContainer().layout(0, (navBarBottom - navBarHeight), screenWidth, navBarBottom);

		        mNavbar.getBackgroundImage().layout(0, (navBarBottom - navBarHeight), screenWidth, navBarBottom);

		        mNavbar.checkNavBarLayout(navBarBottom);

				// Storing the last scale lets each animation start from where the previous one
				// ended.
				mNavbar.setAspectScaleAnim(previousUnderNavBarScaleY, scaleY);
		        previousUnderNavBarScaleY = scaleY;
		    }
			// Outside HIDE mode the navbar is only made visible and is never moved.
			mNavbar.setVisibility(View.VISIBLE);
            GBLog.d(TAG, "mNavbar VISIBLE / " + mNavbar.getBottom());
		} 
	} //onScroll
}
