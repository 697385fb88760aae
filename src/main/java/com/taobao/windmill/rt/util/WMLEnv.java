/*
 * Collects device, screen, locale and host-app facts at startup into static fields and a shared
 * options map, and keeps a per-module table of API name mappings. init must run before anything
 * reads the fields or calls isDebug, since those depend on the stored Application. The
 * extra-modules string given to init is parsed later by getExtraModules when the module list is
 * built. registerAPIMapping grows the array that getExtraModulesMapping returns directly.
 */
package com.taobao.windmill.rt.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.service.IWMLLogService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WMLEnv {
	public static String sPlatform;
	public static String sModel;
	public static String sSystemVersion;
	public static String sAppName;
	public static String sAppVersion;
	public static boolean sDebugMode;
	public static float sPixelRatio;
	public static int sScreenWidth;
	public static int sScreenHeight;
	public static float sScreenDensity;
	public static String sLanguage;
	public static String sUserAgent;
	public static String sBrand;
	public static String sExtraModules;
	public static final String pixelRatio = "pixelRatio";
	public static final String screenWidth = "screenWidth";
	public static final String screenHeight = "screenHeight";
	public static final String screenDensity = "screenDensity";
	public static final String language = "language";
	public static final String version = "version";
	public static final String userAgent = "userAgent";
	public static final String platform = "platform";
	public static final String model = "model";
	public static final String systemVersion = "systemVersion";
	public static final String appName = "appName";
	public static final String appVersion = "appVersion";
	public static final String debugMode = "debugMode";
	public static final String brand = "brand";
	public static final String extraModules = "extraModules";
	/**
	 * Filled by init; getOptions returns this map itself, so callers see later changes.
	 */
	public static Map<String, Object> mOptions = new HashMap<>();;
	private static Application sApplication;
	/**
	 * Array of {scope, map} objects, one per module, where each map lists {moduleMethod, apiName}
	 * entries.
	 */
	private static JSONArray apiMapping = new JSONArray();

	public static Application getApplicationContext() {
		return sApplication;
	}

	private static String getAppVersionName() {
		String versionName = "";
		try {
			PackageManager pm = sApplication.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(sApplication.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			// falls back to an empty version name
		}
		return versionName;
	}

	/**
	 * envs must be non-null. sApplication is set first because the version lookup, the debug check
	 * and the screen helpers read it.
	 */
	public static void init(Application application, Map<String, String> envs) {
		WMLEnv.sApplication = application;
		sPlatform = "Android";
		sModel = android.os.Build.MODEL;
		sSystemVersion = android.os.Build.VERSION.RELEASE;
		sBrand = android.os.Build.BRAND;

		if (envs.containsKey(appName)) {
			sAppName = envs.get(appName);
		} else {
			sAppName = sApplication.getPackageName();
		}
		sAppVersion = getAppVersionName();
		sDebugMode = isDebug();

		sPixelRatio = WMViewUtil.getPixelRatio(sApplication);
		sScreenDensity = WMViewUtil.getScreenDensity(sApplication);
		// Pixel sizes are divided by density to give density-independent units, e.g. 1080 px at
		// density 3.0 gives 360; the cast truncates any fraction.
		sScreenWidth = (int) (WMViewUtil.getScreenWidth(sApplication) / sScreenDensity);
		sScreenHeight = (int) (WMViewUtil.getScreenHeight(sApplication) / sScreenDensity);

		sLanguage = Locale.getDefault().getLanguage();
		// The Windmill version comes only from the "version" entry of envs and appears as null if
		// that entry is missing.
		sUserAgent = sModel + "(" + sPlatform + "/" + sSystemVersion + ") AliApp(" + sAppName + "/" + sAppVersion + ") Windmill/" +  envs.get("version");
		sExtraModules = envs.get(extraModules);

		mOptions.put(pixelRatio, sPixelRatio);
		mOptions.put(screenWidth, sScreenWidth);
		mOptions.put(screenHeight, sScreenHeight);
		mOptions.put(screenDensity, sScreenDensity);
		mOptions.put(language, sLanguage);
		mOptions.put(userAgent, sUserAgent);
		mOptions.put(platform, sPlatform);
		mOptions.put(model, sModel);
		mOptions.put(systemVersion, sSystemVersion);
		mOptions.put(appName, sAppName);
		mOptions.put(appVersion, sAppVersion);
		mOptions.put(debugMode, sDebugMode);
		mOptions.put(brand, sBrand);
		// Copied last, so any entry in envs overrides a computed value with the same key, such as
		// appName.
		mOptions.putAll(envs);
	}

	public static boolean isCN() {
		try {
			// Matches only the zh_CN locale prefix, so zh_TW or plain zh give false.
			return Locale.getDefault().toString().startsWith("zh_CN");
		} catch (Throwable tb) {
			return false;
		}
	}

	public static boolean isDebug() {
		boolean isDebug = false;
		try {
			// True only when the bit with value 2 is set in the application flags; any exception,
			// such as init not having run, leaves false.
			if ((sApplication.getApplicationInfo().flags & 2) != 0) {
				isDebug = true;
			} else {
				isDebug = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDebug;
	}

	public static Map<String, Object> getOptions() {
		return mOptions;
	}

	public static boolean isJSCInit() {
		return WMLBridgeManager.getInstance().isBridgeInit();
	}

	static JSONObject getExtraModules() {
		JSONObject ret = null;
		try {
			// Returns null when no extra modules were given or the string is not valid JSON; parse
			// errors are logged.
			if (!TextUtils.isEmpty(sExtraModules)) {
				ret = JSON.parseObject(sExtraModules);
			}
		} catch (RuntimeException e) {
			IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
			if (logService != null) {
				logService.loge("WMLEnv.getExtraModules", Log.getStackTraceString(e));
			}
		}
		return ret;
	}

	/**
	 * Appends to the entry whose scope equals module, creating its map array if absent; otherwise
	 * adds a new scope entry. For example, two calls with module "a" produce one {scope: "a", map:
	 * [m1, m2]} entry. Duplicates are not checked, so repeating a call adds the same mapping
	 * twice.
	 */
	public static void registerAPIMapping(String moduleMethod, String module, String apiName) {
		JSONObject mapping = new JSONObject();
		mapping.put("moduleMethod", moduleMethod);
		mapping.put("apiName", apiName);
		JSONArray array;
		for (int i = 0, length = apiMapping.size(); i < length; i++) {
			JSONObject moduleMappings = apiMapping.getJSONObject(i);
			if (null != moduleMappings) {
				if (TextUtils.equals(moduleMappings.getString("scope"), module)) {
					array = moduleMappings.getJSONArray("map");
					if (null == array) {
						array = new JSONArray();
						moduleMappings.put("map", array);
					}
					array.add(mapping);
					return;
				}
			}
		}
		array = new JSONArray();
		array.add(mapping);
		JSONObject moduleMappings = new JSONObject();
		moduleMappings.put("scope", module);
		moduleMappings.put("map", array);

		apiMapping.add(moduleMappings);
	}

	public static JSONArray getExtraModulesMapping() {
		return apiMapping;
	}
}
