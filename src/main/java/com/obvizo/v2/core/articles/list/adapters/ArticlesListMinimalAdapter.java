/*
 * Shows an article list as pager pages, one page per article, drawn as a minimal cell in either
 * COLOR or picture mode. The constructor reads every style value for the section from Settings
 * once and stores it in fields. instantiateItem then builds each page from those fields and from
 * the article at that position in the fragment's item list. While the gone-fishing flag is set,
 * the pager holds a single GoneFishingCell in place of the articles. Because getItemPosition
 * returns POSITION_NONE, a data change rebuilds every page.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.views.ArticleListMinimalCell;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;

import java.util.ArrayList;

public class ArticlesListMinimalAdapter extends PagerAdapter
{
	/**
	 * Source of the articles; getCount and instantiateItem both read its item list live, so the
	 * page count follows that list.
	 */
	private SimpleNavbarListFragment mListFragment;
	private String mSectionId;
	private CommonConstants.MinimalMode mMode;
	private boolean mShowInfos, mShowSummary, mShowThumb;
	private Typeface mTitleTypeface, mSubtitleTypeface;
	private int mTitleSize, mTitleColor, mTitleBackgroundColor, mSubtitleSize, mSubtitleColor, mSubtitleBackgroundColor;
	private Bitmap mDefaultIcon;
	private int mCesureOffset, mBorderColor, mListBackgroundColorWithOpacity, mDividerColor;
	private SettingsConstants.SeparatorType mDividerType;
	private boolean mShowUppercase;
	private int mMinimalParamsCountInColorMode;
	/**
	 * One entry per color slot, loaded in order from the section settings; only COLOR mode reads
	 * it.
	 */
	public ArrayList<SettingsConstants.MinimalArticlesParams> params;
	private int mCellBackgroundColor;

	
	/**
	 * When true the adapter shows exactly one page no matter how many articles the fragment holds.
	 */
	private boolean mGoneFishing = false;
	
	public ArticlesListMinimalAdapter(String sectionId, SimpleNavbarListFragment listFragment, CommonConstants.MinimalMode mode)
	{
		super();
		this.mSectionId = sectionId;
		this.mMode = mode;
		mListFragment = listFragment;

		//Infos for both PICTURE and COLOR mode :
		mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(sectionId);
		mShowSummary = false; // TODO determine this value
		// Thumbnails are shown in every mode except COLOR.
		mShowThumb = (mode != CommonConstants.MinimalMode.COLOR);

		//Title
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMinimalTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsMinimalTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsMinimalTitlefontColor(sectionId);

		float titleOpacity = Settings.getGbsettingsSectionsMinimalTitleopacity(sectionId);
		mTitleBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsMinimalTitlebackgroundcolor(sectionId), titleOpacity);

		//Subtitle
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMinimalSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsMinimalSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsMinimalSubtitlefontColor(sectionId);

		float subtitleOpacity = Settings.getGbsettingsSectionsMinimalSubtitleopacity(sectionId);
		mSubtitleBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsMinimalSubtitlebackgroundcolor(sectionId), subtitleOpacity);

		//Default image
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

		mListBackgroundColorWithOpacity = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		// A stored color of 0 is kept as it is and gets no opacity; any other value gets the
		// section's list background opacity applied.
		if (mListBackgroundColorWithOpacity != 0) {
			mListBackgroundColorWithOpacity = UiUtils.addOpacity(mListBackgroundColorWithOpacity, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
		}

		mDividerType = SettingsConstants.SeparatorType.PLAIN;
		mDividerColor = 0;


		mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(sectionId);

		//Colors
		mMinimalParamsCountInColorMode = Settings.getGbsettingsSectionsMinimalArticleparamsCount(sectionId);
		// The list is sized from the same count the loop below uses, so slot indexes 0 to count-1
		// match positions in this list.
		params = new ArrayList<SettingsConstants.MinimalArticlesParams>(mMinimalParamsCountInColorMode);

		// 0 as an ARGB int is fully transparent, so picture-mode cells draw no background of their
		// own.
		mCellBackgroundColor = 0; // In Picture mode, the color is transparent

		for (int i = 0; i < mMinimalParamsCountInColorMode; i++) {
			params.add(Settings.getGbsettingsSectionsMinimalArticleparamsClass(sectionId, i));
		}
	}
	
	@Override
	public int getCount() {
		// Reads the fragment's list size on every call, so the page count follows that list
		// without any copy held here.
		return ((mGoneFishing) ? 1 : mListFragment.getmItemsList().size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-instantiate each page after
		// notifyDataSetChanged, which is what lets a setGoneFishing toggle or a new item list take
		// effect.
		return POSITION_NONE;
	}
	

    @Override
    public Object instantiateItem(ViewGroup container, int position) 
    {
		GBLog.v("ArticleListMinimalAdapter", "intantiating view");

    	View v = null;
    	if (mGoneFishing) {
    		v = new GoneFishingCell(container.getContext());
    		((GoneFishingCell) v).initUI(container.getContext(), Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), 0, mSectionId, container);
    	}
    	// v is still null here only when not in gone-fishing mode, so every other case builds an
    	// article cell.
    	if (v == null) {

			// Items in the fragment's list must be GBArticle instances, or this cast fails.
			GBArticle article = (GBArticle) mListFragment.getmItemsList().get(position);
			ArticleListMinimalCell cellArticle = new ArticleListMinimalCell(container.getContext(), mMode);

			if (mMode == CommonConstants.MinimalMode.COLOR) {

				// Color params are cycled through the articles
				int indexArticleIMinimalParams = (position % mMinimalParamsCountInColorMode);
				SettingsConstants.MinimalArticlesParams articleParams = params.get(indexArticleIMinimalParams);

				cellArticle.initUI(container.getContext(), mShowInfos, mShowSummary, mShowThumb, 
						mTitleTypeface, mTitleSize, articleParams.mTitleColor, true, 
						mSubtitleTypeface, mSubtitleSize, articleParams.mSubtitleColor, 
						articleParams.mBackgroundColor, 
						mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId, mListBackgroundColorWithOpacity);

				// In COLOR mode the title and subtitle colors and the cell background all come
				// from the slot, while fonts and sizes stay shared by all cells.
				cellArticle.instantiateColorModeCell(article, mShowUppercase, articleParams.mBackgroundColor);
			}
			else {

				cellArticle.initUI(container.getContext(), mShowInfos, mShowSummary, mShowThumb, 
						mTitleTypeface, mTitleSize, mTitleColor, true, 
						mSubtitleTypeface, mSubtitleSize, mSubtitleColor, 
						mCellBackgroundColor, 
						mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId, mListBackgroundColorWithOpacity);

				// Picture mode uses the section-wide colors and passes the default icon for
				// articles that have no image of their own.
				cellArticle.instantiatePictureModeCell(article, mDefaultIcon, mShowUppercase, mTitleBackgroundColor, mSubtitleBackgroundColor);
			}

    		v = cellArticle;
    	}
		
		// The same view is added to the container and returned as the page key, so
		// isViewFromObject's identity check and destroyItem's cast both match it.
		container.addView(v);
        return v;
        
    }

    /**
     * Only sets the flag; the pager reflects it after notifyDataSetChanged, because getCount and
     * instantiateItem read it only then.
     */
    public void setGoneFishing(boolean gone)
    {
    	mGoneFishing = gone;
    }

}
