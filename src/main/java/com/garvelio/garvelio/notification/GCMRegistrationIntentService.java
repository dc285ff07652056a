/*
 * Obtains a cloud messaging registration token and announces it through a local broadcast. A
 * non-empty token cached in the package-named SharedPreferences is rebroadcast as
 * RegistrationSuccess without contacting the service. Otherwise a token is requested with the
 * sender_id resource, stored under RegistrationId, and broadcast. Any exception produces a
 * RegistrationError broadcast instead.
 */
package com.garvelio.garvelio.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.videos.dirtyp.R;

public class GCMRegistrationIntentService extends IntentService {

    private static final String TAG = "notifier";

    public static String senderId = "YOUR_GCM_SENDER_ID";

    public GCMRegistrationIntentService() {
        // IntentService runs onHandleIntent on its own worker thread, which keeps the blocking
        // token request below off the main thread.
        super("");
    }

    private static final String[] TOPICS = {"global"};

    @Override
    protected void onHandleIntent(Intent intent) {

        Intent registrationComplete = null;
        try {

            SharedPreferences sharedPreferences = getSharedPreferences(
                    this.getPackageName(),
                    Context.MODE_PRIVATE);
            String token = sharedPreferences.getString("RegistrationId", null);
            if (token != null) {
                if (token.length() > 0) {
                    registrationComplete = new Intent("RegistrationSuccess");
                    registrationComplete.putExtra("token", token);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
                    // Returning here skips the shared broadcast at the end, so the cached token is
                    // announced once.
                    return;
                }
            }

            InstanceID instanceID = InstanceID.getInstance(this);

            // getToken is a blocking network call that can throw IOException, which is caught
            // below and reported as RegistrationError.
            token = instanceID.getToken(getResources().getString(R.string.sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            if (token == null) {
                // A null token ends the call with no broadcast at all, so listeners hear neither
                // success nor error.
                return;
            }

            sharedPreferences = getSharedPreferences(
                    this.getPackageName(),
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("RegistrationId", token);
            // commit writes synchronously, so the cache is in place before success is announced
            // and a later run takes the early-return path.
            editor.commit();

            registrationComplete = new Intent("RegistrationSuccess");
            registrationComplete.putExtra("token", token);

        } catch (Exception e) {

            registrationComplete = new Intent("RegistrationError");
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

}
