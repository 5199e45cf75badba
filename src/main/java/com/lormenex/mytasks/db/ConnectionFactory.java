package com.lormenex.mytasks.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

/**
 * @category ConnectionFactory Implements operations for database connection open
 */
public class ConnectionFactory {
	/**
	 * Represent SqliteDatabase object
	 */
	SQLiteDatabase connection = null;

	/**
	 * Makes a connection with the database on external storage and returns
	 * it
	 */
	public static SQLiteDatabase getConnection() {
		// Opens an existing file read-write and does not create it, so openDatabase throws if the
		// file is absent; every call returns a new handle the caller must close.
		return SQLiteDatabase.openDatabase(Environment
				.getExternalStorageDirectory() + File.separator + "myTasks.sqlite",null,SQLiteDatabase.OPEN_READWRITE);
	}
}
