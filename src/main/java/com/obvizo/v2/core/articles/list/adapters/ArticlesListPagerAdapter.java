/*
 * Gives each subsection of a section its own pager page, and each page is a list fragment chosen
 * by the section's template type. The constructor works out from Settings how many pages there are
 * and whether subsections are used. getItem turns a page position into a subsection index, which
 * is -1 when subsections are off, and reuses a cached fragment for that index while it is still
 * reachable. Otherwise it creates a new one through createArticleFragment.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.obvizo.v2.core.articles.list.fragments.ArticleListCheckerboard;
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassic;
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassicUne;
import com.obvizo.v2.core.articles.list.fragments.ArticleListGrid;
import com.obvizo.v2.core.articles.list.fragments.ArticleListGridUne;
import com.obvizo.v2.core.articles.list.fragments.ArticleListSlideshow;
import com.obvizo.v2.core.articles.list.fragments.ArticleListVisuels;
import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class ArticlesListPagerAdapter extends FragmentStatePagerAdapter {

	private final static String TAG = ArticlesListPagerAdapter.class
			.getSimpleName();
	private SettingsConstants.TemplateType mTemplateType;
	private String mSectionId;

	/**
	 * Keyed by subsection index, which is -1 in single-page mode. Weak references let fragments be
	 * collected once nothing else holds them, and the cache then builds a fresh one.
	 */
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
	private int mSubsectionsCount;
	private boolean hasSubsections = false;

	public ArticlesListPagerAdapter(FragmentManager fm, String pSectionId,
			SettingsConstants.TemplateType template) {
		super(fm);
		mTemplateType = template;
		mSectionId = pSectionId;
		// One page when subsections are disabled or their count is 0, otherwise the configured
		// count; for example, enabled with 4 gives 4 pages, disabled with 4 gives 1, and enabled
		// with 0 gives 1.
		mSubsectionsCount = (Settings
				.getGbsettingsSectionsSubsectionsCount(pSectionId) == 0
				|| !Settings
						.getGbsettingsSectionsSubsectionsEnabled(pSectionId)) ? 1
				: Settings.getGbsettingsSectionsSubsectionsCount(pSectionId);
		// True in exactly the cases where the page count above came from the settings count.
		hasSubsections = Settings
				.getGbsettingsSectionsSubsectionsEnabled(pSectionId)
				&& Settings.getGbsettingsSectionsSubsectionsCount(pSectionId) != 0;
	}

	@Override
	public int getCount() {
		return mSubsectionsCount;
	}

	@Override
	public Fragment getItem(int position) {
		// In single-page mode the only position, 0, is turned into -1 before the cache lookup and
		// fragment creation.
		if (!hasSubsections)
			position = -1; // Without subsections, the index has to be -1

		Fragment f;
		// A cache hit needs both a stored entry and a referent that has not been collected.
		if (mFragList.get(position) != null && mFragList.get(position).get() != null)
			f = mFragList.get(position).get();
		else {
			f = createArticleFragment(mSectionId, position, mTemplateType);
			mFragList.put(position, new WeakReference<Fragment>(f));
		}
		return f;
	}

	private Fragment createArticleFragment(String sectionId,
			int pSubsectionIndex, SettingsConstants.TemplateType template) {
		Fragment t;
		switch (template) {
		
		case ARTICLE_LIST_CLASSIC:
			t = new ArticleListClassic(sectionId, pSubsectionIndex);
			break;
		case ARTICLE_LIST_CLASSIC_UNE:
			t = new ArticleListClassicUne(sectionId, pSubsectionIndex);
			break;
		case ARTICLE_LIST_GRID_CLASSIC:
			t = new ArticleListGrid(sectionId, pSubsectionIndex);
			break;
		case ARTICLE_LIST_VISUELS:
			t = new ArticleListVisuels(sectionId, pSubsectionIndex);
			break;
		case ARTICLE_LIST_SLIDESHOW:
			t = new ArticleListSlideshow(sectionId, pSubsectionIndex);
			break;
		case ARTICLE_LIST_UNEGRID:
			t = new ArticleListGridUne(sectionId, pSubsectionIndex);
			break;
		case ARTICLE_LIST_CHECKERBOARD:
			t = new ArticleListCheckerboard(sectionId, pSubsectionIndex);
			break;
		// Any template without a case here gets a SoonAvailableFragment, so getItem always returns
		// a fragment.
		default:
			GBLog.w(TAG, "Cannot instanciate list template for section"
					+ sectionId);
			t = new SoonAvailableFragment(sectionId);
			break;
		}
		return t;
	}

}
