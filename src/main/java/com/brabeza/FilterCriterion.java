package com.brabeza;

import net.sf.mpxj.TestOperator;

/**
 * One test of a filter: a field (a FieldMapper number), an operator and one or two values, or a
 * second field (valueField; 0xdc is none). logicalAnd says whether it joins the test before it with
 * AND or with OR.
 */
public class FilterCriterion {

	public enum Operator {
		IS_ANY_VALUE, IS_WITHIN, IS_NOT_WITHIN, IS_GREATER_THAN, IS_LESS_THAN, IS_GREATER_THAN_OR_EQUAL_TO,
		IS_LESS_THAN_OR_EQUAL_TO, EQUALS, DOES_NOT_EQUAL, CONTAINS, DOES_NOT_CONTAIN, CONTAINS_EXACTLY;

		/**
		 * Each constant needs a TestOperator of the same name, or valueOf throws
		 * IllegalArgumentException.
		 */
		TestOperator toOperator() {
			return TestOperator.valueOf(name());
		}
	}

	/** Every task: the criterion that an opened project starts with. */
	static final FilterCriterion DEFAULT = new FilterCriterion(0x0, Operator.IS_ANY_VALUE, null);

	public int field;
	/**
	 * 0xdc maps to no field in FieldMapper, so by default the test compares against the values,
	 * not a field.
	 */
	public int valueField = 0xdc;
	public Object firstValue;
	public Object secondValue = null;
	public Operator operator;
	/**
	 * The first criterion has no test before it, so its flag joins nothing.
	 */
	public boolean logicalAnd = true;

	public FilterCriterion(int field, Operator operator, Object firstValue) {
		this.field = field;
		this.operator = operator;
		this.firstValue = firstValue;
	}
}
