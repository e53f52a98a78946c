/*
 * Shows a list cell with a swipeable slideshow of items and a row of round dot indicators, one dot
 * per item. Each constructor inflates the slideshow layout into the base cell's content area.
 * initUI must run before refresh or setSelection, because it sets up the pager, its adapter, the
 * dot colours and sizes, and the dot container. refresh rebuilds the dots and hands the items to
 * the adapter. Swipes reach setSelection, which repaints the dots around currentIndex, and a tap
 * on the pager reports currentIndex to the SlideshowListener.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListSlideShowCellAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticleListSlideshowCell1 extends CommonCell2 implements CustomViewPager.OnPagerListener
{
	private ArticlesListSlideShowCellAdapter pageAdapter;
	private CustomViewPager pager;
	
	/**
	 * Shared by setSelection, refresh and onPagerClick: refresh reapplies it so the highlighted
	 * dot stays the same after new items arrive, and a tap reports it.
	 */
	public int currentIndex = 0;
	private int mOnColor;
	private int mOffColor;
	private int mDotSpacing;
	private int mDotDiameter;
	
	private ViewGroup mContainer;
	private SlideshowListener listener;

    public ArticleListSlideshowCell1(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        // cell_content must already exist once the superclass constructor returns, or the inflate
        // below has no parent; the other two constructors rely on the same thing.
        ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_slideshow_cell_1, vg, true);
    }
    
    // Constructeur permettant un style avec un idStyle
    public ArticleListSlideshowCell1(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_slideshow_cell_1, vg, true);
    }
    
    // Constructeur permettant de créer une cellule programmatiquement
    public ArticleListSlideshowCell1(Context context)
    {
    	super(context);
		ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_slideshow_cell_1, vg, true);
	}

	public void initUI(String pSectionId, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, boolean isUne, SlideshowListener pListener, int mCellBackgroundColor)
	{
		super.initUI(borderColor, divider, separatorColor, pSectionId, mCellBackgroundColor);
		
    	// Both values are in pixels, and refresh uses them for each dot's width, height and right
    	// margin.
    	mDotSpacing = getContext().getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_spacing);
    	mDotDiameter = getContext().getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_diameter);
		
	    this.pager = (CustomViewPager)findViewById(R.id.slideshow_viewpager);
	    // Registering this object is what routes pager taps to onPagerClick, while the page-change
	    // listener below keeps the dots in step with swipes.
	    this.pager.setOnPagerListener(this);
	    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				setSelection(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
			
			@Override
			public void onPageScrollStateChanged(int state){}
		});
	    
	    listener = pListener;
	    pageAdapter = new ArticlesListSlideShowCellAdapter(pSectionId);
	    this.pager.setAdapter(pageAdapter);
	    
	    mOnColor = Settings.getGbsettingsSectionsPagercolor(pSectionId);
		mOffColor = Settings.getGbsettingsSectionsPageroffcolor(pSectionId);
		// The off colour is the section's pager off-colour with the section's pager opacity
		// applied on top of it.
		mOffColor = UiUtils.addOpacity(mOffColor, Settings.getGbsettingsSectionsPageropacity(pSectionId));
		
		mContainer = (LinearLayout) findViewById(R.id.pager_container);
		
		// No dots exist yet, so this only resets currentIndex to 0; setSelection skips missing
		// dots through its null check.
		setSelection(0);
	}
	
	public void refresh(List<GBItem> pItems)
	{
		// Ajout d'autant de views que d'items pour le scroll
		mContainer.removeAllViews();
		// The container is cleared first, so each refresh leaves exactly pItems.size() dots; for
		// example, three items give three dots.
		for(int i=0; i < pItems.size(); i++)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDotDiameter, mDotDiameter);
			// Only a right margin is set, which spaces the dots apart; the last dot carries a
			// trailing margin too.
			lp.setMargins(0, 0, mDotSpacing, 0);

			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(lp);

			//Creating the shape ...
			ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
			dotDrawable.setIntrinsicHeight(mDotDiameter);
			dotDrawable.setIntrinsicWidth(mDotDiameter);

			// The dot gets no colour here; setSelection colours it through the drawable's Paint.
			iv.setImageDrawable(dotDrawable);

			mContainer.addView(iv);
		}
		// The adapter gets the items before setSelection runs, because setSelection bounds its
		// loop by pageAdapter.getCount(); notifyDataSetChanged then makes the pager rebuild its
		// pages.
		pageAdapter.refresh(pItems);
		setSelection(currentIndex);
		pageAdapter.notifyDataSetChanged();
	}
	
	public void setSelection(int newIndex)
	{
		currentIndex = newIndex;
		// The loop runs to the adapter's count rather than the number of dots, so any index
		// without a child view returns null and is skipped.
		for(int i=0; i<pageAdapter.getCount(); i++)
		{
			ImageView iv = (ImageView)mContainer.getChildAt(i);
			if(iv != null)
			{
				ShapeDrawable circle = (ShapeDrawable)iv.getDrawable();
				// With currentIndex 1 and three dots, dot 1 gets mOnColor and dots 0 and 2 get
				// mOffColor; an index outside the range leaves every dot off.
				int color = (i == currentIndex ? mOnColor : mOffColor);
				circle.getPaint().setColor(color);
				// The Paint colour changed in place, so the view is invalidated to redraw the dot.
				iv.invalidate();
			}
		}
	}

	@Override
	public void onScroll(float delta) {}

	@Override
	public void onFling(float velocity) {}

	@Override
	public void onPagerClick()
	{
		// listener comes from initUI and must not be null; the index passed is the page last
		// selected.
		listener.onClickItem(currentIndex);
	}
	
	/**
	 * Receives taps on the slideshow together with the index of the page being shown.
	 */
	public interface SlideshowListener
    {
    	public void onClickItem(int position);
    }
	

}
