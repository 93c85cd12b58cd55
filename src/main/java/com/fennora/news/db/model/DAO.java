/*
 * Declares a generic persistence contract: create, update, delete, lookup and existence checks by
 * long id, each able to throw DAOException, plus conversions between a model and ContentValues or
 * a Cursor row.
 */
package com.fennora.news.db.model;

import android.content.ContentValues;
import android.database.Cursor;

public interface DAO<T> {
	
	final String ID = "_id";
	
	public abstract void create(final T newInstance) throws DAOException;
	
	public abstract void createOrUpdate(final T newInstance) throws DAOException;
	
	public abstract boolean exists(final long id) throws DAOException;
	
	public abstract void update(final T newInstance) throws DAOException;

	public abstract void delete(final long id) throws DAOException;

	public abstract ContentValues values(final T newInstance);

	public abstract T fromCursor(final Cursor cursor);
	
	public abstract T findByPrimaryKey(final long id) throws DAOException;

}
