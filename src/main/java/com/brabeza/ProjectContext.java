package com.brabeza;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.mpxj.Filter;
import net.sf.mpxj.GenericCriteria;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectHeader;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;
import net.sf.mpxj.View;
import net.sf.mpxj.ViewState;
import net.sf.mpxj.mspdi.MSPDIWriter;

/**
 * The MPXJ project file behind a ProjectLoader, with the assignments merged into it and the filter
 * that its tasks are read through.
 */
class ProjectContext {

	private final ProjectFile file;
	private final List<ResourceAssignment> assignments;
	private Filter filter = null;

	ProjectContext(ProjectLoader loader, ProjectFile file) {
		this.file = file;
		// A copy, so addAssignments grows this list and not the file's own.
		assignments = new LinkedList<ResourceAssignment>(file.getAllResourceAssignments());
	}

	void save(String name) throws IOException {
		new MSPDIWriter().write(file, name);
	}

	ProjectHeader getProjectHeader() {
		return file.getProjectHeader();
	}

	List<ProjectCalendar> getCalendars() {
		return file.getCalendars();
	}

	/**
	 * All tasks, or with a filter set, those that pass it.
	 */
	List<Task> getTasks() {
		// The filter is checked on every call, so a filter set later applies from the next call
		// on.
		List<Task> tasks = new LinkedList<Task>();
		for (Task task : file.getAllTasks()) {
			if (null == filter || filter.evaluate(task, null))
				tasks.add(task);
		}
		return tasks;
	}

	void updateTasks() {
		file.updateStructure();
	}

	List<Resource> getResources() {
		return file.getAllResources();
	}

	Map<TaskField, String> getCustomFields() {
		return file.getTaskFieldAliasMap();
	}

	Map<String, Object> getProperties() {
		Map<String, Object> properties = file.getProjectHeader().getCustomProperties();
		// When the header has no properties, the result is a new empty map, and writes to it are
		// lost.
		return null == properties ? new HashMap<String, Object>() : properties;
	}

	/**
	 * The custom document properties as the document summary information holds them: key 0xc8 maps
	 * each property's id to its name, key 0xc8 + id holds its value.
	 */
	Map<Object, Object> getDocumentSummaryInformation() {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		HashMap<Long, Object> names = new HashMap<Long, Object>();
		// Ids start at 1 so that 0xc8 + id never falls on 0xc8 itself. With two properties, the
		// values go under keys 0xc9 and 0xca.
		long id = 0x1;
		for (Map.Entry<String, Object> property : getProperties().entrySet()) {
			names.put(id, property.getKey());
			// Ids follow the iteration order of the properties map.
			info.put(0xc8 + (int) id++, property.getValue());
		}
		info.put(0xc8, names);
		return info;
	}

	List<View> getViews() {
		return file.getViews();
	}

	ViewState getViewState() {
		return file.getViewState();
	}

	List<ResourceAssignment> getAssignments() {
		// The live list: additions show to every holder of it.
		return assignments;
	}

	void addAssignments(List<ResourceAssignment> list) {
		assignments.addAll(list);
	}

	/**
	 * The project that this file shares its resources with.
	 */
	SubProject getSubProject() {
		return file.getResourceSubProject();
	}

	void addSubProject(SubProject subProject) {
		// Replaces any earlier resource subproject, since the file holds only one.
		file.setResourceSubProject(subProject);
	}

	Filter getFilter(String name) {
		return file.getFilterByName(name);
	}

	void setFilter(Filter filter) {
		this.filter = filter;
	}

	GenericCriteria createFilterCriteria() {
		// New criteria bound to this file.
		return new GenericCriteria(file);
	}

	void addFilter(Filter filter) {
		file.addFilter(filter);
	}
}
