package com.brabeza;

/**
 * An assignment row of an import workbook. Columns: task unique id, resource id.
 */
class ImportAssignment {

	private final ImportTask task;
	private final ImportResource resource;

	/**
	 * Either may be null when the row's id matches no task or resource that was read.
	 */
	ImportAssignment(ImportTask task, ImportResource resource) {
		this.task = task;
		this.resource = resource;
	}

	ImportTask getTask() {
		return task;
	}

	ImportResource getResource() {
		return resource;
	}
}
