package com.brabeza;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.Relation;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;

/**
 * A task of a loaded project: its place in the outline, its assignments and its links. A task of
 * an inserted subproject keeps the offset that its file's unique ids are moved by.
 */
public class TaskWrapper {

	private final Task task;
	/**
	 * Added to a linked task's own unique id to find its wrapper: offset 1000 and id 1 give 1001.
	 */
	private final int uniqueIdOffset;
	/**
	 * Starts as the MPXJ unique id; setUniqueId changes only the wrapper.
	 */
	private int uniqueId;
	/**
	 * Added to the MPXJ outline level so subproject tasks sit below their holder: base 2 and level
	 * 2 give 4.
	 */
	private int baseLevel = 0x0;
	private String outlineNumber;
	/**
	 * Copied at construction; refresh widens these, and the MPXJ task keeps its own dates.
	 */
	private Date start;
	private Date finish;
	private TaskWrapper parent = null;
	private SubProject subProject = null;
	private List<Task> childTasks = new LinkedList<Task>();
	private final LinkedList<TaskAssignment> assignments = new LinkedList<TaskAssignment>();
	private final ImportTaskLinks links = new ImportTaskLinks();

	public TaskWrapper(Task task, int uniqueIdOffset, ProjectLoader loader) {
		this.task = task;
		this.uniqueIdOffset = uniqueIdOffset;
		uniqueId = task.getUniqueID();
		outlineNumber = task.getOutlineNumber();
		start = task.getStart();
		finish = task.getFinish();
	}

	/**
	 * The value of a field by its number (see FieldMapper): 0x6 the names of the assigned resources,
	 * 0x8 the outline level counted from the base level, 0x9 the links to the predecessors.
	 */
	public Object getField(int field) {
		switch (field) {
			case 0x6:
				StringBuilder names = new StringBuilder();
				for (TaskAssignment assignment : assignments)
					names.append(names.length() > 0x0 ? "," : "").append(assignment.getResource().getName());
				return names.toString();
			case 0x8:
				Integer level = task.getOutlineLevel();
				// A missing outline level counts as 0.
				return baseLevel + (null == level ? 0x0 : level);
			case 0x9:
				return links;
			default:
				// Any other number must be mapped in FieldMapper; an unmapped one such as 0xdc
				// gives null there and throws NullPointerException here.
				return task.getCurrentValue(TaskField.getInstance(FieldMapper.get(field).getTaskFieldValue()));
		}
	}

	public Task getTask() {
		return task;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getOutlineNumber() {
		return outlineNumber;
	}

	public void setOutlineNumber(String outlineNumber) {
		this.outlineNumber = outlineNumber;
	}

	public void setBaseLevel(Integer baseLevel) {
		this.baseLevel = baseLevel;
	}

	public Date getStart() {
		return start;
	}

	public Date getFinish() {
		return finish;
	}

	public TaskWrapper getParent() {
		return parent;
	}

	public void setParent(TaskWrapper parent) {
		this.parent = parent;
	}

	public SubProject getSubProject() {
		return subProject;
	}

	public void setSubProject(SubProject subProject) {
		this.subProject = subProject;
	}

	public void setChildTasks(List<Task> children) {
		// Copied, so later changes to the caller's list do not reach refresh.
		childTasks = new LinkedList<Task>(children);
	}

	/**
	 * Widens start and finish to those of the child tasks.
	 */
	public void refresh(ProjectLoader loader) {
		for (Task child : childTasks) {
			// Only widens, never narrows. This task's start and finish and each child's must be
			// set, or this throws NullPointerException.
			if (child.getStart().before(start))
				start = child.getStart();
			if (child.getFinish().after(finish))
				finish = child.getFinish();
		}
	}

	public void addAssignment(TaskAssignment assignment) {
		if (!assignments.contains(assignment))
			assignments.add(assignment);
	}

	/**
	 * Links this task to the wrappers of its predecessors.
	 */
	public void loadPredecessors(ProjectLoader loader) {
		// Cleared first so that repeated calls do not duplicate links.
		links.getLinks().clear();
		List<Relation> predecessors = task.getPredecessors();
		if (null == predecessors)
			return;
		for (Relation relation : predecessors) {
			// A predecessor with no wrapper in the loader is skipped.
			TaskWrapper predecessor = loader.getTaskByUniqueId(uniqueIdOffset + relation.getTargetTask().getUniqueID());
			if (null != predecessor)
				links.getLinks().add(new ImportSuccessor(predecessor));
		}
	}

	/**
	 * Whether the task with this unique id may still be recorded as a successor of this task.
	 */
	public boolean isValidSuccessor(int successorUniqueId) {
		List<Relation> successors = task.getSuccessors();
		if (null != successors) {
			for (Relation relation : successors) {
				// The offset is added so that the comparison uses the loader's numbering. The
				// result is false once the task already lists this id as a successor.
				if (uniqueIdOffset + relation.getTargetTask().getUniqueID() == successorUniqueId)
					return false;
			}
		}
		return true;
	}

	/**
	 * Writes the names of the assigned resources into the MPXJ task, where filters read them.
	 */
	public void postProcess(ProjectLoader loader) {
		// Filters on field 0x6 see only the names written by the last call.
		task.setResourceNames((String) getField(0x6));
	}
}
