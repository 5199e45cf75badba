/*
 * Robolectric tests for the database layer. getConnection is expected to fail with SQLiteException
 * until myTasks.sqlite exists in the external storage directory, and then to open that file for
 * writing. deleteFromDB is checked against three rows inserted through SQLiteHelper: it must
 * report two deletions and leave only the row whose id is not in the list.
 */
package com.lormenex.mytasks.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void getConnectionOpensTheExternalFileOnlyWhenItIsThere() {
		assertThrows(SQLiteException.class, ConnectionFactory::getConnection);
		File file = new File(Environment.getExternalStorageDirectory(), "myTasks.sqlite");
		// Creating and closing an empty database file is enough for getConnection to succeed
		// afterwards.
		SQLiteDatabase.openOrCreateDatabase(file, null).close();
		SQLiteDatabase connection = ConnectionFactory.getConnection();
		assertEquals(file.getPath(), connection.getPath());
		assertEquals(false, connection.isReadOnly());
		connection.close();
	}

	@Test
	public void deleteFromDBDeletesTheListedIds() {
		SQLiteHelper helper = new SQLiteHelper(RuntimeEnvironment.getApplication());
		long[] ids = new long[3];
		for (int i = 0; i < ids.length; i++) {
			ContentValues values = new ContentValues();
			values.put("message", "task " + i);
			// insertIntoDB returns each new row id, and those ids are what the delete below lists.
			ids[i] = helper.insertIntoDB("task_list", values);
		}
		// The call must return the count of deleted rows, 2, removing the rows for task 0 and task
		// 2.
		assertEquals(2, helper.deleteFromDB("task_list", ids[0] + "," + ids[2] + ")", null));
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT message FROM task_list", null);
		cursor.moveToFirst();
		assertEquals("task 1", cursor.getString(0));
		assertEquals(1, cursor.getCount());
		cursor.close();
		helper.close();
	}
}
