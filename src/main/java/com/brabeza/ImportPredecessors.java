package com.brabeza;

import java.util.LinkedList;

/**
 * The predecessors cell of an import task: task ids separated by commas, each followed by its
 * relation type (FS, SS, FF or SF; FS when none), as in "2,3SS".
 */
class ImportPredecessors {

	private final LinkedList<ImportPredecessor> items = new LinkedList<ImportPredecessor>();

	ImportPredecessors(String text) {
		// Empty items, as from "2,,3" or a trailing comma, are skipped. Kept items are trimmed
		// before they are parsed.
		for (String item : text.split(",")) {
			if (item.trim().length() > 0x0)
				items.add(new ImportPredecessor(item.trim()));
		}
	}

	LinkedList<ImportPredecessor> getItems() {
		return items;
	}
}
