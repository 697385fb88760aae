package com.alibaba.aliweex.hc.cache.disk;

/**
 * Disk store of weex page packages: text, bytes or objects by key.
 */
public interface IDiskCache {

  void init();

  boolean checkExistFromDisk(String key);

  String getContentFromDisk(String key);

  Object getContentObjectFromDisk(String key);

  void putContentObjectToDiskCache(String key, Object data);

  void putContentToDiskCache(String key, String content);

  void putContentToDiskCache(String key, byte[] data);

  void clear();

  void removeOneItemFromDisk(String key);
}
