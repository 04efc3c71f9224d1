/* Stand-in for the client's camera picture display callback. */
package com.obmenix.isxc.device.model.device.camera;

import org.eclipse.swt.graphics.ImageData;

import com.netbotz.parser.variable.NbCamera;

/**
 * Receives pictures from a FullSizePictureGetter, on its thread.
 */
public interface IDisplayPictures {
	void updateImage();

	void updateImageData(String cameraId, NbCamera camera, ImageData imageData);
}
