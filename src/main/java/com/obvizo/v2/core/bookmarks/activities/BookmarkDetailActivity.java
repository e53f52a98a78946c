/*
 * Shows a user's bookmarked items in a swipeable pager, one page per item. Each page's detail
 * fragment is chosen from the item type and a template taken from the item's own template string,
 * or else from the settings of the section the item was bookmarked from. That section id comes
 * from the favorites map (item to section id) supplied by DataManager, and is looked up again
 * whenever the current item is needed. A toolbar handles sharing, comments, toggling the favorite
 * and changing the font size; the font size is persisted in shared preferences and pushed to live
 * fragments. A mini player talks to MusicService through MediaBrowserCompat: onStart connects, the
 * connection callback builds the controller and registers for state changes, and onStop
 * unregisters and disconnects. Scroll callbacks from fragments move the navbar and fade the mini
 * player in or out, while an AdsBannerManager fills the ad container on every page except sound
 * pages.
 */
package com.obvizo.v2.core.bookmarks.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.bookmarks.views.BookmarkDetailToolbarUp;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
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
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.NavbarEffect;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBVideo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own page-change listener, media browser provider, toolbar listener, sound
 * fragment callback and ad listener. The pages come from nbFragments and newFragment below.
 * mPagerAdapter, mFragList, mNavbar, mRootContainer, mPager and mSectionId are not declared here,
 * so they are inherited fields.
 */
public class BookmarkDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener, MediaBrowserProvider, AbstractToolbar.CommonToolbarListener, SoundPodcastDetailFragment.Callback, AdsManagerListener {

    private final static String TAG = BookmarkDetailActivity.class.getSimpleName();

    /**
     * When the opposite font button is pressed, this item is re-enabled, so a button greyed out at
     * a size limit becomes usable again.
     */
    protected CommonToolbarItem mLastFontItem; //the font item used the latest

    /**
     * Step added or removed per font button press. Starting from 15, one minus press gives 12,
     * which is the minimum, so that button is disabled. Plus presses go 15, 18, 21, 24, and the
     * next one (27) is clamped to 25.
     */
    protected static int FONT_SIZE_GAP = 3;
    /**
     * Lower bound for mCurrentTextSize. A press that reaches or passes it clamps to it and
     * disables the pressed button.
     */
    protected static int FONT_SIZE_MIN = 12;
    /**
     * Upper bound for mCurrentTextSize, applied the same way as the minimum.
     */
    protected static int FONT_SIZE_MAX = 25;
    /**
     * Used when neither the preferences nor the section setting gives a size, a section setting of
     * 0 meaning unset.
     */
    private static int FONT_SIZE_DEFAULT = 15;

    /**
     * Set by the ad callbacks and passed to event fragments when they are built, so only event
     * pages created after an ad has arrived receive true.
     */
    protected boolean mHasAdView;

    //indicate the current selected index (which page is visible)
    private int mSelectedIndex;

    ////////////////////////////////////////////////////////////////////
    //  PLAYER
    ////////////////////////////////////////////////////////////////////

    private MediaBrowserCompat mMediaBrowser;
    /**
     * Mini player bar, shown and hidden with fade animations as the sound page scrolls; it is
     * initialised only if some bookmark is a sound.
     */
    protected SoundPodcastMiniPlayer mMiniPlayer;
    /**
     * Only made visible when the navbar effect is TRANSPARENT, and faded together with the mini
     * player.
     */
    protected View mPodcastUnderNavbar;         //to use animation to open miniplayer
    /**
     * Container handed to both video fragment types when they are created.
     */
    private RelativeLayout mFullScreenVideo;    //use to display video in video item types

    //ImageButton
    private ImageButton mPlayButton;
    /**
     * Enabled state comes from isFirstSong at setup and on every playback state update.
     */
    private ImageButton mRewindButton;
    /**
     * Enabled state comes from isLastSong at setup and on every playback state update.
     */
    private ImageButton mForwardButton;

    //Progress bar
    private SeekBar mSeekBar;
    /**
     * Visible only while the playback state is buffering; every other handled state hides it.
     */
    private ProgressBar mProgressBar;

    //TextViews
    private TextView mStart;
    /**
     * Shows the track duration, read from the controller metadata; mStart follows the seekbar
     * progress.
     */
    private TextView mEnd;

    //Compound
    private ImageView mThumb;
    /**
     * Filled with the current sound's title by updateMiniPlayerThumbAndTitle.
     */
    private TextView mTitle;

    /**
     * Full-screen background image behind the pager, switched to plain black by
     * setBackgroundColor.
     */
    private ImageView background;
    /**
     * Kept so that restoreBackground can put the section background back after setBackgroundColor
     * has cleared the image.
     */
    private Drawable backgroundDrawable;

    /**
     * Loaded from preferences in onCreate, changed by the font buttons, and passed to article and
     * video fragments at creation and through setFontSizeInFragments.
     */
    protected int mCurrentTextSize;

    /**
     * Created on the first non-sound page shown, then refreshed on later non-sound pages and on
     * resume.
     */
    protected AdsBannerManager bannerManager;

    /**
     * Its favorite and button states are refreshed in setCurrentSelection for each newly selected
     * item.
     */
    private BookmarkDetailToolbarUp mTb;                // the specific toolbar for this activity

    /**
     * Preferences file named from the sandbox prefix plus "GB_TEXT_FONT_SIZE", holding the single
     * int key "textSize".
     */
    private SharedPreferences mSharedPreferences;

    //adview managment
    protected ViewGroup mAdView;                //the container of the current adView if any

    //Stack of items to open with this class
    private ArrayList<GBItem> mItemList;

    // match between GBItems and sectionIds
    private Map<GBItem,String> mFavoritesMap = DataManager.instance().getFavorites();

    /**
     * The order of steps matters. Items and the selected index are read first; the navbar and
     * toolbar must exist before setCurrentSelection uses them; mMiniPlayer must be found before
     * setupMiniPlayer initialises it; the media browser is created last, ready for connect in
     * onStart.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // The extras are used without a null check, so the activity must be started with a bundle.
        // A missing "selectedItem" gives 0.
        Bundle args = getIntent().getExtras();
        // The list passed in the "items" extra sets the page count. If it is missing, an empty
        // list is used so that nbFragments returns 0 instead of failing.
        mItemList = getIntent().getParcelableArrayListExtra("items");
        if(mItemList == null){
            mItemList = new ArrayList<GBItem>();
        }

        mSelectedIndex = args.getInt("selectedItem");
        mSectionId = args.getString("sectionIndex");

        // The map is fetched again here, even though the field initializer already read it when
        // the activity was constructed.
        mFavoritesMap = DataManager.instance().getFavorites();
        String sectionIdToUse = null;
        // The section for the first selected item is looked up only when the index lies within the
        // favorites list. Otherwise sectionIdToUse stays null and the default font size is used
        // below.
        if(getFavoritesList().size() > mSelectedIndex){
            GBItem currentItem = getFavoritesList().get(mSelectedIndex);
            sectionIdToUse = mFavoritesMap.get(currentItem);
        }

        //set the content
        ViewGroup rootLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.bookmark_detail_activity, mRootContainer, true);

        //set the navbar
        mNavbar = (CommonNavbar)findViewById(R.id.navbar);
        // The navbar uses the activity's own section id, while the content of each page uses the
        // section looked up per item.
        mNavbar.initUI(mSectionId,-1);
        CommonNavbarButton b = CommonNavbarButton.createBackButton(this, mSectionId);
        // The left back button simply closes the activity.
        mNavbar.addLeftButton(b, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTb = new BookmarkDetailToolbarUp(this);
        mTb.initUI(this, mSectionId,this);

        // The same section setting is passed for both toolbar arguments.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));


        mFullScreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);

        //set the player
        mMiniPlayer = (SoundPodcastMiniPlayer) rootLayout.findViewById(R.id.sound_miniplayer);
        // Binds the player views only if a bookmarked sound exists. Otherwise those fields stay
        // null, and updatePlaybackState checks for that.
        setupMiniPlayer(rootLayout);

        mPodcastUnderNavbar = findViewById(R.id.podcast_undernavbar);
        // Colours the strip that appears under a transparent navbar with the same colour the mini
        // player uses as its background.
        mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));

        //set background image
        background = (ImageView) findViewById(R.id.main_background);
        // The default drawable is built from the section's background image URL and colour, and
        // kept for restoreBackground.
        backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),
                                                            Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);

        //Manage advertising
        mAdView = (ViewGroup) findViewById(R.id.ad_view);

        //Set ViewPage datas
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached and notified before setCurrentItem, so the pager knows the page
        // count when it jumps to the selected index.
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(mSelectedIndex);

        //Get the font size int preferences
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
        // -1 is the marker for "never stored", also used by getmArticleTextSize.
        mCurrentTextSize = mSharedPreferences.getInt("textSize", -1);

        // First launch: take the text size from the section of the initially selected item. A
        // value of 0 or a null section gives FONT_SIZE_DEFAULT, and the result is written back so
        // later launches skip this branch.
        if(mCurrentTextSize == -1){
            int value = 0;
            if(sectionIdToUse != null){
               value = Settings.getGbsettingsSectionDetailTextfontSize(sectionIdToUse);
            }
            mCurrentTextSize = (value == 0) ? FONT_SIZE_DEFAULT:value;

            SharedPreferences.Editor e = mSharedPreferences.edit();
            e.putInt("textSize", mCurrentTextSize);
            // commit writes synchronously, so the stored value is present before any fragment
            // reads it.
            e.commit();
        }

        // Applies toolbar, navbar title, mini player and ad state for the starting page; it reads
        // mSelectedIndex, which was set above.
        setCurrentSelection(mSelectedIndex);

        //Manage the MediaBrowser Compat in order to communicate with MusicService
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), mConnectionCallback, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting here pairs with disconnect in onStop. The controller only exists once
        // mConnectionCallback.onConnected runs.
        mMediaBrowser.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sound pages get no banner, which matches setCurrentSelection hiding the ad view for
        // sounds. Any other page creates the manager once and refreshes it on later resumes.
        if (!(mPagerAdapter.getItem(mSelectedIndex) instanceof SoundPodcastDetailFragment)) {
            if (bannerManager == null) {
                bannerManager = new AdsBannerManager(this, this, true, mSectionId);
            } else {
                bannerManager.refreshBanner(this);
            }
        }
    }

    @Override
    public void onStop() {
        // The controller callback is unregistered before disconnecting, so no playback updates
        // reach views while the activity is stopped.
        final MediaControllerCompat controller = getSupportMediaController();
        if (controller != null) {
            controller.unregisterCallback(mMediaControllerCallback);
        }
        mMediaBrowser.disconnect();
        super.onStop();
    }

    @Override
	protected int nbFragments() {
        // One page per item passed in the "items" extra.
        return mItemList.size();
	}

    @Override
	protected Fragment newFragment(int index) {
        // Items are read by position from the key list of the favorites map, and the section is
        // found by looking the item back up in that map.
        GBItem currentItem = getFavoritesList().get(index);
        String sectionIdToUse = mFavoritesMap.get(currentItem);
        GBLog.d(TAG,"Item " +currentItem.getId()+" sera ouvert avec la section " + sectionIdToUse);

        // This section-based size is used only by the sound fragment. Article and video fragments
        // receive the shared mCurrentTextSize instead.
        int textSize = Settings.getGbsettingsSectionDetailTextfontSize(sectionIdToUse);
        if(textSize == 0)
            textSize = FONT_SIZE_DEFAULT;
        // Extra bottom padding for web views, equal in pixels to the pager dimension resource.
        int webviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        Fragment f = null;
        switch(currentItem.getItemType()){
            case ARTICLE:
                ContentTemplateType contentTemplateType;
                // Template resolution for articles: the item's own template string wins, then the
                // section setting. If the result is UNKNOWN, the default for the activity's
                // section (mSectionId) is used.
                if(((GBArticle)currentItem).getContentTemplate() != null){
                    contentTemplateType = getArticleContentTemplateType(((GBArticle)currentItem).getContentTemplate());
                }else{
                    contentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(sectionIdToUse);
                }
                if(contentTemplateType == ContentTemplateType.UNKNOWN){
                    contentTemplateType = Utils.getArticleContentTypeByDefault(mSectionId);
                }
                // For example, the string "GBArticleContentTemplateTypeBannerInfos" parses to
                // BANNER_INFOS and gives ArticleDetailBannerInfosFragment.
                switch(contentTemplateType){
                    case BANNER:
                        f = new ArticleDetailBannerFragment(sectionIdToUse, (GBArticle) currentItem, mCurrentTextSize, webviewAdditionnalPaddingBottom,null);
                        break;
                    case BANNER_INFOS:
                        f = new ArticleDetailBannerInfosFragment(sectionIdToUse, (GBArticle) currentItem, mCurrentTextSize, webviewAdditionnalPaddingBottom);
                        break;
                    case BANNER_NO_NAVBAR:
                        f = new ArticleDetailBannerNoNavbarFragment(sectionIdToUse, (GBArticle) currentItem, mCurrentTextSize, webviewAdditionnalPaddingBottom);
                        break;
                    // CLASSIC, and any value not listed above, lands here. The warning is logged
                    // even when CLASSIC was asked for explicitly.
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"+sectionIdToUse);
                        f = new ArticleDetailClassicFragment(sectionIdToUse, (GBArticle) currentItem, mCurrentTextSize,webviewAdditionnalPaddingBottom);
                        break;
                }
                break;
            case VIDEO:
                ContentTemplateType videoContentTemplateType;
                // Videos look only at the item's template string; no section setting is consulted,
                // and a null string leads to the classic fragment.
                if(((GBVideo) currentItem).getContentTemplate() != null){
                    videoContentTemplateType = getVideoContentTemplateType(((GBVideo) currentItem).getContentTemplate());
                }else{
                    videoContentTemplateType = ContentTemplateType.UNKNOWN;
                }
                // Both article banner strings map to BANNER in getVideoContentTemplateType, so
                // either one selects the banner video fragment.
                switch (videoContentTemplateType){
                    case BANNER:
                        f = new VideoDetailBannerFragment(sectionIdToUse, (GBVideo) currentItem, mCurrentTextSize, webviewAdditionnalPaddingBottom, mFullScreenVideo);
                        break;
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"+sectionIdToUse);
                        f = new VideoDetailClassicFragment(sectionIdToUse, (GBVideo) currentItem, mCurrentTextSize,webviewAdditionnalPaddingBottom, mFullScreenVideo);
                        break;
                }
                break;
            case PHOTO:
                f = new PhotoDetailFragment(sectionIdToUse, (GBPhoto) currentItem);
                break;
            case SOUND:
                // The only fragment built with the section-derived textSize.
                f = new SoundPodcastDetailFragment(sectionIdToUse, (GBSound)currentItem, textSize);
                break;
            case EVENT:
                ContentTemplateType eventContentTemplateType;
                // Events follow the same order as articles: the item string first, then the
                // section's event template setting. There is no UNKNOWN fallback step.
                if(((GBEvent) currentItem).getContentTemplate() != null){
                    eventContentTemplateType = getEventContentTemplateType(((GBEvent) currentItem).getContentTemplate());
                }else{
                    eventContentTemplateType = Settings.getGbsettingsSectionDetailEventcontenttemplate(sectionIdToUse);
                }
                switch (eventContentTemplateType){
                    case BANNER:
                        f = new EventDetailBannerFragment(sectionIdToUse, (GBEvent) currentItem, mHasAdView);
                        break;
                    case COVER:
                        f = new EventDetailCoverFragment(sectionIdToUse, (GBEvent) currentItem, mHasAdView);
                        break;
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"+sectionIdToUse);
                        f = new EventDetailClassicFragment(sectionIdToUse, (GBEvent) currentItem, mHasAdView);
                        break;
                }
                break;
            case MAPS:
                ContentTemplateType contentTemplateTypeMaps;
                if(((GBMaps) currentItem).getContentTemplate() != null){
                    // Maps reuse the article parser, in which only the string
                    // "GBMapsContentTemplateTypeHTML" yields HTML and the grid fragment. Every
                    // other string, or null, gives MapsDetailFragment.
                    contentTemplateTypeMaps = getArticleContentTemplateType(((GBMaps) currentItem).getContentTemplate());
                }else{
                    contentTemplateTypeMaps = ContentTemplateType.UNKNOWN;
                }
                switch (contentTemplateTypeMaps){
                    case HTML:
                        f = new MapsDetailGridFragment(sectionIdToUse, (GBMaps)currentItem, false);
                        break;
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"+mSectionId);
                        f = new MapsDetailFragment(sectionIdToUse, (GBMaps)currentItem, false);
                        break;
                }
                break;
        }
        // f stays null for any item type not handled by the switch.
        return f;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
        updateMiniPlayerThumbAndTitle();

        MediaControllerCompat controller = getSupportMediaController();
        if (controller != null) {
            updatePlaybackState(controller.getPlaybackState());
        }

        // Runs only when the navbar is hidden and the new page is not a photo. mSelectedIndex
        // still holds the page being left at this point, so onClickImage is called on that
        // previous fragment, then the neighbours are refreshed and the section background is
        // restored.
        if(!getDetailPhotoNavbar().getIsVisible() && !(mPagerAdapter.getItem(position) instanceof PhotoDetailFragment)){
            ((PhotoDetailFragment)mPagerAdapter.getItem(mSelectedIndex)).onClickImage();
            refreshUI();
            restoreBackground();            
        }
        // The index must be updated before setCurrentSelection, because that method reads
        // mSelectedIndex rather than its argument.
        mSelectedIndex = position;
        setCurrentSelection(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	public List<GBItem> getFavoritesList(){
        // A new list is built from the map's key set on every call, in the map's own iteration
        // order. Callers index into it with pager positions.
        ArrayList<GBItem> list = new ArrayList<GBItem>(mFavoritesMap.keySet());
        return list;
	}

    /**
     * The constant string is the receiver of equals, so a null value gives false instead of
     * throwing and falls through to CLASSIC. Any other unrecognised string also yields CLASSIC.
     */
    private static ContentTemplateType getArticleContentTemplateType(String value){
        ContentTemplateType type;

        try{
            type = "GBArticleContentTemplateTypeBanner".equals(value) ? ContentTemplateType.BANNER :
                "GBArticleContentTemplateTypeBannerInfos".equals(value) ? ContentTemplateType.BANNER_INFOS :
                "GBMapsContentTemplateTypeHTML".equals(value) ? ContentTemplateType.HTML : ContentTemplateType.CLASSIC;
        }catch(Exception e){
            GBLog.v(TAG, "ContentTemplate type impossible to get " + value);
            type = ContentTemplateType.CLASSIC;
        }
        return type;
    }

    /**
     * Recognises the cover and banner event strings; null or any other string gives CLASSIC.
     */
    private static ContentTemplateType getEventContentTemplateType(String value){
        ContentTemplateType type;

        try{
            type = "GBEventContentTemplateTypeCover".equals(value) ? ContentTemplateType.COVER :
                   "GBEventContentTemplateTypeBanner".equals(value) ? ContentTemplateType.BANNER : ContentTemplateType.CLASSIC;
        }catch(Exception e){
            GBLog.v(TAG, "ContentTemplate type impossible to get " + value);
            type = ContentTemplateType.CLASSIC;
        }
        return type;
    }

    /**
     * Both the banner and banner-infos article strings map to BANNER, because videos have only one
     * banner layout; anything else gives CLASSIC.
     */
    private static ContentTemplateType getVideoContentTemplateType(String value) {
        ContentTemplateType type;

        try{
            type = "GBArticleContentTemplateTypeBanner".equals(value) ? ContentTemplateType.BANNER :
                   "GBArticleContentTemplateTypeBannerInfos".equals(value) ? ContentTemplateType.BANNER : ContentTemplateType.CLASSIC;
        }catch(Exception e){
            GBLog.v(TAG, "ContentTemplate type impossible to get " + value);
            type = ContentTemplateType.CLASSIC;
        }
        return type;
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem i) {
        // Does nothing when there are no items. Otherwise it acts on the favorites entry at
        // mSelectedIndex and that entry's bookmarked section.
        if(mItemList != null && mItemList.size() != 0){
            GBItem currentItem = getFavoritesList().get(mSelectedIndex);
            String sectionIdToUse = mFavoritesMap.get(currentItem);

            GBItem.GBItemType type = currentItem.getItemType();

            switch (i.getType()) {
                case SHARE:
                    // Shares the title and URL of the current item with its section id.
                    IntentUtils.share(BookmarkDetailActivity.this, currentItem.getTitle(), currentItem.getUrl(), currentItem.getId(), sectionIdToUse);
                    break;
                case COMMENT:
                    // Routing of comments: articles, videos, sounds and maps open Disqus when
                    // their section enables it, using the item's Disqus URL if it is valid and its
                    // plain URL otherwise. Photos and events always open the standard comment
                    // list.
                    switch(type){
                        case ARTICLE:
                            GBArticle currentArticle = (GBArticle)currentItem;
                            if(Settings.getGbsettingsSectionsDisqusenabled(sectionIdToUse)){
                                DisqusCommentsActivity.startActivity(this, sectionIdToUse, Settings.getGbsettingsSectionsDisqusshortname(sectionIdToUse), Utils.isStringValid(currentArticle.getDisqusUrl())?currentArticle.getDisqusUrl():currentArticle.getUrl(), currentArticle.getTitle());

                            }else{
                                CommentListActivity.startActivity(this, sectionIdToUse, currentArticle.getCommentsUrl(), currentArticle.getCommentsPostUrl(), currentArticle.getId(), currentArticle.getTitle());
                            }
                            break;
                        case VIDEO:
                            GBVideo currentVideo = (GBVideo)currentItem;
                            if(Settings.getGbsettingsSectionsDisqusenabled(sectionIdToUse)){
                                DisqusCommentsActivity.startActivity(this, sectionIdToUse, Settings.getGbsettingsSectionsDisqusshortname(sectionIdToUse), Utils.isStringValid(currentVideo.getDisqusUrl())?currentVideo.getDisqusUrl():currentVideo.getUrl(), currentVideo.getTitle());
                            }else{
                                CommentListActivity.startActivity(this, sectionIdToUse, currentVideo.getCommentsUrl(), currentVideo.getCommentsPostUrl(), currentVideo.getId(), currentVideo.getTitle());
                            }
                            break;
                        case PHOTO:
                            CommentListActivity.startActivity(this, sectionIdToUse, ((GBPhoto) currentItem).getCommentsUrl(), ((GBPhoto) currentItem).getCommentsPostUrl(), currentItem.getId(), currentItem.getTitle());
                            break;
                        case SOUND:
                            GBSound currentSound = (GBSound)currentItem;
                            if(Settings.getGbsettingsSectionsDisqusenabled(sectionIdToUse)){
                                DisqusCommentsActivity.startActivity(this, sectionIdToUse, Settings.getGbsettingsSectionsDisqusshortname(sectionIdToUse), Utils.isStringValid(currentSound.getDisqusUrl())?currentSound.getDisqusUrl():currentSound.getUrl(), currentSound.getTitle());
                            }else{
                                CommentListActivity.startActivity(this, sectionIdToUse, currentSound.getCommentsUrl(), currentSound.getCommentsPostUrl(), currentSound.getId(), currentSound.getTitle());
                            }
                            break;
                        case EVENT:
                            CommentListActivity.startActivity(this, sectionIdToUse, ((GBEvent) currentItem).getCommentsUrl(), ((GBEvent) currentItem).getCommentsPostUrl(), currentItem.getId(), currentItem.getTitle());
                            break;
                        case MAPS:
                            GBMaps currentPlace = (GBMaps)currentItem;
                            if(Settings.getGbsettingsSectionsDisqusenabled(sectionIdToUse)){
                                DisqusCommentsActivity.startActivity(this, sectionIdToUse, Settings.getGbsettingsSectionsDisqusshortname(sectionIdToUse), Utils.isStringValid(currentPlace.getDisqusUrl())?currentPlace.getDisqusUrl():currentPlace.getUrl(), currentPlace.getTitle());
                            }else{
                                CommentListActivity.startActivity(this, sectionIdToUse, currentPlace.getCommentsUrl(), currentPlace.getCommentsPostUrl(), currentPlace.getId(), currentPlace.getTitle());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case FAVORITE:
                    // A selected button means the item is currently a favorite, so pressing it
                    // removes it. Otherwise the item is added under its section and a favorite
                    // stat is tracked with that type's image (the photo URL for photos, the
                    // thumbnail for the rest).
                    if (i.isSelected()) {
                        DataManager.instance().deleteFavorite(currentItem);
                    } else {
                        switch (type) {
                            case ARTICLE:
                                DataManager.instance().addFavorite(currentItem, sectionIdToUse);
                                StatsManager.getInstance().trackItemFavorite(currentItem, sectionIdToUse,((GBArticle)currentItem).getThumbnail());
                                break;
                            case VIDEO:
                                DataManager.instance().addFavorite(currentItem, sectionIdToUse);
                                StatsManager.getInstance().trackItemFavorite(currentItem, sectionIdToUse,((GBVideo)currentItem).getThumbnail());
                                break;
                            case PHOTO:
                                DataManager.instance().addFavorite(currentItem, sectionIdToUse);
                                StatsManager.getInstance().trackItemFavorite(currentItem, sectionIdToUse,((GBPhoto)currentItem).getUrlPhoto());
                            break;
                            case SOUND:
                                DataManager.instance().addFavorite(currentItem, sectionIdToUse);
                                StatsManager.getInstance().trackItemFavorite(currentItem, sectionIdToUse,((GBSound)currentItem).getThumbnail());
                            break;
                            case EVENT:
                                DataManager.instance().addFavorite(currentItem, sectionIdToUse);
                                StatsManager.getInstance().trackItemFavorite(currentItem, sectionIdToUse,((GBEvent)currentItem).getThumbnail());
                            break;
                            case MAPS:
                                DataManager.instance().addFavorite(currentItem, sectionIdToUse);
                                StatsManager.getInstance().trackItemFavorite(currentItem, sectionIdToUse,((GBMaps)currentItem).getThumbnail());
                            break;
                            default:
                                break;
                        }
                    }
                    // Refreshing favorite button state
                    i.setSelected(DataManager.instance().isFavorite(currentItem));
                    break;

                case FONT_MINUS:
                    // Pressing minus after plus re-enables plus, which may have been disabled at
                    // the maximum.
                    if (mLastFontItem != null) {
                        mLastFontItem.setEnabled(true);
                    }
                    mLastFontItem = i;
                    mCurrentTextSize -= FONT_SIZE_GAP;
                    // For example, 15 minus 3 is 12; 12 is not above FONT_SIZE_MIN, so the size
                    // becomes 12 and this button is disabled.
                    if (mCurrentTextSize <= FONT_SIZE_MIN) {
                        mCurrentTextSize = FONT_SIZE_MIN;
                        i.setEnabled(false);
                    } else {
                        i.setEnabled(true);
                    }
                    StatsManager.getInstance().trackEvent("Article font", "Decreased", currentItem.getTitle());
                    // Pushes the new size to live fragments and persists it.
                    setFontSizeInFragments();
                    GBLog.d(TAG, "New font size is "+mCurrentTextSize);
                    break;

                case FONT_PLUS:
                    if (mLastFontItem != null) {
                        mLastFontItem.setEnabled(true);
                    }
                    mLastFontItem = i;
                    mCurrentTextSize += FONT_SIZE_GAP;
                    // For example, 24 plus 3 is 27, which is clamped to 25, and this button is
                    // disabled.
                    if (mCurrentTextSize >= FONT_SIZE_MAX) {
                        mCurrentTextSize = FONT_SIZE_MAX;
                        i.setEnabled(false);
                    } else {
                        i.setEnabled(true);
                    }
                    StatsManager.getInstance().trackEvent("Article font", "Increased", currentItem.getTitle());
                    setFontSizeInFragments();
                    GBLog.d(TAG, "New font size is "+mCurrentTextSize);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onAdExists(View v) {
        // The flag is raised before the view is shown, so event fragments created afterwards
        // receive true.
        mHasAdView = true;
        // Any previous ad view is removed first, so the container never holds more than the latest
        // one.
        mAdView.removeAllViews();
        mAdView.addView(v);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        // The container is hidden entirely, freeing its space.
        mHasAdView = false;
        mAdView.setVisibility(View.GONE);
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
        // Native ads only raise the flag; nothing is added to mAdView.
        mHasAdView = true;
    }

    public void onScroll(float yOld, float yScroll) {
        // Only the HIDE navbar effect reacts. The navbar height depends on the section's detail
        // template: the toolbar height for the toolbar-up template, the navbar height otherwise.
        if (mNavbar.mNavbarEffect == NavbarEffect.HIDE) {
            // move the navbar up by the scrolled amount and scale its content accordingly
            Resources res = this.getResources();
            float navbarHeight;
            TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
            if(type == TemplateType.ARTICLE_DETAIL_TOOLBARUP){
                //Use the toolbar height when the template is TOOLBAR UP
                navbarHeight  = res.getDimension(R.dimen.toolbar_height);
            }else{
                navbarHeight = res.getDimension(R.dimen.navbar_height);
            }
            // Abs makes the direction of the scroll irrelevant. For example, with a height of 100
            // and yScroll of 25, scaleY is 0.75; at 100 it reaches 0.
            float scaleY = 1 - Math.abs(yScroll) / navbarHeight ;
            float scaleYOld = 1 - Math.abs(yOld) / navbarHeight ;

            int displayWidth = res.getDisplayMetrics().widthPixels;
            // The container and its background are laid out shifted up by yScroll, so the navbar
            // slides off the top while keeping its full height.
            mNavbar.getContainer().layout(0, (int) -yScroll, displayWidth, (int) (-yScroll + navbarHeight));
            mNavbar.getBackgroundImage().layout(0, (int) -yScroll, displayWidth, (int) (-yScroll + navbarHeight));
            mNavbar.checkNavBarLayout((int) (-yScroll + navbarHeight));
            mNavbar.setAspectScaleAnim(scaleYOld, scaleY);

            //Adview layout management
            if (mAdView != null && mAdView.isShown()) {
                // The ad sits just under the visible navbar edge and is clamped at the top. With a
                // height of 100 and yScroll of 150, the result is -50, which becomes 0.
                int adViewPos = (int)(navbarHeight - yScroll);
                adViewPos = adViewPos < 0 ? 0:adViewPos;
                mAdView.layout(0, adViewPos, displayWidth, adViewPos + res.getDimensionPixelSize(R.dimen.toolbar_height));
            }
        }
    }

    /**
     * Variant used by sound pages. positionPlayerY is the bottom of the in-page player measured
     * from the top of the viewport, as computed in simulateScroll, and it decides whether the mini
     * player should stand in for it.
     */
    public void onScroll(float yOld, float yScroll, int positionPlayerY){
        Resources res = this.getResources();
        float navbarHeight;
        TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
        if(type == TemplateType.ARTICLE_DETAIL_TOOLBARUP){
            //Use the toolbar height when the template is TOOLBAR UP
            navbarHeight  = res.getDimension(R.dimen.toolbar_height);
        }else{
            navbarHeight = res.getDimension(R.dimen.navbar_height);
        }
        int displayWidth = res.getDisplayMetrics().widthPixels;

        // The navbar moves exactly as in the two-argument onScroll, but without repositioning the
        // ad view.
        if (mNavbar.mNavbarEffect == NavbarEffect.HIDE) {
            float scaleY = 1 - Math.abs(yScroll) / navbarHeight ;
            float scaleYOld = 1 - Math.abs(yOld) / navbarHeight ;
            GBLog.d(TAG, "top= " +(int) -yScroll+" bottom="+(int) (-yScroll + navbarHeight));
            mNavbar.getContainer().layout(0, (int) -yScroll, displayWidth, (int) (-yScroll + navbarHeight));
            mNavbar.getBackgroundImage().layout(0, (int) -yScroll, displayWidth, (int) (-yScroll + navbarHeight));
            mNavbar.checkNavBarLayout((int) (-yScroll + navbarHeight));
            mNavbar.setAspectScaleAnim(scaleYOld, scaleY);
        }

        // Threshold height for the mini player, in pixels.
        float heightMiniPlayer = res.getDimension(R.dimen.sound_miniplayer_height);

        // With HIDE, once the player's bottom rises above the mini player height, the mini player
        // is shown with zero margins. isNewAnimation is true when it was hidden, which forces the
        // fade-in.
        if (mNavbar.mNavbarEffect == NavbarEffect.HIDE && positionPlayerY < heightMiniPlayer) {
            boolean isNewAnimation = !mMiniPlayer.isShown();
            mMiniPlayer.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMiniPlayer.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mMiniPlayer.setLayoutParams(params);

            GBLog.d(TAG,"layout miniplayer at : l=0 t="+ Math.max((int) (-yScroll + navbarHeight),0) +" r= "+displayWidth+" b= "+ Math.max((int) (-yScroll + navbarHeight + heightMiniPlayer),(int)heightMiniPlayer));
            manageVisibilityAndAnimationOfMiniplayer(isNewAnimation);

        }else if (mNavbar.mNavbarEffect == NavbarEffect.TRANSPARENT && positionPlayerY < navbarHeight+ heightMiniPlayer){
            manageVisibilityAndAnimationOfMiniplayer(false);

        }else if (mNavbar.mNavbarEffect != NavbarEffect.HIDE && mNavbar.mNavbarEffect != NavbarEffect.TRANSPARENT && positionPlayerY < navbarHeight + heightMiniPlayer){
            manageVisibilityAndAnimationOfMiniplayer(false);

        }else if(mMiniPlayer.isShown()){
            manageInvisibilityAndAnimationOfMiniplayer(false);
        }
    }

    //Method call when a entry on ViewPage occurs
    //Use to display miniplayer even if scrollview doesn't have been scrolled
    public void simulateScroll(){
        // The page at mSelectedIndex is cast to the sound fragment, so this must only be called
        // while a sound page is selected, as setCurrentSelection does. For example, a player
        // bottom of 600 with a scroll of 550 gives 50, below the mini player height under HIDE, so
        // the mini player appears.
        int scrollYOld = ((SoundPodcastDetailFragment)mPagerAdapter.getItem(mSelectedIndex)).getScrollYCurrentOld();
        int scrollYNew = ((SoundPodcastDetailFragment)mPagerAdapter.getItem(mSelectedIndex)).getScrollYCurrentNew();
        int positionPlayerY = ((SoundPodcastDetailFragment)mPagerAdapter.getItem(mSelectedIndex)).getPodcastPlayerBottom()-scrollYNew;
        onScroll(scrollYOld, scrollYNew, positionPlayerY);
    }

    private void manageVisibilityAndAnimationOfMiniplayer(boolean isNewAnimation){
        // The 400 ms fade-in runs only when the mini player is hidden or a new animation is
        // forced, so repeated scroll events do not restart it.
        if(!mMiniPlayer.isShown() || isNewAnimation){
            AlphaAnimation aa = new AlphaAnimation(0f, 1f);
            aa.setDuration(400);

            mMiniPlayer.setVisibility(View.VISIBLE);
            mMiniPlayer.startAnimation(aa);

            // Under a transparent navbar the coloured strip is shown too, and the navbar is
            // brought to the front so it draws above the strip.
            if(mNavbar.mNavbarEffect == NavbarEffect.TRANSPARENT){
                mPodcastUnderNavbar.setVisibility(View.VISIBLE);
                mPodcastUnderNavbar.startAnimation(aa);
                //reorder view to put navbar in front of podcast view which is transparent
                mNavbar.bringToFront();
            }
        }
    }

    /**
     * A 300 ms fade-out. INVISIBLE keeps the layout space instead of collapsing it, and the one
     * animation object is shared by the mini player and the strip.
     */
    private void manageInvisibilityAndAnimationOfMiniplayer(boolean newAnimation){
        AlphaAnimation aa = new AlphaAnimation(1f, 0f);
        aa.setDuration(300);

        if(mMiniPlayer.isShown() || newAnimation){
            mMiniPlayer.setVisibility(View.INVISIBLE);
            mMiniPlayer.startAnimation(aa);
        }

        // The strip exists only for the TRANSPARENT effect, so it is only hidden in that case.
        if(mNavbar.mNavbarEffect == NavbarEffect.TRANSPARENT){
            if(mPodcastUnderNavbar.isShown() ){
                mPodcastUnderNavbar.setVisibility(View.INVISIBLE);
                mPodcastUnderNavbar.startAnimation(aa);
            }
        }
    }

    /**
     * Reads the persisted size directly; returns -1 if it has never been stored.
     */
    public int getmArticleTextSize(){
        SharedPreferences SP = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
        return SP.getInt("textSize", -1);
    }

    /**
     * The index argument is not read; everything uses mSelectedIndex, so callers must update that
     * field first. Refreshes the navbar title and toolbar for the item's section, telling the
     * toolbar whether the item is an article or a video.
     */
    private void setCurrentSelection(int index){
        if(mItemList != null && mItemList.size() != 0){
            GBItem currentItem = getFavoritesList().get(mSelectedIndex);
            String sectionIdToUse = mFavoritesMap.get(currentItem);

            mNavbar.refreshNavbarTitle(sectionIdToUse, -1);
            mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentItem));
            mTb.refreshButtonsState(sectionIdToUse, currentItem instanceof GBArticle || currentItem instanceof GBVideo);

            // Sound pages check at once whether the mini player should show and hide the ad. Other
            // pages hide the mini player and create or refresh the banner.
            if(currentItem instanceof GBSound){
                simulateScroll();
                mAdView.setVisibility(View.GONE);
            }else{
                manageInvisibilityAndAnimationOfMiniplayer(false);
                if (bannerManager == null) {
                    bannerManager = new AdsBannerManager(this, this, true, mSectionId);
                } else {
                    bannerManager.refreshBanner(this);
                }
            }
        }
    }

    private void setFontSizeInFragments(){

        // Walks the sparse array of weak fragment references. Only live article and video
        // fragments are updated; pages created later pick up mCurrentTextSize in newFragment.
        int tabSize = mFragList.size();
        for(int j = 0 ; j < tabSize ; j++) {
            int key = mFragList.keyAt(j);
            // get the object by the key.
            WeakReference<Fragment> wrf = mFragList.get(key);
            if(wrf != null && wrf.get() != null){
                if(wrf.get() instanceof ArticleDetailClassicFragment){
                    ((ArticleDetailClassicFragment)wrf.get()).updateFontSize(mCurrentTextSize);
                }else if (wrf.get() instanceof ArticleDetailBannerFragment){
                    ((ArticleDetailBannerFragment)wrf.get()).updateFontSize(mCurrentTextSize);
                }else if (wrf.get() instanceof VideoDetailClassicFragment){
                    ((VideoDetailClassicFragment)wrf.get()).updateFontSize(mCurrentTextSize);
                } else if (wrf.get() instanceof VideoDetailBannerFragment){
                    ((VideoDetailBannerFragment)wrf.get()).updateFontSize(mCurrentTextSize);
                }
             }
        }

        // Persisted after every change, so the next launch starts from the last size chosen.
        SharedPreferences.Editor e = mSharedPreferences.edit();
        e.putInt("textSize", mCurrentTextSize);
        e.commit();
    }

    /**
     * get the navbar for callback purposes
     */
    public CommonNavbar getDetailPhotoNavbar(){
        // Returns the inherited navbar.
        return this.mNavbar;
    }

    public void refreshUI() {
        // Refreshes the photo pages on either side of the current one. The bounds checks skip the
        // left neighbour on the first page and the right neighbour on the last.
        if (mPager.getCurrentItem() != 0) {
            if (mPagerAdapter.getItem(mPager.getCurrentItem()-1) instanceof PhotoDetailFragment) {
                ((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem()-1)).refreshUI();
            }
        }
        if (mPager.getCurrentItem()!=mPagerAdapter.getCount()-1) {
            if (mPagerAdapter.getItem(mPager.getCurrentItem()+1) instanceof PhotoDetailFragment) {
                ((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem()+1)).refreshUI();
            }
        }
        // The current photo page only re-checks its background.
        if (mPagerAdapter.getItem(mPager.getCurrentItem()) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem())).checkBackground();
        }
    }

    public void setBackgroundColor() {
        GBLog.i(TAG, "setBackgroundColor");
        // Clears the image and sets a black background colour. restoreBackground puts only the
        // image back, so the black colour stays behind it.
        background.setImageDrawable(null);
        int backgroundColor = Color.BLACK;
        background.setBackgroundColor(backgroundColor);
    }

    public void restoreBackground() {
        GBLog.i(TAG, "restoreBackground");
        // Reinstates the section background kept from onCreate.
        background.setImageDrawable(backgroundDrawable);
    }

    ////////////////////////////////////////////////////////////////////
    //  PLAYER
    ////////////////////////////////////////////////////////////////////

    @Override
    public List<GBSound> getAvailableSongs() {
        //Return current sound
        List<GBSound> listSong = new ArrayList<>();
        // The playlist is just the current item, cast to GBSound, so it must be called while a
        // sound is selected.
        listSong.add((GBSound)mItemList.get(mSelectedIndex));
        return listSong;
    }

    @Override
    public void onSkipToPreviousSong(GBSound song) {}

    @Override
    public void onSkipToNextSong(GBSound song) {}

    @Override
    public void updateMiniplayer(long currentPosition) {
        // Progress pushed from playback is applied only while mUpdateSeekbar is true, which is
        // false during a user drag and when another track is playing.
        if (mUpdateSeekbar) {
            mSeekBar.setProgress((int) currentPosition);
        }
    }

    @Override
    public void updateMiniplayerState() {
        // The seekbar follows playback only when the service is playing this page's sound.
        mUpdateSeekbar = isSongCurrentlyPlayed();
    }

    @Override
    public boolean isPlaylistAlreadySent() {
        // Returning false makes every play press take the ACTION_SEND_PLAYLIST branch rather than
        // playFromMediaId.
        return false;
    }

    @Override
    public void setPlaylistSent() {}

    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mMediaBrowser;
    }

    /**
     * Runs once the MusicService browser connects or fails to; it is the only place the support
     * media controller is set.
     */
    private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            MediaControllerCompat controller;
            try {
                // Building the controller from the session token can throw RemoteException. In
                // that case a toast is shown and no callback is registered.
                controller = new MediaControllerCompat(BookmarkDetailActivity.this, mMediaBrowser.getSessionToken());
                setSupportMediaController(controller);
            } catch (RemoteException e) {
                Toast.makeText(BookmarkDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Registers for state and metadata changes, then syncs the buttons with the current
            // state straight away.
            controller = getSupportMediaController();
            controller.registerCallback(mMediaControllerCallback);
            updatePlaybackState(controller.getPlaybackState());

            // Local broadcast telling in-process receivers that the controller is now available.
            LocalBroadcastManager.getInstance(BookmarkDetailActivity.this).sendBroadcast(new Intent("CMD_CONNECTED"));
        }

        @Override
        public void onConnectionSuspended() {
            // Drops the controller while the connection is suspended.
            setMediaController(null);
        }

        @Override
        public void onConnectionFailed() {
            // The user sees only a generic error toast; no retry is made.
            Toast.makeText(BookmarkDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
        }
    };

    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Every state change is forwarded to the button and seekbar logic.
            updatePlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // A metadata change can mean another track is now active, so the whole state is
            // recomputed from the controller.
            MediaControllerCompat controller = getSupportMediaController();
            if (controller != null) {
                //Force a state update for unexpected change states
                updatePlaybackState(controller.getPlaybackState());
            }
        }
    };

    private void updatePlaybackState(PlaybackStateCompat state) {
        // Returns early when setupMiniPlayer found no sound bookmark and left the player views
        // unbound.
        if (mPlayButton == null) return;

        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        if (state != null) {
            // The state only drives the buttons when the service is playing this page's sound.
            // Otherwise the play button is reset to idle and the seekbar to 0.
            if (isSongCurrentlyPlayed()) {
                switch (state.getState()) {
                    case PlaybackStateCompat.STATE_PLAYING:
                        mPlayButton.setSelected(true);
                        mPlayButton.setEnabled(true);
                        mProgressBar.setVisibility(View.GONE);
                        break;
                    case PlaybackStateCompat.STATE_PAUSED:
                        mPlayButton.setSelected(false);
                        mPlayButton.setEnabled(true);
                        mProgressBar.setVisibility(View.GONE);
                        break;
                    case PlaybackStateCompat.STATE_BUFFERING:
                        mPlayButton.setEnabled(false);
                        mPlayButton.setSelected(false);
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                MediaControllerCompat controller = getSupportMediaController();
                if (controller != null) {
                    // The duration from metadata is in milliseconds and becomes the seekbar
                    // maximum; formatElapsedTime takes seconds. For example, 185000 gives 185,
                    // shown as 03:05.
                    int duration = (int) controller.getMetadata().getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                    mSeekBar.setMax(duration);
                    mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
                }
            } else {
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setProgress(0);
            }
        }
    }

    protected void setupMiniPlayer(View rootView) {

        // The first sound found in the favorites list supplies the section colours for the player.
        // Player views are bound only if such a sound exists.
        boolean hasSoundBookmarked = false;

        int size = getFavoritesList().size();
        for (int i = 0; i < size; i++){
            if(getFavoritesList().get(i).getItemType().equals(GBItem.GBItemType.SOUND)){

                mMiniPlayer.initUI(this,
                        Settings.getGbsettingsSectionDetailPlayertintcolor(mFavoritesMap.get(getFavoritesList().get(i))),
                        Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mFavoritesMap.get(getFavoritesList().get(i))));
                hasSoundBookmarked = true;
                break;
            }
        }

        if(hasSoundBookmarked){
            mPlayButton = (ImageButton) rootView.findViewById(R.id.miniplayer_play);
            mRewindButton = (ImageButton) rootView.findViewById(R.id.miniplayer_rewind);
            mForwardButton = (ImageButton) rootView.findViewById(R.id.miniplayer_forward);

            mSeekBar = (SeekBar) rootView.findViewById(R.id.miniplayer_seekbar);
            mProgressBar = (ProgressBar) rootView.findViewById(R.id.miniplayer_progress);

            mStart = (TextView) rootView.findViewById(R.id.miniplayer_start);
            mEnd = (TextView) rootView.findViewById(R.id.miniplayer_end);

            mThumb = (ImageView) rootView.findViewById(R.id.miniplayer_thumb);
            mTitle = (TextView) rootView.findViewById(R.id.miniplayer_title);

            mRewindButton.setEnabled(!isFirstSong());
            mForwardButton.setEnabled(!isLastSong());

            // If this page's sound is the one loaded, playing pauses it, and none, stopped or
            // paused sends the playlist or plays it by id. If another track is loaded, the current
            // sound is started the same way.
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MediaControllerCompat controller = getSupportMediaController();
                    if (controller != null) {
                        if(isSongCurrentlyPlayed()){
                            PlaybackStateCompat state = controller.getPlaybackState();
                            if (state != null) {

                                MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                                switch (state.getState()) {
                                    case PlaybackStateCompat.STATE_PLAYING:
                                        controls.pause();
                                        break;
                                    case PlaybackStateCompat.STATE_NONE:
                                    case PlaybackStateCompat.STATE_STOPPED:
                                    case PlaybackStateCompat.STATE_PAUSED: {
                                        if (!isPlaylistAlreadySent()) {
                                            setPlaylistSent();
                                            Bundle b = new Bundle();
                                            // The custom action carries the one-id playlist, a
                                            // section id, the media id and a bookmark flag in the
                                            // bundle keys MusicService reads.
                                            b.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                                            b.putString("BUNDLE_SECTION_ID", mFavoritesMap.get(getFavoritesList().get(mSelectedIndex)));
                                            b.putString("BUNDLE_MEDIA_ID", mItemList.get(mSelectedIndex).getId());
                                            b.putBoolean("BUNDLE_IS_BOOKMARK", true);
                                            controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", b);
                                        } else {
                                            //If we've already load the playlist and want to play from its start
                                            controller.getTransportControls().playFromMediaId(mItemList.get(mSelectedIndex).getId(), null);
                                        }
                                        // Progress updates resume once playback has been
                                        // requested.
                                        mUpdateSeekbar = true;
                                    }
                                    break;
                                }
                            }
                        }else{
                            if (!isPlaylistAlreadySent()) {
                                setPlaylistSent();
                                Bundle b = new Bundle();
                                b.putStringArrayList("BUNDLE_PLAYLIST_IDS", (ArrayList<String>) getPlaylistIds());
                                // This branch sends the activity's section id, while the branch
                                // above sends the item's bookmarked section.
                                b.putString("BUNDLE_SECTION_ID", mSectionId);
                                b.putString("BUNDLE_MEDIA_ID", mItemList.get(mSelectedIndex).getId());
                                b.putBoolean("BUNDLE_IS_BOOKMARK", true);
                                controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", b);
                            } else {
                                //If we've already load the playlist and want to play from its start
                                controller.getTransportControls().playFromMediaId(mItemList.get(mSelectedIndex).getId(), null);
                            }
                            mUpdateSeekbar = true;
                        }
                    }
                }
            });

            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is in milliseconds, so dividing by 1000 gives seconds for the
                    // elapsed label.
                    mStart.setText(DateUtils.formatElapsedTime(progress/1000));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Incoming progress is ignored during the drag so it does not fight the user's
                    // thumb.
                    mUpdateSeekbar = false;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    MediaControllerCompat controller = getSupportMediaController();
                    if (controller != null) {
                        // Seeks to the dropped position in milliseconds, then resumes following
                        // playback.
                        controller.getTransportControls().seekTo(seekBar.getProgress());
                    }
                    mUpdateSeekbar = true;
                }
            });

            // Fills the thumb and title for the starting page.
            updateMiniPlayerThumbAndTitle();
        }
    }

    //Returns the id of current playing item in the list
    private List<String> getPlaylistIds() {
        // A single-element list holding the current item's id, sent as the playlist.
        List<String> ids = new ArrayList<>(1);
        ids.add(mItemList.get(mSelectedIndex).getId());
        return ids;
    }

    //Update thumbnail and title on miniPlayer
    protected void updateMiniPlayerThumbAndTitle() {
        // Acts only when the selected item is a sound. It loads the thumbnail with the section's
        // default image and sets the title; the seekbar is zeroed and frozen unless this sound is
        // the one playing.
        if(mItemList.get(mSelectedIndex) instanceof GBSound){
            DataManager.instance().loadItemImage(((GBSound)mItemList.get(mSelectedIndex)).getOriginalThumbnail(), mThumb, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
            mTitle.setText(mItemList.get(mSelectedIndex).getTitle());

            if (!isSongCurrentlyPlayed()) {
                mUpdateSeekbar = false;
                mSeekBar.setProgress(0);
            } else {
                mUpdateSeekbar = true;
            }
        }
    }

    private boolean isFirstSong(){
        return true;
    }

    private boolean isLastSong(){
        return true;
    }

    private boolean isSongCurrentlyPlayed(){
        MediaControllerCompat controller = getSupportMediaController();
        // True only when a controller and metadata exist, the selected item is a sound, and its id
        // matches the media id in the controller's metadata.
        return controller != null &&
                controller.getMetadata() != null &&
                mItemList.get(mSelectedIndex) instanceof  GBSound &&
                mItemList.get(mSelectedIndex).getId().equals(controller.getMetadata().getDescription().getMediaId());
    }

    /**
     * Starts true and is switched by seekbar drags, play presses, page changes and playback state
     * updates.
     */
    private boolean mUpdateSeekbar = true;

}
