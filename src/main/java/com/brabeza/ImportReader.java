/*
 * Loads the whole .xls workbook with Apache POI, then reads sheet 0 into ImportTask rows, sheet 1
 * into ImportResource rows and sheet 2 into assignments that join them, skipping each sheet's
 * first row. Tasks and resources are read before assignments, because assignments are resolved
 * through the maps that the earlier passes fill. Parent links come from outline levels and list
 * order alone. The static cell helpers are shared with the row classes, which read their cells
 * from the kept Row each time a getter is called.
 */
package com.brabeza;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Reads an import workbook (.xls): a sheet each for tasks, resources and assignments, each with a
 * header row (see README). A task's children are the tasks below it one outline level deeper.
 */
class ImportReader {

	private final ArrayList<ImportTask> tasks = new ArrayList<ImportTask>();
	private final LinkedList<ImportResource> resources = new LinkedList<ImportResource>();
	private final LinkedList<ImportAssignment> assignments = new LinkedList<ImportAssignment>();

	ImportReader(String fileName) throws Exception {
		HSSFWorkbook workbook;
		try (FileInputStream in = new FileInputStream(fileName)) {
			workbook = new HSSFWorkbook(in);
		}
		HashMap<Integer, ImportTask> tasksByUniqueId = new HashMap<Integer, ImportTask>();
		for (Row row : rows(workbook.getSheetAt(0x0))) {
			ImportTask task = new ImportTask(row);
			tasks.add(task);
			tasksByUniqueId.put(task.getUniqueId(), task);
		}
		// For each task, scans the tasks below it until one is at its level or higher, and only
		// those exactly one level deeper become children. Example: levels 1, 2, 3, 2 make rows 2
		// and 4 children of row 1, and row 3 a child of row 2.
		for (int i = 0x0; i < tasks.size(); i++) {
			ImportTask parent = tasks.get(i);
			for (ImportTask below : tasks.subList(i + 0x1, tasks.size())) {
				if (below.getOutlineLevel() <= parent.getOutlineLevel())
					break;
				if (below.getOutlineLevel() == parent.getOutlineLevel() + 0x1)
					parent.getChildren().add(below);
			}
		}
		HashMap<Integer, ImportResource> resourcesById = new HashMap<Integer, ImportResource>();
		for (Row row : rows(workbook.getSheetAt(0x1))) {
			ImportResource resource = new ImportResource(row);
			resources.add(resource);
			resourcesById.put(resource.getId(), resource);
		}
		// An unknown or empty task unique id or resource id leaves null in that side of the
		// assignment, since the map lookup finds nothing.
		for (Row row : rows(workbook.getSheetAt(0x2)))
			assignments.add(new ImportAssignment(tasksByUniqueId.get(integer(row, 0x0)), resourcesById.get(integer(row, 0x1))));
	}

	private static LinkedList<Row> rows(Sheet sheet) {
		LinkedList<Row> rows = new LinkedList<Row>();
		for (Row row : sheet) {
			if (row.getRowNum() > 0x0)
				rows.add(row);
		}
		return rows;
	}

	/**
	 * A missing cell and a cell that formats to no text both yield null, never an empty string.
	 */
	static String text(Row row, int column) {
		Cell cell = row.getCell(column);
		String text = null == cell ? "" : new DataFormatter().formatCellValue(cell);
		return text.length() == 0x0 ? null : text;
	}

	static Integer integer(Row row, int column) {
		Cell cell = row.getCell(column);
		return null == cell ? null : (int) cell.getNumericCellValue();
	}

	static double number(Row row, int column) {
		Cell cell = row.getCell(column);
		return null == cell ? 0.0 : cell.getNumericCellValue();
	}

	static Date date(Row row, int column) {
		return row.getCell(column).getDateCellValue();
	}

	static boolean flag(Row row, int column) {
		Cell cell = row.getCell(column);
		return null != cell && cell.getBooleanCellValue();
	}

	ArrayList<ImportTask> getTasks() {
		return tasks;
	}

	LinkedList<ImportResource> getResources() {
		return resources;
	}

	LinkedList<ImportAssignment> getAssignments() {
		return assignments;
	}
}
