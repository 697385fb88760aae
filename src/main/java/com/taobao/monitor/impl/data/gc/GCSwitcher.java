/*
 * Turns GC detection on and off by creating unreferenced GCDetector objects, whose finalization
 * later reports a collection through GcNotifier. open() creates the first detector. gc(), the GC
 * listener callback, creates the next one only while enabled, so each reported collection can set
 * up the next. Background-status changes switch between open and close.
 */
package com.taobao.monitor.impl.data.gc;

import com.taobao.monitor.impl.trace.ApplicationBackgroundChangedDispatcher;
import com.taobao.monitor.impl.trace.ApplicationGCDispatcher;

/**
 * {@link IGCSwitcher}
 *
 */
public class GCSwitcher implements ApplicationGCDispatcher.ApplicationGCListener,IGCSwitcher,
    ApplicationBackgroundChangedDispatcher.BackgroundChangedListener {
   private volatile boolean enabled=false;

   private void detect() {
      new GCDetector();
   }

   @Override
   public void close() {
      enabled = false;
   }

   @Override
   public void gc() {
      if(enabled) detect();

   }

   @Override
   public void onChanged(int oldStatus, long currentStatus) {
      // An oldStatus of 0 turns detection on and any other value turns it off; currentStatus is
      // not read.
      if(oldStatus == 0){
         open();
      }else {
         close();
      }
   }

   @Override
   public void open() {
      //由于gc 是异步的

      if(!enabled) {
         enabled = true;
         // Only the first open after a close creates a detector, so repeated opens do not stack
         // extra detectors.
         detect();
      }
   }

}
