/* Stand-in for the client widget library's GenericSensorValueSorter. */
package com.obmenix.isxc.widgetutils.sorters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Sorts shown sensor values: values that start with a number ("21.5 °C") in numeric order, before
 * the others (states such as "Open"), which sort as text.
 */
public class GenericSensorValueSorter extends GenericTextSorter {
	private static final Pattern NUMBER = Pattern.compile("^\\s*([-+]?\\d+(?:\\.\\d+)?)");

	public GenericSensorValueSorter(ColumnLabelProvider labelProvider) {
		super(labelProvider);
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		String t1 = text(e1);
		String t2 = text(e2);
		Matcher m1 = NUMBER.matcher(t1);
		Matcher m2 = NUMBER.matcher(t2);
		boolean n1 = m1.find();
		boolean n2 = m2.find();
		if (n1 && n2) {
			int result = Double.compare(Double.parseDouble(m1.group(1)), Double.parseDouble(m2.group(1)));
			return result != 0 ? result : compareText(t1, t2);
		}
		if (n1 || n2) {
			return n1 ? -1 : 1;
		}
		return compareText(t1, t2);
	}
}
