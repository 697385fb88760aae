/*
 * Static init entry taking a name and an ApplicationInvoker$AppInitListener callback.
 */
package com.android.tools.ir.runtime;

public class BundleIniter  {
  public static void init(String name, ApplicationInvoker$AppInitListener listener) {
  }
}
