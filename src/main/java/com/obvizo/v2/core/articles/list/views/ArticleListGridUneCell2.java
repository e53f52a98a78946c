/*
 * Lays out two article or native-ad cells side by side in a horizontal row for a two-column grid.
 * initUI builds both InnerCell children, weighted equally with a fixed-width spacer between them.
 * Later refresh calls hand the row a left item and a right item, and each is forwarded to its own
 * cell. initUI must run before refresh, showBorders or showTopSpace, because it creates the cells
 * and stores the spacing. Each InnerCell inflates its own layout and styles its text once. On
 * refresh it either hides itself, shows an article, or shows a sponsored ad with a call-to-action.
 */
package com.obvizo.v2.core.articles.list.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;

public class ArticleListGridUneCell2 extends LinearLayout {

	private InnerCell mLeftCell;
	private InnerCell mRightCell;
	
	/**
	 * Spacing in pixels, used both as the spacer width between the cells and as the optional top
	 * padding; it is 0 until initUI runs.
	 */
	private int mTopSpaceDivider = 0;
	/**
	 * Passed to each cell's refresh so the article subtitle is formatted for this section.
	 */
	private String mSectionId;
	private boolean mShowThumb;

	public ArticleListGridUneCell2(Context context) {
		super(context);
	}
	
	public ArticleListGridUneCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ArticleListGridUneCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Adds the children in this order: left cell, spacer, right cell. Call it once before refresh;
	 * nothing is removed, so a second call would append a second set of children.
	 */
	public void initUI(boolean showInfos, boolean showSummary, boolean showThumb, int cesureOffset, Typeface textTypeface, int titleTextSize, int titleTextColor, Typeface subtitleTypeface, int subtitleSize, int subitleColor, int backgroundColor, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, int spaceBetween, VideosListGridUneAdapter.GridUneListener listener, String sectionId, boolean isRtl) {
		this.setOrientation(HORIZONTAL);
		
		this.mTopSpaceDivider = spaceBetween;
		this.mSectionId = sectionId;
		this.mShowThumb = showThumb;
		
		mLeftCell = new InnerCell(getContext());
		// The next-to-last argument 1 is the slot the click listener reports for this cell; the
		// right cell passes 2.
		mLeftCell.initUI(showInfos, showSummary, showThumb, cesureOffset, textTypeface, titleTextSize, titleTextColor, subtitleTypeface, subtitleSize, subitleColor, backgroundColor, borderColor, divider, separatorColor, listener, 1, isRtl);
		// Both cells have weight 1.0, so they share the leftover width equally; because the base
		// width is WRAP_CONTENT, the two cells come out equal only when their content measures
		// alike.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
		mLeftCell.setLayoutParams(llp);
		this.addView(mLeftCell);
		View spacer = new View(getContext());
		// The spacer has a fixed width of spaceBetween and no weight, so it never grows or shrinks
		// with the row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(spaceBetween, LayoutParams.MATCH_PARENT);
		spacer.setLayoutParams(lp);
		this.addView(spacer);
		mRightCell = new InnerCell(getContext());
		mRightCell.initUI(showInfos, showSummary, showThumb, cesureOffset, textTypeface, titleTextSize, titleTextColor, subtitleTypeface, subtitleSize, subitleColor, backgroundColor, borderColor, divider, separatorColor, listener, 2, isRtl);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
		mRightCell.setLayoutParams(rlp);
		this.addView(mRightCell);
		
		// Transparent, so only the cells' own backgrounds are drawn and the spacer gap shows what
		// lies behind the row.
		setBackgroundColor(Color.TRANSPARENT);
		
	}
	
	/**
	 * Pads the top by the same spacing, so stacked rows get the same gap vertically as between
	 * columns; for example, spaceBetween 16 gives 16px. Passing false resets the padding to 0.
	 */
	public void showTopSpace(boolean show) {
		setPadding(0, show ? mTopSpaceDivider : 0, 0, 0);
	}

	public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
		mLeftCell.showBorders(left, top, right, bottom);
		mRightCell.showBorders(left, top, right, bottom);
	}

	/**
	 * Either item may be null, in which case that cell becomes invisible; both cells share the
	 * placeholder icon and the section id.
	 */
	public void refresh(GBArticle leftItem, GBArticle rightItem, Bitmap defaultIcon) {
		mLeftCell.refresh(leftItem, defaultIcon, mSectionId);
		mRightCell.refresh(rightItem, defaultIcon, mSectionId);
	}

	public static class InnerCell extends RelativeLayout {
		
		public ImageView mIcon;
		private TextView mCta;

		private boolean mShowInfos;
		private boolean mShowSummary;
		private boolean mShowThumb;
		private int mCesureOffset;
		private int mTitleColor;
		
		private GBNativeAd mAd = null;

		private TextView mTitle,mSubtitle;

		
		public InnerCell(Context c) {
			super(c);
			// Attaches the inflated layout to this view so that initUI can find the child views by
			// id.
			LayoutInflater.from(c).inflate(R.layout.article_list_gridune_cell_2, InnerCell.this, true);
		}

		public InnerCell(Context c, AttributeSet attrs) {
			super(c, attrs);
			LayoutInflater.from(c).inflate(R.layout.article_list_gridune_cell_2, InnerCell.this, true);
		}

		public InnerCell(Context context, AttributeSet attrs, int defaultStyle) {
			super(context, attrs, defaultStyle);
			LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_2, InnerCell.this, true);
		}

		/**
		 * Looks up the child views and applies styling once; refresh relies on the fields set
		 * here, so this must run first. The click listener captures realPosition.
		 */
		public void initUI(boolean showInfos, boolean showSummary, boolean showThumb, int cesureOffset, Typeface textTypeface, int titleTextSize, int titleTextColor, Typeface subtitleTypeface, int subtitleSize, int subitleColor, int backgroundColor, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, final VideosListGridUneAdapter.GridUneListener pListener, final int realPosition, boolean isRtl) {
			mTitle = (TextView) findViewById(R.id.article_title);
			mSubtitle = (TextView) findViewById(R.id.article_subtitle);
			mIcon = (ImageView) findViewById(R.id.article_icon);
			mCta = (TextView) findViewById(R.id.article_cta);
			
			mShowThumb = showThumb;
			mShowInfos = showInfos;
			mShowSummary = showSummary;
			mCesureOffset = cesureOffset;
			mTitleColor = titleTextColor;
			
			mTitle.setTextColor(titleTextColor);
			mTitle.setTypeface(textTypeface);
			mTitle.setTextSize(titleTextSize);
			
			mSubtitle.setTextColor(subitleColor);
			mSubtitle.setTypeface(subtitleTypeface);
			mSubtitle.setTextSize(subtitleSize);
			
			// Only right-aligns the text for RTL; otherwise the gravity set by the layout is kept.
			if(isRtl){
				mTitle.setGravity(Gravity.RIGHT);
				mSubtitle.setGravity(Gravity.RIGHT);
			}
			
			//visibility
			mIcon.setVisibility(showThumb ? VISIBLE : GONE);
			
			this.setBackgroundColor(backgroundColor);
			
			// The whole cell is clickable and reports its fixed slot, 1 or 2, rather than a list
			// index; pListener must be non-null by the time a click happens.
			setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pListener.onClickItem(realPosition);
				}
			});
			findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
		}
		
		public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
			// Borders are not toggled per cell.
		}

		/**
		 * Handles three cases. A null item hides the cell with INVISIBLE, so it still takes its
		 * half of the row. A plain article fills the title, subtitle and thumbnail. An item
		 * carrying a native ad is shown as sponsored.
		 */
		public void refresh(GBArticle item, Bitmap defaultIcon, String sectionId) {
			if (item == null)
				setVisibility(View.INVISIBLE);
			else if (item.getNativeAd() == null)
			{
				setVisibility(View.VISIBLE);
				// Hidden on every article bind, because the same cell may have shown an ad
				// call-to-action on an earlier refresh.
				mCta.setVisibility(View.GONE);
				
				mTitle.setText(item.getTitle());
				
				// Infos win over the summary when both flags are set; with neither flag, the
				// subtitle is removed from the layout.
				if(mShowInfos) {
					mSubtitle.setText(item.formatSubtitle(sectionId));
					mSubtitle.setVisibility(VISIBLE);
				} else if(mShowSummary) {
					mSubtitle.setText(item.getSummaryWithCesure(mCesureOffset));
					mSubtitle.setVisibility(VISIBLE);
				} else mSubtitle.setVisibility(GONE);
					
				//load image
				if(mShowThumb) {
					DataManager.instance().loadItemImage(item.getThumbnail(), mIcon, defaultIcon);
				}
				
			} else {
				setVisibility(View.VISIBLE);
				
				mTitle.setText(item.getTitle());
				
				// Stored so that getAd can hand the ad to callers after binding.
				mAd = item.getNativeAd();
				
				// A fixed label replaces the infos or summary for ads, whatever the flags say.
				mSubtitle.setText("Sponsored");
				mSubtitle.setVisibility(View.VISIBLE);
				
				// Shows the placeholder at once, so a reused cell does not keep the previous image
				// while the ad image loads.
				mIcon.setImageBitmap(defaultIcon);
				mCta.setVisibility(View.VISIBLE);
				mCta.setText(item.getCta());
				mCta.setTextColor(mTitleColor);
				
				// Requires the CTA background from the layout to be a GradientDrawable, otherwise
				// the cast fails. Its outline is redrawn 2 pixels wide in the title colour on
				// every ad bind.
				GradientDrawable gd = (GradientDrawable) mCta.getBackground();
				gd.setStroke(2, mTitleColor);
						
				DataManager.instance().loadItemImage(item.getNativeAd().getImageUrl(), mIcon, defaultIcon);
				// Registers the whole cell, not only the CTA, as the ad's click target.
				item.getNativeAd().registerViewForClick(InnerCell.this);
			}
		}
		
		public GBNativeAd getAd(){
			return mAd;
		}

	}


	public InnerCell getLeftCell() {
		return mLeftCell;
	}

	public InnerCell getRightCell(){
		return mRightCell;
	}

}
