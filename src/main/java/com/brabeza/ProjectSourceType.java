package com.brabeza;

/**
 * Where a loaded project comes from: an MPP file, an SPP file (an MPP file marked by its document
 * properties), an MSPDI file or an import workbook.
 */
enum ProjectSourceType {
	/**
	 * Only MPP and SPP carry view information, and only SPP can send task updates.
	 */
	NONE(false, false), MPP(true, false), SPP(true, true), MSPDI(false, false), SXLS(false, false);

	private final boolean viewInformation;
	private final boolean taskUpdate;

	private ProjectSourceType(boolean viewInformation, boolean taskUpdate) {
		this.viewInformation = viewInformation;
		this.taskUpdate = taskUpdate;
	}

	boolean containsViewInformation() {
		return viewInformation;
	}

	boolean canSendTaskUpdate() {
		return taskUpdate;
	}
}
