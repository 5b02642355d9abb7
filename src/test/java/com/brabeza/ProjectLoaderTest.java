package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.GregorianCalendar;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.Resource;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mspdi.MSPDIWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The hidden strings stop open() at its first line, so the tests enter at the private readFile,
 * which open() hands every name to.
 */
public class ProjectLoaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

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

	/** Build (2-6 March) with Design (2-3), then Code (4-6); Anna on both, Bob on Code. */
	File writeProject() throws Exception {
		ProjectFile file = new ProjectFile();
		file.addDefaultBaseCalendar();
		file.getProjectHeader().setStartDate(day(2));
		Task build = file.addTask();
		build.setName("Build");
		build.setStart(day(2));
		build.setFinish(day(6));
		Task design = task(build, "Design", 2, 3, 2);
		Task code = task(build, "Code", 4, 6, 3);
		code.addPredecessor(design, RelationType.FINISH_START, null);
		Resource anna = resource(file, 1, "Anna");
		Resource bob = resource(file, 2, "Bob");
		assign(design, anna, 16);
		assign(code, bob, 24);
		assign(code, anna, 8);
		File xml = folder.newFile("project.xml");
		new MSPDIWriter().write(file, xml);
		return xml;
	}

	static Object call(ProjectLoader loader, String name, Object... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++)
			types[i] = args[i] instanceof Boolean ? boolean.class : args[i].getClass();
		Method method = ProjectLoader.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		try {
			return method.invoke(loader, args);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
	}

	static ProjectLoader read(File file) throws Exception {
		return (ProjectLoader) call(new ProjectLoader(), "readFile", file.getPath(), "", false);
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
		assertEquals(2, design.getField(0x8));
		assertSame(design, ((ImportTaskLinks) code.getField(0x9)).getLinks().get(0).getTask());
		assertEquals(1, design.getTask().getSuccessors().size());
		assertEquals("Bob,Anna", code.getField(0x6));
		assertEquals("Anna", design.getField(0x6));
		assertSame(code, loader.getTaskByUniqueId(code.getUniqueId()));
		assertEquals(3, loader.getAssignments().size());
		assertEquals("[Anna, Bob]", loader.getResourceNames().toString());
		ResourceWrapper anna = loader.getResourcesByName("Anna").get(0);
		assertEquals(24.0, anna.getTotal().getValue(), 0.001);
		assertEquals(2, anna.getAssignments().size());
		CalendarWrapper standard = loader.getCalendar(loader.getCalendars().get(0).getName());
		assertTrue(standard.isWorkingDay(2));
		assertFalse(standard.isWorkingDay(1));
		assertEquals(day(2), loader.getStartDate2());
	}

	@Test
	public void missingFileEndsInProjectException() throws Exception {
		try {
			read(new File(folder.getRoot(), "missing.xml"));
			fail();
		} catch (ProjectException expected) {
		}
	}
}
