package com.brabeza;

/**
 * One link of ImportTaskLinks: the task that the linked task succeeds.
 */
class ImportSuccessor {

	private final TaskWrapper task;

	/**
	 * The task passed in is the predecessor's wrapper, as TaskWrapper.loadPredecessors creates it.
	 */
	ImportSuccessor(TaskWrapper task) {
		this.task = task;
	}

	TaskWrapper getTask() {
		return task;
	}
}
