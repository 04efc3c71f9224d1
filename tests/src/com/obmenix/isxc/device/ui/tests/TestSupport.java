package com.obmenix.isxc.device.ui.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obmenix.isxc.stubs.server.CentralServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.core.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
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

	/** Closes the view, loads the data file as {@link #load} does, shows the view again and returns its control with the test tag. */
	public static <T extends Control> T reopen(String viewId, String data, Class<T> type, String name) throws IOException {
		ui(() -> page().hideView(page().findView(viewId)));
		load(data);
		showView(viewId);
		return ui(() -> named(page().getWorkbenchWindow().getShell(), type, name));
	}

	/** Waits until the server's events are delivered and the UI has run what they queued. */
	public static void settle() {
		CentralServer.getInstance().flushEvents();
		ui(() -> {
			while (display().readAndDispatch()) {
				// run pending UI work
			}
		});
	}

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

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Starts a view afresh on the data file: closes it, loads the data, shows it again. */
	public static <T extends IViewPart> T reopen(String viewId, String dataFile) throws IOException {
		ui(() -> page().hideView(page().findView(viewId)));
		load(dataFile);
		return showView(viewId);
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
		MenuItem item = ui(() -> {
			Menu menu = control.getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem candidate : menu.getItems()) {
				if (label.equals(candidate.getText().replace("&", ""))) {
					return candidate;
				}
			}
			return null;
		});
		assertNotNull("menu item " + label, item);
		assertTrue(label + " enabled", ui(() -> item.isEnabled()));
		display().asyncExec(() -> {
			item.getParent().notifyListeners(SWT.Hide, new Event());
			item.notifyListeners(SWT.Selection, new Event());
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

	/** Whether the widget is gone. */
	public static boolean disposed(Widget widget) {
		return ui(() -> widget.isDisposed());
	}
}
