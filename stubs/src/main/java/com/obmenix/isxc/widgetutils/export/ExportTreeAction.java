/* Shared part of the client widget library's tree export actions. */
package com.obmenix.isxc.widgetutils.export;

import com.obmenix.isxc.widgetutils.WidgetUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Tree;

/**
 * Asks for a file and writes the shown columns of a tree (in their shown order) for the provider's
 * rows, each cell as its column's label provider shows it.
 */
abstract class ExportTreeAction extends Action {
	private final TreeViewer viewer;
	private final IViewerExportProvider provider;
	private final String extension;

	ExportTreeAction(String text, String extension, TreeViewer viewer, IViewerExportProvider provider) {
		super(text);
		this.extension = extension;
		this.viewer = viewer;
		this.provider = provider;
	}

	@Override
	public void run() {
		FileDialog dialog = new FileDialog(viewer.getControl().getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*." + extension, "*.*" });
		dialog.setFileName(provider.getDefaultFileName() + "." + extension);
		dialog.setOverwrite(true);
		String file = dialog.open();
		if (file == null) {
			return;
		}
		try {
			write(Path.of(file));
		} catch (IOException e) {
			MessageDialog.openError(viewer.getControl().getShell(), getText(), e.getMessage());
		}
	}

	/**
	 * Writes the header row and one row per element of the provider's data.
	 */
	public void write(Path file) throws IOException {
		Tree tree = viewer.getTree();
		List<Integer> shown = new ArrayList<Integer>();
		for (int index : tree.getColumnOrder()) {
			if (tree.getColumn(index).getWidth() > 0) {
				shown.add(index);
			}
		}
		List<String[]> rows = new ArrayList<String[]>();
		String[] header = new String[shown.size()];
		for (int i = 0; i < header.length; i++) {
			header[i] = tree.getColumn(shown.get(i)).getText();
		}
		rows.add(header);
		for (Object element : provider.getData()) {
			String[] row = new String[shown.size()];
			for (int i = 0; i < row.length; i++) {
				row[i] = WidgetUtils.getText(viewer.getLabelProvider(shown.get(i)), element);
			}
			rows.add(row);
		}
		Files.writeString(file, format(rows), StandardCharsets.UTF_8);
	}

	/**
	 * @return the file content for the rows, the first being the header
	 */
	abstract String format(List<String[]> rows);
}
