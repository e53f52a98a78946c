/*
 * Two Robolectric tests start the app, open section 18 by launching HomeRootActivity with a
 * sectionId extra, and read the HTML that the article web view last received through its shadow.
 * The first checks the heading and the paragraph. The second runs with the hdpi qualifier and
 * checks the CSS top padding of the page.
 */
package com.obvizo.v2.core.about;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The about section (18, opened from the node section): shows the title and text of its settings' article. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void showsItsArticle() throws Exception {
		// The app is started first, so the section opens after the splash has loaded the settings
		// it reads.
		Activity root = app.startApp();
		Activity about = app.open(new Intent(root, HomeRootActivity.class).putExtra("sectionId", "18"));
		WebView web = (WebView) about.findViewById(R.id.article_webview);
		// getLastLoadDataWithBaseURL is null if the web view was never given data, and reading
		// .data would then throw.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h1>About Magistrol</h1>") && html.contains("<p>The news of Magistrol, every day.</p>"));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void onAScreenOfDensityOneAndAHalfTheTextStartsBelowTheNavbar() throws Exception {
		Activity root = app.startApp();
		Activity about = app.open(new Intent(root, HomeRootActivity.class).putExtra("sectionId", "18"));
		String html = shadowOf((WebView) about.findViewById(R.id.article_webview)).getLastLoadDataWithBaseURL().data;
		// the navbar's 44dp and the section's top margin, in CSS pixels
		int top = 44 + Settings.getGbsettingsSectionsMarginTop("18", false);
		// The expected value comes from the same settings call, so it follows them. For a margin
		// of 6 it would be 50, and the page must then contain padding-top:50px.
		assertTrue(html, html.contains("padding-top:" + top + "px"));
	}
}
