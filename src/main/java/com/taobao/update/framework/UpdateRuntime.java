package com.taobao.update.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.daldafen.lite.core.base.business.task.ActivityTaskMgr;
import com.taobao.tao.TaoGlobal;
import com.taobao.update.activitymanager.ActivityStackManager;
import com.taobao.update.adapter.UserAction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 更新框架运行环境: Context、日志、提示、后台线程和确认框
 */
public class UpdateRuntime {

    private static final String TAG = "update-sdk";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile Context sContext;

    /**
     * The app logo shown on update dialogs and notifications; the app sets it at init.
     */
    public static int sLogoResourceId;

    /**
     * Set once a dynamic deployment has installed in this process; it takes effect at the next start.
     */
    public static boolean sBundleUpdateSuccess;

    /**
     * The app's update group and ttid, as the update service knows them.
     */
    public static String sGroup;
    public static String sTTid;

    /**
     * Binds the runtime to the app; before this, the global application is used.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sContext instanceof Application && !sStackFollowed) {
            sStackFollowed = true;
            ((Application) sContext).registerActivityLifecycleCallbacks(new ActivityStackFollower());
        }
    }

    private static boolean sStackFollowed;

    /**
     * Keeps ActivityStackManager's stack, whose top the update dialogs show on.
     */
    private static class ActivityStackFollower implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStackManager.getInstance().pushToActivityStack(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStackManager.getInstance().popFromActivityStack(activity);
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
    }

    public static Context getContext() {
        Context context = sContext;
        return context != null ? context : TaoGlobal.getApplication();
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    /**
     * Logs a step; when debugging, the user also sees it.
     */
    public static void tips(boolean debug, String tag, String msg) {
        log(tag + ": " + msg);
        if (debug) {
            toast(msg);
        }
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void toast(final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a confirm dialog over the top activity. With no activity to show it on, nothing is
     * shown and neither choice is reported.
     */
    public static void doUIAlertForConfirm(final String message, final UserAction action) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityTaskMgr.getInstance().getTopActivity();
                if (activity == null || activity.isFinishing()) {
                    log("no activity to confirm: " + message);
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(textOr(action.getTitleText(), "提示"))
                        .setMessage(message)
                        .setPositiveButton(textOr(action.getConfirmText(), "确定"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                action.onConfirm();
                            }
                        })
                        .setNegativeButton(textOr(action.getCancelText(), "取消"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                action.onCancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    private static String textOr(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }
}
