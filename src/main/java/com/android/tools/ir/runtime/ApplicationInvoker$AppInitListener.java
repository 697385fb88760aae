/*
 * Callback reporting an initialisation's success, or its failure with a message string.
 */
package com.android.tools.ir.runtime;

public interface ApplicationInvoker$AppInitListener {
  void onInitFinish();

  void onInitError(String s);
}
