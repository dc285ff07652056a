/*
 * Stand-in for the Play Services analytics Tracker: no analytics service is reached from here, so
 * each hit is written to the log with the tracker's id and current screen.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " screen=" + screenName + " " + new TreeMap<String, String>(hit));
    }
}
