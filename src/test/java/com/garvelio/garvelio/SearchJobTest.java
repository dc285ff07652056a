/*
 * Drives the search screen against the local content server. Typed queries and the keyboard action
 * fill the results grid, and scrolling near the end appends the next page. Tapping a result opens
 * its details or its URL. Each test starts from a fresh screen built in openSearch, which also
 * resets the Application flags that decide whether an interstitial comes before a result opens.
 */
package com.garvelio.garvelio;

import static com.garvelio.garvelio.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.garvelio.garvelio.Utils.sessionData;
import com.garvelio.garvelio.data.VideoContentData;
import com.videos.dirtyp.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    private SearchActivity search;
    private GridViewWithHeaderAndFooter grid;

    @BeforeClass
    public static void startServer() throws Exception {
        JobTestSupport.startServer();
    }

    @Before
    public void openSearch() {
        // Ads are on and no interstitial has been shown yet, so the first result tap in a test
        // goes through the interstitial.
        Application.adsEnabled = true;
        Application.interstitialShown = false;
        // home passes its launch extras on, here those of a tapped push
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("frombanner", 3).putExtra("alreadyRunning", false);
        search = Robolectric.buildActivity(SearchActivity.class, fromHome).setup().get();
        grid = search.findViewById(R.id.videosgridView);
    }

    private int results() {
        // The grid wraps its adapter to add header and footer views, so the count is taken from
        // the original adapter and covers results only.
        return grid.getOriginalAdapter().getCount();
    }

    private void searchFor(String query) throws Exception {
        ((EditText) search.findViewById(R.id.searchtext)).setText(query);
        search.findViewById(R.id.searchImg).performClick();
        // Waits until the progress dialog shown for the request is hidden. This relies on a dialog
        // having been shown, because getLatestDialog would otherwise return null.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void queryFillsTheGridAndAResultOpensAfterTheInterstitial() throws Exception {
        searchFor("guitar");
        assertEquals(1, results());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.noRestxt).getVisibility());

        grid.performItemClick(null, 0, 0);
        // Nothing starts on the first tap itself; the details open later, after the interstitial
        // step on the looper.
        assertNull(shadowOf(search).getNextStartedActivity());
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details get frombanner 0 rather than the 3 the search screen was opened with, while
        // alreadyRunning false is passed through.
        assertEquals(0, details.getIntExtra("frombanner", -1));
        assertEquals(false, details.getBooleanExtra("alreadyRunning", true));
        assertEquals("Guitar Solo Clip", details.getStringExtra("programname"));
        assertEquals("3", details.getStringExtra("videoid"));
        // The results are also stored in the session under videosData, one entry for this query.
        assertEquals(1, ((java.util.List<?>) sessionData.getInstance().dataMap.get("videosData")).size());

        // every other tap shows no interstitial
        grid.performItemClick(null, 0, 0);
        assertEquals("3", shadowOf(search).getNextStartedActivity().getStringExtra("videoid"));
    }

    @Test
    public void keyboardActionSearchesAndScrollingNearTheEndAppendsTheNextPage() throws Exception {
        ((EditText) search.findViewById(R.id.searchtext)).setText("clip");
        // Calling onEditorAction with a null view and event and action 0 runs the same search as
        // the button.
        search.onEditorAction(null, 0, null);
        waitFor(() -> results() >= 10);
        // Reports a scroll showing items 4 to 9 of 11. This counts as near the end and appends the
        // next page, after which the grid holds 12 results.
        shadowOf(grid).getOnScrollListener().onScroll(grid, 4, 6, 11);
        waitFor(() -> results() == 12);
        assertEquals("Surf Ride Clip", ((VideoContentData.RowsEntity) grid.getOriginalAdapter()
                .getItem(11)).getPROG_NAME());
    }

    @Test
    public void emptyQueryToastsAndNoMatchShowsNoResults() throws Exception {
        // Clicking search with an empty field only shows a toast.
        search.findViewById(R.id.searchImg).performClick();
        assertEquals("No Search Criteria Entered", ShadowToast.getTextOfLatestToast());

        searchFor("zzz");
        assertEquals(0, results());
        assertEquals(View.VISIBLE, search.findViewById(R.id.noRestxt).getVisibility());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) search.findViewById(R.id.searchtext)).setText("clip");
        search.findViewById(R.id.searchImg).performClick();
        // No progress dialog appears at all, so no request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aResultThatIsNotFundoooOpensItsUrl() throws Exception {
        Application.adsEnabled = false;
        // This screen has no launch extras and is built after ads are turned off, so the tap acts
        // at once without an interstitial.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        grid = search.findViewById(R.id.videosgridView);
        searchFor("piano");
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.youtube.com/watch?v=pianocover7", open.getDataString());
    }
}
