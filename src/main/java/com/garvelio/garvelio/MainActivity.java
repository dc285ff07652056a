/*
 * The home screen builds a custom title bar, fills a grid from the HomeData that an earlier screen
 * left in sessionData, and sends taps either to AppUtils.playYoutubeVideo or to
 * VideoDetailsActivity. Every screen it opens gets the launch extras copied in through openScreen.
 * A launch intent or new intent whose frombanner is 3 opens VideoDetailsActivity with all of that
 * intent's extras.
 */
package com.garvelio.garvelio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.videos.dirtyp.R;
import com.garvelio.garvelio.Adapters.GridAdapter;
import com.garvelio.garvelio.Utils.AnalyticsTracker;
import com.garvelio.garvelio.Utils.AppUtils;
import com.garvelio.garvelio.Utils.sessionData;
import com.garvelio.garvelio.data.HomeData;

import java.util.ArrayList;

/**
 * The home screen: the banners of the home data in a grid, with search and upload. Launch extras
 * of a tapped push (frombanner 3) open the pushed video.
 */
public class MainActivity extends AppCompatActivity {

    private HomeData mHomeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleBar = inflater.inflate(R.layout.custom_titlebar, null);
        ActionBar mActionbar = getSupportActionBar();
        mActionbar.setCustomView(titleBar);
        mActionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F83489")));
        mActionbar.setDisplayShowHomeEnabled(false);
        mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) titleBar.findViewById(R.id.title)).setText(R.string.app_name);

        titleBar.findViewById(R.id.upload_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(new Intent(MainActivity.this, UploadActivity.class));
            }
        });
        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(new Intent(MainActivity.this, SearchActivity.class));
            }
        });

        // HomeData must already be in sessionData under the key "HomeData"; nothing here loads it.
        mHomeData = (HomeData) sessionData.getInstance().dataMap.get("HomeData");
        GridView bannerGrid = (GridView) findViewById(R.id.bannergridView);
        // The adapter gets a copy of the banner list in the same order, so a tapped position
        // indexes mHomeData's list directly below.
        bannerGrid.setAdapter(new GridAdapter<HomeData.BannersectionEntity>(this,
                new ArrayList<HomeData.BannersectionEntity>(mHomeData.getBannersection()), false));
        bannerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                HomeData.BannersectionEntity banner = mHomeData.getBannersection().get(position);
                // Case is ignored, so "YOUTUBE" or "youtube" also leave the app for the link; any
                // other stream type goes to the details screen.
                if (banner.getSTREAM_TYPE().equalsIgnoreCase("Youtube")) {
                    AppUtils.playYoutubeVideo(MainActivity.this, banner.getPLAY_URL());
                    return;
                }
                Intent details = new Intent(MainActivity.this, VideoDetailsActivity.class);
                // frombanner 1 marks a banner tap. Because openScreen never overwrites keys, this
                // 1 survives even when the home screen was launched from a push with frombanner 3.
                details.putExtra("frombanner", 1);
                details.putExtra("position", position);
                details.putExtra("url", banner.getPLAY_URL());
                details.putExtra("programname", banner.getPROG_NAME());
                details.putExtra("videoid", banner.getID());
                // Sends the action browse_banner_<genre>, for example browse_banner_Comedy for a
                // Comedy banner, labelled with the programme name.
                AnalyticsTracker.getInstance().sendBrowseEvent(banner.getPROG_NAME(), banner.getGENRE(), true);
                openScreen(details);
            }
        });

        // Runs only on a fresh start; after a recreation such as a rotation, the same launch
        // intent would otherwise open the pushed video again.
        if (savedInstanceState == null) {
            openPushedVideo(getIntent());
        }
        AnalyticsTracker.getInstance().sendScreenView(AnalyticsTracker.HOME_SCREEN);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the launch intent so that later openScreen calls copy the new extras.
        setIntent(intent);
        openPushedVideo(intent);
    }

    private void openScreen(Intent intent) {
        AppUtils.copyExtras(getIntent(), intent);
        startActivity(intent);
    }

    private void openPushedVideo(Intent intent) {
        if (intent.getIntExtra("frombanner", 0) == 3) {
            startActivity(new Intent(this, VideoDetailsActivity.class).putExtras(intent));
        }
    }
}
