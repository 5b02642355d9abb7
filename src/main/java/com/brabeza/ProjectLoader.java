/*
 * Loads a project schedule file into wrapper registries of tasks, resources, assignments,
 * calendars and views, and can later graft further project files into the loaded task tree. open
 * resets per-load state, then readFile picks one of two paths by file-name suffix: readMpp hands
 * the file to an MPXJ reader and wraps what it returns, while importFile builds an MPXJ
 * ProjectFile by hand from an ImportReader. Both paths fill the registries first and only then
 * link assignments to tasks and resources and tasks to their predecessors, since those link steps
 * look wrappers up in the registries. Several fields are static and so are shared by every
 * instance: the base directory, the subproject flag and task list, the current project name and
 * the filter id counter. Filters are built as GenericCriteria trees and registered with the
 * ProjectContext, which also performs saving.
 */
package com.brabeza;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.mpxj.AccrueType;
import net.sf.mpxj.DateOrder;
import net.sf.mpxj.Day;
import net.sf.mpxj.Duration;
import net.sf.mpxj.Filter;
import net.sf.mpxj.GenericCriteria;
import net.sf.mpxj.Priority;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectDateFormat;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectHeader;
import net.sf.mpxj.Rate;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;
import net.sf.mpxj.TaskType;
import net.sf.mpxj.TestOperator;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.View;
import net.sf.mpxj.ViewState;
import net.sf.mpxj.WorkContour;
import net.sf.mpxj.mpp.GanttChartView;
import net.sf.mpxj.mpp.MPPReader;
import net.sf.mpxj.mpp.SplitView9;
import net.sf.mpxj.mspdi.MSPDIReader;
import net.sf.mpxj.reader.AbstractProjectReader;

public class ProjectLoader {

	/**
	 * Set by readMpp or importFile, and put back to NONE when a top-level read fails; createViews,
	 * the SPP checks and the summary getters branch on it.
	 */
	private ProjectSourceType sourceType = ProjectSourceType.NONE;
	private TaskRegistry taskRegistry = null;
	private ResourceRegistry resourceRegistry = null;
	private PropertyRegistry propertyRegistry = null;
	/**
	 * Rebuilt by linkAssignments, which clears it first, so it always reflects the context's
	 * current assignments after a load or a subproject insert.
	 */
	private LinkedList<TaskAssignment> assignments = null;
	private LinkedList<CalendarWrapper> calendars = null;
	private NumberFormat numberFormat = null;
	private Locale locale = null;
	private ProjectSettings settings = null;
	/**
	 * Static, so every loader shares it: the directory part of the path given to open, up to and
	 * including the last separator. If no separator is found, lastIndexOf gives -1, plus 1 is 0,
	 * and it becomes the empty string.
	 */
	private static String baseDirectory = null;
	private Date startDate = null;
	private Date finishDate = null;
	private LinkedList<ViewWrapper> views = null;
	/**
	 * When true at the end of a top-level MPP read, renumberOutline runs and clears the flag; open
	 * resets it.
	 */
	private boolean renumberOutline = false;
	/**
	 * Static and shared across instances; setProjectName and getProjectName read and write it with
	 * no tie to any loaded file.
	 */
	private static String currentName = decodeString(decodeChars(""));
	private ProjectHeader header = null;
	/**
	 * Defaults to 1; readMpp stores the header's Day value minus one, so a Day value of 2 is kept
	 * as 1.
	 */
	private int weekStartDay = 1;
	private DateFormatHelper dateFormatHelper = null;
	/**
	 * Custom document properties keyed by name, built by convertSummary on a top-level read;
	 * getProperty reads it.
	 */
	private HashMap<Object, Object> summaryInfo = null;
	private Vector<ImportMessage> messages = new Vector<ImportMessage>();
	private String filePath = null;
	private LinkedList<FilterCriterion> filterCriteria = null;
	/**
	 * Ids of CUSTOM field mappers, collected by applyFilter when the summary names the matching
	 * filter type; open clears it.
	 */
	private ArrayList<Integer> uniqueIds = new ArrayList<Integer>();
	private boolean filterApplied = false;
	/**
	 * Static so that the loader created inside insertSubProject sees it: readMpp sets it once an
	 * SPP file is read, and insertSubProject passes it as allowSPP.
	 */
	private static boolean subProjectLoaded = false;
	/**
	 * Static list of top-level tasks whose subproject reference has every file name and path field
	 * filled in; open clears it.
	 */
	private static LinkedList<TaskWrapper> subProjectTasks = new LinkedList<TaskWrapper>();
	private ProjectContext projectContext;
	/**
	 * Set once insertSubProject has merged a file; after that hasSubProject reports false and
	 * later inserts no longer add the subproject record to the context.
	 */
	private boolean subProjectInserted;
	/**
	 * Next filter id to try; starts at 0xf000 (61440), open resets it, and nextFilterId skips ids
	 * already taken by a filter name.
	 */
	private static int filterIdCounter = 0xf000;
	public static int instanceCount;

	/**
	 * Only settings and views exist after construction; the registries, calendars and
	 * projectContext stay null until open reads a file, so calling getTasks or save first throws
	 * NullPointerException.
	 */
	public ProjectLoader() {
		settings = new ProjectSettings();
		views = new LinkedList<ViewWrapper>();
	}

	public void save(String projectName) throws ProjectException {
		// isValid here returns true, so only a failure inside the context's save reaches the catch
		// below.
		if (!isValid()) {
			throw new ProjectException(new Exception(strings[5]));
		}
		try {
			// Any Throwable, including Errors, is replaced by a ProjectException carrying
			// strings[6]; the original cause is not attached.
			projectContext.save(projectName);
		} catch (Throwable ignored) {
			throw new ProjectException(new Exception(strings[6]));
		}
	}

	public boolean isValid() {
		return true;
	}

	/**
	 * Clears state left by an earlier file so one loader can be reused. Because some of these
	 * fields are static, calling open also resets them for every other loader.
	 */
	public ProjectLoader open(String projectName, boolean allowSPP) throws ProjectException {
		renumberOutline = false;
		baseDirectory = projectName.substring(0, projectName.lastIndexOf(System.getProperty(strings[4])) + 1);
		if (null != summaryInfo)
			summaryInfo.clear();
		filterIdCounter = 0xf000;
		filterCriteria = new LinkedList<FilterCriterion>();
		// buildFilter clears and refills this list, so DEFAULT only survives until the first
		// filter is built.
		filterCriteria.add(FilterCriterion.DEFAULT);
		uniqueIds.clear();
		filterApplied = false;
		subProjectLoaded = false;
		subProjectTasks.clear();
		subProjectInserted = false;
		return readFile(projectName, "", allowSPP);
	}

	/**
	 * An empty uniqueidOffset marks a top-level read; a non-empty one marks a nested subproject
	 * read, which changes how readMpp resolves the path, wraps tasks and reports errors.
	 * Registries are recreated on every call, so anything registered by an earlier read is
	 * dropped.
	 */
	private ProjectLoader readFile(final String projectName, final String uniqueidOffset, boolean allowSPP) throws ProjectException {
		taskRegistry = new TaskRegistry(this);
		resourceRegistry = new ResourceRegistry(this);
		propertyRegistry = new PropertyRegistry(this);
		header = null;
		calendars = null;
		views.clear();
		startDate = null;
		finishDate = null;
		// Suffix tests run on the lower-cased name, so the case of the extension does not matter;
		// strings[16], [15] and [14] go to readMpp, strings[13] to importFile, and any other
		// suffix throws.
		String lowerCaseName = projectName.toLowerCase();
		this.filePath = projectName;
		if (lowerCaseName.endsWith(strings[16]) || lowerCaseName.endsWith(strings[15]) || lowerCaseName.endsWith(strings[14])) {
			readMpp(projectName, uniqueidOffset, allowSPP);
			System.gc();
			return this;
		}
		if (lowerCaseName.endsWith(strings[13])) {
			importFile(projectName);
			System.gc();
			return this;
		}
		throw new ProjectException(new Exception(), strings[17]);
	}

	private void readMpp(String projectName, String uniqueidOffset, boolean allowSPP) throws ProjectException {
		// A missing file is only tolerated on nested reads: the directory is swapped for
		// baseDirectory, so "/other/sub.x" with base "/proj/" becomes "/proj/sub.x". A missing
		// top-level file throws at once.
		if (!new File(projectName).exists()) {
			if (uniqueidOffset.length() > 0) {
				int i = projectName.lastIndexOf(System.getProperty(strings[4])) + 1;
				String fileName = projectName.substring(i);
				projectName = baseDirectory + fileName;
			} else {
				throw new ProjectException(new Exception(strings[17]));
			}
		}
		AbstractProjectReader reader;
		try {
			// The strings[15] suffix gets an MSPDIReader; every other suffix gets an MPPReader
			// that keeps note formatting.
			if (projectName.toLowerCase().endsWith(strings[15]))
				reader = new MSPDIReader();
			else {
				MPPReader tmp = new MPPReader();
				tmp.setPreserveNoteFormatting(true);
				reader = tmp;
			}
			projectContext = new ProjectContext(this, reader.read(new File(projectName)));
			header = projectContext.getProjectHeader();
			String lowerCaseName = projectName.toLowerCase();
			if (lowerCaseName.endsWith(strings[16]) || lowerCaseName.endsWith(strings[14])) {
				sourceType = ProjectSourceType.MPP;
				if (null != header) {
					Map<?, ?> docSumInfo = projectContext.getDocumentSummaryInformation();
					// Summary properties and week start are taken only on top-level reads, so a
					// nested read does not overwrite what the host file supplied.
					if (uniqueidOffset.length() == 0) {
						summaryInfo = convertSummary(docSumInfo);
						Day day = header.getWeekStartDay();
						if (null != day)
							weekStartDay = day.getValue() - 0x1;
					}
					// A non-empty strings[20] property marks the file as SPP. That is refused
					// unless allowSPP is true; otherwise the filter is applied and the static flag
					// is set for later nested reads.
					if (getPropertyText(strings[20]).length() > 0) {
						if (!allowSPP)
							throw new ProjectException(new Exception(strings[19]));
						sourceType = ProjectSourceType.SPP;
						applyFilter();
						subProjectLoaded = true;
					}
				}
			} else if (lowerCaseName.endsWith(strings[15])) {
				sourceType = ProjectSourceType.MSPDI;
			}
		} catch (ProjectException e) {
			// Rethrown unchanged so the generic handler below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			// Nested reads report the failing path through strings[21]; a top-level failure also
			// puts sourceType back to NONE.
			if (uniqueidOffset.length() > 0) {
				uniqueidOffset = strings[21] + projectName;
				throw new ProjectException(e, uniqueidOffset);
			} else {
				sourceType = ProjectSourceType.NONE;
				throw new ProjectException(e);
			}
		}
		assignments = new LinkedList<TaskAssignment>();
		if (null == calendars)
			calendars = new LinkedList<CalendarWrapper>();
		// readFile has just set calendars to null, so this builds a fresh list with one wrapper
		// per MPXJ calendar.
		for (ProjectCalendar mpxjCal : projectContext.getCalendars()) {
			CalendarWrapper cal = new CalendarWrapper(mpxjCal, this);
			calendars.add(cal);
		}
		for (Task mpxjTask : projectContext.getTasks()) {
			TaskWrapper task = null;
			boolean holdsSubProject = mpxjTask.getSubProject() != null;
			Integer subprojectUniqueID = mpxjTask.getSubprojectTaskUniqueID();
			// Only tasks that do not come from a subproject (no subproject unique id, or 0), and
			// only on top-level reads, become wrappers; a repeated unique id is skipped. On nested
			// reads this leaves task null for every entry, so the rest of the loop never runs and
			// insertSubProject builds those wrappers itself.
			if ((null == subprojectUniqueID || subprojectUniqueID == 0x0) && uniqueidOffset.length() == 0) {
				if (TaskRegistry.isNewUniqueId(taskRegistry, mpxjTask.getUniqueID())) {
					task = new TaskWrapper(mpxjTask, 0, this);
					taskRegistry.add(task);
				}
			}
			if (null == task)
				continue;
			this.linkChildTasks(mpxjTask, task);
			Task parent = mpxjTask.getParentTask();
			// The parent is found only if it was registered earlier in this loop; otherwise the
			// task keeps no parent here.
			if (null != parent) {
				TaskWrapper parentWrapper = getTaskByUniqueId(parent.getUniqueID());
				if (null != parentWrapper)
					task.setParent(parentWrapper);
			}
			subprojectUniqueID = mpxjTask.getSubprojectTaskUniqueID();
			if (holdsSubProject && (null == subprojectUniqueID || subprojectUniqueID == 0x0)
					&& uniqueidOffset.length() == 0 && sourceType != ProjectSourceType.SPP) {
				SubProject sp = mpxjTask.getSubProject();
				if (sp != null) {
					// The reference is kept only when all five name and path fields are present.
					// The continue also skips the MSPDI date update below for that task.
					if (null == sp.getFileName() || sp.getFileName().length() == 0 || sp.getFullPath().length() == 0
							|| sp.getDosFullPath().length() == 0 || sp.getDosFileName().length() == 0)
						continue;
					task.setSubProject(sp);
					subProjectTasks.add(task);
				}
			}
			if (sourceType == ProjectSourceType.MSPDI) {
				// For MSPDI these are the running earliest start and latest finish, but they are
				// replaced by the header dates at the end of this method.
				if (null == startDate || task.getStart().before(startDate))
					startDate = task.getStart();
				if (null == finishDate || task.getFinish().after(finishDate))
					finishDate = task.getFinish();
			}
		}
		// Refreshed only after every wrapper exists, so lookups between tasks can resolve.
		LinkedList<TaskWrapper> tasks = taskRegistry.getTasks();
		for (TaskWrapper t : tasks)
			t.refresh(this);
		projectContext.updateTasks();

		for (Resource resource : projectContext.getResources()) {
			ResourceWrapper wrapper = new ResourceWrapper(resource, this);
			// Resources whose wrapper has no name are not registered, so their assignments are
			// dropped by linkAssignments.
			if (null != wrapper.getName()) {
				resourceRegistry.add(wrapper);
			}
		}
		if (uniqueidOffset.length() == 0) {
			// Assignments are linked before totals are filled in, because the zero-total fallback
			// below sums the linked assignments.
			if (renumberOutline)
				renumberOutline(tasks);
			linkAssignments();
			for (ResourceWrapper resource : resourceRegistry.getResources()) {
				// A resource whose total is 0 gets the sum of its assignment amounts; for example,
				// amounts of 8 and 16 give 24.
				if (resource.getTotal().getValue() == 0.0) {
					for (TaskAssignment assignment : resource.getAssignments()) {
						resource.getTotal().add(assignment.getAmount().getValue());
					}
				}
			}
			linkSuccessors();
			refreshRegistries();
			// Custom fields go into the static FieldMapper, which copyTaskFields, applyFilter and
			// buildFilter all read later.
			FieldMapper.load(projectContext.getCustomFields());
			propertyRegistry.load(projectContext.getProperties());
			createViews();
			initDateFormat();
		}
		// Header dates replace any start and finish computed above, whatever the source type.
		startDate = projectContext.getProjectHeader().getStartDate();
		finishDate = projectContext.getProjectHeader().getFinishDate();
	}

	/**
	 * Builds an MPXJ ProjectFile from an ImportReader: one base calendar, then tasks,
	 * predecessors, resources and assignments. The context is created only after the file is
	 * complete, so the link steps at the end can read it. resourceRegistry here is the one
	 * readFile created; taskRegistry is replaced.
	 */
	private void importFile(String projectName) throws ProjectException {
		ImportReader iReader;
		try {
			iReader = new ImportReader(projectName);
		} catch (Exception importEx) {
			throw new ProjectException(importEx, importEx.getMessage());
		}
		ProjectFile projectFile = new ProjectFile();

		DecimalFormat nf = new DecimalFormat(strings[3]);
		numberFormat = nf;
		nf.setCurrency(Currency.getInstance(Locale.getDefault()));
		ProjectCalendar pc = projectFile.addDefaultBaseCalendar();
		CalendarWrapper calendar = new CalendarWrapper(this);

		pc.setName(calendar.getName());
		// The single base calendar gets unique id 1, and its working days for Day values 1 to 7
		// come from a new CalendarWrapper.
		pc.setUniqueID(0x1);
		for (int i = 0x1; i <= 0x7; i++) {
			Day day = Day.getInstance(i);
			pc.setWorkingDay(day, calendar.isWorkingDay(i));
		}

		this.calendars = new LinkedList<CalendarWrapper>();
		this.calendars.add(calendar);

		HashMap<ImportTask, Task> vTasks = new HashMap<ImportTask, Task>();
		HashMap<TaskWrapper, ImportTask> vTaskLinks = new HashMap<TaskWrapper, ImportTask>();
		// Imported files take the English locale and the default-locale currency, regardless of
		// the file's content.
		locale = Locale.ENGLISH;
		taskRegistry = new TaskRegistry(this);
		Iterator<ImportTask> itTask = iReader.getTasks().iterator();
		while (itTask.hasNext()) {
			ImportTask importTask = itTask.next();
			Task mpxjTask = projectFile.addTask();
			copyTaskFields(importTask, mpxjTask);
			vTasks.put(importTask, mpxjTask);
			TaskWrapper task = new TaskWrapper(mpxjTask, 0, this);
			vTaskLinks.put(task, importTask);
			taskRegistry.add(task);
			// Running earliest start and latest finish over all imported tasks, stored in the
			// header below.
			if (null == startDate || task.getStart().before(startDate)) {
				startDate = task.getStart();
			}
			if (null == finishDate || task.getFinish().after(finishDate)) {
				finishDate = task.getFinish();
			}
		}
		projectFile.getProjectHeader().setStartDate(startDate);
		projectFile.getProjectHeader().setFinishDate(finishDate);
		// A second pass is needed because a predecessor may appear after the task that refers to
		// it; getTaskByID resolves the ids that copyTaskFields set in the first pass.
		Iterator<ImportTask> itTaskSucc = iReader.getTasks().iterator();
		while (itTaskSucc.hasNext()) {
			ImportTask importTask = itTaskSucc.next();
			ImportPredecessors preds = importTask.getPredecessors();
			Task mpxjTask = vTasks.get(importTask);

			if (null != preds) {
				for (ImportPredecessor pred : preds.getItems()) {
					mpxjTask.addPredecessor(projectFile.getTaskByID(pred.getTaskId()), RelationType.getInstance(pred.getType()), null);
				}
			}
		}

		Duration workPeriod = Duration.getInstance(0.0, TimeUnit.HOURS);
		Rate zeroRate = new Rate(0.0, TimeUnit.HOURS);
		AccrueType type = AccrueType.PRORATED;
		Iterator<ImportResource> itRes = iReader.getResources().iterator();
		while (itRes.hasNext()) {
			ImportResource res = itRes.next();
			Resource r = projectFile.addResource();
			// The import id is used as both ID and unique id, so the assignment lookup by
			// getResourceByID below matches it.
			r.setID(res.getId());
			r.setUniqueID(res.getId());
			r.setName(res.getName());
			// Initials are the first character of the name: "Ann" gives "A", and an empty name
			// gives an empty string.
			r.setInitials(res.getName().substring(0x0, Math.min(0x1, res.getName().length())));
			r.setGroup("");
			r.setMaxUnits(0x0);
			r.setStandardRate(zeroRate);
			r.setOvertimeRate(zeroRate);
			r.setCostPerUse(0x0);
			r.setAccrueAt(type);
			r.setWork(workPeriod);
			r.setCode("");
			r.setNotes("");
			r.setResourceCalendar(pc);

			ResourceWrapper resource = new ResourceWrapper(r, this);
			resourceRegistry.add(resource);
		}
		assignments = new LinkedList<TaskAssignment>();
		Iterator<ImportAssignment> itAssignment = iReader.getAssignments().iterator();
		while (itAssignment.hasNext()) {
			ImportAssignment link = itAssignment.next();
			// Assignments whose task unique id is not registered are skipped. Each one spans its
			// task's dates at 100 units with the task's work, and gets actual work only when the
			// task is exactly 100 percent complete.
			TaskWrapper taskWrapper = getTaskByUniqueId(link.getTask().getUniqueId());
			if (null != taskWrapper) {
				Task mpxjTask = taskWrapper.getTask();
				if (null != mpxjTask) {
					ResourceAssignment mpxjAssignment = mpxjTask.addResourceAssignment(projectFile.getResourceByID(link.getResource().getId()));
					mpxjAssignment.setResourceUniqueID(link.getResource().getId());
					mpxjAssignment.setStart(mpxjTask.getStart());
					mpxjAssignment.setFinish(mpxjTask.getFinish());
					mpxjAssignment.setUnits(100.0d);
					mpxjAssignment.setWork(mpxjTask.getWork());
					mpxjAssignment.setWorkContour(WorkContour.FLAT);
					if (mpxjTask.getPercentageComplete().equals(100)) {
						mpxjAssignment.setActualWork(mpxjTask.getWork());
					}
				}
			}
		}
		// Created only after every task, resource and assignment is in projectFile, because
		// linkAssignments and linkSuccessors read through this context.
		projectContext = new ProjectContext(this, projectFile);
		linkAssignments();
		linkSuccessors();
		List<Task> childTasks = new LinkedList<Task>();
		Iterator<TaskWrapper> itWrapper = taskRegistry.getTasks().iterator();
		while (itWrapper.hasNext()) {
			TaskWrapper taskWrapper = itWrapper.next();
			Task mpxjTask = taskWrapper.getTask();
			// Copies field 0x6 of the wrapper, filled once assignments are linked above, into the
			// MPXJ task's resource names.
			mpxjTask.setResourceNames((String) taskWrapper.getField(0x6));
			childTasks.clear();
			ImportTask link = vTaskLinks.get(taskWrapper);
			if (null != link) {
				// Children come from the import tree: each child wrapper gets this task as parent,
				// and the MPXJ children are collected into the list set on the task.
				for (ImportTask importTask : link.getChildren()) {
					Task childTask = vTasks.get(importTask);
					if (null != childTask) {
						TaskWrapper childWrapper = getTaskByTask(childTask);
						if (null != childWrapper) {
							childWrapper.setParent(taskWrapper);
						}
						childTasks.add(childTask);
					}
				}
			}
			taskWrapper.setChildTasks(childTasks);
			taskWrapper.refresh(this);
		}
		sourceType = ProjectSourceType.SXLS;
	}

	/**
	 * Copies one imported task into an MPXJ task.
	 */
	private void copyTaskFields(ImportTask importTask, Task mpxjTask) {
		mpxjTask.setName(importTask.getName());
		mpxjTask.setID(importTask.getTaskId());
		mpxjTask.setUniqueID(importTask.getUniqueId());
		mpxjTask.setStart(importTask.getStart());
		mpxjTask.setFinish(importTask.getFinish());
		Integer complete = importTask.getPercentComplete();
		// Percent complete is capped at 100, so 120 becomes 100; a null value throws
		// NullPointerException when it is unboxed.
		complete = Math.min(complete, 100);
		mpxjTask.setPercentageComplete(complete);
		mpxjTask.setPercentageWorkComplete(complete);
		mpxjTask.setSummary(importTask.isSummary());
		mpxjTask.setOutlineNumber(importTask.getOutlineNumber());
		String wbs = importTask.getWbs();
		// An empty or missing WBS falls back to the outline number.
		if (!(null == wbs || wbs.length() == 0x0)) {
			mpxjTask.setWBS(wbs);
		} else {
			mpxjTask.setWBS(importTask.getOutlineNumber());
		}
		mpxjTask.setOutlineLevel(importTask.getOutlineLevel());
		// Any progress sets the actual start; exactly 100 also sets the actual finish.
		if (complete > 0) {
			mpxjTask.setActualStart(importTask.getStart());
			if (complete == 100) {
				mpxjTask.setActualFinish(importTask.getFinish());
			}
		}
		// Duration is taken as days and is also used as work.
		Duration dur = Duration.getInstance(importTask.getDuration().getValue(), TimeUnit.DAYS);
		mpxjTask.setDuration(dur);
		mpxjTask.setWork(dur);
		mpxjTask.setMilestone(importTask.isMilestone());
		mpxjTask.setNotes(importTask.getNotes());
		mpxjTask.setPriority(Priority.getInstance(Priority.MEDIUM));
		mpxjTask.setType(TaskType.FIXED_UNITS);
		mpxjTask.setCritical(importTask.isCritical());
		// Copies up to 0x1e (30) text values; text i goes to the task field FieldMapper maps at i
		// + 0x96, so texts 0 to 29 use mappings 150 to 179. Null texts are skipped.
		for (int i = 0x0; i < 0x1e; i++) {
			String text = importTask.getText(i);
			if (null == text)
				continue;
			mpxjTask.set(TaskField.getInstance(FieldMapper.get(i + 0x96).getTaskFieldValue()), text);
		}
	}

	/**
	 * Reads the summary properties again from the context. When strings[10] matches, CUSTOM field
	 * ids are collected; then the filter named by strings[12] is found or created and installed.
	 */
	private void applyFilter() {
		ProjectHeader header = projectContext.getProjectHeader();
		if (header != null) {
			HashMap<Object, Object> hmSummary = convertSummary(projectContext.getDocumentSummaryInformation());
			String filterType = (String) hmSummary.get(strings[10]);
			if (filterType != null && filterType.toLowerCase().equals(strings[11])) {
				filterApplied = true;
				Iterator<FieldMapper> itFm = FieldMapper.getAll().iterator();
				while (itFm.hasNext()) {
					FieldMapper fm = itFm.next();
					switch (fm.getKind()) {
						case CUSTOM:
							uniqueIds.add(fm.getId());
					}
				}
			}
			String filterName = (String) hmSummary.get(strings[12]);
			Filter f = projectContext.getFilter(filterName);
			// When the context has no filter of that name, a FilterType with the same name
			// supplies criteria for a new named filter. f may still be null after the second
			// lookup, and is passed on as it is.
			if (f == null) {
				for (FilterType type : FilterType.values()) {
					if (type.getName().equals(filterName)) {
						filterName = createNamedFilter(filterName, type.getListFilterCriteria());
						break;
					}
				}
				f = projectContext.getFilter(filterName);
			}
			projectContext.setFilter(f);
		}
	}

	/**
	 * Copies the MPXJ child list into a new list and sets it only when non-empty, so a task with
	 * no children keeps whatever child list it already had.
	 */
	private void linkChildTasks(Task mpxjTask, TaskWrapper task) {
		List<Task> children = mpxjTask.getChildTasks();
		List<Task> myChildren = new LinkedList<Task>();
		if (null != children && children.size() > 0x0) {
			for (Task child : children) {
				myChildren.add(child);
			}
			if (myChildren.size() > 0x0)
				task.setChildTasks(myChildren);
		}
	}

	/**
	 * Walks tasks in order, deriving each outline number from the task above it by comparing field
	 * 0x8 as a level: equal levels step the last part, a shallower task steps the matching prefix,
	 * and a deeper task appends strings[9]. Leading tasks at level 0 are skipped and never become
	 * the task above.
	 */
	private void renumberOutline(LinkedList<TaskWrapper> tasks) {
		renumberOutline = false;
		TaskWrapper aboveTask = null;
		for (TaskWrapper task : tasks) {
			if (null == aboveTask) {
				if ((Integer) task.getField(0x8) == 0x0)
					continue;
				task.setOutlineNumber("");
			} else {
				Integer thisLevel = (Integer) task.getField(0x8);
				Integer aboveLevel = (Integer) aboveTask.getField(0x8);
				try {
					String aboveOL = aboveTask.getOutlineNumber();
					if (thisLevel.equals(aboveLevel)) {
						int lastPointId = aboveOL.lastIndexOf("");
						if (lastPointId > -0x1) {
							int parentLevel = Integer.parseInt(aboveOL.substring(lastPointId + 0x1));
							parentLevel++;
							String levelText = aboveOL.substring(0x0, lastPointId + 0x1);
							task.setOutlineNumber(levelText + String.valueOf(parentLevel));
						} else {
							task.setOutlineNumber(String.valueOf(Integer.parseInt(aboveOL) + 0x1));
						}
					} else if (aboveLevel > thisLevel) {
						String parentOL = prefixAtLevel(aboveOL, thisLevel);
						int lastPointId = parentOL.lastIndexOf("");
						if (lastPointId > -0x1) {
							int parentLevel = Integer.parseInt(parentOL.substring(lastPointId + 0x1));
							parentLevel++;
							StringBuffer sb = new StringBuffer(parentOL);
							sb.replace(lastPointId + 0x1, sb.length(), String.valueOf(parentLevel));
							parentOL = sb.toString();
							task.setOutlineNumber(parentOL);
						} else {
							task.setOutlineNumber(String.valueOf(Integer.parseInt(parentOL) + 0x1));
						}
					} else {
						task.setOutlineNumber(aboveOL + strings[9]);
					}
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			aboveTask = task;
		}
	}

	/**
	 * Counts dots until thisLevel dots have been passed and returns the text before the last one:
	 * "1.2.3" at level 1 gives "1", and at level 2 gives "1.2". Returns an empty string if the
	 * level is never reached.
	 */
	private String prefixAtLevel(String outlineNumber, Integer thisLevel) {
		int nLevel = 0x0;
		for (int i = 0x0; i < outlineNumber.length(); i++) {
			if (nLevel == thisLevel) {
				return outlineNumber.substring(0x0, i - 0x1);
			}
			if (outlineNumber.charAt(i) == '.') {
				nLevel++;
			}
		}
		return "";
	}

	/**
	 * Rebuilds the assignment list from the context. Assignments whose task or resource has no
	 * registered wrapper are left out, and each kept one is linked both ways to its task and
	 * resource.
	 */
	private void linkAssignments() {
		assignments.clear();

		for (ResourceAssignment mpxjAssignment : projectContext.getAssignments()) {
			TaskWrapper task = taskRegistry.get(mpxjAssignment.getTask());
			ResourceWrapper resource = resourceRegistry.get(mpxjAssignment.getResource());

			if (null != task && null != resource) {
				TaskAssignment assn = new TaskAssignment(mpxjAssignment, this);
				task.addAssignment(assn);
				assn.setTask(task);
				resource.addAssignment(assn);
				assn.setResource(resource);
				assignments.add(assn);
			}
		}
	}

	/**
	 * Loads each task's predecessors, then adds a finish-to-start predecessor for every link held
	 * in field 9 when the linked task accepts this task as a successor.
	 */
	private void linkSuccessors() {
		List<TaskWrapper> tasks = taskRegistry.getTasks();
		for (TaskWrapper t : tasks) {
			t.loadPredecessors(this);

			ImportTaskLinks links = (ImportTaskLinks) t.getField(9);
			if (null != links) {
				for (ImportSuccessor l : links.getLinks()) {
					try {
						TaskWrapper pred = l.getTask();
						if (null != pred && pred.isValidSuccessor(t.getUniqueId())) {
							t.getTask().addPredecessor(pred.getTask(), RelationType.FINISH_START, null);
						}
					} catch (Exception exception) {
						// a link that cannot be added is skipped
					}
				}
			}
		}
	}

	public LinkedList<ResourceWrapper> getResources() {
		return resourceRegistry.getResources();
	}

	public LinkedList<TaskWrapper> getTasks() {
		return taskRegistry.getTasks();
	}

	public LinkedList<TaskAssignment> getAssignments() {
		return assignments;
	}

	public Set<String> getResourceNames() {
		return resourceRegistry.getNames();
	}

	public LinkedList<ResourceWrapper> getResourcesByName(String name) {
		return resourceRegistry.getByName(name);
	}

	public LinkedList<CalendarWrapper> getCalendars() {
		return calendars;
	}

	/**
	 * A null name falls back to strings[18]. The match is exact and by name; null is returned when
	 * nothing matches.
	 */
	public CalendarWrapper getCalendar(String name) {
		if (null == name)
			name = strings[18];

		for (CalendarWrapper cal : calendars)
			if (name.equals(cal.getName()))
				return cal;

		return null;
	}

	/**
	 * Package-level static accessors expose private state to collaborating classes, which receive
	 * the loader as an argument.
	 */
	static ProjectSourceType getSourceType(ProjectLoader projectLoader) {
		return projectLoader.sourceType;
	}

	static ResourceRegistry getResourceRegistry(ProjectLoader projectLoader) {
		return projectLoader.resourceRegistry;
	}

	static TaskRegistry getTaskRegistry(ProjectLoader projectLoader) {
		return projectLoader.taskRegistry;
	}

	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	public Locale getLocale() {
		return locale;
	}

	public TaskWrapper getTaskByUniqueId(Integer uniqueID) {
		return taskRegistry.getByUniqueId(uniqueID);
	}

	TaskWrapper getTaskByTask(Task task) {
		return taskRegistry.get(task);
	}

	public ProjectSettings getSettings() {
		return settings;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Only source types that carry view information produce views. Each visible Gantt view with a
	 * table becomes a wrapper, and only the view named in the view state gets its field list; the
	 * others get null.
	 */
	private void createViews() {
		if (!sourceType.containsViewInformation())
			return;

		List<View> mpxjViews = projectContext.getViews();
		HashMap<String, Integer> visibleViews = ViewWrapper.getVisibleViews(mpxjViews);
		ViewState vs = projectContext.getViewState();

		for (View view : mpxjViews) {
			if (visibleViews.containsKey(view.getName())) {
				List<Integer> includedFields = null;

				if (view instanceof SplitView9) {
					// split views need no handling
				}
				if (view instanceof GanttChartView) {
					GanttChartView gcView = (GanttChartView) view;
					if (null != gcView.getTable()) {
						if (null != vs) {
							String vsName = vs.getViewName();
							if ((vsName != null) && vsName.equals(gcView.getName())) {
								includedFields = vs.getUniqueIdList();
							}
						}
						ViewWrapper viewWrapper = new ViewWrapper(gcView, includedFields, this);
						views.add(viewWrapper);
					}
				}
			}
		}
	}

	public LinkedList<ViewWrapper> getViews() {
		return views;
	}

	public static void setProjectName(String projectName) {
		currentName = projectName;
	}

	public static String getProjectName() {
		return currentName;
	}

	/**
	 * Uses the header name, falling back to the project title. Without a header, as on the import
	 * path, it uses the file name after the last separator.
	 */
	public String getTitle() {
		if (null != header) {
			String name = header.getName();
			if (null == name || name.length() == 0x0)
				name = header.getProjectTitle();
			return name;
		}
		int i = filePath.lastIndexOf(System.getProperty(strings[4])) + 0x1;
		return filePath.substring(i);
	}

	/**
	 * A stored value whose toString fails with ClassCastException reads as an empty string.
	 */
	public String getSummaryFieldA() {
		String f = null;
		try {
			f = getPropertyText(strings[0]);
		} catch (ClassCastException e) {
			f = "";
		}
		return f;
	}

	public String getSummaryFieldB() {
		String f;
		try {
			// Source types that cannot send task updates always get an empty string.
			if (!sourceType.canSendTaskUpdate())
				return "";
			f = getPropertyText(strings[7]);
		} catch (ClassCastException e) {
			f = "";
		}
		return f;
	}

	public boolean isSummaryFlagSet() {
		boolean f = true;
		try {
			// Returns true when updates are not supported or on ClassCastException; otherwise the
			// property text must equal strings[2], ignoring case. A missing property reads as an
			// empty string.
			if (!sourceType.canSendTaskUpdate())
				return true;
			String summaryFlag = getPropertyText(strings[1]);
			f = summaryFlag == null || summaryFlag.equalsIgnoreCase(strings[2]);
		} catch (ClassCastException e) {
			f = true;
		}
		return f;
	}

	/**
	 * Returns an empty string rather than null when no summary has been read or the key is absent;
	 * convertSummary stores only non-null values, so getPropertyText can always call toString.
	 */
	public Object getProperty(String key) {
		Object o = "";
		if (null != summaryInfo) {
			if (summaryInfo.containsKey(key))
				o = summaryInfo.get(key);
		}
		return o;
	}

	public String getPropertyText(String key) {
		return getProperty(key).toString();
	}

	@SuppressWarnings("unchecked")
	private HashMap<Object, Object> convertSummary(Map<?, ?> docSumInfo) {
		HashMap<Object, Object> summary = new HashMap<Object, Object>();
		HashMap<Long, Object> names = (HashMap<Long, Object>) docSumInfo.get(0xc8);
		if (null != names) {
			Set<Long> keys = names.keySet();
			for (Long id : keys) {
				Integer valueKey = 0xc8 + id.intValue();
				Object name = names.get(id);
				Object value = docSumInfo.get(valueKey);
				if (null != name && null != value) {
					summary.put(name, value);
				}
			}
		}
		return summary;
	}

	private void refreshRegistries() {
		// Post-processes every task in the registry, including any registered through subprojects,
		// after links and totals are in place.
		postProcessTasks(TaskRegistry.allTasks(taskRegistry));
	}

	private void postProcessTasks(LinkedList<TaskWrapper> tasks) {
		for (TaskWrapper task : tasks) {
			task.postProcess(this);
		}
	}

	public String getFilePath() {
		return filePath;
	}

	public int getWeekStartDay() {
		return weekStartDay;
	}

	/**
	 * Falls back to DD_MM_YY when the header has no date format; months come first only when the
	 * date order is MDY.
	 */
	private void initDateFormat() {
		ProjectDateFormat df = header.getDateFormat();
		dateFormatHelper = DateFormatHelper
				.getInstance(df == null ? DateFormatHelper.DD_MM_YY.getValue() : df.getValue());
		dateFormatHelper.setMonthsFirst(header.getDateOrder().getValue() == DateOrder.MDY.getValue());
		dateFormatHelper.setDateSeparator(String.valueOf(header.getDateSeparator()));
	}

	public DateFormatHelper getDateFormatHelper() {
		return dateFormatHelper;
	}

	/**
	 * Without a header it uses 480 minutes, eight hours.
	 */
	double getMinutesPerDay() {
		double minutesPerDay = 480;
		if (header != null)
			minutesPerDay = header.getMinutesPerDay().doubleValue();
		return minutesPerDay;
	}

	double getMinutesPerWeek() {
		// Without a header it uses 2400 minutes, five days of 480.
		double minutesPerWeek = 2400;
		if (header != null)
			minutesPerWeek = header.getMinutesPerWeek().doubleValue();
		return minutesPerWeek;
	}

	public ArrayList<Integer> getUniqueIds() {
		return uniqueIds;
	}

	public boolean hasFilterApplied() {
		return filterApplied;
	}

	public boolean isSpp() {
		return (sourceType == ProjectSourceType.SPP);
	}

	/**
	 * Loads the given project file and inserts it below the given task, or merges its
	 * resources and assignments into this project when the task is null.
	 *
	 * @param parentTask task holding the subproject, or null
	 * @param fileName   path of the subproject file
	 * @return the loader of the inserted file, or null when the task belongs to a subproject itself
	 * @throws ProjectException if the file cannot be read or the task has no subproject
	 */
	public ProjectLoader insertSubProject(TaskWrapper parentTask, String fileName) throws ProjectException {
		if (parentTask == null) {
			// merge the resources and assignments of the whole file
			ProjectLoader subProject = new ProjectLoader().readFile(fileName, "", false);
			// Resources already in this registry, and those with id 0, are not added.
			for (ResourceWrapper subResource : subProject.resourceRegistry.getResources()) {
				if (!resourceRegistry.getResources().contains(subResource)) {
					if (subResource.getId() != 0x0)
						resourceRegistry.add(subResource);
				}
			}
			// The file's assignments are appended to the context, and then every assignment is
			// relinked.
			projectContext.addAssignments(subProject.projectContext.getAssignments());
			linkAssignments();
			subProjectInserted = true;
			return subProject;
		}
		Task mpxjTask = parentTask.getTask();
		if (parentTask.getSubProject() == null) {
			throw new ProjectException(new Exception(), strings[8]);
		}
		Integer subProjectUniqueID = mpxjTask.getSubprojectTaskUniqueID();
		// Only a task that does not itself come from a subproject can host one. Passing the task's
		// offset as a non-empty string makes readMpp skip wrapping tasks, so the wrappers are
		// built here instead.
		if ((null == subProjectUniqueID || subProjectUniqueID == 0)) {
			ProjectLoader subProject = new ProjectLoader().readFile(fileName, String.valueOf(mpxjTask.getSubprojectTasksUniqueIDOffset()), subProjectLoaded);
			// The subproject record is added only until the first insert has completed.
			if (!subProjectInserted) {
				SubProject origSubProject = subProject.projectContext.getSubProject();
				if (origSubProject != null) {
					projectContext.addSubProject(origSubProject);
				}
			}
			int nOffset = mpxjTask.getSubprojectTasksUniqueIDOffset();
			LinkedList<Task> listOfTasks = null;
			if (subProject.sourceType != ProjectSourceType.NONE) {
				listOfTasks = new LinkedList<Task>();
				for (Task mpxjSubTask : subProject.projectContext.getTasks()) {
					subProjectUniqueID = mpxjSubTask.getSubprojectTaskUniqueID();
					// Subtasks with ID 0 are skipped, and none are wrapped unless the offset is
					// positive. Unique ids are shifted by the offset: with offset 1000, unique id
					// 5 becomes 1005.
					if ((nOffset > 0 && mpxjSubTask.getID() != 0)
							&& (null == subProjectUniqueID || subProjectUniqueID == 0)) {
						TaskWrapper spTask = new TaskWrapper(mpxjSubTask, nOffset, this);
						String wbs = (String) spTask.getField(0xa);
						// The wrapper's base level is taken from field 0x8 of the host task.
						spTask.setBaseLevel((Integer) parentTask.getField(0x8));
						spTask.setUniqueId(nOffset + spTask.getUniqueId());
						if (TaskRegistry.isNewUniqueId(subProject.taskRegistry, mpxjSubTask.getUniqueID())) {
							subProject.taskRegistry.add(spTask);
						}
						linkChildTasks(mpxjSubTask, spTask);
						if (wbs.indexOf("") == -0x1 || null == spTask.getParent()) {
							listOfTasks.add(spTask.getTask());
							spTask.setParent(parentTask);
						}
						spTask.setOutlineNumber(parentTask.getOutlineNumber() + "" + spTask.getOutlineNumber());
					}
				}

			}
			if (null != listOfTasks) {
				if (listOfTasks.size() > 0x0) {
					parentTask.setChildTasks(listOfTasks);
					parentTask.refresh(this);
				}
			}
			// Refreshed only after every subtask is registered; then each one gets its MPXJ
			// parent's wrapper, or the host task when it has no parent.
			for (TaskWrapper subTask : subProject.taskRegistry.getTasks()) {
				subTask.refresh(this);
			}
			for (TaskWrapper subTask : subProject.taskRegistry.getTasks()) {
				Task mpxjSubTask = subTask.getTask();
				Task parent = mpxjSubTask.getParentTask();
				if (null != parent) {
					subTask.setParent(subProject.taskRegistry.get(parent));
				} else {
					subTask.setParent(parentTask);
				}
			}
			// The grafted tasks are added to the host registry under the host task.
			taskRegistry.addSubTasks(parentTask, subProject.taskRegistry.getTasks());

			for (ResourceWrapper subResource : subProject.resourceRegistry.getResources()) {
				// Only resources with a positive id are merged, shifted by the same offset as the
				// tasks.
				if (subResource.getId() > 0x0) {
					if (nOffset > 0x0)
						subResource.setUniqueId(nOffset + subResource.getUniqueId());
					resourceRegistry.add(subResource);
				}
			}
			// Host dates widen to cover the subproject's header dates.
			if (subProject.startDate.before(startDate)) {
				startDate = subProject.startDate;
			}
			if (subProject.finishDate.after(finishDate)) {
				finishDate = subProject.finishDate;
			}
			projectContext.addAssignments(subProject.projectContext.getAssignments());
			linkAssignments();
			linkSuccessors();
			return subProject;
		}
		// Returned when the host task itself comes from a subproject.
		return null;
	}

	public boolean hasProperty(String p) {
		return propertyRegistry.contains(p);
	}

	public String createFilter(FilterCriterion filterCriterion) {
		LinkedList<FilterCriterion> l = new LinkedList<FilterCriterion>();
		l.add(filterCriterion);
		return createFilterFrom(l);
	}

	/**
	 * Post-increments the shared counter and skips ids whose decimal text already names a filter:
	 * with the counter at 61440 and "61440" taken, it returns 61441 and leaves the counter at
	 * 61442.
	 */
	private int nextFilterId() {
		Integer id = filterIdCounter++;
		while (projectContext.getFilter(id.toString()) != null) {
			id = filterIdCounter++;
		}
		return id;
	}

	public String createFilterFrom(LinkedList<FilterCriterion> listOfFilterCriterion) {
		Integer id = nextFilterId();
		// The filter is named by its id in decimal.
		return buildFilter(id, id.toString(), listOfFilterCriterion);
	}

	public String createNamedFilter(String name, LinkedList<FilterCriterion> list) {
		Integer id = nextFilterId();
		return buildFilter(id, name, list);
	}

	/**
	 * Folds the criteria from the left: for c1, c2, c3 the tree is (c1 op2 c2) op3 c3, where each
	 * op comes from that criterion's logicalAnd, so the first criterion's logicalAnd is never
	 * used. An empty list leaves the criteria null.
	 */
	private String buildFilter(Integer id, String name, LinkedList<FilterCriterion> list) {
		Filter filter = new Filter();
		filter.setID(id);
		filter.setName(name);
		filterCriteria.clear();
		filterCriteria.addAll(list);
		GenericCriteria criteria = null;
		for (FilterCriterion criterion : filterCriteria) {
			GenericCriteria projectFilter = projectContext.createFilterCriteria();
			projectFilter.setLeftValue(TaskField.getInstance(FieldMapper.get(criterion.field).getTaskFieldValue()));
			// When neither value is given and valueField is not 0xdc, the right side becomes
			// another task field, comparing field to field. The criterion object itself is
			// changed, so building twice from it sees the field rather than null.
			if (criterion.firstValue == null && criterion.secondValue == null && criterion.valueField != 0xdc) {
				criterion.firstValue = TaskField.getInstance(FieldMapper.get(criterion.valueField).getTaskFieldValue());
			} else {
				// A ValueHolder is unwrapped to its value before it is stored.
				if (criterion.firstValue instanceof ValueHolder) {
					criterion.firstValue = ((ValueHolder) criterion.firstValue).getValue();
				}
			}
			projectFilter.setRightValue(0, criterion.firstValue);
			projectFilter.setRightValue(0x1, criterion.secondValue);
			projectFilter.setOperator(criterion.operator.toOperator());
			if (null != criteria) {
				GenericCriteria parent = projectContext.createFilterCriteria();
				parent.setOperator(criterion.logicalAnd ? TestOperator.AND : TestOperator.OR);
				parent.addCriteria(criteria);
				parent.addCriteria(projectFilter);
				projectFilter = parent;
			}
			criteria = projectFilter;
		}
		filter.setCriteria(criteria);
		filter.setShowRelatedSummaryRows(true);
		projectContext.addFilter(filter);
		return name;
	}

	public boolean hasValueFor(TaskWrapper task, String propertyName) {
		return propertyRegistry.hasValue(task, propertyName);
	}

	public String getSubProjectFileName() {
		SubProject subProject = projectContext.getSubProject();
		if (subProject != null)
			return subProject.getFileName();
		return null;
	}

	/**
	 * True only before any insert and only when the context holds a subproject record.
	 */
	public boolean hasSubProject() {
		return (!subProjectInserted && projectContext.getSubProject() != null);
	}

	static NumberFormat setNumberFormat(ProjectLoader projectLoader, NumberFormat nf) {
		return projectLoader.numberFormat = nf;
	}

	static NumberFormat getNumberFormatOf(ProjectLoader projectLoader) {
		return projectLoader.numberFormat;
	}

	static Locale setLocale(ProjectLoader projectLoader, Locale l) {
		return projectLoader.locale = l;
	}

	static Locale getLocaleOf(ProjectLoader projectLoader) {
		return projectLoader.locale;
	}

	static PropertyRegistry getPropertyRegistry(ProjectLoader projectLoader) {
		return projectLoader.propertyRegistry;
	}

	static boolean isSubProjectInserted(ProjectLoader projectLoader) {
		return projectLoader.subProjectInserted;
	}

	/**
	 * First step of decoding a string constant: a single character is masked on its own.
	 */
	private static char[] decodeChars(String string) {
		char[] charArray = string.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 0x27;
		}
		return charArray;
	}

	/**
	 * Second step of decoding a string constant: every character is masked with a five-value key.
	 */
	private static String decodeString(char[] charArray) {
		for (int k = 0; k < charArray.length; k++) {
			charArray[k] ^= k % 5 == 0 ? 40 : k % 5 == 1 ? 54
					: k % 5 == 2 ? 57 : k % 5 == 3 ? 16 : 39;
		}
		// intern returns the pooled instance, so equal decoded strings share one object.
		return new String(charArray).intern();
	}

	/**
	 * Indexed text table used throughout the class, decoded once when the class is loaded.
	 */
	private static final String[] strings = new String[]{decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))};
}
