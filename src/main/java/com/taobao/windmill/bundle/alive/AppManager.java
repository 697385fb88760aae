/*
 * Tracks mini-app activities that each run in their own Android task, plus the proxy activities
 * that launch them, and decides which task to reuse, start, evict or keep alive. A proxy calls
 * openApp, which either brings the app's live task to the front or starts it in a free task
 * activity class taken from a pool, evicting the oldest app when the task limit is reached. The
 * app map, task stack, class pool and proxy stack are shared state that the open, close and
 * clearTop paths update together, and closing an app returns its activity class to the pool. Apps
 * hidden with closeAppAndAlive are only moved to the back and timestamped; an inner countdown
 * timer checks them every minute and closes those hidden for five minutes.
 */
package com.taobao.windmill.bundle.alive;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.container.R;
import com.taobao.windmill.service.IWMLRouterService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AppManager {


    /**
     * Single shared instance, created by the first getInstance call that finds it null; the app
     * map below holds each app's activity weakly so a destroyed activity can be collected.
     */
    private static AppManager mInstance;
    //全局编译应用栈
    private Map<String, WeakReference<WMLActivity>> mAppMap = new HashMap<>();

    /**
     * Pool of task activity classes not hosting an app right now; openApp takes from the head and
     * closing an app appends its class to the tail.
     */
    private List<Class<? extends Activity>> mTaskActivities = new ArrayList<>();
    /**
     * App codes of open task apps, oldest first; bringing an app forward moves it to the end, and
     * the head is the one evicted when the limit is hit.
     */
    private List<String> mTaskStack = new ArrayList<>();

    /**
     * Proxy activities in launch order with the top last; clearTop and closeApp unwind it from the
     * end.
     */
    private List<AppProxyActivity> mProxyStack = new ArrayList<>();
    /**
     * Started instead of a task activity when openApp gets no app model or fails.
     */
    private Class<? extends WMLActivity> mBackUpAppActivity;
    /**
     * Proxy class restarted with CLEAR_TOP by clearTop and closeApp when more than one proxy of an
     * app is on the stack.
     */
    private Class<? extends AppProxyActivity> mProxyActivity;

    /**
     * Upper bound on apps holding their own task; setActivityTask resets it to the pool size.
     */
    private int mMaxTaskNum = 3;
    //保活
    private Map<String, Pair<AppCodeModel, Long>> mAppKAliveInfo = new ConcurrentHashMap<>();
    /**
     * Created lazily by closeAppAndAlive, the only place keep-alive entries are added, so it is
     * non-null whenever such entries exist.
     */
    private TimerBus mTimer;
    /**
     * Only stored and read back through needKeepAlive; the close paths here do not consult it.
     */
    private boolean mKeepAlive = true;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    /**
     * 保活开关
     */
    public void setKeepAlive(boolean enable) {
        mKeepAlive = enable;
    }

    public boolean needKeepAlive() {
        return mKeepAlive;
    }

    /**
     * task 个数
     * 最大三个，最小一个
     */
    public void setMaxTaskNum(int num) {
        // Clamps the value, e.g. 0 becomes 1 and 5 becomes 3; a later setActivityTask overwrites
        // it with the pool size without this clamp.
        if (num < 1) {
            num = 1;
        } else if (num > 3) {
            num = 3;
        }
        mMaxTaskNum = num;
    }

    /**
     * @deprecated Use #setActivityTask instead.
     */
    @Deprecated
    @SafeVarargs
    public final void addActivityTask(Class<? extends WMLActivity1>... proxyActivity) {
        // Uses AppProxyActivity as the proxy class and forwards the given classes as the task
        // pool.
        setActivityTask(AppProxyActivity.class, proxyActivity);
    }

    @SafeVarargs
    public final void setActivityTask(Class<? extends AppProxyActivity> proxyActivity, Class<? extends WMLActivityX>... activityTasks) {
        // The proxy class is stored before the task classes are checked, so it stays set even if
        // the next check throws.
        if (proxyActivity == null) {
            throw new IllegalArgumentException("proxy not null");
        }
        mProxyActivity = proxyActivity;
        // Throws unless at least two task classes are given.
        if (activityTasks == null || activityTasks.length <= 1) {
            throw new IllegalArgumentException("activityTask length mast > 0");
        }
        // Classes are appended, so a second call grows the pool instead of replacing it, and the
        // task limit then equals the whole pool size.
        Collections.addAll(mTaskActivities, activityTasks);
        mMaxTaskNum = mTaskActivities.size();
    }

    public final void setBackUpAppActivity(Class<? extends WMLActivity> backUpApp) {
        mBackUpAppActivity = backUpApp;
    }

    /**
     * Registers the activity under the app code and pushes the code as the newest entry of the
     * task stack.
     */
    void addApp(AppCodeModel app, WMLActivity temp) {
        mAppMap.put(app.appCode, new WeakReference<>(temp));
        mTaskStack.add(app.appCode);
    }

    int getProxyStackSize() {
        return mProxyStack.size();
    }

    /**
     * Compares by identity with the last proxy; false on an empty stack.
     */
    boolean isTopProxy(AppProxyActivity activity) {
        int size = mProxyStack.size();
        if (size <= 0) {
            return false;
        }
        return mProxyStack.get(mProxyStack.size() - 1) == activity;
    }

    /**
     * Drops the proxy from the stack and, if the app's activity is still alive and has a router,
     * pops its pages back to the one below the proxy's index, e.g. index 3 pops to index 2; index
     * 0 leaves the pages as they are.
     */
    void removeProxyFromApp(AppProxyActivity proxyActivity, AppCodeModel app, int index) {
        String appCode = app.appCode;
        mProxyStack.remove(proxyActivity);
        if (mAppMap.get(appCode) != null && mAppMap.get(appCode).get() != null &&
          !mAppMap.get(appCode).get().isFinishing() && !mAppMap.get(appCode).get().isDestroyed()) {
            WMLActivity wmlActivityX = mAppMap.get(appCode).get();
            if (wmlActivityX.getRouter() != null && index > 0) {
                wmlActivityX.getRouter().popToIndex(AnimType.NULL, index - 1);
            }
        }
    }

    /**
     * Puts newTarget in the slot of the first proxy whose hashCode equals hash, keeping its stack
     * position; returns false and changes nothing when none matches.
     */
    boolean updateProxyStack(int hash, AppProxyActivity newTarget) {
        int index = -1;
        for (int i = 0; i < mProxyStack.size(); i++) {
            if (mProxyStack.get(i).hashCode() == hash) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            mProxyStack.set(index, newTarget);
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when the proxy was finished because no app could be shown, 0 when the app was
     * started in a new task or brought forward with animation, or, for an app already alive and
     * shown without animation, its router back stack count minus one.
     */
    int openApp(AppProxyActivity activity, AppCodeModel app, boolean withAnim) {
        try {
            // Without a model the URL is still handed to the back-up activity, with an empty app
            // code, and the proxy finishes.
            if (app == null) {
                if (mBackUpAppActivity != null) {
                    Intent intent = new Intent(activity, mBackUpAppActivity);
                    intent.putExtra("appCode", "");
                    //设置URL 关键
                    if (activity.getIntent() != null) {
                        intent.setData(activity.getIntent().getData());
                    }
                    activity.startActivity(intent);
                }
                activity.finish();
                return -1;
            }


            WMLPerfLog log = new WMLPerfLog();
            String appCode = app.appCode;
            // The proxy is pushed only once, even if openApp is called again for it.
            if (!mProxyStack.contains(activity)) {
                mProxyStack.add(activity);
            }
            boolean inTask = false;
            // Reopening an app cancels its pending keep-alive expiry.
            if (mAppKAliveInfo.containsKey(appCode)) {
                mAppKAliveInfo.remove(appCode);
            }
            WeakReference<WMLActivity> wmlActivityXWeakReference = mAppMap.get(appCode);
            // Three cases: a live activity means its task is reused; a finishing or destroyed one
            // has its task torn down, is unregistered and its class goes back to the pool; no
            // reference or a collected one counts as not open.
            if (wmlActivityXWeakReference != null && wmlActivityXWeakReference.get() != null && !wmlActivityXWeakReference.get().isFinishing() && !wmlActivityXWeakReference.get().isDestroyed()) {
                inTask = true;
            } else if (wmlActivityXWeakReference != null && wmlActivityXWeakReference.get() != null && (wmlActivityXWeakReference.get().isFinishing() || wmlActivityXWeakReference.get().isDestroyed())) {
                // finishAndRemoveTask exists from API 21; older devices use WMLActivityX.closeApp
                // instead.
                if (Build.VERSION.SDK_INT >= 21) {
                    wmlActivityXWeakReference.get().finishAndRemoveTask();
                } else {
                    if (wmlActivityXWeakReference.get() instanceof WMLActivityX) {
                        ((WMLActivityX) wmlActivityXWeakReference.get()).closeApp();
                    }
                }
                mAppMap.remove(appCode);
                mTaskStack.remove(appCode);
                mTaskActivities.add(wmlActivityXWeakReference.get().getClass());
            }

            if (inTask) {
                int pop = 0;
                WMLActivity topActivity = wmlActivityXWeakReference.get();
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // Without animation the requested start path is compared with the running app's,
                // and a different path is opened as a new page before the task comes forward.
                if (!withAnim) {
                    if (topActivity.getRouter() != null && !TextUtils.isEmpty(app.startPath)) {
                        if (!app.startPath.equals(topActivity.getAppCode().startPath)) {
                            String startUrl = CommonUtils.appUrlQuery(app.startPath, app.query);
                            topActivity.getRouter().openPageAndAddProxy(AnimType.NULL, startUrl);
                        }
                    }
                    pop = topActivity.getRouter().getBackStackCount() - 1;
                }
                // withAnim picks push-right, a frame type accepted by FrameType.isPri picks the
                // pri enter pair, otherwise push-left; the same rule picks the start animation for
                // a new task below.
                ActivityOptionsCompat activityOptionsCompat = withAnim ? ActivityOptionsCompat.makeCustomAnimation(topActivity, R.anim.wml_push_right_in, R.anim.wml_push_right_out) :
                  FrameType.isPri(app.getFrameTempType()) ?
                    ActivityOptionsCompat.makeCustomAnimation(topActivity, R.anim.wml_pri_enter_up_in, R.anim.wml_pri_enter_scale) :
                    ActivityOptionsCompat.makeCustomAnimation(topActivity, R.anim.wml_push_left_in, R.anim.wml_push_left_out);
                am.moveTaskToFront(topActivity.getTaskId(), 0, activityOptionsCompat.toBundle());
                // Remove then add moves the app code to the end of the task stack, so it becomes
                // the newest and the last to be evicted.
                mTaskStack.remove(appCode);
                mTaskStack.add(appCode);
                // Only the non-animated path records an Alive launch and tells the runtime the app
                // is shown.
                if (!withAnim) {
                    log.setPerfLog("runtimeReady");
                    log.setPerfLog("appActivated");
                    WMLUTUtils.Stat.commitLaunchPerformance(topActivity, topActivity, log, "Alive", "SUCCESS", null);
                    if (topActivity.getRuntimeInstance() != null && topActivity.getRuntimeInstance().getAppLifecycleProxy() != null) {
                        topActivity.getRuntimeInstance().getAppLifecycleProxy().onAppShow(null);
                    }
                }
                return pop;
            } else {
                Class<? extends WMLActivityX> activityClazz = null;
                // Pool has a free class, so the head is taken; if the task stack is already at the
                // limit the oldest app is closed, which appends its class, then the taken class is
                // pushed back and the head taken again. Example: pool [B, C], limit 1, app x on A;
                // taking B leaves [C], closing x gives [C, A], pushing B gives [C, A, B], so C is
                // used.
                if (mTaskActivities.size() > 0) {
                    activityClazz = (Class<? extends WMLActivityX>) mTaskActivities.remove(0);
                    if (mTaskStack.size() >= mMaxTaskNum) {
                        //clear top task
                        String closeApp = mTaskStack.remove(0);
                        WMLActivity closeActivity = mAppMap.get(closeApp).get();
                        if (closeActivity.getAppCode() != null) {
                            closeApp(closeActivity, closeActivity.getAppCode());
                        } else {
                            closeActivity.finish();
                        }
                        mTaskActivities.add(activityClazz);
                        activityClazz = (Class<? extends WMLActivityX>) mTaskActivities.remove(0);
                    }
                } else if (mTaskStack.size() > 0) {
                    String closeApp = mTaskStack.remove(0);
                    WMLActivity activityX = mAppMap.get(closeApp).get();
                    if (activityX.getAppCode() != null) {
                        closeAppOnly(activityX, activityX.getAppCode());
                    } else {
                        activityX.finish();
                    }
                    activityClazz = (Class<? extends WMLActivityX>) activityX.getClass();
                    if (mTaskActivities.contains(activityClazz)) {
                        mTaskActivities.remove(activityClazz);
                    }
                }
                Intent intent = new Intent(activity, activityClazz);
                intent.putExtra("appCode", app);
                //设置URL 关键
                if (activity.getIntent() != null) {
                    intent.setData(activity.getIntent().getData());
                }
                // NEW_TASK with MULTIPLE_TASK starts the task activity in a separate task even if
                // an instance of that class is already running.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                activity.startActivity(intent, (withAnim ? ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.wml_push_right_in, R.anim.wml_push_right_out) :
                  FrameType.isPri(app.getFrameTempType()) ?
                    ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.wml_pri_enter_up_in, R.anim.wml_pri_enter_scale) :
                    ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.wml_push_left_in, R.anim.wml_push_left_out)).toBundle());
                return 0;
            }
        } catch (Exception e) {
            //处理异常,启动异常 通过 backAppActivity 实现
            if (mBackUpAppActivity != null) {
                // Any exception above falls back to the back-up activity with the model and URL,
                // and the proxy finishes.
                Intent intent = new Intent(activity, mBackUpAppActivity);
                intent.putExtra("appCode", app);
                //设置URL 关键
                if (activity.getIntent() != null) {
                    intent.setData(activity.getIntent().getData());
                }
                activity.startActivity(intent);
            }
            activity.finish();
            return -1;
        }
    }

    /**
     * Opens the URL through the router service with a push-left animation; does nothing if the
     * service lookup returns null or activity is null.
     */
    void openUrlInProxyTask(Activity activity, AppCodeModel app, String url) {
        IWMLRouterService routerService = WML.getInstance().getService(IWMLRouterService.class);
        if (routerService != null && activity != null) {
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.wml_push_left_in, R.anim.wml_push_left_out);
            Bundle bundle = activityOptionsCompat.toBundle();
            routerService.openURL(activity, url, bundle);
        }
    }

    /**
     * Hides an app instead of closing it: proxies above it are unwound, its own proxies finished
     * and its task moved to the back with an exit animation. The app code and current time go into
     * the keep-alive map and the timer is started if idle, so the app is closed about five minutes
     * later unless openApp reopens it first.
     */
    void closeAppAndAlive(final Activity activity, AppCodeModel app) {
        clearTop(activity, app);
        Iterator<AppProxyActivity> iterator = mProxyStack.iterator();
        while (iterator.hasNext()) {
            final AppProxyActivity next = iterator.next();
            // Dead proxies are dropped on the way so only live ones stay stacked.
            if (next.isFinishing() || next.isDestroyed()) {
                iterator.remove();
                continue;
            }
            if (next.getAppCode().appCode.equals(app.appCode)) {
                //关闭代理栈
                next.finish();
                iterator.remove();
            }
        }

        // With false the task is moved only when this activity is the root of its task; the
        // activity itself is not finished.
        activity.moveTaskToBack(false);

        if (FrameType.isPri(app.getFrameTempType())) {
            activity.overridePendingTransition(R.anim.wml_pri_exit_scale, R.anim.wml_pri_exit_down_out);
        } else {
            activity.overridePendingTransition(R.anim.wml_push_right_in, R.anim.wml_push_right_out);
        }
        mAppKAliveInfo.put(app.appCode, new Pair<AppCodeModel, Long>(app, System.currentTimeMillis()));
        if (mTimer == null) {
            mTimer = new TimerBus();
        }
        mTimer.startTimer();
    }

    /**
     * Closes one app without unwinding other apps' proxies: its proxies are finished, its task
     * finished, the app unregistered, its keep-alive entry dropped and its class returned to the
     * pool. With a null activity it looks the app up and returns quietly if the app is unknown,
     * collected or already finishing.
     */
    private void closeAppOnly(Activity program, AppCodeModel app) {
        String appCode = app.appCode;
        if (program == null) {
            //单纯关闭应用栈
            if (mAppMap.get(appCode) == null) {
                return;
            }
            program = mAppMap.get(appCode).get();
            if (program == null) {
                return;
            }
            if (program.isFinishing()) {
                return;
            }
        }

        Iterator<AppProxyActivity> iterator = mProxyStack.iterator();
        while (iterator.hasNext()) {
            final AppProxyActivity next = iterator.next();
            if (next.getAppCode().appCode.equals(appCode)) {
                //关闭代理栈
                next.finish();
                iterator.remove();
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            program.finishAndRemoveTask();
        } else {
            if (program instanceof WMLActivityX) {
                ((WMLActivityX) program).closeApp();
            }
        }
        if (FrameType.isPri(app.getFrameTempType())) {
            program.overridePendingTransition(R.anim.wml_pri_exit_scale, R.anim.wml_pri_exit_down_out);
        } else {
            program.overridePendingTransition(R.anim.wml_push_right_in, R.anim.wml_push_right_out);
        }

        mAppMap.remove(appCode);
        mTaskStack.remove(appCode);
        if (mAppKAliveInfo.containsKey(app.appCode)) {
            mAppKAliveInfo.remove(app.appCode);
        }
        mTaskActivities.add(program.getClass());
    }

    /**
     * Unwinds the proxy stack down to the lowest live proxy of the app, finishing and removing
     * every proxy above it but keeping that one. Example: stack [P1(a), P2(b, index 0), P3(a)]: P3
     * and P2 are finished, b is marked to close, P1 is reached with count 2, so the proxy class is
     * restarted from P1 with action clearTop and b is closed.
     */
    void clearTop(Activity program, AppCodeModel app) {
        String appCode = app.appCode;
        if (mProxyStack.size() > 1) {
            List<AppCodeModel> hideApp = new ArrayList<>();
            AppProxyActivity fromProxy = null;
            int count = 0;
            Iterator<AppProxyActivity> iterator = mProxyStack.iterator();
            while (iterator.hasNext()) {
                final AppProxyActivity next = iterator.next();
                if (next.isFinishing() || next.isDestroyed()) {
                    iterator.remove();
                    continue;
                }
                if (next.getAppCode().appCode.equals(app.appCode)) {
                    fromProxy = next;
                    break;
                }
            }
            // No live proxy of this app is stacked: nothing is unwound.
            if (fromProxy == null) {
                return;
            }
            while (mProxyStack.size() > 0) {
                final AppProxyActivity next = mProxyStack.get(mProxyStack.size() - 1);
                if (appCode.equals(next.getAppCode().appCode)) {
                    count++;
                    if (next == fromProxy) {
                        //命中
                        break;
                    }
                } else {
                    // A foreign proxy above page 0 only pops its app's pages; at page 0 its whole
                    // app is marked to close.
                    if (next.getCurrentIndex() > 0) {
                        //remove page
                        removeProxyFromApp(next, next.getAppCode(), next.getCurrentIndex());
                    } else if (!hideApp.contains(next.getAppCode())) {
                        hideApp.add(next.getAppCode());
                    }
                }
                next.finish();
                mProxyStack.remove(next);
            }
            // count includes the target proxy, so more than 1 means another proxy of this app sat
            // above it; only then are the marked apps closed.
            if (count > 1) {
                //如果存在多个代理栈
                Intent intent = new Intent(fromProxy, mProxyActivity);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("action", "clearTop");
                intent.putExtra("appCode", app);
                fromProxy.startActivity(intent);

                for (AppCodeModel close : hideApp) {
                    closeApp(null, close);
                }
            }
            hideApp.clear();

        } else if (mProxyStack.size() == 1 && !appCode.equals(mProxyStack.get(0).getAppCode().appCode)) {
            mProxyStack.get(0).finish();
        }
    }

    /**
     * Fully closes an app, resolving a null activity from the map and returning if the app is
     * unknown, collected or finishing. With several proxies it pops the stack down to and
     * including the app's lowest live proxy, handling other apps as clearTop does; that target is
     * removed but not finished here. The app's task is then finished and its class returned to the
     * pool.
     */
    void closeApp(Activity program, AppCodeModel app) {
        String appCode = app.appCode;
        if (program == null) {
            //单纯关闭应用栈
            if (mAppMap.get(appCode) == null) {
                return;
            }
            program = mAppMap.get(appCode).get();
            if (program == null) {
                return;
            }
            if (program.isFinishing()) {
                return;
            }
        }

        if (mProxyStack.size() > 1) {
            List<AppCodeModel> hideApp = new ArrayList<>();
            WeakReference<AppProxyActivity> fromProxy = null;
            int count = 0;
            Iterator<AppProxyActivity> iterator = mProxyStack.iterator();
            while (iterator.hasNext()) {
                final AppProxyActivity next = iterator.next();
                if (next.isFinishing() || next.isDestroyed()) {
                    iterator.remove();
                    continue;
                }
                if (next.getAppCode().appCode.equals(app.appCode)) {
                    fromProxy = new WeakReference<AppProxyActivity>(next);
                    break;
                }
            }
            // No live proxy of this app on the stack: just close its task.
            if (fromProxy == null) {
                finishAndRemoveTask(program, app);
                return;
            }
            AppProxyActivity configProxy = null;
            while (mProxyStack.size() > 0) {
                final AppProxyActivity next = mProxyStack.remove(mProxyStack.size() - 1);
                if (appCode.equals(next.getAppCode().appCode)) {
                    count++;
                    if (fromProxy.get() == next) {
                        //命中
                        configProxy = next;
                        break;
                    }
                } else {
                    if (next.getCurrentIndex() > 0) {
                        //remove page
                        removeProxyFromApp(next, next.getAppCode(), next.getCurrentIndex());
                    } else if (!hideApp.contains(next.getAppCode())) {
                        hideApp.add(next.getAppCode());
                    }
                }
                next.finish();
            }
            // Several proxies of this app were stacked: the proxy class is started from the target
            // with SINGLE_TOP, CLEAR_TOP and action close, and marked apps are closed recursively.
            if (count > 1) {
                //如果存在多个代理栈
                Intent intent = new Intent(fromProxy.get(), mProxyActivity);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("action", "close");
                intent.putExtra("appCode", app);
                fromProxy.get().startActivity(intent);

                for (AppCodeModel close : hideApp) {
                    closeApp(null, close);
                }
            }
            //最坏 就是关闭应用栈
            else if (configProxy != null) {
                // Only one proxy of the app was popped: the target is finished directly.
                configProxy.finish();
            }
            hideApp.clear();

        } else {
            // Zero or one proxy: finish and remove any that belongs to this app.
            Iterator<AppProxyActivity> iterator = mProxyStack.iterator();
            while (iterator.hasNext()) {
                final AppProxyActivity next = iterator.next();
                if (appCode.equals(next.getAppCode().appCode)) {
                    //关闭代理栈
                    next.finish();
                    iterator.remove();
                }
            }
        }
        finishAndRemoveTask(program, app);

    }

    /**
     * Shared tail of closeApp: finishes the task, plays the exit animation for the frame type, and
     * clears the app from the map, task stack and keep-alive map before returning its class to the
     * pool.
     */
    private void finishAndRemoveTask(Activity program, AppCodeModel app) {
        String appCode = app.appCode;
        if (Build.VERSION.SDK_INT >= 21) {
            program.finishAndRemoveTask();
        } else {
            if (program instanceof WMLActivityX) {
                ((WMLActivityX) program).closeApp();
            }
        }
        if (FrameType.isPri(app.getFrameTempType())) {
            program.overridePendingTransition(R.anim.wml_pri_exit_scale, R.anim.wml_pri_exit_down_out);
        } else {
            program.overridePendingTransition(R.anim.wml_push_right_in, R.anim.wml_push_right_out);
        }

        mAppMap.remove(appCode);
        mTaskStack.remove(appCode);
        if (mAppKAliveInfo.containsKey(app.appCode)) {
            mAppKAliveInfo.remove(app.appCode);
        }
        mTaskActivities.add(program.getClass());
    }

    /**
     * Pops the top proxy, finishes it and brings its task to the front with a push-right
     * animation; returns true unless the popped entry is null. An empty stack makes the first
     * remove throw IndexOutOfBoundsException.
     */
    boolean moveProxyTaskToFront(final Activity activity, AppCodeModel app) {
        AppProxyActivity top = mProxyStack.remove(mProxyStack.size() - 1);
        mProxyStack.remove(top);
        if (top != null) {
            ActivityManager am = (ActivityManager) top.getSystemService(Context.ACTIVITY_SERVICE);
            int taskId = top.getTaskId();
            top.finish();
            am.moveTaskToFront(taskId, 0, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.wml_push_right_in, R.anim.wml_push_right_out).toBundle());
            return true;
        }
        return false;
    }


    /**
     * Closes every app still waiting in the keep-alive map at once. closeAppOnly removes each key
     * during the loop, which iterating a ConcurrentHashMap key set allows; entries whose activity
     * is gone are just cleared at the end.
     */
    public void releaseAliveApp() {
        if (mAppKAliveInfo.isEmpty()) {
            return;
        }
        //release all
        mTimer.cancel();
        // mTimer is non-null here because entries exist only after closeAppAndAlive created it;
        // mStart is reset so startTimer can start it again.
        mTimer.mStart = false;
        Set<String> sets = mAppKAliveInfo.keySet();
        for (String app : sets) {
            WeakReference<WMLActivity> wmlActivityRef = mAppMap.get(app);
            if (wmlActivityRef == null || wmlActivityRef.get() == null) {
                continue;
            }
            WMLActivity activity = mAppMap.get(app).get();
            if (activity == null) {
                continue;
            }
            if (activity.getAppCode() != null) {
                closeAppOnly(activity, activity.getAppCode());
            } else {
                activity.finish();
            }
        }
        mAppKAliveInfo.clear();
    }

    /**
     * Returns the top proxy as a context, or null if no proxy is stacked.
     */
    public Context getProxyContext(AppCodeModel short_root_name) {
        if (mProxyStack == null || mProxyStack.isEmpty()) {
            return null;
        }
        return mProxyStack.get(mProxyStack.size() - 1);
    }

    /**
     * Closes every registered app and stops keep-alive tracking.
     */
    public void destroy() {
        if (mAppMap.isEmpty()) {
            return;
        }
        //销毁应用栈
        List<String> sets = new ArrayList<>(mAppMap.keySet());
        for (String app : sets) {
            if (mAppMap.get(app).get() == null) {
                continue;
            }
            WMLActivity activity = mAppMap.get(app).get();
            if (activity == null) {
                continue;
            }
            if (activity.getAppCode() != null) {
                closeAppOnly(activity, activity.getAppCode());
            } else {
                activity.finish();
            }
        }
        mAppMap.clear();
        if (mTimer != null && mTimer.isStart()) {
            mTimer.cancel();
            mTimer.mStart = false;
        }
        mAppKAliveInfo.clear();
    }

    /**
     * Countdown that runs six minutes (360000 ms) and ticks every minute (60000 ms); each tick
     * closes apps hidden for at least five minutes (300000 ms), and on finish it restarts while
     * any app is registered.
     */
    private class TimerBus extends CountDownTimer {
        //1分钟 检测一次
        private static final long TIMER_TOTAL_TIME = 360000L;
        private static final long TIMER_TICK_TIME = 60000L;
        private static final long ALIVE_TIME = 300000L;

        /**
         * Guards startTimer against starting the countdown twice; cleared on cancel and on finish.
         */
        boolean mStart = false;

        public TimerBus() {
            super(TIMER_TOTAL_TIME, TIMER_TICK_TIME);
        }

        public boolean isStart() {
            return mStart;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Nothing left to watch: stop until closeAppAndAlive starts it again.
            if (mAppKAliveInfo.isEmpty()) {
                mStart = false;
                cancel();
                return;
            }
            // Any exception while closing is swallowed, ending this tick's sweep; later entries
            // wait for the next tick.
            try {
                Set<String> set = mAppKAliveInfo.keySet();
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String app = iterator.next();
                    Pair<AppCodeModel, Long> close = mAppKAliveInfo.get(app);
                    long startAlive = close.second;
                    //保活=5分钟 存活间隔
                    if (System.currentTimeMillis() - startAlive >= ALIVE_TIME) {                   //过期
                        // Example: an app hidden at time t is closed on the first tick at or after
                        // t + 300000 ms, so between five and about six minutes later. If its
                        // activity is no longer referenced, the entry stays and is checked again
                        // next tick.
                        WeakReference<WMLActivity> wmlActivityXWeakReference = mAppMap.get(app);
                        if (wmlActivityXWeakReference != null && wmlActivityXWeakReference.get() != null) {
                            closeApp(wmlActivityXWeakReference.get(), close.first);
                            // closeApp already removes the key via finishAndRemoveTask; the
                            // iterator removal then finds it gone, which ConcurrentHashMap allows.
                            iterator.remove();
                        }
                        String log = app + "\n app should close";
                    }
                }
            } catch (Exception e) {

            }
            String log = "onTick:" + millisUntilFinished;
        }

        @Override
        public void onFinish() {
            // Restarts the six-minute cycle while any app is registered, even with no keep-alive
            // entries; the next tick then stops it.
            mStart = false;
            if (!mAppMap.isEmpty()) {
                startTimer();
            }
        }

        /**
         * Does nothing while the countdown is running.
         */
        public void startTimer() {
            if (mStart) {
                return;
            }
            mStart = true;
            start();
        }
    }
}
