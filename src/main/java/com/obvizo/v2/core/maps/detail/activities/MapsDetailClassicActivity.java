/*
 * Detail screen that pages sideways through a list of map items. The items come from a parcelable
 * extra or, if that extra is absent, from cached items looked up by their ids. onCreate builds the
 * navbar, toolbar and background, wires the pager listener, resolves the section content template,
 * and only then attaches the pager adapter and selects the starting page. Each page selection
 * refreshes the favorite and comment state of the toolbar and records stats. newFragment picks a
 * fragment class from each item's template. Toolbar actions always apply to the pager's current
 * item, and onScroll slides the navbar when its effect is HIDE.
 */
package com.obvizo.v2.core.maps.detail.activities;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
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
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.maps.detail.views.MapsDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBMaps;

import java.util.ArrayList;
import java.util.List;

public class MapsDetailClassicActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {

    private ViewGroup mAdView;
    private MapsDetailToolbarUp mTb;
	private List<GBMaps> mMaps;
	private int mSelectedIndex;
    private static final String TAG = MapsDetailClassicActivity.class.getSimpleName();
    protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

    /**
     * Covers the double cast through List<?> that turns the cache result into a List<GBMaps>.
     */
    @SuppressWarnings("unchecked")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		// The extra named "sectionIndex" carries the section id as a string.
		mSectionId = bundle.getString("sectionIndex");

		mSelectedIndex = bundle.getInt("selectedItem");
		
		mMaps = getIntent().getParcelableArrayListExtra("items_parcel");
		if(mMaps==null)
		{
			// Fallback path: item ids are resolved through the DataManager cache.
			ArrayList<String> mMapsId = bundle.getStringArrayList("items");
			mMaps = (List<GBMaps>)(List<?>) DataManager.instance().getItemsFromCacheForDetails(mMapsId);
		}
		
		 getLayoutInflater().inflate(R.layout.maps_detail_activity, mRootContainer, true);

    	mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1); 

        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
    	mNavbar.addLeftButton(backButton, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
    		
    	});

        mTb = new MapsDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        // The same show-navbar-title setting is passed for both boolean arguments.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
      		
    	ImageView background = (ImageView) findViewById(R.id.main_background);
    	Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));

        background.setImageDrawable(backgroundDrawable);
   		
		mPager= (ViewPager)   findViewById(R.id.viewpager);
		// If true, every page selection is written as the activity result for the caller.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn",false);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {
                if(needToReturnPageNumber)
                    setResult(arg0 == 0 ? -555: arg0);
				setCurrentSelection(arg0);
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			public void onPageScrollStateChanged(int arg0) {
			}
		});

        // This must be resolved before setAdapter, since newFragment reads mContentTemplateType
        // when the adapter asks for pages. UNKNOWN falls back to CLASSIC.
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        if(mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN)
            mContentTemplateType = getContentTypeByDefault();

		// mPagerAdapter and mPager are inherited from DetailSwipeActivity.
		mPager.setAdapter(mPagerAdapter);
		
		mPager.setCurrentItem(mSelectedIndex);
		
	    // setCurrentSelection calls mMaps.get, which would throw on an empty list.
	    if (!mMaps.isEmpty()) {
        	setCurrentSelection(mSelectedIndex); 
        }
	    
    	mAdView = (ViewGroup) findViewById(R.id.ad_view);
 	}

	private void setCurrentSelection(int index) {
		mSelectedIndex = index;
		
		// Reads the pager's current item rather than the index argument. The argument is only
		// stored.
		GBMaps map = mMaps.get(mPager.getCurrentItem());

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(map));

        // The comment button appears only when comments are enabled and the comments URL is valid.
        mTb.showCommentButton(map.isCommentsEnabled() && Utils.isStringValid(map.getCommentsUrl()), true, map.getNbComments());
        
        StatsManager.getInstance().trackPageView("MapDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(map,map.getThumbnail(), mSectionId);
    }
    

	@Override
	protected Fragment newFragment(int pos) {
        Fragment t = null;
        // Positions outside 0..size-1 return null.
        if(pos < mMaps.size() && pos > -1)
        {
            SettingsConstants.ContentTemplateType itemContentTemplate ;
            // A template set on the item overrides the section template.
            if(mMaps.get(pos).getContentTemplate() != null)
                itemContentTemplate = getArticleContentTemplateType(mMaps.get(pos).getContentTemplate());
            else
                itemContentTemplate = mContentTemplateType;

            // Only HTML gets the grid fragment. Every other value, CLASSIC included, logs a
            // warning and uses MapsDetailFragment.
            switch (itemContentTemplate) {
                case HTML:
                    t = new MapsDetailGridFragment(mSectionId, mMaps.get(pos), false);
                    break;
                default:
                    GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                    t = new MapsDetailFragment(mSectionId, mMaps.get(pos), false);
                    break;

            }
        }

		
		return t;
	}
	


	@Override
	protected int nbFragments() {
		// A null list counts as zero pages.
		return (mMaps!=null)?mMaps.size():0;
	}
	
	public void onScroll(float oldY, float newY){
        
        if(mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE)
        {
            Resources res = getResources();
            SettingsConstants.TemplateType template = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

            float navBarHeight = 0;
            // The toolbar-up template slides by the toolbar height, and every other template by
            // the navbar height.
            if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
                navBarHeight = res.getDimension(R.dimen.toolbar_height);
            else
                navBarHeight = res.getDimension(R.dimen.navbar_height);

            // Ratio of navbar still visible. With a height of 100 and newY of 30 it is 0.7, and
            // the navbar is laid out from -30 to 70, that is, shifted up by 30 px.
            float aspectRatio = (1f - Math.abs(newY)/navBarHeight);
            float aspectRatioOld = (1f - Math.abs(oldY)/navBarHeight);
            int screenWidth = res.getDisplayMetrics().widthPixels;

            mNavbar.getContainer().layout(0, (int) -newY, screenWidth, (int) (-newY+navBarHeight));
            mNavbar.getBackgroundImage().layout(0, (int) -newY, screenWidth, (int) (-newY+navBarHeight));

            mNavbar.checkNavBarLayout((int) (-newY+navBarHeight));
            mNavbar.setAspectScaleAnim(aspectRatioOld, aspectRatio);

            if(mAdView != null && mAdView.isShown())
            {
                int y = (int) (navBarHeight-newY);
                // The ad follows the navbar bottom but stops at the top edge. With a height of 100
                // and newY of 150, y is -50 and is clamped to 0.
                if(y < 0)
                    y = 0;

                mAdView.layout(0, y, screenWidth, y + res.getDimensionPixelSize(R.dimen.toolbar_height));
            }
        }
	}


	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem i) {
		// Avoids indexing into a missing or empty list.
		if(mMaps==null || mMaps.size()==0)
			return;
		
		GBMaps currentPlace = mMaps.get(mPager.getCurrentItem());
		
        switch (i.getType()) {
            case SHARE:
                IntentUtils.share(this, currentPlace.getTitle(),currentPlace.getUrl(), currentPlace.getId(),mSectionId);
                break;
            case COMMENT:
                if(Settings.getGbsettingsSectionsDisqusenabled(mSectionId)){
                    DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId), Utils.isStringValid(currentPlace.getDisqusUrl()) ? currentPlace.getDisqusUrl() : currentPlace.getUrl(), currentPlace.getTitle());
                }else{
                    CommentListActivity.startActivity(this, mSectionId, currentPlace.getCommentsUrl(), currentPlace.getCommentsPostUrl(),currentPlace.getId(),currentPlace.getTitle());
                }
                break;
            case FAVORITE:
                // isSelected reflects the state before the click, so a selected item is removed
                // and an unselected one is added and tracked.
                if(i.isSelected()) {
                    DataManager.instance().deleteFavorite(currentPlace);
                } else {
                    DataManager.instance().addFavorite(currentPlace, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(currentPlace, mSectionId, currentPlace.getThumbnail());
                }
                // The selection is read back from DataManager instead of simply flipped, so the
                // button matches the stored favorites.
                i.setSelected(DataManager.instance().isFavorite(currentPlace));
                break;
            default:
                break;
        }
		
	}

    /**
     * Section-level fallback used when the settings return UNKNOWN.
     */
    private SettingsConstants.ContentTemplateType getContentTypeByDefault(){
        return SettingsConstants.ContentTemplateType.CLASSIC;
    }

    private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String preference){
        SettingsConstants.ContentTemplateType type;
        try {
            // Only the exact string GBMapsContentTemplateTypeHTML maps to HTML. Any other value,
            // including null, maps to CLASSIC, since equals is called on the literal.
            if("GBMapsContentTemplateTypeHTML".equals(preference))
                type = SettingsConstants.ContentTemplateType.HTML;
            else
                type = SettingsConstants.ContentTemplateType.CLASSIC;

        } catch (Exception e) {
            GBLog.v(TAG,"ContentTemplate type impossible to get "+preference);
            type = SettingsConstants.ContentTemplateType.CLASSIC;
        }
        return type;
    }
	  
}
