/*
 * Plays one video in an embedded player, shows details about it fetched from a server, and lists
 * the other videos of the same source list as tappable suggestions. onCreate reads intent extras
 * and the sessionData map to choose the active list: the home banner section when frombanner is
 * above zero, or genreData otherwise. It then builds the views, starts playback and loads the
 * details. The previous and next arrows and grid taps all follow the same path: they change
 * currentposition, programName and playurl, reload the details, rebuild the suggestion list and
 * restart playback. Download and share may wait behind an interstitial ad, using flags that the
 * ad's close callback reads.
 */
package com.garvelio.garvelio;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.videos.dirtyp.R;
import com.garvelio.garvelio.Adapters.GridAdapter;
import com.garvelio.garvelio.Utils.AnalyticsTracker;
import com.garvelio.garvelio.Utils.AppUtils;
import com.garvelio.garvelio.Utils.sessionData;
import com.garvelio.garvelio.player.VideoPlayer;
import com.garvelio.garvelio.data.HomeData;
import com.garvelio.garvelio.data.VideoContentData;
import com.garvelio.garvelio.data.VideoDetailsData;
import com.garvelio.garvelio.media.VideoView;
import com.garvelio.garvelio.media.VideoViewExtn;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the media, touch, click and seek bar listener. playVideo
 * attaches the media and touch callbacks, and onCreate attaches the click callbacks.
 */
public class VideoDetailsActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		View.OnClickListener, View.OnTouchListener, RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,  VideoPlayer {

	private enum PlaybackState {
		STOPPED, PAUSED, PLAYING
	}

	InterstitialAd interstitialAd;
	/**
	 * Index into the active list: the banner section when frombanner > 0, genreData otherwise.
	 * findPosition can set it to -1 when no ID matches.
	 */
	private int currentposition;
	private Timer mTimer = null;
	/**
	 * Launch mode. 0 means the list came from the session "videosData" entry, 1 means the home
	 * banner section, and 2 means a single item whose genre and download URL arrive as extras.
	 * Mode 3 (notification) is rewritten to 2 in onCreate.
	 */
	private int frombanner = 0;
	private ImageView mUploadView;
	/**
	 * True while the full-screen layout is applied. enterFullscreen and exitFullscreen check it
	 * before flipping the window flag.
	 */
	private boolean mPlayerLandScape = false;
	/**
	 * Rows of tempgenreData whose stream type equals "fundooo", ignoring case. Prev/next,
	 * findPosition, onPrepared and downloadVideo all index into this list in list mode.
	 */
	private List<VideoContentData.RowsEntity> genreData;
	private List<VideoContentData.RowsEntity> tempgenreData;
	private HomeData mhomescreendata;
	private HomeData suggestionshomescreenData;
	/**
	 * Copy of genreData without the current program. mGridData refers to the same list object
	 * after onCreate and refreshSuggestions.
	 */
	private List<VideoContentData.RowsEntity> suggestionsGenreData;
	private ImageView backImageView;
	private ImageView NextImage;
	private ImageView PrevImage;
	private ImageView dislikeImage;
	private ImageView likeImage;
	private TextView disliketext;
	private TextView liketext;
	private ImageView favoriteImage;
	private ImageView placeholderImageView;
	private LinearLayout mMediacontroller;
	private TextView mTitle;
	private TextView mSize;
	private TextView mHits;
	private TextView mCategory;
	private ActionBar mActionbar;
	private RelativeLayout playPauseLayout;
	private ImageView playPauseImg;
	private ImageView fullscreenImage;
	private GridViewWithHeaderAndFooter mGridview;
	private ArrayList<VideoContentData.RowsEntity> mGridData;
	private ArrayList<HomeData.BannersectionEntity> mBannerGridData;
	private GridAdapter<VideoContentData.RowsEntity> mSuggestedVideoGridAdapter;
	private GridAdapter<HomeData.BannersectionEntity> mSuggestedBannerVideoGridAdapter;
	private RelativeLayout playerLayout;
	private TextView playDuration;
	private RelativeLayout placeHolderLayout;
	private SeekBar videoSeekBar;
	private int width;
	private int height;
	private ProgressBar mProgressBar;
	private ProgressBar mDetailsProgressBar;
	/**
	 * Set when a download click showed an interstitial. onAdClosed clears it and starts the
	 * download.
	 */
	private boolean downloadclicked = false;
	/**
	 * Share counterpart of downloadclicked, consumed in onAdClosed.
	 */
	private boolean shareclicked = false;
	private PlaybackState mPlaybackState;
	VideoViewExtn videoView;
	private String programName;
	private String programId;
	private String playurl;
	private String genreName;
	/**
	 * Set by downloadVideo and cleared in onDestroy. downloadId holds the ID of the last enqueued
	 * request.
	 */
	public static DownloadManager downloadManager;
	public static long downloadId;

	String downloadUrl;
    /**
     * loadDetails and storeLikeDislike each replace this client. Leaving the screen therefore
     * cancels requests only on the most recently created client.
     */
    AsyncHttpClient httpClient;

    private boolean contentCompleted = false;
	/**
	 * Both statics are only cleared in onDestroy.
	 */
	private static VideoPlayer mVideoPlayer;
	private static ViewGroup mAdUIContainer;

    private final List<Object> mVideoPlayerCallbacks = new ArrayList<Object>(1);
	private Button shareImage;
	private Button downloadImage;
	private AdView adview;
	private String detailsUrl=null;
	private String likeDislikeUrl=null;
	private VideoDetailsData mVideoData;
	Gson gson;
	 /**
	  * The home item cancels pending requests without interrupting running ones, stops playback
	  * and closes the screen. Every item reports the event as handled.
	  */
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        int id = item.getItemId();
	        //noinspection SimplifiableIfStatement
	        if (id == android.R.id.home) {
				httpClient.cancelAllRequests(false);
				stopPlayback();
				finish();
				return true;
	        }
	        return true;
	    }

	/**
	 * In full screen, back only returns to portrait, and the orientation lock is released again
	 * after three seconds. Otherwise back cancels requests, stops playback and closes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if(mPlayerLandScape){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			exitFullscreen();
			scheduleOrientationReset();
			 
		}
		else
		{
			super.onBackPressed();
			httpClient.cancelAllRequests(true);
			stopPlayback();
			finish();
		}
	   
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_details_layout);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when the key is absent, so a launch without this extra uses list
			// mode.
			frombanner = extras.getInt("frombanner");
			if(frombanner ==2)
			{
				genreName = extras.getString("genreName");
				downloadUrl = extras.getString("downloadUrl");
				
			}
			// A notification launch uses its own extra keys and starts at position 0. It is then
			// treated exactly like mode 2.
			if (frombanner == 3) {
				playurl = extras.getString("notificationContentStreamurl");
				programName = extras.getString("notificationContentName");
				programId = extras.getString("notificationContentId");
				currentposition = 0;
				genreName = extras
						.getString("notificationContentGenre");
				downloadUrl = extras
						.getString("notificationContentDownloadurl");
				frombanner = 2;
			} else {
				playurl = extras.getString("url");
				programName = extras.getString("programname");
				programId = extras.getString("videoid");
				currentposition = extras.getInt("position");
			}

		}
		// Modes 1 and 2 read the home data from the session map. Only mode 1 takes the genre from
		// the banner at the given position.
		if (frombanner > 0) {
			mhomescreendata = (HomeData) sessionData.getInstance().dataMap.get("HomeData");
			if (frombanner == 1) {
				genreName = mhomescreendata.getBannersection().get(currentposition)
						.getGENRE();
			}
			 
		} else {
			tempgenreData = (List<VideoContentData.RowsEntity>) sessionData.getInstance().dataMap.get("videosData");
			if (tempgenreData != null) {
				genreName = tempgenreData.get(currentposition).getGENRE();
				genreData = new ArrayList<VideoContentData.RowsEntity>();
				// Filtering example: tempgenreData [A fundooo, B other, C fundooo] with position 2
				// selects C, and indexOf then gives 1 in the filtered list. A start row that is
				// filtered out yields -1.
				for (int i = 0; i < tempgenreData.size(); i++) {
					if (tempgenreData.get(i).getSTREAM_TYPE().equalsIgnoreCase("fundooo")){
						genreData.add(tempgenreData.get(i));
					}
				}
				currentposition = genreData.indexOf(tempgenreData.get(currentposition));
			}
		}

		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.custom_titlebar, null);

		mActionbar = getSupportActionBar();
		mActionbar.setCustomView(v);

		mActionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F83489")));
		backImageView = (ImageView) mActionbar.getCustomView().findViewById(
				R.id.back_button_view);

		mUploadView = (ImageView) findViewById(R.id.upload_video);
		shareImage = (Button) findViewById(R.id.shareimage);
		downloadImage = (Button) findViewById(R.id.downloadimage);
		favoriteImage = (ImageView) findViewById(R.id.favoriteimage);
		adview=(AdView) findViewById(R.id.adView);
		
		shareImage.setOnClickListener(this);
		downloadImage.setOnClickListener(this);
		favoriteImage.setOnClickListener(this);

		NextImage = (ImageView) findViewById(R.id.NextVideoImage);
		PrevImage = (ImageView) findViewById(R.id.PrevVideoImage);
		// Both arrows are hidden in mode 2 and when the active list has fewer than two items. The
		// previous arrow is also hidden at position 0.
		if(frombanner ==2 || 
				( genreData != null && genreData.size() <2)
				|| (mhomescreendata != null && mhomescreendata.getBannersection().size() <2))
		{
			PrevImage.setVisibility(View.INVISIBLE);
			NextImage.setVisibility(View.INVISIBLE);
		}
		if (currentposition == 0) {
			PrevImage.setVisibility(View.INVISIBLE);
		}

		// Previous: shows an interstitial if one is ready and steps back one item. It then updates
		// the arrows, hides the detail fields until loadDetails refills them, rebuilds the
		// suggestions and plays the new URL. Unlike Next, it calls neither stopPlayback nor the
		// browse event.
		PrevImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showInterstitialAd();
				currentposition--;
				PrevImage.setVisibility(View.VISIBLE);
				NextImage.setVisibility(View.VISIBLE);
				if (currentposition <= 0)
					PrevImage.setVisibility(View.INVISIBLE);
				int size=0;
				if (frombanner > 0) {
					size=mhomescreendata.getBannersection().size();
				} else {
					size=genreData.size();
				}
				// Example: a list of 5 reaching index 4 hides the next arrow.
				if (currentposition == size-1) {
					NextImage.setVisibility(View.INVISIBLE);
				}
				mHits.setVisibility(View.INVISIBLE);
				mCategory.setVisibility(View.INVISIBLE);
				mSize.setVisibility(View.INVISIBLE);
				mDetailsProgressBar.setVisibility(View.VISIBLE);
				
				if (frombanner > 0) {
					programName = mhomescreendata.getBannersection()
							.get(currentposition).getPROG_NAME();
					mTitle.setText(programName);
					
					loadDetails( mhomescreendata.getBannersection()
							.get(currentposition).getID());
					playurl = mhomescreendata.getBannersection()
							.get(currentposition).getPLAY_URL();
					// programName is already updated here, so refreshSuggestions drops the newly
					// selected item from the grid.
					refreshSuggestions();
					playVideo(mhomescreendata.getBannersection()
							.get(currentposition).getPLAY_URL());
				} else {
					programName = genreData.get(currentposition).getPROG_NAME();
					mTitle.setText(programName);
					
					loadDetails( genreData.get(currentposition).getID());
					playurl = genreData.get(currentposition)
							.getPLAY_URL();
					refreshSuggestions();
					playVideo(genreData.get(
							currentposition).getPLAY_URL());
				}
				mProgressBar.setVisibility(View.VISIBLE);
			}
		});

		// A launch at the last index starts with the next arrow hidden.
		if ((genreData != null && (currentposition == genreData.size() - 1))
				|| (mhomescreendata != null && (currentposition == mhomescreendata
						.getBannersection().size() - 1))) {
			NextImage.setVisibility(View.INVISIBLE);
		}

		// Next mirrors Previous but stops the current playback first and sends a browse event. The
		// event's flag is true for the banner list and false for the genre list.
		NextImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showInterstitialAd();
				currentposition++;
				PrevImage.setVisibility(View.VISIBLE);
				NextImage.setVisibility(View.VISIBLE);
				int size=0;
				if (frombanner > 0) {
					size=mhomescreendata.getBannersection().size();
				} else {
					size=genreData.size();
				}
				if (currentposition == size-1) {
					NextImage.setVisibility(View.INVISIBLE);
				}
				stopPlayback();
				mHits.setVisibility(View.INVISIBLE);
				mCategory.setVisibility(View.INVISIBLE);
				mSize.setVisibility(View.INVISIBLE);
				mDetailsProgressBar.setVisibility(View.VISIBLE);
				if (frombanner > 0) {
					programName = mhomescreendata.getBannersection()
							.get(currentposition).getPROG_NAME();
					mTitle.setText(programName);
					
					loadDetails( mhomescreendata.getBannersection()
							.get(currentposition).getID());
					
					AnalyticsTracker.getInstance().sendBrowseEvent(mhomescreendata.getBannersection()
							.get(currentposition).getPROG_NAME(),mhomescreendata.getBannersection()
							.get(currentposition).getGENRE(), true);
					
					playurl = mhomescreendata.getBannersection()
							.get(currentposition).getPLAY_URL();
					refreshSuggestions();
					playVideo(mhomescreendata.getBannersection()
							.get(currentposition).getPLAY_URL());
				} else {
					programName = genreData.get(currentposition).getPROG_NAME();
					mTitle.setText(programName);
					
					loadDetails( genreData.get(currentposition).getID());
					
					AnalyticsTracker.getInstance().sendBrowseEvent(genreData.get(currentposition).getPROG_NAME(),
							genreData.get(currentposition).getGENRE(), false);
					
					playurl = genreData.get(currentposition)
							.getPLAY_URL();
					refreshSuggestions();
					playVideo(genreData.get(
							currentposition).getPLAY_URL());
				}
				mProgressBar.setVisibility(View.VISIBLE);
			}
		});

		dislikeImage = (ImageView) findViewById(R.id.detail_dislike_img);
		disliketext = (TextView) findViewById(R.id.detail_dislike_cnt_txt);
		dislikeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shown count is raised by one locally before the server call. The text must
				// hold a plain integer, or parseInt throws NumberFormatException.
				int likeCount = Integer.parseInt(disliketext.getText().toString());
				System.out.println("sam likecnt "+likeCount);
				AnalyticsTracker.getInstance().sendLikeEvent(0, programName,genreName);
				disliketext.setText(String.valueOf(likeCount + 1));
				// Argument 0 records a dislike; storeLikeDislike treats any other value as a like.
				storeLikeDislike(0);
			}
		});
		likeImage = (ImageView) findViewById(R.id.detail_like_img);
		liketext = (TextView) findViewById(R.id.detail_like_cnt_txt);
		likeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int likeCount = Integer.parseInt(liketext.getText().toString());
				System.out.println("sam likecnt "+likeCount);
				AnalyticsTracker.getInstance().sendLikeEvent(1, programName,genreName);
				liketext.setText(String.valueOf(likeCount + 1));
				storeLikeDislike(1);
			}
		});
		// mTitle is assigned before any click can reach the arrow handlers that set its text.
		mTitle = (TextView) mActionbar.getCustomView().findViewById(
				R.id.title);

		backImageView.setImageResource(R.drawable.arrow_left);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayHomeAsUpEnabled(false);
		mActionbar.setHomeAsUpIndicator(R.drawable.arrow_left);
		// Only the inflated custom title bar is shown; the home and up affordances are switched
		// off above.
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		if (programName != null) {
			mTitle.setText(programName);
		}

		videoView = (VideoViewExtn)findViewById(R.id.videoPlayer);
		mProgressBar = (ProgressBar) findViewById(R.id.Playerprogressbar);
		mDetailsProgressBar = (ProgressBar) findViewById(R.id.Detailsprogressbar);
		placeholderImageView = (ImageView) findViewById(R.id.placeholder_img);
		playerLayout = (RelativeLayout) findViewById(R.id.videoplayerContainer);
		playPauseLayout = (RelativeLayout) findViewById(R.id.playpause);
		playDuration = (TextView) findViewById(R.id.playertotaltime);
		playPauseImg = (ImageView) findViewById(R.id.playpauseimage);
		fullscreenImage = (ImageView) findViewById(R.id.fullscreenImage);
		videoSeekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		placeHolderLayout = (RelativeLayout) findViewById(R.id.playercontrol);
		mMediacontroller = (LinearLayout) findViewById(R.id.mediaControlLayout);
		
		mSize = (TextView) findViewById(R.id.videosize);
		mHits= (TextView) findViewById(R.id.videoviews);
		mCategory= (TextView) findViewById(R.id.videocategory);

		playPauseImg.setOnClickListener(this);
		fullscreenImage.setOnClickListener(this);
		
		// Both spinners stay up until onPrepared and the details callback hide them.
		mProgressBar.setVisibility(View.VISIBLE);
		mDetailsProgressBar.setVisibility(View.VISIBLE);
        mPlaybackState = PlaybackState.STOPPED;

        mGridview = (GridViewWithHeaderAndFooter) findViewById(R.id.suggestedvideosgridView);

		// The footer adds one grid position past the suggestion list. The item click handler below
		// ignores that position.
		View footer = inflator.inflate(R.layout.adspacefooter, null);
		footer.findViewById(R.id.adspace).setBackgroundColor(Color.parseColor("#f0f0f0"));
		mGridview.addFooterView(footer); 

		// Suggestions are the full list minus the first item whose name equals programName,
		// ignoring case. Example: [A, B, C] with programName "b" gives [A, C].
		if (frombanner <= 0) {
			mGridData = new ArrayList<VideoContentData.RowsEntity>();
			if (suggestionsGenreData != null) {
				suggestionsGenreData.clear();
			} else {

				suggestionsGenreData = new ArrayList<VideoContentData.RowsEntity>();
			}
			suggestionsGenreData.addAll(genreData);
			for (int i = 0; i < suggestionsGenreData.size(); i++) {
				if (suggestionsGenreData.get(i).getPROG_NAME()
						.equalsIgnoreCase(programName)) {
					suggestionsGenreData.remove(i);
					break;
				}
			}

			mGridData = (ArrayList<VideoContentData.RowsEntity>) suggestionsGenreData;

			mSuggestedVideoGridAdapter = new GridAdapter<VideoContentData.RowsEntity>(this, mGridData,true);
			mGridview.setAdapter(mSuggestedVideoGridAdapter);

		} else {
			mBannerGridData = new ArrayList<HomeData.BannersectionEntity>();
			// On a fresh instance this field is still null, so the else branch builds the banner
			// copy.
			if (suggestionshomescreenData != null) {

				suggestionshomescreenData.getBannersection().clear();

				suggestionshomescreenData.getBannersection().addAll(
						mhomescreendata.getBannersection());
			} else {
				suggestionshomescreenData = new HomeData();
				suggestionshomescreenData
						.setBannersection(new ArrayList<HomeData.BannersectionEntity>());
				suggestionshomescreenData.getBannersection().addAll(
						mhomescreendata.getBannersection());

			}
			for (int i = 0; i < suggestionshomescreenData.getBannersection()
					.size(); i++) {
				if (suggestionshomescreenData.getBannersection().get(i)
						.getPROG_NAME().equalsIgnoreCase(programName)) {
					suggestionshomescreenData.getBannersection().remove(i);
					break;
				}
			}

			mBannerGridData = (ArrayList<HomeData.BannersectionEntity>) suggestionshomescreenData
					.getBannersection();

			mSuggestedBannerVideoGridAdapter = new GridAdapter<HomeData.BannersectionEntity>(
					this, mBannerGridData,false);
			mGridview.setAdapter(mSuggestedBannerVideoGridAdapter);
		}
		// A tapped suggestion is mapped back to its index in the full list by ID. Arrows,
		// suggestions and playback then follow that index, not the grid position.
		mGridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// ignore clicks outside the suggestion list (e.g. the footer)
				if ((frombanner <= 0 && position >= mGridData.size()) 
						|| (frombanner > 0 && position >= mBannerGridData.size())) {
					return;
				}

				PrevImage.setVisibility(View.VISIBLE);
				NextImage.setVisibility(View.VISIBLE);
				mHits.setVisibility(View.INVISIBLE);
				mCategory.setVisibility(View.INVISIBLE);
				mSize.setVisibility(View.INVISIBLE);
				mDetailsProgressBar.setVisibility(View.VISIBLE);
				if (frombanner > 0) {
					programName = suggestionshomescreenData
							.getBannersection().get(position).getPROG_NAME();
					mTitle.setText(programName);

					loadDetails( suggestionshomescreenData
							.getBannersection().get(position).getID());
					playurl = suggestionshomescreenData
							.getBannersection().get(position).getPLAY_URL();
					// findPosition returns -1 when the ID is not in the banner section, and that
					// hides the previous arrow.
					currentposition = findPosition(
							suggestionshomescreenData.getBannersection()
									.get(position).getID(),
									frombanner);
					if (currentposition <= 0)
						PrevImage.setVisibility(View.INVISIBLE);
					int size=0;
					if (frombanner > 0) {
						size=mhomescreendata.getBannersection().size();
					} else {
						size=genreData.size();
					}
					if (currentposition == size-1) {
						NextImage.setVisibility(View.INVISIBLE);
					}
					// With fewer than two suggestions both arrows are hidden, whatever the index.
					if(suggestionshomescreenData.getBannersection().size() <2)
					{
						PrevImage.setVisibility(View.INVISIBLE);
						NextImage.setVisibility(View.INVISIBLE);
					}
					refreshSuggestions();
					// Items with stream type "Youtube" are handed to AppUtils.playYoutubeVideo.
					// Only other items show an interstitial and play in the embedded player.
					if(mhomescreendata.getBannersection().get(currentposition).getSTREAM_TYPE().equalsIgnoreCase("Youtube"))
					{
						AppUtils.playYoutubeVideo(VideoDetailsActivity.this, mhomescreendata.getBannersection().get(currentposition).getPLAY_URL());
					}
					else{
						showInterstitialAd();
						playVideo(mhomescreendata.getBannersection()
								.get(currentposition).getPLAY_URL());
					}
				} else {
					programName = suggestionsGenreData.get(position)
							.getPROG_NAME();
					mTitle.setText(programName);
					
					loadDetails( suggestionsGenreData.get(position).getID());
					
					playurl = suggestionsGenreData.get(position)
							.getPLAY_URL();
					currentposition = findPosition(
							suggestionsGenreData.get(position).getID(),
							frombanner);
					if (currentposition <= 0)
						PrevImage.setVisibility(View.INVISIBLE);
					int size=0;
					if (frombanner > 0) {
						size=mhomescreendata.getBannersection().size();
					} else {
						size=genreData.size();
					}
					if (currentposition == size-1) {
						NextImage.setVisibility(View.INVISIBLE);
					}
					if(suggestionsGenreData.size() <2)
					{
						PrevImage.setVisibility(View.INVISIBLE);
						NextImage.setVisibility(View.INVISIBLE);
					}
					refreshSuggestions();
					if(genreData.get(currentposition).getSTREAM_TYPE().equalsIgnoreCase("Youtube"))
					{
						AppUtils.playYoutubeVideo(VideoDetailsActivity.this, genreData.get(currentposition).getPLAY_URL());
					}
					else{
						showInterstitialAd();
					playVideo(genreData.get(
							currentposition).getPLAY_URL());
					}
				}
				mProgressBar.setVisibility(View.VISIBLE);
			}
		});
		mGridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});
        // A null programId sends no request, so the details spinner stays visible.
        loadDetails( programId);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// The player box is 16:9 across the full width. Example: a width of 1080 gives 1080*9/16 =
		// 607 by integer division, and the screen height is discarded.
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		height = width*9/16;

		RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(
				width, height);
		placeholderImageView.setLayoutParams(playerParams);
		playerLayout.setLayoutParams(playerParams);
		videoView.setVideoSize(width, height);
		placeHolderLayout.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		// The controls stay hidden until a touch on the video toggles them.
		mMediacontroller.setVisibility(View.INVISIBLE);
		
		contentCompleted = false;
		
        playVideo(playurl);
		
		AdView adview = (AdView) this.findViewById(R.id.adView);
		// The banner ad is requested only when Application.adsEnabled is set.
		if(Application.adsEnabled){
			AdRequest adRequest = new AdRequest.Builder().build();
			adview.loadAd(adRequest);
		}

        //interstitial ads
        //create the interstitial ad and set it to use the ad unit
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.download_interstitial_ad_unit_id));

		//create the AdListener
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				//load the next interstitial
				loadInterstitialAd();

				if (downloadclicked) {
					downloadclicked = false;
					downloadVideo();
				}
				if (shareclicked) {
					shareclicked = false;
					AppUtils.shareApp(VideoDetailsActivity.this);
				}


			}
		});

		// Playback is paused before the upload screen opens, and the original launch extras are
		// copied to it.
		mUploadView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
    			if(videoView != null && videoView.isPlaying()){
    				videoView.pause();
    				updatePlayPauseIcon();
    			}
	        		Intent	intent = new Intent(VideoDetailsActivity.this,UploadActivity.class);
	        		AppUtils.copyExtras(getIntent(),intent);
    				startActivity(intent);
			
            }
        });

		loadInterstitialAd();
		
		//send screen view
		AnalyticsTracker.getInstance(
				).sendScreenView(AnalyticsTracker.VIDEO_DETAILS_SCREEN);
	}

	/**
	 * The shared flag is reset first, so the result is true exactly when a loaded ad was shown by
	 * this call. Callers treat false as "act immediately".
	 */
	private boolean showInterstitialAd(){
		Application.interstitialShown=false;
		if(interstitialAd.isLoaded() && !Application.interstitialShown){
			interstitialAd.show();
			Application.interstitialShown=true;
		}
		else{Application.interstitialShown=false;}

		return Application.interstitialShown;
	}
	/**
	 * An ad is requested only when ads are enabled, so isLoaded stays false otherwise and no
	 * interstitial appears.
	 */
	private void loadInterstitialAd() {
		if(Application.adsEnabled){
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialRequest);
		}
	}
	/**
	 * Builds the details URL from the app_ip string resource, the video ID and a client parameter.
	 * Spaces become %20 after trimming, so ID "12 a" is sent as ID=12%20a. The JSON body is parsed
	 * with Gson.
	 */
	private void loadDetails(String videoId) {

		if(videoId != null){
			// A new client per call; the field keeps only the latest one.
			httpClient = new AsyncHttpClient();

			String baseUrl = "http://"+getResources().getString(R.string.app_ip)+ "/VP/streamingJsonData.action?ID=";
			detailsUrl = baseUrl
					+ videoId;
			detailsUrl += "&client=APP_CLIENT";
			detailsUrl = detailsUrl.trim();
			detailsUrl = detailsUrl.replace(" ", "%20");

			httpClient.get(this,detailsUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					String responseStr = new String(response);
					gson =new Gson();
					 mVideoData= gson.fromJson(responseStr, VideoDetailsData.class);
					// The spinner is hidden on success and on failure alike. The fields below fall
					// back to "0 Mb", "0" and "UnKnown" when empty.
					mDetailsProgressBar.setVisibility(View.INVISIBLE);
			   if(mVideoData != null && mVideoData.details!=null)
				{
					

				   		if(mVideoData.details.getFILE_SIZE()!=null && mVideoData.details.getFILE_SIZE().length()>0)
				   		{
				   			mSize.setText("Size : "+mVideoData.details.getFILE_SIZE());
				   			mSize.setVisibility(View.VISIBLE);
				   		}
				   		else
				   		{
				   			mSize.setText("Size : "+"0 Mb");
				   			mSize.setVisibility(View.VISIBLE);
				   		}
				   		if(mVideoData.details.getHITS()!=null && mVideoData.details.getHITS().length()>0)
				   		{
				   			mHits.setText("Hits : "+mVideoData.details.getHITS());
				   			mHits.setVisibility(View.VISIBLE);
				   		}
				   		else
				   		{
				   			mHits.setText("Hits : "+"0");
				   			mHits.setVisibility(View.VISIBLE);
				   		}

				   		if(mVideoData.details.getGENRE()!=null && mVideoData.details.getGENRE().length()>0)
				   		{
				   			mCategory.setText("Category : "+mVideoData.details.getGENRE());
				   			mCategory.setVisibility(View.VISIBLE);
				   		}
				   		else
				   		{
				   			mCategory.setText("Category : "+"UnKnown");
				   			mCategory.setVisibility(View.VISIBLE);
				   		}
			   			// Like and dislike counts are only overwritten when the server sends a
			   			// non-empty value. Otherwise the previous item's counts remain on screen.
			   			if(mVideoData.details.getLIKES()!=null && mVideoData.details.getLIKES().length()>0)
			   			{
			   				liketext.setText(mVideoData.details.getLIKES());
			   			}
			   			
			   			if(mVideoData.details.getDISLIKES()!=null && mVideoData.details.getDISLIKES().length()>0)
			   			{
			   				disliketext.setText(mVideoData.details.getDISLIKES());
			   			}
				}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,	byte[] errorResponse, Throwable e) {
					mDetailsProgressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	/**
	 * Stops the polling task and the pending orientation reset so neither runs after the screen is
	 * gone, then clears the static references.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		handler.removeCallbacks(mUpdateTimeTask);
		if (mTimer != null) {
			mTimer.cancel();
		}
		if(mAdUIContainer!=null){
			mAdUIContainer=null;
		}
		if(mVideoPlayer!=null){
			mVideoPlayer=null;
		}
		downloadManager=null;
	}

	/**
	 * Rebuilds the suggestion list from the full active list minus the first item named
	 * programName, then hands it to the matching adapter through updateData. The banner branch
	 * clears the old list and replaces it with a fresh list before copying.
	 */
	private void refreshSuggestions() {
		if (frombanner > 0) {
			if (suggestionshomescreenData != null) {

				suggestionshomescreenData.getBannersection().clear();
				suggestionshomescreenData.setBannersection(new ArrayList<HomeData.BannersectionEntity>());
				suggestionshomescreenData.getBannersection().addAll(
						mhomescreendata.getBannersection());
			} else {
				suggestionshomescreenData = new HomeData();
				suggestionshomescreenData.getBannersection().addAll(
						mhomescreendata.getBannersection());
			}
			for (int i = 0; i < suggestionshomescreenData.getBannersection()
					.size(); i++) {
				if (suggestionshomescreenData.getBannersection().get(i)
						.getPROG_NAME().equalsIgnoreCase(programName)) {
					suggestionshomescreenData.getBannersection().remove(i);
					break;
				}
			}

			mBannerGridData = (ArrayList<HomeData.BannersectionEntity>) suggestionshomescreenData
					.getBannersection();

			mSuggestedBannerVideoGridAdapter.updateData(mBannerGridData);
		} else {
			if (suggestionsGenreData != null) {

				suggestionsGenreData.clear();
			} else {

				suggestionsGenreData = new ArrayList<VideoContentData.RowsEntity>();
			}
			suggestionsGenreData.addAll(genreData);
			for (int i = 0; i < suggestionsGenreData.size(); i++) {
				if (suggestionsGenreData.get(i).getPROG_NAME()
						.equalsIgnoreCase(programName)) {
					suggestionsGenreData.remove(i);
					break;
				}
			}

			mGridData = (ArrayList<VideoContentData.RowsEntity>) suggestionsGenreData;

			mSuggestedVideoGridAdapter.updateData(mGridData);
		}
	}

	/**
	 * Linear scan by ID, ignoring case; the first match wins. Returns -1 for a null ID or when
	 * nothing matches.
	 */
	private int findPosition(String prog_id, int frombanner_status) {
		int result = -1;
		if (prog_id == null)
			return result;
		if (frombanner_status > 0) {
			for (int i = 0; i < mhomescreendata.getBannersection().size(); i++) {
				if (mhomescreendata.getBannersection().get(i).getID()
						.equalsIgnoreCase(prog_id)) {
					result = i;
					break;
				}
			}
		} else {
			for (int i = 0; i < genreData.size(); i++) {
				if (genreData.get(i).getID().equalsIgnoreCase(prog_id)) {
					result = i;
					break;
				}
			}
		}
		return result;
	}
	/**
	 * Releases the media player only while it is playing, so a paused video keeps its player. Both
	 * video states are set to idle so the view knows the player is gone. The controller is hidden
	 * in every case.
	 */
	private void stopPlayback(){
		if(videoView != null && videoView.isPlaying()){
			if (videoView.mediaPlayer != null) {
				videoView.mediaPlayer.stop();
				videoView.mediaPlayer.release();
				videoView.mediaPlayer = null;
				videoView.currentState = VideoView.STATE_IDLE;
				videoView.targetState = VideoView.STATE_IDLE;
			}
		}
		if( mMediacontroller!=null)
		{
			mMediacontroller.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Shows the pause icon, tags the layout "play", sets the URI and starts. It then registers
	 * this activity's media and touch callbacks and resets the seek bar to a 0 to 100 percent
	 * scale before starting the polling loop.
	 */
	private void playVideo(String url){
		playPauseImg.setImageResource(R.drawable.player_icon_pause);
		playPauseLayout.setTag("play");
		playPauseLayout.setVisibility(View.VISIBLE);
		Uri videoUri = Uri
				.parse(url);
		videoView.setVideoURI(videoUri);

		videoView.setVisibility(View.VISIBLE);
		videoView.start();
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnTouchListener(this);
		videoView.setOnPreparedListener(this);
		videoSeekBar.setVisibility(View.VISIBLE);
		videoSeekBar.setProgress(0);
		videoSeekBar.setMax(100);

		videoSeekBar.setOnSeekBarChangeListener(this);

		startSeekUpdates();
	}
	/**
	 * Updates the elapsed time and the seek bar, re-posting itself every 100 ms
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			// Both values are in milliseconds.
			long totalDuration = videoView.getDuration();
			long currentDuration = videoView.getCurrentPosition();

			// Displaying time completed playing
			playDuration.setText(""
					+ (currentDuration < 3600000 ? "" : currentDuration / 3600000 + ":") +  (int) (currentDuration % 3600000)/60000 + ":" + (((int) (currentDuration % 3600000)%60000/1000)<10 ? "0"+(int) (currentDuration % 3600000)%60000/1000 : ((int) (currentDuration % 3600000)%60000/1000)));

			// Updating progress bar
			Double percentage = 0.0;

			// Whole seconds are used for the percentage. Example: 30 s of 120 s gives 25.0, and
			// the seek bar shows 25.
			long currentSeconds = (int) (currentDuration / 1000);
			long totalSeconds = (int) (totalDuration / 1000);

			// calculating percentage
			percentage = (((double) currentSeconds / totalSeconds) * 100);

			int progress = percentage.intValue();
			videoSeekBar.setProgress(progress);

			// Running this thread again after 100 milliseconds
			handler.postDelayed(this, 100);
		}
	};

		/**
		 * The no-argument Handler binds to the looper of the thread building the activity, the
		 * main thread. Its handleMessage is empty; it is used only to post mUpdateTimeTask.
		 */
		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}

		};
	@Override
	public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {

	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		videoSeekBar.getVisibility();
	}

	/**
	 * Called when user released the SeekBar when touch
	 * */

	public void onStopTrackingTouch(SeekBar seekBar) {

		// Polling is paused while seeking so it does not overwrite the new position. The
		// percentage is converted to milliseconds in whole seconds. Example: a 200000 ms video at
		// progress 25 gives 200*0.25 = 50 s, then 50000 ms.
		if(videoSeekBar.getVisibility() == View.VISIBLE)

		{
			handler.removeCallbacks(mUpdateTimeTask);
			// remove message Handler from updating progress bar
			int totalDuration = videoView.getDuration()
					/ 1000;
			int progress = seekBar.getProgress();
			int currentPosition = (int) (totalDuration * (progress / 100.0)) * 1000;
			// forward or backward to certain seconds
			videoView.seekTo(currentPosition);

			// update timer progress again
			startSeekUpdates();
		}
	}
	/**
	 * At the end, the icon switches to play and the video rewinds to the start without playing
	 * again.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (playPauseImg != null)
			playPauseImg.setImageResource(R.drawable.player_icon_play);
		videoSeekBar.setProgress(0);
		videoView.seekTo(0);
	}
    /**
     * A play-error event is sent only when both the name and the genre are known. Returning true
     * marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //send play error
		AnalyticsTracker analytics = AnalyticsTracker.getInstance();
		if (!TextUtils.isEmpty(programName) && !TextUtils.isEmpty(genreName)) {
			analytics.gaTracker.send(AnalyticsTracker.prepareEvent(new HitBuilders.EventBuilder()
					.setCategory(AnalyticsTracker.CATEGORY_PLAY_ERROR)
					.setAction(AnalyticsTracker.ACTION_PLAY_ERROR + " " + genreName).setLabel(programName)
					.setValue(1L)).build());
		}
        stopPlayback();
        playPauseImg.setImageResource(R.drawable.player_icon_play);
        return true;
    }
	/**
	 * The window flag is flipped only when leaving landscape. The ad and upload views come back,
	 * and the player returns to the 16:9 size computed in onCreate.
	 */
	private void exitFullscreen() {
		if (mPlayerLandScape)
		toggleFullscreenFlag();
		mPlayerLandScape = false;
		if(adview!=null)
		adview.setVisibility(View.VISIBLE);
		if(mUploadView!=null)
		mUploadView.setVisibility(View.VISIBLE);
		placeHolderLayout.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		mActionbar.show();
		RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(
				width, height);
		videoView.setLayoutParams(playerParams);
		playerLayout.setLayoutParams(playerParams);
		videoView.setVideoSize(width, height);
		fullscreenImage.setImageDrawable(getResources().getDrawable(
				R.drawable.action_expand));

	}
	/**
	 * The layout follows the new orientation: landscape enters full screen, and any other
	 * orientation leaves it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			enterFullscreen();
		else
			exitFullscreen();
	}
	/**
	 * Hides the action bar, ad and upload views and sizes the player to the full display. The flag
	 * is flipped only when not already in full screen.
	 */
	@SuppressWarnings("deprecation")
	private void enterFullscreen() {
		if (!mPlayerLandScape)
		toggleFullscreenFlag();

		placeHolderLayout.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mActionbar.hide();
		if(adview!=null)
		adview.setVisibility(View.GONE);
		if(mUploadView!=null)
		mUploadView.setVisibility(View.GONE);
		int displayWidth = metrics.widthPixels;

		//call Hide nav on startup to ensure hide nav bar
		AppUtils.hideSystemUi(VideoDetailsActivity.this);
		AppUtils.hideSystemUi(VideoDetailsActivity.this);

		RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(
				displayWidth, metrics.heightPixels);
		playerLayout.setLayoutParams(playerParams);
		videoView.setLayoutParams(playerParams);
		videoView.setVideoSize(displayWidth, metrics.heightPixels);
		fullscreenImage.setImageDrawable(getResources().getDrawable(
				R.drawable.action_collapse));
		mPlayerLandScape = true;

	}
	private void toggleFullscreenFlag() {
		final WindowManager.LayoutParams attrs = this.getWindow()
				.getAttributes();
		// XOR flips the fullscreen flag instead of setting it, so enterFullscreen and
		// exitFullscreen call this only when mPlayerLandScape shows the mode changes.
		attrs.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.getWindow().setAttributes(attrs);

	}
	private void startSeekUpdates() {
		// Starts the 100 ms polling loop. mUpdateTimeTask re-posts itself and is removed when the
		// user drags the seek bar and when the screen is destroyed.
		handler.postDelayed(mUpdateTimeTask, 100);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Both the layout and the image toggle play and pause, and the icon is then read back
			// from the actual player state.
			case R.id.playpause:
			case R.id.playpauseimage:
           if(videoView.isPlaying()){

           	videoView.pause();
           }else{
           	videoView.start();
           }
           updatePlayPauseIcon();
           break;
			// The orientation is forced to match the new mode. scheduleOrientationReset hands
			// rotation back to the sensor after three seconds.
			case R.id.fullscreenImage:
				if (mPlayerLandScape) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					exitFullscreen();
					scheduleOrientationReset();
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					enterFullscreen();
					scheduleOrientationReset();
				}
				break;
		// The download event is sent only when both the name and the genre are known. The download
		// starts at once only if no ad was shown and none is pending; otherwise onAdClosed starts
		// it.
		case R.id.downloadimage:
		{
			// Send download event
			AnalyticsTracker analytics = AnalyticsTracker.getInstance();
			if (!TextUtils.isEmpty(programName) && !TextUtils.isEmpty(genreName)) {
				analytics.gaTracker.send(AnalyticsTracker.prepareEvent(new HitBuilders.EventBuilder()
						.setCategory(AnalyticsTracker.CATEGORY_DOWNLOAD)
						.setAction(AnalyticsTracker.ACTION_DOWNLOAD + "_" + genreName)
						.setLabel(programName).setValue(1L)).build());
			}

			//show interstitial ad
			if(!showInterstitialAd() && !downloadclicked)
			{
				downloadVideo();
			}
			else{
				//set flag to true so that once the ad is closed, we can start the download
				downloadclicked=true;
			}
			break;
		}
		// Sharing follows the same ad gate as download. The share event is always sent because its
		// label is a non-empty literal.
		case R.id.shareimage:
		{
			if(!showInterstitialAd() && !shareclicked){
				AppUtils.shareApp(this);
			}else{
				//set flag to true so that once the ad is closed, sharing will start
				shareclicked=true;
			}
			//send share sent event
			AnalyticsTracker analytics = AnalyticsTracker.getInstance();
			if (!TextUtils.isEmpty("share")) {
				analytics.gaTracker.send(AnalyticsTracker.prepareEvent(new HitBuilders.EventBuilder()
						.setCategory(AnalyticsTracker.CATEGORY_SHARE)
						.setAction(AnalyticsTracker.ACTION_SHARE).setLabel("share").setValue(1L))
						.build());
			}
			break;
		}
		// The favorite button only records an analytics event of type 2.
		case R.id.favoriteimage:
			AnalyticsTracker.getInstance().sendLikeEvent(2, programName,genreName);
			break;
		default:
			break;
	}
	
    }
        
        /**
         * Any earlier reset is cancelled so only the latest one fires. After 3000 ms the Timer
         * thread posts back to the main looper, so setRequestedOrientation runs on the UI thread.
         */
        private void scheduleOrientationReset(){
    		try{
    			if (mTimer != null) {
    				mTimer.cancel();
    			}
    			mTimer =  new Timer();
    			mTimer.schedule(new TimerTask(){

    				@Override
    				public void run() {
    					new Handler(Looper.getMainLooper()).post(new Runnable(){
    						@Override
    						public void run() {
    							try{
    								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    							}catch(Exception e){
    								e.printStackTrace();
    							}		
    						}
    					});			
    				}
    			}, 3000);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
		}

	/**
	 * While the player spinner is visible, touches are consumed and do nothing. A press toggles
	 * the controls, and other actions are left unhandled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(mProgressBar.getVisibility()==View.VISIBLE)
		{
			return true; 
		}
		boolean handled = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(mMediacontroller!=null)
			{
				if(!mMediacontroller.isShown())
				{
					mMediacontroller.setVisibility(View.VISIBLE);
				}
				else
				{
					mMediacontroller.setVisibility(View.INVISIBLE);
				}
			}
			break;
		default:
			handled = false;
		}
		return handled; // indicate event was handled
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		
	}
	/**
	 * Hides the spinner and re-enables rotation. It then sends a play event for the item at
	 * currentposition in the banner section when frombanner > 0, or in genreData otherwise.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mProgressBar.setVisibility(View.GONE);
        
		//screen rotate on
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
		//send play event
		if(frombanner>0){
		AnalyticsTracker.getInstance(
				).sendPlayEvent(mhomescreendata.getBannersection().get(currentposition)
						.getPROG_NAME(), mhomescreendata.getBannersection().get(currentposition)
						.getGENRE());}
		else {
			AnalyticsTracker.getInstance(
					).sendPlayEvent(genreData.get(currentposition)
							.getPROG_NAME(), genreData.get(currentposition)
							.getGENRE());
		}
	}

	/**
	 * Syncs the icon to the player state: pause while playing, play otherwise.
	 */
	final void updatePlayPauseIcon(){ 
		if(videoView.isPlaying()){
			if (playPauseImg != null)
			playPauseImg.setImageResource(R.drawable.player_icon_pause);
		} else{
			if (playPauseImg != null)
			playPauseImg.setImageResource(R.drawable.player_icon_play);
			
		}

	}
	
	
	/**
	 * Sends a fire-and-forget GET with ID=1, the device's Application.androidId and a like or
	 * dislike pair. An argument of 0 records a dislike and any other value a like. The response
	 * and any failure are ignored.
	 */
	private void storeLikeDislike(int i) {
		
			httpClient = new AsyncHttpClient();

			 likeDislikeUrl = "http://"+getResources().getString(R.string.app_ip)+ "/VP/storeAnalytics.action?ID=1&ANDROID_ID=";
			 likeDislikeUrl +=Application.androidId;
			if(i==0)
			{
				likeDislikeUrl +="&LIKES=0&DISLIKES=1";
				likeDislikeUrl +="&client=APP_CLIENT";
			}
			else {
				likeDislikeUrl +="&LIKES=1&DISLIKES=0";
				likeDislikeUrl +="&client=APP_CLIENT";
			}

			likeDislikeUrl = likeDislikeUrl.trim();
			likeDislikeUrl = likeDislikeUrl.replace(" ", "%20");
			httpClient.get(this,likeDislikeUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,	byte[] errorResponse, Throwable e) {
				}
			});
		
	}
	/**
	 * String.valueOf turns null into "null", and both slash kinds become underscores. Example:
	 * "a/b\c" becomes "a_b_c".
	 */
	private static String toDownloadFileName(String name) {
		return String.valueOf(name).replace('/', '_').replace('\\', '_');
	}

	/**
	 * Outside mode 2 the link comes from the current item: the banner section in mode 1, genreData
	 * in list mode. Mode 2 keeps the URL from the extras.
	 */
	public final void downloadVideo() {
		if(frombanner!=2)
		{
		if(frombanner == 1){
			downloadUrl = mhomescreendata.getBannersection().get(currentposition).getDOWNLOAD_LINK();}
		else{
			downloadUrl = genreData.get(currentposition).getDOWNLOAD_LINK();
		}}
		if(null==downloadUrl || downloadUrl.length()<10){
			Toast.makeText(VideoDetailsActivity.this, "No Url to Download", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The folder under external storage is created if absent, so the destination set below
		// exists.
		File f = new File(Environment.getExternalStorageDirectory()+ AppUtils.getDownloadDirectory(this));
		if (!f.exists()) {
			f.mkdirs();
		}

		Uri contentAccessUri;
		downloadUrl = downloadUrl.trim();
		downloadUrl = downloadUrl.replace(" ", "%20");
		if (downloadUrl != null) {
			contentAccessUri = Uri.parse(downloadUrl);
		} else {
			contentAccessUri = null;
		}

		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		DownloadManager.Request request = new DownloadManager.Request(
				contentAccessUri);

		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(true);

		// The title and the file name both get a .3gp suffix, with slashes stripped only from the
		// file name.
		request.setTitle(programName + ".3gp");
		request.setDescription(getResources().getString(R.string.app_name));

		request.setDestinationInExternalPublicDir(AppUtils.getDownloadDirectory(this), toDownloadFileName(programName) + ".3gp");
		Toast.makeText(
				VideoDetailsActivity.this,
				"Downloading to "
						+ Environment.getExternalStorageDirectory()
						+ AppUtils.getDownloadDirectory(this),
				Toast.LENGTH_LONG).show();

		// set notificationvisibility
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			request.setShowRunningNotification(false);
		} else {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		}
		// The queue ID is kept in the static downloadId field.
		downloadId = downloadManager.enqueue(request);

		// set notificationvisibility
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			request.setShowRunningNotification(false);
		} else {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		}
	}

}
