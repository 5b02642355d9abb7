package com.brabeza;

import java.util.HashMap;
import java.util.Map;

import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;

/**
 * The custom document properties of a loaded project. A property may name a task field by its
 * alias; a task has a value for the property when that field of the task is not empty.
 */
class PropertyRegistry {

	private Map<String, Object> properties = new HashMap<String, Object>();

	PropertyRegistry(ProjectLoader loader) {
	}

	void load(Map<String, Object> properties) {
		// Keeps the given map itself, so later changes to that map show here.
		this.properties = properties;
	}

	boolean contains(String name) {
		return properties.containsKey(name);
	}

	boolean hasValue(TaskWrapper task, String name) {
		// The property's value is read as a task field alias. A missing property, an unknown alias
		// or an empty value all give false.
		Object alias = properties.get(name);
		Task mpxjTask = task.getTask();
		TaskField field = null == alias ? null : mpxjTask.getParentFile().getAliasTaskField(alias.toString());
		Object value = null == field ? null : mpxjTask.getCurrentValue(field);
		return null != value && value.toString().length() > 0x0;
	}
}
