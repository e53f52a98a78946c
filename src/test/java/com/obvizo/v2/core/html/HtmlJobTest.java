/*
 * Runs the sections that show a web page under Robolectric, each opened by its navigation intent
 * from the app started through the AppRun rule. The tests check what the web view got: the custom
 * page as data with its base URL, the plugin's index file loaded from a local folder whose six
 * files must match the served copies byte for byte (once for each download path, chosen by memory
 * class), and the shop's page URL. Two more tests call the shop's web client and the browser's
 * chrome client directly, to check how a mail link and a location prompt are handled.
 */
package com.obvizo.v2.core.html;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.music.MusicServiceHost;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The sections that show a web page: custom HTML (17), plugin (23), shop (24). */
@RunWith(RobolectricTestRunner.class)
public class HtmlJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Before
	public void bindMusicService() {
		// The system's part: the music service that the custom and plugin pages bind to
		MusicServiceHost.start();
	}

	@Test
	public void customSectionShowsItsHtmlPage() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "17"));
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) section.findViewById(R.id.custom_webview)).getLastLoadDataWithBaseURL();
		// The page arrives as data, so its base URL is checked apart from its content.
		assertEquals("http://127.0.0.1:8080", loaded.baseUrl);
		assertTrue(loaded.data, loaded.data.contains("<p>Opening hours of the town services: Monday to Friday, 9am to 5pm.</p>"));
	}

	@Test
	public void pluginSectionShowsItsIndexPageFromTheFilesDownloadedInOneRequest() throws Exception {
		// a phone with memory for it takes the section's six files in one getPublishedFiles answer
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// Set before assertPluginPageShown starts the app, so the download path is chosen with
		// this value.
		shadowOf(manager).setMemoryClass(192);
		assertPluginPageShown();
	}

	@Test
	public void pluginSectionShowsItsIndexPageFromTheFilesDownloadedOneByOne() throws Exception {
		// the host's memory class (16) is too small for the one-request download
		assertPluginPageShown();
	}

	/**
	 * Shared by both plugin tests, whose only difference is the memory class set beforehand.
	 */
	private void assertPluginPageShown() throws Exception {
		Activity root = app.startApp();
		Intent intent = NavigationAndDetailsFactory.getNavigationIntent(root, "23");
		// created and started only: once resumed, the fragment sends javascript calls, which the stand-in web view takes as its url
		Activity section = Robolectric.buildActivity(root.getClass(), intent).create().start().get();
		// Read with getUrl because this page is loaded from a file URL, not as data.
		String url = ((WebView) section.findViewById(R.id.custom_webview)).getUrl();
		assertTrue(url, url.startsWith("file://") && url.endsWith("/plugins/23/index.html"));
		// The index file's folder holds every downloaded file. Each one is compared with its copy
		// under stubs/content/files/section/23: a missing file fails while it is read, and a
		// changed one fails with its name as the message.
		File folder = new File(URI.create(url)).getParentFile();
		for (String name : new String[]{"index.html", "about.html", "style.css", "plugin.js", "strings.json", "logo.png"}) {
			File served = new File("stubs/content/files/section/23", name);
			assertArrayEquals(name, Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(folder, name).toPath()));
		}
	}

	@Test
	public void shopSectionShowsTheShopPage() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "24"));
		assertEquals("http://127.0.0.1:8080/files/shop.html", shadowOf((WebView) section.findViewById(R.id.custom_webview)).getLastLoadedUrl());
	}

	@Test
	public void aMailLinkOfTheShopPageOpensAMailWithAnEmptySubjectAndBody() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "24"));
		WebView web = (WebView) section.findViewById(R.id.custom_webview);
		// Calls the web client as the web view would when the page follows a mail link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:shop@magistrol.example");
		// The started intent carries the mail intent in its EXTRA_INTENT extra, so the address is
		// read from that inner intent.
		Intent mail = shadowOf(section).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail URI gains an empty subject and body as query parameters.
		assertEquals("mailto:shop@magistrol.example?subject=&body=", mail.getDataString());
	}

	@Test
	public void aPageOfTheBrowserGetsTheLocationOnlyWhenTheUserSaysYes() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "24"));
		WebView shop = (WebView) section.findViewById(R.id.custom_webview);
		// A link to another page of the host makes the section start the in-app browser, whose own
		// web view is checked from here on.
		shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop, "http://127.0.0.1:8080/files/custom.html");
		Activity browser = app.open(shadowOf(section).getNextStartedActivity());
		WebView page = (WebView) browser.findViewById(R.id.custom_browser_webview);
		// Each answer is kept as "origin allow", in the order the callback is invoked.
		final List<String> answers = new ArrayList<String>();
		GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
			@Override
			public void invoke(String origin, boolean allow, boolean retain) {
				answers.add(origin + " " + allow);
			}
		};

		// the page asks for the location: the user is asked first, and says no
		shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8080", callback);
		// Still empty right after the prompt: the answer waits until the user taps a dialog
		// button.
		assertEquals(List.of(), answers);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets the click's work run before the callback's answer is checked.
		AppRun.idle(100);
		assertEquals(List.of("http://127.0.0.1:8080 false"), answers);

		// asked again, the user says yes
		shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8080", callback);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
		// A second prompt opens a new dialog, so the earlier "no" is not remembered and the list
		// holds both answers in order.
		assertEquals(List.of("http://127.0.0.1:8080 false", "http://127.0.0.1:8080 true"), answers);
	}
}
