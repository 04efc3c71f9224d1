/* Stand-in for the client's logger: writes to the platform log of the stubs bundle. */
package com.obmenix.isxc.logging;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The client's log.
 */
public final class Logger {
	private static final Logger INSTANCE = new Logger();
	private static final String BUNDLE = "com.obmenix.isxc.stubs";

	private Logger() {
	}

	public static Logger getInstance() {
		return INSTANCE;
	}

	public void logWarning(String message, Throwable t) {
		ILog.of(Logger.class).log(new Status(IStatus.WARNING, BUNDLE, String.valueOf(message), t));
	}

	public void logError(String message) {
		ILog.of(Logger.class).log(new Status(IStatus.ERROR, BUNDLE, String.valueOf(message)));
	}
}
