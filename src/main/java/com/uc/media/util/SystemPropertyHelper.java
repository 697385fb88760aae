/*
 * Reads integer system properties through android.os.SystemProperties.getInt, which IntProperty's
 * static initializer looks up once by reflection; getIntProperty returns the default when the
 * method is missing or the call throws.
 */
package com.uc.media.util;

import java.lang.reflect.Method;

public final class SystemPropertyHelper {

	public SystemPropertyHelper() {
		super();
	}
	
	
	public static final class IntProperty {
		
		private static Method getIntMethod;
		static {
			final Class<?> clazz = ReflectUtils.loadClass("android.os.SystemProperties");
			if (clazz != null) {
				getIntMethod = ReflectUtils.findMethodOrNull(clazz, "getInt", new Class[]{String.class, Integer.TYPE});
			}
		}
		
		public static int getIntProperty(String key, int defaultValue) {
			try {
				if (getIntMethod != null)
				 	return (Integer) getIntMethod.invoke(null, key, defaultValue);
			} catch (Throwable t) {
			}
			
			return defaultValue;
		}
	}
}
