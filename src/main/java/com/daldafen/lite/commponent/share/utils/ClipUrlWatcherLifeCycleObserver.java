/*
 * Activity lifecycle callbacks that pass each created activity's intent to ShareUrlProcess and
 * keep ClipUrlWatcherControl and FriendFromShareControl pointed at the current foreground
 * activity, calling PopFactory.b on resume and PopFactory.a on pause. Every callback except
 * onActivityCreated first asks the hook in ClipUrlWatcherHookCenter, and skips the controller
 * calls that follow when it returns true. foregroundActivity is static, so all instances share one
 * weak reference. register should run before the first activity is created, because initBackflow
 * hands the stored context to BackflowConfig only once.
 */
package com.daldafen.lite.commponent.share.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.compat.ApplicationCompat;
import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;
import com.taobao.popupcenter.PopFactory;
import com.taobao.share.copy.ClipUrlWatcherControl;
import com.taobao.share.copy.process.ShareUrlProcess;
import com.taobao.share.core.config.BackflowConfig;
import com.taobao.tao.contacts.im.FriendFromShareControl;

import java.lang.ref.WeakReference;

public class ClipUrlWatcherLifeCycleObserver extends ApplicationCompat.AbstractActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private Context context;

    private static WeakReference<Activity> foregroundActivity;

    /**
     * Makes BackflowConfig.a run once per observer, even if context was still null at that first
     * call.
     */
    private boolean backflowInitialized = false;
    public ClipUrlWatcherLifeCycleObserver(){
        //1.apm事件监听
        ApmManager.a(new Apm.OnApmEventListener() {
            @Override
            public void onEvent(int arg0) {
                String event = "UNKNOWN";
                switch (arg0) {
                    case 1:
                        event = "NOTIFY_FOREGROUND_2_BACKGROUND";
                        break;
                    case 2:
                        ClipUrlWatcherControl.q().l();
                        event = "NOTIFY_BACKGROUND_2_FOREGROUND";
                        break;
                    case 50:
                        event = "NOTIFY_FOR_IN_BACKGROUND";
                        break;
                }
                String message = "apm event:"+event;
            }
        });
    }

    private void initBackflow() {
        if (!backflowInitialized) {
        // 初始化回流
            BackflowConfig.a(context);
            backflowInitialized = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ShareUrlProcess.c().a(activity.getIntent());
        initBackflow();
    }

    @Override
    public void onActivityPaused(Activity activity) {
       // A null hook skips nothing; any Throwable from the hook or from PopFactory.a is swallowed
       // inside this callback.
       IClipUrlWatcherHook hook = ClipUrlWatcherHookCenter.getInstance().getHook();
       try {
           if (hook != null) {
               if (hook.hook(activity, activity.getLocalClassName())) {
                   return;
               }
           }
           PopFactory.a(activity);
       }catch (Throwable e){
           // 忽略异常
       }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            PopFactory.b(activity);
        }catch (Throwable e){
            // 忽略异常
        }
        // foregroundActivity is replaced before the hook is consulted, so even a skipped activity
        // becomes the stored foreground activity.
        foregroundActivity = new WeakReference<>(activity);
        IClipUrlWatcherHook hook = ClipUrlWatcherHookCenter.getInstance().getHook();
        if (activity != null) {
            if (hook != null) {
                if (hook.hook(activity, activity.getLocalClassName())) {
                    return;
                }
            }
            ClipUrlWatcherControl.q().a(foregroundActivity);
            //推迟执行
            if (Build.VERSION.SDK_INT >= 28) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ClipUrlWatcherControl.q().o();
                    }
                },300);
            }else {
                ClipUrlWatcherControl.q().o();
            }
            FriendFromShareControl.b().a(foregroundActivity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IClipUrlWatcherHook hook = ClipUrlWatcherHookCenter.getInstance().getHook();
        if (activity != null) {
            if (hook != null) {
                if (hook.hook(activity, activity.getLocalClassName())) {
                    return;
                }
            }
            foregroundActivity = null;
            foregroundActivity = new WeakReference<>(activity);
            // Started and resumed both push a weak reference to both controllers, so whichever of
            // them ran last decides what they hold.
            ClipUrlWatcherControl.q().a(foregroundActivity);
            FriendFromShareControl.b().a(foregroundActivity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IClipUrlWatcherHook hook = ClipUrlWatcherHookCenter.getInstance().getHook();
        if (hook != null) {
            if (hook.hook(activity, activity.getLocalClassName())) {
                return;
            }
        }
        // Clears the foreground activity in the watcher and the friend control when it is still
        // the stopped screen, so neither acts on it.
        Activity current = foregroundActivity == null ? null : foregroundActivity.get();
        // Example: A starts, then B starts, then A stops; current is B, so nothing is cleared. If
        // the reference was already collected, current is null and both controllers are cleared.
        if (current == null || current == activity) {
            foregroundActivity = null;
            ClipUrlWatcherControl.q().a((WeakReference<Activity>) null);
            FriendFromShareControl.b().a(null);
        }
        // This runs on every stop the hook does not skip, whether or not the foreground was
        // cleared.
        FriendFromShareControl.b().a();
    }

    /**
     * Stores context for initBackflow and hands the context and appKey to the controller's b and a
     * calls.
     */
    public void register(Context context, String appKey) {
        this.context = context;
        ClipUrlWatcherControl.q().b(context);
        ClipUrlWatcherControl.q().a(appKey);
        ClipUrlWatcherControl.q().a(this.context);
    }
}
