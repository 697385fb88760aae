package org.chromium.base.memory;

import android.os.Build;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.chromium.base.Log;

/**
 * 在非黑莓设备上启用dlmalloc的mremap()
 */
public class DlmallocBlackBerryRepairor {
  /**
   * The check is case-sensitive, so a brand string of "BlackBerry" does not match and is handled
   * as a non-BlackBerry device.
   */
  private static boolean IsBlackBerryDevice() throws Exception {
    return Build.BRAND.contains("blackberry");
  }

  /**
   * Any throwable, including an unlinked native method, is printed and swallowed, so callers never
   * see a failure.
   */
  public static void Repair() {
    try {
      if (!IsBlackBerryDevice()) {
        nativeSetEnabledMremap(true);
        Log.rInfo("dlmalloc", "mremap() is original disabled and change to enabled");
      }
    } catch (Throwable e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  private static native void nativeSetEnabledMremap(boolean enable);
}
