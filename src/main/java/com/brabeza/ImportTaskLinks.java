package com.brabeza;

import java.util.LinkedList;

/**
 * The links from a task to its predecessors, as TaskWrapper.getField(0x9) gives them.
 */
class ImportTaskLinks {

	/**
	 * TaskWrapper.loadPredecessors clears and refills this list on every call.
	 */
	private final LinkedList<ImportSuccessor> links = new LinkedList<ImportSuccessor>();

	LinkedList<ImportSuccessor> getLinks() {
		return links;
	}
}
