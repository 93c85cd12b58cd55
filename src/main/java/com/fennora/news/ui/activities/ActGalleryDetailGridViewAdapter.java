/*
 * Feeds ActGallery's grid with one cell per image URL: a black, center-cropped 350 by 350 image
 * view that Picasso fills, showing a placeholder until the image arrives. The count and the items
 * come from the images list that the adapter shares with ActGallery, so list changes show on the
 * next redraw.
 */
package com.fennora.news.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.fennora.news.ui.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ActGalleryDetailGridViewAdapter extends BaseAdapter {
    private ArrayList<String> images, names;
    private Context context;
    private ImageLoader imageLoader;


    public ActGalleryDetailGridViewAdapter(Context context, ArrayList<String> image, ArrayList<String> name) {
        this.context = context;
        this.images = image;
        this.names = name;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the image URL string at that position.
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so cells are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new layout and image view are built on every call, since convertView is never reused.
        LinearLayout grid = new LinearLayout(context);

        grid.setOrientation(LinearLayout.VERTICAL);
        grid.getLayoutParams();
        grid.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid.setBackgroundColor(Color.BLACK);

        ImageView imageView = new ImageView(context);

        Picasso.get()
                .load(images.get(position))
                .placeholder(R.drawable.customimage)
                .into(imageView);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cell size is a fixed 350 by 350 pixels, whatever the screen density.
        imageView.setLayoutParams(new AbsListView.LayoutParams(350,350));
        imageView.setBackgroundColor(Color.BLACK);

        grid.addView(imageView);


        return grid;
    }

}
