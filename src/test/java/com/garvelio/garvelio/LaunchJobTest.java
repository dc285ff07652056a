/*
 * Drives the app's launch from the splash screen against the local content server on port 8080.
 * One test follows a successful home-data fetch into the home screen's banner grid. The other
 * replaces the server with one that fails every request. The class hook starts the shared server
 * before either test runs. The failure test stops it and starts it again before returning, so
 * later tests in the run still find it on the same port.
 */
package com.garvelio.garvelio;

import static com.garvelio.garvelio.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garvelio.garvelio.Utils.sessionData;
import com.garvelio.garvelio.data.HomeData;
import com.garvelio.garvelio.notification.GCMRegistrationIntentService;
import com.sun.net.httpserver.HttpServer;
import com.videos.dirtyp.R;

import java.net.InetSocketAddress;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        JobTestSupport.startServer();
    }

    @Test
    public void splashFetchesHomeDataAndOpensHomeWithTheBanners() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("campaign", "winter");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        final ShadowActivity shadowSplash = shadowOf(splash);
        // Setting up the splash also starts the push registration service, which the application
        // shadow records as its next started service.
        assertEquals(GCMRegistrationIntentService.class.getName(),
                shadowOf(splash.getApplication()).getNextStartedService().getComponent().getClassName());

        // The home request's answer arrives on the main looper, so this idles it until the splash
        // has started the home screen.
        waitFor(() -> shadowSplash.peekNextStartedActivity() != null);
        Intent home = shadowSplash.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The campaign extra given at launch is forwarded to the home screen.
        assertEquals("winter", home.getStringExtra("campaign"));
        assertTrue(splash.isFinishing());
        // The fetched home data stays in the session singleton's map under the key HomeData, and
        // home reads it from there.
        HomeData homeData = (HomeData) sessionData.getInstance().dataMap.get("HomeData");
        assertEquals(4, homeData.getBannersection().size());
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("screen=Splash Screen"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        GridView banners = main.findViewById(R.id.bannergridView);
        assertEquals(4, banners.getAdapter().getCount());
        TextView firstTitle = banners.getAdapter().getView(0, null, banners).findViewById(R.id.grid_item_title);
        assertEquals("Funny Cat Clip", firstTitle.getText().toString());
    }

    @Test
    public void aFailedHomeRequestClosesTheSplashWithAMessage() throws Exception {
        JobTestSupport.server.stop();
        // Binds a plain HTTP server to the freed port that answers every path with status 503; a
        // length of -1 means no body is sent.
        HttpServer down = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        try {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            waitFor(splash::isFinishing);
            assertEquals("Unable to load videos. Please try again later", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            down.stop(0);
            JobTestSupport.server.start(8080);
        }
    }
}
