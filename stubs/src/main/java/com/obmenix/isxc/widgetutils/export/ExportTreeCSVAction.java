/* Stand-in for the client widget library's ExportTreeCSVAction. */
package com.obmenix.isxc.widgetutils.export;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Exports the shown columns of a tree to a comma separated values file.
 */
public class ExportTreeCSVAction extends ExportTreeAction {
	public ExportTreeCSVAction(TreeViewer viewer, IViewerExportProvider provider) {
		super("Export to CSV...", "csv", viewer, provider);
	}

	@Override
	String format(List<String[]> rows) {
		StringBuilder out = new StringBuilder();
		for (String[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				String cell = row[i];
				if (cell.matches("(?s).*[,\"\r\n].*")) {
					cell = '"' + cell.replace("\"", "\"\"") + '"';
				}
				out.append(i > 0 ? "," : "").append(cell);
			}
			out.append("\r\n");
		}
		return out.toString();
	}
}
