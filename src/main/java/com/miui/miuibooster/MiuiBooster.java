/*
 * Loads a class from a jar under the system framework path, looks up its methods by reflection and
 * creates one instance of it, all in the static initializer. The static wrappers then invoke the
 * request, cancel and permission-check methods on that instance. If loading, lookup or
 * construction fails, the Method fields or the instance stay null. The resulting exception is
 * caught inside each wrapper, which then returns -1 instead of throwing.
 */
package com.miui.miuibooster;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MiuiBooster {
  private static Class jniClass;
  private static Constructor jniConstructor;
  private static Object jniInstance = null;
  private static Method cancelMethod;
  private static Method checkMethod;
  private static Method requestMethod;

  static {
    try {
      // The system class loader is the parent, so classes the jar references that are not in the
      // jar itself are resolved through it.
      ClassLoader miuiBoosterClassLoader = new PathClassLoader("/system/framework/MiuiBooster.jar", ClassLoader.getSystemClassLoader());
      jniClass = miuiBoosterClassLoader.loadClass("com.miui.performance.MiuiBoosterJNI");
      jniConstructor = jniClass.getConstructor(new Class[0]);
      // getDeclaredMethod throws NoSuchMethodException when no method matches this exact (String,
      // int, String) signature, and that skips every lookup after it in this block.
      jniClass.getDeclaredMethod("initMiuiBooster", new Class[]{String.class, Integer.TYPE, String.class});
      // Primitive parameters must be given as Integer.TYPE and Long.TYPE to match; the boxed
      // arguments passed to invoke are unboxed back to them.
      requestMethod = jniClass.getDeclaredMethod("requestCpuHighFreq", new Class[]{Integer.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Long.TYPE});
      cancelMethod = jniClass.getDeclaredMethod("cancelCpuHighFreq", new Class[]{Integer.TYPE, Long.TYPE});
      checkMethod = jniClass.getDeclaredMethod("checkPermission", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Long.TYPE});
    }catch (Exception e) {
      String message = "MiuiBooster() : Exception_1 = " + e;
    }
    // This is a separate try, so a failed construction keeps the Method fields found above, and
    // construction is tried only when the constructor lookup succeeded.
    try
    {
      if (jniConstructor != null) {
        jniInstance = jniConstructor.newInstance(new Object[0]);
      }
    } catch (Exception e) {
      String message = "MiuiBooster() : Exception_2 = " + e;
    }
  }

  public static int checkPermission(int pid, int uid, int appType, long reqInfo) {
    int ret = -1;
    try
    {
      // The result is cast to Integer, so a target returning any other type ends in a caught
      // ClassCastException and the method returns -1.
      ret = ((Integer)checkMethod.invoke(jniInstance, new Object[] { Integer.valueOf(pid), Integer.valueOf(uid), Integer.valueOf(appType), Long.valueOf(reqInfo) })).intValue();
    }catch (Exception e) {
      String message = "check permission failed , e:" + e.toString();
    }

    return ret;
  }

  public static int cancelCpuHighFreq(int tid, long reqInfo) {
    int ret = -1;
    try {
      // Any failure here, including a null method or instance from class setup, leaves ret at -1.
      ret = ((Integer)cancelMethod.invoke(jniInstance, new Object[] { Integer.valueOf(tid), Long.valueOf(reqInfo) })).intValue();
    } catch (Exception e) {
      String message = "cancel cpu high failed, e:" + e.toString();
    }

    return ret;
  }

  public static int requestCpuHighFreq(int tid, long reqInfo, int maxFreq, int maxTime, int flag, long reserve) {
    int ret = -1;
    try {
      ret = ((Integer)requestMethod.invoke(jniInstance, new Object[] { Integer.valueOf(tid), Long.valueOf(reqInfo), Integer.valueOf(maxFreq), Integer.valueOf(maxTime), Integer.valueOf(flag), Long.valueOf(reserve) })).intValue();
    }catch (Exception e) {
      String message = "request cpu high failed , e:" + e.toString();
    }

    return ret;
  }
}
