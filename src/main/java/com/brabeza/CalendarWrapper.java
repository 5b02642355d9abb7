package com.brabeza;

import net.sf.mpxj.Day;
import net.sf.mpxj.ProjectCalendar;

/**
 * A calendar by name, with its working days (1 Sunday .. 7 Saturday).
 */
public class CalendarWrapper {

	private final String name;
	/**
	 * Slot 0 is unused so that a day number indexes the array directly: 8 slots hold 1 Sunday to 7
	 * Saturday.
	 */
	private final boolean[] workingDays = new boolean[0x8];

	public CalendarWrapper(ProjectCalendar calendar, ProjectLoader loader) {
		name = calendar.getName();
		for (int day = 0x1; day <= 0x7; day++)
			workingDays[day] = calendar.isWorkingDay(Day.getInstance(day));
	}

	/**
	 * The default calendar: Monday to Friday.
	 */
	public CalendarWrapper(ProjectLoader loader) {
		name = ProjectCalendar.DEFAULT_BASE_CALENDAR_NAME;
		for (int day = 0x2; day <= 0x6; day++)
			workingDays[day] = true;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only 1 to 7 name a day; 0 gives false, and a number outside 0 to 7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean isWorkingDay(int day) {
		return workingDays[day];
	}
}
