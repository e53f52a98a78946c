/* Stand-in for the Countly Android SDK's CountlyStore (the SDK is not served as a jar): keeps the recorded events
 * and the requests not yet sent in SharedPreferences. */
package ly.count.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class CountlyStore {
    private static final String PREFERENCES = "COUNTLY_STORE";
    private static final String DELIMITER = ":::";
    private static final String CONNECTIONS_PREFERENCE = "CONNECTIONS";
    private static final String EVENTS_PREFERENCE = "EVENTS";

    private final SharedPreferences preferences_;

    CountlyStore(final Context context) {
        preferences_ = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The requests waiting to be sent, oldest first. */
    synchronized String[] connections() {
        final String joined = preferences_.getString(CONNECTIONS_PREFERENCE, "");
        return joined.length() == 0 ? new String[0] : joined.split(DELIMITER);
    }

    /**
     * This stub queues any string, empty ones too; Countly's own store skips a null or empty
     * request.
     */
    synchronized void addConnection(final String str) {
        final List<String> connections = new ArrayList<>(Arrays.asList(connections()));
        connections.add(str);
        preferences_.edit().putString(CONNECTIONS_PREFERENCE, join(connections)).apply();
    }

    synchronized void removeConnection(final String str) {
        final List<String> connections = new ArrayList<>(Arrays.asList(connections()));
        if (connections.remove(str)) {
            preferences_.edit().putString(CONNECTIONS_PREFERENCE, join(connections)).apply();
        }
    }

    /** The stored events, each as its JSON string. */
    synchronized String[] events() {
        final String joined = preferences_.getString(EVENTS_PREFERENCE, "");
        return joined.length() == 0 ? new String[0] : joined.split(DELIMITER);
    }

    /** The stored events, oldest first. */
    synchronized List<Event> eventsList() {
        final String[] array = events();
        final List<Event> events = new ArrayList<>(array.length);
        for (String s : array) {
            try {
                final Event event = Event.fromJSON(new JSONObject(s));
                if (event != null) {
                    events.add(event);
                }
            } catch (JSONException ignored) {
                // a damaged entry is dropped
            }
        }
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(final Event e1, final Event e2) {
                return Integer.compare(e1.timestamp, e2.timestamp);
            }
        });
        return events;
    }

    synchronized void addEvent(final String key, final Map<String, String> segmentation, final int timestamp, final int count, final double sum) {
        final Event event = new Event();
        event.key = key;
        event.segmentation = segmentation;
        event.timestamp = timestamp;
        event.count = count;
        event.sum = sum;

        final List<Event> events = eventsList();
        events.add(event);
        preferences_.edit().putString(EVENTS_PREFERENCE, joinEvents(events)).apply();
    }

    synchronized void removeEvents(final Collection<Event> eventsToRemove) {
        if (eventsToRemove != null && eventsToRemove.size() > 0) {
            final List<Event> events = eventsList();
            if (events.removeAll(eventsToRemove)) {
                preferences_.edit().putString(EVENTS_PREFERENCE, joinEvents(events)).apply();
            }
        }
    }

    private static String joinEvents(final Collection<Event> events) {
        final List<String> strings = new ArrayList<>(events.size());
        for (Event e : events) {
            strings.add(e.toJSON().toString());
        }
        return join(strings);
    }

    private static String join(final Collection<String> strings) {
        final StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            if (sb.length() > 0) {
                sb.append(DELIMITER);
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
