/*
 * Maps CoverModel objects to and from rows of the cover table: values builds ContentValues from a
 * model, and fromCursor reads the cursor's current row back into a new model by column name. Apart
 * from the generated _id, every column is TEXT, including the timestamp and the day, date and
 * month display fields.
 */
package com.fennora.news.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennora.news.db.CursorUtils;
import com.fennora.news.model.CoverModel;

public class CoverDAO extends BaseDAO<CoverModel> {
public static final String TABLE_NAME = "cover";
	
	public static final String ID = "_id";
	public static final String TIMESTAMP = "timeStamp";
	public static final String DISPLAY_DAY = "day";
	public static final String DISPLAY_DATE = "date";
	public static final String DISPLAY_MONTH = "month";
	public static final String COVER_BLOB = "coverBlob";
	
	/**
	 * coverBlob is declared TEXT, not BLOB, so the cover image is written and read back as a
	 * string, unlike the ads and favourites tables, which store byte arrays.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" //
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " //
			+ TIMESTAMP + " TEXT, " //
			+ DISPLAY_DAY + " TEXT, " //
			+ DISPLAY_DATE + " TEXT, " //
			+ DISPLAY_MONTH + " TEXT, " //
			+ COVER_BLOB + " TEXT " //
			+ ");";
	
	public CoverDAO(Context context, SQLiteDatabase db) {
		super(context, db);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public ContentValues values(CoverModel coverModel) {
		// _id is left out so SQLite assigns it on insert; the other five columns are all written.
		ContentValues values = new ContentValues();

		values.put(TIMESTAMP, coverModel.getTimeStamp());
		values.put(DISPLAY_DAY, coverModel.getDay());
		values.put(DISPLAY_DATE, coverModel.getDate());
		values.put(DISPLAY_MONTH, coverModel.getMonth());
		values.put(COVER_BLOB, coverModel.getCoverImage());

		return values;
	}

	@Override
	public CoverModel fromCursor(Cursor cursor) {
		CoverModel coverModel = new CoverModel();

		coverModel.setId(CursorUtils.extractIntOrDefaultValue(cursor, ID));
		coverModel.setTimeStamp(CursorUtils.extractStringOrNull(cursor, TIMESTAMP));
		coverModel.setDay(CursorUtils.extractStringOrNull(cursor, DISPLAY_DAY));
		coverModel.setDate(CursorUtils.extractStringOrNull(cursor, DISPLAY_DATE));
		coverModel.setMonth(CursorUtils.extractStringOrNull(cursor, DISPLAY_MONTH));
		coverModel.setCoverImage(CursorUtils.extractStringOrNull(cursor, COVER_BLOB));
		
		return coverModel;
	}

}
