/*
 * Runs registered preload jobs on a background pool when a lifecycle point fires, and keeps each
 * non-null result until a caller takes it. addPreloadClass registers job classes per PointType.
 * triggerPreload checks the global and per-point switches, then on a pool thread creates each job
 * with its no-arg constructor, checks the per-job switch, calls preload and caches the result
 * under the result's runtime class. takePreloaded removes a cached result by class and records the
 * job name under the caller's start time, which getLoadedNames later returns.
 */
package com.alibaba.triver.preload;

import android.util.LruCache;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 启动时任务调度
 */
public class PreloadScheduler {

    /**
     * Job classes per point in registration order; addPreloadClass keeps one entry per class
     * within a point.
     */
    private Map<PointType, List<Class<? extends PreloadJob>>> preloadClasses = new HashMap<>();

    /**
     * Keyed by the runtime class of the preloaded object, not the job class, so a later job
     * producing the same class replaces the earlier entry; at most 5 entries are kept and the
     * least recently used is evicted.
     */
    private LruCache<Class, CachedPreload> cache = new LruCache<>(5);

    /**
     * Core size 1, maximum 2, idle extra thread dropped after 15 seconds; with the bounded queue a
     * second thread starts only once 64 tasks are waiting, and beyond that the default policy
     * rejects the task with RejectedExecutionException.
     */
    private ThreadPoolExecutor executor;

    private static PreloadScheduler instance;

    /**
     * Start time to the names of jobs whose results were taken for it, in the order they were
     * taken.
     */
    private Map<Long, List<String>> loadedNames = new HashMap<>();

    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(64);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order, so the first is
            // "TriverPreloadScheduler #1".
            return new Thread(r, "TriverPreloadScheduler #" + threadNumber.getAndIncrement());
        }
    };

    private PreloadScheduler() {
        executor = new ThreadPoolExecutor(
                1, 2,
                15L, TimeUnit.SECONDS,
                workQueue, threadFactory);
    }

    public static PreloadScheduler getInstance() {
        if(instance == null) {
            // Created lazily on the first call.
            instance = new PreloadScheduler();
        }
        return instance;
    }

    /**
     * Adding A, then B, then A again to the same point leaves [A, B]; a new point gets its own
     * list.
     */
    public void addPreloadClass(PointType type, Class<? extends PreloadJob> clazz) {
        List<Class<? extends PreloadJob>> classes = this.preloadClasses.get(type);
        if(classes != null) {
            if(!classes.contains(clazz)) {
                classes.add(clazz);
            }
        } else {
            List<Class<? extends PreloadJob>> newList = new ArrayList<>();
            newList.add(clazz);
            this.preloadClasses.put(type, newList);
        }
    }

    /**
     * Returns without scheduling when a switch is closed or no class is registered for the point;
     * otherwise one task runs all of the point's jobs in order on a pool thread.
     */
    public void triggerPreload(final PointType pointType, final Map<String, Object> params) {
        if(CommonUtils.isPreloadClosed()) {
            RVLogger.d("PreloadScheduler", "PreloadScheduler close");
            return;
        }

        if (CommonUtils.isPreloadPointClosed(pointType)) {
            RVLogger.d("PreloadScheduler", "PreloadScheduler " + pointType + " point preload close");
            return;
        }

        final List<Class<? extends PreloadJob>> jobs = preloadClasses.get(pointType);
        if(jobs != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for(Class<? extends PreloadJob> clazz : jobs) {
                        if(clazz != null) {
                            RVLogger.d("PreloadScheduler", clazz.getSimpleName() + " preload start");
                            try {
                                // Needs an accessible no-arg constructor; if creation or preload
                                // throws, the catch below logs it and the loop goes on with the
                                // next class.
                                PreloadJob preloadJob = clazz.newInstance();
                                if(preloadJob != null) {
                                    // The per-job switch is checked after creation because the
                                    // name comes from the instance.
                                    if (CommonUtils.isPreloadJobClosed(preloadJob.getName())) {
                                        RVLogger.d("PreloadScheduler", "PreloadScheduler " + preloadJob.getName() + " job close");
                                        continue;
                                    }
                                    Object preloaded = preloadJob.preload(params, pointType);
                                    if(preloaded != null) {
                                        CachedPreload cachedPreload = new CachedPreload(preloadJob.getName(), preloaded);
                                        cache.put(preloaded.getClass(), cachedPreload);
                                        RVLogger.d("PreloadScheduler", preloadJob.getName() + " preload success");
                                    }
                                }
                            } catch (Exception e) {
                                RVLogger.e("PreloadScheduler", clazz.getSimpleName() + " invoke error", e);
                            }
                            RVLogger.d("PreloadScheduler", clazz.getSimpleName() + " preload end");
                        }
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T takePreloaded(long startTime, Class<T> clazz) {
        // Removing rather than reading hands each cached result out at most once; the key must
        // equal the result's exact runtime class, so asking for a supertype misses.
        CachedPreload cachedPreload = cache.remove(clazz);
        if(cachedPreload != null && cachedPreload.instance != null) {
            T preloaded = null;
            try {
                // T is erased, so this cast is not checked here; a type mismatch surfaces only
                // where the caller uses the value.
                preloaded = (T) cachedPreload.instance;

                // 如果预加载的task命中了，则放入现成的item中
                if (loadedNames != null) {
                    // Two takes with start time 1000 for jobs "a" and then "b" leave ["a", "b"]
                    // under 1000.
                    List<String> preloadedNames = loadedNames.get(startTime);
                    if (preloadedNames == null) {
                        preloadedNames = new ArrayList<>();
                        preloadedNames.add(cachedPreload.name);
                        loadedNames.put(startTime, preloadedNames);
                    } else {
                        preloadedNames.add(cachedPreload.name);
                    }
                }

            } catch (Throwable t) {
                RVLogger.e("PreloadScheduler", cachedPreload.name + " class cast error", t);
            }
            return preloaded;
        }
        return null;
    }

    /**
     * Null when nothing was taken for that start time.
     */
    public List<String> getLoadedNames(long startTime) {
        if (loadedNames != null) {
            return loadedNames.get(startTime);
        }
        return null;
    }

    public enum PointType {
        // "进程启动"
        PROCESS_CREATE,
        // "小程序容器启动"
        CREATE_APP,
        // 退出小程序
        CLOSE_APP,
        // 打开页面之后
        AFTER_OPEN_PAGE,
        // 获得appInfo之后
        AFTER_APP_INFO,
        // "进程终结"
        PROCESS_DIED;
    }

    /**
     * Pairs the job name with its result so the name can be recorded when the result is taken.
     */
    private class CachedPreload {
        public String name;

        public Object instance;

        public CachedPreload(String name, Object instance) {
            this.name = name;
            this.instance = instance;
        }
    }
}
