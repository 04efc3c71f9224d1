/* Stand-in for the client widget library's IImageLabelProvider. */
package com.obmenix.isxc.widgetutils.views.columns;

/**
 * A column label provider that shows images; it is told when its column is hidden so that it
 * stops drawing them.
 */
public interface IImageLabelProvider {
	boolean getIsHidden();

	void setIsHidden(boolean isHidden);
}
