/*
 * Default IClipUrlWatcherHook: it returns true, so the observer skips its watcher calls, unless
 * isClipUrlWatchable holds or the page name contains WMLActivity or Triver.
 */
package com.daldafen.lite.commponent.share.utils;

import android.content.Context;

import com.daldafen.lite.core.foundation.context.CContext;

public class ClipUrlWatcherHook implements IClipUrlWatcherHook{
   @Override
   public boolean hook(Context ctx,String page) {
       // A watchable context returns false without looking at page at all.
       if(CContext.isClipUrlWatchable(ctx)) {
           return false;
       }
       if(page != null && page.contains("WMLActivity")) {
           return false;
       }
       if(page != null && page.contains("Triver")) {
           return false;
       }
       return true;
   }
}
