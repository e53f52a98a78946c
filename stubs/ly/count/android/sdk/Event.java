/* Stand-in for the Countly Android SDK's Event (the SDK is not served as a jar): one recorded event, as JSON. */
package ly.count.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class Event {
    private static final String SEGMENTATION_KEY = "segmentation";
    private static final String KEY_KEY = "key";
    private static final String COUNT_KEY = "count";
    private static final String SUM_KEY = "sum";
    private static final String TIMESTAMP_KEY = "timestamp";

    String key;
    Map<String, String> segmentation;
    int count;
    double sum;
    int timestamp;

    JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        try {
            json.put(KEY_KEY, key);
            json.put(COUNT_KEY, count);
            json.put(TIMESTAMP_KEY, timestamp);
            if (segmentation != null) {
                json.put(SEGMENTATION_KEY, new JSONObject(segmentation));
            }
            json.put(SUM_KEY, sum);
        } catch (JSONException ignored) {
            // only put() of non-finite numbers throws, and sum is set by the SDK
        }
        return json;
    }

    /** The event written by toJSON(), or null if the JSON holds no key. */
    static Event fromJSON(final JSONObject json) {
        final Event event = new Event();
        event.key = json.optString(KEY_KEY, null);
        if (event.key == null || event.key.length() == 0) {
            return null;
        }
        event.count = json.optInt(COUNT_KEY);
        event.sum = json.optDouble(SUM_KEY, 0);
        event.timestamp = json.optInt(TIMESTAMP_KEY);
        final JSONObject segm = json.optJSONObject(SEGMENTATION_KEY);
        if (segm != null) {
            final Map<String, String> segmentation = new HashMap<>();
            final Iterator<String> keys = segm.keys();
            while (keys.hasNext()) {
                final String k = keys.next();
                segmentation.put(k, segm.optString(k));
            }
            event.segmentation = segmentation;
        }
        return event;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Event)) {
            return false;
        }
        final Event e = (Event) o;
        return (key == null ? e.key == null : key.equals(e.key))
                && timestamp == e.timestamp
                && (segmentation == null ? e.segmentation == null : segmentation.equals(e.segmentation));
    }

    @Override
    public int hashCode() {
        return (key != null ? key.hashCode() : 1) ^ (segmentation != null ? segmentation.hashCode() : 1) ^ timestamp;
    }
}
