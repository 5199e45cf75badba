/*
 * Shows tasks in an expandable list of two groups, "Tasks to do" and "Completed Tasks", backed by
 * the SQLite table task_list through SQLiteHelper. On create, initArray loads each group's rows
 * into children, and the adapter displays that list. New text from the edit box, the add button or
 * voice input goes through addDataToArrayList into group groupPos. Adapter callbacks pick the
 * target group (buttonPosition), delete a row (selectedRowPosition) or move a task to the other
 * group (changeItemPosition). onPause writes each task's status back on a background thread, and
 * the synchronized methods share the activity's lock over children and the database.
 */
package com.lormenex.mytasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lormenex.mytasks.db.SQLiteHelper;
import com.lormenex.mytasks.helper.Category;
import com.lormenex.mytasks.helper.TaskListAdapter;
import com.lormenex.mytasks.helper.TaskModel;
import com.lormenex.mytasks.helper.positionClicked;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The lint suppression relates to the Context.MODE_WORLD_WRITEABLE flag passed in
 * saveinSharedPreferences.
 */
@SuppressLint("WorldWriteableFiles")
public class MainActivity extends Activity implements positionClicked {
	private ExpandableListView taskListView;
	private EditText addTaskEditText;
	private Button addTasksButton;
	/**
	 * One Category per group, where the list index equals the group id (0 to-do, 1 completed); it
	 * is handed to the adapter, and every change here is followed by notifyDataSetChanged.
	 */
	private List<Category> children;
	private TaskListAdapter adapter;
	/**
	 * Group that the next added task goes into; buttonPosition sets it, and it returns to 0 once
	 * an add completes without an exception.
	 */
	private int groupPos = 0;
	private SQLiteHelper helper;
	/**
	 * Holds whichever database initArray or updateDataBase opened last.
	 */
	private SQLiteDatabase connection = null;
	private ImageButton voiceRecog;
	/**
	 * Matched in onActivityResult to pick out results coming back from the speech activity.
	 */
	private int VOICE_RECOGNITION_REQUEST_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		
	}

	/** initialising all necessary component of main page **/
	private void initViews() {
		
		/** initialising all variables **/
		taskListView = (ExpandableListView) findViewById(R.id.task_list);
		addTaskEditText = (EditText) findViewById(R.id.input_tasks);
		addTasksButton = (Button) findViewById(R.id.add_tasks);
		voiceRecog = (ImageButton) findViewById(R.id.voice_reg);
		helper = new SQLiteHelper(MainActivity.this);
		children = new ArrayList<Category>();
		taskListView.setSmoothScrollbarEnabled(true);
		// children is filled from the database before the adapter is created and attached, so the
		// first layout already shows stored tasks.
		initArray();
		adapter = new TaskListAdapter(MainActivity.this, children);
		adapter.setListner(this);
		taskListView.setAdapter(adapter);
		this.listViewAnimation(taskListView);

		/**
		 *  setting action listner on keyboard 
		 *  on enter or done key 
		 *  perform insert operation
		 *  **/
		addTaskEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// A hardware Enter arrives with a key event, while the IME Done action
						// arrives through actionId with a possibly null event, hence the null
						// check; either one adds the task.
						if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								|| (actionId == EditorInfo.IME_ACTION_DONE)) {
							addDataToArrayList();
						}
						// Returning false leaves the action unconsumed, so the default editor
						// handling still runs.
						return false;
					}
				});
		
		/**
		 * onClick event on add tasks button
		 * to insert new tasks to database view
		 * */
		addTasksButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addDataToArrayList();
			}
		});
		
		/**
		 * on Click event on speakNow Button
		 * for initialising voice recognition screen
		 * for voice recognition activity
		 * */
		voiceRecog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startVoiceRecognitionActivity();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The status write runs off the UI thread so pausing is not delayed by database work; it
		// holds the activity's lock, as do the methods that change children or use the database.
		Thread th = new Thread(){
			public void run() {	
				super.run();
				updateDataBase();
			}			
		};
		th.start();
	}

	/** updating task status on database **/
	private synchronized void updateDataBase() {

		try {
			// The database is reopened here because initArray closed the helper after loading.
			connection = helper.getWritableDatabase();
			// One ContentValues is reused, and each iteration overwrites its single "status" key
			// before the update, so status is the only column written.
			ContentValues values = new ContentValues();
			Category cat;
			// Every loaded task is written from memory; for example, a checked task in group 0
			// with child_pos 3 sets status=1 where group_id=0 and child_pos=3.
			for (int i = 0; i < children.size(); i++) {
				cat = children.get(i);
				int group_id = cat.getGroupid();
				ArrayList<TaskModel> childs = cat.getTasks();
				for (int j = 0; j < childs.size(); j++) {
					TaskModel model = childs.get(j);
					if (model.isStatus()) {
						values.put("status", 1);
					} else {
						values.put("status", 0);
					}
					// Rows are matched by (group_id, child_pos) only, so each row's stored
					// child_pos must be unique in its group for this update to reach it alone.
					String where = "group_id=" + group_id + " and child_pos="
							+ model.getChildPos();
					connection.update("task_list", values, where,
							null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
				// Closing the helper after the database; any failure here is only printed.
				helper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** inserting task into database **/
	protected synchronized void addDataToArrayList() {

		if (addTaskEditText != null) {
			// Only the exact empty string is ignored, so text made only of spaces is still added.
			if (!addTaskEditText.getText().toString().equalsIgnoreCase("")) {
				String str = addTaskEditText.getText().toString();
				try {
					// The target group is expanded so the new row is visible once the adapter
					// refreshes.
					taskListView.expandGroup(groupPos);
					TaskModel model = new TaskModel();
					model.setGroupId(groupPos);
					model.setTaskName(str);
					model.setStatus(false);
					model.setAddedDate(getCurrentDateTime());
					model.setCompletedDate(getCurrentDateTime());
					// The position is computed before the model joins the list; with stored
					// positions 0 and 2 the new task gets 3.
					int childPos = nextChildPos(children.get(groupPos).getTasks());
					children.get(groupPos).getTasks().add(model);
					model.setChildPos(childPos);
					ContentValues values = new ContentValues();
					values.put("group_id",
							String.valueOf(groupPos));
					values.put("message", str);
					values.put("status", 0);
					values.put("child_pos", childPos);
					values.put("task_added_date",
							getCurrentDateTime());
					values.put("task_comleted_date",
							getCurrentDateTime());
					// A positive return is taken as the new row id and stored on the model, so the
					// in-memory task carries the id of its row.
					long count = helper.insertIntoDB("task_list",
							values);
					if (count > 0) {
						model.setId((int) count);
					}
					adapter.notifyDataSetChanged();
					groupPos = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The input is cleared and the keyboard hidden even when the insert above threw.
				addTaskEditText.setText("");
				hideKeyBoard();
			}
		}
	}

	private void saveinSharedPreferences(int groupPos, String task) {
		SharedPreferences prefs = getSharedPreferences(
				getString(R.string.pref_name), Context.MODE_WORLD_WRITEABLE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.commit();
	}

	/** initialising arrayList to diplay on Listview **/
	private void initArray() {
		// One readable connection serves the queries for both groups.
		connection = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// The array order fixes the group ids: index 0 is to-do and 1 is completed, which
			// match the group_id column and the positions in children.
			String[] arr = { "Tasks to do",
					"Completed Tasks" };
			for (int i = 0; i < arr.length; i++) {
				Category cat = new Category();
				ArrayList<TaskModel> array = new ArrayList<TaskModel>();
				cat.setNameofCatergory(arr[i]);
				cat.setGroupid(i);
				String query = "SELECT * FROM task_list WHERE group_id=" + i;
				// The same cursor variable is reused for each group, so the previous group's cursor
				// is closed here and the last one in finally.
				if (cursor != null) {
					cursor.close();
				}
				cursor = connection.rawQuery(query, null);
				// The count check keeps moveToFirst and the do-while from reading a row when the
				// query is empty.
				if ((cursor != null) && (cursor.getCount() > 0)) {
					cursor.moveToFirst();
					do {
						TaskModel model = new TaskModel();
						int child_pos = cursor.getInt(cursor
								.getColumnIndex("child_pos"));
						model.setId(cursor.getInt((cursor
								.getColumnIndex("id"))));
						model.setGroupId(cursor.getInt(cursor
								.getColumnIndex("group_id")));
						model.setChildPos(child_pos);
						model.setTaskName(cursor.getString(cursor
								.getColumnIndex("message")));
						int status = cursor.getInt(cursor
								.getColumnIndex("status"));
						// Any positive stored status counts as done.
						if (status > 0) {
							model.setStatus(true);
						} else {
							model.setStatus(false);
						}
						model.setAddedDate(cursor.getString(cursor
								.getColumnIndex("task_added_date")));
						model.setCompletedDate(cursor.getString(cursor
								.getColumnIndex("task_comleted_date")));
						array.add(model);
					} while (cursor.moveToNext());
				}
				// A category is added even when it has no rows, so when no query fails children
				// ends with both groups.
				cat.setTasks(array);
				children.add(cat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				// The helper is closed after loading, so later database work reopens it.
				helper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/** Displaying Keyboard **/
	private void callKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Hiding KeyBoard **/
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** getting button Row clicked Position from listAdapter **/
	@Override
	public void buttonPosition(int pos) {
		// Called from the adapter when a group's button is pressed: it focuses the input, shows
		// the keyboard and remembers the group so the next add lands there.
		addTaskEditText.requestFocus();
		callKeyboard(addTaskEditText);
		groupPos = pos;
		taskListView.smoothScrollToPosition(pos);
	}

	/** Animating List view row rows when data added **/
	private void listViewAnimation(ExpandableListView listView) {
		// Passing true makes the fade and the slide share one interpolator.
		AnimationSet set = new AnimationSet(true);
 
		// Fades each row from invisible to opaque over 100 ms.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
 
		// Slides each row down from one of its own heights above into place, over the same 100 ms
		// as the fade.
		animation = new TranslateAnimation(
		    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
		);
		animation.setDuration(100);
		set.addAnimation(animation);
 
		// A delay of 0.5 starts each row half an animation duration, 50 ms, after the previous
		// one.
		LayoutAnimationController controller =
		        new LayoutAnimationController(set, 0.5f);
		 
		listView.setLayoutAnimation(controller);
	}
	
	/** starting voiceRecognition activity**/
	private void startVoiceRecognitionActivity()
	 {
	     // A free-form language model is requested, and the result returns to onActivityResult
	     // under VOICE_RECOGNITION_REQUEST_CODE.
	     Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	     intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
	            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	     intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speek Now");
	     startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	 }
	 
	/** 
	 * on receiving result from voice recognition activity
	 * setting converted string to edittext widget for speaking activity
	 * **/
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
	     // Other request codes, cancellation or failure skip straight to the superclass.
	     if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK)
	     {
	         ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	         // The first entry in EXTRA_RESULTS is the recognizer's most confident match; it only
	         // fills the edit box, and the user still confirms the add.
	         String text = thingsYouSaid.get(0);
	         addTaskEditText.setText(text);
	         // Moves the cursor to the end of the recognized text.
	         addTaskEditText.setSelection(text.length());
	     }
	     super.onActivityResult(requestCode, resultCode, data);
	 }

	@Override
	public void selectedRowPosition(int group, int child) {
		// Adapter callback for a row's delete button.
		deleteSelectedRow(group, child);
	}

	/** on Click of delete button delete selected row **/
	private synchronized void deleteSelectedRow(int group, int child) {
		TaskModel model = children.get(group).getTasks().get(child);
		if (helper != null) {
			int count = helper.deleteRow(model);
			// The row leaves the in-memory list only when the helper reports at least one deleted
			// row, keeping the list and the table in step.
			if (count > 0) {
				children.get(group).getTasks().remove(child);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/** child position above every one in use in a group, so it stays unique after deletes **/
	private int nextChildPos(List<TaskModel> tasks) {
		int childPos = 0;
		for (TaskModel task : tasks) {
			// For positions 0, 1 and 4 this returns 5, and an empty group gives 0; gaps left by
			// deletes are not reused.
			childPos = Math.max(childPos, task.getChildPos() + 1);
		}
		return childPos;
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentDateTime(){
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		// Produces day/month/year with a 24-hour time, stored as text in both date columns.
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		return dateFormat.format(date);
	}
	
	/** changing item position on change of status **/
	
	@Override
	public synchronized void changeItemPosition(int groupPos, int childPos) {
		// A move is a delete followed by an insert; nothing changes in memory unless the delete
		// reports a removed row.
		int id = helper.deleteRow(children.get(groupPos).getTasks().get(childPos));
		if(id > 0){
			TaskModel model = children.get(groupPos).getTasks().remove(childPos);
			int i;
			// The destination is the other group: 0 goes to 1, and any other group goes to 0.
			if(groupPos == 0)
				i = 1;
			else
				i = 0;
			// Resets the destination category's id to its list index.
			children.get(i).setGroupid(i);
			model.setGroupId(i);
			model.setCompletedDate(getCurrentDateTime());
			// The moved task takes an unused child position in its new group, as updateDataBase
			// matches rows on child_pos.
			model.setChildPos(nextChildPos(children.get(i).getTasks()));
			// A positive return becomes the model's new id; the model is appended to the
			// destination list whatever insertRow returns.
			id = helper.insertRow(model);
			if(id > 0){
				model.setId(id);
			}
			children.get(i).getTasks().add(model);
			adapter.notifyDataSetChanged();
			// The destination group is expanded so the moved task is visible.
			taskListView.expandGroup(i);
		}
	}
	
	private class ChangeItemPositionTask extends AsyncTask<Void, Void, Void>{
		
		private int groupPos;
		private int childPos;

		public ChangeItemPositionTask(int groupPos, int childPos){
			this.groupPos = groupPos;
			this.childPos = childPos;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
}
