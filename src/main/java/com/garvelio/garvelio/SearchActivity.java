/*
 * Runs a paged text search over the video catalogue and shows the results in a grid with a banner
 * ad and an ad-space footer. A query from the search icon or the keyboard action resets paging to
 * page 1 and calls loadSearchResults. That method fetches one page of JSON and either replaces or
 * extends mSearchcontentdata, then points mGridData and the adapter at its rows. Scrolling near
 * the end requests the next page, with isloading guarding against overlapping requests. Tapping a
 * result either opens it directly or first shows an interstitial, whose close callback opens the
 * item stored in currentPosition.
 */
package com.garvelio.garvelio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.videos.dirtyp.R;
import com.garvelio.garvelio.Adapters.VideoGridAdapter;
import com.garvelio.garvelio.Utils.AnalyticsTracker;
import com.garvelio.garvelio.Utils.AppUtils;
import com.garvelio.garvelio.Utils.sessionData;
import com.garvelio.garvelio.data.VideoContentData;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener,
TextView.OnEditorActionListener
{

    private Gson gson;
    /**
     * Parsed search response; after page 1 it holds every row fetched so far for the current
     * query, because later pages are appended to its row list.
     */
    private VideoContentData mSearchcontentdata;
    private AsyncHttpClient client;
    private ActionBar mActionbar;
    private EditText searchBox = null;
    private ImageView searchbackImg, searchImg;
    private String searchString;
    private ProgressDialog progressdialog;
    private TextView noResTxt;
    private ProgressBar mProgressBar;
    private GridViewWithHeaderAndFooter mGridview;
    /**
     * Starts as the list handed to the adapter, then is reassigned to the response's row list on
     * each successful load; click handling indexes into it.
     */
    private ArrayList<VideoContentData.RowsEntity> mGridData;
    private VideoGridAdapter mVideoGridAdapter;
    /**
     * One-based page number of the last page requested; onFailure steps it back so the same page
     * is retried.
     */
    private int pageno = 1;
    /**
     * Page count reported by the server; 0 until the first response arrives, so no scroll paging
     * happens before a search.
     */
    private int totalpages = 0;
    /**
     * Number of items from the end of the grid at which the next page is fetched.
     */
    private int threshold = 10;
    /**
     * Set before a page request and cleared in both response callbacks, so scrolling cannot start
     * a second request for the same page.
     */
    private boolean isloading = false;
    /**
     * Row tapped while an interstitial was shown; onAdClosed reads it after the ad is dismissed.
     */
    private int currentPosition = 0;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewActionBar = inflater.inflate(R.layout.custom_titlebar, null);

        mActionbar = getSupportActionBar();
        mActionbar.setCustomView(viewActionBar);
        mActionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F83489")));
        // The action bar gets a custom view and colour but is hidden straight away; the back arrow
        // and search icon in the layout provide navigation instead.
        mActionbar.hide();


        searchbackImg = (ImageView) findViewById(R.id.back_arrow);
        searchImg = (ImageView)findViewById(R.id.searchImg);
        searchBox = (EditText)findViewById(R.id.searchtext);
        searchImg.setOnClickListener(this);
        searchBox.setOnEditorActionListener(this);
        progressdialog = new ProgressDialog(this);

        noResTxt = (TextView) findViewById(R.id.noRestxt);
        noResTxt.setVisibility(View.INVISIBLE);
        mGridview = (GridViewWithHeaderAndFooter) findViewById(R.id.videosgridView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mGridData = new ArrayList<>();
        mVideoGridAdapter = new VideoGridAdapter(this, mGridData);
        // A footer view is added to the grid, so the grid can report positions past the data rows.
        View adfooter = inflater.inflate(R.layout.adspacefooter, null);
        adfooter.findViewById(R.id.adspace).setBackgroundColor(Color.parseColor("#f0f0f0"));
        mGridview.addFooterView(adfooter);

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {

                // Positions at or past the data size belong to the footer and are ignored.
                if (i < mGridData.size()) {
                    // Saved because, when the interstitial is shown, the item is opened later from
                    // onAdClosed rather than here.
                    currentPosition = i;
                    // The interstitial is shown on every other click; the video opens when it is closed
                    if (interstitialAd.isLoaded() && Application.interstitialShown == false) {
                        interstitialAd.show();
                        // The flag is a static on Application, so the show/skip alternation
                        // carries over between visits to this screen.
                        Application.interstitialShown = true;
                    } else {
                        Application.interstitialShown = false;

                        // Items whose stream type equals "fundooo" (ignoring case) open in
                        // VideoDetailsActivity; any other type is handed to AppUtils.openUrl with
                        // its play URL.
                        if (mGridData.get(i).getSTREAM_TYPE().equalsIgnoreCase("fundooo")) {
                            Intent intent = new Intent(SearchActivity.this, VideoDetailsActivity.class);

                            Bundle data = new Bundle();
                            data.putString("url", mGridData.get(i).getPLAY_URL());
                            data.putString("programname", mGridData.get(i).getPROG_NAME());
                            data.putString("videoid", mGridData.get(i).getID());
                            data.putInt("position", i);
                            data.putInt("frombanner", 0);
                            // The whole result list is stored in the shared session map; the
                            // position extra indexes into that list.
                            sessionData.getInstance().dataMap.put("videosData", mGridData);
                            intent.putExtras(data);
                            AppUtils.copyExtras(getIntent(), intent);
                            AnalyticsTracker.getInstance().sendBrowseEvent(mGridData.get(i).getPROG_NAME(), mGridData.get(i).getGENRE(), false);
                            startActivity(intent);
                        }
                        else
                        {
                            AppUtils.openUrl(SearchActivity.this, mGridData.get(i).getPLAY_URL());
                        }
                    }
                }
            }
        });

        mGridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with 20 items, first visible 5 and 6 visible, 5 + 6 = 11 is at
                // least 20 − 10 = 10, so the next page is requested.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount - threshold) {
                    if (pageno < totalpages && !isloading) {
                        isloading = true;
                        // The page number is raised before the call because loadSearchResults
                        // builds its URL from the field, not from a parameter.
                        ++pageno;
                        loadSearchResults(searchString);
                    }
                }
            }
        });

        mGridview.setAdapter(mVideoGridAdapter);
        mProgressBar.setVisibility(View.GONE);
        searchbackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner ad is only requested when ads are enabled; otherwise the view stays empty.
        if(Application.adsEnabled == true) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.search_interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // A new interstitial is requested as soon as one closes, so the next alternate
                // click has an ad to show.
                loadInterstitialAd();
                if (mGridData.get(currentPosition).getSTREAM_TYPE().equalsIgnoreCase("fundooo")) {
                    Intent intent = new Intent(SearchActivity.this, VideoDetailsActivity.class);

                    Bundle data = new Bundle();
                    data.putString("url", mGridData.get(currentPosition).getPLAY_URL());
                    data.putString("programname", mGridData.get(currentPosition).getPROG_NAME());
                    data.putString("videoid", mGridData.get(currentPosition).getID());
                    data.putInt("position", currentPosition);
                    data.putInt("frombanner", 0);
                    sessionData.getInstance().dataMap.put("videosData", mGridData);
                    intent.putExtras(data);
                    AppUtils.copyExtras(getIntent(), intent);
                    AnalyticsTracker.getInstance().sendBrowseEvent(mGridData.get(currentPosition).getPROG_NAME(), mGridData.get(currentPosition).getGENRE(), false);
                    startActivity(intent);
                }
                else
                {
                    AppUtils.openUrl(SearchActivity.this, mGridData.get(currentPosition).getPLAY_URL());
                }
            }
        });
        // Until this load finishes, isLoaded is false, so clicks take the direct branch and also
        // reset the alternation flag.
        loadInterstitialAd();

        AnalyticsTracker.getInstance().sendScreenView(AnalyticsTracker.SEARCH_SCREEN);


    }



    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_back) {
            finish();
        } else if (view.getId()==R.id.searchImg) {
            // With no network the search is silently skipped and only the keyboard is hidden.
            if (AppUtils.isNetworkAvailable(this)==false) {
                hideKeyboard();
            }
            else {
                // The emptiness test uses the untrimmed text, so input made only of spaces passes
                // and is sent as an empty query after trimming.
                if(searchBox.getText().toString().length() != 0) {
                    noResTxt.setVisibility(View.INVISIBLE);
                    String searchquery = searchBox.getText().toString().trim();
                    progressdialog.setMessage("loading search data");
                    progressdialog.show();

                    searchString = searchquery;
                    pageno = 1;
                    AnalyticsTracker.getInstance().sendSearchEvent(searchquery);

                    // Rows from the previous query are cleared before the new request; since
                    // pageno is 1, the response then replaces mSearchcontentdata.
                    if (mSearchcontentdata != null && mSearchcontentdata.getRows().size() > 0) {
                        mSearchcontentdata.getRows().clear();
                    }
                    loadSearchResults(searchquery);
                }
                else if (searchBox.getText().toString().length() == 0)
                {
                    Toast.makeText(this, "No Search Criteria Entered", Toast.LENGTH_SHORT).show();
                }

                hideKeyboard();
            }
        }
    }


    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

        // Runs the search on key release or when the action comes from the soft keyboard with no
        // key event; key-down events skip the search but still reach hideKeyboard below.
        if (keyEvent != null&&keyEvent.getAction()==KeyEvent.ACTION_UP || keyEvent == null)
        {
            if (AppUtils.isNetworkAvailable(this)==false) {
                hideKeyboard();
                return true;
            }
            else {
                if (searchBox.getText().toString().length() != 0){
                    noResTxt.setVisibility(View.INVISIBLE);
                    String searchquery = searchBox.getText().toString().trim();
                    progressdialog.setMessage("loading search data");
                    progressdialog.show();
                    pageno = 1;
                    searchString = searchquery;

                    AnalyticsTracker.getInstance().sendSearchEvent(searchquery);
                    if (mSearchcontentdata != null && mSearchcontentdata.getRows().size() > 0) {
                        mSearchcontentdata.getRows().clear();
                    }

                    loadSearchResults(searchquery);
                } else if (searchBox.getText().toString().length() == 0) {
                    Toast.makeText(this, "No Search Criteria Entered", Toast.LENGTH_SHORT).show();
                }
            }
        }
        hideKeyboard();
        return true;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }

    private void loadInterstitialAd() {
        if (Application.adsEnabled) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * URLEncoder turns spaces into '+', which is then rewritten to %20. For example, "a b+c"
     * encodes to "a+b%2Bc" and becomes "a%20b%2Bc", so a literal plus survives as %2B. UTF-8 is a
     * charset every Java platform must support, so the checked exception is only rethrown
     * unchecked.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Requests the page held in pageno for the given query. Callers must set pageno and show the
     * progress dialog first; both callbacks dismiss the dialog and clear isloading.
     */
    private void loadSearchResults(String searchString) {

        client = new AsyncHttpClient();
        // The server returns 10 rows per page, sorted by APP_WEIGHT descending, for rows whose
        // PROG_NAME contains the search string.
        String searchUrl = "http://" + getResources().getString(R.string.app_ip) + "/VP/contentsJsonData.action?_search=true&rows=10&sidx=APP_WEIGHT&sord=desc&searchField=PROG_NAME&searchOper=cn&appName="
                +getResources().getString(R.string.app_name)+"&searchString=";
        searchUrl += encodeQueryValue(searchString);
        searchUrl += "&page=";
        searchUrl += pageno;
        searchUrl += "&format=json&client=APP_CLIENT";
        // The query value is already encoded, so this replacement only affects spaces coming from
        // the string resources.
        searchUrl = searchUrl.trim().replace(" ", "%20");

        client.get(SearchActivity.this, searchUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressdialog.dismiss();
                String response = new String(responseBody);
                gson = new Gson();

                // Later pages append their rows to the existing response; page 1, or a first
                // response, replaces it outright.
                if (mSearchcontentdata != null && mSearchcontentdata.getRows().size() > 0 && pageno > 1) {
                    VideoContentData nextPageData = gson.fromJson(response, VideoContentData.class);
                    if (nextPageData != null) {
                        mSearchcontentdata.getRows().addAll(nextPageData.getRows());
                    }
                } else {
                    mSearchcontentdata = gson.fromJson(response, VideoContentData.class);
                }
                // The total comes from the latest response when it replaces mSearchcontentdata,
                // and from the earlier response when a page is appended. Either way it becomes the
                // limit checked by the scroll listener.
                totalpages = Integer.parseInt(mSearchcontentdata.getTotal());

                int totalRecordCount = Integer.parseInt(mSearchcontentdata.getRecords());
                mProgressBar.setVisibility(View.INVISIBLE);
                // mGridData is pointed at the accumulated rows so item clicks index into the same
                // data the adapter shows.
                mGridData = (ArrayList) mSearchcontentdata.getRows();
                mVideoGridAdapter.setGridData((ArrayList) mSearchcontentdata.getRows());

                // The no-results label appears when the server reports zero pages or zero records;
                // a new search hides it again before loading.
                if (totalpages == 0 || totalRecordCount == 0) {
                    noResTxt.setVisibility(View.VISIBLE);
                }
                isloading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressdialog.dismiss();
                // Page 1 is never decremented, so a failed first load leaves pageno at 1.
                if (pageno > 1) {
                    --pageno;
                }
                isloading = false;
            }
        });
    }
}
