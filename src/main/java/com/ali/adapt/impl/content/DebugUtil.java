/*
 * Decides once whether the app is built debuggable and caches the answer in a static Boolean.
 * isAppDebuggable gets the context from AliAdaptServiceManager's AliApplicationService.
 */
package com.ali.adapt.impl.content;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.ali.adapt.api.app.AliApplicationService;

public class DebugUtil {
	/**
	 * Null until the first check; after that the first answer is returned whatever context is
	 * passed.
	 */
	private static Boolean debuggable;
	public static boolean isDebuggable(Context context){
		if(debuggable == null){
			ApplicationInfo appInfo = context.getApplicationInfo();
			// A null ApplicationInfo counts as not debuggable, and that false is cached too.
			debuggable = appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		return debuggable;
	}
	
	public static boolean isAppDebuggable(){
		return isDebuggable(AliAdaptServiceManager.getInstance().  
                getService(AliApplicationService.class).getApplicationContext());
	}
}
