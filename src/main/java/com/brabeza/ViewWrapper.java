package com.brabeza;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.Column;
import net.sf.mpxj.View;
import net.sf.mpxj.mpp.GanttChartView;

/**
 * A Gantt view of a loaded project with the field ids of its table's columns, or the ids that the
 * saved view state lists for it.
 */
public class ViewWrapper {

	private final String name;
	private final List<Integer> fields;

	/**
	 * The views that the user sees: a Gantt view when it is shown in the menu, any other view.
	 */
	static HashMap<String, Integer> getVisibleViews(List<View> views) {
		// Keyed by name, so a later view of the same name replaces an earlier one's id.
		HashMap<String, Integer> visible = new HashMap<String, Integer>();
		for (View view : views) {
			// Views that are not Gantt views are always kept; a Gantt view is kept only when it is
			// shown in the menu.
			if (!(view instanceof GanttChartView) || ((GanttChartView) view).getShowInMenu())
				visible.put(view.getName(), view.getID());
		}
		return visible;
	}

	public ViewWrapper(GanttChartView view, List<Integer> includedFields, ProjectLoader loader) {
		name = view.getName();
		// Null means no saved list: the ids come from the table's columns in order, and columns
		// without a field type are skipped.
		if (null == includedFields) {
			includedFields = new LinkedList<Integer>();
			for (Column column : view.getTable().getColumns()) {
				if (null != column.getFieldType())
					includedFields.add(column.getFieldType().getValue());
			}
		}
		// A list that is passed in is kept itself, not copied.
		fields = includedFields;
	}

	public String getName() {
		return name;
	}

	public List<Integer> getFields() {
		return fields;
	}
}
