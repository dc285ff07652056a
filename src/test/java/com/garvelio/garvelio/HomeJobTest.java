/*
 * Robolectric tests of the home screen against a local test server. A shared helper runs the
 * splash screen through to the home intent. Each test then builds MainActivity from that intent
 * and checks which activity its taps or launch extras start, and with which extras.
 */
package com.garvelio.garvelio;

import static com.garvelio.garvelio.JobTestSupport.splashToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.videos.dirtyp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    private Intent homeIntent;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every test relies on the banner data it serves.
        JobTestSupport.startServer();
    }

    @Before
    public void launch() throws Exception {
        // Rebuilt before each test, because the push test adds extras to this intent.
        homeIntent = splashToHome(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
    }

    @Test
    public void bannerOpensItsVideoAndTheBarsOpenUploadAndSearch() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup().get();
        GridView banners = home.findViewById(R.id.bannergridView);
        // Position 1 is the second banner, whose id, name and link the asserts below expect from
        // the served data; frombanner 1 and position 1 come from the tap itself.
        banners.performItemClick(null, 1, 1);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("frombanner", -1));
        assertEquals(1, details.getIntExtra("position", -1));
        assertEquals("2", details.getStringExtra("videoid"));
        assertEquals("Stand-up Night Clip", details.getStringExtra("programname"));
        assertEquals("http://localhost:8080/media/video2.mp4", details.getStringExtra("url"));

        // Each click's intent also goes through openScreen; the test checks only the target
        // classes, in the order they were started.
        home.getActionBar().getCustomView().findViewById(R.id.upload_image).performClick();
        assertEquals(UploadActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.searchButton).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void youtubeBannerGoesToTheYoutubePlayer() {
        // Position 3 is a YouTube-type banner, so tapping it opens its watch link with ACTION_VIEW
        // instead of the details screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup().get();
        ((GridView) home.findViewById(R.id.bannergridView)).performItemClick(null, 3, 3);
        Intent youtube = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("https://www.youtube.com/watch?v=drumbeats01", youtube.getDataString());
    }

    @Test
    public void pushExtrasFromTheSplashScreenOpenThePushedVideo() {
        // frombanner 3 on a fresh start makes onCreate open the details screen with every launch
        // extra, so notificationContentId arrives unchanged.
        homeIntent.putExtra("frombanner", 3).putExtra("notificationContentId", "5");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup().get();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getIntExtra("frombanner", -1));
        assertEquals("5", details.getStringExtra("notificationContentId"));

        // Without the key, getIntExtra falls back to 0, so nothing is started.
        homeIntent.removeExtra("frombanner");
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class, homeIntent).setup().get())
                .getNextStartedActivity());
    }
}
