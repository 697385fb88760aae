/*
 * Chooses and adjusts the initial upload segment size for each network id. Each network has two
 * records. The "best" size lives only in an in-memory map. The "init" size is cached in memory and
 * also written as JSON to SharedPreferences under the network id plus "_init". decideInitSize
 * prefers best, then init, then a default for the network type. updateInitSize and updateBestSize
 * raise the records. The tryToClear methods compare a reported speed with the speed stored for the
 * same size, and clear both records through revertAllSize when it has drifted too far. Every
 * public method does nothing (or returns the default) when the network id is "UPLOAD_NO_NET_ID".
 */
package com.alibaba.mobileim.upload.im.strategy.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.util.AppUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:上传初始分段大小管理者,按网络记录分段大小,初始值持久化到sharedpreference中,
 * 决策分段大小时会获取相对应的分段大小
 */
public class InitSizeManager {


    private static final String TAG = "InitSizeManager";

    public static final String SharedPreferencesName = "InitSizeManager";
    /**
     * Resolved once when the class loads, using the application returned by AppUtil at that
     * moment.
     */
    private static final SharedPreferences preferences = AppUtil.getApplication().getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);

    public final static String KEY_INITSPEED = "bestspeed";
    public final static String KEY_INITSIZE = "initsize";
    public final static String INIT_PREFIX = "_init";

    /**
     * Best records live only here: BestSegement.save never writes to SharedPreferences, so they
     * are gone after the process restarts.
     */
    public final static Map<String, BestSegement> lastBestSegmentMap = Collections.synchronizedMap(new HashMap<String, BestSegement>());
    /**
     * Memory cache in front of the persisted init records; InitSegement.save and query fill it,
     * and delete empties it for one network.
     */
    public final static Map<String, InitSegement> lastInitSegmentMap = Collections.synchronizedMap(new HashMap<String, InitSegement>());

    /**
     * Guards the check-then-write sequences across both maps and the preferences file; the
     * synchronized maps by themselves only protect single map calls.
     */
    private static final Object lock = new Object();

    /**
     * A size paired with the speed measured at that size; a speed of 0 means no baseline speed has
     * been recorded yet.
     */
    private final static class BestSegement {
        public long size;
        public float speed;

        public void save(String networkKey) {
            lastBestSegmentMap.put(networkKey, this);
        }

        /**
         * Reads only the memory map, so it gives the same answer as a direct lookup in
         * lastBestSegmentMap.
         */
        public static BestSegement query(String networkKey) {
            return lastBestSegmentMap.get(networkKey);
        }

        public static void delete(String networkKey) {
            lastBestSegmentMap.remove(networkKey);
        }
    }

    /**
     * 初始化segment
     */
    private final static class InitSegement {
        public long size;
        public float speed;

        /**
         * Builds a JSON object with size and speed, commits it synchronously, then caches this
         * instance; if building the JSON throws, neither the file nor the cache changes.
         */
        public void save(String networkKey) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_INITSIZE, size);
                jsonObject.put(KEY_INITSPEED, speed);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(networkKey + INIT_PREFIX, jsonObject.toString());
                // 同步写入磁盘
                editor.commit();
                lastInitSegmentMap.put(networkKey, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null when the key is missing or its text is empty, and also on a JSON parse
         * error. A stored size of 0 (which is also what optLong returns for a missing field)
         * deletes the entry and returns null. A missing speed reads as 0, and a successful read is
         * cached in memory.
         */
        public static InitSegement query(String networkKey) {
            String value = preferences.getString(networkKey + INIT_PREFIX, "");
            if (TextUtils.isEmpty(value)) {
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(value);
                InitSegement initSegement = new InitSegement();
                initSegement.size = jsonObject.optLong(KEY_INITSIZE);
                if (initSegement.size == 0) {
                    delete(networkKey);
                    return null;
                }
                initSegement.speed = (float) jsonObject.optDouble(KEY_INITSPEED, 0);
                lastInitSegmentMap.put(networkKey, initSegement);
                return initSegement;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Removes both the persisted entry and the cached entry for the network.
         */
        public static void delete(String networkKey) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(networkKey + INIT_PREFIX);
            // 同步写入磁盘
            editor.commit();
            lastInitSegmentMap.remove(networkKey);
        }
    }

    /**
     * Maps the current network type to a fixed size: WiFi and 4G get 128 KiB, 3G gets 64 KiB, and
     * 2G, no network or any other status get 32 KiB.
     */
    private static long getDefaultSize() {
        NetworkStatusProvider.NetworkStatus networkStatus = NetworkStatusProvider.getNetworkStatus();
        if (networkStatus == NetworkStatusProvider.NetworkStatus.STATUS_WIFI) {
            return DynmaicConfig.SEGEMENT_SIZE_WIFI;
        } else if (networkStatus == NetworkStatusProvider.NetworkStatus.STATUS_4G) {
            return DynmaicConfig.SEGEMENT_SIZE_4G;
        } else if (networkStatus == NetworkStatusProvider.NetworkStatus.STATUS_3G) {
            return DynmaicConfig.SEGEMENT_SIZE_3G;
        } else if (networkStatus == NetworkStatusProvider.NetworkStatus.STATUS_2G) {
            return DynmaicConfig.SEGEMENT_SIZE_2G;
        } else if (networkStatus == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
            return DynmaicConfig.SEGEMENT_SIZE_2G;
        }
        return DynmaicConfig.SEGEMENT_SIZE_2G;
    }

    /**
     * 决策初始分段大小,优先取最优值,其次取初始值,都没有时取默认值
     */
    public static long decideInitSize() {
        // Lookup order is: best from memory, best again via query, init from memory, init from
        // preferences, then the default. A stored size of 0 counts as absent at each step. With
        // both flags off, or with no network, the default is returned without taking the lock.
        if (!DynmaicConfig.IS_DYNAMIC_INIT && !DynmaicConfig.IS_DYNAMIC_BEST) {
            return getDefaultSize();
        }
        String networkKey = NetworkStatusProvider.getNetworkId();
        if (TextUtils.equals(networkKey, "UPLOAD_NO_NET_ID"))
            return getDefaultSize();

        synchronized (lock) {
            // 优先取最优值
            if (DynmaicConfig.IS_DYNAMIC_BEST) {
                // 取内存中的信息
                BestSegement bestSegement = lastBestSegmentMap.get(networkKey);
                if (bestSegement != null && bestSegement.size != 0) {
                    return bestSegement.size;
                }
                bestSegement = BestSegement.query(networkKey);
                if (bestSegement != null && bestSegement.size != 0) {
                    return bestSegement.size;
                }
            }

            if (DynmaicConfig.IS_DYNAMIC_INIT) {
                // 取内存中的信息
                InitSegement segement = lastInitSegmentMap.get(networkKey);
                if (segement != null && segement.size != 0) {
                    return segement.size;
                }
                // 取硬盘文件中的信息
                segement = InitSegement.query(networkKey);
                if (segement != null && segement.size != 0) {
                    return segement.size;
                }
            }
            // 什么都没有找到
            return getDefaultSize();
        }
    }

    /**
     * 按增长因子放大初始分段大小并保存
     */
    public static void updateInitSize() {
        if (!DynmaicConfig.IS_DYNAMIC_INIT) {
            return;
        }
        String networkKey = NetworkStatusProvider.getNetworkId();
        if (TextUtils.equals(networkKey, "UPLOAD_NO_NET_ID"))
            return;

        synchronized (lock) {
            long resultSize = 0;
            // 取内存中的信息
            InitSegement segement = lastInitSegmentMap.get(networkKey);
            // The base is only the in-memory init record; a record held only on disk is not read
            // here. Example on WiFi with nothing cached: 131072 × 1.6 = 209715, which is saved;
            // the next call gives 335544.
            if (segement == null) {
                resultSize = (long) (getDefaultSize() * DynmaicConfig.INITSEIZE_GROW_FACTOR);
            } else {
                resultSize = (long) (segement.size * DynmaicConfig.INITSEIZE_GROW_FACTOR);
            }
            // 跟默认值比较
            if (resultSize <= getDefaultSize()) {
                LogProxy.getInstance().i(TAG, "updateInitSize  key=" + networkKey + ",resultSize=" + resultSize + " 小于默认值");
                return;
            }
            LogProxy.getInstance().i(TAG, "updateInitSize  key=" + networkKey + ",resultSize=" + resultSize);
            segement = new InitSegement();
            segement.size = resultSize;
            // Speed 0 makes the next tryToClearInitSize with this size record its speed as the
            // baseline instead of comparing against it.
            segement.speed = 0;
            segement.save(networkKey);
        }
    }

    public static void tryToClearInitSize(long size, float speed) {
        if (!DynmaicConfig.IS_DYNAMIC_INIT) {
            return;
        }
        String networkKey = NetworkStatusProvider.getNetworkId();
        if (TextUtils.equals(networkKey, "UPLOAD_NO_NET_ID"))
            return;

        synchronized (lock) {
            InitSegement segement = null;
            // Uses the cached record when one exists, and otherwise loads the record from
            // preferences.
            if (!lastInitSegmentMap.containsKey(networkKey)) {
                // 取硬盘文件中的信息
                segement = InitSegement.query(networkKey);
            } else {
                // 取内存中的信息
                segement = lastInitSegmentMap.get(networkKey);
            }
            // 是否相等
            if (segement == null || segement.size == 0 || segement.size != size) {
                return;
            }

            // 是否需要重新设置
            if (segement.speed == 0) {
                segement.speed = speed;
                segement.save(networkKey);
                return;
            }
            // 是否需要重新设置
            float floatChange = Math.abs(speed - segement.speed) / segement.speed;
            if (floatChange < DynmaicConfig.REINIT_FACTOR) {
                return;
            }
            LogProxy.getInstance().i(TAG, "tryToClearInitSize size=" + size + ",speed=" + speed);
            // 上面就是需要清理的
            revertAllSize();
        }
    }

    public static boolean existBestSize() {
        if (!DynmaicConfig.IS_DYNAMIC_BEST) {
            return false;
        }
        String networkKey = NetworkStatusProvider.getNetworkId();
        if (TextUtils.equals(networkKey, "UPLOAD_NO_NET_ID"))
            return false;

        // Checks the memory map only, so the answer is false after a process restart until
        // updateBestSize runs again.
        synchronized (lock) {
            // 取内存中的信息
            return lastBestSegmentMap.containsKey(networkKey);
        }
    }

    public static void tryToClearBestSize(long size, float speed) {
        if (!DynmaicConfig.IS_DYNAMIC_BEST) {
            return;
        }
        String networkKey = NetworkStatusProvider.getNetworkId();
        if (TextUtils.equals(networkKey, "UPLOAD_NO_NET_ID"))
            return;

        // Same baseline-then-drift check as tryToClearInitSize, applied to the best record, which
        // is read from memory only; a drift of REINIT_FACTOR or more clears both records for the
        // network.
        synchronized (lock) {
            // 取內存中的信息
            BestSegement bestSegement = BestSegement.query(networkKey);
            // 是否相等
            if (bestSegement == null || bestSegement.size == 0 || bestSegement.size != size) {
                return;
            }
            // 是否需要重新设置
            if (bestSegement.speed == 0) {
                bestSegement.speed = speed;
                bestSegement.save(networkKey);
                return;
            }
            // 是否需要重新设置
            float floatChange = Math.abs(speed - bestSegement.speed) / bestSegement.speed;
            if (floatChange < DynmaicConfig.REINIT_FACTOR) {
                return;
            }
            LogProxy.getInstance().i(TAG, "tryToClearBestSize size=" + size + ",speed=" + speed);
            // 上面就是需要清理的
            revertAllSize();
        }
    }

    public static void updateBestSize(long size) {
        if (!DynmaicConfig.IS_DYNAMIC_BEST) {
            return;
        }
        String networkKey = NetworkStatusProvider.getNetworkId();
        if (TextUtils.equals(networkKey, "UPLOAD_NO_NET_ID"))
            return;

        synchronized (lock) {
            // Sizes not above the default for the current network type are dropped, so a stored
            // best size exceeds the default that applied when it was saved.
            long resultSize = size;
            // 跟默认值比较
            if (resultSize <= getDefaultSize()) {
                LogProxy.getInstance().i(TAG, "updateInitSize  key=" + networkKey + ",size=" + size + " 小于默认值");
                return;
            }
            BestSegement bestSegement = lastBestSegmentMap.get(networkKey);
            if (bestSegement == null) {
                bestSegement = new BestSegement();
            }
            LogProxy.getInstance().i(TAG, "updateInitSize  key=" + networkKey + ",size=" + resultSize);
            bestSegement.size = resultSize;
            // Resetting speed to 0 makes the next tryToClearBestSize for this size take its speed
            // as the new baseline.
            bestSegement.speed = 0;
            bestSegement.save(networkKey);
        }
    }


    /**
     * 重置所有的值
     */
    public static void revertAllSize() {
        if (!DynmaicConfig.IS_DYNAMIC_INIT && !DynmaicConfig.IS_DYNAMIC_BEST) {
            return;
        }
        String networkKey = NetworkStatusProvider.getNetworkId();
        if (TextUtils.equals(networkKey, "UPLOAD_NO_NET_ID"))
            return;
        // Also entered from the tryToClear methods while they still hold this lock; Java monitors
        // are reentrant, so the nested block does not deadlock. The init record is removed from
        // preferences and memory, the best record from memory.
        synchronized (lock) {
            LogProxy.getInstance().i(TAG, "revertAllSize key=" + networkKey);
            InitSegement.delete(networkKey);
            BestSegement.delete(networkKey);
        }
    }

}
