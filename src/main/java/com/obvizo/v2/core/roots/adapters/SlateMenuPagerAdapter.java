/*
 * Pages the root targets for a ViewPager as vertical stacks of text titles. The constructor picks
 * how many titles fit on a page from the screen height in dp and an optional configured count,
 * capped at the number of targets. getCount rounds up from that number. instantiateItem builds one
 * LinearLayout per page whose equal-weight rows show that page's targets and go to the section on
 * tap. nbSections and nbItemsPerPage are static, so all instances share them and the last adapter
 * constructed sets them.
 */
package com.obvizo.v2.core.roots.adapters;

import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class SlateMenuPagerAdapter extends PagerAdapter{

	private static final String  TAG = SlateMenuPagerAdapter.class.getSimpleName();

	private HomeBaseActivity slateActivity;
	private static int nbSections;
	private int itemsTextSize;
	private static int nbItemsPerPage;
	private String[] mTargets;

	public SlateMenuPagerAdapter(HomeBaseActivity activity){
		slateActivity = activity;
		mTargets = Settings.getGbsettingsRootTargets();
		nbSections = mTargets.length;

		// Capped by the target count so a short list fills a single page: 3 targets with room for
		// 6 give 3 per page.
		nbItemsPerPage = Math.min(calculateNbItemsPerPage(),nbSections);
		itemsTextSize = Settings.getGbsettingsRootSlateTextfontSize();
	}

	/**
	 * Calculates the number of items to display on a single page according to the screen height
	 * @return the number of menu items per page
	 */
	private int calculateNbItemsPerPage(){
		Point screenSizePixels = UiUtils.getScreenDimensions(slateActivity);
		// The thresholds below compare in dp, so the same limits apply across screen densities.
		int screenHeightDp = (int) UiUtils.convertPixelsToDp(screenSizePixels.y, slateActivity);
		int customNbItemsPerPage = Settings.getGbsettingsRootHomemenunbitems();
		GBLog.d(TAG, "screen height in dp = " + String.valueOf(screenHeightDp));

		final int nbPages;
		// The value set here is items per page. -1 means no configured count: 5 items below 490
		// dp, otherwise 6. A configured count is capped by height: 6 below 430 dp, 7 below 490, 8
		// below 540, 9 below 580, else 10, so 12 configured on a 500 dp screen gives 8.
		if (customNbItemsPerPage == -1) {
			/**
			 * If the user does not customize the appearance the default layout is applied, which
			 * contains 6 items on one page.
			 */
			if (screenHeightDp < 490)
				nbPages = 5;
			else
				nbPages = 6;
		} else {
			/**
			 * If an appearance is defined through the back office it can contain more than 6 items
			 * if the display allows it
			 */
			if (screenHeightDp < 430)
				nbPages = Math.min(customNbItemsPerPage, 6);
			else if(screenHeightDp < 490)
				nbPages = Math.min(customNbItemsPerPage, 7);
			else if(screenHeightDp < 540)
				nbPages = Math.min(customNbItemsPerPage, 8);
			else if(screenHeightDp < 580)
				nbPages = Math.min(customNbItemsPerPage, 9);
			else
				nbPages = Math.min(customNbItemsPerPage, 10);
		}
		return nbPages;
	}
	@Override
	public int getCount() {
		// Rounds up so a partial last page counts: 14 targets at 6 per page give 3 pages.
		int count = (int) Math.ceil((double)nbSections/nbItemsPerPage);
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LinearLayout v = new LinearLayout(container.getContext());
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 	ViewGroup.LayoutParams.MATCH_PARENT));
		v.setOrientation(LinearLayout.VERTICAL);
		// The weight sum equals the items per page and each row has weight 1, so rows split the
		// height equally even on a short last page.
		v.setWeightSum(nbItemsPerPage);
		container.addView(v);
		// Covers only this page's slice: page 1 at 6 per page holds indexes 6 to 11.
		for (int i = position * nbItemsPerPage ; i < nbItemsPerPage*position + nbItemsPerPage ; i++) {
			// Copied into a final local so each listener keeps its own index.
			final int itemPosition = i;
			TextView menuTitle = new TextView(container.getContext());
			menuTitle.setGravity(Gravity.CENTER);
			menuTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if(i < nbSections){
				menuTitle.setText(Settings.getGbsettingsSectionsTitle(mTargets[i]));
				menuTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSlateTextfontUrl(mTargets[i])));
				menuTitle.setTextSize(itemsTextSize);
				menuTitle.setTextColor(Settings.getGbsettingsSectionsSlateTextfontColor(mTargets[i]));

				menuTitle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						slateActivity.goToSection(mTargets[itemPosition]);
					}
				});
			}else{
				// Positions past the last target still get a row with blank text and no click,
				// keeping equal row heights on the final page.
				menuTitle.setText(" ");
			}
			v.addView(menuTitle);
		}
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

    /**
     * @return the number of items per page
     */
    public int getNbItemsPerPage() {
        // Returns the shared static value, so it reflects the last adapter constructed.
        return nbItemsPerPage;
    }

}
