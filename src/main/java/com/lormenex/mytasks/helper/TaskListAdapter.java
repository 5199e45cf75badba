package com.lormenex.mytasks.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lormenex.mytasks.R;

import java.util.List;

/**
 * @category TaskListAdapter is custom adapter for tasks list
 */
public class TaskListAdapter extends BaseExpandableListAdapter {

	/**
	 * Reference of activity context
	 */
	private Context context;
	/**
	 * List of categories, each holding its tasks
	 */
	private List<Category> children = null;

	/**
	 * inflator instance for inflating layout
	 */
	private LayoutInflater inflator;
	/**
	 * Interface for positions of touched group/child
	 */
	private positionClicked listner;

	/**
	 * Class viewHolderForChild used for implementing view holder pattern that
	 * creates and holds various views
	 ***/
	static class ViewHolderforChild {
		TextView taskTextView;
		ImageButton deleteTaskButton;
		CheckBox taskStatus;
		TextView time;
		TextView dateTimeTextView;
	}

	/**
	 * Class viewHolderForGroup used for implementing view holder pattern that
	 * creates and holds various views
	 ***/
	static class ViewHolderforGroup {
		TextView taskHeaderText;
		ImageButton addTaskButton;
		TextView groupCountText;
	}

	/**
	 * Instance of ViewHolderForChild
	 **/
	private ViewHolderforChild viewHolder = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Application Context
	 * @param childList
	 *            list of categories
	 */

	@SuppressLint("UseSparseArrays")
	public TaskListAdapter(Context context, List<Category> childList) {
		this.children = childList;
		this.context = context;
		this.inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Returns particular child from array with post groupPosition and
	 * childPosition
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).getTasks().get(childPosition);
	}

	/**
	 * Returns particular child id of selected child with pos groupPosition and
	 * childPosition
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, so an id changes when a task moves even though hasStableIds reports
		// true.
		return childPosition;
	}

	@Override
	/**
	 * overriding the method and setting value to the fields.
	 */
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TaskModel task = children.get(groupPosition).getTasks()
				.get(childPosition);
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.child_row_lay, parent,
					false);
			viewHolder = new ViewHolderforChild();

			viewHolder.taskTextView = (TextView) convertView
					.findViewById(R.id.task_name);
			viewHolder.deleteTaskButton = (ImageButton) convertView
					.findViewById(R.id.edit_task_button);
			viewHolder.taskStatus = (CheckBox) convertView
					.findViewById(R.id.statusCheckbx);

			// The tag is set before dateTimeTextView is filled, which is harmless because the same
			// holder object is stored.
			convertView.setTag(viewHolder);

			viewHolder.dateTimeTextView = (TextView) convertView
					.findViewById(R.id.task_date_time);

		} else {
			viewHolder = (ViewHolderforChild) convertView.getTag();
		}

		// Position is kept as "group,child" text on the checkbox so the click reads the row the
		// recycled view currently shows, e.g. "1,4".
		viewHolder.taskStatus.setTag(groupPosition + ","	+ childPosition);
		viewHolder.taskStatus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				CheckBox cb = (CheckBox) v;
				String[] indexes = ((String) cb.getTag()).split(",");
				TaskModel task = children.get(Integer.valueOf(indexes[0]))
						.getTasks().get(Integer.valueOf(indexes[1]));
				// The status is changed in memory only; nothing here writes it to the database, so
				// the listener must persist it.
				task.setStatus(cb.isChecked());

				// listner is not checked for null here, unlike the add button, so setListner must
				// be called before a checkbox or delete button is tapped.
				listner.changeItemPosition(groupPosition, childPosition);

			}
		});

		viewHolder.deleteTaskButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listner.selectedRowPosition(groupPosition, childPosition);
			}
		});

		// Only completed tasks show the delete button; pending ones keep it invisible but still
		// take up layout space.
		if (task.isStatus()) {

			viewHolder.deleteTaskButton.setVisibility(View.VISIBLE);
			viewHolder.taskTextView.setTextColor(Color.GRAY);
		} else {
			viewHolder.deleteTaskButton.setVisibility(View.INVISIBLE);
			viewHolder.taskTextView.setTextColor(Color.BLACK);
		}

		if (task.getGroupId() == 0) {
			viewHolder.dateTimeTextView.setText(task.getAddedDate());

		} else {
			viewHolder.dateTimeTextView.setText(task.getCompletedDate());
		}

		// Buttons inside a list row must not take focus, otherwise the row itself stops receiving
		// clicks.
		viewHolder.deleteTaskButton.setFocusable(false);
		viewHolder.deleteTaskButton.setFocusableInTouchMode(false);

		viewHolder.taskTextView.setText(task.getTaskName());
		viewHolder.taskStatus.setChecked(task.isStatus());

		return convertView;
	}

	/**
	 * returns size of that group
	 */
	@Override
	public int getChildrenCount(int groupPosition) {

		return children.get(groupPosition).getTasks().size();

	}

	/**
	 * returns particular group from array with selected group position
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return children.get(groupPosition);
	}

	/**
	 * returns the array list size
	 */
	@Override
	public int getGroupCount() {
		return children.size();
	}

	/**
	 * returns the selected group id
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * overriding the method and setting value to the fields
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		final Category cat = children.get(groupPosition);

		ViewHolderforGroup groupViewHolder;

		if (convertView == null) {
			// Inflated without a parent, so layout parameters from the row's root element are not
			// applied.
			convertView = inflator.inflate(R.layout.group_list_row, null);

			groupViewHolder = new ViewHolderforGroup();

			groupViewHolder.taskHeaderText = (TextView) convertView
					.findViewById(R.id.task_headertext);
			groupViewHolder.addTaskButton = (ImageButton) convertView
					.findViewById(R.id.add_task_button);

			convertView.setTag(groupViewHolder);

			groupViewHolder.groupCountText = (TextView) convertView
					.findViewById(R.id.group_sizeTextview);

		} else {
			groupViewHolder = (ViewHolderforGroup) convertView.getTag();
		}
		groupViewHolder.addTaskButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listner != null) {
					listner.buttonPosition(cat.getGroupid());
				}
			}
		});

		groupViewHolder.addTaskButton.setFocusable(false);
		groupViewHolder.addTaskButton.setFocusableInTouchMode(false);

		groupViewHolder.taskHeaderText.setText(cat.getNameofCatergory());
		// Count shown as "(n)", e.g. "(3)" for three tasks.
		groupViewHolder.groupCountText.setText("("
				+ cat.getTasks().size() + ")");

		return convertView;
	}

	/*
	 * Ids are stable
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/*
	 * All children are selectable
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setListner(positionClicked positionListner) {
		listner = positionListner;
	}

}
