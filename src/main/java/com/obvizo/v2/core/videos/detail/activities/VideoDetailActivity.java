/*
 * Shows a swipeable list of videos, one fragment per video, for the section named in the launching
 * intent, and handles the shared toolbar actions: font size, favorite, share and comments.
 * onCreate reads the intent extras and picks the text size and section content template;
 * subclasses then inflate their layout, set the pager, navbar params and ad container. newFragment
 * builds a banner or classic fragment per position. Font changes are pushed to every live fragment
 * in mFragList and saved in shared preferences. A banner ad manager is created on the first
 * onResume, refreshed on later resumes and stopped in onStop.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBVideo;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class VideoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener {

	private static final String TAG = VideoDetailActivity.class.getSimpleName();


	/**
	 * Section key used for every Settings lookup; mSelectedIndex is the pager position first
	 * shown, and subclasses update it on page changes.
	 */
	protected String mSectionId;
	protected int mSelectedIndex;

	/**
	 * Extra padding in pixels handed to each fragment; subclasses set it in onCreate before the
	 * adapter creates fragments.
	 */
	protected int mWebviewAdditionnalPadding = 0;

	/**
	 * Current text size, kept between 12 and 25 by the font buttons and persisted under
	 * "textSize".
	 */
	protected int mArticleTextSize;

	// the text size item corresponding to the last action button we clicked on
	protected CommonToolbarItem mLastFontItem;

	private boolean mIsDownloadEnabled;

	private SharedPreferences mSharedPreferences;

	protected List<GBVideo> mVideos;

	protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;


	/**
	 * Navbar height in pixels, the lowest value onScroll lets the navbar's top margin reach (as a
	 * negative number).
	 */
	private int mNavbarHeight=GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);;

	/**
	 * Layout params of the navbar, set by subclasses and changed in onScroll to slide the navbar
	 * up.
	 */
	protected RelativeLayout.LayoutParams mParams;

	protected AdsBannerManager bannerManager;
	/**
	 * Container for the banner ad; subclasses must assign it in onCreate, because onAdExists and
	 * onAdFailed use it without a null check.
	 */
	protected ViewGroup mAdView;

	protected RelativeLayout mFullscreenVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Bundle bundle = getIntent().getExtras();

		// The extras bundle is dereferenced directly, so the launching intent must carry extras,
		// and "items" must be present for nbFragments and newFragment to work.
		mSectionId = bundle.getString("sectionIndex");
		mSelectedIndex = bundle.getInt("selectedItem");
		mVideos = getIntent().getParcelableArrayListExtra("items");

		mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix()+"GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);

		// get the font size shared preference
		mArticleTextSize = mSharedPreferences.getInt("textSize", -1);

		// no shared pref ?
		if(mArticleTextSize == -1){

			// read text font size from settings for that section
			mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);

			// 0 is the predefined value when nothing is set up... then take default = 15
			mArticleTextSize = (mArticleTextSize == 0) ? 15 : mArticleTextSize;

			// store it for later use
			SharedPreferences.Editor e = mSharedPreferences.edit();
			e.putInt("textSize", mArticleTextSize);
			e.commit();
		}

		// Downloads are on only when the bookmark module exists and the section does not disable
		// them.
		mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

		mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);


		// When the section gives no template, the activity's own class chooses it, e.g. a
		// VideoDetailClassicActivity gets BANNER.
		if(mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN){
			mContentTemplateType = getContentTypeByDefault();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// The first resume creates the manager, and later resumes only refresh it, since onStop
		// stops it through onCloseAd.
		if (bannerManager == null)
			bannerManager = new AdsBannerManager(this, this, true, mSectionId);
		else
			bannerManager.refreshBanner(this);
	}

	@Override
	public void onAdExists(View adView) {
		// Old views are removed first so that repeated ad callbacks show one ad at a time.
		mAdView.removeAllViews();
		mAdView.addView(adView);
		mAdView.setVisibility(ViewGroup.VISIBLE);
	}

	@Override
	public void onAdExists(GBNativeAd nativeAd) {
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(ViewGroup.GONE);
	}
	public void onCloseAd()
	{
		if (bannerManager!=null) bannerManager.stopBanner();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		onCloseAd();
	}

	@Override
	protected Fragment newFragment(int position)
	{
		Fragment fragment = null;

		SettingsConstants.ContentTemplateType videoContentType = null;
		// let's check if the video has its own content template type specified
		// Otherwise take the default section content template type

		if(0<=position && position<mVideos.size()){
			// A template on the video overrides the section template; e.g.
			// "GBArticleContentTemplateTypeBanner" yields BANNER even in a CLASSIC section.
			if(mVideos.get(position).getContentTemplate() != null){
				videoContentType = getVideoContentTemplateType(mVideos.get(position).getContentTemplate());
			} else {
				videoContentType = mContentTemplateType;
			}


			// Only BANNER gets the banner fragment; every other type falls to the classic
			// fragment. An out of range position returns null.
			switch(videoContentType){
			case BANNER:
				fragment = new VideoDetailBannerFragment(mSectionId, mVideos.get(position), mArticleTextSize, mWebviewAdditionnalPadding,mFullscreenVideo);
				break;
			default:
				GBLog.w(TAG,"Cannot instanciate contentTemplate fragment for section" + mSectionId);
				fragment = new VideoDetailClassicFragment(mSectionId, mVideos.get(position), mArticleTextSize, mWebviewAdditionnalPadding, mFullscreenVideo);
				break;
			}
		}
		return fragment;
	}

	@Override
	protected int nbFragments() {
		return mVideos.size();
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item){
		if (!mVideos.isEmpty()) {
			// The current pager position picks the video that each action applies to.
			GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());

			switch (item.getType()) {
			case FONT_MINUS:
				// Re-enables whichever font button was pressed last, so pressing minus after plus
				// reached the limit makes plus usable again.
				if (mLastFontItem != null)
					mLastFontItem.setEnabled(true);
				mLastFontItem = item;
				// Steps of 3 clamped at 12: from 15 one press gives 12 and disables minus; from 18
				// it gives 15 and minus stays enabled.
				mArticleTextSize -= 3;
				if (mArticleTextSize <= 12) {
					mArticleTextSize = 12;
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
				}
				StatsManager.getInstance().trackEvent("Article font", "Decreased", currentVideo.getTitle());
				setFontSizeInFragments();
				break;

			case FONT_PLUS:
				if (mLastFontItem != null)
					mLastFontItem.setEnabled(true);
				mLastFontItem = item;
				// Steps of 3 clamped at 25: from 15 presses give 18, 21, 24, then 27 is cut to 25
				// and plus is disabled.
				mArticleTextSize += 3;
				if (mArticleTextSize >= 25) {
					mArticleTextSize = 25;
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
				}
				StatsManager.getInstance().trackEvent("Article font", "Increased", currentVideo.getTitle());
				setFontSizeInFragments();
				break;

			case FAVORITE:
				if (item.isSelected()) {
					// if a download is in progress for this item, propose a choice to the user
					if (GBDownloadManager.instance().isItemDownloadedOrDownloading(currentVideo)){
						buildAlertDialogToRemoveVideo(this, item, currentVideo).show();

						// else just delete from favorite
					} else {
						DataManager.instance().deleteFavorite(currentVideo);
					}
				} else {
					DataManager.instance().addFavorite(currentVideo, mSectionId);
					StatsManager.getInstance().trackItemFavorite(currentVideo,  mSectionId, currentVideo.getThumbnail());
				}
				// The dialog does not block, so this runs at once with the favorite still stored;
				// the dialog's favorite button updates the selection again later.
				item.setSelected(DataManager.instance().isFavorite(currentVideo));

				break;

			case SHARE:
				IntentUtils.share(this, currentVideo.getTitle(), currentVideo.getUrl(), currentVideo.getId(), mSectionId);
				break;

			case COMMENT:
				// Disqus uses the video's own Disqus URL when it is valid and its page URL
				// otherwise; the standard list uses the comments and post URLs.
				if(Settings.getGbsettingsSectionsDisqusenabled(mSectionId)){
					DisqusCommentsActivity.startActivity(this,
							mSectionId,
							Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
							Utils.isStringValid(currentVideo.getDisqusUrl()) ? currentVideo.getDisqusUrl() : currentVideo.getUrl(),
									currentVideo.getTitle());
				} else {
					CommentListActivity.startActivity(this,
							mSectionId,
							currentVideo.getCommentsUrl(),
							currentVideo.getCommentsPostUrl(),
							currentVideo.getId(),
							currentVideo.getTitle());
				}
				break;

			default:
				break;
			}
		}
	}


	private void setFontSizeInFragments() {

		// mFragList is a sparse array keyed by pager position holding weak references, so
		// fragments already collected are skipped.
		for (int j = 0; j < mFragList.size(); j++) {

			int key = mFragList.keyAt(j);
			WeakReference<Fragment> wrf = mFragList.get(key);

			if (wrf != null && wrf.get() != null) {

				// Any fragment that is not classic is cast to the banner fragment, matching the
				// two kinds newFragment creates.
				if (wrf.get() instanceof VideoDetailClassicFragment)
					((VideoDetailClassicFragment) wrf.get()).updateFontSize(mArticleTextSize);
				else
					((VideoDetailBannerFragment) wrf.get()).updateFontSize(mArticleTextSize);
			}
		}

		// update shared prefs
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.putInt("textSize", mArticleTextSize);
		e.commit();
	}


	public int getmArticleTextSize() {
		return mArticleTextSize;
	}

	// Results for request codes 1 and 101 are forwarded to the current fragment
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1 || requestCode == 101) {
			// The lookup uses the current pager position as the key, so only the visible fragment
			// receives the result.
			WeakReference<Fragment> wrf = mFragList.get(mPager.getCurrentItem());
			if (wrf != null && wrf.get() != null)
				wrf.get().onActivityResult(requestCode, resultCode, data);

		} else
			super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * With the HIDE navbar effect, the navbar follows the scroll: if the navbar is 100 px tall,
	 * newY 40 gives top margin -40 and newY 150 is clamped to -100. The scale is 1 minus |y|
	 * divided by NAVBAR_HEIGHT, so a y of half NAVBAR_HEIGHT gives 0.5, and (0, 0) restores the
	 * full navbar.
	 */
	public void onScroll(float oldY, float newY) {
		if(mNavbar.mNavbarEffect==SettingsConstants.NavbarEffect.HIDE){
			float newScaleY=1-(Math.abs(newY)/CommonConstants.NAVBAR_HEIGHT);
			float oldScaleY=1-(Math.abs(oldY)/CommonConstants.NAVBAR_HEIGHT);

			mParams.topMargin=newY> mNavbarHeight? -mNavbarHeight:(int) -newY;
			mNavbar.setLayoutParams(mParams);

			mNavbar.setAspectScaleAnim(oldScaleY, newScaleY);
		}
	}




	/**
	 * The negative button removes the favorite and the downloaded file and then refreshes the
	 * toolbar item; the positive button deletes only the file and keeps the favorite.
	 */
	private AlertDialog.Builder buildAlertDialogToRemoveVideo(Context context, final View v, final GBVideo currentVideo){


		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setMessage(Languages.getRemoveFileOrFavorite());

		adb.setNegativeButton(Languages.getFavorites(),  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				DataManager.instance().deleteFavorite(currentVideo);

				// delete corresponding file in downloads directory if it still exists
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentVideo);

				v.setSelected(DataManager.instance().isFavorite(currentVideo));
			}
		});

		adb.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// delete corresponding file in downloads directory
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentVideo);
			}
		});


		return adb;
	}


	private SettingsConstants.ContentTemplateType getContentTypeByDefault(){

		// Three named subclasses default to BANNER; any other subclass, such as
		// VideoDetailToolbarAndroidActivity, defaults to CLASSIC.
		SettingsConstants.ContentTemplateType contentTemplateType= this instanceof VideoDetailClassicActivity ?		SettingsConstants.ContentTemplateType.BANNER :
			(this instanceof VideoDetailToolbarUpActivity ?				SettingsConstants.ContentTemplateType.BANNER :
				(this instanceof VideoDetailToolbarSwipeActivity ?		SettingsConstants.ContentTemplateType.BANNER :
					SettingsConstants.ContentTemplateType.CLASSIC));
		return contentTemplateType;
	}

	private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String contentTemplate){
		SettingsConstants.ContentTemplateType type = SettingsConstants.ContentTemplateType.CLASSIC;
		try {
			// Only the two banner strings map to BANNER; null or any other text gives CLASSIC,
			// since equals on a literal never throws for null.
			type = "GBArticleContentTemplateTypeBanner".equals(contentTemplate) ? SettingsConstants.ContentTemplateType.BANNER :
				("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate) ? SettingsConstants.ContentTemplateType.BANNER : SettingsConstants.ContentTemplateType.CLASSIC);
		} catch(Exception e){
			GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
			type = SettingsConstants.ContentTemplateType.CLASSIC;
		}
		return type;
	}


}
