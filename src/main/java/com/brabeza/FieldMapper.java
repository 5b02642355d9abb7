package com.brabeza;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.mpxj.TaskField;

/**
 * The task fields by the numbers that TaskWrapper.getField and FilterCriterion use: 0x0 unique id,
 * 0x1 id, 0x2 name, 0x3 start, 0x4 finish, 0x5 duration, 0x6 resource names, 0x7 percent complete,
 * 0x8 outline level, 0x9 predecessors, 0xa WBS, 0xb outline number, 0xc milestone, 0xd summary,
 * 0xe critical, 0xf notes, 0x96 + i text i + 1 (i from 0 to 29); 0xdc is no field.
 */
class FieldMapper {

	/**
	 * Insertion order: getAll returns the standard fields 0x0 to 0xf first, then text 1 to 30 in
	 * order.
	 */
	private static final LinkedHashMap<Integer, FieldMapper> FIELDS = new LinkedHashMap<Integer, FieldMapper>();

	static {
		TaskField[] standard = {TaskField.UNIQUE_ID, TaskField.ID, TaskField.NAME, TaskField.START, TaskField.FINISH,
				TaskField.DURATION, TaskField.RESOURCE_NAMES, TaskField.PERCENT_COMPLETE, TaskField.OUTLINE_LEVEL,
				TaskField.PREDECESSORS, TaskField.WBS, TaskField.OUTLINE_NUMBER, TaskField.MILESTONE, TaskField.SUMMARY,
				TaskField.CRITICAL, TaskField.NOTES};
		for (int i = 0x0; i < standard.length; i++)
			FIELDS.put(i, new FieldMapper(i, standard[i]));
		// 0x1e is 30 text fields, ids 0x96 (150) to 0xb3 (179); for example 0x96 + 2 = 0x98 is
		// TEXT3.
		for (int i = 0x0; i < 0x1e; i++)
			FIELDS.put(0x96 + i, new FieldMapper(0x96 + i, TaskField.valueOf("TEXT" + (i + 0x1))));
	}

	private final Integer id;
	private final TaskField field;
	/**
	 * Static state shared by every loader: the last call to load decides the kind.
	 */
	private FieldKind kind = FieldKind.STANDARD;

	private FieldMapper(Integer id, TaskField field) {
		this.id = id;
		this.field = field;
	}

	/**
	 * Marks the fields that the project gives an alias as custom fields.
	 */
	static void load(Map<TaskField, String> aliases) {
		// Every mapper is reassigned, so a field that lost its alias goes back to STANDARD.
		for (FieldMapper mapper : FIELDS.values())
			mapper.kind = aliases.containsKey(mapper.field) ? FieldKind.CUSTOM : FieldKind.STANDARD;
	}

	/**
	 * Null for a number that has no mapping, such as 0xdc.
	 */
	static FieldMapper get(int id) {
		return FIELDS.get(id);
	}

	static Collection<FieldMapper> getAll() {
		return FIELDS.values();
	}

	int getTaskFieldValue() {
		return field.getValue();
	}

	FieldKind getKind() {
		return kind;
	}

	Integer getId() {
		return id;
	}
}
