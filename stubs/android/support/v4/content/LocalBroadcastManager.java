/*
 * Stand-in for the support library's LocalBroadcastManager. Nothing in the app registers with it,
 * so a broadcast is handed to the context's sendBroadcast, kept inside this app's package.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;

public class LocalBroadcastManager {

    private final Context context;

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context.getApplicationContext());
    }

    public boolean sendBroadcast(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        return true;
    }
}
