/*
 * Shows a swipeable detail page for each event in a list passed through the intent, with a navbar,
 * a toolbar for share, comment, favorite and add-to-calendar, a section background and an ad
 * banner. The pager adapter is attached only when the banner manager created in onResume reports
 * an ad result, because each fragment is built knowing whether ad space is taken. Each page change
 * updates toolbar state and stats, refreshes the banner and can report the page back to the
 * caller. newFragment picks a fragment layout from the event's own template, or else from the
 * section default.
 */
package com.obvizo.v2.core.events.detail.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.events.detail.views.EventDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBEvent;

import java.util.ArrayList;

public class EventDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener{

	private static final String TAG = EventDetailActivity.class.getSimpleName();
	/**
	 * Event list from the "items" extra; pager positions index straight into it.
	 */
	private ArrayList<GBEvent> mEvents;
	private int mSelectedIndex;
	private EventDetailToolbarUp mTb;
	protected SettingsConstants.ContentTemplateType mContentTemplateType;
	private ViewGroup mAdView;
	/**
	 * Whether the ad container holds an ad. Fragments read it when they are created, so it has to
	 * be known before the adapter is attached.
	 */
	private boolean mHasAdView;
	private Activity mActivity;
	private AdsBannerManager bannerManager;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mActivity = this;
		// Bundle management
		Bundle b = getIntent().getExtras();
		mSectionId = b.getString("sectionIndex");
		mSelectedIndex = b.getInt("selectedItem");
		mEvents = getIntent().getParcelableArrayListExtra("items");

		this.getLayoutInflater().inflate(R.layout.event_detail_activity, mRootContainer, true);

		mNavbar = (CommonNavbar) findViewById(R.id.navbar);

		mNavbar.initUI(mSectionId, -1);
		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(backButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		CommonNavbarButton.createAddCalendarButton(this, mSectionId);

		mTb = new EventDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);

		mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

		ImageView b2 = (ImageView) this.findViewById(R.id.main_background);
		Drawable d = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		b2.setImageDrawable(d);

		mPager= (ViewPager) this.findViewById(R.id.viewpager);
		StatsManager.getInstance().trackPageView("EventDetail");
		// With no adapter attached yet, getCurrentItem is 0, so the first event in the list is the
		// one recorded here.
		StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
		
		// Defaults to false. When true, every page change becomes this activity's result.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);		

			mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {

					if (needToReturnPageNumber)
						setResult(arg0==0?-555:arg0);

					setCurrentSelection(arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

		
		mAdView = (ViewGroup) this.findViewById(R.id.ad_view);

		// Sets toolbar state for the starting event now. The pager only moves to that page once an
		// ad result arrives.
		setCurrentSelection(mSelectedIndex);
		// Section-wide template that newFragment uses for events without their own template.
		mContentTemplateType = Settings.getGbsettingsSectionDetailEventcontenttemplate(mSectionId);
	}
	
	
	
    @Override
    public void onResume() {
    	super.onResume();
		// The first resume creates the banner manager with this activity as its listener, and that
		// listener's callback attaches the adapter. Later resumes only refresh the banner, which
		// onStop stops.
		if(bannerManager == null)
			bannerManager = new AdsBannerManager(this, this, true, mSectionId);  
		else 
			bannerManager.refreshBanner(this);
		
    }

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem i) {
		final GBEvent currentEvent= mEvents.get(mPager.getCurrentItem());
		
		switch(i.getType()){
		case SHARE:
			IntentUtils.share(this, currentEvent.getTitle(), currentEvent.getUrl(), currentEvent.getId(), mSectionId);
			break;

		case COMMENT:
			CommentListActivity.startActivity(this, mSectionId, currentEvent.getCommentsUrl(), 
				currentEvent.getCommentsPostUrl(), currentEvent.getId(), currentEvent.getTitle());
			break;
		case FAVORITE:
			// A selected button removes the favorite; otherwise the event is added and tracked.
			// The button state is then read back from DataManager instead of simply being flipped.
			if(i.isSelected()) 
				DataManager.instance().deleteFavorite(currentEvent);
			else {
				DataManager.instance().addFavorite(currentEvent, mSectionId);
				StatsManager.getInstance().trackItemFavorite(currentEvent, mSectionId, currentEvent.getThumbnail());
			}
			i.setSelected(DataManager.instance().isFavorite(currentEvent));
			break;
		case ADD:
			
			StatsManager.getInstance().trackEvent("Event add calendar", "Clicked", mEvents.get(mPager.getCurrentItem()).getTitle());

			
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", currentEvent.getDateObject(currentEvent.getDate()).getTime());
			intent.putExtra("allDay", currentEvent.isAllDay());
			// When getDateObject returns null for the end date, the start date is used again, so
			// the calendar event starts and ends at the same time.
			intent.putExtra("endTime", currentEvent.getDateObject(currentEvent.getDateObject(currentEvent.getEndDate()) != null ? currentEvent.getEndDate() : currentEvent.getDate()).getTime());
			intent.putExtra("title", currentEvent.getTitle());

			intent.putExtra("description", "URL \n" + currentEvent.getUrl());
			intent.putExtra("eventLocation", currentEvent.getAddress());

			// The calendar editor opens only if some app can handle the intent; otherwise a short
			// toast shows the error title.
			if (Utils.canResolveIntent(intent)) {
				startActivity(intent);
			}
			else{
				Toast.makeText(i.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
			}
			break;

		}


	}

	/**
	 * Runs for the starting index and on every page change, and a null or empty list skips all of
	 * it. The comment button is shown only when comments are enabled and the comments URL is
	 * valid.
	 */
	private void setCurrentSelection(int index)
	{
		
		if(null != mEvents && 0 != mEvents.size()){
			
			
			mSelectedIndex = index;
			
			StatsManager.getInstance().trackPageView("EventDetail");
			StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
				
			GBEvent currentEvent = mEvents.get(index);
	
			mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentEvent));
	
	
	
			mTb.showCommentButton(currentEvent.isCommentsEnabled() && Utils.isStringValid(currentEvent.getCommentsUrl()), true, currentEvent.getNbComments());
			if(bannerManager!=null) bannerManager.refreshBanner(mActivity);
		}
	}

	@Override
	protected Fragment newFragment(int position) {

		Fragment t = null;
		// Any position outside 0 to size-1 gets a null fragment.
		if(position < mEvents.size() && position > -1)
		{
			SettingsConstants.ContentTemplateType eventContentType;
			// A per-event template overrides the section one; for example,
			// "GBEventContentTemplateTypeCover" gives the cover fragment.
			if (mEvents.get(position).getContentTemplate() != null)
				eventContentType = getEventContentTemplateType(mEvents.get(position).getContentTemplate());
			else
				eventContentType = mContentTemplateType;
			
			switch (eventContentType) {
			case BANNER:
				t = new EventDetailBannerFragment(mSectionId, mEvents.get(position), mHasAdView);
				break;
			case COVER:
				t = new EventDetailCoverFragment(mSectionId, mEvents.get(position), mHasAdView);
				break;
			case CLASSIC:
			// CLASSIC and every unmatched value share this branch, so the warning is also logged
			// for an explicit classic template.
			default:
				GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"+mSectionId);
				t = new EventDetailClassicFragment(mSectionId, mEvents.get(position), mHasAdView);

			}
		

	
		}
		return t;
	}

	@Override
	protected int nbFragments() {
		return mEvents.size();
	}


	@Override
	public void onAdExists(android.view.View v) {

		mAdView.removeAllViews();
		mAdView.addView(v);
		mAdView.setVisibility(View.VISIBLE);

		mHasAdView = true;
		if(mPager.getAdapter()==null)
		{
			mPager.setAdapter(mPagerAdapter);
			mPager.setCurrentItem(mSelectedIndex);

		}else{
			Fragment f = mPagerAdapter.getItem(mSelectedIndex);
			if(f instanceof EventDetailClassicFragment)
				((EventDetailClassicFragment)f).onAdRetrieved();
		}
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);

		mHasAdView = false;
		if(mPager.getAdapter()==null)
		{
			mPager.setAdapter(mPagerAdapter);
			mPager.setCurrentItem(mSelectedIndex);
		}else{
			Fragment f = mPagerAdapter.getItem(mSelectedIndex);
			if(f instanceof EventDetailClassicFragment)
				((EventDetailClassicFragment)f).onAdNotRetrieved();
		}		
	}

	@Override
	public void onAdExists(GBNativeAd nativeAd) {
		
	}

	public void onCloseAd() {
		if(bannerManager!=null)
			bannerManager.stopBanner();		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		onCloseAd();
	}

	/**
	 * Acts only for the HIDE navbar effect. The bar is laid out at top -newY and scaled by 1 -
	 * |newY| / height; with a height of 56 px and newY 28, it spans -28 to 28 and animates toward
	 * a scale of 0.5.
	 */
	public void onScroll(float oldY, float newY) {
		if(mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE){
		Resources res = this.getResources();

		SettingsConstants.TemplateType type =  Settings.getGbsettingsSectionDetailTemplate(mSectionId); 

		float size = 0;

		// The toolbar-up detail template takes its height from the toolbar, and every other
		// template from the navbar.
		if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP){
			size = res.getDimension(R.dimen.toolbar_height);
		}else{
			size = res.getDimension(R.dimen.navbar_height);
		}


		float newScaleY = 1 - Math.abs(newY) /size ; 
		float oldScaleY = 1 -Math.abs(oldY)/size ; 

		int screenWidth = res.getDisplayMetrics().widthPixels;
		mNavbar.getContainer().layout(0/*l*/, (int) (-newY)/*t*/, screenWidth/*r*/, (int)(-newY+size)/*b*/);
		mNavbar.getBackgroundImage().layout(0, (int)(-newY), screenWidth, (int)(-newY+size));
		
		mNavbar.checkNavBarLayout((int)(-newY+size));
		mNavbar.setAspectScaleAnim(oldScaleY, newScaleY);
		
		
		

		
		
		}
	}
	/**
	 * Maps the two known template names to COVER and BANNER; every other string, null included,
	 * gives CLASSIC.
	 */
	private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String eventContentTemplate){

		SettingsConstants.ContentTemplateType result; 
		try{
			if("GBEventContentTemplateTypeCover".equals(eventContentTemplate))
				result = SettingsConstants.ContentTemplateType.COVER;
			else if("GBEventContentTemplateTypeBanner".equals(eventContentTemplate))
				result = SettingsConstants.ContentTemplateType.BANNER;
			else 
				result = SettingsConstants.ContentTemplateType.CLASSIC;

		}catch(Exception e){
			GBLog.v(TAG, "ContentTemplate type impossible to get "+eventContentTemplate);
			result  = SettingsConstants.ContentTemplateType.CLASSIC;
		}

		return result;
	}

}
