package com.brabeza;

import net.sf.mpxj.RelationType;

/**
 * One predecessor of an import task: its task id and the MPXJ RelationType value of the link.
 */
class ImportPredecessor {

	private final Integer taskId;
	private int type = RelationType.FINISH_START.getValue();

	ImportPredecessor(String item) {
		// Keeps the leading digits: "3SS" gives "3" and the rest "SS". An item with no leading
		// digits gives "", and Integer.valueOf throws NumberFormatException.
		String digits = item.replaceAll("\\D.*", "");
		taskId = Integer.valueOf(digits);
		for (RelationType relationType : RelationType.values()) {
			// Compared without case against each RelationType; an unknown suffix keeps
			// FINISH_START.
			if (relationType.toString().equalsIgnoreCase(item.substring(digits.length()).trim()))
				type = relationType.getValue();
		}
	}

	Integer getTaskId() {
		return taskId;
	}

	int getType() {
		return type;
	}
}
