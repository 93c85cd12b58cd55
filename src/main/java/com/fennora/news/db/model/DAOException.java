package com.fennora.news.db.model;

/**
 * A database operation of a DAO failed. The cause is the SQLException that SQLite raised.
 */
public class DAOException extends Exception {

	private static final long serialVersionUID = 1L;

	public DAOException(Throwable cause) {
		super(cause);
	}

}
