/*
 * Fetches a list of pop-ups from a server request, merges it with per-user cached show counts and
 * times, and shows at most one pop per fetch over the current activity. fetchPops hands the
 * response to handleModule, which merges with the cache file, sorts by priority and dispatches the
 * first pop that passes shouldShowPop to the main thread as a PopShower. A PopShower either draws
 * a native image overlay in the decor view or sends a local broadcast carrying a webview pop-up
 * URI, then records the showing back to the cache. Pops only show while the tracked tab index is
 * 0; otherwise they are stacked and replayed on a later tab-change broadcast reporting index 0,
 * which is only heard after init has run.
 */
package com.daldafen.lite.component.poplayer.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.component.poplayer.R;
import com.daldafen.lite.component.poplayer.pop.mtop.PopRequest;
import com.daldafen.lite.component.poplayer.pop.mtop.PopResponse;
import com.daldafen.lite.component.poplayer.pop.mtop.PopResponseData;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.foundation.context.CContext;
import com.daldafen.lite.core.net.mtop.TxpMtopHelper;
import com.daldafen.lite.core.net.mtop.UniCallback;
import com.daldafen.lite.core.net.mtop.UniError;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.nav.Nav;
import com.taobao.android.task.Coordinator;
import com.taobao.application.common.ApmManager;
import com.taobao.login4android.Login;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single shared instance holding the tab state, the deferred pops and the module whose counters
 * are written to the cache.
 */
public class PopLayerManager {
    /**
     * Starts at 0, so pops can show before any tab broadcast arrives; set to -1 when a broadcast
     * lacks the index extra, which blocks showing until a broadcast reports 0.
     */
    private final AtomicInteger currentTabIndex = new AtomicInteger(0);
    private final TxpMtopHelper mtopHelper = new TxpMtopHelper();
    /**
     * Last in, first out: a tab switch to 0 replays only the most recently deferred pop, and the
     * others stay stacked.
     */
    private final Stack<PopResponseData.Pop> pendingPops = new Stack<>();
    /**
     * Set by handleModule to the merged list; recordShown serializes whatever this points to at
     * that moment, so counters bumped on its pops reach the cache file.
     */
    private PopResponseData.Module currentModule;

    /**
     * The instance is created when this holder class is first initialized, which the JVM does once
     * and thread-safely on first access to instance.
     */
    public static class Lazy {
        @SuppressLint("StaticFieldLeak")
        public static final PopLayerManager instance = new PopLayerManager();
    }

    /**
     * One instance per dispatch; the container it finds or creates is kept in its own field, so
     * each pop inflates its own layout.
     */
    private class PopShower implements Runnable {
        private final PopResponseData.Pop pop;
        private ViewGroup container;
        /**
         * Returning true consumes every touch, so while the overlay is visible the screen beneath
         * it receives none.
         */
        private View.OnTouchListener touchBlocker = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };

        PopShower(PopResponseData.Pop pop) {
            this.pop = pop;
        }

        /**
         * Mutates the pop in place; since handleModule dispatches pops taken from currentModule's
         * list, the new time and count are in the module that is then saved off the main thread.
         */
        private void recordShown() {
            pop.lastPopTime = System.currentTimeMillis();
            pop.popcnt++;
            Coordinator.execute(new Runnable() {
                @Override
                public void run() {
                    saveModule(currentModule);
                }
            });
        }

        /**
         * Runs on the main thread via dispatchPop; with no valid top activity or a tab other than
         * 0, the pop is deferred to the stack instead of being dropped.
         */
        @Override
        public void run() {
            Activity activity = currentActivity();
            if (activity != null && currentTabIndex.get() == 0) {
                renderPop(pop, activity);
            } else {
                pendingPops.push(pop);
            }
        }

        /**
         * The container itself stays in the decor view, so a later PopShower finds it again by id
         * and inflates fresh content into it.
         */
        private void hidePopView() {
            container.setVisibility(View.GONE);
            container.removeAllViews();
            container.setOnTouchListener(null);
        }

        /**
         * Returns true when the pop was deferred, false when it was shown; showing counts as a
         * showing only here, after the image has loaded.
         */
        private boolean tryShow() {
            if (currentTabIndex.get() != 0) {
                pendingPops.push(pop);
                return true;
            }
            container.setVisibility(View.VISIBLE);
            container.setOnTouchListener(touchBlocker);
            recordShown();
            return false;
        }

        /**
         * An empty popH5Url selects the native image overlay; otherwise a webview pop-up is
         * requested by broadcast and counted as shown immediately, without waiting for any load.
         */
        private void renderPop(PopResponseData.Pop pop, Activity activity) {
            if (TextUtils.isEmpty(pop.popH5Url)) {
                ensureContainer(activity);
                TLog.logd("POPLAYER_LOG", "POPLAYER_LOG", "popRenderSelect");
            } else {
                // The params value is this JSON text, such as
                // {"url":"<popH5Url>","enableHardwareAcceleration":true}, which
                // appendQueryParameter percent-encodes into the URI.
                JSONObject json = new JSONObject();
                json.put("url", pop.popH5Url);
                json.put("enableHardwareAcceleration", true);
                String popData = json.toJSONString();
                final String uuid = "20200131TXPHOMEPAGE";
                Uri uri = Uri.parse("poplayer://" + uuid + "?openType=directly&uuid=" + uuid + "&type=webview")
                        .buildUpon()
                        .appendQueryParameter("params", popData)
                        .appendQueryParameter("embed", "false")
                        .appendQueryParameter("enqueue", "true")
                        .appendQueryParameter("showCloseBtn", "false")
                        .build();
                TLog.logd("POPLAYER_LOG", "POPLAYER_LOG", uri.toString());

                // Delivered through LocalBroadcastManager, so only receivers registered in this
                // process for this action receive it.
                Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                intent.putExtra("event", uri.toString());
                intent.putExtra("param", pop.url);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                recordShown();
                TLog.logd("POPLAYER_LOG", "POPLAYER_LOG", "sendBroadcast");
            }
        }

        /**
         * Does nothing on a second call for the same PopShower, since the field is already set;
         * the container stays hidden until tryShow makes it visible.
         */
        private void ensureContainer(Activity activity) {
            if (container == null) {
                final View decorView = activity.getWindow().getDecorView();
                // Reuses a container left in this window by an earlier pop, keeping one overlay
                // per window.
                container = decorView.findViewById(R.id.poplayer_container_id);
                if (container == null) {
                    FrameLayout popSelect = new FrameLayout(activity);
                    popSelect.setId(R.id.poplayer_container_id);
                    popSelect.setVisibility(View.GONE);
                    // setPadding takes pixels, so this is 16 px on each side regardless of screen
                    // density.
                    popSelect.setPadding(16, 16, 16, 16);
                    popSelect.setBackgroundColor(Color.parseColor("#aa000000"));
                    ((ViewGroup) decorView).addView(popSelect, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    container = popSelect;
                }
                // Raises the container above sibling views added to the decor view after it.
                container.bringToFront();
                LayoutInflater.from(activity).inflate(R.layout.poplayer_view, container);
                TUrlImageView imageView = container.findViewById(R.id.poplayer_image);
                imageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // tryShow is reached only when event.c() is non-null and event.f() is
                        // false; the listener returns false on every path.
                        if (event.c() != null && !event.f()) {
                            if (!tryShow()) {
                                return false;
                            }
                        }
                        return false;
                    }
                });
                imageView.failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        TLog.loge("POPLAYER_LOG", "POPLAYER_LOG", "failed pic:" + event.b() + event.d());
                        return false;
                    }
                });
                // Set after both listeners are attached, so a load that completes quickly still
                // reaches them.
                imageView.setImageUrl(pop.popPicUrl);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides first, so the overlay is gone before the settings screen or the
                        // pop's URL is opened.
                        hidePopView();
                        if (NoticeType.equals(pop.type)) {
                            openNotificationSettings();
                        } else {
                            if (!TextUtils.isEmpty(pop.url))
                                Nav.a(v.getContext()).b(pop.url);
                        }
                    }
                });
                container.findViewById(R.id.poplayer_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A sign pop shrinks toward the on-screen sign-in label and hides when the
                        // animation ends; any other type hides at once.
                        if ("sign".equals(pop.type)) {
                            animateToSignButton(decorView);
                        } else {
                            hidePopView();
                        }
                    }
                });
            }
        }

        /**
         * Uses the application context, which is why FLAG_ACTIVITY_NEW_TASK is set: starting an
         * activity from a non-Activity context requires it.
         */
        void openNotificationSettings() {
            Context context = ServiceManager.getService(IAppContextInfoService.class).getApplication();
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //下面这种方案是直接跳转到当前应用的设置界面。
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }
        }

        /**
         * Finds views whose text matches the fixed label and uses the first; with none, the
         * overlay only shrinks in place.
         */
        private void animateToSignButton(View decorView) {
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hidePopView();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            ArrayList<View> allViews = new ArrayList<>();
            decorView.findViewsWithText(allViews, "有奖签到", View.FIND_VIEWS_WITH_TEXT);
            View signView;
            if (allViews.size() > 0) {
                signView = allViews.get(0);
            } else {
                signView = null;
            }
            if (signView != null) {
                final int[] signXY = new int[2];
                signView.getLocationOnScreen(signXY);
                final float startX = 0;
                final float startY = 0;
                // Deltas are in pixels from the container's laid-out position; with the container
                // at the screen origin, its centre lands on the label's horizontal centre, 40 px
                // above the label's top. Example: label at (900, 1800) 100 px wide, container
                // 1080x1920: endX = 900+50-540 = 410, endY = 1800-40-960 = 800, moving the centre
                // from (540, 960) to (950, 1760).
                animateOut(startX,
                        signXY[0] + (float) signView.getWidth() / 2 - (float) container.getWidth() / 2,
                        startY,
                        signXY[1] - 40 - (float) container.getHeight() / 2,
                        300,
                        container,
                        listener);
            } else {
                animateOut(0, 0, 0, 0, 300, container, listener);
            }
        }

        private void animateOut(float startX, float endX,
                                float startY, float endY,
                                long duration,
                                View target,
                                Animation.AnimationListener listener) {
            TranslateAnimation newAnim = new TranslateAnimation(startX, endX, startY, endY);
            newAnim.setDuration(duration);

            // Shrinks to 1% of its size about its own centre while the translation runs, both over
            // the same duration.
            Animation aniScale = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            aniScale.setDuration(duration);

            // false makes each child use its own interpolator; setFillAfter(false) lets the view
            // snap back when done, which is why the end listener hides it.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(aniScale);
            animationSet.setFillAfter(false);
            animationSet.addAnimation(newAnim);
            animationSet.setAnimationListener(listener);
            target.startAnimation(animationSet);
        }
    }

    private PopLayerManager() {
    }

    /**
     * Returns null when the top activity is missing or not valid per CContext, which makes
     * PopShower defer the pop.
     */
    private static Activity currentActivity() {
        Activity activity = ApmManager.getTopActivity();
        if (CContext.isActivityValid(activity)) {
            return activity;
        } else {
            return null;
        }
    }

    /**
     * One cache file per user, keyed by the user id's hashCode; e.g. id "abc" hashes to 96354,
     * giving "/popdata6.data96354", and a negative hash adds a minus sign.
     */
    private static String getCacheFileName() {
        return "/popdata6.data" + Login.getUserId().hashCode();
    }

    /**
     * The receiver is registered against the given context and never unregistered here, so it
     * stays active for the app's lifetime.
     */
    private void registerTabChangeReceiver(Context app) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.android.action.home.tab.changed");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // LocalBroadcastManager delivers on the main thread, so dispatchPop below runs the
                // PopShower directly.
                int newTabIndex = intent.getIntExtra("newTabIndex", -1);
                String tabChange = "oldIndex:" + currentTabIndex.getAndSet(newTabIndex) + ", newIndex:" + newTabIndex;
                if (newTabIndex == 0) {
                    if (!pendingPops.empty()) {
                        PopResponseData.Pop pop = pendingPops.pop();
                        dispatchPop(pop);
                    }
                }
            }
        }, filter);
    }

    /**
     * The fetch callback may arrive off the main thread, and PopShower touches views, so work is
     * posted to the main looper unless already there.
     */
    private void dispatchPop(PopResponseData.Pop pop) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new PopShower(pop));
        } else {
            new PopShower(pop).run();
        }
    }

    private static final String NoticeType = "notice";

    /**
     * Only registers the tab receiver; fetchPops works without it, but deferred pops then never
     * replay.
     */
    public void init(Application app) {
        registerTabChangeReceiver(app);
    }

    /**
     * Elapsed milliseconds divided down to fractional days, e.g. 36 hours gives 1.5.
     */
    private static float getDaysSinceLastPop(PopResponseData.Pop pop) {
        long lastPopTime = pop.lastPopTime;
        float diff = (System.currentTimeMillis() - lastPopTime) / 1000f / 60f / 60f / 24f;
        return diff;
    }

    /**
     * On an error or an empty response nothing happens beyond the log line, and nothing is shown.
     */
    public void fetchPops(Context context) {
        mtopHelper.request(context, new PopRequest(), PopResponse.class, new UniCallback<PopResponse>() {
            @Override
            public void onCallback(@Nullable PopResponse response, @Nullable UniError error) {
                TLog.logd("POPLAYER_LOG", "POPLAYER_LOG", "response:" + error + response);
                if (error == null && response != null && response.getData() != null) {
                    PopResponseData.Module module = response.getData().module;
                    TLog.logd("POPLAYER_LOG", "POPLAYER_LOG", "response:" + module);
                    handleModule(module);
                }
            }
        });
    }

    /**
     * Pops are tried in sorted order and the loop stops after the first eligible one, so at most
     * one is dispatched per fetch; the merge itself is not written to the cache until a pop is
     * shown.
     */
    private void handleModule(PopResponseData.Module module) {
        PopResponseData.Module merged = mergeModules(module, loadCachedModule());
        if (merged == null || merged.poplist == null) {
            return;
        }
        currentModule = merged;
        for (PopResponseData.Pop pop : currentModule.poplist) {
            boolean shouldShow = shouldShowPop(pop);
            if (shouldShow) {
                String showPop = "showPop:" + pop;
                dispatchPop(pop);
                break;
            }
        }
    }

    //  ----------## 缓存以及合并逻辑 ##----------

    private void saveModule(PopResponseData.Module module) {
        try {
            Context app = ServiceManager.getService(IAppContextInfoService.class).getApplication();
            // saving module
            FileOutputStream fos = new FileOutputStream(new File(app.getFilesDir().getAbsolutePath() + getCacheFileName()), false);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(module);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file does not exist yet, since a missing file raises an IOException
     * caught below, and also on unreadable data.
     */
    private PopResponseData.Module loadCachedModule() {
        // loading module
        try {
            Context app = ServiceManager.getService(IAppContextInfoService.class).getApplication();
            FileInputStream fis = new FileInputStream(new File(app.getFilesDir().getAbsolutePath() + getCacheFileName()));
            ObjectInputStream ois = new ObjectInputStream(fis);
            PopResponseData.Module cachedModule = (PopResponseData.Module) ois.readObject();
            ois.close();
            return cachedModule;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies popcnt and lastPopTime from cached pops to fetched pops with the same popId, so
     * limits survive a refetch. Matched cached pops are removed, so each cached entry is used at
     * most once, and pops only in the cache are dropped from the result.
     */
    private PopResponseData.Module mergeModules(PopResponseData.Module module, PopResponseData.Module cachedModule) {
        if (module != null && module.poplist != null) {
            if (cachedModule != null && cachedModule.poplist != null) {
                for (PopResponseData.Pop pop : module.poplist) {
                    for (int i = 0; i < cachedModule.poplist.size(); i++) {
                        PopResponseData.Pop cachedPop = cachedModule.poplist.get(i);
                        if (cachedPop.popId.equals(pop.popId)) {
                            pop.popcnt = cachedPop.popcnt;
                            pop.lastPopTime = cachedPop.lastPopTime;
                            cachedModule.poplist.remove(i);
                            break;
                        }
                    }
                }
            }
        } else {
            // With no usable fetched list, the cached module is used instead. If that has no list
            // either, it is returned unsorted.
            module = cachedModule;
            if (module == null || module.poplist == null) {
                return module;
            }
        }
        // sort by priority
        Collections.sort(module.poplist, new Comparator<PopResponseData.Pop>() {
            @Override
            public int compare(PopResponseData.Pop o1, PopResponseData.Pop o2) {
                // Ascending order, so lower priority numbers come first; e.g. priorities 3, 1, 2
                // sort to 1, 2, 3.
                return o1.getPriority() - o2.getPriority();
            }
        });
        return module;
    }

    /**
     * API 24 and up ask NotificationManager directly; API 19 to 23 query AppOpsManager by
     * reflection; older versions report true.
     */
    public static boolean canPostNotifications() {
        Context context = ServiceManager.getService(IAppContextInfoService.class).getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean areNotificationsEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            areNotificationsEnabled = manager.areNotificationsEnabled();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                try {
                    Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                            Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                    // The field is static, so the argument passed to get is ignored.
                    int value = (int) opPostNotificationValue.get(Integer.class);
                    Object result = checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
                    // A result of 0 is AppOpsManager.MODE_ALLOWED.
                    return ((int) result == 0);
                } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                    // Any reflection failure reports notifications as enabled, which suppresses
                    // notice pops.
                    return true;
                }
            }
        }
        return areNotificationsEnabled;
    }

    /**
     * A lastPopTime of -1 takes the first branch, which skips the period, count and URL checks and
     * only holds back notice pops when notifications are already enabled.
     */
    private static boolean shouldShowPop(PopResponseData.Pop pop) {
        if (pop.lastPopTime == -1) {
            return !NoticeType.equals(pop.type) || !canPostNotifications();
        }
        final float period = pop.getPeriod();
        float days = getDaysSinceLastPop(pop);
        // Example: period 1.0 and a last showing 18 hours ago gives 0.75 days, so the pop is
        // skipped.
        if (days < period) {
            return false;
        }
        // A total of 0 or less means no cap; with a total of 3, the pop stops once popcnt reaches
        // 3.
        if (pop.getTotalCnt() > 0 && pop.getTotalCnt() <= pop.popcnt) {
            return false;
        }
        if (NoticeType.equals(pop.type) && canPostNotifications()) {
            return false;
        }
        // A pop needs an image or an H5 URL, since renderPop draws one or the other.
        if (TextUtils.isEmpty(pop.popPicUrl) && TextUtils.isEmpty(pop.popH5Url)) {
            return false;
        }
        return true;
    }
}
