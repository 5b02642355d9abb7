/*
 * Holds an MPXJ ProjectDateFormat, looked up by number through getInstance, with a month-first
 * flag and a separator that start as false and null; only code in this package can set them.
 */
package com.brabeza;

import net.sf.mpxj.ProjectDateFormat;

/**
 * The date format of a loaded project, its order of month and day and its separator.
 */
public class DateFormatHelper {

	static final ProjectDateFormat DD_MM_YY = ProjectDateFormat.DD_MM_YY;

	private final ProjectDateFormat dateFormat;
	private boolean monthsFirst = false;
	/**
	 * Stays null until setDateSeparator runs, so readers of getDateSeparator must allow for null.
	 */
	private String dateSeparator = null;

	private DateFormatHelper(ProjectDateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	static DateFormatHelper getInstance(int dateFormat) {
		return new DateFormatHelper(ProjectDateFormat.getInstance(dateFormat));
	}

	public ProjectDateFormat getDateFormat() {
		return dateFormat;
	}

	public boolean isMonthsFirst() {
		return monthsFirst;
	}

	void setMonthsFirst(boolean monthsFirst) {
		this.monthsFirst = monthsFirst;
	}

	public String getDateSeparator() {
		return dateSeparator;
	}

	void setDateSeparator(String dateSeparator) {
		this.dateSeparator = dateSeparator;
	}
}
