/* Stand-in for the client widget library's GenericHostnameSorter. */
package com.obmenix.isxc.widgetutils.sorters;

import com.obmenix.isxc.util.IPAddress;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Sorts a column of host names, IPv4 addresses and address ranges ("a-b", "a/n"): addresses in
 * numeric order by their first address, before names, which sort as text.
 */
public class GenericHostnameSorter extends GenericTextSorter {
	public GenericHostnameSorter(ColumnLabelProvider labelProvider) {
		super(labelProvider);
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		String t1 = text(e1);
		String t2 = text(e2);
		long a1 = address(t1);
		long a2 = address(t2);
		if (a1 >= 0 && a2 >= 0) {
			return a1 != a2 ? Long.compare(a1, a2) : compareText(t1, t2);
		}
		if (a1 >= 0 || a2 >= 0) {
			return a1 >= 0 ? -1 : 1;
		}
		return compareText(t1, t2);
	}

	/**
	 * @return the first IPv4 address of the text as a number, or -1 when it does not start with one
	 */
	private static long address(String text) {
		byte[] bytes;
		try {
			bytes = IPAddress.resolve(text.trim().split("[-/\\s]", 2)[0]).getAddress();
		} catch (IllegalArgumentException e) {
			return -1;
		}
		if (bytes.length != 4) {
			return -1;
		}
		long value = 0;
		for (byte b : bytes) {
			value = value * 256 + (b & 0xff);
		}
		return value;
	}
}
