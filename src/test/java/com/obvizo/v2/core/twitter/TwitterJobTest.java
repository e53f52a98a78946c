/*
 * Robolectric test of section 8. It opens the section and checks that two tweet texts show in the
 * list. It then clicks list position 2 and checks that the started intent targets
 * TweetDetailActivity. Last, it opens the detail and reads the HTML that the pager's current page
 * loaded into its web view.
 */
package com.obvizo.v2.core.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The twitter section (8): its tweets come from the content server's list (the settings' contentUrl), not from twitter.com. */
@RunWith(RobolectricTestRunner.class)
public class TwitterJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void listShowsTheTweetsAndTheDetailShowsTheClickedOne() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "8"));
		List<String> texts = AppRun.texts(section.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("The library opens on Saturday!", "Market day moves to the square in April.")));

		// the first row is the blank cell under the navbar: row 2 is the second tweet
		ListView list = section.findViewById(R.id.list);
		// The clicked view, the position and the id are all row 2.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = shadowOf(section).getNextStartedActivity();
		assertEquals(TweetDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity tweet = app.open(detail);
		ViewPager pager = tweet.findViewById(R.id.viewpager);
		// The pager opens on the clicked tweet. List position 2 minus the blank first row gives
		// tweet index 1.
		assertEquals(1, pager.getCurrentItem());
		// instantiateItem returns the fragment for page 1, and its view holds the web view whose
		// loaded data is read next.
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		String html = shadowOf((WebView) page.findViewById(R.id.tweet_webview)).getLastLoadDataWithBaseURL().data;
		// The body must hold the tweet text alone, between the exact newlines shown.
		assertTrue(html, html.contains("<body>\nMarket day moves to the square in April.\n</body>"));
	}
}
