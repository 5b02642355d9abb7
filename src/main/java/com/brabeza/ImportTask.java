package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

import org.apache.poi.ss.usermodel.Row;

/**
 * A task row of an import workbook. Columns: id, unique id, name, start, finish, percent complete,
 * summary, outline number, WBS, outline level, duration in days, milestone, notes, critical,
 * predecessors, text 1 to text 30.
 */
class ImportTask {

	/**
	 * Every getter reads the row again; no value is stored in this object.
	 */
	private final Row row;
	private final LinkedList<ImportTask> children = new LinkedList<ImportTask>();

	ImportTask(Row row) {
		this.row = row;
	}

	Integer getTaskId() {
		return ImportReader.integer(row, 0x0);
	}

	Integer getUniqueId() {
		return ImportReader.integer(row, 0x1);
	}

	String getName() {
		return ImportReader.text(row, 0x2);
	}

	Date getStart() {
		return ImportReader.date(row, 0x3);
	}

	Date getFinish() {
		return ImportReader.date(row, 0x4);
	}

	Integer getPercentComplete() {
		return ImportReader.integer(row, 0x5);
	}

	boolean isSummary() {
		return ImportReader.flag(row, 0x6);
	}

	String getOutlineNumber() {
		return ImportReader.text(row, 0x7);
	}

	String getWbs() {
		return ImportReader.text(row, 0x8);
	}

	/**
	 * Null when the cell is missing; ImportReader unboxes this value when it builds children.
	 */
	Integer getOutlineLevel() {
		return ImportReader.integer(row, 0x9);
	}

	/**
	 * Days as a plain number; a missing cell gives 0.0.
	 */
	ValueHolder getDuration() {
		return new ValueHolder(ImportReader.number(row, 0xa));
	}

	boolean isMilestone() {
		return ImportReader.flag(row, 0xb);
	}

	String getNotes() {
		return ImportReader.text(row, 0xc);
	}

	boolean isCritical() {
		return ImportReader.flag(row, 0xd);
	}

	ImportPredecessors getPredecessors() {
		String text = ImportReader.text(row, 0xe);
		// Null for an empty cell, so callers check before calling getItems.
		return null == text ? null : new ImportPredecessors(text);
	}

	/**
	 * i counts from 0: getText(0) is column 0xf, text 1, and getText(29) is column 0x2c, text 30.
	 */
	String getText(int i) {
		return ImportReader.text(row, 0xf + i);
	}

	LinkedList<ImportTask> getChildren() {
		return children;
	}
}
