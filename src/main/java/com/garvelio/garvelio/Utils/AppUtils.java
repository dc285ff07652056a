package com.garvelio.garvelio.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.garvelio.garvelio.Application;
import com.videos.dirtyp.R;

/**
 * Helpers shared by the screens: passing launch extras on, opening links and the share chooser,
 * network and app state.
 */
public class AppUtils {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /**
     * Copies the extras of {@code from} into {@code to}, leaving every key {@code to} already
     * holds as it is.
     */
    public static void copyExtras(Intent from, Intent to) {
        if (from == null || from.getExtras() == null) {
            return;
        }
        // Works on a copy of the source extras, minus every key the target holds. For example,
        // from {frombanner=3, id=5} and to {frombanner=1} gives to {frombanner=1, id=5}.
        Bundle missing = new Bundle(from.getExtras());
        if (to.getExtras() != null) {
            for (String key : to.getExtras().keySet()) {
                missing.remove(key);
            }
        }
        to.putExtras(missing);
    }

    /** True while any activity of the app is alive. */
    public static boolean isAppRunning(Context context) {
        // Only as accurate as Application's counter, which includes stopped activities. The cast
        // requires this Application to be the app's application class.
        return ((Application) context.getApplicationContext()).activitiesAlive > 0;
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the video in the YouTube app when it is installed, else wherever the link opens. */
    public static void playYoutubeVideo(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(YOUTUBE_PACKAGE);
        // If nothing in the YouTube package handles the link, the package is dropped. Any app that
        // handles it may then open it.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // With no active network, or one still connecting, this reports false.
        return network != null && network.isConnected();
    }

    public static void shareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // share_text is formatted with the app name and the package name as its two arguments.
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text,
                context.getString(R.string.app_name), context.getPackageName()));
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_title)));
    }

    public static void hideSystemUi(Activity activity) {
        // Sticky immersive mode: the bars show for a moment on a swipe and then hide again by
        // themselves.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The app's folder under external storage, as a path starting with "/". */
    public static String getDownloadDirectory(Context context) {
        // An app name of "Videos" gives "/Videos".
        return "/" + context.getString(R.string.app_name);
    }
}
