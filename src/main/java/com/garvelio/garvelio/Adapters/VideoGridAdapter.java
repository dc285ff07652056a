/*
 * The search results grid is a GridAdapter over result rows with the genre line shown in every
 * cell; setGridData swaps in new rows and redraws.
 */
package com.garvelio.garvelio.Adapters;

import android.content.Context;

import com.garvelio.garvelio.data.VideoContentData;

import java.util.ArrayList;

/**
 * The search results grid.
 */
public class VideoGridAdapter extends GridAdapter<VideoContentData.RowsEntity> {

    public VideoGridAdapter(Context context, ArrayList<VideoContentData.RowsEntity> data) {
        super(context, data, true);
    }

    public void setGridData(ArrayList<VideoContentData.RowsEntity> data) {
        updateData(data);
    }
}
