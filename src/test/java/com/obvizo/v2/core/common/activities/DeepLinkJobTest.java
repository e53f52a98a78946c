package com.obvizo.v2.core.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A magistrol:// link, handed to DeepLinkActivity as SplashscreenActivity hands it. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

	@Rule
	public AppRun app = new AppRun();

	private Intent opened(String link) throws Exception {
		Activity root = app.startApp();
		Activity deepLink = app.open(new Intent(root, DeepLinkActivity.class).putExtra("externalLinkIntentData", link));
		return shadowOf(deepLink).getNextStartedActivity();
	}

	@Test
	public void aLinkToASectionShowsTheSection() throws Exception {
		Intent next = opened("magistrol://section=2");
		assertEquals(HomeRootActivity.class.getName(), next.getComponent().getClassName());
		Activity section = app.open(next);
		List<String> texts = AppRun.texts(section.getWindow().getDecorView());
		assertTrue("the linked section shows its items: " + texts, texts.contains("The library in one minute"));
	}

	@Test
	public void aLinkToAnItemOpensItsDetail() throws Exception {
		Intent next = opened("magistrol://section=1&item=3");
		assertEquals(ArticleDetailClassicActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(List.of("article3"), next.getStringArrayListExtra("items"));
		assertTrue(next.getBooleanExtra("isExternalDeepLink", false));
	}

	@Test
	public void aLinkToAnUnknownItemFallsBackOnTheRoot() throws Exception {
		Intent next = opened("magistrol://section=1&item=99");
		assertEquals(TabBarRootActivity.class.getName(), next.getComponent().getClassName());
	}
}
