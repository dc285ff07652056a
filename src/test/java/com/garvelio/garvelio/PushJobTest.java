/*
 * Exercises push registration and incoming push messages. Registration runs through the intent
 * service and is checked through its broadcasts. Messages run through the receiver service into
 * notifications, and their tap intents are then followed into the app. PUSH holds an n element's
 * attributes without its closing, so each test adds or removes attributes and then closes it with
 * "/>". The picture test walks the tap through the splash and home screens to the video details,
 * which needs the shared content server.
 */
package com.garvelio.garvelio;

import static com.garvelio.garvelio.JobTestSupport.splashToHome;
import static com.garvelio.garvelio.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.garvelio.garvelio.notification.GCMPushReceiverService;
import com.garvelio.garvelio.notification.GCMRegistrationIntentService;
import com.videos.dirtyp.R;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * The attributes carry the text, the action and the video's id, name, category and links; the
     * category Sports later shows up in the like event.
     */
    private static final String PUSH = "<n id=\"77\" d1=\"New clip\" d2=\"Watch the new clip\" a=\"play\""
            + " cid=\"5\" cn=\"Goal of the Week Clip\" cg=\"Sports\""
            + " cu=\"http://localhost:8080/media/video5.mp4\" du=\"http://localhost:8080/media/video5.3gp\"";

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @BeforeClass
    public static void startServer() throws Exception {
        JobTestSupport.startServer();
    }

    /**
     * Runs handleIntent on the test thread, so the result broadcast has been sent when it returns
     * and the last recorded broadcast is the one it produced.
     */
    private Intent register() {
        Robolectric.buildIntentService(GCMRegistrationIntentService.class,
                new Intent(app, GCMRegistrationIntentService.class)).create().handleIntent();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private void offline() {
        // Without active network info, the connectivity shadow reports that there is no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void registrationFetchesATokenOnceAndThenBroadcastsTheCachedOne() {
        Intent first = register();
        assertEquals("RegistrationSuccess", first.getAction());
        String token = first.getStringExtra("token");
        assertTrue(token, token.contains("123456789012"));
        assertEquals(token, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getString("RegistrationId", null));

        offline(); // a second request would fail now
        // Registering again while offline still succeeds with the same token, so the token saved
        // in the preferences is broadcast without a new request.
        Intent second = register();
        assertEquals("RegistrationSuccess", second.getAction());
        assertEquals(token, second.getStringExtra("token"));
    }

    @Test
    public void aFailedTokenRequestBroadcastsTheError() {
        offline();
        assertEquals("RegistrationError", register().getAction());
    }

    @Test
    public void pushShowsAPictureNotificationThatOpensThePushedVideoThroughTheSplashScreen() throws Exception {
        Intent push = new Intent(app, GCMPushReceiverService.class).putExtra("from", "123456789012")
                .putExtra("message", PUSH + " iu=\"http://localhost:8080/media/push.png\"/>");
        Robolectric.buildService(GCMPushReceiverService.class, push).create().startCommand(0, 1);
        // The test idles the main looper until exactly one notification has been posted.
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Watch the new clip", shown.extras.getString(Notification.EXTRA_TEXT));
        // A message with an iu picture link gets the big picture style; the later message without
        // one gets big text.
        assertEquals(Notification.BigPictureStyle.class.getName(), shown.extras.getString(Notification.EXTRA_TEMPLATE));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        // The tap goes to the splash screen, which fetches home data and opens home; home then
        // starts the pushed video's details, read as its next started activity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, splashToHome(tap)).setup().get();
        Intent video = shadowOf(home).getNextStartedActivity();
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, video).setup().get();
        assertEquals("Goal of the Week Clip",
                ((TextView) details.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
        details.findViewById(R.id.detail_like_img).performClick();
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("&ea=like_Sports"));
    }

    /** The notification shown for a message, while the app runs or not. */
    private Notification receive(String message) {
        Bundle data = new Bundle();
        data.putString("message", message);
        // Calls onMessageReceived directly with the sender and a bundle holding only the message.
        // It returns the newest notification, or null when none was posted.
        Robolectric.buildService(GCMPushReceiverService.class).create().get().onMessageReceived("123456789012", data);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    private String tapTarget(Notification shown) {
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // Every tap intent built from these messages carries frombanner 3.
        assertEquals(3, tap.getIntExtra("frombanner", 0));
        return tap.getComponent().getClassName();
    }

    @Test
    public void aRunningAppOpensTheVideoOrHomeAndAMessageWithoutTextShowsNothing() {
        // Without d2 the message has no text, nothing is posted and receive returns null.
        assertEquals(null, receive(PUSH.replace(" d2=\"Watch the new clip\"", "") + "/>"));

        // A search screen is set up first, so the next messages arrive while an activity of the
        // app exists.
        Robolectric.buildActivity(SearchActivity.class).setup();
        Notification play = receive(PUSH + "/>");
        assertEquals(Notification.BigTextStyle.class.getName(), play.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(VideoDetailsActivity.class.getName(), tapTarget(play));
        // Removing the play action makes the tap open home instead of the details.
        assertEquals(MainActivity.class.getName(), tapTarget(receive(PUSH.replace(" a=\"play\"", "") + "/>")));
    }
}
