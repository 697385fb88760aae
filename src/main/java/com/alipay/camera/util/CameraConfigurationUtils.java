package com.alipay.camera.util;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

/**
 * Camera parameter helpers: focus and metering on the middle of the frame.
 */
public class CameraConfigurationUtils {

	private static final int AREA_PER_1000 = 400;

	/**
	 * Continuous picture focus is taken unless video focus is asked for.
	 */
	public static boolean isContinuousVideoFocusPreferred() {
		return false;
	}

	public static void setFocusArea(Camera.Parameters params) {
		if (params.getMaxNumFocusAreas() > 0) {
			params.setFocusAreas(middleArea());
		}
	}

	public static void setMetering(Camera.Parameters params) {
		if (params.getMaxNumMeteringAreas() > 0) {
			params.setMeteringAreas(middleArea());
		}
	}

	private static List<Camera.Area> middleArea() {
		return Collections.singletonList(
				new Camera.Area(new Rect(-AREA_PER_1000, -AREA_PER_1000, AREA_PER_1000, AREA_PER_1000), 1));
	}
}
