package com.taobao.alivfssdk.cache;

import java.io.File;

/**
 * One module's cache: a file store (a()/j()) and a small-entry store (l()), both on disk.
 */
public class AVFSCache {
    private final File dir;
    private ClassLoader classLoader;
    private AVFSCacheConfig config = new AVFSCacheConfig();
    private AVFSFileCache fileCache;
    private AVFSFileCache sqlCache;

    AVFSCache(File dir) {
        this.dir = dir;
    }

    /** the class loader that stored objects are read back with */
    public AVFSCache a(ClassLoader classLoader) {
        this.classLoader = classLoader;
        if (fileCache != null) {
            fileCache.setClassLoader(classLoader);
        }
        if (sqlCache != null) {
            sqlCache.setClassLoader(classLoader);
        }
        return this;
    }

    public AVFSCache a(AVFSCacheConfig config) {
        if (config != null) {
            this.config = config;
            if (fileCache != null) {
                fileCache.setLimit(config.a);
            }
        }
        return this;
    }

    /** the file store */
    public synchronized IAVFSCache a() {
        if (fileCache == null) {
            fileCache = new AVFSFileCache(new File(dir, "files"), classLoader, config.a);
        }
        return fileCache;
    }

    public IAVFSCache j() {
        return a();
    }

    /** the small-entry store */
    public synchronized IAVFSCache l() {
        if (sqlCache == null) {
            sqlCache = new AVFSFileCache(new File(dir, "kv"), classLoader, -1);
        }
        return sqlCache;
    }
}
