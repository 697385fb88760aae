/*
 * Loads a media player factory object from a plugin, either from a dex file or through the app's
 * own class loader, and then drives it only by reflection to create players. initPlugin starts a
 * FactoryLoader thread and waits up to two seconds on pluginConfig for it. Both sides hold that
 * lock, so the loader's notify cannot fire before the wait begins. Loading and the first player
 * creation each take a file-based FaultMonitor keyed by the config, and fall back to state -3 when
 * the monitor is not valid and locked. The shared state field then decides what isAvailable and
 * createPlayer do.
 */
package com.uc.media.impl;

import android.content.Context;
import android.text.TextUtils;

import com.uc.media.MediaControllerProvider;
import com.uc.media.MediaPlayer;
import com.uc.media.MediaPlayerFactory2;
import com.uc.media.Settings;
import com.uc.media.util.DensityUtil2;
import com.uc.media.util.DexLoader;
import com.uc.media.util.FaultMonitor;
import com.uc.media.util.Logger2;
import com.uc.media.util.PluginInfo;
import com.uc.media.util.ReflectUtils;

import java.io.File;

public class MediaPlayerFactoryPluginImpl implements MediaPlayerFactory2 {
    // -1: not loaded, -2: load interrupted, -3: failed or invalid, 0: loading, 1: factory loaded, 2: creating players
    private int state = -1;
    /**
     * Factory instance built by createFactory on the loader thread; it stays null until loading
     * succeeds, and every call on it goes through ReflectUtils.
     */
    private Object plugin;
    private final Settings settings;
    private final PluginInfo pluginConfig;

    private MediaPlayerFactoryPluginImpl(Settings _settings, PluginInfo config) {
        settings = _settings;
        pluginConfig = config;
    }

    @Override
    public String toString() {
        // Prefers the plugin's own toString; with no plugin, or an empty result, the name depends
        // on whether factoryClass contains "apollo".
        String name = plugin != null ? plugin.toString() : null;
        if(TextUtils.isEmpty(name)) {
            if(pluginConfig != null && pluginConfig.factoryClass != null && pluginConfig.factoryClass.indexOf("apollo") != -1) {
                name = "ApolloMediaPlayerFactoryPlugin";
            } else {
                name = "ThirdMediaPlayerFactoryPlugin";
            }
        }
        return name;
    }

    /**
     * Runs on its own thread, started by initPlugin, and writes its outcome into the owner's
     * plugin and state fields.
     */
    final static class FactoryLoader implements Runnable {
        final MediaPlayerFactoryPluginImpl owner;
        final Context context;

        FactoryLoader(MediaPlayerFactoryPluginImpl _owner, Context _context) {
            owner = _owner;
            context = _context;
        }

        @Override
        public void run() {
            // This blocks until the wait in initPlugin releases the lock, which keeps the notify
            // below from being lost.
            synchronized(owner.pluginConfig) {
                try {
                    FaultMonitor monitor = createMonitor(context, owner.pluginConfig.rawConfig);     // 创建monitor并加锁, 加锁失败则不加载插件
                    try {
                        // The factory is built only while the monitor reports valid and locked;
                        // otherwise plugin stays null and state becomes -3.
                        if(monitor.valid && monitor.isLocked()) {
                            owner.plugin = createFactory(context, owner.settings, owner.pluginConfig);
                        }
                    } finally {
                        monitor.reset();
                    }
                    if(owner.plugin == null) {
                        owner.state = -3;
                    } else {
                        owner.state = 1;
                    }
                } finally {
                    // Runs on success, failure or exception, so the waiting thread wakes early; if
                    // createFactory throws, state is left at 0.
                    owner.pluginConfig.notify();
                }
            }
        }
    }

    /**
     * Resolves the factory class, instantiates it and calls its init(Context, Object, String) with
     * the application context, the settings and the raw config string. It returns null at each
     * failed step, which the loader turns into state -3.
     */
    private static Object createFactory(Context context, Settings settings, PluginInfo config) {
        Class clazz = null;
        // With no dexPath, looks for the bundled jar directly inside soDir. The two are joined
        // without a separator, so a soDir of "libs/" yields "libs/ucmedia_plugins_apollo.jar". A
        // jar that is found is written back into the shared config's dexPath.
        if(DensityUtil2.isEmpty(config.dexPath) && ! DensityUtil2.isEmpty(config.soDir)) {
            String apolloJarPath = config.soDir + "ucmedia_plugins_apollo.jar";
            if(new File(apolloJarPath).exists()) config.dexPath = apolloJarPath;
        }
        if(!DensityUtil2.isEmpty(config.dexPath)) {
            String cacheDir = context.getApplicationInfo().dataDir + "/cache";
            ClassLoader loader = DexLoader.loadDex(config.dexPath, cacheDir, config.soDir);
            // A null class loader ends the attempt before any class lookup.
            if(loader == null) {
                Logger2.error("ucmedia.MediaPlayerFactoryPluginImpl", "load dex failed - " + config.dexPath);
                return null;
            }

            try {
                clazz = loader.loadClass(config.factoryClass);
            } catch(Throwable e) {
                Logger2.error("ucmedia.MediaPlayerFactoryPluginImpl", "load MediaPlayFactory class from " + loader + "failed - " + config.dexPath);
            }
        } else {
            // Without a dex, the factory class must already be reachable with Class.forName from
            // this class's loader.
            try {
                clazz = Class.forName(config.factoryClass);
            } catch(Throwable e) {
                Logger2.info("ucmedia.MediaPlayerFactoryPluginImpl", "load class " + config.factoryClass + " failed: " + e);
            }
        }

        if(clazz == null) {
            return null;
        }

        Object factory = ReflectUtils.newInstanceOf(clazz);
        if(factory == null) {
            Logger2.error("ucmedia.MediaPlayerFactoryPluginImpl", config.factoryClass + " create failed - " + config);
            return null;
        }

        // init's return value is ignored; only a null instance counts as failure here.
        ReflectUtils.callMethodWithTypes(void.class, factory, "init",
                new Class[]{Context.class, Object.class, String.class},
                new Object[]{context.getApplicationContext(), settings, config.rawConfig});

        return factory;
    }

    @Override
    public boolean isSupported() {
        // Answers with the plugin's mediaControllerOnlyForSelfPlayer; any exception, or having no
        // plugin, counts as unsupported.
        if(plugin != null) {
            try {
                return ReflectUtils.callMethod(boolean.class, plugin, "mediaControllerOnlyForSelfPlayer", new Object[0]);
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }

    public static MediaPlayerFactoryPluginImpl create(Settings settings, PluginInfo config) {
        return new MediaPlayerFactoryPluginImpl(settings, config);
    }

    @Override
    public boolean isAvailable() {
        // Only a loaded factory (state 1) is asked whether it is valid; a false answer marks it
        // unusable.
        if(state == 1) {
            if(!ReflectUtils.callMethod(boolean.class, plugin, "valid", new Object[0])) {
                Logger2.warn("ucmedia.MediaPlayerFactoryPluginImpl", "factory invalid - " + plugin);
                state = -3;
            }
        }
        // Every state except -3 counts as available, including not yet loaded and still loading.
        return state != -3;
    }

    @Override
    public void initPlugin(Context context, Settings settings, String options) {
        // The state is checked once without the lock and again under the class-wide lock, so only
        // one caller starts a loader; state -2 (interrupted) is retried.
        if(state == -1 || state == -2) {
            synchronized(MediaPlayerFactoryPluginImpl.class) {
                if(state == -1 || state == -2) {
                    state = 0;

                    Logger2.debug("ucmedia.MediaPlayerFactoryPluginImpl", "load factory - " + pluginConfig);

                    synchronized(pluginConfig) {
                        try {
                            // The thread is started while this thread holds pluginConfig, so it
                            // cannot finish before wait releases the lock.
                            final Runnable runnable = new FactoryLoader(this, context);
                            new Thread(runnable).start();
                            // After the 2000 ms timeout the loader keeps running and may still set
                            // state later; until then state stays 0 and createPlayer returns null.
                            pluginConfig.wait(2000);             // 2s超时
                            if(state == 0) {
                                Logger2.warn("ucmedia.MediaPlayerFactoryPluginImpl", "load MediaPlayerFacory timeout - " + pluginConfig);
                            }
                        } catch(InterruptedException e) {
                            // An interrupted wait leaves state -2, so a later initPlugin or
                            // createPlayer call starts loading again.
                            state = -2;
                            Logger2.warn("ucmedia.MediaPlayerFactoryPluginImpl", "start CreateFactoryAsyncTask interrupted: " + e + " - " + pluginConfig);
                        } catch(Throwable e) {
                            state = -3;
                            Logger2.error("ucmedia.MediaPlayerFactoryPluginImpl", "start CreateFactoryAsyncTask failed: " + e + " - " + pluginConfig);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a monitor file in the app's data cache directory, named after rawConfig.hashCode(),
     * and creates the directory if it is missing; configs with equal hash codes share one file.
     */
    private static FaultMonitor createMonitor(Context context, String id) {
        String dir = context.getApplicationInfo().dataDir + "/cache";
        final File dirFile = new File(dir);
        if(!dirFile.exists()) dirFile.mkdir();
        String monitorPath = DensityUtil2.joinPath(dir, ".ucmedia_media_player_factory_impl_monitor_" + id.hashCode());
        return new FaultMonitor(monitorPath);
    }

    private MediaPlayer createPluginPlayer(int playerID, Context context, String url, boolean loop, boolean needSurface, String options) {
        // Without a loaded factory no player can be made.
        if(plugin == null) return null;

        // plugin create 可能返回一个已创建的MediaPlayer对象
        Object playerObj = ReflectUtils.callMethodWithTypes(Object.class, plugin, "create",
                new Class[]{int.class, Context.class, String.class, boolean.class, boolean.class, String.class},
                new Object[]{playerID, context, url, loop, needSurface, options});

        if(playerObj instanceof MediaPlayer) {
            return (MediaPlayer) playerObj;
        } else if(playerObj != null) {
            // 如果plugin create不返回新的MediaPlayer使用PluginMediaPlayer封装
            return new PluginMediaPlayer(playerID, loop, playerObj);
        }
        return null;
    }

    @Override
    public MediaPlayer createPlayer(int playerID, Context context, String url, boolean loop, boolean needSurface, String options) {
        // By state: -3 returns null at once; -2 restarts loading and returns null; -1 and 0 return
        // null; 1 takes the monitor once to move to 2; 2 creates a player directly without the
        // monitor.
        if(!isAvailable()) {
            return null;
        }
        // The state is copied before branching because the loader thread may change it at the same
        // time.
        int currentState = state;
        if(currentState == -2) {
            initPlugin(context, null, null);
            // 等初始化插件异步执行完成才会真正创建
            return null;
        }
        if(currentState == 1) {                     // 已成功加载
            synchronized(MediaPlayerFactoryPluginImpl.class) {
                // Rechecked under the class lock so only the first caller does the monitor check;
                // later callers find state 2 and use the direct path below.
                if(state == 1) {
                    FaultMonitor monitor = createMonitor(context, pluginConfig.rawConfig);      // 拿到了文件锁则用Plugin创建PluginPlayer
                    try {
                        if(monitor.valid && monitor.isLocked()) {
                            state = 2;
                            // Returning inside the try still runs monitor.reset before the player
                            // is handed back.
                            return createPluginPlayer(playerID, context, url, loop, needSurface, options);
                        }
                    } finally {
                        monitor.reset();
                    }
                    // 没有拿到锁, 不使用Plugin
                    state = -3;
                }
            }
        }

        // Reached by later calls and by a caller that lost the race above; only state 2 creates a
        // player here.
        if (state == 2) {
            return createPluginPlayer(playerID, context, url, loop, needSurface, options);
        }
        return null;
    }

    @Override
    public String getName2() {
        String name = null;
        if(plugin != null) {
            try {
                // A throwing playerName is treated like an empty one.
                name = ReflectUtils.callMethod(String.class, plugin, "playerName", new Object[0]);
            } catch(Throwable e) {
                name = null;
            }
        }
        if(TextUtils.isEmpty(name)) {
            // The fallback name is chosen from the factory's runtime class name, not from the
            // configured factoryClass as in toString.
            if(plugin != null && plugin.getClass().getName().indexOf("apollo") != -1) {
                name = "ApolloMediaPlayer";
            } else {
                name = "ThirdMediaPlayer";
            }
        }
        return name;
    }

    @Override
    public MediaControllerProvider createController(int id, Context context) {
        return null;
    }

}
