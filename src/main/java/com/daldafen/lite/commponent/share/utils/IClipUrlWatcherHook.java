/*
 * Per-activity check; true makes the lifecycle observer skip its watcher calls.
 */
package com.daldafen.lite.commponent.share.utils;

import android.content.Context;

public interface IClipUrlWatcherHook {
   public boolean hook(Context ctx,String page);
}
