/* Stand-in for the client widget library's ExportTreeTxtAction. */
package com.obmenix.isxc.widgetutils.export;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Exports the shown columns of a tree to a text file with aligned columns.
 */
public class ExportTreeTxtAction extends ExportTreeAction {
	public ExportTreeTxtAction(TreeViewer viewer, IViewerExportProvider provider) {
		super("Export to Text...", "txt", viewer, provider);
	}

	@Override
	String format(List<String[]> rows) {
		int[] widths = new int[rows.get(0).length];
		for (String[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				row[i] = row[i].replaceAll("\\s+", " ");
				widths[i] = Math.max(widths[i], row[i].length());
			}
		}
		StringBuilder out = new StringBuilder();
		for (int r = 0; r < rows.size(); r++) {
			appendRow(out, rows.get(r), widths);
			if (r == 0) {
				String[] rule = new String[widths.length];
				for (int i = 0; i < widths.length; i++) {
					rule[i] = "-".repeat(widths[i]);
				}
				appendRow(out, rule, widths);
			}
		}
		return out.toString();
	}

	private static void appendRow(StringBuilder out, String[] row, int[] widths) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < row.length; i++) {
			line.append(i > 0 ? "  " : "").append(String.format("%-" + Math.max(1, widths[i]) + "s", row[i]));
		}
		out.append(line.toString().stripTrailing()).append(System.lineSeparator());
	}
}
