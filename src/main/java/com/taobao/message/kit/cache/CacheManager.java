package com.taobao.message.kit.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.MessageLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The file caches of the messaging kit, by cache name within a group: each has a folder for its
 * files under the app's files folder and an index (a Cache) that commit() writes beside them, so
 * that it is found again after a restart. A group's version change drops its folders.
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static final CacheManager INSTANCE = new CacheManager();
    private static final String INDEX = ".index";
    private final Map<String, Cache> caches = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public String calcUniqueKey(@NonNull String key, @Nullable String groupKey) {
        return (groupKey == null ? CacheConfig.NULL_GROUP_DIR : groupKey) + File.separator + key;
    }

    private File root() {
        return new File(Env.getApplication().getFilesDir(), "msg_cache");
    }

    public String getLocalDir(@NonNull String key, @Nullable String groupKey) {
        File dir = new File(root(), calcUniqueKey(key, groupKey));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Keeps the group's version; when it differs from the one kept before, the group's caches and
     * files are dropped.
     */
    public synchronized void initGroup(@NonNull String groupKey, int version, int validCount) {
        File group = new File(root(), groupKey);
        File versionFile = new File(group, ".version");
        String old = versionFile.exists() ? new String(FileUtil.readFile(versionFile.getPath())) : null;
        if (!String.valueOf(version).equals(old)) {
            caches.keySet().removeIf(name -> name.startsWith(groupKey + File.separator));
            delete(group);
            group.mkdirs();
            FileUtil.writeFile(versionFile.getPath(), String.valueOf(version).getBytes());
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public synchronized boolean isExisted(@NonNull String key, @Nullable String groupKey) {
        String name = calcUniqueKey(key, groupKey);
        return caches.containsKey(name) || new File(root(), name + INDEX).exists();
    }

    /**
     * Creates the cache when it exists neither in memory nor on disk: type 2 keeps every entry,
     * others the validCount most recently used.
     */
    public synchronized void createIfNotExist(@NonNull String key, @Nullable String groupKey, int type, int validCount) {
        if (isExisted(key, groupKey)) {
            return;
        }
        String name = calcUniqueKey(key, groupKey);
        caches.put(name, type == 2 ? new QuickCache(name) : new LRUCache(name, validCount));
    }

    /**
     * The cache in memory, else the one committed to disk, else null.
     */
    public synchronized Cache loadCache(@NonNull String key, @Nullable String groupKey) {
        String name = calcUniqueKey(key, groupKey);
        Cache cache = caches.get(name);
        File index = new File(root(), name + INDEX);
        if (cache == null && index.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(index))) {
                cache = (Cache) in.readObject();
                caches.put(name, cache);
            } catch (Exception e) {
                MessageLog.e(TAG, "load " + name + ": " + e);
            }
        }
        return cache;
    }

    /**
     * Writes the index of the cache of this name to disk.
     */
    synchronized void commit(String name) {
        Cache cache = caches.get(name);
        if (cache == null) {
            return;
        }
        File index = new File(root(), name + INDEX);
        index.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(index))) {
            out.writeObject(cache);
        } catch (Exception e) {
            MessageLog.e(TAG, "commit " + name + ": " + e);
        }
    }

    /**
     * Writes every cache's index to disk.
     */
    public synchronized void commit() {
        for (String name : caches.keySet()) {
            commit(name);
        }
    }
}
