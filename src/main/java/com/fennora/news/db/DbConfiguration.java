/*
 * Holds the database file name and the model list that DbHelper.getInstance(Context,
 * DbConfiguration) reads, so DbHelper can create each model's table; Builder collects both values
 * and build() hands them to the private constructor.
 */
package com.fennora.news.db;

import java.util.List;

/**
 * The database file name and the models whose tables DbHelper creates. Built with Builder.
 */
public class DbConfiguration {

	private final String databaseName;
	private final List<DbModel> models;

	private DbConfiguration(String databaseName, List<DbModel> models) {
		this.databaseName = databaseName;
		this.models = models;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public List<DbModel> getModels() {
		return models;
	}

	public static class Builder {

		private String databaseName;
		private List<DbModel> models;

		public Builder setDatabaseName(String databaseName) {
			this.databaseName = databaseName;
			return this;
		}

		public Builder setModels(List<DbModel> models) {
			this.models = models;
			return this;
		}

		/**
		 * A setter not called leaves its field null, and DbHelper loops over getModels(), so a
		 * configuration built without setModels fails there.
		 */
		public DbConfiguration build() {
			return new DbConfiguration(databaseName, models);
		}
	}

}
