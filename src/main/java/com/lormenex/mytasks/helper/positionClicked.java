package com.lormenex.mytasks.helper;

/**
 * @category positionClicked is interface for position cliked
 */
public interface positionClicked {
	/**
	 * Receives the category's group id, not its list position.
	 */
	public void buttonPosition(int position);

	/**
	 * Called after a task's status has been toggled in memory.
	 */
	public void changeItemPosition(int groupPosition, int childPosition);

	public void selectedRowPosition(int groupPosition, int childPosition);

}
