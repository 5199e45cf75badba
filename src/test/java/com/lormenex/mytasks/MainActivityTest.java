/*
 * Robolectric tests drive the launcher activity through its views and check two things: the list
 * text as flattened by shown(), and the task_list rows as read back by table(). launch() builds
 * the activity from the manifest's launch intent and expands both groups, so every task row is
 * laid out. restart() waits for the work that pausing starts, then builds a new instance, so
 * persisted state can be checked. Helpers idle the main looper after clicks so posted UI updates
 * run before assertions. The expected ids and counts assume each test starts with an empty table,
 * with ids from 1.
 */
package com.lormenex.mytasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lormenex.mytasks.db.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Matches dates such as 01/01/2020 00:00:00. shown() replaces each match with the word DATE so
	 * assertions do not depend on the clock, and table() requires both stored dates to match it.
	 */
	private static final String DATE = "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d";

	/** Starts the activity that the manifest's launcher entry names, both groups opened. */
	private static ActivityController<Activity> launch() throws Exception {
		// The activity class is taken from the launch intent's component, so the test follows
		// whatever the manifest names as launcher rather than a fixed class.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lormenex.mytasks");
		@SuppressWarnings("unchecked")
		Class<Activity> main = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through creation to a resumed, visible state before any view
		// is used.
		ActivityController<Activity> controller = Robolectric.buildActivity(main, intent).setup();
		Activity activity = controller.get();
		// Marks the task input as the activity's current focus before any test types into it.
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.input_tasks));
		// Children of a group exist as list rows only while it is expanded; row() and shown()
		// search laid-out rows alone.
		list(activity).expandGroup(0);
		list(activity).expandGroup(1);
		idle();
		return controller;
	}

	/** Pauses, waits for the status write that pausing starts, and starts the app again. */
	private static Activity restart(ActivityController<Activity> controller) throws Exception {
		// Snapshot of the live threads, so any thread that appears after pause() is taken to be
		// the status write and joined for up to 5 seconds each.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		controller.pause();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(5000);
			}
		}
		// The old instance is stopped and destroyed before launch() builds a new one, which
		// reloads the groups from the table.
		controller.stop().destroy();
		return launch().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ExpandableListView list(Activity activity) {
		return (ExpandableListView) activity.findViewById(R.id.task_list);
	}

	/**
	 * Sets the text and clicks add; idle() then lets the list refresh before the caller reads it.
	 */
	private static void add(Activity activity, String task) {
		((EditText) activity.findViewById(R.id.input_tasks)).setText(task);
		activity.findViewById(R.id.add_tasks).performClick();
		idle();
	}

	/** Presses the "Completed Tasks" add button, then adds the task. */
	private static void addToCompleted(Activity activity, String task) {
		ExpandableListView list = list(activity);
		// Visible rows are the "Tasks to do" header, then its children, then the completed header,
		// so that header sits at 1 + children of group 0; with two open tasks it is row 3. This
		// relies on group 0 being expanded and every row fitting on screen.
		list.getChildAt(1 + list.getExpandableListAdapter().getChildrenCount(0))
				.findViewById(R.id.add_task_button).performClick();
		add(activity, task);
	}

	/** The list's texts as shown, rows apart, dates as DATE. */
	private static String shown(Activity activity) {
		// Each visible row's texts are joined with spaces, with '|' after each row, e.g. "Tasks to
		// do (1) |Buy milk DATE |Completed Tasks (0) |". trim() removes only outer whitespace.
		StringBuilder text = new StringBuilder();
		ExpandableListView list = list(activity);
		for (int i = 0; i < list.getChildCount(); i++) {
			appendTexts(list.getChildAt(i), text);
			text.append('|');
		}
		return text.toString().replaceAll(DATE, "DATE").trim();
	}

	private static void appendTexts(View view, StringBuilder text) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				appendTexts(((ViewGroup) view).getChildAt(i), text);
			}
		} else if (view instanceof TextView && !(view instanceof CheckBox)) {
			text.append(((TextView) view).getText()).append(' ');
		}
	}

	/** The row that shows the task. */
	private static View row(Activity activity, String task) {
		ExpandableListView list = list(activity);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Header rows have no task_name view, so findViewById returns null and they are
			// skipped. Only laid-out rows are searched, and a miss fails the test with the whole
			// shown text.
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.task_name);
			if (name != null && name.getText().toString().equals(task)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + task + ": " + shown(activity));
	}

	private static void click(Activity activity, String task, int id) {
		row(activity, task).findViewById(id).performClick();
		idle();
	}

	/** The table's rows in id order: id:group_id,message,status,child_pos; both dates stored. */
	private static String table() {
		// A fresh SQLiteHelper opens the table the app writes; column names, including
		// task_comleted_date, are spelled as the schema has them.
		SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication())
				.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT id, group_id, message, status, child_pos,"
				+ " task_added_date, task_comleted_date FROM task_list ORDER BY id", null);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getInt(0)).append(':').append(cursor.getInt(1)).append(',')
					.append(cursor.getString(2)).append(',').append(cursor.getInt(3)).append(',')
					.append(cursor.getInt(4)).append(';');
			// Every row must hold both dates in DATE form, even a task that was never completed.
			assertTrue(cursor.getString(5).matches(DATE) && cursor.getString(6).matches(DATE));
		}
		cursor.close();
		db.close();
		return rows.toString();
	}

	@Test
	public void launcherStartsWithBothGroupsLoadedFromTheTable() throws Exception {
		ActivityController<Activity> controller = launch();
		// A fresh launch shows only the two headers, each with a count of 0.
		assertEquals("Tasks to do (0) |Completed Tasks (0) |", shown(controller.get()));
		add(controller.get(), "Buy milk");
		Activity again = restart(controller);
		assertEquals("Tasks to do (1) |Buy milk DATE |Completed Tasks (0) |", shown(again));
	}

	@Test
	public void addButtonStoresAndShowsTheTaskAndEmptiesTheField() throws Exception {
		Activity activity = launch().get();
		add(activity, "Buy milk");
		add(activity, "Pay rent");
		// Adding empty text must change nothing: two rows are shown and stored, not three.
		add(activity, "");
		assertEquals("Tasks to do (2) |Buy milk DATE |Pay rent DATE |Completed Tasks (0) |",
				shown(activity));
		// Tasks in the same group take child positions 0 and 1 in the order they were added.
		assertEquals("1:0,Buy milk,0,0;2:0,Pay rent,0,1;", table());
		assertEquals("", ((EditText) activity.findViewById(R.id.input_tasks)).getText().toString());
	}

	@Test
	public void doneActionAndEnterKeyAddTheTask() throws Exception {
		Activity activity = launch().get();
		EditText input = (EditText) activity.findViewById(R.id.input_tasks);
		input.setText("Buy milk");
		// table() is read with no idle() call, so both the Done action and the Enter key down are
		// expected to insert the task within their own handlers.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		input.setText("Pay rent");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("1:0,Buy milk,0,0;2:0,Pay rent,0,1;", table());
	}

	@Test
	public void groupAddButtonSendsOnlyTheNextTaskToItsGroup() throws Exception {
		Activity activity = launch().get();
		// The header button redirects only the next add; "Buy milk" afterwards goes to group 0
		// again at child position 0.
		addToCompleted(activity, "Old job");
		add(activity, "Buy milk");
		assertEquals("Tasks to do (1) |Buy milk DATE |Completed Tasks (1) |Old job DATE |",
				shown(activity));
		assertEquals("1:1,Old job,0,0;2:0,Buy milk,0,0;", table());
	}

	@Test
	public void tickMovesTaskToCompletedAndUntickMovesItBack() throws Exception {
		Activity activity = launch().get();
		add(activity, "Buy milk");
		click(activity, "Buy milk", R.id.statusCheckbx);
		assertEquals("Tasks to do (0) |Completed Tasks (1) |Buy milk DATE |", shown(activity));
		assertTrue(((CheckBox) row(activity, "Buy milk").findViewById(R.id.statusCheckbx)).isChecked());
		assertEquals(View.VISIBLE, row(activity, "Buy milk").findViewById(R.id.edit_task_button)
				.getVisibility());
		// The id rises from 1 to 2, and to 3 after untick, so each move stores the task as a new
		// row while the old one disappears.
		assertEquals("2:1,Buy milk,1,0;", table());
		click(activity, "Buy milk", R.id.statusCheckbx);
		assertEquals("Tasks to do (1) |Buy milk DATE |Completed Tasks (0) |", shown(activity));
		assertEquals("3:0,Buy milk,0,0;", table());
	}

	@Test
	public void deleteButtonRemovesCompletedTask() throws Exception {
		Activity activity = launch().get();
		add(activity, "Buy milk");
		add(activity, "Pay rent");
		click(activity, "Buy milk", R.id.statusCheckbx);
		// On a completed row this button deletes the task from both the list and the table.
		click(activity, "Buy milk", R.id.edit_task_button);
		assertEquals("Tasks to do (1) |Pay rent DATE |Completed Tasks (0) |", shown(activity));
		assertEquals("2:0,Pay rent,0,1;", table());
	}

	@Test
	public void micStartsSpeechRecognitionAndPutsTheFirstResultInTheField() throws Exception {
		Activity activity = launch().get();
		EditText input = (EditText) activity.findViewById(R.id.input_tasks);
		activity.findViewById(R.id.voice_reg).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
		// A cancelled result with no data must leave the field untouched.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals("", input.getText().toString());
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("Buy milk", "By milk")));
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("Buy milk", input.getText().toString());
		// The first recognition result is used, and the cursor is put at its end: "Buy milk" has 8
		// characters.
		assertEquals(8, input.getSelectionStart());
		assertEquals("", table());
	}

	@Test
	public void optionsMenuHasSettings() throws Exception {
		Activity activity = launch().get();
		// RoboMenu collects the items the activity adds, so the settings item can be looked up by
		// id.
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
	}

	/** Added and moved tasks take an unused child position, even after a delete, so pausing writes each status to its own row. */
	@Test
	public void statusesWrittenOnPauseStayWithTheirTasksAfterRestart() throws Exception {
		// Pause writes every status back; if two tasks shared a child position, a status could
		// land on another task's row and show a wrong tick after restart.
		ActivityController<Activity> controller = launch();
		Activity activity = controller.get();
		add(activity, "Buy milk");
		add(activity, "Pay rent");
		click(activity, "Pay rent", R.id.statusCheckbx);
		addToCompleted(activity, "Old job");
		click(activity, "Pay rent", R.id.edit_task_button);
		click(activity, "Buy milk", R.id.statusCheckbx);
		addToCompleted(activity, "New job");
		Activity again = restart(controller);
		assertTrue(((CheckBox) row(again, "Buy milk").findViewById(R.id.statusCheckbx)).isChecked());
		assertFalse(((CheckBox) row(again, "Old job").findViewById(R.id.statusCheckbx)).isChecked());
		assertFalse(((CheckBox) row(again, "New job").findViewById(R.id.statusCheckbx)).isChecked());
	}

	@Test
	public void completedDateIsStoredAndShownAfterRestart() throws Exception {
		// The row is inserted before launch with preset added and completed dates, so the tick
		// must replace the completed date with the current time.
		ContentValues values = new ContentValues();
		values.put("group_id", 0);
		values.put("message", "Buy milk");
		values.put("status", 0);
		values.put("child_pos", 0);
		values.put("task_added_date", "01/01/2020 00:00:00");
		values.put("task_comleted_date", "01/01/2020 00:00:00");
		new SQLiteHelper(RuntimeEnvironment.getApplication()).insertIntoDB("task_list", values);
		ActivityController<Activity> controller = launch();
		click(controller.get(), "Buy milk", R.id.statusCheckbx);
		TextView date = (TextView) row(controller.get(), "Buy milk").findViewById(R.id.task_date_time);
		String completed = date.getText().toString();
		assertNotEquals("01/01/2020 00:00:00", completed);
		Activity again = restart(controller);
		date = (TextView) row(again, "Buy milk").findViewById(R.id.task_date_time);
		// After restart the row shows the same completed date as before it, so the new value was
		// stored and not only shown.
		assertEquals(completed, date.getText().toString());
	}
}
