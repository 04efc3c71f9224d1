package com.obmenix.isxc.device.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.views.AllDevicesView;
import com.obmenix.isxc.stubs.server.CentralServer;
import com.obmenix.varlib.model.devices.Device;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.FrameworkUtil;

/**
 * What the tests share: the stand-in server's data, the UI thread, waiting, and finding widgets.
 * Tests run off the UI thread and reach widgets through {@link #ui}.
 */
public final class TestSupport {
	private static final long TIMEOUT_MILLIS = 15000;

	private TestSupport() {
	}

	/** Replaces the stand-in server's state with the file data/name of this fragment and waits for its events. */
	public static void load(String name) throws IOException {
		load(name, line -> true);
	}

	/**
	 * Like {@link #load(String)}, with only the lines that keep accepts, then the extra lines (a
	 * record with an id that is already there replaces it).
	 */
	public static void load(String name, Predicate<String> keep, String... extra) throws IOException {
		List<String> lines = new ArrayList<>(read(name).lines().filter(keep).toList());
		lines.addAll(List.of(extra));
		loadText(String.join("\n", lines));
	}

	/** Like {@link #load(String)}, each text of the pairs (text, replacement) replaced. */
	public static void load(String name, String... replacements) throws IOException {
		String data = read(name);
		for (int i = 0; i < replacements.length; i += 2) {
			data = data.replace(replacements[i], replacements[i + 1]);
		}
		loadText(data);
	}

	private static String read(String name) throws IOException {
		URL url = FrameworkUtil.getBundle(TestSupport.class).findEntries("data", name, false).nextElement();
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void loadText(String data) {
		CentralServer.getInstance().load(new StringReader(data));
		settle();
	}

	/**
	 * Waits until the UI thread has ended what it runs (a handler past its dialog may still send
	 * events), the server's events are delivered and the UI has run what they queued.
	 */
	public static void settle() {
		ui(() -> {
		});
		CentralServer.getInstance().flushEvents();
		ui(() -> {
			while (display().readAndDispatch()) {
				// run pending UI work
			}
		});
	}

	/** The workbench's display. */
	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	/** Runs on the UI thread and returns the result; an exception fails the test. */
	public static <T> T ui(Callable<T> callable) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		display().syncExec(() -> {
			try {
				result.set(callable.call());
			} catch (Throwable e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw new AssertionError(error.get());
		}
		return result.get();
	}

	/** Runs on the UI thread; an exception fails the test. */
	public static void ui(Runnable runnable) {
		ui(() -> {
			runnable.run();
			return null;
		});
	}

	/** Waits until the condition, tested on the UI thread, holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (!ui(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(50);
		}
	}

	/** Sleeps, keeping the thread's interrupt. */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The active workbench page. */
	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Starts a view afresh on the data file: closes it, loads the data, shows it again. */
	public static <T extends IViewPart> T reopen(String viewId, String dataFile) throws IOException {
		ui(() -> page().hideView(page().findView(viewId)));
		load(dataFile);
		return showView(viewId);
	}

	/** Like {@link #reopen(String, String)}; returns the view's control with the test tag. */
	public static <T extends Control> T reopen(String viewId, String dataFile, Class<T> type, String name) throws IOException {
		reopen(viewId, dataFile);
		return ui(() -> named(page().getWorkbenchWindow().getShell(), type, name));
	}

	/** Shows and activates a view. */
	@SuppressWarnings("unchecked")
	public static <T extends IViewPart> T showView(String id) {
		return (T) ui(() -> page().showView(id));
	}

	/**
	 * Starts a command as a menu would, without waiting: a handler that opens a dialog blocks the
	 * UI thread until the dialog closes.
	 */
	public static void executeLater(String commandId) {
		display().asyncExec(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Picks the item with the label (mnemonics ignored) from the control's context menu as a right
	 * click would, without waiting for what it opens; fails when the item is missing or disabled.
	 */
	public static void menuLater(Control control, String label) {
		MenuItem item = ui(() -> menuItems(control.getMenu()).stream()
				.filter(candidate -> label.equals(candidate.getText().replace("&", ""))).findFirst().orElse(null));
		assertNotNull("menu item " + label, item);
		assertTrue(label + " enabled", ui(() -> item.isEnabled()));
		display().asyncExec(() -> {
			item.getParent().notifyListeners(SWT.Hide, new Event());
			item.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Shows the menu as opening it would and returns its items; on the UI thread. */
	public static List<MenuItem> menuItems(Menu menu) {
		menu.notifyListeners(SWT.Show, new Event());
		return Arrays.asList(menu.getItems());
	}

	/** Presses the Delete key on the control, without waiting for the confirmation it opens. */
	public static void deleteKeyLater(Control control) {
		display().asyncExec(() -> {
			Event key = new Event();
			key.keyCode = SWT.DEL;
			control.notifyListeners(SWT.KeyDown, key);
		});
	}

	/** Whether the command's handler is enabled for the current selection. */
	public static boolean isEnabled(String commandId) {
		return ui(() -> {
			Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId);
			return command.isEnabled();
		});
	}

	/** Waits for a shell with the given title and returns it. */
	public static Shell shell(String title) {
		AtomicReference<Shell> found = new AtomicReference<>();
		waitFor("shell " + title, () -> {
			for (Shell shell : display().getShells()) {
				if (shell.isVisible() && title.equals(shell.getText())) {
					found.set(shell);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** The controls below root (root included) that are of the type and match, in tree order. */
	public static <T extends Control> List<T> all(Control root, Class<T> type, Predicate<T> test) {
		List<T> result = new ArrayList<>();
		collect(root, type, test, result);
		return result;
	}

	private static <T extends Control> void collect(Control control, Class<T> type, Predicate<T> test, List<T> result) {
		if (type.isInstance(control) && test.test(type.cast(control))) {
			result.add(type.cast(control));
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				collect(child, type, test, result);
			}
		}
	}

	/** The first control below root of the type that matches; fails when there is none. */
	public static <T extends Control> T find(Control root, Class<T> type, Predicate<T> test) {
		List<T> found = all(root, type, test);
		assertNotNull("no " + type.getSimpleName() + " found", found.isEmpty() ? null : found.get(0));
		return found.get(0);
	}

	/** A control by the test tag the code sets with setData("name", ...). */
	public static <T extends Control> T named(Control root, Class<T> type, String name) {
		return find(root, type, c -> name.equals(c.getData("name")));
	}

	/** Clicks the button with the label (mnemonics ignored) in the shell, on the UI thread. */
	public static void press(Shell shell, String label) {
		ui(() -> click(find(shell, Button.class, b -> label.equals(b.getText().replace("&", "")))));
	}

	/** Sends a selection to the button as a click would (a radio's selected siblings are deselected first). */
	public static void click(Button button) {
		if ((button.getStyle() & SWT.RADIO) != 0) {
			for (Control other : button.getParent().getChildren()) {
				if (other != button && other instanceof Button b && (b.getStyle() & SWT.RADIO) != 0 && b.getSelection()) {
					b.setSelection(false);
					b.notifyListeners(SWT.Selection, null);
				}
			}
		}
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
			button.setSelection(!button.getSelection() || (button.getStyle() & SWT.RADIO) != 0);
		}
		button.notifyListeners(SWT.Selection, null);
	}

	/** Selects the combo's item at the index and sends the selection, as a user's choice would. */
	public static void choose(Combo combo, int index) {
		ui(() -> {
			combo.select(index);
			combo.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Toggles the check box of a tree or table item as a click on it would. */
	public static void check(Item item) {
		Control parent;
		if (item instanceof TreeItem treeItem) {
			treeItem.setChecked(!treeItem.getChecked());
			parent = treeItem.getParent();
		} else {
			TableItem tableItem = (TableItem) item;
			tableItem.setChecked(!tableItem.getChecked());
			parent = tableItem.getParent();
		}
		Event event = new Event();
		event.item = item;
		event.detail = SWT.CHECK;
		parent.notifyListeners(SWT.Selection, event);
	}

	/** The index of the tree's column with the header; fails when there is none. On the UI thread. */
	public static int column(Tree tree, String header) {
		int index = Arrays.stream(tree.getColumns()).map(TreeColumn::getText).toList().indexOf(header);
		assertTrue("column " + header, index >= 0);
		return index;
	}

	/** The texts of the tree's items, depth first, each indented by two spaces a level. */
	public static List<String> texts(Tree tree) {
		List<String> texts = new ArrayList<>();
		for (TreeItem item : tree.getItems()) {
			texts(item, "", texts);
		}
		return texts;
	}

	private static void texts(TreeItem item, String indent, List<String> texts) {
		texts.add(indent + item.getText());
		for (TreeItem child : item.getItems()) {
			if (child.getData() != null) {
				texts(child, indent + "  ", texts);
			}
		}
	}

	/** The first item, depth first, whose text in the column is the given one; null when none is. */
	public static TreeItem item(Tree tree, int column, String text) {
		return item(tree.getItems(), column, text);
	}

	private static TreeItem item(TreeItem[] items, int column, String text) {
		for (TreeItem item : items) {
			TreeItem found = text.equals(item.getText(column)) ? item : item(item.getItems(), column, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Selects the items of the tree as a click would, and waits for what follows. */
	public static void select(Tree tree, TreeItem... items) {
		ui(() -> {
			tree.setSelection(items);
			tree.notifyListeners(SWT.Selection, null);
		});
		settle();
	}

	/**
	 * Shows All Devices and selects the devices there, appliances expanded first (the tree is
	 * virtual: a pod has an item only once its appliance is expanded); returns them.
	 */
	public static List<Device> selectDevices(String... ids) {
		IDeviceService service = PlatformUI.getWorkbench().getService(IDeviceService.class);
		List<Device> devices = Stream.of(ids).map(service::getDevice).toList();
		IViewPart view = showView(AllDevicesView.ID);
		TreeViewer viewer = ui(() -> view.getAdapter(TreeViewer.class));
		ui(() -> {
			viewer.expandAll();
			viewer.setSelection(new StructuredSelection(devices), true);
		});
		settle();
		assertEquals(Set.copyOf(devices), Set.copyOf(ui(() -> viewer.getStructuredSelection().toList())));
		return devices;
	}

	/** Whether the widget is gone. */
	public static boolean disposed(Widget widget) {
		return ui(() -> widget.isDisposed());
	}
}
