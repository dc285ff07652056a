/*
 * Stand-in for Play Services' InstanceID: no GCM server is reached from here. A token is made from
 * the sender id and this install's id (kept in preferences); like the real service it fails
 * without a network or with an empty sender id.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        SharedPreferences preferences = context.getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
        String installId = preferences.getString("installId", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString("installId", installId).commit();
        }
        return scope + ":" + authorizedEntity + ":" + installId;
    }
}
