/*
 * Two tests open an article from section 1 and look for the COMMENT item among the visible toolbar
 * items of its detail. For the library article, that button leads to CommentListActivity, whose
 * texts must include the two sample comments. Its post bar opens CommentPostActivity, where name,
 * mail and body are filled in and the navbar's post button sends them. The latest toast must then
 * read the posted message, and the form must be finishing with RESULT_OK. For the market article,
 * no comment button is found.
 */
package com.obvizo.v2.core.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.articles.ArticleJobTest;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.languages.Languages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The comments of an article as a user reaches them: the detail's comment button opens the comments list, which shows
 * the article's comments; its post bar opens the post form, which sends the comment to the content server's postComment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void theCommentButtonShowsTheCommentsAndAPostedCommentIsSent() throws Exception {
		Activity article = ArticleJobTest.openArticle(app, ArticleJobTest.openSection(app), "Magistrol opens its new library");
		ClassicToolbarItem comment = commentButton(article);
		assertNotNull("the detail's toolbar has a comment button", comment);
		comment.findViewById(R.id.toolbar_item).performClick();
		// The started intent is read from the shadow and then launched with app.open, so each
		// screen is a separate step that can be checked.
		Intent listIntent = shadowOf(article).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), listIntent.getComponent().getClassName());

		Activity list = app.open(listIntent);
		List<String> texts = AppRun.texts(list.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("Great news!", "See you on Saturday.")));

		list.findViewById(R.id.comments_postbar).performClick();
		Intent postIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(CommentPostActivity.class.getName(), postIntent.getComponent().getClassName());
		Activity post = app.open(postIntent);
		((EditText) post.findViewById(R.id.comments_post_username)).setText("Lea");
		((EditText) post.findViewById(R.id.comments_post_mail)).setText("lea@example.org");
		((EditText) post.findViewById(R.id.comments_post_body)).setText("Count me in");
		// The post button is found inside the navbar by its localized title, so the test follows
		// the language strings rather than a fixed word.
		ArticleJobTest.find(post.findViewById(R.id.navbar), CommonNavbarButton.class, Languages.getPostTitle()).performClick();
		// The idle time lets the posting request finish and its toast appear before the checks.
		AppRun.idle(1000);
		assertEquals(Languages.getCommentPosted(), ShadowToast.getTextOfLatestToast());
		assertTrue("the form closes once the comment is posted", post.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
	}

	@Test
	public void anArticleWithCommentsDisabledHasNoCommentButton() throws Exception {
		Activity article = ArticleJobTest.openArticle(app, ArticleJobTest.openSection(app), "Market day moves to the square");
		// The result is null because this article has its comments disabled, so no visible COMMENT
		// item exists.
		assertNull(commentButton(article));
	}

	/** The visible comment button of the detail's toolbar. */
	private static ClassicToolbarItem commentButton(Activity article) {
		// Only visible items count, since findAll skips views that are not VISIBLE. The first
		// COMMENT item found is returned.
		for (ClassicToolbarItem item : ArticleJobTest.findAll(article.getWindow().getDecorView(), ClassicToolbarItem.class))
			if (item.getType() == CommonToolbarItem.ItemType.COMMENT) return item;
		return null;
	}
}
