package com.fennora.news.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fennora.news.db.DbModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The queries shared by the table DAOs. A subclass names its table and maps a model to and from
 * a row with values() and fromCursor(); rows are keyed by ID ("_id"), which values() leaves out.
 * <p>
 * Field values are bound as query parameters, and a null value matches the rows where the field
 * IS NULL. Methods declaring DAOException wrap SQLite's SQLException in it; the others let it
 * through unchecked.
 */
public abstract class BaseDAO<T extends DbModel> implements DAO<T> {

	protected final SQLiteDatabase database;

	/**
	 * The context is not used here; it is part of the constructor the DAOs share.
	 */
	public BaseDAO(Context context, SQLiteDatabase database) {
		this.database = database;
	}

	public abstract String getTableName();

	/**
	 * Inserts a new row and sets its generated id on the model.
	 */
	@Override
	public void create(T newInstance) throws DAOException {
		try {
			long id = database.insertOrThrow(getTableName(), null, values(newInstance));
			newInstance.setId((int) id);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * Updates the row with the model's id if there is one, else inserts the model as a new row.
	 */
	@Override
	public void createOrUpdate(T newInstance) throws DAOException {
		if (exists(newInstance.getId())) {
			update(newInstance);
		} else {
			create(newInstance);
		}
	}

	@Override
	public boolean exists(long id) throws DAOException {
		try {
			Cursor cursor = database.query(getTableName(), new String[] { ID }, ID + " = ?",
					new String[] { String.valueOf(id) }, null, null, null);
			try {
				return cursor.moveToFirst();
			} finally {
				cursor.close();
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void update(T newInstance) throws DAOException {
		try {
			database.update(getTableName(), values(newInstance), ID + " = ?",
					new String[] { String.valueOf(newInstance.getId()) });
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void delete(long id) throws DAOException {
		try {
			database.delete(getTableName(), ID + " = ?", new String[] { String.valueOf(id) });
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * The row with this id, or null when there is none.
	 */
	@Override
	public T findByPrimaryKey(long id) throws DAOException {
		return findFirstByField(ID, String.valueOf(id));
	}

	/**
	 * Every row of the table, in the order SQLite returns them.
	 */
	public List<T> findAll() {
		return findAll("");
	}

	/**
	 * The rows of "SELECT * FROM table " followed by the clause, e.g. "ORDER BY nid DESC".
	 */
	public List<T> findAll(String clause) {
		return toList(database.rawQuery("SELECT * FROM " + getTableName() + " " + clause, null));
	}

	/**
	 * The first row whose field has this value, or null when there is none.
	 */
	public T findFirstByField(String field, String value) throws DAOException {
		try {
			Cursor cursor = database.query(getTableName(), null, whereField(field, value),
					whereArgs(value), null, null, null, "1");
			try {
				return cursor.moveToFirst() ? fromCursor(cursor) : null;
			} finally {
				cursor.close();
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * The rows whose field has this value, ordered by orderBy (an ORDER BY clause without the
	 * keywords, e.g. "nid DESC"), or unordered when orderBy is null or empty.
	 */
	public ArrayList<T> findAllByField(String field, String value, String orderBy) {
		return toList(database.query(getTableName(), null, whereField(field, value),
				whereArgs(value), null, null, orderBy));
	}

	public void deleteByField(String field, String value) {
		database.delete(getTableName(), whereField(field, value), whereArgs(value));
	}

	public void deleteAll() throws DAOException {
		try {
			database.delete(getTableName(), null, null);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	private static String whereField(String field, String value) {
		return value == null ? field + " IS NULL" : field + " = ?";
	}

	private static String[] whereArgs(String value) {
		return value == null ? null : new String[] { value };
	}

	/**
	 * Reads every row of the cursor into an ArrayList and closes it.
	 */
	private ArrayList<T> toList(Cursor cursor) {
		ArrayList<T> list = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

}
