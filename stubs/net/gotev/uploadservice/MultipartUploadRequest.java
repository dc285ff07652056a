/*
 * Stand-in for net.gotev.uploadservice's MultipartUploadRequest (served only as an aar that needs
 * the unserved support library). startUpload posts the file and the parameters as
 * multipart/form-data to the URL through android-async-http on a worker thread, with the
 * library's retries, and
 * broadcasts ACTION_STATUS with the upload id and the response code, or with no code on failure.
 */
package net.gotev.uploadservice;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

public class MultipartUploadRequest {

    public static final String ACTION_STATUS = "net.gotev.uploadservice.broadcast.status";
    public static final String EXTRA_UPLOAD_ID = "uploadId";
    public static final String EXTRA_RESPONSE_CODE = "responseCode";
    private static final int RETRY_DELAY_MS = 500;

    private final Context context;
    private final String uploadId;
    private final String serverUrl;
    private final RequestParams params = new RequestParams();
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.uploadId = uploadId;
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        params.put(parameterName, new File(path));
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        params.put(name, value);
        return this;
    }

    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public String startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int[] responseCode = {0};
                SyncHttpClient client = new SyncHttpClient();
                client.setMaxRetriesAndTimeout(maxRetries, RETRY_DELAY_MS);
                client.post(context, serverUrl, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        responseCode[0] = statusCode;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        responseCode[0] = statusCode;
                    }
                });
                Intent status = new Intent(ACTION_STATUS).setPackage(context.getPackageName());
                status.putExtra(EXTRA_UPLOAD_ID, uploadId);
                if (responseCode[0] != 0) {
                    status.putExtra(EXTRA_RESPONSE_CODE, responseCode[0]);
                }
                context.sendBroadcast(status);
            }
        }).start();
        return uploadId;
    }
}
