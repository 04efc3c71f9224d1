/* Stand-in for the client widget library's TreeColumnChooserDialog. */
package com.obmenix.isxc.widgetutils.dialogs;

import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Lets the user choose which columns of a tree are shown, and their order. Columns forced to
 * display stay checked; no more than the given number can be shown.
 */
public class TreeColumnChooserDialog extends Dialog {
	private final TreeViewer treeViewer;
	private final List<TreeColumn> entries = new ArrayList<TreeColumn>();
	private final int maxVisibleColumns;
	private CheckboxTableViewer list;
	private Label message;

	/**
	 * @param columns the columns the user may choose from (those of a {@link ColumnsInfo})
	 * @param maxVisibleColumns the most columns that may be shown at once
	 */
	public TreeColumnChooserDialog(Shell parentShell, TreeViewer treeViewer, List<ColumnInfo> columns,
			int maxVisibleColumns) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.treeViewer = treeViewer;
		this.maxVisibleColumns = maxVisibleColumns;
		Tree tree = treeViewer.getTree();
		for (int index : tree.getColumnOrder()) {
			TreeColumn column = tree.getColumn(index);
			if (columns.contains(column.getData("columnInfo"))) {
				entries.add(column);
			}
		}
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Choose Columns");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		list = CheckboxTableViewer.newCheckList(area, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
		listData.heightHint = 300;
		list.getTable().setLayoutData(listData);
		list.getTable().setData("name", "columnlist");
		list.setLabelProvider(LabelProvider.createTextProvider(column -> ((TreeColumn) column).getText()));
		list.setContentProvider(ArrayContentProvider.getInstance());
		list.setInput(entries);
		for (TreeColumn column : entries) {
			list.setChecked(column, column.getWidth() > 0);
		}
		list.addCheckStateListener(event -> {
			TreeColumn column = (TreeColumn) event.getElement();
			if (!event.getChecked() && info(column).isForceDisplay()) {
				list.setChecked(column, true);
			} else if (event.getChecked() && list.getCheckedElements().length > maxVisibleColumns) {
				list.setChecked(column, false);
				message.setText(NLS.bind("At most {0} columns can be shown.", maxVisibleColumns));
				return;
			}
			message.setText("");
		});
		addMoveButton(area, "Up", -1);
		addMoveButton(area, "Down", 1);
		message = new Label(area, SWT.WRAP);
		message.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		return area;
	}

	private void addMoveButton(Composite parent, String text, int step) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		button.addListener(SWT.Selection, e -> {
			Object selected = ((IStructuredSelection) list.getSelection()).getFirstElement();
			int from = entries.indexOf(selected);
			int to = from + step;
			if (from >= 0 && to >= 0 && to < entries.size()) {
				entries.add(to, entries.remove(from));
				list.refresh();
				list.setSelection(new StructuredSelection(selected), true);
			}
		});
	}

	@Override
	protected void okPressed() {
		Tree tree = treeViewer.getTree();
		int[] order = tree.getColumnOrder();
		int next = 0;
		for (int i = 0; i < order.length; i++) {
			if (entries.contains(tree.getColumn(order[i]))) {
				order[i] = tree.indexOf(entries.get(next++));
			}
		}
		tree.setColumnOrder(order);
		for (TreeColumn column : entries) {
			ColumnsInfo.setColumnVisible(column, list.getChecked(column));
		}
		treeViewer.refresh();
		super.okPressed();
	}

	private static ColumnInfo info(TreeColumn column) {
		return (ColumnInfo) column.getData("columnInfo");
	}
}
