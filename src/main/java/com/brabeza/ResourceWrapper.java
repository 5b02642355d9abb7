/*
 * Wraps one MPXJ Resource, copying its unique id and its work in hours when constructed, and
 * collects the TaskAssignment wrappers attached to it; getName and getId read the resource each
 * time.
 */
package com.brabeza;

import java.util.LinkedList;

import net.sf.mpxj.Resource;

/**
 * A resource of a loaded project, with its assignments and the total of their work in hours.
 */
public class ResourceWrapper {

	private final Resource resource;
	private final ValueHolder total;
	private final LinkedList<TaskAssignment> assignments = new LinkedList<TaskAssignment>();
	/**
	 * A copy that setUniqueId can change without altering the MPXJ resource.
	 */
	private int uniqueId;

	public ResourceWrapper(Resource resource, ProjectLoader loader) {
		this.resource = resource;
		uniqueId = resource.getUniqueID();
		total = new ValueHolder(resource.getWork(), resource.getParentFile().getProjectHeader());
	}

	Resource getResource() {
		return resource;
	}

	public String getName() {
		return resource.getName();
	}

	public Integer getId() {
		return resource.getID();
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public ValueHolder getTotal() {
		return total;
	}

	public LinkedList<TaskAssignment> getAssignments() {
		return assignments;
	}

	/**
	 * TaskAssignment equality compares the wrapped MPXJ assignment, so a second wrapper of the
	 * same assignment is not added twice.
	 */
	public void addAssignment(TaskAssignment assignment) {
		if (!assignments.contains(assignment))
			assignments.add(assignment);
	}
}
