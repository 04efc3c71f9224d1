/* Stand-in for the client's status-line service: the client application redraws its status line
 * on request. */
package com.obmenix.isxc.client.services;

/**
 * Lets status-line items ask the status line to show their changed text.
 */
public interface IStatusContributionService {
	/**
	 * Redraws the status line items.
	 *
	 * @param force passed on to the status line manager
	 */
	void update(boolean force);
}
