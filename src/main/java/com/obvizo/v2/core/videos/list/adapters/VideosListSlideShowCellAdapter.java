/*
 * Feeds a paged slideshow of video items. The constructor reads one section's caption font, size
 * and colour, its translucent caption background, default thumbnail and reading direction.
 * instantiateItem inflates and styles one page per item, and refresh swaps in a new item list and
 * rewrites the title and thumbnail of pages already built. mViews holds built pages by position so
 * refresh can reach them. Every item is cast to GBVideo to get its thumbnail, so items of another
 * type fail there.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

import java.util.ArrayList;
import java.util.List;

public class VideosListSlideShowCellAdapter extends PagerAdapter {

    List<GBItem> mItems = new ArrayList<>();
    List<View> mViews = new ArrayList<>();

    Typeface mUneTitleTypeface;
    int mUneTitleSize;
    int mUneTitleColor;
    int mBackgroundColor;
    Bitmap mDefaultIcon;

    private boolean mIsRtl;

    public VideosListSlideShowCellAdapter(String pSectionId) {
        mUneTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(pSectionId));
        mUneTitleSize = Settings.getGbsettingsSectionsUnefontSize(pSectionId);
        mUneTitleColor = Settings.getGbsettingsSectionsUnefontColor(pSectionId);

        float opacity = Settings.getGbsettingsSectionsUneopacity(pSectionId);
        int color = Settings.getGbsettingsSectionsUnebackgroundcolor(pSectionId);
        // The caption background is the section colour combined with its separate opacity setting,
        // computed once here and applied to every page.
        mBackgroundColor = UiUtils.addOpacity(color, opacity);

        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(pSectionId));

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(pSectionId);
    }

    /**
     * Copies the given items instead of keeping the caller's list, then updates only indices
     * present in both lists; pages not yet built pick up the new data when instantiateItem runs.
     */
    public void refresh(List<GBItem> pVideo) {
        mItems.clear();
        mItems.addAll(pVideo);

        // Update the views that are already instantiated
        for(int i=0; i<mItems.size() && i<mViews.size(); i++) {
            View vSaved = mViews.get(i);

            TextView mTitle = (TextView) vSaved.findViewById(R.id.article_title);
            mTitle.setText(mItems.get(i).getTitle());

            ImageView mImage = (ImageView) vSaved.findViewById(R.id.slideshow_image);
            DataManager.instance().loadItemImage(((GBVideo) mItems.get(i)).getThumbnail(), mImage, mDefaultIcon);
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent and attached explicitly, so the same view can be returned as
        // the page key that isViewFromObject compares by identity.
        View v = LayoutInflater.from(container.getContext()).inflate(
                R.layout.article_list_slideshow_fragment, null);
        container.addView(v);

        View background = v.findViewById(R.id.rl_comment);
        background.setBackgroundColor(mBackgroundColor);

        TextView mTitle = (TextView) v.findViewById(R.id.article_title);
        mTitle.setTextColor(mUneTitleColor);
        mTitle.setTypeface(mUneTitleTypeface);
        mTitle.setTextSize(mUneTitleSize);

        mTitle.setText(mItems.get(position).getTitle());

        if (mIsRtl)
            mTitle.setGravity(Gravity.RIGHT);

        ImageView mImage = (ImageView) v.findViewById(R.id.slideshow_image);
        DataManager.instance().loadItemImage(((GBVideo) mItems.get(position)).getThumbnail(), mImage, mDefaultIcon);

        // Replaces any view already stored at this position so mViews stays indexed by page; a
        // rebuilt page 1 overwrites the old entry instead of shifting later pages.
        if(mViews.size() > position)
            mViews.remove(position);

        mViews.add(position, v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in mViews after removal, so a later refresh may still write to it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
