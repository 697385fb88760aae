package com.taobao.alivfssdk.cache;

/**
 * Sizes of a module's cache: a = the most bytes kept on disk (older entries go first),
 * b = the most bytes kept in memory.
 */
public class AVFSCacheConfig {
    public long a = -1;
    public long b = -1;
}
