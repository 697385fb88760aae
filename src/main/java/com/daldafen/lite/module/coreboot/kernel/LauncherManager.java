/*
 * Builds one QnLauncher per type and caches it. For type 1 it first discovers module classes,
 * instantiates each bundle, calls its dependency method and registers it in bundleMap, noting the
 * bundles that dynamic config disables. It then walks DependsManager's dependency map, makes one
 * task per bundle name, calls syncInit once per bundle unless disabled, and adds each task with
 * its dependency tasks to the builder. bundleMap and initedBundles persist across calls; taskMap
 * and disableBundleSet are rebuilt on each call.
 */
package com.daldafen.lite.module.coreboot.kernel;

import android.app.Application;
import android.content.Context;

import com.daldafen.lite.module.core.boot.BaseBundle;
import com.daldafen.lite.module.core.boot.DependsManager;
import com.daldafen.lite.module.core.boot.IBundle;
import com.daldafen.lite.module.coreboot.boot.QnLauncher;
import com.daldafen.lite.module.coreboot.boot.QnLauncherAsyncTask;
import com.daldafen.lite.module.coreboot.monitor.BootMonitorManager;
import com.taobao.taoshehui.boot.ModuleManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LauncherManager {
    private static final LauncherManager INSTANCE = new LauncherManager();

    // 已注册的bundle
    // key: name;
    Map<String, IBundle> bundleMap = new HashMap<String, IBundle>();

    // 防止重复初始化
    Set<IBundle> initedBundles = new HashSet<IBundle>();

    // 每种类型的flow只构建一次，避免重复构建占用时间
    Map<Integer, QnLauncher> launcherCache = new HashMap<Integer, QnLauncher>();

    private LauncherManager() {

    }

    public static LauncherManager getInstance() {
        return INSTANCE;
    }

    /**
     * A launcher already cached for this type is returned as is, so application and dependType
     * matter only on the first call for each type.
     */
    public QnLauncher createLauncher(Application application, int type, String dependType) {
        long createTime = System.currentTimeMillis();
        QnLauncher cacheLauncher = launcherCache.get(type);
        if (cacheLauncher != null) {
            return cacheLauncher;
        }

        Set<String> disableBundleSet = new HashSet<String>();
        // Only type 1 discovers bundles; for other types disableBundleSet stays empty, so no task
        // is marked disabled.
        if (type == 1) {
            Set<String> names = null;
            try {
                // Any Throwable here falls back to reflection on the app's own class, for package
                // com.example that is com.example.boot.ModuleManager; reflection failures are only
                // printed, leaving names null so nothing is loaded.
                ModuleManager.init();
                names = ModuleManager.getModuleList();
            } catch (Throwable e) {
                try {
                    Class<?> cls = Class.forName(application.getPackageName() + ".boot.ModuleManager");
                    if (cls != null) {
                        Method method = cls.getMethod("init");
                        method.invoke(null);

                        Method methodGetNames = cls.getMethod("getModuleList");
                        names = (Set) methodGetNames.invoke(null);
                    }
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                } catch (NoSuchMethodException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                } catch (InvocationTargetException e1) {
                    e1.printStackTrace();
                }
            }
            if (names != null && names.size() > 0) {
                for (String name : names) {
                    Class<?> cls = null;
                    try {
                        cls = Class.forName(name);
                        if (cls != null) {
                            // The lookup comes before instantiation, so a class without
                            // dependency(String) is skipped; a class that is not a BaseBundle
                            // throws ClassCastException, which these catches do not handle.
                            Method method = cls.getMethod("dependency", String.class);
                            IBundle bundle = (BaseBundle) cls.newInstance();
                            // Disabled bundles are still instantiated and registered; recording
                            // them only marks their tasks and skips their syncInit below.
                            if (BootDynamicConfigManager.getInstance().isDynamicEnabled()) {
                                if (BootDynamicConfigManager.getInstance().isBundleDisabled(bundle.getName())) {
                                    disableBundleSet.add(bundle.getName());
                                }
                            }
                            if (shouldLoadBundle(bundle, dependType)) {

                                // 判断bundle命名重复
                                if (type == 1 && BootMonitorManager.getInstance().isDuplicateBundle(bundle.getName())) {
                                    throw new IllegalArgumentException("bundle命名重复:" + bundle.getName());
                                }

                                // 判断bundle命名是否合法
                                if (!BootMonitorManager.getInstance().isBundleAllowed(bundle.getName())) {
                                    throw new IllegalArgumentException("bundle名：" + bundle.getName() + " 非法或者新添加需要先申请");
                                }
                                method.invoke(bundle, dependType);
                                // Reached only if dependency(dependType) returned, so a bundle
                                // whose call throws is left out; a later bundle with the same name
                                // replaces this entry.
                                bundleMap.put(bundle.getName(), bundle);
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        initApiService(application);

        QnLauncher.Builder builder = new QnLauncher.Builder();
        Map<IBundle, List<String>> dependsMap = DependsManager.getInstance().getDependencies();

        // 已经创建构建过，避免重复构建
        Map<String, QnLauncherAsyncTask> taskMap = new HashMap<String, QnLauncherAsyncTask>();
        for (Map.Entry<IBundle, List<String>> entry : dependsMap.entrySet()) {
            IBundle bundle = entry.getKey();
            List<String> dependBundlesName = entry.getValue();
            QnLauncherAsyncTask asyncTask = taskMap.get(bundle.getName());
            if (asyncTask == null) {
                asyncTask = new QnLauncherAsyncTask(bundle.getName(), bundle);
                taskMap.put(bundle.getName(), asyncTask);
            }

            if (disableBundleSet.contains(bundle.getName())) {
                asyncTask.setDisabled(true);
            }

            // initedBundles outlives this call, so each bundle object gets syncInit at most once
            // across builds; one skipped as disabled is still recorded, so later builds skip it
            // too.
            if (!initedBundles.contains(bundle)) {
                if (!disableBundleSet.contains(bundle.getName())) {
                    bundle.syncInit(application);
                }
                initedBundles.add(bundle);
            }
            if (dependBundlesName != null) {
                Iterator<String> iterator = dependBundlesName.iterator();
                int index = 0;
                // Names missing from bundleMap are skipped, leaving the last slots null:
                // dependencies [a, x, b] with x unknown give [task a, task b, null].
                QnLauncherAsyncTask[] asyncTasks = new QnLauncherAsyncTask[dependBundlesName.size()];
                while (iterator.hasNext()) {
                    boolean continueFlag = false;
                    String dependBundleName = iterator.next();
                    IBundle dependBundle = bundleMap.get(dependBundleName);
                    // The skip decision checks the dependency's own disabled state.
                    if (!initedBundles.contains(dependBundle)) {
                        if (dependBundle != null) {
                            // A dependency first met here is initialized now, before its
                            // dependent's tasks are added; its own map entry later finds it in
                            // initedBundles.
                            if (!disableBundleSet.contains(dependBundle.getName())) {
                                dependBundle.syncInit(application);
                            } else {
                                continueFlag = true;
                            }
                            initedBundles.add(dependBundle);
                        } else {
                            continue;
                        }
                    }

                    QnLauncherAsyncTask dependAsyncTask = taskMap.get(dependBundle.getName());
                    if (dependAsyncTask == null) {
                        dependAsyncTask = new QnLauncherAsyncTask(dependBundle.getName(), dependBundle);
                        taskMap.put(dependBundle.getName(), dependAsyncTask);
                    }
                    // Only ever sets the disabled mark, so an earlier mark on a shared task is kept.
                    if (continueFlag || disableBundleSet.contains(dependBundle.getName())) {
                        dependAsyncTask.setDisabled(true);
                    }
                    asyncTasks[index] = dependAsyncTask;
                    index++;
                }
                builder.addTasks(asyncTask, type, asyncTasks);
            } else {
                builder.addTask(asyncTask, type);
            }
        }
        QnLauncher launcher = builder.build();
        // Later calls with this type never rebuild, even if DependsManager's map or the disabled
        // list has changed.
        launcherCache.put(type, launcher);
        return launcher;
    }

    /**
     * Calls the static init of the package's boot.ApiServiceManager by reflection on every
     * uncached build; failures are only printed and the build goes on.
     */
    private void initApiService(Context context) {
        try {
            Class<?> cls = Class.forName(context.getPackageName() + ".boot.ApiServiceManager");
            if (cls != null) {
                Method method = cls.getMethod("init");
                method.invoke(null);
            }
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        }
    }

    private boolean shouldLoadBundle(IBundle bundle, String dependType) {

        return true;
    }
}
