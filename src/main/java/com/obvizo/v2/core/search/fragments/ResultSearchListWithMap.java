/*
 * Shows search results as a scrolling list and as a map, in a container that is scrolled sideways
 * by one screen width to switch between them. onCreateView builds the list and adds a
 * MapListFragment, then asks DataManager for the items. itemsRetrieved appends the results to the
 * item list inherited from the parent fragment and passes them to both the list adapter and the
 * map. When the section's navbar effect is HIDE, onScroll slides and scales the navbar as the
 * first cell scrolls away. Tapping a row opens a detail activity chosen by the section's module
 * type and detail template.
 */
package com.obvizo.v2.core.search.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.list.fragments.MapListFragment;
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

/**
 * It listens to its own result list: onCreateView registers this fragment as the list's scroll
 * listener.
 */
public class ResultSearchListWithMap extends SearchNavbarListFragment implements AbsListView.OnScrollListener {
	
	private static final String TAG = ResultSearchListWithMap.class.getSimpleName();
	
	/**
	 * Its scrollX is animated between 0 and screenWidth, which selects which screen-wide panel is
	 * visible.
	 */
	private LinearLayout mFragmentContainer;
	private ListView searchList;
	private TextView noResult;
	
	/**
	 * Width in pixels, taken from the display metrics. It sizes the map container, sets the toggle
	 * scroll distance and gives the navbar layout width.
	 */
	private int screenWidth;
	private int navBarHeight;
	/**
	 * True only when the section's navbar effect is HIDE. Every navbar move in onScroll is gated
	 * on it.
	 */
	private boolean navBarDisparition;
	/**
	 * The last scale passed to setAspectScaleAnim, so each new scale animation starts from where
	 * the previous one ended. It starts at 0.
	 */
	private float previousUnderNavBarScaleY;
	
	/**
	 * Created in onCreateView before the data request is sent, so it exists by the time
	 * itemsRetrieved refreshes its points.
	 */
	private MapListFragment mMapClassicFragment;

	public ResultSearchListWithMap() {
	}

	public ResultSearchListWithMap(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Attached to the parent's content view, so the views below are found through v.
		inflater.inflate(R.layout.result_search_list_with_map, getContentView(), true);
		
		//We do not display the categories element
		mCircleBand.setVisibility(View.GONE);
		mCategorieDropdown.setVisibility(View.GONE);
		mCategoryPagerIndicator.setVisibility(View.GONE);
		mCategorieIconCircleBand.setVisibility(View.GONE);
		mUnderNavbar.setVisibility(View.GONE);
		mNavbar.showCircleBandArrow(false);
		
		final Resources res = getResources();
		screenWidth = res.getDisplayMetrics().widthPixels;
		navBarHeight = res.getDimensionPixelOffset(R.dimen.navbar_height);
		navBarDisparition = mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
		
		noResult = (TextView) v.findViewById(R.id.search_noresult);
		noResult.setText(Languages.getSearchNoresult());
		noResult.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
		
		mFragmentContainer = (LinearLayout) v.findViewById(R.id.horizontal_scroll_content);
		
		// Left and right values become list margins. Top and bottom become list padding, and with
		// clipToPadding off the rows can scroll through that padding.
		final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		// The selected state is flipped after the scroll animation starts, so the two-state icon
		// follows the panel being shown.
		mNavbar.addRightButton(CommonNavbarButton.createTwoStatesButton(getActivity(), mSectionId, R.drawable.maps_list_icon, R.drawable.maps_point_icon), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMapAndList();
				v.setSelected(!v.isSelected());
			}
		});
		
		searchList = (ListView) v.findViewById(R.id.search_list);
		// The cast relies on the list sitting directly inside a RelativeLayout in the inflated
		// layout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchList.getLayoutParams();
		lp.setMargins(marginLeft, 0, marginRight, 0);
		searchList.setPadding(0, marginTop, 0, marginBottom);
		searchList.setClipToPadding(false);
		
		searchList.setAdapter(new ResultSearchListAdapter(this, mSectionId));
		searchList.setOnScrollListener(this);
		
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = null;
				SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
				SettingsConstants.ModuleType module = Settings.getGbsettingsSectionsType(mSectionId);
				// The list position is shifted down by one before it is sent as selectedItem, so
				// row 1 opens index 0 of getmItemsList().
				position -= 1;
				
				// Within each module, the detail template picks the activity variant. Any template
				// not matched falls back to the classic activity, or to ToolbarUp for SOUND.
				switch (module) {
				case ARTICLE:
					if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
						i = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
					else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
						i = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
					else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
						i = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
					else
						i = new Intent(getActivity(), ArticleDetailClassicActivity.class);
					break;
				case VIDEO:
					if (type == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP) 
						i = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
					else if (type == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID)
						i = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
					else if (type == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE)
						i = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
					else
						i = new Intent(getActivity(), VideoDetailClassicActivity.class);
					break;
				case SOUND:
					// SOUND also accepts the ARTICLE swipe and Android templates as its own.
					if (type == SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_SWIPE || type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
						i = new Intent(getActivity(), SoundPodcastDetailToolbarSwipeActivity.class);
					else if (type == SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_ANDROID || type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
						i = new Intent(getActivity(), SoundPodcastDetailToolbarAndroidActivity.class);
					else
						i = new Intent(getActivity(), SoundPodcastDetailToolbarUpActivity.class);
					break;
				case PHOTO:
					i = new Intent(getActivity(), PhotoDetailActivity.class);
					break;
				case MAPS_DISTANT:
					i = new Intent(getActivity(), MapsDetailClassicActivity.class);
					break;
				}
				
				// ARTICLE and MAPS_DISTANT receive only the item ids, plus the subsection index.
				// Every other module receives the full parcelable item list.
				if (module == SettingsConstants.ModuleType.ARTICLE || module == SettingsConstants.ModuleType.MAPS_DISTANT) {
					int nbItems = getmItemsList().size();
					ArrayList<String> ids = new ArrayList<String>(nbItems);
					for (int j = 0; j < nbItems; j++) {
						ids.add(getmItemsList().get(j).getId());
					}
					i.putStringArrayListExtra("items", ids);
					i.putExtra("subsectionIndex", mSubsectionIndex);
				} else {
					i.putParcelableArrayListExtra("items", getmItemsList());
				}
				
				i.putExtra("selectedItem", position);
				i.putExtra("sectionIndex", mSectionId);
				Activity a = getActivity();
				GBLog.w(TAG, a.getClass().getName());
				a.startActivity(i);
			}
		});
		
		FrameLayout mapContainer = (FrameLayout) v.findViewById(R.id.map_container);
		// Exactly one screen wide, which matches the distance toggleMapAndList scrolls.
		mapContainer.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		mMapClassicFragment = new MapListFragment(mSectionId);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// The child fragment manager ties the map to this fragment's lifecycle. The tag includes
		// hashCode so that several instances do not share a tag.
		ft.add(mapContainer.getId(), mMapClassicFragment, "map" + hashCode());
		ft.commit();
		
		// The answer comes back through itemsRetrieved or itemsNotRetrieved, which both rely on
		// the views and the map fragment created above.
		DataManager.instance().getItems(this, mSearchUrl, mSectionId, mSubsectionIndex, mSortingName, false, false, false, true);
		
		return v;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing happens until items have arrived, because mFirstCell is used as the reference
		// for the navbar position.
		if(!getmItemsList().isEmpty()) {
			final int refBottom = mFirstCell.getBottom();
			// Once the first cell is off screen and the effect is HIDE, the navbar is laid out
			// above the top edge and hidden.
			if (!mFirstCell.isShown()) {
				if(navBarDisparition) {
					// La NavBar est cachee
					mNavbar.layout(0, -navBarHeight, 0, 0);
					mNavbar.setVisibility(View.INVISIBLE);
					GBLog.d(TAG, "mNavbar CACHEE / " + mNavbar.getBottom());
				}
			} else {
				if(navBarDisparition) {
					// Worked example with navBarHeight 100: refBottom 40 gives scale 0.4 and a bar
					// laid out from -60 to 40. refBottom 150 is clamped to scale 1 and bottom 100.
					// refBottom -20 gives scale 0.2, since abs is used, but bottom 0.
					float scaleY = (float) Math.abs(refBottom) / (float) navBarHeight;
					int navBarBottom = refBottom;
					
					if(navBarBottom<0) navBarBottom = 0;
					if(navBarBottom>navBarHeight) navBarBottom = navBarHeight;
					GBLog.d(TAG, "navBarBottom = "+navBarBottom);
					
					if(scaleY>1) scaleY = 1;
					
					final CommonNavbar navBar = mNavbar;
					navBar.getContainer().layout(0, navBarBottom-navBarHeight, screenWidth, navBarBottom);
					navBar.getBackgroundImage().layout(0, navBarBottom-navBarHeight, screenWidth, navBarBottom);
					navBar.checkNavBarLayout(navBarBottom);
					navBar.setAspectScaleAnim(previousUnderNavBarScaleY, scaleY);
					previousUnderNavBarScaleY = scaleY;
				}
				// The bar is made visible whenever the first cell shows, whatever the effect
				// setting.
				mNavbar.setVisibility(View.VISIBLE);
				GBLog.d(TAG, "mNavbar VISIBLE / " + mNavbar.getBottom());
			}
		}
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
		// New items are appended, not replaced, so repeated results add up. The map is then
		// refreshed with the whole accumulated list. An empty batch only reveals the no-result
		// text and leaves earlier rows in place.
		if (itemsContainer.items.size() > 0) {
			getmItemsList().addAll(itemsContainer.items);
			((BaseAdapter) searchList.getAdapter()).notifyDataSetChanged();
			mMapClassicFragment.refreshMapPoints(getmItemsList(), -1);
		} else {
			noResult.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void itemsNotRetrieved() {
		noResult.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Nothing is drawn differently by this animation itself. On every frame it scrolls
	 * mFragmentContainer to a point interpolated between two X positions. For example, from 0 to
	 * 1080 at interpolatedTime 0.5, it scrolls to 540.
	 */
	private class ScrollAnim extends Animation {
		
		private int mInitialX;
		private int mTargetedX;
		
		public ScrollAnim(int initialX, int targetedX) {
			mInitialX = initialX;
			mTargetedX = targetedX;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			int newScrollX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
			mFragmentContainer.scrollTo(newScrollX, 0);
		}		
		
	}
	
	private void toggleMapAndList() {
		Animation ani;
		// Any non-zero scroll animates back to 0. Otherwise the container animates to screenWidth,
		// so repeated taps alternate between the two panels.
		if (mFragmentContainer.getScrollX() != 0)
			ani = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
		else
			ani = new ScrollAnim(0, screenWidth);
		// 300 ms with deceleration. Starting the animation on the container itself makes
		// applyTransformation run as that view draws.
		ani.setDuration(300);
		ani.setInterpolator(new DecelerateInterpolator());
		ani.setStartOffset(0);
		mFragmentContainer.startAnimation(ani);	
	}
	
	/**
	 * Must be called before onCreateView, which sends mSearchUrl in its getItems request.
	 */
	public void setSearchUrl(String url) {
		mSearchUrl = url;
	}

}
