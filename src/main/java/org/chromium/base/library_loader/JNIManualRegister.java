/*
 * Answers native code whether the device runs an Android release below API level 21.
 */
package org.chromium.base.library_loader;

import android.os.Build;

import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace("base::uc")
class JNIManualRegister {
  @CalledByNativeUC
  private static boolean isKitKatOrBelow() {
    return Build.VERSION.SDK_INT < 21;
  }
}
