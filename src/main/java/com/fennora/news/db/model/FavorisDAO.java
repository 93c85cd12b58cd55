/*
 * Maps FavorisModel objects to and from rows of the favourites table, one row per model, holding
 * integer ids, many text fields and one BLOB. values flattens a model into ContentValues keyed by
 * the column constants, and fromCursor rebuilds a new model from the cursor's current row using
 * the same names. The caller must position the cursor before calling fromCursor, and the two
 * methods have to be kept in step whenever a column is added.
 */
package com.fennora.news.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennora.news.db.CursorUtils;
import com.fennora.news.model.FavorisModel;

public class FavorisDAO extends BaseDAO<FavorisModel> {
	
	public static final String TABLE_NAME = "favourites";
	
	/**
	 * Same value as DAO.ID; SQLite fills it through AUTOINCREMENT, so values never writes it.
	 */
	public static final String ID = "_id";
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
	public static final String DETAILED_IMAGE_BLOB = "detailedImageBlob";
	public static final String Category = "category";
	public static final String Subcategory = "subcategory";
	

	/**
	 * nid, newNid and galleryNid are INTEGER and are read back as ints, detailedImageBlob is the
	 * only BLOB, and every other non-key column is TEXT. Because of IF NOT EXISTS, running this
	 * statement against an existing table leaves its columns unchanged, so a new column needs
	 * separate handling.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" //
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " //
			+ NID + " INTEGER, " //
			+ NEW_NID + " INTEGER, " //
			+ TITLE + " TEXT, " //
			+ POSTDATA + " TEXT, " //
			+ IMAGE + " TEXT, " //
			+ DETAILED_IMAGE + " TEXT, " //
			+ ORIGINAL_IMAGE + " TEXT, " //
			+ RSUM + " TEXT, " //
			+ FULLTEXT + " TEXT, " //
			+ SOURCE_LOGO + " TEXT, " //
			+ SOURCE_TITLE + " TEXT, " //
			+ SOURCE_ARTICLE_URL + " TEXT, " //
			+ BREAKING_NEWS + " TEXT, " //
			+ GALLERY_NID + " INTEGER, " //
			+ GALLERY_TITLE + " TEXT, " //
			+ GALLERY_IMAGE + " TEXT, " //
			+ Category + " TEXT, " //
			+ Subcategory + " TEXT, " //
			+ DETAILED_IMAGE_BLOB + " BLOB " //
			+ ");";

	public FavorisDAO(Context context, SQLiteDatabase db) {
		super(context, db);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public ContentValues values(FavorisModel favorisModel) {
		// Writes eighteen columns, all but _id and subcategory; this DAO never sets subcategory,
		// so a row inserted from these values has subcategory NULL.
		ContentValues values = new ContentValues();
		
		values.put(NID, favorisModel.getNid());
		values.put(NEW_NID, favorisModel.getNewNid());
		values.put(TITLE, favorisModel.getTitle());
		values.put(POSTDATA, favorisModel.getPostdata());
		values.put(IMAGE, favorisModel.getImage());
		values.put(DETAILED_IMAGE, favorisModel.getDetailedImage());
		values.put(ORIGINAL_IMAGE, favorisModel.getOriginalImage());
		values.put(RSUM, favorisModel.getRsum());
		values.put(FULLTEXT, favorisModel.getFulltext());
		values.put(SOURCE_LOGO, favorisModel.getSourceLogo());
		values.put(SOURCE_TITLE, favorisModel.getSourceTitle());
		values.put(SOURCE_ARTICLE_URL, favorisModel.getSourceArticleUrl());
		values.put(BREAKING_NEWS, favorisModel.getBreakingNews());
		values.put(GALLERY_NID, favorisModel.getGalleryNid());
		values.put(GALLERY_TITLE, favorisModel.getGalleryTitle());
		values.put(GALLERY_IMAGE, favorisModel.getGalleryImage());
		// The order here differs from CREATE_TABLE, which does no harm because ContentValues is
		// keyed by column name.
		values.put(DETAILED_IMAGE_BLOB, favorisModel.getDetailedImageBlob());
		values.put(Category, favorisModel.getCategory());
		return values;
	}

	@Override
	public FavorisModel fromCursor(Cursor cursor) {
		FavorisModel favorisModel = new FavorisModel();

		// _id and the three integer columns go through the int extractor, and the text and blob
		// columns through the OrNull helpers; subcategory is not read, so a model built here never
		// carries it, even when the row has one.
		favorisModel.setId(CursorUtils.extractIntOrDefaultValue(cursor, ID));
		favorisModel.setNid(CursorUtils.extractIntOrDefaultValue(cursor, NID));
		favorisModel.setNewNid(CursorUtils.extractIntOrDefaultValue(cursor, NEW_NID));
		favorisModel.setTitle(CursorUtils.extractStringOrNull(cursor, TITLE));
		favorisModel.setPostdata(CursorUtils.extractStringOrNull(cursor, POSTDATA));
		favorisModel.setImage(CursorUtils.extractStringOrNull(cursor, IMAGE));
		favorisModel.setDetailedImage(CursorUtils.extractStringOrNull(cursor, DETAILED_IMAGE));
		favorisModel.setOriginalImage(CursorUtils.extractStringOrNull(cursor, ORIGINAL_IMAGE));
		favorisModel.setRsum(CursorUtils.extractStringOrNull(cursor, RSUM));
		favorisModel.setFulltext(CursorUtils.extractStringOrNull(cursor, FULLTEXT));
		favorisModel.setSourceLogo(CursorUtils.extractStringOrNull(cursor, SOURCE_LOGO));
		favorisModel.setSourceTitle(CursorUtils.extractStringOrNull(cursor, SOURCE_TITLE));
		favorisModel.setSourceArticleUrl(CursorUtils.extractStringOrNull(cursor, SOURCE_ARTICLE_URL));
		favorisModel.setBreakingNews(CursorUtils.extractStringOrNull(cursor, BREAKING_NEWS));
		favorisModel.setGalleryNid(CursorUtils.extractIntOrDefaultValue(cursor, GALLERY_NID));
		favorisModel.setGalleryTitle(CursorUtils.extractStringOrNull(cursor, GALLERY_TITLE));
		favorisModel.setGalleryImage(CursorUtils.extractStringOrNull(cursor, GALLERY_IMAGE));
		favorisModel.setDetailedImageBlob(CursorUtils.extractBlobOrNull(cursor, DETAILED_IMAGE_BLOB));
		// Each call returns a freshly created model, so callers can keep it after the cursor moves
		// to another row.
		favorisModel.setCategory(CursorUtils.extractStringOrNull(cursor, Category));

		return favorisModel;
	}

}
