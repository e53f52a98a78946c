/*
 * Shows a list of images as a full-screen, swipeable gallery, opened from a detail screen whose
 * class name arrives in the "fragClass" extra. onCreate builds a ViewPager over the inner adapter.
 * Unless that name is "unknown", it then plays an opening animation that moves and scales the
 * pager from where the source image sat, using getTranslateVector and getScaleRatio, which both
 * branch on mFragClass. The current page index is kept in onPageSelected and saved with instance
 * state. In portrait, and only when the image is not zoomed, the adapter's touch listener lets the
 * user drag a picture vertically to dismiss it: on release it springs back, flings out through
 * doFling, or closes at once.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.about.fragments.AboutListClassic;
import com.obvizo.v2.core.about.fragments.AboutListImage;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.ColorUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

public class OpenPhotoGalleryActivity extends Activity implements ViewPager.OnPageChangeListener {

	/**
	 * Log tag, used by the velocity log in the adapter's touch handler.
	 */
	public static final String TAG = OpenPhotoGalleryActivity.class.getSimpleName();

    /**
     * Simple class names of the screens that can open the gallery; each is compared with the
     * "fragClass" extra to pick the geometry formula for the opening animation.
     */
    private static final String ARTICLE_DETAIL_BANNER_FRAGMENT = ArticleDetailBannerFragment.class.getSimpleName();
    private static final String ARTICLE_DETAIL_CLASSIC_FRAGMENT = ArticleDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_CLASSIC_FRAGMENT = EventDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_BANNER_FRAGMENT = EventDetailBannerFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_COVER_FRAGMENT = EventDetailCoverFragment.class.getSimpleName();
    private static final String SOUND_PODCAST_NEW_DETAIL_FRAGMENT = SoundPodcastDetailFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_BANNER_FRAGMENT = VideoDetailBannerFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_CLASSIC_FRAGMENT = VideoDetailClassicFragment.class.getSimpleName();
    private static final String MAPS_DETAIL_FRAGMENT = MapsDetailFragment.class.getSimpleName();
    private static final String ABOUT_LIST_CLASSIC = AboutListClassic.class.getSimpleName();
    private static final String ABOUT_LIST_IMAGE = AboutListImage.class.getSimpleName();
	
	
	/**
	 * Pager, image list and adapter are set once in onCreate and used for the life of the
	 * activity.
	 */
	private PagerAdapter mAdapter;
	private ViewPager mPager;
	/**
	 * Image identifiers from the "itemList" extra, one page per entry, passed as-is to
	 * DataManager.loadItemImage.
	 */
	private ArrayList<String> mImages;
	private ImageButton mCloseButton;
	/**
	 * Simple class name of the calling screen, read from the "fragClass" extra in onCreate before
	 * either geometry method runs.
	 */
	private String mFragClass = ""; 
	/**
	 * Page currently shown; it seeds setCurrentItem, follows onPageSelected and is written to the
	 * saved state.
	 */
	private int mSelectedIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the default window transition so that only the custom animations below are
        // seen.
        overridePendingTransition(0, 0);

        // A saved index wins over the intent's "clickedIndex", so after a rotation the user stays
        // on the page they had swiped to, not the one first tapped.
        if(savedInstanceState != null)
            mSelectedIndex = savedInstanceState.getInt("index");
        else
            mSelectedIndex = getIntent().getExtras().getInt("clickedIndex");

		setContentView(R.layout.article_image_detail_gallery_activity);

		mImages = getIntent().getStringArrayListExtra("itemList");
		mPager = (ViewPager) findViewById(R.id.article_image_detail_gallery_activity_pager);
		// The adapter copies mPager into its own field when it is built, so mPager must already be
		// assigned at this point.
		mAdapter = new ArticleImageDetailGalleryPagerAdapter(this, mImages);
        mPager.setAdapter(mAdapter);
        // The listener is not registered yet, so this jump to the start page does not call
        // onPageSelected; mSelectedIndex already holds the same value.
        mPager.setCurrentItem(mSelectedIndex);
        mPager.setOnPageChangeListener(this);
        // mFragClass must be set here, before getTranslateVector and getScaleRatio are called
        // below, since both branch on it.
        mFragClass = getIntent().getStringExtra("fragClass");

		//Close Btn
		mCloseButton = (ImageButton) findViewById(R.id.article_image_detail_gallery_activity_button);
		// A StateListDrawable uses the first state set that matches. The not-pressed entry shows
		// the plain cross; the empty set matches every other case, i.e. pressed, and shows the
		// cross tinted with white darkened by half.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed } , getResources().getDrawable(R.drawable.cross));
		stateListDrawable.addState(new int[] {}, new BitmapDrawable(UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cross), ColorUtils.darken(Color.WHITE, 0.5f))));
		
		mCloseButton.setImageDrawable(stateListDrawable);
		mCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Closing replaces the default exit transition with the fade_out animation.
			    finish();
			    overridePendingTransition(0, R.anim.fade_out);
			}
		});


        //Anim
        if(!getIntent().getStringExtra("fragClass").equals("unknown")) {
            // The pager starts shifted vertically by translationVector and scaled by scaleRatio,
            // then slides to 0 while growing to full size around the parent's centre, so it seems
            // to open from the source image's place.
            int translationVector = getTranslateVector();
            float scaleRatio = getScaleRatio();

            // With false, each child keeps its own interpolator; the set's setDuration below gives
            // both the translate and the scale 500 ms.
            AnimationSet animSet = new AnimationSet(false);
            TranslateAnimation translateAnim = new TranslateAnimation(0, 0, translationVector, 0);
            // The same ratio is used for X and Y, so the image keeps its aspect ratio while it
            // grows.
            ScaleAnimation scaleAnim = new ScaleAnimation(scaleRatio, 1, scaleRatio, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0.5f, TranslateAnimation.RELATIVE_TO_PARENT, 0.5f);

            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);

            // The dark background fades in over 1000 ms, twice as long as the pager's move, and
            // runs as a separate animation on its own view.
            AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
            alpha.setDuration(1000);

            animSet.setDuration(500);

            if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT)
                    && getIntent().getBooleanExtra("isHeader", false))
            {
                animSet.setDuration(500);
                alpha.setDuration(1000);
            }

            findViewById(R.id.article_image_detail_gallery_activity_background).startAnimation(alpha);
            mPager.startAnimation(animSet);
        } else {
            // With an "unknown" caller there is no geometry to animate from, so the gallery just
            // fades in as a window transition.
            overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the page being viewed so that onCreate can restore it instead of the clicked
        // index.
        outState.putInt("index", mSelectedIndex);
    }

    /**
     * Returns the vertical pixel offset from the screen's centre to the centre of the source
     * image, used as the start Y of the opening translation; negative means the image sat above
     * the centre. Every extra read here falls back to 1 when it is missing.
     */
    public int getTranslateVector(){
        getIntent().getStringExtra("sectionID");

        int imageHeight = getIntent().getIntExtra("imageHeight", 1);
        int webViewTop = getIntent().getIntExtra("webViewTop", 1);
        int imageInWebViewOffsetTop = getIntent().getIntExtra("offsetTop", 1);

        // Default for unlisted callers and for header images: image centre against screen centre.
        // With imageHeight 400 and a 1920-pixel screen: 200 - 960 = -760.
        int translationVector = (imageHeight / 2) - (UiUtils.getScreenDimensions(this).y/2);

        if(mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT))
        {
            // Web-view sizes are scaled by the display density to get screen pixels; a density of
            // 0 is replaced by 1 so that the sizes are not wiped out.
            float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

            if(ratioHtmlToScreen == 0)
                ratioHtmlToScreen = 1f;

            // For a non-header article image: scaled half-height plus scaled offset, minus the web
            // view's top less the settings' top margin, minus half the screen. With height 200,
            // density 2, offset 100, webViewTop 300, margin 50 and screen 1920: 200 + 200 - 250 -
            // 960 = -810.
            if(!getIntent().getBooleanExtra("isHeader", false))
                translationVector = Math.round(imageHeight * ratioHtmlToScreen / 2 + (imageInWebViewOffsetTop * ratioHtmlToScreen) - (webViewTop - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));
        }
        else if(mFragClass.equals(ARTICLE_DETAIL_CLASSIC_FRAGMENT))
        {
            float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

            if(ratioHtmlToScreen == 0)
                ratioHtmlToScreen = 1f;

            translationVector = Math.round(imageHeight * ratioHtmlToScreen / 2 + (imageInWebViewOffsetTop * ratioHtmlToScreen) - (webViewTop - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));
        }
        else if(mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT))
        {
            // The event-style screens also pass the web view's scroll; here webViewTop is added
            // and (scroll - margin) subtracted, unlike the article formula.
            int scroll = getIntent().getIntExtra("scroll", 1);

            float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

            if(ratioHtmlToScreen == 0)
                ratioHtmlToScreen = 1f;

            // For a cover image, height and offset are used without density scaling, and
            // imageHeight / 2 is integer division, so an odd height loses half a pixel.
            if(!getIntent().getBooleanExtra("isCover", false))
                translationVector = Math.round((imageHeight * ratioHtmlToScreen / 2) + (imageInWebViewOffsetTop * ratioHtmlToScreen) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));
            else
                translationVector = Math.round((imageHeight / 2) + imageInWebViewOffsetTop - (scroll - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));
        }
        else if(mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT))
        {
            int scroll = getIntent().getIntExtra("scroll", 1);

            float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

            if(ratioHtmlToScreen == 0)
                ratioHtmlToScreen = 1f;

            // With isHeader set, this screen keeps the centre-based default from above.
            if(!getIntent().getBooleanExtra("isHeader", false))
                translationVector = Math.round((imageHeight * ratioHtmlToScreen / 2) + (imageInWebViewOffsetTop * ratioHtmlToScreen) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));
        }
        else if(mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT))
        {
            int scroll = getIntent().getIntExtra("scroll", 1);

            float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

            if(ratioHtmlToScreen == 0)
                ratioHtmlToScreen = 1f;

            if(!getIntent().getBooleanExtra("isHeader", false))
                translationVector = Math.round((imageHeight * ratioHtmlToScreen / 2) + (imageInWebViewOffsetTop * ratioHtmlToScreen) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));
        }
        else if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT))
        {
            int scroll = getIntent().getIntExtra("scroll", 1);

            float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

            if(ratioHtmlToScreen == 0)
                ratioHtmlToScreen = 1f;

            // For the podcast screen the web-view formula is used whether or not the image is a
            // header.
            translationVector = Math.round((imageHeight * ratioHtmlToScreen / 2) + (imageInWebViewOffsetTop * ratioHtmlToScreen) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));

            if(getIntent().getBooleanExtra("isHeader", false)) {}
        }
        else if(mFragClass.equals(VIDEO_DETAIL_BANNER_FRAGMENT))
        {
            // The video and about-classic screens share the article formula, with no scroll term
            // and no header case.
            float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

            if(ratioHtmlToScreen == 0)
                ratioHtmlToScreen = 1f;

            translationVector = Math.round(imageHeight * ratioHtmlToScreen / 2 + (imageInWebViewOffsetTop * ratioHtmlToScreen) - (webViewTop - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));
        }
        else if(mFragClass.equals(VIDEO_DETAIL_CLASSIC_FRAGMENT))
        {
            float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

            if(ratioHtmlToScreen == 0)
                ratioHtmlToScreen = 1f;

            translationVector = Math.round(imageHeight * ratioHtmlToScreen / 2 + (imageInWebViewOffsetTop * ratioHtmlToScreen) - (webViewTop - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));
        }
        else if(mFragClass.equals(MAPS_DETAIL_FRAGMENT))
        {
            int scroll = getIntent().getIntExtra("scroll", 1);

            float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

            if(ratioHtmlToScreen == 0)
                ratioHtmlToScreen = 1f;

            if(!getIntent().getBooleanExtra("isHeader", false))
                translationVector = Math.round((imageHeight * ratioHtmlToScreen / 2) + (imageInWebViewOffsetTop * ratioHtmlToScreen) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));
        }
        else if(mFragClass.equals(ABOUT_LIST_CLASSIC))
        {
            float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

            if(ratioHtmlToScreen == 0)
                ratioHtmlToScreen = 1f;

            translationVector = Math.round(imageHeight * ratioHtmlToScreen / 2 + (imageInWebViewOffsetTop * ratioHtmlToScreen) - (webViewTop - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));
        }
        else if(mFragClass.equals(ABOUT_LIST_IMAGE))
        {
            int scroll = getIntent().getIntExtra("scroll", 1);

            float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

            if(ratioHtmlToScreen == 0)
                ratioHtmlToScreen = 1f;

            if(!getIntent().getBooleanExtra("isHeader", false))
                translationVector = Math.round((imageHeight * ratioHtmlToScreen / 2) + (imageInWebViewOffsetTop * ratioHtmlToScreen) + webViewTop - (scroll - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y/2));
        }
        return translationVector;
    }

    /**
     * Returns the start scale of the opening animation: the share of screen width the source image
     * filled, i.e. 1 minus all horizontal margins and paddings over the screen width.
     */
    public float getScaleRatio(){
        String sectionID = getIntent().getStringExtra("sectionID");

        float ratioHtmlToScreen = getResources().getDisplayMetrics().density;

        // Section margins from Settings for the "sectionID" extra, taken as already in screen
        // pixels.
        int generalPaddingLeft = Settings.getGbsettingsSectionsMarginLeft(sectionID, true);
        int generalPaddingRight = Settings.getGbsettingsSectionsMarginRight(sectionID, true);

        // These callers ignore the section margins.
        if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT) || mFragClass.equals(MAPS_DETAIL_FRAGMENT) || mFragClass.equals(ABOUT_LIST_IMAGE)){
            generalPaddingLeft = 0;
            generalPaddingRight = 0;
        }

        // The image's web-view margins are in CSS pixels, scaled by density and rounded; a missing
        // extra counts as 0.
        int webViewMarginLeft = Math.round(getIntent().getIntExtra("imageMarginLeft", 0)*ratioHtmlToScreen);
        int webViewMarginRight = Math.round(getIntent().getIntExtra("imageMarginRight", 0)*ratioHtmlToScreen);

        // For the classic event screen the web view's own padding is added unscaled, or, for a
        // cover image, every web-view margin is dropped.
        if(mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT)) {
            if(!getIntent().getBooleanExtra("isCover", false))
            {
                webViewMarginLeft += getIntent().getIntExtra("webViewPaddingLeft", 0);
                webViewMarginRight += getIntent().getIntExtra("webViewPaddingRight", 0);
            }
            else
            {
                webViewMarginLeft = 0;
                webViewMarginRight = 0;
            }
        }

        int screenWidth = UiUtils.getScreenDimensions(this).x;

        // Example for the general formula: margins of 16 at density 2 give 32 + 32, section
        // paddings 20 + 20, screen 1080: 1 - 104 / 1080 ≈ 0.904.
        float ratioW = 1;
        if(mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT))
        {
            if(!getIntent().getBooleanExtra("isHeader", false))
                ratioW -= (webViewMarginLeft + webViewMarginRight + generalPaddingLeft + generalPaddingRight) / (float)screenWidth;
        }
        else if(mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT))
        {
            if(!getIntent().getBooleanExtra("isHeader", false))
                ratioW -= (webViewMarginLeft + webViewMarginRight + generalPaddingLeft + generalPaddingRight) / (float)screenWidth;
        }
        else if(mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT))
        {
            if(!getIntent().getBooleanExtra("isHeader", false))
                ratioW -= (webViewMarginLeft + webViewMarginRight + generalPaddingLeft + generalPaddingRight) / (float)screenWidth;
        }
        else if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT)
                && getIntent().getBooleanExtra("isHeader", false))
        {
            // A podcast header image always starts at a fixed 60% scale.
            ratioW = 0.6f ;
        }
        else if(mFragClass.equals(MAPS_DETAIL_FRAGMENT))
        {
            if(!getIntent().getBooleanExtra("isHeader", false))
                ratioW -= (webViewMarginLeft + webViewMarginRight + generalPaddingLeft + generalPaddingRight) / (float)screenWidth;
        }
        else if(mFragClass.equals(ABOUT_LIST_IMAGE))
        {
            if(!getIntent().getBooleanExtra("isHeader", false))
                ratioW -= (webViewMarginLeft + webViewMarginRight + generalPaddingLeft + generalPaddingRight) / (float)screenWidth;
        }
        else
        {
            // Covers the classic article, video, about-classic and classic event screens, the
            // non-header podcast case and any other name; header images in the branches above keep
            // a ratio of 1.
            ratioW -= (webViewMarginLeft + webViewMarginRight + generalPaddingLeft + generalPaddingRight) / (float)screenWidth;
        }
        return ratioW;
    }
	

    /** START ON ... LISTENERS */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Tracks the visible page so that onSaveInstanceState can store it.
     */
    @Override
    public void onPageSelected(int position) {
        mSelectedIndex = position;
    }
    /** END ON ... LISTENERS */

    /* START CLASS VIEWPAGER ADAPTER */
    public class ArticleImageDetailGalleryPagerAdapter extends PagerAdapter implements View.OnTouchListener {

        /**
         * Adapter for the pager, built as an inner class so that its touch code can call the
         * activity's getResources, finish and overridePendingTransition directly.
         */
        private LayoutInflater inflater;

        private Activity mActivity;
        private ArrayList<String> mImagesList;

        /**
         * Distance between the finger's raw Y and the cell's top margin at ACTION_DOWN, so that
         * the cell keeps the same grip point while being dragged.
         */
        private int _yDelta;
        /**
         * Set when the adapter is created, hence the need for mPager to be assigned first in
         * onCreate.
         */
        private ViewPager pager = mPager;
        /**
         * Opacity reached during the drag, used as the start value of the spring-back and fling
         * fades.
         */
        private float _alpha;

        /**
         * Obtained on the first touch and cleared on each later ACTION_DOWN, so one tracker serves
         * every gesture.
         */
        private VelocityTracker mVelocityTracker = null;
        /**
         * Running mean of the Y velocity, in pixels per second, over a drag's ACTION_MOVE events;
         * it and the count below are reset on ACTION_UP.
         */
        private int _averageVelocity;
        private int _nbMesures;

        // constructor
        public ArticleImageDetailGalleryPagerAdapter(Activity activity, ArrayList<String> imagesList) {
            // The list reference is kept, so getCount follows the list passed in.
            this.mActivity = activity;
            this.mImagesList = imagesList;
        }

        @Override
        public int getCount() {
            return this.mImagesList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated root itself as the page key, so a page matches
            // only its own view.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflates one cell per page, attached to the container only through addView below.
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewLayout = inflater.inflate(R.layout.article_image_detail_gallery_pager_cell, container, false);
            TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.article_image_detail_gallery_pager_cell_image);

            // The tap and long-press callbacks are set to empty bodies.
            imgDisplay.setListener(new TouchImageView.ImageTouchListener() {

                @Override
                public void setOnLongPress() {
                }

                @Override
                public void setOnClick() {
                }
            });
            // Routes every touch on the image to onTouch below, which handles the drag-to-dismiss
            // gesture.
            imgDisplay.setOnTouchListener(this);

            // Loading is left to DataManager, keyed by the identifier at this page's position.
            DataManager.instance().loadItemImage(mImagesList.get(position), imgDisplay, null);

            ((ViewPager) container).addView(viewLayout);

            // The returned view is the key that isViewFromObject and destroyItem receive.
            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);

        }

        /**
         * Drives the drag-to-dismiss gesture by changing the image's top margin and alpha; it
         * returns true on every path.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Swipe-to-dismiss only in portrait and when the image is not zoomed
            if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT || !(view instanceof TouchImageView) || ((TouchImageView)view).getCurrentZoom() != 1)
                return true;

            // Raw screen Y is used, so moving the view itself does not change the reading.
            final int Y = (int) event.getRawY();
            // The cell is a RelativeLayout, so these params carry the top margin that moves the
            // image.
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:

                    if (mVelocityTracker == null) {
                        // Retrieve a new VelocityTracker object to watch the velocity of the motion.
                        mVelocityTracker = VelocityTracker.obtain();

                    } else {
                        // Reset the velocity tracker back to its initial state.
                        mVelocityTracker.clear();
                    }

                    mVelocityTracker.addMovement(event);

                    // Stores the grip offset and resets the fade for a new drag.
                    _yDelta = Y - lParams.topMargin;
                    _alpha = 1.0f;
                    break;

                case MotionEvent.ACTION_UP:
                    GBLog.e(TAG,"VELOCITY : "+mVelocityTracker.getYVelocity()+" Height : "+ getResources().getDisplayMetrics().heightPixels);

                    // Springs back when the last computed speed is under 20% of the screen height
                    // per second, or its sign is opposite to the drag's average, and the view has
                    // moved less than 30% of the pager's height. On a 1920-pixel screen, 300 px/s
                    // gives 0.156 and a top of 400 gives 0.208, so it springs back.
                    if ((Math.abs(mVelocityTracker.getYVelocity()/getResources().getDisplayMetrics().heightPixels) < 0.2f
                            || (mVelocityTracker.getYVelocity() > 0 && _averageVelocity < 0)
                            || (mVelocityTracker.getYVelocity() < 0 && _averageVelocity > 0)
                            )
                            &&
                            Math.abs((float)view.getTop()/mPager.getHeight()) < 0.3f) {

                        // Opacity is restored at once; the animation below fades from the drag's
                        // last alpha up to 1.
                        view.setAlpha(1);

                        AnimationSet animSet = new AnimationSet(false);

                        // Slides from half the dragged margin back to rest while the new params,
                        // set below, drop the margin to zero.
                        TranslateAnimation animT = new TranslateAnimation(0, 0, lParams.topMargin / 2, 0);
                        animT.setDuration(500);

                        animSet.addAnimation(animT);


                        AlphaAnimation animA = new AlphaAnimation(_alpha, 1);
                        animA.setDuration(500);
                        animSet.addAnimation(animA);

                        view.startAnimation(animSet);

                        // Fresh MATCH_PARENT params with no margin replace the dragged ones when
                        // applied after the if.
                        lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    }
                    else if(Math.abs((float)view.getTop()/ mPager.getHeight()) < 0.35f)
                    {
                        // A release between the spring-back test and 35% of the pager's height
                        // animates the image away before closing.
                        doFling(view);

                    }
                    else{
                        // At 35% of the pager's height or more, the gallery closes at once with a
                        // fade.
                        finish();
                        overridePendingTransition(0, R.anim.fade_out);
                    }
                    // Applies the zero-margin params after a spring-back, or the dragged ones
                    // otherwise.
                    view.setLayoutParams(lParams);

                    _nbMesures = 0;
                    _averageVelocity = 0;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    break;

                case MotionEvent.ACTION_MOVE:

                    // The velocity is computed only on moves, in pixels per second; ACTION_UP is
                    // never added, so the release test reads the last move's value.
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);

                    _nbMesures += 1;
                    // Incremental mean, truncated to an int: after 2 moves averaging 100, a new
                    // 400 gives (100 * 2 + 400) / 3 = 200.
                    _averageVelocity = (int) ((_averageVelocity*(_nbMesures-1)) + mVelocityTracker.getYVelocity()) / _nbMesures;

                    // Fades in step with the distance dragged, read from the view's previous
                    // layout: a top of 480 in a 1920-pixel pager gives 0.75.
                    _alpha = 1 - Math.abs((float)view.getTop()/ pager.getHeight());

                    view.setAlpha(_alpha);

                    // Moves the cell so that it follows the finger at the grip offset taken on
                    // ACTION_DOWN.
                    lParams.topMargin = Y - _yDelta;
                    view.setLayoutParams(lParams);
                    break;
            }

            return true;
        }

        /**
         * Animates the dragged image off in the direction of the last velocity while fading to
         * 0.4, then hides it and finishes the activity when the animation ends.
         */
        public void doFling(View view) {

            final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            AnimationSet animSet = new AnimationSet(false);

            // The end point is pager height / 2.3 pixels, with its sign taken from the velocity's
            // sign; the start is half the dragged margin.
            TranslateAnimation animT = new TranslateAnimation(0, 0, lParams.topMargin / 2, ((mVelocityTracker.getYVelocity() / Math.abs(mVelocityTracker.getYVelocity())) * pager.getHeight() / 2.3f));

            // A zero average is replaced by the velocity's sign (±1) so that the duration below
            // does not divide by zero.
            _averageVelocity = (_averageVelocity == 0) ? Math.round(mVelocityTracker.getYVelocity() / Math.abs(mVelocityTracker.getYVelocity())) : _averageVelocity;

            // Duration from the remaining distance divided by the average velocity
            int dura = Math.round((((_averageVelocity/ Math.abs(_averageVelocity)) * pager.getHeight() / 2f - lParams.topMargin/2)/_averageVelocity));

            animSet.setInterpolator(new DecelerateInterpolator(2));

            // Duration is the remaining distance (half the pager's height minus half the margin)
            // over the average speed, rounded, then times 10 ms. With pager 1920, margin 300 and
            // average 40: (960 - 150) / 40 = 20.25, giving 20, so 200 ms. A faster average gives a
            // shorter animation.
            animT.setDuration(Math.round(dura*10)); //milliseconds
            animSet.addAnimation(animT);

            // The fade ends at 0.4 over the same duration as the slide.
            AlphaAnimation animA = new AlphaAnimation(_alpha, 0.4f);
            animA.setDuration(Math.round(dura*10));
            animSet.addAnimation(animA);

            final View v = view;

            animSet.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {}

                public void onAnimationRepeat(Animation animation) {}

                public void onAnimationEnd(Animation animation) {

                    // The view is hidden first so that it does not jump back into place once the
                    // animation ends, before the fade-out exit plays.
                    v.setVisibility(View.INVISIBLE);

                    mActivity.finish();
                    overridePendingTransition(0, R.anim.fade_out);
                }
            });

            view.startAnimation(animSet);
        }
    }
}
