/*
 * Holds process-wide state: static settings that the screens read and write, the device's Android
 * id, and a count of live activities kept by lifecycle callbacks. onCreate reads the id and sets
 * up analytics before any screen runs.
 */
package com.garvelio.garvelio;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.garvelio.garvelio.Utils.AnalyticsTracker;

/**
 * Holds the app-wide settings the screens read, and counts the activities that are alive so that
 * a push can tell whether the app is running.
 */
public class Application extends android.app.Application {

    public static String aid = "";
    public static String mid = "";
    public static String androidId;
    public static boolean adsEnabled = true;
    public static boolean interstitialShown = false;

    /**
     * Counts activities created minus activities destroyed, and AppUtils.isAppRunning treats any
     * value above 0 as running. Only create and destroy move it, so a stopped activity still
     * counts.
     */
    public int activitiesAlive = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read first so that the hits AnalyticsTracker tags with it carry the id.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AnalyticsTracker.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activitiesAlive++;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activitiesAlive--;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
