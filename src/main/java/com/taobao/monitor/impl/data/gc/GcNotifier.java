/*
 * Posts one shared GcTask to the global handler. When the task runs it fetches the GC dispatcher
 * from APMContext and, if that is an ApplicationGCDispatcher, dispatches a gc event, then logs
 * "gc".
 */
package com.taobao.monitor.impl.data.gc;

import com.taobao.monitor.impl.common.APMContext;
import com.taobao.monitor.impl.common.Global;
import com.taobao.monitor.impl.logger.DataLoggerUtils;
import com.taobao.monitor.impl.trace.ApplicationGCDispatcher;
import com.taobao.monitor.impl.trace.IDispatcher;

/**
 * 辅助Gc计数器
 */
class GcNotifier  {

   private static GcTask gcTask=new GcTask();

   static void postGcTask(){
      Global.instance().handler().post(gcTask);
   }

   /**
    * 在主线程回调
    */
   private static class GcTask  implements Runnable{

      @Override
      public void run() {
         // Removing queued copies of this same task means several finalizations posted before it
         // runs end up as one dispatch.
         Global.instance().handler().removeCallbacks(gcTask);

         IDispatcher dispatcher = APMContext.getDispatcher("APPLICATION_GC_DISPATCHER");

         if(dispatcher instanceof ApplicationGCDispatcher){
            ((ApplicationGCDispatcher)dispatcher).dispatchGc();
         }

         DataLoggerUtils.log("gc");

      }

   }


}
