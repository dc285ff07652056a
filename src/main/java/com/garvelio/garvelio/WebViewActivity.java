/*
 * Shows the terms and conditions page in a WebView with JavaScript enabled, under the same custom
 * title bar style as the upload screen. The page address is built from the
 * termsandconditionsHostName and shareAppName resources. TermsWebViewClient shows a cancelable
 * progress dialog while the page loads; on a load error, it dismisses the dialog and closes the
 * activity.
 */
package com.garvelio.garvelio;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.videos.dirtyp.R;

/**
 * Activity which shows the terms and conditions page.
 * If loading the page fails, the activity will finish().
 */
public class WebViewActivity extends AppCompatActivity {

	private static final String TAG = WebViewActivity.class.getName();

	String url;
	WebView webView;
	private ActionBar mActionbar;
	private TextView titleText;
	private ImageView backImageView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web_view);

		LayoutInflater mInflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);

		// Inflate the custom view
		View mCustomView = mInflater.inflate(R.layout.custom_titlebar, null);
		mActionbar=getSupportActionBar();
		mActionbar.setCustomView(mCustomView);
		mActionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0285ff")));
		titleText = (TextView)mActionbar.getCustomView().findViewById(R.id.title);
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
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		titleText.setText("Terms and Conditions");

		url = getIntent().getExtras().getString("url");

		// Shows the terms and conditions page
		url = "http://"+getResources().getString(R.string.termsandconditionsHostName)+"/"+getResources().getString(R.string.shareAppName)+".html";

		webView = (WebView) findViewById(R.id.unsub_webView);
		
		webView.getSettings().setJavaScriptEnabled(true);
		// The client receives this activity as its context, so its progress dialog belongs to this
		// window.
		webView.setWebViewClient(new TermsWebViewClient(this));
		if (url != null) {
			webView.loadUrl(url);
		}
		

	}

	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(final android.view.MenuItem item) {

		boolean returnValue = true;

		switch (item.getItemId()) {
		// The home item closes the screen like the title-bar back arrow; other items go to the
		// default handling.
		case android.R.id.home:
			onBackPressed();
			break;


		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}

		return returnValue;
	}
	
	@Override
	public void onBackPressed() {
	
			// Back only finishes, returning to the screen that launched this one.
			finish();
		
	}

	private final class TermsWebViewClient extends WebViewClient {
		private Context mContext;
		private Boolean closed = false;
		public TermsWebViewClient(Context context) {
			this.mContext = context;
			
		}
		ProgressDialog progressDialog;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// The null check keeps a single dialog across repeated page starts; onPageFinished
			// clears the field so a later navigation can create a new one.
			if (progressDialog == null) {
				// Indeterminate and cancelable, with an empty title.
				progressDialog = ProgressDialog.show(mContext, "", "loading...", true, true);
				progressDialog.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any reported load error ends the screen. The dialog is dismissed first so it is not
			// left on a finishing window, and then onBackPressed finishes the activity.
			closed = true;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			onBackPressed();

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			// Dismissing the dialog and clearing the field lets the next onPageStarted create a
			// fresh dialog.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

	}
	

}
