package com.fennora.news.db;

import android.database.Cursor;

/**
 * Reads a column of the cursor's current row by name. A column the cursor lacks reads like a NULL
 * one.
 */
public class CursorUtils {

	/**
	 * The column's value as an int, or 0 when the column is missing or NULL.
	 */
	public static int extractIntOrDefaultValue(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		if (index == -1 || cursor.isNull(index)) {
			return 0;
		}
		return cursor.getInt(index);
	}

	/**
	 * The column's value as a string, or null when the column is missing or NULL.
	 */
	public static String extractStringOrNull(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		if (index == -1 || cursor.isNull(index)) {
			return null;
		}
		return cursor.getString(index);
	}

	/**
	 * The column's value as bytes, or null when the column is missing or NULL.
	 */
	public static byte[] extractBlobOrNull(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		if (index == -1 || cursor.isNull(index)) {
			return null;
		}
		return cursor.getBlob(index);
	}

}
