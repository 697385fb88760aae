/*
 * Picks a camera focus mode and applies focus and metering areas from a configuration string of
 * semicolon-framed tokens. setConfigStr must run first; until then configStr is empty,
 * getFocusMode returns null and applyFocusAndMetering does nothing. getFocusMode also sets the
 * shared continuousAutoFocus flag as a side effect.
 */
package com.alipay.camera.util;

import android.hardware.Camera;
import android.text.TextUtils;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

public class CameraParamConfigUtils {

	private static String configStr;

	// 连续自动对焦
	public static boolean continuousAutoFocus = false;
	
	public static boolean meteringAreasEnabled = false;
	
	public static void setConfigStr (String configStr) {
		CameraParamConfigUtils.configStr = configStr;
	}

	public static String getFocusMode() {
		if (TextUtils.isEmpty(configStr) == true) {
			MPaasLogger.d("CameraParamConfigUtils", "cameraParamConfigStr is null, return");
			return null;
		}
		
		// The flag is reset on each call that gets this far. An empty config returns earlier, so
		// the flag then keeps whatever value an earlier call left.
		continuousAutoFocus = false;
		
		// Tokens only match with a semicolon on both sides, so the config string must itself start
		// and end with ';'. The first branch wins no matter where the tokens sit in the string:
		// ";auto;continuous-video;" yields continuous-video, not auto.
		if (configStr.contains(";continous_and_autofocus;") == true) {
			continuousAutoFocus = true;
			
			if (CameraConfigurationUtils.isContinuousVideoFocusPreferred()) {
				MPaasLogger.d("CameraParamConfigUtils", "FOCUS_MODE_CONTINUOUS_VIDEO");
				return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
			} else {
				MPaasLogger.d("CameraParamConfigUtils", "FOCUS_MODE_CONTINUOUS_PICTURE");
				return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
			}
		} else if (configStr.contains(";continuous-picture;")) {
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		} else if (configStr.contains(";continuous-video;")) {
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		} else if (configStr.contains(";auto;")) {
			return Camera.Parameters.FOCUS_MODE_AUTO;
		} 
		
		return null;
	}

	public static void applyFocusAndMetering(Camera.Parameters params) {
		if (params == null) {
			MPaasLogger.d("CameraParamConfigUtils", "params is null, return");
			return;
		}
		
		if (TextUtils.isEmpty(configStr) == true) {
			MPaasLogger.d("CameraParamConfigUtils", "cameraParamConfigStr is null, return");
			return;
		} 
			
		// The two checks are independent, so one config can apply both focus areas and metering
		// areas.
		if (configStr.contains(";focus-areas;")) {
			MPaasLogger.d("CameraParamConfigUtils", " Config setFocusArea is called");
			CameraConfigurationUtils.setFocusArea(params);
		}
		
		if (configStr.contains(";metering-areas;")) {
			MPaasLogger.d("CameraParamConfigUtils", " Config setMetering is called");
			CameraConfigurationUtils.setMetering(params);
		}
		
	}

}
