/*
 * Adapter for a list whose first row is a header view taken from the TwitterListPhoto fragment and
 * whose remaining rows render that fragment's tweets with TwitterListPhotoCell. Style values for
 * the section are fetched once in the constructor and reused for every cell, so getView only
 * styles new cells and refreshes them. Row 0 is the header and list position p maps to tweet p - 1
 * throughout getCount, getView and getItemViewType. The tweet list is asked from the fragment on
 * every call, so its current size drives the row count.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPhoto;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;

public class TwitterListPhotoAdapter extends BaseAdapter{

    private Context context;

	/**
	 * Holds the tweets and the header view; the adapter reads both from it whenever a row is
	 * bound.
	 */
	private final TwitterListPhoto twitterListPhoto;

    protected String mSectionId;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    /**
     * Background color merged with the section's list opacity by UiUtils.addOpacity.
     */
    private int mCellBackgroundColor;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
	private Bitmap mDefaultIcon;
	private boolean mIsRtl = false;
	private float mCornerRadius;

    public TwitterListPhotoAdapter(TwitterListPhoto twitterListPhoto, Context context,
                               String sectionId)
    {
    	this.twitterListPhoto = twitterListPhoto;
        this.context = context;
        mSectionId = sectionId;
        int color;

        // Retrieve settings
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
        color = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
        mCellBackgroundColor = UiUtils.addOpacity(color, opacity);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mCornerRadius = Settings.getGbsettingsSectionsCornerRadius(sectionId);
        // -1 is treated as unset and replaced by 1.0f; every other stored value, including 0, is
        // used as is.
        mCornerRadius = mCornerRadius == -1 ? 1.0f : mCornerRadius;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
	public int getCount()
    {
        // Tweets plus one header row, so with no tweets the list still holds the header alone.
        int nbItems =  twitterListPhoto.getmListTweets().size() + 1;
    	return nbItems;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
	public Object getItem(int position)
    {
    	// Null for every position; tweets are taken from the fragment in getView instead.
    	return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
	public long getItemId(int position)
    {
      // Id equals position, so the header's id is 0 and tweets start at 1.
      return position;
    }

    
    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
    	// Position 0 alone is type 0; any recycled view is dropped and the fragment's header view
    	// is returned.
    	if (getItemViewType(position) == 0)
        {

    		// If this is the first view, set the dynamic height and return it.
    		convertView = twitterListPhoto.getFirstCell();
    		Resources res = context.getResources();
    		// Base height is the navbar height; only with subsections enabled and more than one of
    		// them is the template's height added. E.g. four subsections with DROPDOWN add
    		// categorie_dropdown_top_container_height, while a single subsection or an unmatched
    		// template adds nothing.
    		int height = res.getDimensionPixelSize(R.dimen.navbar_height);
	        SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
    		if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && 
					Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
	    		{
		    		if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND)
		    			height += res.getDimensionPixelSize(R.dimen.circleband_height);
					else if (template == SettingsConstants.CategoryTemplate.PAGER)
						height += res.getDimensionPixelSize(R.dimen.category_pager_height);
					else if (template == SettingsConstants.CategoryTemplate.DROPDOWN)
						height += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
	    		}
    		// Settings are read afresh on each call, so the header height follows their current
    		// values.
    		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        else
        {
        	// If it is one of the cells, update them.
        	position = position - 1;
            // After the shift, list position 1 shows tweet 0. Recycled views reaching this branch
            // are cells because the header has its own type, so the casts below are valid; initUI
            // runs only for a fresh cell.
            if (convertView == null)
            {
                TwitterListPhotoCell alc = new TwitterListPhotoCell(context);
                alc.initUI(mTitleTypeface, mTitleSize, mTitleColor, 
                            mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                            mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mIsRtl, mCornerRadius);
                // In the calls that follow, the second border flag is set for the first tweet
                // only, the fourth for the last only, and the last tweet shows no divider. With 3
                // tweets, index 0 takes the first flag, index 1 neither, and index 2 the last flag
                // without a divider.
                convertView = alc;
            }
            ((TwitterListPhotoCell) convertView).refresh(twitterListPhoto.getmListTweets().get(position), mDefaultIcon);
            ((TwitterListPhotoCell) convertView).showBorders(true, position == 0, true, position == twitterListPhoto.getmListTweets().size() - 1);
            ((TwitterListPhotoCell) convertView).showDivider(position != twitterListPhoto.getmListTweets().size() - 1);
        }
        return convertView;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
	public int getItemViewType(int position)
    {
    	// Giving the header its own type keeps it out of the cell recycling pool.
    	return position == 0 ? 0 : 1;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
	public int getViewTypeCount()
    {
    	// Logs whether the fragment holds page info, then returns two types to match the 0 and 1
    	// from getItemViewType.
    	GBLog.v("TWITTER", String.valueOf(twitterListPhoto.getmPageInfos() != null));
    	return 2;
    }
}
