package com.brabeza;

import org.apache.poi.ss.usermodel.Row;

/**
 * A resource row of an import workbook. Columns: id, name.
 */
class ImportResource {

	private final Row row;

	ImportResource(Row row) {
		this.row = row;
	}

	Integer getId() {
		return ImportReader.integer(row, 0x0);
	}

	/**
	 * Never null: a missing name gives "".
	 */
	String getName() {
		String name = ImportReader.text(row, 0x1);
		return null == name ? "" : name;
	}
}
