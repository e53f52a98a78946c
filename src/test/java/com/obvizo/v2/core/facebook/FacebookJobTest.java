package com.obvizo.v2.core.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.facebook.views.FacebookListClassicLinkCell;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The facebook section (9): its posts and page infos come from the content server's list, not from facebook.com. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobTest {

	/**
	 * The rule gives each test its own app run; every test starts the app itself with startApp.
	 */
	@Rule
	public AppRun app = new AppRun();

	@Test
	public void listShowsThePageAndItsPostsAndALinkPostOpensTheLink() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "9"));
		List<String> texts = AppRun.texts(section.getWindow().getDecorView());
		// containsAll ignores order and repeats; the message lists every text on screen when one
		// is missing.
		assertTrue(texts.toString(), texts.containsAll(List.of("The news of Magistrol.", "340",
				"The library opens on Saturday, see you there!",
				"The spring concert programme is out.", "Spring concert programme", "Three evenings of music in the park.")));
		assertEquals("Magistrol", ((TextView) section.findViewById(R.id.facebook_pageinfos_author)).getText().toString());

		// rows: the blank cell under the navbar, the page infos, the status, the link
		ListView list = section.findViewById(R.id.list);
		// getChildAt counts the children on screen, so index 3 is the link row only while the list
		// is not scrolled.
		FacebookListClassicLinkCell link = (FacebookListClassicLinkCell) list.getChildAt(3);
		link.performClick();
		// getNextStartedActivity is null when the click started nothing, and the next line then
		// throws instead of failing an assertion.
		Intent open = shadowOf(section).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1:8080/articles/3", open.getDataString());
	}

	/** The list hands the link post's cell to the adapter for the post without a link (as when it scrolls): a click opens nothing. */
	@Test
	public void aReusedLinkCellOfAPostWithoutALinkOpensNothing() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "9"));
		ListView list = section.findViewById(R.id.list);
		// The link cell is passed as the convertView for position 4, so the adapter must reset its
		// click for the post without a link.
		View cell = list.getAdapter().getView(4, list.getChildAt(3), list);
		assertTrue(AppRun.texts(cell).toString(), AppRun.texts(cell).contains("Our opening hours change in April."));
		cell.performClick();
		// A null next activity means the click started nothing.
		assertNull(shadowOf(section).getNextStartedActivity());
	}

	/** Under native graphics (the mode of the start's screenshot) the link's thumbnail is decoded from the downloaded file. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theLinkThumbnailIsDecodedUnderNativeGraphics() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "9"));
		Drawable thumbnail = ((ImageView) ((ListView) section.findViewById(R.id.list)).getChildAt(3).findViewById(R.id.facebook_link_icon)).getDrawable();
		// Layer 1 is the loaded image; the cast below needs a BitmapDrawable.
		if (thumbnail instanceof LayerDrawable) thumbnail = ((LayerDrawable) thumbnail).getDrawable(1); // fading in
		// Only native graphics gives real pixels, so this check only holds under that mode; (8, 8)
		// must lie inside the image.
		assertEquals(0xff336699, ((BitmapDrawable) thumbnail).getBitmap().getPixel(8, 8)); // the colour of files/image1.png
	}
}
