/*
 * Feeds a SoundCloudListClassic fragment's list view with three kinds of rows: a spacer header at
 * position 0, an optional page-info cell at position 1 when the fragment has page infos, and one
 * track cell per entry of the fragment's item list. The constructor reads the section's style
 * settings once and tints the four counter icons with the subtitle color, so getView only builds
 * and refreshes cells. Row count, view type and item index all depend on whether getmPageInfos()
 * is non-null, so these three places must stay in step.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.sounds.list.fragments.SoundCloudListClassic;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

public class SoundCloudListClassicAdapter extends BaseAdapter {
	
	private Context mContext;
	private final SoundCloudListClassic soundListClassic;
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	private int mCellBackgroundColor;
	private SettingsConstants.ThumbPosition mThumbPosition;
	private Bitmap mDefaultIcon;
	private boolean mShowInfos;
	private boolean mShowThumb;
	private boolean mIsRtl = false;
	protected String mSectionId;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	private FragmentActivity mActivity;
	
	/**
	 * Counter icons built in the constructor and tinted with mSubtitleColor; the tracks and
	 * followers icons go to the page-info cell, the playbacks and likes icons go to track cells.
	 */
	private Bitmap nbTracksDrawable;
    private Bitmap nbPlaybacksDrawable;
	private Bitmap nbLikesDrawable;
	private Bitmap nbFollowersDrawable;
	
	private int mIsPlayingIconBackgroundColor;
	private int mIsPlayingIconColor;
	
	
	/**
	 * Settings are read only here, so later changes to them are not seen by this adapter.
	 * mActivity is taken from the fragment at this point, so the fragment must be attached;
	 * otherwise getActivity() returns null and getView fails when it asks for the media
	 * controller.
	 */
	public SoundCloudListClassicAdapter(SoundCloudListClassic soundListClassic, Context context, String sectionId) {
		this.soundListClassic = soundListClassic;
		mContext = context;
		mSectionId = sectionId;
		
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(mSectionId);
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(mSectionId);
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// The configured opacity is folded into the background color, and both cell kinds receive
		// this combined value.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(mSectionId);
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		mIsPlayingIconBackgroundColor = Settings.getGbsettingsSectionsIsplayingiconbackgroundcolor(sectionId);
		mIsPlayingIconColor = Settings.getGbsettingsSectionsIsplayingiconcolor(sectionId);

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		
		nbTracksDrawable = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_nbtracks), mSubtitleColor);
		nbFollowersDrawable = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_big_followers), mSubtitleColor);
        nbLikesDrawable =  UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_favbutton), mSubtitleColor);
        nbPlaybacksDrawable =  UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_playdetail), mSubtitleColor);
		
		mActivity = soundListClassic.getActivity();	
	}
	

    /**
     * One header row, one row per item, and one more row when page infos exist. For example, 3
     * items with page infos give 5 rows and 3 items without them give 4. An empty item list still
     * yields the header row.
     */
    @Override
    public int getCount() {
        int size = soundListClassic.getmItemsList().size() + 1;
        if (soundListClassic.getmPageInfos() != null)
            size++;
        return size;
    }

    /**
     * Rows carry no model object; getView reads the fragment's data directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is the header and type 1 is the page-info cell, which occurs only at position 1 and
     * only when page infos exist. Type 2 is a track cell. Keeping the types apart means the list
     * recycles a convertView only into a row of the same kind.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else if (soundListClassic.getmPageInfos() != null && position - 1 == 0)
            return 1;
        else
            return 2;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The header is the fragment's own first cell. Its height is set only when it is first
        // handed out, so a recycled header keeps its earlier layout params.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = soundListClassic.getFirstCell();

                Resources res = mContext.getResources();
                int height = res.getDimensionPixelSize(R.dimen.navbar_height);

                SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
                // The header grows past the nav bar height only when subsections are enabled and
                // more than one is configured. For example, the PAGER template adds
                // category_pager_height, and any template other than the three listed adds
                // nothing.
                if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                    if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND)
                        height += res.getDimensionPixelSize(R.dimen.circleband_height);
                    else if (template == SettingsConstants.CategoryTemplate.PAGER)
                        height += res.getDimensionPixelSize(R.dimen.category_pager_height);
                    else if (template == SettingsConstants.CategoryTemplate.DROPDOWN)
                        height += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
                }
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }

        } else {
            // itemPosition counts the rows after the header, so it includes the page-info row when
            // there is one.
            int itemPosition = position - 1;

            if (convertView == null) {
                if (soundListClassic.getmPageInfos() != null && itemPosition == 0) {
                    SoundCloudListClassicCell1 slc = new SoundCloudListClassicCell1(mContext);
                    slc.initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize,
                            mSubtitleColor, nbTracksDrawable, nbFollowersDrawable, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mIsRtl);
                    convertView = slc;
                } else {
                    SoundCloudListClassicCell2 slc = new SoundCloudListClassicCell2(mContext);
                    slc.initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize,
                            mSubtitleColor, nbPlaybacksDrawable, nbLikesDrawable, mShowInfos, mShowThumb,
                            mCellBackgroundColor, mThumbPosition, mBorderColor, mDividerType, mDividerColor, mIsPlayingIconBackgroundColor, mIsPlayingIconColor,
							mIsRtl, mSectionId);
                    convertView = slc;
                }
            }

            // The cell class picks the refresh path. Because recycling is keyed by view type, a
            // Cell1 only arrives at the page-info position.
            if (convertView instanceof SoundCloudListClassicCell1) {
                ((SoundCloudListClassicCell1) convertView).refresh(soundListClassic.getmPageInfos(), mDefaultIcon);
            } else {
                // The item index drops the page-info row when it is present. With page infos,
                // position 2 gives itemPosition 1 and i 0; without them, position 1 gives
                // itemPosition 0 and i 0.
                int i;
                if (soundListClassic.getmPageInfos() != null)
                    i = itemPosition - 1;
                else
                    i = itemPosition;
                ((SoundCloudListClassicCell2) convertView).refresh(mActivity.getSupportMediaController(), soundListClassic.getmItemsList()
                        .get(i), mDefaultIcon);
            }

            ((CommonCell2) convertView).showBorders(true, itemPosition == 0, true, itemPosition == soundListClassic.getmItemsList().size() - 1);
            ((CommonCell2) convertView).showDivider(itemPosition != soundListClassic.getmItemsList().size() - 1);
        }

        return convertView;
    }
}
