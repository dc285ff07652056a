/*
 * Collects a submitter's name, country, mobile number and city plus a locally picked video, then
 * hands a multipart upload to the background upload service and closes the screen. The browse
 * button opens a video picker. onActivityResult turns the picked item into a filesystem path
 * through a MediaStore query and stores it in selectedVideoPath and selectedFilename, which the
 * submit handler reads later. On create, winner details come from the shared sessionData map under
 * "winnerData"; if that entry is absent, they come from an HTTP GET whose JSON parseWinnerData
 * turns into a WinnerData. showWinnerDetails renders the data and writes it back to the map, so
 * later openings skip the request. Upload result callbacks arrive through
 * SingleUploadBroadcastReceiver, which is registered only between onResume and onPause.
 */
package com.garvelio.garvelio;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.videos.dirtyp.R;
import com.garvelio.garvelio.Receivers.SingleUploadBroadcastReceiver;
import com.garvelio.garvelio.Utils.AppUtils;
import com.garvelio.garvelio.Utils.sessionData;
import com.garvelio.garvelio.data.WinnerData;

import java.util.UUID;

import cz.msebera.android.httpclient.Header;
import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONObject;

/**
 * Implements UploadListener so the receiver can report upload results through onSuccess and
 * onFailure.
 */
public class UploadActivity extends AppCompatActivity implements SingleUploadBroadcastReceiver.UploadListener{
    private static final String TAG = "AndroidUploadService";
    EditText countryEditText, nameEditText, mobileEditText, cityEditText;
    TextView uploadFileText, termsText, winnerNameText, winnerCountryText, winnerCityText, winnerTitleText;
    ImageView  winnerImageView;
    CheckBox termsCheckBox;
    Button browseButton, submitButton;
    LinearLayout winnerDetailsLayout;
    ProgressBar mDetailsProgressBar;
    /**
     * Filesystem path set in onActivityResult. It may be empty when the media query finds no row,
     * and it is read when the upload request is built.
     */
    private String selectedVideoPath;
    /**
     * Last path segment of selectedVideoPath, sent as the uploaded file's name and shown in
     * uploadFileText.
     */
    private String selectedFilename;
    AsyncHttpClient asyncClient;
    private ActionBar mActionbar;
    private TextView mTitle;
    private ImageView backImageView;
    /**
     * Upload icon in the custom title bar; hidden on create and made visible again in
     * onBackPressed.
     */
    private ImageView mUploadView;

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means upload callbacks reach this activity
        // only while it is in the foreground.
        uploadReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadReceiver.unregister(this);
    }

    /**
     * Single receiver instance reused across register and unregister; the submit handler sets its
     * delegate and uploadID before each upload starts.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver =
            new SingleUploadBroadcastReceiver();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_form_new);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);

        // Inflate the custom view
        View mCustomView = mInflater.inflate(R.layout.custom_titlebar, null);
        mActionbar=getSupportActionBar();
        mActionbar.setCustomView(mCustomView);
        mActionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0285ff")));
        mTitle = (TextView)mActionbar.getCustomView().findViewById(R.id.title);
        backImageView=(ImageView) mActionbar.getCustomView().findViewById(R.id.back_button_view);
        backImageView.setImageResource(R.drawable.arrow_left);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        mActionbar.setDisplayShowHomeEnabled(false);
        mActionbar.setDisplayHomeAsUpEnabled(false);
        mActionbar.setHomeAsUpIndicator(R.drawable.arrow_left);
        // Using DISPLAY_SHOW_CUSTOM as the only display option replaces the default title and home
        // icon with the inflated custom view.
        mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mTitle.setText("Upload Video");

        countryEditText = (EditText) findViewById(R.id.countryEditbox);
        nameEditText = (EditText) findViewById(R.id.nameEditbox);
        mobileEditText = (EditText) findViewById(R.id.mobilenoEditbox);
        cityEditText = (EditText) findViewById(R.id.cityEditbox);
        winnerTitleText = (TextView) findViewById(R.id.winnerTitleText);
        winnerTitleText.setVisibility(View.GONE);
        winnerNameText = (TextView) findViewById(R.id.winnername);
        winnerCountryText = (TextView) findViewById(R.id.winnercountry);
        winnerCityText = (TextView) findViewById(R.id.winnercity);
        winnerImageView = (ImageView) findViewById(R.id.winnervideoimage);
        uploadFileText = (TextView) findViewById(R.id.uploadfileText);
        termsText = (TextView) findViewById(R.id.termsText);
        termsCheckBox = (CheckBox) findViewById(R.id.termscheckbox);
        browseButton = (Button) findViewById(R.id.browseButton);
        submitButton = (Button) findViewById(R.id.submitButton);
        winnerDetailsLayout = (LinearLayout) findViewById(R.id.winnerdetailsLayout);
        winnerDetailsLayout.setVisibility(View.GONE);
        mDetailsProgressBar = (ProgressBar) findViewById(R.id.Detailsprogressbar);
        mDetailsProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Name and country are required after trimming, so whitespace-only input is
                // rejected; mobile number and city may be left blank.
                if (nameEditText == null || nameEditText.getText().toString().trim().length() == 0 || countryEditText == null || countryEditText.getText().toString().trim().length() == 0) {
                    Toast.makeText(UploadActivity.this, "Please Enter both Name and Country",
                            Toast.LENGTH_LONG).show();
                } else if (!termsCheckBox.isChecked()) {
                    Toast.makeText(UploadActivity.this, "Please accept Terms and Conditions",
                            Toast.LENGTH_LONG).show();

                } else {
                    // uploadFileText doubles as the selection marker. It shows the picked file
                    // name, and onActivityResult resets it to "Upload Video" when the extension is
                    // rejected, so empty text or that label in any case means no usable file.
                    if (uploadFileText == null || uploadFileText.getText().toString().length() == 0 || uploadFileText.getText().toString().equalsIgnoreCase("Upload Video")) {
                        // If no file has been selected then don't proceed
                        Toast.makeText(UploadActivity.this, "Please select a file to upload ",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        // A fresh random id for each submit is given both to the receiver and to
                        // the upload request, linking the two.
                        final String uploadId = UUID.randomUUID().toString();
                        uploadReceiver.delegate = UploadActivity.this;
                        uploadReceiver.uploadID = uploadId;
                        // Posts to the FileUpload endpoint on the host named by the app_ip
                        // resource, with the form fields plus Application.mid and aid. startUpload
                        // only queues the job with the upload service, with up to 2 retries, so
                        // the toast below confirms queuing, not completion.
                        new MultipartUploadRequest(UploadActivity.this, uploadId, "http://"+getResources().getString(R.string.app_ip) + "/UploadAPI/FileUpload")
                                .addFileToUpload(selectedVideoPath, selectedFilename)
                                .addParameter("client", "APP_CLIENT")
                                .addParameter("appName", getResources().getString(R.string.app_name))
                                .addParameter("name", String.valueOf(nameEditText.getText()))
                                .addParameter("country",String.valueOf(countryEditText.getText()))
                                .addParameter("mobileno",String.valueOf(mobileEditText.getText()))
                                .addParameter("city",String.valueOf(cityEditText.getText()))
                                .addParameter("mid", Application.mid)
                                .addParameter("aid", Application.aid)
                                .setNotificationConfig(new UploadNotificationConfig())
                                .setMaxRetries(2)
                                .startUpload();// Starting the upload

                        Toast.makeText(UploadActivity.this, "Your video  will be uploaded . we Will inform once it is moved into portal",
                                Toast.LENGTH_LONG).show();

                        // The screen closes as soon as the upload is queued.
                        onBackPressed();
                    } catch (Exception exc) {
                        // Any exception while building or starting the request is reported through
                        // the same toast as a failed upload, and the screen stays open.
                        onFailure();
                    }

                }
            }
        });
        browseButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Select video from local gallery
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("video/*");
                    startActivityForResult(intent, 1);
                } else {
                    Intent filePickerIntent = new Intent();
                    filePickerIntent.setType("video/*");
                    filePickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(filePickerIntent,
                            "Select Video"), 1);
                }

            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent showWebView = new Intent(UploadActivity.this,WebViewActivity.class);
                Bundle bundle = new Bundle();
                // The url extra is passed empty; WebViewActivity builds the terms address from its
                // own resources.
                bundle.putString("url","");
                showWebView.putExtras(bundle);
                AppUtils.copyExtras(getIntent(),showWebView);
                startActivity(showWebView);

            }
        });
        mUploadView = (ImageView)mCustomView.findViewById(R.id.upload_image);
        mUploadView.setVisibility(View.GONE);
        // Winner data cached by showWinnerDetails on an earlier visit avoids a network request.
        WinnerData winnerData = (WinnerData) sessionData.getInstance().dataMap.get("winnerData");
        if(winnerData == null){
            mDetailsProgressBar.setVisibility(View.VISIBLE);
            // Call Service to fetch Winner Details
            asyncClient = new AsyncHttpClient();
            // The query string is built by concatenation, and the replace below escapes only
            // spaces (as %20); other characters are sent as they are.
            String url = "http://"+getResources().getString(R.string.app_ip) + "/VP/winnerDetailsJsonData.action?client=APP_CLIENT&appName=";
            url = url + getResources().getString(R.string.app_name)+"&aid=";
            url = url + Application.aid +"&mid=";
            url = url + Application.mid;
            url = url.trim().replace(" ", "%20");
            // On failure the winner section simply stays hidden; only the progress bar is removed.
            asyncClient.get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // called when response HTTP status is "200 OK"
                    mDetailsProgressBar.setVisibility(View.GONE);
                    // Decodes the body with the platform default charset.
                    String json = new String(response);
                    WinnerData winnerData = parseWinnerData(json);
                    // parseWinnerData returns null for malformed JSON or any missing field, and in
                    // that case nothing is shown.
                    if (winnerData != null) {
                        showWinnerDetails(winnerData);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    mDetailsProgressBar.setVisibility(View.GONE);
                }
            });
        } else {
            mDetailsProgressBar.setVisibility(View.GONE);
            showWinnerDetails(winnerData);
        }


    }

    /**
     * Sets each field only when it is non-null, so a missing value leaves the layout's default
     * text; the title is shown in every case. Storing the object in sessionData lets the next
     * onCreate skip the fetch.
     */
    private void showWinnerDetails(WinnerData winnerData){
        winnerDetailsLayout.setVisibility(View.VISIBLE);
        if(null != winnerData.month){
            winnerTitleText.setText("Winner of the Month ( "+winnerData.month+" )");
        }
        winnerTitleText.setVisibility(View.VISIBLE);
        if(null != winnerData.name){
            winnerNameText.setText("Name:      "+winnerData.name);
        }
        if(null != winnerData.city){
            winnerCityText.setText("City:          "+winnerData.city);
        }
        if(null != winnerData.country){
            winnerCountryText.setText("Country:   "+winnerData.country);
        }
        if(null != winnerData.imageUrl){
            Picasso.with(UploadActivity.this).load(winnerData.imageUrl).into(winnerImageView);
        }
        sessionData.getInstance().dataMap.put("winnerData",winnerData);
    }

    /**
     * JSONObject.getString throws when a key is absent, so a missing name, country, city,
     * IMAGE_240 or month makes the whole result null rather than a partly filled object. For
     * example, {"name":"A"} yields null.
     */
    public static WinnerData parseWinnerData(String json){
        WinnerData winnerData = null;
        try{
            winnerData = new WinnerData();
            JSONObject jsonObj = new JSONObject(json);
            winnerData.name = jsonObj.getString("name");
            winnerData.country = jsonObj.getString("country");
            winnerData.city = jsonObj.getString("city");
            winnerData.imageUrl = jsonObj.getString("IMAGE_240");
            winnerData.month = jsonObj.getString("month");
        } catch(Exception e){
            winnerData = null;
        }
        return winnerData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String videoPath = null;
        // A cancelled pick leaves the previous selection untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                 Uri selectedVideoUri = data.getData();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Will return "<type>:<id>"
                    String wholeID = DocumentsContract.getDocumentId(selectedVideoUri);
                    // Split at colon, use second item in the array; an id without one names no video
                    String[] idParts = wholeID.split(":");
                    String id = idParts.length > 1 ? idParts[1] : "";
                    // where id is equal to
                    String sel = MediaStore.Video.Media._ID + "=?";
                    String[] column = { MediaStore.Video.Media.DATA };
                    // Looks the id up among external video media to read the DATA column, the file
                    // path; for example, document id "video:42" queries _ID = 42.
                    Cursor cursor = getContentResolver().
                            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    column, sel, new String[]{ id }, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    // No matching row, such as for the empty id produced from an id without a
                    // colon, yields an empty path.
                    if (cursor.moveToFirst()) {
                        videoPath = cursor.getString(columnIndex);
                    }
                    else
                    {
                        videoPath = "";
                    }
                    cursor.close();
                }

                else {
                    // Older devices read the _data column directly from the content URI. Calling
                    // loadInBackground directly runs the query synchronously on the calling
                    // thread.
                    String[] filePath = {"_data"};
                    CursorLoader loader = new CursorLoader(this,selectedVideoUri, filePath, null, null, null);
                    Cursor cursor=loader.loadInBackground();
                    if (cursor != null)
                    {
                        int column_index = cursor.getColumnIndexOrThrow("_data");
                        cursor.moveToFirst();
                        videoPath = cursor.getString(column_index);
                        cursor.close();
                    }
                    else
                    {
                        videoPath = "";
                    }
                }

                selectedVideoPath = videoPath;
                // The file name is the last path segment; for example, /storage/x/clip.mp4 gives
                // clip.mp4.
                selectedFilename = Uri.parse(selectedVideoPath).getLastPathSegment();
                uploadFileText.setText(selectedFilename);


                if (selectedVideoPath!=null){
                    // Only paths ending in mp4 or 3gp are accepted; the check is case-sensitive
                    // and needs no dot. Otherwise the path is kept, but the label reset to "Upload
                    // Video" makes the submit handler refuse to upload.
                    if(selectedVideoPath.endsWith("mp4") || selectedVideoPath.endsWith("3gp")) {}
                    else{
                        Toast.makeText(this, "Invalid file type", Toast.LENGTH_SHORT).show();
                        uploadFileText.setText("Upload Video");
                    }
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Restores the title-bar upload icon before the activity finishes.
        mUploadView.setVisibility(View.VISIBLE);
        finish();

    }

    @Override
    public void onSuccess(int responseCode) {
        Toast.makeText(UploadActivity.this, "server responseCode "+responseCode,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure() {
        Toast.makeText(UploadActivity.this, "upload failed",
                Toast.LENGTH_LONG).show();
    }
}
