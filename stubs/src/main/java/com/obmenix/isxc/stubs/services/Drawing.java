/* Part of the client-side stand-ins: small pictures drawn in code (no image files). */
package com.obmenix.isxc.stubs.services;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Draws filled circles and squares with a darker edge, transparent around them.
 */
public final class Drawing {
	private Drawing() {
	}

	/** A zoom-aware descriptor of a size x size shape at 100% zoom. */
	public static ImageDescriptor descriptor(int size, RGB rgb, boolean round) {
		return ImageDescriptor.createFromImageDataProvider(zoom -> shape(size * zoom / 100, rgb, round));
	}

	private static ImageData shape(int size, RGB rgb, boolean round) {
		PaletteData palette = new PaletteData(0xFF0000, 0xFF00, 0xFF);
		ImageData data = new ImageData(size, size, 24, palette);
		data.alphaData = new byte[size * size];
		int fill = palette.getPixel(rgb);
		int edge = palette.getPixel(new RGB(rgb.red * 3 / 5, rgb.green * 3 / 5, rgb.blue * 3 / 5));
		double r = size / 2.0 - 1;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				double d = round ? Math.hypot(x + 0.5 - size / 2.0, y + 0.5 - size / 2.0)
						: Math.max(Math.abs(x + 0.5 - size / 2.0), Math.abs(y + 0.5 - size / 2.0));
				if (d <= r) {
					data.setPixel(x, y, d > r - 1.2 ? edge : fill);
					data.alphaData[y * size + x] = (byte) 255;
				}
			}
		}
		return data;
	}
}
