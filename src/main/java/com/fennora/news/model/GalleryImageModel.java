package com.fennora.news.model;

import android.graphics.Bitmap;

/**
 * One downloaded gallery image. ActGallery collects these into ActGallery.imgList.
 */
public class GalleryImageModel {
	Bitmap bitmap;

	public GalleryImageModel(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
