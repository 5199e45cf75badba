/*
 * Holds one named group of tasks with its group id, which the list adapter shows as a header whose
 * count is the size of its task list.
 */
package com.lormenex.mytasks.helper;

import java.util.ArrayList;

public class Category {
	private String nameofCatergory;
	/**
	 * Starts empty, so a new category shows a count of zero.
	 */
	private ArrayList<TaskModel> tasks = new ArrayList<TaskModel>();
	private int groupid;
	
	public String getNameofCatergory() {
		return nameofCatergory;
	}
	public void setNameofCatergory(String nameofCatergory) {
		this.nameofCatergory = nameofCatergory;
	}
	public ArrayList<TaskModel> getTasks() {
		return tasks;
	}
	/**
	 * Keeps the caller's list itself, so later changes to that list show in this category.
	 */
	public void setTasks(ArrayList<TaskModel> tasks) {
		this.tasks = tasks;
	}
	public int getGroupid() {
		return groupid;
	}
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
}
