/* Stand-in for the Countly Android SDK's Countly (the SDK is not served as a jar): keeps the recorded events through
 * the EventQueue and CountlyStore, batches them with the session begin/end into requests kept in the store, and sends
 * those to the Countly server ("/i?" API), dropping each one the server has taken. */
package ly.count.android.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Countly {
    private static final String TAG = "Countly";

    /** Events are sent once this many are queued, or when the session ends. */
    static final int EVENT_QUEUE_SIZE_THRESHOLD = 10;

    private static final Countly INSTANCE = new Countly();

    private CountlyStore store_;
    private EventQueue eventQueue_;
    private String serverURL_;
    private String appKey_;
    private String deviceId_;
    private int activityCount_;
    private long sessionStartMillis_;

    private final ExecutorService sender_ = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable r) {
            final Thread t = new Thread(r, "Countly");
            t.setDaemon(true);
            return t;
        }
    });

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public synchronized void init(final Context context, final String serverURL, final String appKey) {
        store_ = new CountlyStore(context);
        eventQueue_ = new EventQueue(store_);
        serverURL_ = serverURL;
        appKey_ = appKey;
        deviceId_ = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Called from each activity's onStart; the first one begins the session. */
    public synchronized void onStart() {
        if (eventQueue_ == null) {
            throw new IllegalStateException("init must be called before onStart");
        }
        activityCount_++;
        if (activityCount_ == 1) {
            sessionStartMillis_ = System.currentTimeMillis();
            addConnection("begin_session=1");
        }
    }

    /** Called from each activity's onStop; the last one ends the session, with the events still queued. */
    public synchronized void onStop() {
        if (eventQueue_ == null) {
            throw new IllegalStateException("init must be called before onStop");
        }
        if (activityCount_ == 0) {
            throw new IllegalStateException("must call onStart before onStop");
        }
        activityCount_--;
        if (activityCount_ == 0) {
            String data = "end_session=1&session_duration=" + (System.currentTimeMillis() - sessionStartMillis_) / 1000L;
            if (eventQueue_.size() > 0) {
                data += "&events=" + eventQueue_.events();
            }
            addConnection(data);
        }
    }

    public void recordEvent(final String key, final Map<String, String> segmentation, final int count) {
        recordEvent(key, segmentation, count, 0);
    }

    public synchronized void recordEvent(final String key, final Map<String, String> segmentation, final int count, final double sum) {
        if (eventQueue_ == null) {
            throw new IllegalStateException("init must be called before recordEvent");
        }
        eventQueue_.recordEvent(key, segmentation, count, sum);
        if (eventQueue_.size() >= EVENT_QUEUE_SIZE_THRESHOLD) {
            addConnection("events=" + eventQueue_.events());
        }
    }

    static int currentTimestamp() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    private void addConnection(final String data) {
        String deviceId = deviceId_;
        try {
            deviceId = URLEncoder.encode(String.valueOf(deviceId_), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            // UTF-8 is always there
        }
        store_.addConnection("app_key=" + appKey_ + "&timestamp=" + currentTimestamp() + "&device_id=" + deviceId + "&" + data);

        final CountlyStore store = store_;
        final String serverURL = serverURL_;
        sender_.submit(new Runnable() {
            @Override
            public void run() {
                sendConnections(store, serverURL);
            }
        });
    }

    /** Sends the stored requests in order; stops at the first one the server does not take, to retry later. */
    private static void sendConnections(final CountlyStore store, final String serverURL) {
        for (String connection : store.connections()) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(serverURL + "/i?" + connection).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                final int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    Log.w(TAG, "HTTP error " + code + " sending data, will retry later");
                    return;
                }
                store.removeConnection(connection);
            } catch (IOException e) {
                Log.w(TAG, "Error sending data, will retry later", e);
                return;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
