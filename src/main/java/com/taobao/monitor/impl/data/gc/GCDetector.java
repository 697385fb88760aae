/*
 * An unreferenced instance whose finalizer, run when the collector reclaims it, posts the GC
 * notification task.
 */
package com.taobao.monitor.impl.data.gc;

/**
 * 辅助检测GC发生次数<br>
 *     在gc时由系统<b>回调</b>
 */
public class GCDetector {

   @Override
   protected void finalize() throws Throwable {
      super.finalize();
      GcNotifier.postGcTask();
   }
}
