/*
 * A plain mutable holder for one task's values, with a getter and setter per field and no checks,
 * so any int, null name or null date is stored and returned exactly as set.
 */
package com.lormenex.mytasks.helper;

public class TaskModel {
	private int id;
	private int groupId;
	private int childPos;
	private String taskName;
	/**
	 * A plain boolean that reads false until setStatus is called.
	 */
	private boolean status;
	/**
	 * Both dates are kept as strings and nothing here parses them, so their format is whatever the
	 * caller sets.
	 */
	private String addedDate;
	private String completedDate;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public int getChildPos() {
		return childPos;
	}
	public void setChildPos(int childPos) {
		this.childPos = childPos;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public String getAddedDate() {
		return addedDate;
	}
	public void setAddedDate(String addedDate) {
		this.addedDate = addedDate;
	}
	public String getCompletedDate() {
		return completedDate;
	}
	public void setCompletedDate(String completedDate) {
		this.completedDate = completedDate;
	}
}
