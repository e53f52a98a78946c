package com.obvizo.v2.core.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obvizo.magistrol.R;

import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.search.views.ResultSearchCell;
import com.obvizo.v2.models.GBArticle;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Section 1 (articles) as a user uses it: the list shows the sample articles, a click on one opens its detail,
 * whose web view gets the article's title, date, author and content.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void listShowsTheArticlesAndTheDetailShowsTheOneClicked() throws Exception {
		Activity section = openSection(app);
		List<String> texts = AppRun.texts(section.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("Magistrol opens its new library", "Market day moves to the square", "Spring concert programme")));
		// the cell's subtitle: "[AUTHOR] on [DATE]"
		assertTrue(texts.toString(), texts.contains("Newsroom on March 11 2024"));

		Activity article = openArticle(app, section, "Market day moves to the square");
		assertEquals(ArticleDetailClassicActivity.class, article.getClass());
		String html = webViewHtml(article);
		assertTrue(html, html.contains("<h1>Market day moves to the square</h1>") && html.contains("Written on March 11 2024")
				&& html.contains("Newsroom") && html.contains("the market takes place on the main square every Thursday"));
	}

	@Test
	public void theSearchListsTheMatchingArticlesAndOpensOne() throws Exception {
		Activity section = openSection(app);
		// The result cells' texts in a flat list, title then subtitle. One matching article gives
		// two strings.
		assertEquals(List.of("Market day moves to the square", "Newsroom on March 11 2024"), search(section, "market"));
		String html = webViewHtml(openArticle(app, section, "Market day moves to the square"));
		assertTrue(html, html.contains("<h1>Market day moves to the square</h1>"));
	}

	@Test
	public void aSearchWithNoMatchSaysSo() throws Exception {
		Activity section = openSection(app);
		// An empty list means no result cell is visible.
		assertEquals(List.of(), search(section, "zebra"));
		List<String> texts = AppRun.texts(section.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(Languages.getSearchNoresult()));
	}

	@Test
	public void anArticleWithASummaryAndNoContentGoesToTheDetail() throws Exception {
		// a detail's intent carries its articles as parcels; a feed may give an article its summary only
		GBArticle article = new GBArticle(new JSONObject("{\"id\": \"4\", \"type\": \"article\", \"title\": \"Road works\", \"summary\": \"The bridge closes on Monday.\"}"));
		// The round trip writes the article to the parcel and reads it back with CREATOR.
		Parcel parcel = Parcel.obtain();
		article.writeToParcel(parcel, 0);
		// Reading starts where writing ended unless the position is reset to 0.
		parcel.setDataPosition(0);
		assertEquals("Road works", GBArticle.CREATOR.createFromParcel(parcel).getTitle());
		// Returns the parcel to the platform's pool; it must not be used after this.
		parcel.recycle();
	}

	/** Types the words in the list's search bar, lets the results show and gives what the result cells show. */
	private static List<String> search(Activity section, String words) throws Exception {
		EditText field = (EditText) section.findViewById(R.id.searchEdit);
		field.setText(words);
		// Has the same effect as the keyboard's search key; the text set above is the query.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.idle(2000);
		List<String> shown = new ArrayList<String>();
		for (ResultSearchCell cell : findAll(section.getWindow().getDecorView(), ResultSearchCell.class)) shown.addAll(AppRun.texts(cell));
		return shown;
	}

	/** Starts the app and opens section 1 as DetailSwipeActivity does. */
	public static Activity openSection(AppRun app) throws Exception {
		Activity root = app.startApp();
		return app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "1"));
	}

	/** Clicks the list cell (of the articles or of the search results) that shows the title and opens the activity it starts. */
	public static Activity openArticle(AppRun app, Activity section, String title) throws Exception {
		View cell = find(section.getWindow().getDecorView(), ArticleListClassicCell.class, title);
		// Looks for an article cell first, then a search result cell.
		if (cell == null) cell = find(section.getWindow().getDecorView(), ResultSearchCell.class, title);
		assertNotNull("a cell shows " + title, cell);
		// The cell must be a direct child of the ListView, or the cast throws ClassCastException.
		ListView list = (ListView) cell.getParent();
		// getPositionForView gives INVALID_POSITION (-1) if the cell is not a visible child of the
		// list.
		int position = list.getPositionForView(cell);
		list.performItemClick(cell, position, list.getItemIdAtPosition(position));
		// Null if the click started nothing, which the next assertion reports.
		Intent detail = shadowOf(section).getNextStartedActivity();
		assertNotNull("a click on the cell opens the detail", detail);
		return app.open(detail);
	}

	/** What the detail's (visible) web view was given to show. */
	public static String webViewHtml(Activity detail) {
		// The first visible WebView in depth-first order.
		WebView web = find(detail.getWindow().getDecorView(), WebView.class, null);
		assertNotNull("the detail has a web view", web);
		assertNotNull("the web view got the article", shadowOf(web).getLastLoadDataWithBaseURL());
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** The visible views of that class. */
	public static <T extends View> List<T> findAll(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A hidden view hides its whole subtree, so nothing under it is returned.
		if (view.getVisibility() != View.VISIBLE) return found;
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
		return found;
	}

	/** The first visible view of that class (showing that text, if given). */
	public static <T extends View> T find(View view, Class<T> type, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
		// The text must equal one of the view's visible texts exactly. With a null text, the first
		// visible view of the type matches.
		if (type.isInstance(view) && (text == null || AppRun.texts(view).contains(text))) return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) return found;
			}
		return null;
	}
}
