package com.obmenix.isxc.device.ui.tests;

import com.obmenix.isxc.stubs.client.ClientWorkbenchAdvisor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Test application: starts the client's workbench, runs every *Test class of this fragment off the
 * UI thread, prints "N passed, M failed", closes the workbench and exits non-zero on a failure.
 * The system property test.filter keeps only the classes whose name contains it.
 */
public class TestRunner implements IApplication {
	private volatile int failed = -1;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		PlatformUI.createAndRunWorkbench(display, new ClientWorkbenchAdvisor() {
			@Override
			public void postStartup() {
				super.postStartup();
				new Thread(() -> {
					try {
						failed = run();
					} finally {
						display.asyncExec(() -> PlatformUI.getWorkbench().close());
					}
				}, "tests").start();
			}
		});
		display.dispose();
		return failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	private int run() {
		try {
			Result result = new JUnitCore().run(testClasses());
			for (Failure failure : result.getFailures()) {
				System.out.println("FAILED " + failure.getTestHeader() + "\n" + failure.getTrace());
			}
			System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, "
					+ result.getFailureCount() + " failed");
			return result.getFailureCount();
		} catch (Throwable e) {
			e.printStackTrace();
			return 1;
		}
	}

	private Class<?>[] testClasses() throws ClassNotFoundException {
		String filter = System.getProperty("test.filter", "");
		List<Class<?>> classes = new ArrayList<>();
		BundleWiring wiring = FrameworkUtil.getBundle(TestRunner.class).adapt(BundleWiring.class);
		for (String resource : wiring.listResources("/", "*Test.class", BundleWiring.LISTRESOURCES_RECURSE | BundleWiring.LISTRESOURCES_LOCAL)) {
			String name = resource.substring(0, resource.length() - ".class".length()).replace('/', '.');
			// the bundle folders themselves are on the class path too: skip their target/ copies
			if (name.contains(filter) && !resource.contains("target/")) {
				classes.add(wiring.getClassLoader().loadClass(name));
			}
		}
		classes.sort((a, b) -> a.getName().compareTo(b.getName()));
		return classes.toArray(new Class<?>[0]);
	}

	@Override
	public void stop() {
		// the workbench closes itself when the tests are done
	}
}
