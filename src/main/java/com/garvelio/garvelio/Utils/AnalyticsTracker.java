/*
 * Wraps one analytics Tracker, built by initialize from the ga_trackingId string;
 * Application.onCreate calls initialize before any screen. Hits go out through sendEvent or
 * sendScreenView, which add the device's Android id as custom dimension 1. Event actions join a
 * base action and the genre with an underscore, and the label is the programme name or the query.
 */
package com.garvelio.garvelio.Utils;

import android.content.Context;

import com.garvelio.garvelio.Application;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.videos.dirtyp.R;

/**
 * Sends the app's screen views and events to the analytics tracker. Application sets it up once.
 */
public class AnalyticsTracker {

    public static final String SPLASH_SCREEN = "Splash Screen";
    public static final String HOME_SCREEN = "Home Screen";
    public static final String SEARCH_SCREEN = "Search Screen";
    public static final String VIDEO_DETAILS_SCREEN = "Video Details Screen";

    public static final String CATEGORY_BROWSE = "Browse";
    public static final String CATEGORY_SEARCH = "Search";
    public static final String CATEGORY_PLAY = "Play";
    public static final String CATEGORY_PLAY_ERROR = "Play Error";
    public static final String CATEGORY_DOWNLOAD = "Download";
    public static final String CATEGORY_SHARE = "Share";
    public static final String CATEGORY_LIKE = "Like";

    public static final String ACTION_BROWSE = "browse";
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_PLAY_ERROR = "play_error";
    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_SHARE = "share";
    /**
     * Indexed by sendLikeEvent's kind, so kind must be 0, 1 or 2; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] LIKE_ACTIONS = {"dislike", "like", "favourite"};

    private static final int DIMENSION_ANDROID_ID = 1;

    private static AnalyticsTracker instance;

    /**
     * Code outside this class can send its own hits through this tracker.
     */
    public Tracker gaTracker;

    private AnalyticsTracker(Tracker tracker) {
        gaTracker = tracker;
    }

    public static void initialize(Context context) {
        instance = new AnalyticsTracker(GoogleAnalytics.getInstance(context)
                .newTracker(context.getString(R.string.ga_trackingId)));
    }

    /**
     * Returns null until initialize has run.
     */
    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /** Tags an event with this device's id. */
    public static HitBuilders.EventBuilder prepareEvent(HitBuilders.EventBuilder builder) {
        // Reads Application.androidId at the moment of sending, not at setup.
        return builder.setCustomDimension(DIMENSION_ANDROID_ID, Application.androidId);
    }

    public void sendScreenView(String screenName) {
        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(DIMENSION_ANDROID_ID, Application.androidId).build());
    }

    public void sendBrowseEvent(String programName, String genre, boolean fromBanner) {
        // With genre Drama, fromBanner true gives browse_banner_Drama and false gives
        // browse_Drama; a null genre becomes the text "null".
        sendEvent(CATEGORY_BROWSE, ACTION_BROWSE + (fromBanner ? "_banner_" : "_") + genre, programName);
    }

    public void sendSearchEvent(String query) {
        sendEvent(CATEGORY_SEARCH, ACTION_SEARCH, query);
    }

    /** kind 0 is a dislike, 1 a like and 2 a favourite. */
    public void sendLikeEvent(int kind, String programName, String genre) {
        // For example, kind 2 with genre Comedy sends the action favourite_Comedy.
        sendEvent(CATEGORY_LIKE, LIKE_ACTIONS[kind] + "_" + genre, programName);
    }

    public void sendPlayEvent(String programName, String genre) {
        sendEvent(CATEGORY_PLAY, ACTION_PLAY + "_" + genre, programName);
    }

    private void sendEvent(String category, String action, String label) {
        // Every event carries the value 1.
        gaTracker.send(prepareEvent(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setLabel(label).setValue(1L)).build());
    }
}
