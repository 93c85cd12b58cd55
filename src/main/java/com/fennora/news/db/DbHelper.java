package com.fennora.news.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.List;

/**
 * The app's single SQLiteOpenHelper. ActSplash registers the model tables through
 * getInstance(Context, DbConfiguration); every DAO user then takes the same instance through
 * getInstance(Context).
 */
public class DbHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "fennora_news.db";

	private static final int DATABASE_VERSION = 1;

	private static DbHelper instance;

	private final List<DbModel> models;

	private DbHelper(Context context, String databaseName, List<DbModel> models) {
		// The application context, so the singleton does not hold on to an Activity.
		super(context.getApplicationContext(), databaseName, null, DATABASE_VERSION);
		this.models = models;
	}

	/**
	 * Creates the instance with this configuration if there is none yet, then runs the create
	 * statement of each of its models. The statements say IF NOT EXISTS, so this adds the tables a
	 * database from an earlier run lacks and leaves the others as they are.
	 */
	public static synchronized DbHelper getInstance(Context context, DbConfiguration configuration) {
		if (instance == null) {
			instance = new DbHelper(context, configuration.getDatabaseName(), configuration.getModels());
		}
		createTables(instance.getWritableDatabase(), configuration.getModels());
		return instance;
	}

	/**
	 * The instance getInstance(Context, DbConfiguration) made. Before that call it is one on
	 * DATABASE_NAME with no models, whose tables the configured call adds later.
	 */
	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbHelper(context, DATABASE_NAME, Collections.<DbModel>emptyList());
		}
		return instance;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db, models);
	}

	/**
	 * There is only version 1, so there is nothing to upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static void createTables(SQLiteDatabase db, List<DbModel> models) {
		for (DbModel model : models) {
			db.execSQL(model.getCreateStatement());
		}
	}

}
