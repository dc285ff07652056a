/*
 * Drives the video details screen on the content server's banners and search results. It covers
 * playback and its controls, preparing across surface changes, paging, suggestions, the detail
 * counts, fullscreen, likes reaching the server, download and share. Before each test, launch
 * registers media info for video1 to video12 so the shadow media player can prepare them, and runs
 * the splash to fetch home data. openFromHome and openFromSearch reach the details as a user
 * would, and open waits until the details are filled in. Ads stay off unless a test turns them on;
 * download and share then wait for the interstitial.
 */
package com.garvelio.garvelio;

import static com.garvelio.garvelio.JobTestSupport.splashToHome;
import static com.garvelio.garvelio.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvelio.garvelio.media.VideoView;
import com.garvelio.garvelio.media.VideoViewExtn;
import com.videos.dirtyp.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsJobTest {

    /**
     * Five minutes in milliseconds, the length every test video reports; seek positions are
     * fractions of it.
     */
    private static final int DURATION = 300000;
    private Intent homeIntent;
    private ActivityController<VideoDetailsActivity> controller;
    private VideoDetailsActivity details;
    private VideoViewExtn player;

    @BeforeClass
    public static void startServer() throws Exception {
        JobTestSupport.startServer();
    }

    @Before
    public void launch() throws Exception {
        Application.adsEnabled = false;
        Application.interstitialShown = false;
        Context context = RuntimeEnvironment.getApplication();
        for (int id = 1; id <= 12; id++) {
            // A preparation delay of 0 lets each video prepare without a wait.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                    Uri.parse("http://localhost:8080/media/video" + id + ".mp4")),
                    new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        }
        // The splash fetch stores home data in the session, and the returned intent opens home for
        // tests that start from a banner.
        homeIntent = splashToHome(new Intent(context, SplashScreenActivity.class));
    }

    /** Home, as the splash screen opened it, then a tap on a banner. */
    private void openFromHome(int position) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup().get();
        ((GridView) home.findViewById(R.id.bannergridView)).performItemClick(null, position, position);
        open(shadowOf(home).getNextStartedActivity());
    }

    /** A search, then a tap on a result. */
    private void openFromSearch(String query, int position) throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchtext)).setText(query);
        search.findViewById(R.id.searchImg).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((GridView) search.findViewById(R.id.videosgridView)).performItemClick(null, position, position);
        open(shadowOf(search).getNextStartedActivity());
    }

    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup();
        details = controller.get();
        player = details.findViewById(R.id.videoPlayer);
        // The size line becomes visible once the details are filled in, which marks the screen as
        // loaded.
        waitFor(() -> details.findViewById(R.id.videosize).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Gives the drawable resource id the icon was created from, so icon states can be compared
        // with drawables.
        return shadowOf(((android.widget.ImageView) details.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String get(String url) throws Exception {
        // Reads the server's response directly, outside the app, to see what the server has
        // stored.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void watchPlaysTheBannerWithItsDetailsAndControls() throws Exception {
        openFromHome(1);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, details.findViewById(R.id.Playerprogressbar).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("&ea=play_Comedy"));
        assertEquals("Size : 31 Mb", text(R.id.videosize));
        assertEquals("Hits : 980", text(R.id.videoviews));
        assertEquals("Category : Comedy", text(R.id.videocategory));
        assertEquals("5", text(R.id.detail_dislike_cnt_txt));

        details.findViewById(R.id.playpauseimage).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.player_icon_play, icon(R.id.playpauseimage));
        details.findViewById(R.id.playpauseimage).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.player_icon_pause, icon(R.id.playpauseimage));

        SeekBar seekBar = details.findViewById(R.id.mediacontroller_progress);
        seekBar.setProgress(40);
        // With 40 on a scale of 100, the seek lands at 40 × 300000 / 100 = 120000 ms once the
        // looper runs.
        details.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120000, player.getCurrentPosition());

        // Completion rewinds to 0 and shows the play icon again.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getCurrentPosition());
        assertEquals(R.drawable.player_icon_play, icon(R.id.playpauseimage));
    }

    @Test
    public void aVideoPreparingWhenItsSurfaceGoesNeverPlaysAndANewSurfaceOpensItAgain() throws Exception {
        Uri video = Uri.parse("http://localhost:8080/media/video1.mp4");
        // Registers video1 again with a 1000 ms preparation delay, so it is still preparing when
        // the surface goes away.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video),
                new ShadowMediaPlayer.MediaInfo(DURATION, 1000));
        openFromHome(0);
        MediaPlayer preparing = player.mediaPlayer;
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // Two seconds passes the 1000 ms delay, yet the player never started; it was released to
        // END and cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.isPlaying());
        assertNull(player.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparing).getState());

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A new surface opens the same video on a fresh player, which prepares but does not start.
        assertEquals(DataSource.toDataSource(details, video), shadowOf(player.mediaPlayer).getDataSource());
        assertEquals(VideoView.STATE_PREPARED, player.currentState);
        assertFalse(player.isPlaying());
    }

    @Test
    public void leavingTheWatchScreenStopsItsProgressUpdates() throws Exception {
        openFromHome(0);
        // The progress task is a private field read by reflection; its pending callback shows that
        // updates are running while the video is watched.
        Runnable progress = ReflectionHelpers.getField(details, "mUpdateTimeTask");
        assertTrue(details.handler.hasCallbacks(progress));
        controller.pause().stop().destroy();
        assertFalse(details.handler.hasCallbacks(progress));
    }

    @Test
    public void nextAndPrevPlayTheirEntryAndHideAtTheListEnds() throws Exception {
        openFromHome(1);
        assertEquals(View.VISIBLE, details.findViewById(R.id.PrevVideoImage).getVisibility());
        details.findViewById(R.id.PrevVideoImage).performClick();
        // Previous from banner 1 loads banner 0, which is 24 Mb; Prev then hides because 0 is the
        // first entry.
        waitFor(() -> "Size : 24 Mb".equals(text(R.id.videosize)));
        assertTrue(player.isPlaying());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.PrevVideoImage).getVisibility());

        // a stream error stops playback; Next then plays the next entry on a new player
        shadowOf(player.mediaPlayer).invokeErrorListener(1, 0);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.player_icon_play, icon(R.id.playpauseimage));
        details.findViewById(R.id.NextVideoImage).performClick();
        waitFor(() -> "Size : 31 Mb".equals(text(R.id.videosize)));
        assertTrue(player.isPlaying());
        // Next from entry 0 returns to banner 1, Stand-up Night.
        assertEquals("Stand-up Night Clip", text(R.id.title));
    }

    @Test
    public void suggestionsPlayTheTappedEntryAndSendYoutubeOut() throws Exception {
        openFromHome(0);
        GridView suggestions = details.findViewById(R.id.suggestedvideosgridView);
        // the suggestions are the other banners: Stand-up Night, Guitar Solo, Drum Beats
        suggestions.performItemClick(null, 1, 1);
        // Suggestion 1 is Guitar Solo, 18 Mb, and it plays in place from video3.mp4.
        waitFor(() -> "Size : 18 Mb".equals(text(R.id.videosize)));
        assertEquals(DataSource.toDataSource(details, Uri.parse("http://localhost:8080/media/video3.mp4")),
                shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.isPlaying());

        // now without Guitar Solo: Funny Cat, Stand-up Night, Drum Beats
        suggestions.performItemClick(null, 2, 2);
        // Drum Beats has a YouTube link, so it opens a view intent for that URL instead of
        // playing.
        Intent youtube = shadowOf(details).getNextStartedActivity();
        assertEquals("https://www.youtube.com/watch?v=drumbeats01", youtube.getDataString());
    }

    @Test
    public void missingDetailsShowTheirDefaultsAndASingleVideoHasNoPrevOrNext() throws Exception {
        // The prank search has a single result without size, hits or likes, shown as zeros, and no
        // paging arrows.
        openFromSearch("prank", 0);
        assertEquals(View.INVISIBLE, details.findViewById(R.id.PrevVideoImage).getVisibility());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.NextVideoImage).getVisibility());
        assertEquals("Size : 0 Mb", text(R.id.videosize));
        assertEquals("Hits : 0", text(R.id.videoviews));
        assertEquals("0", text(R.id.detail_like_cnt_txt));
    }

    @Test
    public void fullscreenFollowsTheButtonRotationAndBack() throws Exception {
        openFromHome(0);
        View banner = details.findViewById(R.id.adView);
        // Fullscreen hides the ad banner and switches the icon to collapse.
        details.findViewById(R.id.fullscreenImage).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(R.drawable.action_collapse, icon(R.id.fullscreenImage));
        // In fullscreen, back only leaves fullscreen.
        details.onBackPressed();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(details.isFinishing());

        Configuration landscape = new Configuration(details.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation follows the same path: landscape hides the banner and portrait brings back the
        // expand icon, so the next back finishes the screen.
        details.onConfigurationChanged(landscape);
        assertEquals(View.GONE, banner.getVisibility());
        landscape.orientation = Configuration.ORIENTATION_PORTRAIT;
        details.onConfigurationChanged(landscape);
        assertEquals(R.drawable.action_expand, icon(R.id.fullscreenImage));
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void likeAndDislikeCountAtOnceAndReachTheServer() throws Exception {
        openFromHome(0);
        String before = get("http://localhost:8080/VP/streamingJsonData.action?ID=1");
        int likes = Integer.parseInt(text(R.id.detail_like_cnt_txt));
        details.findViewById(R.id.detail_like_img).performClick();
        // The count rises on screen at once, before the server answers.
        assertEquals(String.valueOf(likes + 1), text(R.id.detail_like_cnt_txt));
        int dislikes = Integer.parseInt(text(R.id.detail_dislike_cnt_txt));
        details.findViewById(R.id.detail_dislike_img).performClick();
        assertEquals(String.valueOf(dislikes + 1), text(R.id.detail_dislike_cnt_txt));
        details.findViewById(R.id.favoriteimage).performClick();
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("&ea=favourite_Comedy"));

        // The regex matches the whole body and keeps only the captured digits, so a body with
        // "LIKES":"12" gives 12.
        int likesBefore = Integer.parseInt(before.replaceAll(".*\"LIKES\":\"(\\d+)\".*", "$1"));
        // The like reaches the server asynchronously, so this polls until LIKES is one higher.
        waitFor(() -> get("http://localhost:8080/VP/streamingJsonData.action?ID=1")
                .contains("\"LIKES\":\"" + (likesBefore + 1) + "\""));
    }

    @Test
    public void downloadEnqueuesTheLinkAfterTheInterstitialCloses() throws Exception {
        Application.adsEnabled = true;
        openFromHome(0);
        DownloadManager downloads = download();
        // Nothing is enqueued while the interstitial shows; the request follows once it closes.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(VideoDetailsActivity.downloadId);
        assertEquals(Uri.parse("http://localhost:8080/media/video1.3gp"), shadowOf(request).getUri());
        assertEquals("Funny Cat Clip.3gp", shadowOf(request).getTitle().toString());
        // The title is the program name plus .3gp, saved under a Garvelio folder.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Garvelio/Funny Cat Clip.3gp"));
    }

    private DownloadManager download() {
        // A target-22 app keeps legacy external storage, where DownloadManager takes any folder;
        // Robolectric's request shadow checks for that by the platform level alone.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        details.findViewById(R.id.downloadimage).performClick();
        return (DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void aSearchResultAfterAYoutubeResultDownloadsItsOwnLink() throws Exception {
        // Result 4 of the clip search is Goal of the Week Clip.
        openFromSearch("clip", 4);
        assertEquals("Goal of the Week Clip", text(R.id.title));
        DownloadManager downloads = download();
        assertEquals(Uri.parse("http://localhost:8080/media/video5.3gp"),
                shadowOf(shadowOf(downloads).getRequest(VideoDetailsActivity.downloadId)).getUri());
    }

    @Test
    public void aMissingLinkIsNotDownloaded() throws Exception {
        // The skate result has no download link, so download shows a toast and enqueues nothing.
        openFromSearch("skate", 0);
        DownloadManager downloads = download();
        assertEquals("No Url to Download", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void shareOpensTheChooserAfterTheInterstitialCloses() throws Exception {
        Application.adsEnabled = true;
        openFromHome(0);
        details.findViewById(R.id.shareimage).performClick();
        // Share also waits for the interstitial before starting anything.
        assertNull(shadowOf(details).getNextStartedActivity());
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text names the app.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Garvelio"));
    }
}
