/*
 * Maps AdsImagesModel objects to and from rows of the ads table: CREATE_TABLE gives the schema,
 * values flattens a model into ContentValues, and fromCursor builds a new model from the cursor's
 * current row. Both directions address columns through the name constants below, so column order
 * in CREATE_TABLE or in a query result does not matter, but a new column has to be added to all
 * three places.
 */
package com.fennora.news.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennora.news.db.CursorUtils;
import com.fennora.news.model.AdsImagesModel;

public class AdsImagesDAO extends BaseDAO<AdsImagesModel> {

	public static final String TABLE_NAME = "ads";
	public static final String ID = "_id";
	public static final String TYPE = "type";
	public static final String ADS_BLOB = "adsBlob";
	public static final String IMG_URL = "imgUrl";
	public static final String IMG_WEBVIEW_URL = "webviewUrl";
	public static final String ImpressionUrl = "impressionUrl";
	public static final String NID = "nid";

	/**
	 * _id is AUTOINCREMENT, so SQLite assigns it on insert; nid is TEXT in this table and is read
	 * back as a string, and the ads payload is a BLOB.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("  //
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "//
			+ TYPE + " INTEGER, "  //
			+ IMG_URL + " TEXT, "//
			+ IMG_WEBVIEW_URL + " TEXT, "//
			+ ImpressionUrl + " TEXT, "//
			+ ADS_BLOB + " BLOB, "//
			+ NID + " TEXT" //
			+ ");";

	public AdsImagesDAO(Context context, SQLiteDatabase db) {
		super(context, db);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public ContentValues values(AdsImagesModel adsImagesModel) {
		// _id is not put into the values, so an inserted row takes SQLite's generated key rather
		// than one from the model.
		ContentValues values = new ContentValues();

		values.put(TYPE, adsImagesModel.getType());
		values.put(ADS_BLOB, adsImagesModel.getAdsBlob());
		values.put(IMG_URL, adsImagesModel.getImgUrl());
		values.put(IMG_WEBVIEW_URL, adsImagesModel.getWebviewUrl());
		values.put(ImpressionUrl, adsImagesModel.getImpressionURL());
		values.put(NID, adsImagesModel.getnId());

		return values;
	}

	@Override
	public AdsImagesModel fromCursor(Cursor cursor) {
		AdsImagesModel adsImagesModel = new AdsImagesModel();

		// The generated _id is read back here, so the model carries the key that values never
		// writes.
		adsImagesModel.setId(CursorUtils.extractIntOrDefaultValue(cursor, ID));
		adsImagesModel.setType(CursorUtils.extractIntOrDefaultValue(cursor, TYPE));
		adsImagesModel.setAdsBlob(CursorUtils.extractBlobOrNull(cursor, ADS_BLOB));
		adsImagesModel.setImgUrl(CursorUtils.extractStringOrNull(cursor, IMG_URL));
		adsImagesModel.setImpressionURL(CursorUtils.extractStringOrNull(cursor, ImpressionUrl));
		adsImagesModel.setWebviewUrl(CursorUtils.extractStringOrNull(cursor, IMG_WEBVIEW_URL));
		adsImagesModel.setnId(CursorUtils.extractStringOrNull(cursor, NID));

		return adsImagesModel;
	}

}
