/* Stand-in for the client widget library's WidgetUtils: small SWT helpers. */
package com.obmenix.isxc.widgetutils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * Static helpers shared by the client's dialogs and views.
 */
public final class WidgetUtils {
	private WidgetUtils() {
	}

	/**
	 * Makes every text field below the composite select its content when it gains the focus, so
	 * tabbing into a field highlights what it holds.
	 */
	public static void addTabHighlighting(Composite composite) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Text) {
				child.addListener(SWT.FocusIn, e -> ((Text) child).selectAll());
			} else if (child instanceof Composite) {
				addTabHighlighting((Composite) child);
			}
		}
	}

	/**
	 * @return the tool tip of the tool item that opens the column chooser
	 */
	public static String getColumnChooserItemText() {
		return "Choose columns";
	}

	/**
	 * @return a 16x16 picture of a table, drawn in code, for the column chooser tool item
	 */
	public static ImageDescriptor getColumnChooserImageDescriptor() {
		PaletteData palette = new PaletteData(new RGB(255, 255, 255), new RGB(64, 64, 64),
				new RGB(150, 185, 230));
		ImageData data = new ImageData(16, 16, 2, palette);
		data.transparentPixel = 0;
		for (int y = 2; y <= 13; y++) {
			for (int x = 1; x <= 14; x++) {
				boolean line = y == 2 || y == 13 || x == 1 || x == 14 || x == 5 || x == 10;
				data.setPixel(x, y, line ? 1 : (y <= 4 ? 2 : 0));
			}
		}
		return ImageDescriptor.createFromImageData(data);
	}

	/**
	 * Sets the width hint of the grid data to the width of the given number of average characters
	 * of the default font.
	 */
	public static void setGridDataBoundsInChars2(GridData gridData, int chars) {
		GC gc = new GC(Display.getDefault());
		try {
			gridData.widthHint = (int) Math.ceil(chars * gc.getFontMetrics().getAverageCharacterWidth());
			gridData.minimumWidth = gridData.widthHint;
		} finally {
			gc.dispose();
		}
	}

	/**
	 * @return the text a label provider gives for the element; "" when it gives none or is not
	 *         a text provider
	 */
	public static String getText(IBaseLabelProvider labelProvider, Object element) {
		String text = labelProvider instanceof ILabelProvider
				? ((ILabelProvider) labelProvider).getText(element) : null;
		return text == null ? "" : text;
	}
}
