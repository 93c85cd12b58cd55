/*
 * Converts NewsModel objects to and from rows of the news table for the BaseDAO it extends. values
 * turns a model into a ContentValues keyed by the column constants, and fromCursor rebuilds a
 * model from the current cursor row through CursorUtils. The constants, CREATE_TABLE, values and
 * fromCursor must all name the same columns. CREATE_TABLE also matches
 * NewsModel.getCreateStatement column for column, so changing a column means changing each of
 * them.
 */
package com.fennora.news.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennora.news.db.CursorUtils;
import com.fennora.news.model.NewsModel;

public class NewsDAO extends BaseDAO<NewsModel> {

	/**
	 * The context and the open database go straight to BaseDAO; nothing else is set up here.
	 */
	public NewsDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	public static final String TABLE_NAME = "news";
	public static final String ID = "_id";

	/* Keys */
	public static final String NID = "nid";
	public static final String NEW_NID = "newNid";
	public static final String TITLE = "title";
	public static final String POSTDATA = "postdata";
	public static final String IMAGE = "image";
	public static final String DETAILED_IMAGE = "detailedImage";
	public static final String ORIGINAL_IMAGE = "originalImage";
	public static final String RSUM = "rsum";
	public static final String FULLTEXT = "fulltext";
	public static final String SOURCE_LOGO = "sourceLogo";
	public static final String SOURCE_TITLE = "sourceTitle";
	public static final String SOURCE_ARTICLE_URL = "sourceArticleUrl";
	public static final String BREAKING_NEWS = "breaking_news";
	public static final String GALLERY_NID = "gallery_nid";
	public static final String GALLERY_TITLE = "galleryTitle";
	public static final String GALLERY_IMAGE = "galleryImage";

	/**
	 * This column holds a byte array rather than text, so it is declared BLOB and read back with
	 * the blob helper.
	 */
	public static final String DETAILED_IMAGE_BLOB = "detailedImageBlob";
	public static final String TYPE = "type";
	public static final String VIDEO_URL = "VideoUrl";
	public static final String retina_video_Image_640 = "retina_video_Image_640";
	public static final String CATEGORY = "category";

	/**
	 * Column order and types match NewsModel.getCreateStatement. _id is the AUTOINCREMENT key, and
	 * IF NOT EXISTS makes running this again on an existing table a no-op.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NID + " INTEGER, " + NEW_NID + " INTEGER, " + TITLE
			+ " TEXT, " + POSTDATA + " TEXT, " + IMAGE + " TEXT, " + DETAILED_IMAGE + " TEXT, " + ORIGINAL_IMAGE + " TEXT, " + RSUM + " TEXT, " + FULLTEXT + " TEXT, " + SOURCE_LOGO + " TEXT, "
			+ SOURCE_TITLE + " TEXT, " + SOURCE_ARTICLE_URL + " TEXT, " + BREAKING_NEWS + " TEXT, " + GALLERY_NID + " INTEGER, " + GALLERY_TITLE + " TEXT, " + GALLERY_IMAGE + " TEXT, " + TYPE
			+ " INTEGER, " + VIDEO_URL + " TEXT, " + CATEGORY + " TEXT, " + retina_video_Image_640 + " TEXT, "  + DETAILED_IMAGE_BLOB	+ " BLOB );";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Fills all 21 columns except _id, so an insert gets a fresh key from AUTOINCREMENT; null
	 * strings or a null blob in the model go in as SQL NULL.
	 */
	@Override
	public ContentValues values(NewsModel newsModel) {
		ContentValues values = new ContentValues();

		values.put(NID, newsModel.getNid());
		values.put(NEW_NID, newsModel.getNewNid());
		values.put(TITLE, newsModel.getTitle());
		values.put(POSTDATA, newsModel.getPostdata());
		values.put(IMAGE, newsModel.getImage());
		values.put(DETAILED_IMAGE, newsModel.getDetailedImage());
		values.put(ORIGINAL_IMAGE, newsModel.getOriginalImage());
		values.put(RSUM, newsModel.getRsum());
		values.put(FULLTEXT, newsModel.getFulltext());
		values.put(SOURCE_LOGO, newsModel.getSourceLogo());
		values.put(SOURCE_TITLE, newsModel.getSourceTitle());
		values.put(SOURCE_ARTICLE_URL, newsModel.getSourceArticleUrl());
		values.put(BREAKING_NEWS, newsModel.getBreakingNews());
		// getGalleryNid widens the int field to double, so this call uses the Double overload. For
		// galleryNid 7 the value 7.0 goes into an INTEGER column, where SQLite's affinity stores
		// it as 7, and fromCursor reads it back as an int.
		values.put(GALLERY_NID, newsModel.getGalleryNid());
		values.put(GALLERY_TITLE, newsModel.getGalleryTitle());
		values.put(GALLERY_IMAGE, newsModel.getGalleryImage());
		values.put(DETAILED_IMAGE_BLOB, newsModel.getDetailedImageBlob());
		// The model keeps type as a String while the column is INTEGER; SQLite stores numeric text
		// such as "2" as the integer 2, and fromCursor reads it back with the string helper.
		values.put(TYPE, newsModel.getType());
		values.put(VIDEO_URL, newsModel.getVideoURL());
		values.put(retina_video_Image_640, newsModel.getRetina_video_Image_640());
		values.put(CATEGORY, newsModel.getCategory());
		return values;
	}

	/**
	 * Builds one model from the row the cursor is on now; no move call is made here, so the caller
	 * positions the cursor. _id is read back even though values never writes it, which gives a
	 * loaded model its row key.
	 */
	@Override
	public NewsModel fromCursor(Cursor cursor) {
		NewsModel article = new NewsModel();
		article.setId(CursorUtils.extractIntOrDefaultValue(cursor, ID));
		article.setNid(CursorUtils.extractIntOrDefaultValue(cursor, NID));
		article.setNewNid(CursorUtils.extractIntOrDefaultValue(cursor, NEW_NID));
		article.setTitle(CursorUtils.extractStringOrNull(cursor, TITLE));
		article.setPostdata(CursorUtils.extractStringOrNull(cursor, POSTDATA));
		article.setImage(CursorUtils.extractStringOrNull(cursor, IMAGE));
		article.setDetailedImage(CursorUtils.extractStringOrNull(cursor, DETAILED_IMAGE));
		article.setOriginalImage(CursorUtils.extractStringOrNull(cursor, ORIGINAL_IMAGE));
		article.setRsum(CursorUtils.extractStringOrNull(cursor, RSUM));
		article.setFulltext(CursorUtils.extractStringOrNull(cursor, FULLTEXT));
		article.setSourceLogo(CursorUtils.extractStringOrNull(cursor, SOURCE_LOGO));
		article.setSourceTitle(CursorUtils.extractStringOrNull(cursor, SOURCE_TITLE));
		article.setSourceArticleUrl(CursorUtils.extractStringOrNull(cursor, SOURCE_ARTICLE_URL));
		article.setBreakingNews(CursorUtils.extractStringOrNull(cursor, BREAKING_NEWS));
		// Read with the int helper, which matches setGalleryNid(int) and not the String overload
		// on NewsModel.
		article.setGalleryNid(CursorUtils.extractIntOrDefaultValue(cursor, GALLERY_NID));
		article.setGalleryTitle(CursorUtils.extractStringOrNull(cursor, GALLERY_TITLE));
		article.setGalleryImage(CursorUtils.extractStringOrNull(cursor, GALLERY_IMAGE));
		article.setDetailedImageBlob(CursorUtils.extractBlobOrNull(cursor, DETAILED_IMAGE_BLOB));
		article.setType(CursorUtils.extractStringOrNull(cursor, TYPE));
		article.setVideoURL(CursorUtils.extractStringOrNull(cursor, VIDEO_URL));
		article.setRetina_video_Image_640(CursorUtils.extractStringOrNull(cursor, retina_video_Image_640));
		article.setCategory(CursorUtils.extractStringOrNull(cursor, CATEGORY));
		return article;

	}

}
