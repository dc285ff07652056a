/*
 * Listens on the application context for upload status broadcasts and reports the one matching
 * uploadID to delegate, either as a success with its response code or as a failure. Callers set
 * delegate and uploadID, then register. Calling unregister while an upload is pending only flags
 * the receiver, and onReceive unregisters after delivering that result.
 */
package com.garvelio.garvelio.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.gotev.uploadservice.MultipartUploadRequest;

/**
 * Passes the result of one upload, the one whose id is {@link #uploadID}, on to its delegate. A
 * screen that is left while its upload runs still gets the result: listening stops after it.
 */
public class SingleUploadBroadcastReceiver extends BroadcastReceiver {

    public interface UploadListener {
        void onSuccess(int responseCode);

        void onFailure();
    }

    public UploadListener delegate;
    public String uploadID;

    private boolean registered;
    private boolean unregisterAfterResult;

    public void register(Context context) {
        // A new registration cancels a pending deferred unregister.
        unregisterAfterResult = false;
        if (!registered) {
            context.getApplicationContext().registerReceiver(this,
                    new IntentFilter(MultipartUploadRequest.ACTION_STATUS));
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (uploadID != null) {
            unregisterAfterResult = true;
        } else if (registered) {
            context.getApplicationContext().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (delegate == null || uploadID == null
                || !uploadID.equals(intent.getStringExtra(MultipartUploadRequest.EXTRA_UPLOAD_ID))) {
            return;
        }
        // Cleared before unregister is called, since unregister would only set the flag again
        // while uploadID is set.
        uploadID = null;
        if (unregisterAfterResult) {
            unregister(context);
        }
        // A status broadcast with a response code counts as a success, whatever the code; without
        // one it is a failure.
        if (intent.hasExtra(MultipartUploadRequest.EXTRA_RESPONSE_CODE)) {
            delegate.onSuccess(intent.getIntExtra(MultipartUploadRequest.EXTRA_RESPONSE_CODE, 0));
        } else {
            delegate.onFailure();
        }
    }
}
