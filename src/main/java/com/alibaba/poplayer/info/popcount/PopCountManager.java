/*
 * Counts how many times each config uuid has popped, stored in the preferences under "pop_count_"
 * plus the uuid, and tracks which uuids are showing in memory.
 */
package com.alibaba.poplayer.info.popcount;

import android.content.SharedPreferences;

import com.alibaba.poplayer.info.PopLayerPrefs;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 每个配置项弹出过的次数（本地保存），以及正在显示的配置项。
 */
public class PopCountManager {
    private static final PopCountManager sInstance = new PopCountManager();
    private static final String KEY_PREFIX = "pop_count_";

    private final Set<String> mShowing = Collections.synchronizedSet(new HashSet<String>());

    public static PopCountManager instance() {
        return sInstance;
    }

    public int getPopCountsFor(String uuid, int defaultValue) {
        SharedPreferences sp = PopLayerPrefs.get();
        // A negative default is raised to 0 when the preferences are available; without them the
        // default is returned unchanged.
        return sp == null ? defaultValue : sp.getInt(KEY_PREFIX + uuid, defaultValue < 0 ? 0 : defaultValue);
    }

    public void increasePopCountsFor(String uuid) {
        mShowing.add(uuid);
        SharedPreferences sp = PopLayerPrefs.get();
        if (sp != null) {
            // Read, add one and write back; example: a stored 2 becomes 3. The uuid is marked as
            // showing even when the preferences are unavailable.
            sp.edit().putInt(KEY_PREFIX + uuid, sp.getInt(KEY_PREFIX + uuid, 0) + 1).apply();
        }
    }

    public void finishPop(String uuid) {
        mShowing.remove(uuid);
    }
}
