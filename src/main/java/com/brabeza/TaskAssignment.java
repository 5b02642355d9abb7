package com.brabeza;

import net.sf.mpxj.ResourceAssignment;

/**
 * An assignment of a resource to a task, with its work in hours; equal to any other wrapper of
 * the same MPXJ assignment.
 */
public class TaskAssignment {

	private final ResourceAssignment assignment;
	private final ValueHolder amount;
	/**
	 * Both stay null until their setters link them.
	 */
	private TaskWrapper task = null;
	private ResourceWrapper resource = null;

	public TaskAssignment(ResourceAssignment assignment, ProjectLoader loader) {
		this.assignment = assignment;
		amount = new ValueHolder(assignment.getWork(), assignment.getParentFile().getProjectHeader());
	}

	public ValueHolder getAmount() {
		return amount;
	}

	public TaskWrapper getTask() {
		return task;
	}

	public void setTask(TaskWrapper task) {
		this.task = task;
	}

	public ResourceWrapper getResource() {
		return resource;
	}

	public void setResource(ResourceWrapper resource) {
		this.resource = resource;
	}

	@Override
	public boolean equals(Object o) {
		// Identity of the MPXJ assignment, not its equals; hashCode agrees through
		// identityHashCode.
		return o instanceof TaskAssignment && ((TaskAssignment) o).assignment == assignment;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(assignment);
	}
}
