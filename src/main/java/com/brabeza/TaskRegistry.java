package com.brabeza;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;

import net.sf.mpxj.Task;

/**
 * The task wrappers of a project in outline order, found by unique id and by MPXJ task.
 */
class TaskRegistry {

	private final LinkedList<TaskWrapper> tasks = new LinkedList<TaskWrapper>();
	/**
	 * A repeated unique id replaces the earlier mapping, while the list keeps both tasks.
	 */
	private final HashMap<Integer, TaskWrapper> byUniqueId = new HashMap<Integer, TaskWrapper>();
	private final IdentityHashMap<Task, TaskWrapper> byTask = new IdentityHashMap<Task, TaskWrapper>();

	TaskRegistry(ProjectLoader loader) {
	}

	static boolean isNewUniqueId(TaskRegistry registry, Integer uniqueId) {
		return !registry.byUniqueId.containsKey(uniqueId);
	}

	static LinkedList<TaskWrapper> allTasks(TaskRegistry registry) {
		return registry.tasks;
	}

	void add(TaskWrapper task) {
		tasks.add(task);
		map(task);
	}

	/**
	 * Puts the tasks of a subproject right below the task that holds it.
	 */
	void addSubTasks(TaskWrapper parent, LinkedList<TaskWrapper> subTasks) {
		// The tasks go right after the parent; a parent that is not in the list gives -1 + 1 = 0,
		// so they go first.
		tasks.addAll(tasks.indexOf(parent) + 0x1, subTasks);
		for (TaskWrapper task : subTasks)
			map(task);
	}

	private void map(TaskWrapper task) {
		// Subproject tasks must already carry their shifted unique id, or they replace the mapping
		// of another task with the same id.
		byUniqueId.put(task.getUniqueId(), task);
		byTask.put(task.getTask(), task);
	}

	LinkedList<TaskWrapper> getTasks() {
		return tasks;
	}

	TaskWrapper getByUniqueId(Integer uniqueId) {
		return byUniqueId.get(uniqueId);
	}

	TaskWrapper get(Task task) {
		return byTask.get(task);
	}
}
