/*
 * Drives the upload screen against the local content server. It covers the winner fetched on open,
 * picking a video through the document picker, the form's checks, and the multipart upload and
 * where its parts land. It also covers the upload result receiver and the terms page. A small
 * provider registered under the media store authority answers the screen's path lookups for picked
 * media documents from the PATHS slots. openUpload clears any winner in the session, so the screen
 * fetches one unless a test puts one back first.
 */
package com.garvelio.garvelio;

import static com.garvelio.garvelio.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garvelio.garvelio.Receivers.SingleUploadBroadcastReceiver;
import com.garvelio.garvelio.Utils.sessionData;
import com.garvelio.garvelio.data.WinnerData;
import com.videos.dirtyp.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    /** The media store: the file path of each video document id. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Ten slots indexed by document id; pick writes the path for its id before the document is
         * delivered.
         */
        static final String[] PATHS = new String[10];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a single-digit first argument selects a slot, so ids 0 to 9 can resolve and
            // anything else gives no path.
            String path = args[0].matches("\\d") ? PATHS[Integer.parseInt(args[0])] : null;
            // A row is added only for the external video URI with an _ID=? selection. Every other
            // query gets an empty cursor with the requested columns.
            if (path != null && uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                    && selection.equals(MediaStore.Video.Media._ID + "=?")) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ActivityController<UploadActivity> controller;
    private UploadActivity upload;

    @BeforeClass
    public static void startServer() throws Exception {
        JobTestSupport.startServer();
    }

    @Before
    public void openUpload() {
        // Registered before the activity is built, so the activity's lookups reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        sessionData.getInstance().dataMap.remove("winnerData");
        // The controller is kept so a test can take the activity through pause, stop and destroy.
        controller = Robolectric.buildActivity(UploadActivity.class).setup();
        upload = controller.get();
    }

    private String text(int id) {
        return ((TextView) upload.findViewById(id)).getText().toString();
    }

    /** Browse, and the document picker answers with media store video {@code id} at {@code path}. */
    private void pick(int id, String path) {
        MediaProvider.PATHS[id] = path;
        // The media documents URI carries the document id video:<id>, which the provider resolves
        // through PATHS.
        pick(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:" + id));
    }

    /** Browse, and the document picker answers with {@code document}. */
    private void pick(Uri document) {
        upload.findViewById(R.id.browseButton).performClick();
        Intent browse = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, browse.getAction());
        assertEquals("video/*", browse.getType());
        // Delivers the document as a successful result for the browse request.
        shadowOf(upload).receiveResult(browse, Activity.RESULT_OK, new Intent().setData(document));
    }

    private void fill(String name, String country, boolean terms) {
        ((EditText) upload.findViewById(R.id.nameEditbox)).setText(name);
        ((EditText) upload.findViewById(R.id.countryEditbox)).setText(country);
        ((EditText) upload.findViewById(R.id.cityEditbox)).setText("Pune");
        ((CheckBox) upload.findViewById(R.id.termscheckbox)).setChecked(terms);
        // City is always Pune; the submit click runs the form's checks.
        upload.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void winnerIsShownAndThePickedVideoIsUploadedWithTheForm() throws Exception {
        // The winner arrives from the server asynchronously, and its layout turns visible once it
        // is shown.
        waitFor(() -> upload.findViewById(R.id.winnerdetailsLayout).getVisibility() == View.VISIBLE);
        assertEquals("Winner of the Month ( November 2026 )", text(R.id.winnerTitleText));
        assertEquals("City:          Pune", text(R.id.winnercity));

        File video = Files.createTempFile("clip", ".mp4").toFile();
        Files.write(video.toPath(), "not really a video".getBytes(StandardCharsets.UTF_8));
        pick(7, video.getPath());
        assertEquals(video.getName(), text(R.id.uploadfileText));
        fill("Tester", "India", true);
        // Submitting closes the screen at once; the upload still completes after the activity is
        // destroyed and reports its response code in a toast.
        assertTrue(upload.isFinishing());
        controller.pause().stop().destroy();

        waitFor(() -> "server responseCode 200".equals(ShadowToast.getTextOfLatestToast()));
        Path stored = null;
        // Upload folders are numbered from 1, and the loop stops at the first missing number. With
        // folders 1 and 2 present, stored goes 1, then 2, and the loop stops at 3, leaving the
        // newest upload.
        for (int n = 1; Files.isDirectory(JobTestSupport.server.uploadFolder(n)); n++) {
            stored = JobTestSupport.server.uploadFolder(n);
        }
        assertEquals("not really a video", new String(Files.readAllBytes(stored.resolve(video.getName())),
                StandardCharsets.UTF_8));
        // The server keeps the file under its own name, next to fields.txt with one name=value
        // line per form field.
        String fields = new String(Files.readAllBytes(stored.resolve("fields.txt")), StandardCharsets.UTF_8);
        assertTrue(fields, fields.contains("name=Tester\n") && fields.contains("country=India\n")
                && fields.contains("appName=Garvelio\n") && fields.contains("city=Pune\n"));
    }

    @Test
    public void formChecksToastTheirMessages() {
        // The checks come in this order: name and country, then the terms box, then a picked file.
        // Each fill passes one more check.
        fill("Tester", "", true);
        assertEquals("Please Enter both Name and Country", ShadowToast.getTextOfLatestToast());
        fill("Tester", "India", false);
        assertEquals("Please accept Terms and Conditions", ShadowToast.getTextOfLatestToast());
        fill("Tester", "India", true);
        assertEquals("Please select a file to upload ", ShadowToast.getTextOfLatestToast());

        // The path resolves, but the .avi file is rejected when it is picked.
        pick(3, "/sdcard/Movies/holiday.avi");
        assertEquals("Invalid file type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickThatNamesNoMediaFileLeavesNothingToUpload() {
        // A downloads document gets no file path, so submit still asks for a file.
        pick(DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "12"));
        fill("Tester", "India", true);
        assertEquals("Please select a file to upload ", ShadowToast.getTextOfLatestToast());

        // With SDK_INT lowered to JELLY_BEAN_MR2, a result whose content URI no provider serves
        // leaves the label at Upload Video.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        upload.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/1")));
        assertEquals("Upload Video", text(R.id.uploadfileText));
    }

    @Test
    public void aKnownWinnerIsShownFromTheSession() {
        WinnerData winner = new WinnerData();
        winner.name = "Kept Winner";
        // A winner already in the session is shown without a fetch, and the progress bar stays
        // gone.
        sessionData.getInstance().dataMap.put("winnerData", winner);
        upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        assertEquals("Name:      Kept Winner", text(R.id.winnername));
        assertEquals(View.GONE, upload.findViewById(R.id.Detailsprogressbar).getVisibility());
    }

    @Test
    public void theReceiverPassesOnOnlyItsOwnUploadsResult() {
        final String[] results = {""};
        SingleUploadBroadcastReceiver receiver = new SingleUploadBroadcastReceiver();
        receiver.delegate = new SingleUploadBroadcastReceiver.UploadListener() {
            @Override
            public void onSuccess(int responseCode) {
                results[0] += responseCode;
            }

            @Override
            public void onFailure() {
                results[0] += "failed";
            }
        };
        receiver.uploadID = "mine";
        receiver.register(upload);
        Intent status = new Intent(MultipartUploadRequest.ACTION_STATUS);
        // A status for another upload id is ignored, even with response code 200.
        upload.sendBroadcast(new Intent(status).putExtra(MultipartUploadRequest.EXTRA_UPLOAD_ID, "other")
                .putExtra(MultipartUploadRequest.EXTRA_RESPONSE_CODE, 200));
        // The receiver's own id without a response code is passed on as a failure, so results ends
        // as exactly "failed".
        upload.sendBroadcast(new Intent(status).putExtra(MultipartUploadRequest.EXTRA_UPLOAD_ID, "mine"));
        // Broadcasts are delivered on the main looper, so it is idled before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("failed", results[0]);
    }

    @Test
    public void termsOpenTheTermsPageAndCloseOnALoadError() {
        upload.findViewById(R.id.termsText).performClick();
        Intent terms = shadowOf(upload).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
        WebView webView = page.findViewById(R.id.unsub_webView);
        assertEquals("http://localhost:8080/garvelio.html", shadowOf(webView).getLastLoadedUrl());
        // Error code -2 is WebViewClient's host lookup failure; this error closes the page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "x");
        assertTrue(page.isFinishing());
    }
}
