// Stand-in for Google Play services' GCM message receiving (Google's push delivery, a host service): the base class of the
// app's receiver, started for com.google.android.c2dm.intent.RECEIVE with the message's data as extras ("from" the sender),
// which it hands to onMessageReceived. deliver(context, from, data) plays Google delivering a message to this install: it
// starts the service that the app registers for that action, resolved through the PackageManager, as the device does.
package com.google.android.gms.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

public abstract class GcmListenerService extends IntentService {

    public GcmListenerService() {
        super("GcmListenerService");
    }

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle data = intent.getExtras();
        String from = data.getString("from");
        data.remove("from");
        onMessageReceived(from, data);
    }

    /** Google delivers a message of the sender to this install: the app's receiver is started with its data */
    public static void deliver(Context context, String from, Bundle data) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        ServiceInfo receiver = context.getPackageManager().resolveService(intent, 0).serviceInfo;
        context.startService(intent.setClassName(receiver.packageName, receiver.name).putExtras(data).putExtra("from", from));
    }
}
