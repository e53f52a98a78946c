/*
 * Splits a list of section targets into pages for a ViewPager and builds each page on demand as a
 * GridLayout of GridHomeCell views. getCount divides the target count by the icons per page,
 * rounding up. instantiateItem walks that page's slice of targets row by row and fills any cells
 * past the end of the list with empty cells. Tapping a filled cell asks the home activity to go to
 * that section, and destroyItem removes the page view that instantiateItem added and returned.
 */
package com.obvizo.v2.core.roots.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.roots.views.GridHomeCell;

public class GridHomePagerAdaper extends PagerAdapter {

	private int mNbSections;
	private HomeBaseActivity mActivity;
	private int mNbIconsPerPage;
	private String[] mTargets;

	public GridHomePagerAdaper(HomeBaseActivity activity, int nbItemsPerPage, String[] targets) {
		mActivity = activity;
		mNbIconsPerPage = nbItemsPerPage;
		mNbSections = targets.length;
		mTargets = targets;
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last page still counts: 10 targets at 4 per page give ceil(2.5) =
		// 3 pages, and no targets give 0 pages.
		int count = (int) Math.ceil((double) mNbSections / mNbIconsPerPage);
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		GridLayout view = new GridLayout(container.getContext());
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		view.setLayoutParams(params);
		view.setOrientation(GridLayout.HORIZONTAL);
		view.setColumnCount(getNbColumns());
		view.setRowCount(getNbLines());
		view.setAlignmentMode(GridLayout.ALIGN_MARGINS);

		// Index of the first target on this page, so page 2 at 4 per page starts at target 8; it
		// advances once per cell, filling left to right, then top to bottom.
		int sectionIndexOfItemInTable = position * mNbIconsPerPage;
		for(int i = 0 ; i < getNbLines() ; i++){
			for(int j = 0 ; j < getNbColumns() ; j++){
			
				GridHomeCell cell = new GridHomeCell(container.getContext());

				if(sectionIndexOfItemInTable < mNbSections){
					cell.initUI(mTargets[sectionIndexOfItemInTable]);
					// Copied into a final local so the anonymous listener keeps this cell's target
					// while the index keeps moving.
					final String sectionWhereToGo = mTargets[sectionIndexOfItemInTable];
					cell.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mActivity.goToSection(sectionWhereToGo);
						}
					});
				}else{
					cell.initUIEmptyCell();
				}
				
				GridLayout.LayoutParams cellParams = new GridLayout.LayoutParams();
				// Each cell takes an equal share of the container's measured size: a 900 px high
				// container with 3 lines gives 300 px high cells.
				cellParams.height = container.getMeasuredHeight() / getNbLines();
				cellParams.width = container.getMeasuredWidth() / getNbColumns();
				cellParams.setGravity(Gravity.CENTER);
				cellParams.columnSpec = GridLayout.spec(j);
				cellParams.rowSpec = GridLayout.spec(i);
				cell.setLayoutParams(cellParams);
				
				view.addView(cell);
				sectionIndexOfItemInTable ++;
			}
		}
		
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are identified by the view that instantiateItem returned.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	
	private int getNbColumns(){
		// Only 9 icons per page gives 3 columns; any other count gives 2.
		return mNbIconsPerPage == 9 ? 3 : 2;
	}
	
	private int getNbLines(){
		// Only 4 icons per page gives 2 lines; any other count gives 3, so 4 lays out as 2x2, 6 as
		// 2x3 and 9 as 3x3.
		return mNbIconsPerPage == 4 ? 2 : 3;
	}
}
