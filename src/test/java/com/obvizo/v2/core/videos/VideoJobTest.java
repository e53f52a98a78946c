package com.obvizo.v2.core.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The videos section (2 in the sample settings) as a user uses it: its list, a video's detail, playing the video
 * (or handing it to another app when the app's player can't) and opening a picture of the detail in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void listShowsTheVideosAndTheDetailPlaysTheTappedOne() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "2"));
		List<String> texts = AppRun.texts(section.getWindow().getDecorView());
		// The sample videos come from the content server's list.
		assertTrue("the list shows the sample videos: " + texts, texts.containsAll(List.of("The library in one minute", "Market day")));
		// The date is checked in the form the list shows it.
		assertTrue("with their date: " + texts, texts.toString().contains("March 12 2024"));

		// tap the first video (the list's first row is its header)
		ListView list = (ListView) section.findViewById(R.id.list);
		// getChildAt needs row 1 laid out. Row 0 is the header, so row 1 is the first video.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detailIntent = shadowOf(section).getNextStartedActivity();
		assertEquals(VideoDetailClassicActivity.class.getName(), detailIntent.getComponent().getClassName());
		Activity detail = app.open(detailIntent);

		WebView web = currentWebView((ViewPager) detail.findViewById(R.id.viewpager));
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<h1>The library in one minute</h1>") && page.contains("A tour of the new library."));
		String videoUrl = "http://127.0.0.1:8080/files/video1.mp4";
		// The page's overlay calls openVideo with the mp4 URL and true.
		assertTrue("the player overlay opens the video's mp4 in the app: " + page, page.contains("Android.openVideo('" + videoUrl + "',true)"));

		// a tap on the player overlay plays it in the app's player (as the page's script calls the detail's "Android" interface)
		Object android = shadowOf(web).getJavascriptInterface("Android");
		// Calls openVideo by reflection, as the page's script would, since the interface is only
		// known here as an Object.
		android.getClass().getMethod("openVideo", String.class, boolean.class).invoke(android, videoUrl, true);
		Intent playerIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), playerIntent.getComponent().getClassName());
		Activity player = app.open(playerIntent);
		assertEquals(videoUrl, shadowOf((VideoView) player.findViewById(R.id.video_player)).getVideoURIString());

		// the player can't play it: the detail hands the video to another app of the device
		Intent otherPlayer = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
		// Registers an app that can view the URL, so the detail's hand-off has somewhere to go.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "other.player";
		info.activityInfo.name = "Player";
		shadowOf(detail.getPackageManager()).addResolveInfoForIntent(otherPlayer, info);
		((VideoPlayerActivity) player).onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(player.isFinishing());
		// Robolectric doesn't deliver the result by itself: this passes the player's result code
		// and intent to the detail, as its onActivityResult would get them.
		shadowOf(detail).receiveResult(playerIntent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		Intent handedOn = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
		assertEquals(videoUrl, handedOn.getDataString());

		// once the page is loaded, the pictures come in; a tap on one opens it in the gallery
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		AppRun.idle(1000);
		// The pictures are pushed into the page by a javascript: URL that calls fadeIn.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:fadeIn('"));
		((OpenPhotoJavascriptInterface) shadowOf(web).getJavascriptInterface("GalleryPicture")).showDetailGalleryImage("1", false, 100, 16, 0, 0);
		AppRun.idle(100);
		Intent galleryIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(OpenPhotoGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
		// The detail hands on its only picture, image1.
		assertEquals(List.of("http://127.0.0.1:8080/files/image1.png"), galleryIntent.getStringArrayListExtra("itemList"));
		Activity gallery = app.open(galleryIntent);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.article_image_detail_gallery_activity_pager);
		// One picture makes one gallery page.
		assertEquals(1, pager.getChildCount());
		assertNotNull("the gallery shows the picture", ((android.widget.ImageView) pager.findViewById(R.id.article_image_detail_gallery_pager_cell_image)).getDrawable());
	}

	/** A video that the player finds malformed is tried once more, then handed back to the detail. */
	@Test
	public void aMalformedVideoIsTriedOnceMore() throws Exception {
		// Starts the player directly; it reads its video from the "player_url" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("player_url", "http://127.0.0.1:8080/files/video1.mp4");
		VideoPlayerActivity player = (VideoPlayerActivity) app.open(intent);
		// MALFORMED as the extra code triggers the retry; the second such error ends the play.
		player.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
		assertFalse("it tries again", player.isFinishing());
		player.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
		assertTrue("then gives up", player.isFinishing());
	}

	/** The web view of the page the pager shows. */
	private static WebView currentWebView(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The shown page is the child whose left edge matches the scroll; the pager keeps
			// neighbours as children too.
			if (page.getLeft() == pager.getScrollX()) return (WebView) page.findViewById(R.id.article_webview);
		}
		throw new AssertionError("no page shown");
	}
}
