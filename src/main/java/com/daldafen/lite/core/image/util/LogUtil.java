/*
 * Sends a debug message through whichever ILogService ServiceManager returns, using an empty refId
 * and the module name as tag.
 */
package com.daldafen.lite.core.image.util;

import com.daldafen.lite.core.log.ILogService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class LogUtil {

	public static void logDebug(String moduleName, String message) {
		ServiceManager.getService(ILogService.class).logd("", moduleName, message);

	}



}
