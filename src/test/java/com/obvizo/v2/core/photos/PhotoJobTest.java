/*
 * Opens photos section 3 from the root and checks that the grid's first row of photos shows
 * images. It then taps the second photo and checks the detail pager's navbar counter, caption and
 * image. Moving the pager to the first photo must update both the counter and the caption.
 * currentPage finds the shown page by matching a child's left edge to the pager's scroll position,
 * because the pager also holds neighbouring pages.
 */
package com.obvizo.v2.core.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The photos section (3 in the sample settings) as a user uses it: the grid of the photos, a tap on one opens it,
 * a swipe shows the other.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void gridShowsThePhotosAndTheDetailTheTappedOne() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "3"));

		// the list's first row is its header, then rows of four photos
		ListView list = (ListView) section.findViewById(R.id.list);
		// getChildAt counts laid-out rows, so this relies on the list being scrolled to the top.
		View row = list.getChildAt(1);
		assertNotNull("the grid shows the first photo", ((ImageView) row.findViewById(R.id.photo_icon1)).getDrawable());
		assertNotNull("the grid shows the second photo", ((ImageView) row.findViewById(R.id.photo_icon2)).getDrawable());

		// The row's second icon opens the detail on the second photo, counted as 2 / 2.
		row.findViewById(R.id.photo_icon2).performClick();
		Intent detailIntent = shadowOf(section).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		Activity detail = app.open(detailIntent);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		List<String> texts = AppRun.texts(detail.getWindow().getDecorView());
		assertTrue("the navbar tells which photo of how many: " + texts, texts.contains("2 / 2"));
		// The caption is the first text on the page.
		assertEquals("The main square.", AppRun.texts(currentPage(pager)).get(0));
		assertNotNull("the photo is shown", ((ImageView) currentPage(pager).findViewById(R.id.photo_image)).getDrawable());

		// swipe back to the first photo
		pager.setCurrentItem(0, false);
		// The jump is not animated, and the wait lets the pager settle and the navbar redraw
		// before its texts are read.
		AppRun.idle(500);
		texts = AppRun.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("1 / 2"));
		assertEquals("The reading room on opening day.", AppRun.texts(currentPage(pager)).get(0));
	}

	/** The page the pager shows. */
	private static View currentPage(ViewPager pager) {
		// The shown page starts where the pager has scrolled to, so its left edge equals scrollX.
		// With a page width of w, item 1 sits at x = w when scrollX is w.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		// Thrown when no page lines up with the scroll position, for example mid-scroll.
		throw new AssertionError("no page shown");
	}
}
