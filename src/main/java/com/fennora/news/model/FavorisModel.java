/*
 * Holds one saved favourite article for the "favourites" table, as a DbModel with an id and its
 * own create statement. Its fields mirror NewsModel, except that type is kept as an int instead of
 * a String. Every getter and setter here only reads or writes one field, except getGalleryNid,
 * which widens its int to double.
 */
package com.fennora.news.model;

import com.fennora.news.db.DbModel;

public class FavorisModel implements DbModel {
	int id;
	int Nid;
	String VideoURL;
	String retina_video_Image_640;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	String category;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Stored as an int here, while NewsModel keeps type as a String, so copying between the two
	 * classes needs a conversion.
	 */
	int type;

	public String getVideoURL() {
		return VideoURL;
	}

	public void setVideoURL(String videoURL) {
		VideoURL = videoURL;
	}

	public String getRetina_video_Image_640() {
		return retina_video_Image_640;
	}

	public void setRetina_video_Image_640(String retina_video_Image_640) {
		this.retina_video_Image_640 = retina_video_Image_640;
	}

	int newNid;
	String title;
	String postdata;
	String image;
	String detailedImage;
	String originalImage;
	String rsum;
	String fulltext;
	String sourceLogo;
	String sourceTitle;
	String sourceArticleUrl;
	String breakingNews;
	String galleryImage;
	String galleryTitle;
	int galleryNid;
	/**
	 * Backs the detailedImageBlob BLOB column; the getter returns the same array reference, not a
	 * copy.
	 */
	byte[] detailedImageBlob;

	public byte[] getDetailedImageBlob() {
		return detailedImageBlob;
	}

	public void setDetailedImageBlob(byte[] detailedImageBlob) {
		this.detailedImageBlob = detailedImageBlob;
	}

	public int getNid() {
		return Nid;
	}

	public void setNid(int nid) {
		Nid = nid;
	}

	public int getNewNid() {
		return newNid;
	}

	public void setNewNid(int newNid) {
		this.newNid = newNid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPostdata() {
		return postdata;
	}

	public void setPostdata(String postdata) {
		this.postdata = postdata;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDetailedImage() {
		return detailedImage;
	}

	public void setDetailedImage(String detailedImage) {
		this.detailedImage = detailedImage;
	}

	public String getOriginalImage() {
		return originalImage;
	}

	public void setOriginalImage(String originalImage) {
		this.originalImage = originalImage;
	}

	public String getRsum() {
		return rsum;
	}

	public void setRsum(String rsum) {
		this.rsum = rsum;
	}

	public String getFulltext() {
		return fulltext;
	}

	public void setFulltext(String fulltext) {
		this.fulltext = fulltext;
	}

	public String getSourceLogo() {
		return sourceLogo;
	}

	public void setSourceLogo(String sourceLogo) {
		this.sourceLogo = sourceLogo;
	}

	public String getSourceTitle() {
		return sourceTitle;
	}

	public void setSourceTitle(String sourceTitle) {
		this.sourceTitle = sourceTitle;
	}

	public String getSourceArticleUrl() {
		return sourceArticleUrl;
	}

	public void setSourceArticleUrl(String sourceArticleUrl) {
		this.sourceArticleUrl = sourceArticleUrl;
	}

	public String getBreakingNews() {
		return breakingNews;
	}

	public void setBreakingNews(String breakingNews) {
		this.breakingNews = breakingNews;
	}

	/**
	 * Returns the int field widened to double, so 12 comes back as 12.0; a caller that needs an
	 * int must cast.
	 */
	public double getGalleryNid() {
		return galleryNid;
	}

	public void setGalleryNid(int galleryNid) {
		this.galleryNid = galleryNid;
	}

	public String getGalleryTitle() {
		return galleryTitle;
	}

	public void setGalleryTitle(String galleryTitle) {
		this.galleryTitle = galleryTitle;
	}

	public String getGalleryImage() {
		return galleryImage;
	}

	public void setGalleryImage(String galleryImage) {
		this.galleryImage = galleryImage;
	}

	/**
	 * id pairs with the _id column; DbModel declares getId and setId.
	 */
	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;

	}

	/**
	 * Builds the statement from getTableName so the table name is kept in one place. Its columns
	 * include category and subcategory but none for type, VideoUrl or retina_video_Image_640, and
	 * no field here matches subcategory.
	 */
	@Override
	public String getCreateStatement() {

		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, nid INTEGER, newNid INTEGER, title TEXT, postdata TEXT, image TEXT, detailedImage TEXT, originalImage TEXT, rsum TEXT, fulltext TEXT, sourceLogo TEXT, sourceTitle TEXT, sourceArticleUrl TEXT, breaking_news TEXT, gallery_nid INTEGER, galleryTitle TEXT, galleryImage TEXT, category TEXT, subcategory TEXT, detailedImageBlob BLOB );";
	}

	@Override
	public String getTableName() {

		// Changing this name changes the table that getCreateStatement creates.
		return "favourites";
	}

}
