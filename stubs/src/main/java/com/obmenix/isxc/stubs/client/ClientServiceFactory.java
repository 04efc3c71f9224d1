/* Stand-in for the client application's service registration: hands out its status line. */
package com.obmenix.isxc.stubs.client;

import com.obmenix.isxc.client.services.IStatusContributionService;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Serves IStatusContributionService to the workbench.
 */
public class ClientServiceFactory extends AbstractServiceFactory {
	@Override
	public Object create(@SuppressWarnings("rawtypes") Class serviceInterface, IServiceLocator parentLocator,
			IServiceLocator locator) {
		return serviceInterface.equals(IStatusContributionService.class) ? StatusLineService.getInstance() : null;
	}
}
