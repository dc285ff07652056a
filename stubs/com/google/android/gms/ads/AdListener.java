/*
 * Stand-in for the Play Services ads AdListener: the app overrides the callbacks it needs.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
