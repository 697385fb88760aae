/*
 * Parses a plugin configuration string of semicolon-separated "key: value" entries into public
 * fields and keeps the original text in rawConfig. The recognized keys are factory_class,
 * dex_path, so_dir, version and options; any other key is skipped.
 */
package com.uc.media.util;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class PluginInfo {

	public String dexPath;
	public String soDir;
	public String factoryClass;
	public String version;
	public Map<String, String> options;
	
	public final String rawConfig;
	
	
	private PluginInfo(String configString) {
		rawConfig = configString;
	}
	
	
	public static PluginInfo parse(Context ctx, String configString) {
		PluginInfo config = new PluginInfo(isBlank(configString) ? "" : configString);
		if (!isBlank(configString)) {
			String[] blocks = configString.split(";");
			if (blocks != null && blocks.length != 0) {
				for (String block : blocks) {
					block = block.trim();
					if (isBlank(block))
						continue;
					
					// Only the first colon splits an entry, so values may contain colons; entries
					// with no colon or with a blank key or value are skipped, and a repeated key
					// keeps its last value.
					int index = block.indexOf(':');
					if (index == -1)
						continue;
					
					String key = block.substring(0, index).trim();
					String value = block.substring(index + 1).trim();
					if (isBlank(key) || isBlank(value))
						continue;
					
					if (key.equals("factory_class")) {
						config.factoryClass = value;
					} else if (key.equals("dex_path")) {
						config.dexPath = value;
					} else if (key.equals("so_dir")) {
						config.soDir = value;
					} else if (key.equals("version")) {
						config.version = value;
					} else if (key.equals("options")) {
						// Each options entry adds one name=value pair; e.g. "options: a=1;
						// options: b=2" yields {a=1, b=2}.
						index = value.indexOf('=');
						if (index != -1) {
							String optionName = value.substring(0, index).trim();
							String optionValue = value.substring(index + 1).trim();
							if (isBlank(optionName) || isBlank(optionValue))
								continue;
							
							if (config.options == null)
								config.options = new HashMap<String, String>();
							config.options.put(optionName, optionValue);
						}
					}
				}
			}
		}
		
		// so_dir defaults to the app's native library directory and is then made to end with the
		// separator, e.g. "/data/lib" becomes "/data/lib/".
		if (isBlank(config.soDir)) {
			config.soDir = ctx.getApplicationInfo().nativeLibraryDir;
		}
		if (!config.soDir.endsWith(File.separator))
			config.soDir += File.separator;
		
		return config;
	}
	
	@Override
	public final String toString() {
		if (!isBlank(factoryClass)) {
			// The factory class is prefixed only when the raw text does not already contain it.
			if (!isBlank(rawConfig) && rawConfig.contains(factoryClass)) {
				return rawConfig;
			} else {
				return "factory_class: " + factoryClass + "; " + rawConfig;
			}
		} else {
			return rawConfig;
		}
	}
	
	private static boolean isBlank(String value) {
		return (value == null || value.trim().length() == 0);
	}
}
