package com.lormenex.mytasks.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormenex.mytasks.helper.TaskModel;

/**
 * @category SQLiteHelper Implements operations for database creation,
 *           Insertion, Deletion
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	/**
	 * Represent DB name to create sqlite app specific database
	 */
	private static String DB_TASK = "myTasks.sqlite";
	/**
	 * Raising this makes the framework call onUpgrade, which leaves the schema unchanged.
	 */
	private static int VERSION = 1;
	/**
	 * Represent table for tasks
	 */
	private static String TABLE_TASK_LIST = "task_list";
	private SQLiteDatabase sqlite = null;
public SQLiteHelper(Context context) {
		super(context, DB_TASK, null, VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		sqlite = db;

		// Column names here, including task_comleted_date, must match the keys used in insertRow
		// exactly or inserts fail.
		db.execSQL("CREATE TABLE " + TABLE_TASK_LIST 
				+ "(id integer primary key autoincrement,"
				+ "group_id integer,"
				+ "message text," + "status integer,"
				+ "child_pos integer,"
				+ "task_added_date text,"
				+ "task_comleted_date text"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Method to delete Task from Database
	 * 
	 * @param taskModel
	 *            task to delete
	 * @return number of rows deleted
	 */
	public int deleteRow(TaskModel taskModel) {

		int deleted = 0;
		SQLiteDatabase db = getWritableDatabase();
		// Deletes by primary key only, so a model whose id was never set from an insert matches no
		// row and 0 is returned.
		deleted = db.delete(TABLE_TASK_LIST,
				"id = ?", new String[] { String.valueOf(taskModel.getId()) });
		// Closing here also closes the handle cached by the helper, so later calls reopen it.
		db.close();
		return deleted;

	}
	/**
	 * Insertion into database; the table name is ignored, rows always go to
	 * the task table
	 * 
	 * @return id of the inserted row, or 0 if nothing was inserted
	 */
	public long insertIntoDB(String Table, ContentValues value) {
		long result = 0;
			try {
				long inserted = getWritableDatabase().insert(TABLE_TASK_LIST,
						null, value);
				// insert returns -1 on failure; any value up to 0 falls through and 0 is returned.
				if (inserted > 0)
					return inserted;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		 
			
	}

	/**
	 * Delete From database; the table name and arguments are ignored
	 * 
	 * @return number of rows deleted
	 */
	public int deleteFromDB(String Table, String whereString, String[] Data) {
		int response = 0;
		// The caller must supply the id list and the closing parenthesis, e.g. "3,5)" gives "id IN
		// (3,5)"; the text is spliced into the SQL unescaped.
		String where = "id IN (" + whereString;
		System.out.println("Where " + where);
			try {
				response = getWritableDatabase().delete(
						TABLE_TASK_LIST, where, null);
				if (response > 0)
					return response;
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return response;
		
	}
	/**
	 * Method to insert Task into Database
	 * 
	 * @param task
	 *            object
	 * @return id of inserted Task
	 */
	public int insertRow(TaskModel task) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		int id = 0;
		try {

			values.put("group_id", task.getGroupId());
			values.put("message", task.getTaskName());

			if (task.isStatus()) {
				values.put("status", 1);
			} else {
				values.put("status", 0);

			}
			values.put("child_pos", task.getChildPos());
			values.put("task_added_date", task.getAddedDate());
			values.put("task_comleted_date", task.getCompletedDate());
			// A failed insert gives -1, which is returned as is; ids above the int range would be
			// truncated by the cast.
			id = (int) db.insert(TABLE_TASK_LIST, null, values);
		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {

				db.close();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return id;
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public String getDatabaseName() {
		return super.getDatabaseName();
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}
}
