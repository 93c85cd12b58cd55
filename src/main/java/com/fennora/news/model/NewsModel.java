/*
 * Holds one news article as a DbModel for the "news" table, and NewsDAO copies its fields to and
 * from rows. Most getters and setters only read or write a field. The class has two sets of
 * gallery fields whose names differ only in case, and setGalleryNid is overloaded across them. Its
 * create statement matches NewsDAO.CREATE_TABLE column for column.
 */
package com.fennora.news.model;

import com.fennora.news.db.DbModel;

public class NewsModel implements DbModel {
	int Nid;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	String category;

	/**
	 * A String here but an INTEGER column in the table, so only text that SQLite can hold under
	 * integer affinity keeps its exact form.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	String type;
	int id;
	/**
	 * These capitalised fields are separate from galleryImage, galleryTitle and galleryNid below,
	 * because Java names are case-sensitive. NewsDAO maps only the lower-case ones, so
	 * GalleryImages, Gallerytitle and GalleryNid are not written to the table.
	 */
	String VideoURL, retina_video_Image_640, GalleryImages, Gallerytitle, GalleryNid;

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

	public String getGalleryImages() {
		return GalleryImages;
	}

	public void setGalleryImages(String galleryImages) {
		GalleryImages = galleryImages;
	}

	public String getGallerytitle() {
		return Gallerytitle;
	}

	public void setGallerytitle(String gallerytitle) {
		Gallerytitle = gallerytitle;
	}

	/**
	 * This String overload writes the GalleryNid String field, while setGalleryNid(int) writes
	 * galleryNid. The argument's static type picks which one runs, so setGalleryNid("5") and
	 * setGalleryNid(5) change different fields.
	 */
	public void setGalleryNid(String gallerynid) {
		GalleryNid = gallerynid;
	}

	/**
	 * Backs the detailedImageBlob column; the getter and setter pass the array reference through
	 * without copying.
	 */
	byte[] detailedImageBlob;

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
	 * Returns galleryNid, not the GalleryNid String, widened to double, so 7 comes back as 7.0.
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

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The column list must stay in step with NewsDAO.CREATE_TABLE, which builds the same statement
	 * from its constants. _id is the AUTOINCREMENT key that NewsDAO.fromCursor copies into id.
	 */
	@Override
	public String getCreateStatement() {

		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, nid INTEGER, newNid INTEGER, title TEXT, postdata TEXT, image TEXT, detailedImage TEXT, originalImage TEXT, rsum TEXT, fulltext TEXT, sourceLogo TEXT, sourceTitle TEXT, sourceArticleUrl TEXT, breaking_news TEXT, gallery_nid INTEGER, galleryTitle TEXT, galleryImage TEXT, type INTEGER, VideoUrl TEXT, category TEXT, retina_video_Image_640 TEXT, detailedImageBlob BLOB );";
	}

	@Override
	public String getTableName() {

		// Same name as NewsDAO.TABLE_NAME; both must change together.
		return "news";
	}
}
