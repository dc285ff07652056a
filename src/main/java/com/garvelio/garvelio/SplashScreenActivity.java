/*
 * Shows a loading spinner while it fetches the app's home-page data, then hands off to
 * MainActivity. When Google Play services report success, it first starts the push-registration
 * service. A successful response is parsed with Gson into HomeData and stored in the shared
 * session map under "HomeData". MainActivity is then launched with this activity's extras copied
 * over. A failed request shows a toast and closes the screen, and the lifecycle overrides only
 * delegate to the superclass.
 */
package com.garvelio.garvelio;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.videos.dirtyp.R;
import com.garvelio.garvelio.Utils.AnalyticsTracker;
import com.garvelio.garvelio.Utils.AppUtils;
import com.garvelio.garvelio.Utils.sessionData;
import com.garvelio.garvelio.data.HomeData;
import com.garvelio.garvelio.notification.GCMRegistrationIntentService;

import cz.msebera.android.httpclient.Header;

public class SplashScreenActivity extends Activity {

    private ProgressBar mProgressBar;
    private boolean openedFromNotification = false;
    Gson gson;
    AsyncHttpClient httpClient;
    HomeData homeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        Drawable customDrawable = getResources().getDrawable(R.drawable.progress);
        mProgressBar.setIndeterminateDrawable(customDrawable);
        ActionBar mActionBar = getActionBar();
        mActionBar.hide();

        // Registration is only started when the availability check returns SUCCESS; any other
        // result skips it and the data load still proceeds.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext())
                == ConnectionResult.SUCCESS) {
            Intent intent = new Intent(this, GCMRegistrationIntentService.class);
            startService(intent);
        }

        httpClient = new AsyncHttpClient();
        String homeDataUrl = "http://"+
                getResources().getString(R.string.app_ip)+
                "/VP/homePageData.action?client=APP_CLIENT&appName="+
                getResources().getString(R.string.app_name)+"&aid=";
        // The aid and mid values from Application are appended without encoding; only spaces are
        // rewritten to %20 below.
        homeDataUrl += Application.aid;
        homeDataUrl += "&mid=";
        homeDataUrl += Application.mid;
        homeDataUrl = homeDataUrl.trim().replace(" ", "%20");

        httpClient.get(this, homeDataUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                gson = new Gson();
                homeData = gson.fromJson(response, HomeData.class);

                Intent it = new Intent(SplashScreenActivity.this, MainActivity.class);
                // MainActivity is expected to read the home data from the session map under this
                // key rather than from intent extras.
                sessionData.getInstance().dataMap.put("HomeData", homeData);
                AppUtils.copyExtras(getIntent(), it);
                startActivity(it);
                // Finishing removes the splash from the back stack, so Back from the main screen
                // does not return here.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SplashScreenActivity.this, "Unable to load videos. Please try again later",
                        Toast.LENGTH_LONG).show();
                // On failure the activity simply closes after the toast; no retry is attempted.
                finish();
            }
        });

        AnalyticsTracker.getInstance().sendScreenView(AnalyticsTracker.SPLASH_SCREEN);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.getExtras() != null) {
            intent.getExtras().containsKey("alreadyRunning");
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
}
