/*
 * Queues analytics events in a CountlyStore and drains them as one URL-encoded JSON array for
 * sending.
 */
package ly.count.android.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class EventQueue {

    private final CountlyStore countlyStore_;

    EventQueue(final CountlyStore countlyStore) {
        this.countlyStore_ = countlyStore;
    }

    int size() {
        return countlyStore_.events().length;
    }

    /**
     * Takes the stored event list, serializes it, then removes those listed events from the store
     * before returning. Once read, events leave the store even if the result is never sent.
     */
    String events() {
        final List<Event> eventsFromStore = countlyStore_.eventsList();

        final JSONArray eventArray = new JSONArray();
        for (final Event e : eventsFromStore) {
            eventArray.put(e.toJSON());
        }
        String eventsJSON = eventArray.toString();

        countlyStore_.removeEvents(eventsFromStore);

        try
        {
            // If encoding throws, the unencoded JSON is returned.
            eventsJSON = URLEncoder.encode(eventsJSON, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {}

        return eventsJSON;
    }

    void recordEvent(final String key, final Map<String, String> segmentation, final int count, final double sum) {
        final int timestamp = Countly.currentTimestamp();
        countlyStore_.addEvent(key, segmentation, timestamp, count, sum);
    }
}
