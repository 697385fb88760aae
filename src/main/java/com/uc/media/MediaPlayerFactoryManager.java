/*
 * Chooses which backend builds a media player or controller. Up to three factory entries live in
 * static fields: a third-party one, an apollo plugin and an embedded one. The third-party entry is
 * registered directly or loaded from the crsp_mpplgs setting, the apollo plugin comes from that
 * same setting, and the embedded one is built once by reflection. Both create methods walk the
 * entries in an order that depends on the requested type, initialize each one lazily, and take the
 * first live factory's result. When none gives a result, they fall back to SystemMediaPlayer2 or
 * DefaultMediaController.
 */
package com.uc.media;

import android.content.Context;

import com.uc.media.impl.DefaultMediaController;
import com.uc.media.impl.MediaPlayerFactoryPluginImpl;
import com.uc.media.impl.RemoteMediaPlayer;
import com.uc.media.impl.SystemMediaPlayer2;
import com.uc.media.util.DensityUtil2;
import com.uc.media.util.Logger2;
import com.uc.media.util.PluginInfo;

public class MediaPlayerFactoryManager {
    private static String LOG_TAG = "ucmedia.MediaPlayerFactoryManager";

    /**
     * Third-party slot, filled by setThirdFactory or by loadPluginFactory for a non-apollo class.
     * Either way it has type 3 and priority 7.
     */
    private static MediaPlayerFactoryManager.FactoryEntry thirdFactory = null;
    /**
     * Apollo plugin slot, filled only by loadPluginFactory, with type 2 and priority 5.
     */
    private static MediaPlayerFactoryManager.FactoryEntry apolloFactory = null;
    /**
     * Last plugin setting string taken up, so an unchanged setting is not parsed again.
     */
    private static String pluginConfig = null;

    /**
     * Gives the factory's toString followed by its name in parentheses, or an empty string for
     * null. Only log lines use it.
     */
    private static String describeFactory(MediaPlayerFactory2 factory) {
        return null == factory ? "" : factory.toString() + "(" + factory.getName2() + ")";
    }

    /**
     * Replaces whatever third-party entry exists, including one loaded from settings, or clears it
     * on null.
     */
    public static void setThirdFactory(MediaPlayerFactory2 factory) {
        synchronized(MediaPlayerFactoryManager.class) {
            if(null != factory) {
                Logger2.info(LOG_TAG, "set third MediaPlayerFactory as " + describeFactory(factory));
                // No PluginInfo is attached, so initFactory later passes an empty version string.
                // Type 3 and priority 7 equal what loadPluginFactory gives a non-apollo plugin, so
                // createController treats both sources alike.
                thirdFactory = new FactoryEntry(factory, null, 3, 7);
            } else {
                // Logs only when a live entry was actually removed.
                if(null != thirdFactory && null != thirdFactory.factory) {
                    Logger2.info(LOG_TAG, "remove third MediaPlayerFactory " + describeFactory(thirdFactory.factory));
                }

                thirdFactory = null;
            }

        }
    }

    /**
     * Chooses a player by params.type. Type 1 with autoPlay and type 2 get the system player, and
     * type 3 gets the remote player. Every other case searches the factory entries, for example
     * type 1 with autoPlay false. A null params is replaced by a default MediaPlayerParams, and
     * the result is never null.
     */
    public static MediaPlayer createMediaPlayer(Context context, MediaPlayerParams params, Settings settings) {
        // The environment is attached and initialized before any branch, so every player type sees
        // it.
        MediaEnvironment.attachContext(context);
        MediaEnvironment.initialize();
        MediaPlayerParams actualParams = params;
        if(null == params) {
            actualParams = new MediaPlayerParams();
        }

        if(actualParams.type == 1 && actualParams.autoPlay) {
            return new SystemMediaPlayer2(actualParams);
        } else if(actualParams.type == 2) {
            return new SystemMediaPlayer2(actualParams);
        } else if(actualParams.type == 3) {
            return new RemoteMediaPlayer(actualParams);
        } else {
            // The embedded lookup runs once per process. If it fails, embedded stays null and is
            // never retried, because initialized is already true.
            if(!EmbeddedFactoryHolder.initialized) {
                EmbeddedFactoryHolder.initialized = true;
                EmbeddedFactoryHolder.embedded = EmbeddedFactoryHolder.createEmbedded(context, settings, "com.uc.media.plugins.apollo.MediaPlayerFactoryImpl");
                if(null != EmbeddedFactoryHolder.embedded) {
                    Logger2.info(LOG_TAG, "create embed MediaPlayerFactory: " + describeFactory(EmbeddedFactoryHolder.embedded.factory) + ", " + EmbeddedFactoryHolder.embedded.info);
                }
            }

            // Runs on every call. loadPluginFactory itself skips a setting string it has already
            // seen.
            loadPluginFactory(context, settings);

            FactoryEntry[] entries;
            // Type 5 tries apollo, then embedded, then third-party. All other types try
            // third-party, then apollo, then embedded. Empty slots are skipped.
            if (actualParams.type == 5) {
                entries = new FactoryEntry[]{apolloFactory, EmbeddedFactoryHolder.embedded, thirdFactory};
            } else {
                entries = new FactoryEntry[]{thirdFactory, apolloFactory, EmbeddedFactoryHolder.embedded};
            }

            MediaPlayer result = null;
            for(int i = 0; i < 3; ++i) {
                MediaPlayerFactoryManager.FactoryEntry
                        entry = entries[i];
                if(null != entry) {
                    // initFactory runs at most once per entry, and it runs even when the liveness
                    // check then fails.
                    entry.initFactory(context, settings);
                    if(entry.isAlive()) {
                        // Params fields fill createPlayer by position: id as scenario, tag as
                        // referer, autoPlay as privateMode, loop as isLive, label as vid.
                        result = entry.factory.createPlayer(actualParams.id, context, actualParams.tag, actualParams.autoPlay, actualParams.loop, actualParams.label);
                        // A live factory that returns null lets the next entry try.
                        if(null != result) {
                            break;
                        }
                    }
                }
            }

            // Drops entries that were initialized but are no longer alive. Because isReleasable
            // calls isAlive, an entry that became unavailable here loses its factory and is
            // released in the same pass.
            if(isReleasable(apolloFactory)) {
                apolloFactory = null;
            }

            if(isReleasable(thirdFactory)) {
                thirdFactory = null;
            }

            if(isReleasable(EmbeddedFactoryHolder.embedded)) {
                EmbeddedFactoryHolder.embedded = null;
            }

            // Reached when every entry is empty, dead, or returned null.
            if(null == result) {
                result = new SystemMediaPlayer2(actualParams);
            }

            return result;
        }
    }

    /**
     * An entry that was never initialized is kept even if its factory is gone. Note that the
     * isAlive call can null the factory as a side effect.
     */
    private static boolean isReleasable(MediaPlayerFactoryManager.FactoryEntry temp) {
        return null != temp && temp.initDone && !temp.isAlive();
    }

    /**
     * Builds at most one plugin entry, and only when the crsp_mpplgs setting is non-empty and
     * differs from pluginConfig. A class name that is absent defaults to the apollo class. The
     * apollo class fills apolloFactory, and any other class fills thirdFactory. An occupied slot
     * is left unchanged.
     */
    private static void loadPluginFactory(Context context, Settings settings) {
        // Trimming keeps surrounding whitespace from making an unchanged setting look new.
        String plugins = settings.get("crsp_mpplgs", "").trim();
        if(!DensityUtil2.isEmpty(plugins) && !DensityUtil2.stringEquals(plugins, pluginConfig)) {
            // Recorded before the slot check, so a string whose slot was already taken is not
            // considered again on later calls.
            pluginConfig = plugins;
            PluginInfo pluginInfo = PluginInfo.parse(context, plugins);
            if(DensityUtil2.isEmpty(pluginInfo.factoryClass)) {
                pluginInfo.factoryClass = "com.uc.media.plugins.apollo.MediaPlayerFactoryImpl";
            }

            boolean isApollo = DensityUtil2.stringEquals(pluginInfo.factoryClass, "com.uc.media.plugins.apollo.MediaPlayerFactoryImpl");
            final int factoryType;
            final int priority;
            if(isApollo) {
                factoryType = 2;
                priority = 5;
                if(null != apolloFactory) {
                    return;
                }
            } else {
                factoryType = 3;
                priority = 7;
                if(null != thirdFactory) {
                    return;
                }
            }

            FactoryEntry temp = new FactoryEntry(MediaPlayerFactoryPluginImpl.create(settings, pluginInfo), pluginInfo, factoryType, priority);
            if(isApollo) {
                Logger2.info(LOG_TAG, "create apollo plugin: " + temp.info);
                apolloFactory = temp;
            } else {
                Logger2.info(LOG_TAG, "create third plugin: " + temp.info);
                thirdFactory = temp;
            }

        }
    }

    /**
     * Looks for a controller among the loaded entries and never reads plugin settings itself.
     * Types 0 and 3 search third-party, then apollo, then embedded. Type 2 searches apollo, then
     * embedded, then third-party. Any other type skips the search. DefaultMediaController is the
     * fallback, so the result is never null.
     */
    public static MediaControllerProvider createController(int scenario, int factoryType, int priority, Context context, Settings settings) {
        MediaControllerProvider controller = null;
        MediaPlayerFactoryManager.FactoryEntry[] entries = null;
        if(0 == factoryType || 3 == factoryType) {
            entries = new MediaPlayerFactoryManager.FactoryEntry[]{thirdFactory, apolloFactory, EmbeddedFactoryHolder.embedded};
        } else if(2 == factoryType) {
            entries = new MediaPlayerFactoryManager.FactoryEntry[]{apolloFactory, EmbeddedFactoryHolder.embedded, thirdFactory};
        }

        if(null != entries) {
            int factoryPriority = priority;
            // Priority 1 is resolved to the top loaded tier. For example, with no third-party
            // entry it becomes 5, which matches the apollo and embedded entries.
            if(1 == priority) {
                if(null != thirdFactory) {
                    factoryPriority = 7;
                } else {
                    factoryPriority = 5;
                }
            }

            // The search stops at the first non-null controller.
            for(int i = 0; i < 3 && null == controller; ++i) {
                MediaPlayerFactoryManager.FactoryEntry temp = entries[i];
                if(null != temp) {
                    // Initialization comes before the filter, so an entry that the filter then
                    // rejects is still initialized. For example, with factoryType 0 and priority
                    // 7, a supported third-party entry is used, a supported apollo entry is passed
                    // over, and an unsupported entry is accepted at any priority.
                    temp.initFactory(context, settings);
                    // an explicit matching type wins; otherwise a supported factory must match the priority
                    if(temp.isAlive() && (0 != factoryType && factoryType == temp.factoryType || !temp.supported || factoryPriority == temp.priority)) {
                        controller = temp.factory.createController(scenario, context);
                    }
                }
            }
        }

        if(null == controller) {
            controller = new DefaultMediaController(scenario, context);
        }

        return controller;
    }

    /**
     * initialized records that the one-time lookup was attempted, whether or not it produced an
     * entry.
     */
    static final class EmbeddedFactoryHolder {
        static boolean initialized = false;
        static MediaPlayerFactoryManager.FactoryEntry embedded = null;

        /**
         * Class.forName checks that the class can be loaded. An entry of type 2 and priority 5 is
         * then built from a PluginInfo naming that class. Any Throwable, including a missing
         * class, yields null.
         */
        static MediaPlayerFactoryManager.FactoryEntry createEmbedded(Context context, Settings settings, String resName) {
            try {
                Class.forName(resName);
                PluginInfo pluginInfo = PluginInfo.parse(context, "factory_class: " + resName);
                MediaPlayerFactoryManager.FactoryEntry entry = new FactoryEntry(MediaPlayerFactoryPluginImpl.create(settings, pluginInfo), pluginInfo, 2, 5);
                return entry;
            } catch (Throwable throwable) {
                return null;
            }

        }
    }

    /**
     * One backend slot with a fixed type and priority, a one-time init flag, and an isSupported
     * result cached at construction.
     */
    static final class FactoryEntry {
        final int priority;
        final int factoryType;
        boolean initDone;
        /**
         * Read once in the constructor and never refreshed.
         */
        boolean supported;
        /**
         * Set to null when the factory reports unavailable, after which the entry is never alive
         * again.
         */
        MediaPlayerFactory2 factory;
        PluginInfo info;

        FactoryEntry(MediaPlayerFactory2 factory, PluginInfo pluginInfo, int type, int priority) {
            this.info = pluginInfo;
            this.factory = factory;
            this.factoryType = type;
            this.priority = priority;
            this.supported = this.factory.isSupported();
        }

        /**
         * The first false from isAvailable logs a warning and discards the factory. Later calls
         * then return false without asking it.
         */
        final boolean isAlive() {
            boolean alive = false;
            if(null != this.factory) {
                if(this.factory.isAvailable()) {
                    alive = true;
                } else {
                    Logger2.warn(LOG_TAG, "MediaPlayerFactory invalid - " + this.factory);
                    this.factory = null;
                }
            }

            return alive;
        }

        /**
         * A dead entry is skipped and stays not initialized. initDone is set only after initPlugin
         * returns, so if initPlugin throws, a later call tries again.
         */
        final void initFactory(Context context, Settings settings) {
            if(!this.initDone && null != this.factory) {
                String pluginVersion = this.info == null?"":this.info.version;
                this.factory.initPlugin(context, settings, pluginVersion);
                this.initDone = true;
            }
        }
    }
}
