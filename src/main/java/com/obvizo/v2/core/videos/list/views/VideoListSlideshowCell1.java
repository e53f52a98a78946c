/*
 * Shows one section's items in a horizontal pager, with a row of dots under it, one dot per item.
 * initUI must run before refresh or setSelection, because it finds the pager and the dot container
 * and creates the adapter. refresh then rebuilds the dots and hands the items to the adapter.
 * Swiping the pager calls setSelection, which records currentIndex and recolours the dots. A tap
 * on the pager reports that index to the SlideshowListener.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.videos.list.adapters.VideosListSlideShowCellAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class VideoListSlideshowCell1 extends CommonCell2 implements CustomViewPager.OnPagerListener{

	/**
	 * Index of the highlighted dot and of the item reported on tap. It keeps its value across
	 * refresh calls, so if a new list is shorter than this index, no dot is highlighted.
	 */
	public int currentIndex = 0;
	private SlideshowListener	 		listener;
	private VideosListSlideShowCellAdapter pageAdapter;
	private CustomViewPager                  pager;
	private ViewGroup                    mContainer;

	/**
	 * Dot colours for the selected page and for all other pages. The off colour has the section's
	 * pager opacity setting applied in initUI.
	 */
	private int mOnColor, mOffColor;
	private int mDotSpacing;
	private int mDotDiameter;
	public interface SlideshowListener
	{
		public void onClickItem(int index);
	}
	
	public VideoListSlideshowCell1(Context context) {
		super(context);

		// The slideshow layout is inflated into the cell_content frame of the parent cell's
		// layout. All three constructors do the same, so inflation happens whichever constructor
		// is used.
		ViewGroup frameContent = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_1, frameContent, true);
	}

	public VideoListSlideshowCell1(Context context, AttributeSet attrs) {
		super(context, attrs);

		ViewGroup frameContent = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_1, frameContent, true);
	}

	public VideoListSlideshowCell1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		ViewGroup frameContent = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_1, frameContent, true);
	}

	public void initUI(String pSectionId, int
			borderColor, SettingsConstants.SeparatorType divider, int separatorColor, SlideshowListener pListener, int backgroundColor)
	{
		super.initUI(borderColor, divider, separatorColor, pSectionId, backgroundColor);

		Resources res = GBApplication.getAppResources();

		mDotSpacing = res.getDimensionPixelOffset(R.dimen.article_detail_pager_spacing);
		mDotDiameter = res.getDimensionPixelOffset(R.dimen.article_detail_pager_diameter);

		pager = (CustomViewPager) findViewById(R.id.slideshow_viewpager);

		// METTRE LE BON RATIO : 1.77f
		int                        width = res.getDisplayMetrics().widthPixels;
		// The height is 0.5625 of the screen width, which gives a 16:9 box. For a 1080 px wide
		// screen that is 607.5, which the int cast cuts to 607.
		float                      height = width * 0.5625f;
		RelativeLayout.LayoutParams lp    = new RelativeLayout.LayoutParams(width, (int) height);
		pager.setLayoutParams(lp);
		pager.setOnPagerListener(this);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps currentIndex and the dot colours in step with swipes, so a tap reports the
				// page being shown.
				setSelection(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		listener = pListener;

		pageAdapter = new VideosListSlideShowCellAdapter(pSectionId);
		pager.setAdapter(pageAdapter);


		mOnColor = Settings.getGbsettingsSectionsPagercolor(pSectionId);

		mOffColor = Settings.getGbsettingsSectionsPageroffcolor(pSectionId);
		mOffColor = UiUtils.addOpacity(mOffColor ,Settings.getGbsettingsSectionsPageropacity(pSectionId));

		mContainer = (LinearLayout) findViewById(R.id.pager_container);
	}

	public void refresh(List<GBItem> pItems) {
		// The dots are rebuilt from scratch on each call, so calling refresh with a new list
		// leaves exactly one dot per item.
		mContainer.removeAllViews();
		for (int i = 0; i < pItems.size(); i++)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDotDiameter, mDotDiameter);
			// Each dot gets only a right margin, so the row ends with one extra spacing after the
			// last dot.
			lp.setMargins(0, 0, mDotSpacing, 0);

			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(lp);

			// Each dot has its own ShapeDrawable, so setSelection can recolour each dot's paint on
			// its own.
			ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
			dotDrawable.setIntrinsicHeight(mDotDiameter);
			dotDrawable.setIntrinsicWidth(mDotDiameter);

			iv.setImageDrawable(dotDrawable);
			mContainer.addView(iv);
		}

		// This must come after the loop, because setSelection colours only the dots already in the
		// container. An empty list leaves no dots to colour.
		setSelection(currentIndex);
		pageAdapter.refresh(pItems);
		pageAdapter.notifyDataSetChanged();
	}

	public void setSelection(int newIndex) {
		currentIndex = newIndex;

		// Paints every dot either on or off. If the container is empty, nothing is painted and
		// only currentIndex changes.
		for (int i = 0; i < mContainer.getChildCount(); i++)
		{
			ImageView iv     = (ImageView) mContainer.getChildAt(i);
			ShapeDrawable circle = (ShapeDrawable) iv.getDrawable();
			int           color  = i == currentIndex ? mOnColor : mOffColor;
			circle.getPaint().setColor(color);
			iv.invalidate();
		}
	}

	@Override
	public void onPagerClick() {
		// Reports the index last set by setSelection rather than one read from the pager. The
		// listener comes from initUI, so initUI must run before any tap.
		listener.onClickItem(currentIndex);
	}

	@Override
	public void onScroll(float percent) {
	}


	@Override
	public void onFling(float velocityX) {

	}
}
