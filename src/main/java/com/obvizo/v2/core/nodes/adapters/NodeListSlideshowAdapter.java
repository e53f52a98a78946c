/*
 * Builds the pages of a horizontal pager for one section, one page per target listed in Settings.
 * The constructor reads the section's template styling once. It also fills three arrays parallel
 * to mTargets: icon texture URL, title color and background image URL. instantiateItem indexes
 * those arrays by page position to set up a new NodeListSlideshowCell. Because getItemPosition
 * returns POSITION_NONE, the pager rebuilds every page on each data-set change. Each page takes
 * the click listener held at its creation, so setOnPagerListener only reaches pages built after it
 * is called.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListSlideshowCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListSlideshowAdapter extends PagerAdapter {

    private SimpleNavbarFragment mFragment;
    /**
     * Section target ids in page order; its length sets the page count, and the three per-target
     * arrays share its indexes.
     */
    private String[] mTargets;
    private String[] mIconsList;
    private String mSectionId;
    private boolean mShowIcon = false;
    private boolean mShowTitle;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private Typeface mTitleTypeface;
    private Integer[] mCellTitleColor;
    private int mTitleSize;
    private int mTitleColor;
    private SettingsConstants.EffectImage mEffectImage;
    private String[] mCellBackgroundImage;
    private int mBandBackgroundColor;
    private float mBandBackgroundOpacity;
    private int mOverlayColor;
    private float mOverlayOpacity;
    public View.OnClickListener mListener;

    /**
     * Copies the section-wide title, band and image styling for the given template into fields,
     * then gathers the per-target values.
     */
    public NodeListSlideshowAdapter(String sectionId, String template, SimpleNavbarFragment fragment) {
        this.mFragment = fragment;
        this.mSectionId = sectionId;
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, template);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, template);
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);
        mTitleColor = Settings.getGbsettingsSectionsTemplatetokenTitlefontColor(sectionId, template);
        mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, template);
        mBandBackgroundColor = Settings.getGbsettingsSectionsTemplatetokenBandbackgroundcolor(mSectionId, template);
        mBandBackgroundOpacity = Settings.getGbsettingsSectionsTemplatetokenBandbackgroundopacity(mSectionId, template);
        mOverlayColor = Settings.getGbsettingsSectionsOverlayColor(sectionId);
        mOverlayOpacity = Settings.getGbsettingsSectionsOverlayOpacity(sectionId);

        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
        int nbSection = mTargets.length;
        mCellTitleColor = new Integer[nbSection];
        mIconsList = new String[nbSection];
        mCellBackgroundImage = new String[nbSection];

        // Slot i of each array holds the value for mTargets[i], so instantiateItem can index all
        // three by page position; with no targets the arrays are empty and getCount returns 0.
        for (int i = 0; i < nbSection; i++) {
            mIconsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
            mCellTitleColor[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
            mCellBackgroundImage[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, template, mTargets[i]);
        }
    }

    /**
     * instantiateItem returns the page view itself as the key object, so an identity check is
     * enough here.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return mTargets != null ? mTargets.length : 0;
    }

    /**
     * POSITION_NONE marks every page as gone on notifyDataSetChanged, so the pager destroys and
     * re-instantiates all pages rather than keeping old views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Each page gets a fresh cell with no view reuse; mShowIcon is never assigned in this class,
     * so cells always receive false for it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NodeListSlideshowCell view = new NodeListSlideshowCell(container.getContext());
        view.initUI(mSectionId, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign,
                mTitleTypeface, mCellTitleColor[position],mTitleSize, mEffectImage);
        view.instantiateCell(mTargets[position], container.getContext(), mCellBackgroundImage[position],
                mIconsList[position], mBandBackgroundColor, mBandBackgroundOpacity);
        // Captures whatever mListener holds right now; pages built before setOnPagerListener keep
        // the earlier value, which may be null.
        view.setOnClickListener(mListener);
        container.addView(view);
        return view;
    }

    /**
     * Affects only pages instantiated after this call.
     */
    public void setOnPagerListener(View.OnClickListener listener) {
        this.mListener = listener;
    }
}
