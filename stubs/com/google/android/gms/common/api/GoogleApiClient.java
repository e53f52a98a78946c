// Stand-in for Google Play services' GoogleApiClient (a host service): connect() reports
// onConnected to the callbacks later on the main looper, as the real client does once connected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() tells each callback onConnected, with a null hint, on the main looper unless
 * disconnect() comes first; this stub never reports a suspension or a failure, unlike Play
 * services.
 */
public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static final class Builder {

        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mCallbacks);
        }
    }

    private final Handler mHandler;
    private final List<ConnectionCallbacks> mCallbacks;
    private boolean mConnecting;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        mHandler = new Handler(context.getMainLooper());
        mCallbacks = callbacks;
    }

    public void connect() {
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnecting) {
                    mConnecting = false;
                    for (ConnectionCallbacks callbacks : mCallbacks) {
                        callbacks.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
    }
}
