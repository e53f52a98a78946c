/*
 * Two tests bookmark articles from details of section 1, then open section 20 from the last
 * detail. Both start the music service host first. The first test finds the bookmarked cell,
 * checks that its download progress is hidden, and clicks the cell to reach
 * BookmarkDetailActivity, whose HTML must hold the title and the text. The second test bookmarks
 * two articles, deletes the lower one in edit mode, and checks that one cell is left and that the
 * list is enabled.
 */
package com.obvizo.v2.core.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.articles.ArticleJobTest;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell;
import com.obvizo.v2.core.common.music.MusicServiceHost;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.languages.Languages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Section 20 (bookmarks) as a user fills it: the bookmark button of an article's detail, then the bookmarks list shows
 * the article (with no download under way), and a click on it opens it in BookmarkDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void aBookmarkedArticleIsListedAndOpens() throws Exception {
		// the system's part: the music service that BookmarkDetailActivity binds to
		MusicServiceHost.start();

		Activity section = ArticleJobTest.openSection(app);
		Activity article = ArticleJobTest.openArticle(app, section, "Spring concert programme");
		ClassicToolbarItem favorite = null;
		// The FAVORITE item is found by its type, not by its position. If several items matched,
		// the last one would be kept.
		for (ClassicToolbarItem item : ArticleJobTest.findAll(article.getWindow().getDecorView(), ClassicToolbarItem.class))
			if (item.getType() == CommonToolbarItem.ItemType.FAVORITE) favorite = item;
		assertNotNull("the detail's toolbar has a bookmark button", favorite);
		// The click is made on the item's toolbar_item child, and the selected state is then read
		// from the item itself.
		favorite.findViewById(R.id.toolbar_item).performClick();
		assertTrue("the button shows the article bookmarked", favorite.isSelected());

		Activity bookmarks = app.open(NavigationAndDetailsFactory.getNavigationIntent(article, "20"));
		List<String> texts = AppRun.texts(bookmarks.getWindow().getDecorView());
		BookmarkListClassicCell cell = ArticleJobTest.find(bookmarks.getWindow().getDecorView(), BookmarkListClassicCell.class, "Spring concert programme");
		assertNotNull("the bookmarks list shows the article: " + texts, cell);
		// INVISIBLE, not GONE, is the state expected when no download is under way for this
		// bookmark.
		assertEquals(View.INVISIBLE, cell.findViewById(R.id.download_progress_container).getVisibility());
		ListView list = (ListView) cell.getParent();
		int position = list.getPositionForView(cell);
		// The position comes from getPositionForView and the id from the adapter, as a real tap
		// would pass them. The intent that the click starts is then read from the shadow.
		list.performItemClick(cell, position, list.getItemIdAtPosition(position));
		Intent detail = shadowOf(bookmarks).getNextStartedActivity();
		assertEquals(BookmarkDetailActivity.class.getName(), detail.getComponent().getClassName());
		String html = ArticleJobTest.webViewHtml(app.open(detail));
		assertTrue(html, html.contains("<h1>Spring concert programme</h1>") && html.contains("Three evenings of music in the park"));
	}

	@Test
	public void afterTheBottomBookmarkIsDeletedTheListTakesTapsAgain() throws Exception {
		MusicServiceHost.start();
		Activity section = ArticleJobTest.openSection(app);
		Activity article = null;
		// The articles are bookmarked in this order, so the list gets two cells. The variable ends
		// up holding the second detail, and section 20 is opened from it.
		for (String title : List.of("Spring concert programme", "Market day moves to the square")) {
			article = ArticleJobTest.openArticle(app, section, title);
			for (ClassicToolbarItem item : ArticleJobTest.findAll(article.getWindow().getDecorView(), ClassicToolbarItem.class))
				if (item.getType() == CommonToolbarItem.ItemType.FAVORITE) item.findViewById(R.id.toolbar_item).performClick();
		}
		Activity bookmarks = app.open(NavigationAndDetailsFactory.getNavigationIntent(article, "20"));
		// The navbar button is found by its localized label and must be clicked before any delete
		// button is used.
		ArticleJobTest.find(bookmarks.getWindow().getDecorView(), CommonNavbarButton.class, Languages.getEdit()).performClick();
		ListView list = (ListView) bookmarks.findViewById(R.id.boorkmarks_list);
		List<BookmarkListClassicCell> cells = ArticleJobTest.findAll(list, BookmarkListClassicCell.class);
		assertEquals(2, cells.size());
		// Index 1 is the lower of the two cells, since findAll walks the children in order.
		cells.get(1).findViewById(R.id.bookmark_delete_button).performClick();
		// One second of idle time lets the deletion finish before the same list view is counted
		// again.
		AppRun.idle(1000);
		assertEquals(1, ArticleJobTest.findAll(list, BookmarkListClassicCell.class).size());
		// Besides the count, the list must be enabled again after the bottom row is deleted.
		assertTrue("the list takes taps again", list.isEnabled());
	}
}
