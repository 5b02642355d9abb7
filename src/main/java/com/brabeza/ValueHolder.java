package com.brabeza;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectHeader;
import net.sf.mpxj.TimeUnit;

/**
 * A number that can be added to: work in hours, a duration in days, a filter value.
 */
public class ValueHolder {

	private double value;

	public ValueHolder(double value) {
		this.value = value;
	}

	ValueHolder(Duration work, ProjectHeader header) {
		// Null work counts as 0; other work is converted to hours with the header's working time.
		this(null == work ? 0.0 : work.convertUnits(TimeUnit.HOURS, header).getDuration());
	}

	public double getValue() {
		return value;
	}

	public void add(double amount) {
		value += amount;
	}
}
