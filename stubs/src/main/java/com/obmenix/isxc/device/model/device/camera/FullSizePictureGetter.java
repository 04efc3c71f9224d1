/* Stand-in for the client's camera picture getter: instead of fetching pictures from the camera it
 * draws plain changing ones (the time and a frame counter), no network traffic. */
package com.obmenix.isxc.device.model.device.camera;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

import com.netbotz.camera.CameraMode;
import com.netbotz.parser.variable.NbCamera;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.stubs.server.CentralServer;
import com.obmenix.varlib.model.devices.Pod;

/**
 * Sends a picture of a camera pod to the registered display every FRAME_MILLIS on its own thread,
 * until stopped. The picture has the size the camera mode's label names ("640x480").
 */
public class FullSizePictureGetter {
	/** Time between pictures. */
	private static final long FRAME_MILLIS = 500;
	private static final Pattern SIZE = Pattern.compile("(\\d+)\\s*[xX]\\s*(\\d+)");
	private static final String GLYPHS = "0123456789:# ";
	/** 3x5 pixel glyphs, rows top to bottom, 3 bits each. */
	private static final int[] FONT = { 075557, 026227, 071747, 071717, 055711, 074717, 074757, 071111, 075757,
			075717, 002020, 057575, 0 };
	private final PaletteData palette = new PaletteData(0xFF0000, 0xFF00, 0xFF);
	private volatile Pod camera;
	private volatile IDisplayPictures display;
	private volatile CameraMode mode;
	private volatile boolean running;
	private int frame;

	public FullSizePictureGetter(Pod camera) {
		this.camera = camera;
	}

	public void registerDisplay(IDisplayPictures display) {
		this.display = display;
	}

	public void registerDevices(Pod camera) {
		this.camera = camera;
	}

	public void setCameraMode(CameraMode mode) {
		this.mode = mode;
	}

	public boolean isRunning() {
		return running;
	}

	public synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		Thread thread = new Thread(this::run, "camera pictures " + camera.getId());
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops the pictures; the thread ends after the picture it is sending. */
	public void stop() {
		running = false;
	}

	private void run() {
		NbCamera settings = CentralServer.getInstance().sensors().getCamera(camera.getId());
		while (running) {
			try {
				IDisplayPictures target = display;
				if (target != null) {
					target.updateImageData(camera.getId(), settings, draw(++frame));
				}
				Thread.sleep(FRAME_MILLIS);
			} catch (InterruptedException e) {
				running = false;
			} catch (RuntimeException e) {
				Logger.getInstance().logWarning("The camera pictures stopped", e);
				running = false;
			}
		}
	}

	private ImageData draw(int number) {
		int width = 640;
		int height = 480;
		Matcher size = SIZE.matcher(mode != null && mode.getLabel() != null ? mode.getLabel() : "");
		if (size.find()) {
			width = Math.max(16, Integer.parseInt(size.group(1)));
			height = Math.max(16, Integer.parseInt(size.group(2)));
		}
		ImageData data = new ImageData(width, height, 24, palette);
		int background = palette.getPixel(new RGB(30, 40, 60 + number % 20));
		int bar = palette.getPixel(new RGB(90, 130, 190));
		int barX = number * Math.max(1, width / 40) % width;
		int[] row = new int[width];
		for (int x = 0; x < width; x++) {
			row[x] = Math.abs(x - barX) < Math.max(2, width / 30) ? bar : background;
		}
		for (int y = 0; y < height; y++) {
			data.setPixels(0, y, width, row, 0);
		}
		int scale = Math.max(1, width / 80);
		int white = palette.getPixel(new RGB(255, 255, 255));
		text(data, LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")), scale, scale * 2, white);
		text(data, "#" + number, scale, scale * 9, white);
		return data;
	}

	private static void text(ImageData data, String text, int scale, int top, int pixel) {
		int left = scale * 2;
		for (char c : text.toCharArray()) {
			int glyph = GLYPHS.indexOf(c) >= 0 ? FONT[GLYPHS.indexOf(c)] : 0;
			for (int gy = 0; gy < 5; gy++) {
				for (int gx = 0; gx < 3; gx++) {
					if ((glyph >> (14 - gy * 3 - gx) & 1) != 0) {
						for (int y = top + gy * scale; y < top + (gy + 1) * scale && y < data.height; y++) {
							for (int x = left + gx * scale; x < left + (gx + 1) * scale && x < data.width; x++) {
								data.setPixel(x, y, pixel);
							}
						}
					}
				}
			}
			left += scale * 4;
		}
	}
}
