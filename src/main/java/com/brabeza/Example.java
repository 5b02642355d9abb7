package com.brabeza;

/**
 * Opens a project file as a caller of the library does and prints what ProjectLoader makes of it.
 * Run: mvn -q compile exec:java -Dexec.args=FILE
 */
public class Example {

	public static void main(String[] args) throws ProjectException {
		// args[0] must be given; without an argument this throws ArrayIndexOutOfBoundsException.
		ProjectLoader loader = new ProjectLoader().open(args[0], false);
		System.out.println(loader.getTitle() + ": " + loader.getStartDate() + " - " + loader.getFinishDate());
		for (TaskWrapper task : loader.getTasks())
			System.out.println(task.getOutlineNumber() + " " + task.getTask().getName() + " [" + task.getField(0x6) + "]");
		for (ResourceWrapper resource : loader.getResources()) {
			// Both the resource total and each assignment amount are work in hours.
			System.out.println(resource.getName() + ": " + resource.getTotal().getValue() + " h");
			for (TaskAssignment assignment : resource.getAssignments())
				System.out.println("  " + assignment.getTask().getTask().getName() + ": " + assignment.getAmount().getValue() + " h");
		}
		for (CalendarWrapper calendar : loader.getCalendars())
			System.out.println("calendar " + calendar.getName());
		for (ViewWrapper view : loader.getViews())
			System.out.println("view " + view.getName() + " " + view.getFields());
	}
}
