/*
 * Three ready-made filters, each a single test that a boolean task field (FieldMapper 0xe, 0xc or
 * 0xd) equals true.
 */
package com.brabeza;

import java.util.LinkedList;

/**
 * The named filters that an SPP file's document properties can ask for.
 */
enum FilterType {
	CRITICAL("Critical", 0xe, FilterCriterion.Operator.EQUALS, Boolean.TRUE),
	MILESTONES("Milestones", 0xc, FilterCriterion.Operator.EQUALS, Boolean.TRUE),
	SUMMARY_TASKS("Summary Tasks", 0xd, FilterCriterion.Operator.EQUALS, Boolean.TRUE);

	private final String name;
	private final int field;
	private final FilterCriterion.Operator operator;
	private final Object value;

	private FilterType(String name, int field, FilterCriterion.Operator operator, Object value) {
		this.name = name;
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	String getName() {
		return name;
	}

	/**
	 * Returns a fresh one-element list on each call, so a caller may add criteria to it without
	 * changing the constant; the criterion keeps logicalAnd true and no value field.
	 */
	LinkedList<FilterCriterion> getListFilterCriteria() {
		LinkedList<FilterCriterion> criteria = new LinkedList<FilterCriterion>();
		criteria.add(new FilterCriterion(field, operator, value));
		return criteria;
	}
}
