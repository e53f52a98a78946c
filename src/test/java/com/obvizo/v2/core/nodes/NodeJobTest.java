/*
 * Opens node section 27 from the root and checks that its list shows its target sections. Tapping
 * one must start the home root activity with that target's section id. The tap goes to list
 * position 1 with id 1, and the intent it starts is read from the node activity's shadow.
 */
package com.obvizo.v2.core.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The node section (27, past the fourth tab): lists its target sections; a tap on one opens it. */
@RunWith(RobolectricTestRunner.class)
public class NodeJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void listsItsTargetsAndOpensOne() throws Exception {
		Activity root = app.startApp();
		Activity node = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "27"));
		List<String> texts = AppRun.texts(node.getWindow().getDecorView());
		assertTrue("the node lists its targets: " + texts, texts.containsAll(List.of("About", "Contact")));

		ListView list = (ListView) node.findViewById(R.id.list);
		// Position 1 is expected to open section 18, so reordering the node's targets changes
		// which id comes back.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(node).getNextStartedActivity();
		assertEquals(HomeRootActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("18", next.getStringExtra("sectionId"));
	}
}
