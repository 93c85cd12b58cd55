/*
 * Feeds a list of image URLs to a Gallery widget. Each cell is an ImageView stretched with FIT_XY
 * to the width and height passed in, and Picasso fills it asynchronously. Item ids are simply list
 * positions.
 */
package com.fennora.news.ui.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryBaseAdapter extends BaseAdapter {

	ArrayList<String> galleryFileList;
	Context context;
	int halfDeviceWidth;
	int halfDeviceHeight;

	public GalleryBaseAdapter(Context context, ArrayList<String> galleryFileList, int halfDeviceWidth, int halfDeviceHeight) {
		this.context = context;
		this.galleryFileList = galleryFileList;
		this.halfDeviceWidth = halfDeviceWidth;
		this.halfDeviceHeight = halfDeviceHeight;
	}

	@Override
	public int getCount() {
		return galleryFileList.size();
	}

	@Override
	public String getItem(int position) {
		return galleryFileList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		// A recycled view keeps the size and scale type set when it was first created, so only new
		// views need configuring. Picasso cancels any earlier pending load into the same view.
		if (convertView != null) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Gallery.LayoutParams is used because the parent laying these cells out is a Gallery.
			imageView.setLayoutParams(new Gallery.LayoutParams(halfDeviceWidth, halfDeviceHeight));
		}
		Picasso.get().load(getItem(position)).into(imageView);

		return imageView;
	}
}
