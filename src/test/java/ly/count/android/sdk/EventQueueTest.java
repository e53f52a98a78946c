/*
 * Records two events through the Countly singleton, then reads them through a new EventQueue over
 * a fresh CountlyStore. It checks their order and fields, and that reading them removes them.
 */
package ly.count.android.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.Collections;

/** Events recorded as StatsManager does are kept in the store, then handed out once by the queue. */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

	@Test
	public void recordedEventsAreReadBackThenRemoved() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Countly.sharedInstance().init(context, "https://countly.example", "key");
		Countly.sharedInstance().recordEvent("pageView", Collections.singletonMap("pageName", "home"), 1);
		Countly.sharedInstance().recordEvent("share", Collections.singletonMap("article", "facebook"), 1);

		// A separate CountlyStore on the same context still sees the two events recorded above.
		EventQueue queue = new EventQueue(new CountlyStore(context));
		assertEquals(2, queue.size());

		// The events() call gives a URL-encoded JSON array, so it is decoded before parsing.
		JSONArray events = new JSONArray(URLDecoder.decode(queue.events(), "UTF-8"));
		assertEquals(2, events.length());
		JSONObject first = events.getJSONObject(0);
		assertEquals("pageView", first.getString("key"));
		assertEquals("home", first.getJSONObject("segmentation").getString("pageName"));
		assertEquals(1, first.getInt("count"));
		assertEquals("share", events.getJSONObject(1).getString("key"));

		// The size is zero now, because the events() call above removed what it returned from the
		// store.
		assertEquals(0, queue.size());
	}
}
