package com.fennora.news.db;

/**
 * A model stored in its own table. DbHelper creates the table of every model registered through
 * DbConfiguration with getCreateStatement().
 */
public interface DbModel {

	/**
	 * The row's _id, 0 for a model not yet stored.
	 */
	int getId();

	void setId(int id);

	/**
	 * A CREATE TABLE IF NOT EXISTS statement, so running it again leaves an existing table as it is.
	 */
	String getCreateStatement();

	String getTableName();

}
