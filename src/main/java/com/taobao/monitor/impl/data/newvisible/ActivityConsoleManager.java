/*
 * Registers for activity lifecycle callbacks. Each time an activity is created, it attaches a new
 * ActivityConsole text view, centered vertically, to that activity's decor view when the decor
 * view is a FrameLayout. showInfo passes text to the most recently created console on the main
 * thread. The other lifecycle callbacks do nothing.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

/**
 * Activity 版本可视化
 */
public class ActivityConsoleManager implements IConsole,Apm.OnActivityLifecycleCallbacks {


   ActivityConsole console = null;

   private final Handler handler = new Handler(Looper.getMainLooper());



   public ActivityConsoleManager() {
      // Registration happens in the constructor, so consoles appear only for activities created
      // after this object exists.
      ApmManager.addActivityLifecycle(this,true);
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

      View rootView = activity.getWindow().getDecorView();
      // The view is added only to a FrameLayout decor view; otherwise nothing is added and the
      // previous console stays current.
      if(!(rootView instanceof FrameLayout)){
         return;
      }

      {
         // Each new activity replaces the console reference, so later messages go to the newest
         // activity's view.
         console = new ActivityConsole(activity);
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
             ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);


         params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
         params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
         params.gravity=Gravity.CENTER_VERTICAL;
         ((FrameLayout) rootView).addView(console.getTextView(), params);

      }



   }

   @Override
   public void showInfo(final String info) {
      // Messages sent before any console exists are dropped.
      if(console!=null) {
         // Posting to the main looper lets callers on any thread update the view; the runnable
         // reads the console field when it runs, not when it is posted.
         handler.post(new Runnable() {
            @Override
            public void run() {
               console.showInfo(info);
            }
         });

      }

   }


   @Override
   public void onActivityStarted(Activity activity) {
   }

   @Override
   public void onActivityResumed(Activity activity) {
   }

   @Override
   public void onActivityPaused(Activity activity) {
   }

   @Override
   public void onActivityStopped(Activity activity) {
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

   }

   @Override
   public void onActivityDestroyed(Activity activity) {
   }
}
