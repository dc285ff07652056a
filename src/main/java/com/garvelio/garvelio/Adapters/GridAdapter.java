/*
 * Binds a list of video entries to grid cells. getView reuses or inflates a grid_item cell and
 * fills in the title, the genre and the thumbnail; the constructor flag shows or hides the genre
 * for the whole grid. The list is held by reference, and updateData swaps it out wholesale and
 * asks the grid to redraw.
 */
package com.garvelio.garvelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvelio.garvelio.data.HomeData;
import com.squareup.picasso.Picasso;
import com.videos.dirtyp.R;

import java.util.ArrayList;

/**
 * Shows videos in a grid: each cell the thumbnail and the name, and the genre when asked for.
 */
public class GridAdapter<T extends HomeData.BannersectionEntity> extends BaseAdapter {

    private final Context context;
    private final boolean showGenre;
    private ArrayList<T> data;

    public GridAdapter(Context context, ArrayList<T> data, boolean showGenre) {
        this.context = context;
        this.data = data;
        this.showGenre = showGenre;
    }

    public void updateData(ArrayList<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell still holds the previous item's text and image, so every view below is
        // set on each call, not only after inflation.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        T video = data.get(position);
        ((TextView) cell.findViewById(R.id.grid_item_title)).setText(video.getPROG_NAME());
        TextView genre = (TextView) cell.findViewById(R.id.grid_item_genre);
        genre.setText(video.getGENRE());
        genre.setVisibility(showGenre ? View.VISIBLE : View.GONE);
        ImageView thumbnail = (ImageView) cell.findViewById(R.id.grid_item_image);
        // A null or empty image link shows the app logo, which also clears a thumbnail left in a
        // recycled cell; Picasso shows the same logo while a link loads.
        if (video.getIMAGE_240() != null && !video.getIMAGE_240().isEmpty()) {
            Picasso.with(context).load(video.getIMAGE_240()).placeholder(R.drawable.applogo).into(thumbnail);
        } else {
            thumbnail.setImageResource(R.drawable.applogo);
        }
        return cell;
    }
}
