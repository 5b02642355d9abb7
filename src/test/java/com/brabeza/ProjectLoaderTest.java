/*
 * Exercises ProjectLoader on small projects built with MPXJ and written as MSPDI files, or on .xls
 * workbooks written with Apache POI, all in a temporary folder. Private members are reached by
 * reflection: read seeds filterCriteria and calls readFile, importFile calls the private
 * importFile, and passing takes the MPXJ Filter out of projectContext. Each test reads a fresh
 * loader and checks the hierarchy, links, assignments, resources, calendars, filters, saving and
 * subproject insertion that result.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Locale;

import net.sf.mpxj.Duration;
import net.sf.mpxj.Filter;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.Resource;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mspdi.MSPDIWriter;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The hidden strings stop open() at its first line, so the tests enter at the private readFile,
 * which open() hands every name to.
 */
public class ProjectLoaderTest {

	/**
	 * Gives each test its own directory, so the fixed file names of the writers don't clash
	 * between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every test date shares one year, month and hour, so dates differ only by the day number
	 * passed in.
	 */
	static Date day(int day) {
		return new GregorianCalendar(2026, 2, day, 8, 0).getTime();
	}

	static Task task(Task parent, String name, int start, int finish, double days) {
		Task task = parent.addTask();
		task.setName(name);
		task.setStart(day(start));
		task.setFinish(day(finish));
		task.setDuration(Duration.getInstance(days, TimeUnit.DAYS));
		return task;
	}

	/**
	 * Gives ID and unique ID the same value, so Cara's unique id 1 becomes the 1001 expected after
	 * an offset of 1000.
	 */
	static Resource resource(ProjectFile file, int id, String name) {
		Resource resource = file.addResource();
		resource.setID(id);
		resource.setUniqueID(id);
		resource.setName(name);
		return resource;
	}

	static void assign(Task task, Resource resource, double hours) {
		task.addResourceAssignment(resource).setWork(Duration.getInstance(hours, TimeUnit.HOURS));
	}

	/**
	 * Each project gets the default base calendar and one top-level summary task; the project
	 * start is that summary's start.
	 */
	static ProjectFile project(String summaryName, int start, int finish) {
		ProjectFile file = new ProjectFile();
		file.addDefaultBaseCalendar();
		file.getProjectHeader().setStartDate(day(start));
		Task summary = file.addTask();
		summary.setName(summaryName);
		summary.setStart(day(start));
		summary.setFinish(day(finish));
		return file;
	}

	/**
	 * TemporaryFolder.newFile fails on a name that already exists, so a test writes each name only
	 * once.
	 */
	File write(ProjectFile file, String name) throws Exception {
		File xml = folder.newFile(name);
		new MSPDIWriter().write(file, xml);
		return xml;
	}

	/** Build (2-6 March) with Design (2-3), then Code (4-6); Anna on both, Bob on Code. */
	File writeProject() throws Exception {
		// Anna works 16 hours on Design and 8 on Code, 24 in all, and Code's assignments are added
		// Bob first, which gives the names Bob,Anna.
		ProjectFile file = project("Build", 2, 6);
		Task build = file.getChildTasks().get(0);
		Task design = task(build, "Design", 2, 3, 2);
		Task code = task(build, "Code", 4, 6, 3);
		code.addPredecessor(design, RelationType.FINISH_START, null);
		Resource anna = resource(file, 1, "Anna");
		Resource bob = resource(file, 2, "Bob");
		assign(design, anna, 16);
		assign(code, bob, 24);
		assign(code, anna, 8);
		return write(file, "project.xml");
	}

	/** Review (9-10 March) with Read (9-10) on Cara, then Sign (10). */
	File writeReview() throws Exception {
		ProjectFile file = project("Review", 9, 10);
		Task read = task(file.getChildTasks().get(0), "Read", 9, 10, 2);
		task(file.getChildTasks().get(0), "Sign", 10, 10, 0).addPredecessor(read, RelationType.FINISH_START, null);
		assign(read, resource(file, 1, "Cara"), 16);
		return write(file, "review.xml");
	}

	/**
	 * Finds the private method by the runtime classes of the arguments, so each argument must be
	 * non-null and match the parameter type exactly; a Boolean maps to primitive boolean, as
	 * readFile's last parameter needs.
	 */
	static Object call(ProjectLoader loader, String name, Object... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++)
			types[i] = args[i] instanceof Boolean ? boolean.class : args[i].getClass();
		Method method = ProjectLoader.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		try {
			return method.invoke(loader, args);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so tests can catch the ProjectException that the
			// method threw.
			throw (Exception) e.getCause();
		}
	}

	/** Sets up the filter criteria as open() does after the hidden string, then reads the file. */
	static ProjectLoader read(File file) throws Exception {
		ProjectLoader loader = new ProjectLoader();
		Field criteria = ProjectLoader.class.getDeclaredField("filterCriteria");
		criteria.setAccessible(true);
		criteria.set(loader, new LinkedList<FilterCriterion>());
		return (ProjectLoader) call(loader, "readFile", file.getPath(), "", false);
	}

	static TaskWrapper named(ProjectLoader loader, String name) {
		for (TaskWrapper task : loader.getTasks())
			if (name.equals(task.getTask().getName()))
				return task;
		return null;
	}

	@Test
	public void readsHierarchyLinksAssignmentsAndCalendars() throws Exception {
		ProjectLoader loader = read(writeProject());
		TaskWrapper build = named(loader, "Build"), design = named(loader, "Design"), code = named(loader, "Code");
		assertSame(build, design.getParent());
		assertSame(build, code.getParent());
		assertNull(build.getParent());
		// 0x8 adds the wrapper's base level to MPXJ's outline level; under the single summary
		// Build, Design comes to 2.
		assertEquals(2, design.getField(0x8));
		// Code's one link points at the very Design wrapper the loader holds, and Design has
		// exactly one successor, so the link is not recorded twice.
		assertSame(design, ((ImportTaskLinks) code.getField(0x9)).getLinks().get(0).getTask());
		assertEquals(1, design.getTask().getSuccessors().size());
		// Names follow the order in which the assignments were created, joined by commas with no
		// spaces.
		assertEquals("Bob,Anna", code.getField(0x6));
		assertEquals("Anna", design.getField(0x6));
		assertSame(code, loader.getTaskByUniqueId(code.getUniqueId()));
		assertEquals(3, loader.getAssignments().size());
		assertEquals("[Anna, Bob]", loader.getResourceNames().toString());
		ResourceWrapper anna = loader.getResourcesByName("Anna").get(0);
		assertEquals(24.0, anna.getTotal().getValue(), 0.001);
		assertEquals(2, anna.getAssignments().size());
		// The first calendar is the default base calendar from project(); in CalendarWrapper's
		// numbering, 2 is Monday and 1 is Sunday.
		CalendarWrapper standard = loader.getCalendar(loader.getCalendars().get(0).getName());
		assertTrue(standard.isWorkingDay(2));
		assertFalse(standard.isWorkingDay(1));
		assertEquals(day(2), loader.getStartDate());
		// 2400 is five working days of 480 minutes.
		assertEquals(2400, loader.getMinutesPerWeek(), 0.001);
		// After a second readFile on the same loader, only the review file's one calendar is
		// listed.
		call(loader, "readFile", writeReview().getPath(), "", false);
		assertEquals(1, loader.getCalendars().size());
	}

	@Test
	public void missingFileEndsInProjectException() throws Exception {
		try {
			read(new File(folder.getRoot(), "missing.xml"));
			fail();
		} catch (ProjectException expected) {
		}
	}

	/**
	 * Appends after the last physical row and writes each value by its type; a null leaves the
	 * cell uncreated, which the import reads as empty.
	 */
	static void row(Sheet sheet, Object... values) {
		Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		for (int i = 0; i < values.length; i++) {
			if (values[i] instanceof String)
				row.createCell(i).setCellValue((String) values[i]);
			else if (values[i] instanceof Number)
				row.createCell(i).setCellValue(((Number) values[i]).doubleValue());
			else if (values[i] instanceof Boolean)
				row.createCell(i).setCellValue((Boolean) values[i]);
			else if (values[i] instanceof Date)
				row.createCell(i).setCellValue((Date) values[i]);
		}
	}

	/** After an earlier file, readFile sets up the registries and would hand an import name on to importFile. */
	ProjectLoader importFile(File file) throws Exception {
		// The readFile of a name that does not exist is expected to fail and is swallowed;
		// importFile then runs on the loader in the state that leaves.
		ProjectLoader loader = read(writeReview());
		try {
			call(loader, "readFile", file.getPath() + ".missing", "", false);
		} catch (ProjectException expected) {
		}
		call(loader, "importFile", file.getPath());
		return loader;
	}

	@Test
	public void importsWorkbook() throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet tasks = workbook.createSheet(), resources = workbook.createSheet(), assignments = workbook.createSheet();
		row(tasks, "id");
		// Build, unique id 11, is the level-1 summary; Design, Code and Test at level 2 become its
		// children.
		row(tasks, 1, 11, "Build", day(2), day(6), 0, true, "1", null, 1, 5);
		row(tasks, 2, 12, "Design", day(2), day(3), 100, false, "1.1", null, 2, 2, false, null, true, null, "ux");
		row(tasks, 3, 13, "Code", day(4), day(6), 50, false, "1.2", null, 2, 3, false, null, false, "2");
		// The cell 3SS parses to task id 3, which is Code, linked start to start.
		row(tasks, 4, 14, "Test", day(4), day(6), 0, false, "1.3", null, 2, 3, false, null, false, "3SS");
		row(resources, "id");
		row(resources, 1, "Anna");
		row(resources, 2, "Bob");
		// Resource 3 has an empty name and no assignment, yet still shows up as an empty name in
		// getResourceNames.
		row(resources, 3, "");
		row(assignments, "task");
		// Assignment rows join task unique ids, not task ids, to resource ids.
		row(assignments, 12, 1);
		row(assignments, 13, 2);
		row(assignments, 14, 1);
		File xls = folder.newFile("import.xls");
		try (FileOutputStream out = new FileOutputStream(xls)) {
			workbook.write(out);
		}
		// DataFormatter formats cell text by the default locale, so fixing it keeps the text of
		// cells such as outline numbers predictable.
		Locale.setDefault(Locale.US);
		ProjectLoader loader = importFile(xls);

		TaskWrapper build = loader.getTaskByUniqueId(11), design = loader.getTaskByUniqueId(12);
		TaskWrapper code = loader.getTaskByUniqueId(13), test = loader.getTaskByUniqueId(14);
		assertSame(build, code.getParent());
		assertSame(build, test.getParent());
		assertEquals("Design", design.getTask().getName());
		assertEquals(RelationType.FINISH_START, code.getTask().getPredecessors().get(0).getType());
		assertSame(design.getTask(), code.getTask().getPredecessors().get(0).getTargetTask());
		assertEquals(RelationType.START_START, test.getTask().getPredecessors().get(0).getType());
		assertEquals(1, test.getTask().getPredecessors().size());
		assertEquals(1, design.getTask().getSuccessors().size());
		assertEquals("Anna", design.getTask().getResourceNames());
		assertEquals("Bob", code.getField(0x6));
		assertEquals(3, loader.getAssignments().size());
		assertEquals("ux", design.getTask().getText(1));
		assertEquals(3.0, code.getTask().getDuration().getDuration(), 0.001);
		assertEquals(day(6), build.getFinish());
		assertEquals(day(2), loader.getStartDate());
		assertEquals(day(6), loader.getFinishDate());
		assertEquals("[Anna, Bob, ]", loader.getResourceNames().toString());
		assertTrue(design.getTask().getCritical());
		assertEquals(day(3), design.getTask().getActualFinish());
	}

	@Test
	public void importOfNoWorkbookEndsInProjectException() throws Exception {
		// An MSPDI file is not a workbook, so importing it must end in ProjectException.
		try {
			importFile(writeProject());
			fail();
		} catch (ProjectException expected) {
		}
	}

	/** The names of the tasks that the loader's filter of this name keeps, by MPXJ's Filter.evaluate. */
	static String passing(ProjectLoader loader, String name) throws Exception {
		Field context = ProjectLoader.class.getDeclaredField("projectContext");
		context.setAccessible(true);
		Filter filter = ((ProjectContext) context.get(loader)).getFilter(name);
		StringBuilder names = new StringBuilder();
		for (TaskWrapper task : loader.getTasks())
			if (filter.evaluate(task.getTask(), null))
				names.append(task.getTask().getName()).append(' ');
		return names.toString().trim();
	}

	@Test
	public void filtersKeepTheTasksTheirCriteriaSelect() throws Exception {
		ProjectLoader loader = read(writeProject());
		FilterCriterion named = new FilterCriterion(0x2, FilterCriterion.Operator.CONTAINS, "ign");
		// Code is the one task left out; Build passes along with Design although its own name also
		// lacks ign.
		assertEquals("Build Design", passing(loader, loader.createFilter(named)));
		FilterCriterion anna = new FilterCriterion(0x6, FilterCriterion.Operator.CONTAINS, "Anna");
		FilterCriterion longer = new FilterCriterion(0x5, FilterCriterion.Operator.IS_GREATER_THAN, Duration.getInstance(2.5, TimeUnit.DAYS));
		LinkedList<FilterCriterion> both = new LinkedList<FilterCriterion>(Arrays.asList(anna, longer));
		assertEquals("Build Code", passing(loader, loader.createNamedFilter("Anna's long tasks", both)));
		// logicalAnd on the second criterion sets how it joins the first, so the pair becomes Anna
		// OR longer than 2.5 days.
		longer.logicalAnd = false;
		String either = loader.createFilterFrom(both);
		assertEquals("Build Design Code", passing(loader, either));
		// Two calls with the same criteria give different filter names, so each call makes a new
		// filter.
		assertFalse(either.equals(loader.createFilterFrom(both)));
		FilterCriterion sameStart = new FilterCriterion(0x3, FilterCriterion.Operator.EQUALS, null);
		// With valueField set, each task's start is compared with its own start field rather than
		// firstValue, so every task passes.
		sameStart.valueField = 0x3;
		assertEquals("Build Design Code", passing(loader, loader.createFilter(sameStart)));
	}

	@Test
	public void savesAndReadsBack() throws Exception {
		ProjectLoader loader = read(writeProject());
		// Code is marked as holding a subproject before saving, and the reread file must still
		// show all three tasks and Code's resources.
		named(loader, "Code").getTask().setSubProject(new SubProject());
		File saved = new File(folder.getRoot(), "saved.xml");
		loader.save(saved.getPath());
		ProjectLoader back = read(saved);
		assertEquals(3, back.getTasks().size());
		assertEquals("Bob,Anna", named(back, "Code").getField(0x6));
		assertEquals(loader.getResourceNames(), back.getResourceNames());
		assertEquals(3, back.getAssignments().size());
	}

	@Test
	public void mergesResourcesAndAssignmentsOfAFile() throws Exception {
		ProjectLoader loader = read(writeProject());
		// With a null task the review file contributes only its resources and assignments: Cara
		// joins with her one assignment, Anna keeps her two, and no subproject is recorded.
		loader.insertSubProject(null, writeReview().getPath());
		assertEquals("[Anna, Bob, Cara]", loader.getResourceNames().toString());
		assertEquals(1, loader.getResourcesByName("Cara").get(0).getAssignments().size());
		assertEquals(2, loader.getResourcesByName("Anna").get(0).getAssignments().size());
		assertFalse(loader.hasSubProject());
	}

	@Test
	public void insertsSubProjectBelowItsTask() throws Exception {
		ProjectLoader loader = read(writeProject());
		TaskWrapper design = named(loader, "Design");
		try {
			loader.insertSubProject(design, writeReview().getPath());
			fail();
		} catch (ProjectException expected) {
		}
		design.setSubProject(new SubProject());
		// Offset 1000 moves the review file's unique ids, so its tasks and Cara are found at 1000
		// plus their own ids.
		design.getTask().setSubprojectTasksUniqueIDOffset(1000);
		// Reuses the review.xml written above by its path, since writing it again would hit the
		// existing name.
		loader.insertSubProject(design, new File(folder.getRoot(), "review.xml").getPath());
		TaskWrapper review = named(loader, "Review"), read = named(loader, "Read");
		assertSame(review, loader.getTaskByUniqueId(1000 + review.getTask().getUniqueID()));
		// Review lands at index 2, right after Design at index 1 and before Code.
		assertSame(review, loader.getTasks().get(2));
		assertSame(design, review.getParent());
		assertSame(review, read.getParent());
		// Read sits two levels below Design, which is at level 2, giving 4.
		assertEquals(4, read.getField(0x8));
		assertSame(read, ((ImportTaskLinks) named(loader, "Sign").getField(0x9)).getLinks().get(0).getTask());
		assertEquals(day(10), design.getFinish());
		assertEquals("Cara", read.getField(0x6));
		assertEquals(4, loader.getAssignments().size());
		// Cara's unique id 1 plus the offset 1000.
		assertEquals(1001, loader.getResourcesByName("Cara").get(0).getUniqueId());
	}
}
