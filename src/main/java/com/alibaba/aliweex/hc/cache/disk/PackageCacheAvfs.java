/*
 * Wraps an AVFS cache named "aliweex.cache" as an IDiskCache that stores text and bytes as
 * streams, and arbitrary objects, by key. A static initializer probes for the AVFS SDK by class
 * lookup; when the SDK is absent, sdkAvailable is false and every method returns at once with
 * null, false or nothing. init() passes the application to AVFSAdapterManager and applies a config
 * to the cache. Every other method looks the cache up again through getAvfsCache(), and logs
 * exceptions under "Page_Cache" instead of throwing, so callers see a failure as a missing result.
 */
package com.alibaba.aliweex.hc.cache.disk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PackageCacheAvfs implements IDiskCache {

  /**
   * Starts true and only the static initializer clears it; once it is false, every public method
   * is a no-op.
   */
  private static boolean sdkAvailable = true;

  static {
    try {
      // Loading by name makes a missing SDK show up here as a ClassNotFoundException, caught
      // below, instead of failing later inside a method call.
      Class.forName("com.taobao.alivfssdk.cache.AVFSCacheManager");
      // Both callbacks are assigned only on this path. The fields declared further down have no
      // initializer, so these assignments survive class initialization.
      objectSetCallback = new IAVFSCache.OnObjectSetCallback() {
        @Override
        public void onObjectSetCallback(String s, boolean b) {
          // do nothing
        }
      };

      allObjectRemoveCallback = new IAVFSCache.OnAllObjectRemoveCallback() {
        @Override
        public void onAllObjectRemoveCallback(boolean b) {
          // do nothing
        }
      };
    } catch (ClassNotFoundException e) {
      sdkAvailable = false;
      WXLogUtils.w("Page_Cache", "no alivfs sdk!");
    }
  }


  /**
   * Returns null when the manager yields no AVFSCache for the name; callers treat that as a miss
   * or skip the write.
   */
  private IAVFSCache getAvfsCache() {
    AVFSCache avfsCache = AVFSCacheManager.d().a("aliweex.cache");
    if (avfsCache != null) {
      return avfsCache.j();
    }
    return null;
  }

  /**
   * Typed as Object and cast at each use; both callbacks do nothing when invoked and are shared by
   * all instances.
   */
  private static Object objectSetCallback;
  private static Object allObjectRemoveCallback;

  @Override
  public void init() {
    if (!sdkAvailable) {
      return;
    }

    AVFSAdapterManager.f().a(AliWeex.getInstance().getApplication());
    AVFSCache aliweexCache = AVFSCacheManager.d().a("aliweex.cache");
    if (aliweexCache != null) {
      final IAVFSCache iavfsCache = aliweexCache.j();
      // Field a is set to 15,728,640 (15*1024*1024) and field b to 2,097,152 (2*1024*1024) before
      // the config is applied to the same cache instance.
      AVFSCacheConfig cacheConfig = new AVFSCacheConfig();
      cacheConfig.a = 15*1024*1024;
      cacheConfig.b = 2*1024*1024;
      aliweexCache.a(cacheConfig);
    }
  }

  @Override
  public boolean checkExistFromDisk(String key){
    // Reads and decodes the whole entry, so a read failure, a missing cache or an unavailable SDK
    // also reports false.
    return getContentFromDisk(key)!=null;
  }

  @Override
  public String getContentFromDisk(String key) {
    if (!sdkAvailable) {
      return null;
    }

    try {
      IAVFSCache iavfsCache = getAvfsCache();
      if (iavfsCache == null) {
        return null;
      }
      InputStream inputStream = iavfsCache.inputStreamForKey(key);
      if (inputStream != null) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks; for example, a 2,500-byte entry is read as 1024, 1024, then
        // 452 bytes before read returns -1.
        byte[] b = new byte[1024];
        int len;
        while ((len = inputStream.read(b, 0, b.length)) != -1) {

          byteArrayOutputStream.write(b, 0, len);
        }
        byteArrayOutputStream.flush();
        // toString() decodes with the platform default charset, the same one getBytes() uses in
        // putContentToDiskCache(String, String), so stored text round-trips on one device.
        String content = byteArrayOutputStream.toString();
        byteArrayOutputStream.close();
        inputStream.close();

        return content;
      } else {
        return null;
      }
    } catch (Exception e) {
      WXLogUtils.e("Page_Cache", "get cache failed:" + e.toString());
    }
    return null;
  }

  @Override
  public Object getContentObjectFromDisk(String key) {
    if (!sdkAvailable) {
      return null;
    }

    try {
      IAVFSCache iavfsCache = getAvfsCache();
      if (iavfsCache != null) {
        // Returns whatever object the cache holds for the key; a missing cache or a thrown
        // exception falls through to null.
        return iavfsCache.objectForKey(key);
      }
    } catch (Exception e) {
      WXLogUtils.e("Page_Cache", "get cache failed:" + e.toString());
    }
    return null;

  }


  @Override
  public void putContentObjectToDiskCache(final String key, Object data) {
    if (!sdkAvailable) {
      return;
    }

    try {
      IAVFSCache iavfsCache = getAvfsCache();

      // A null or empty key is skipped silently, as is a missing cache.
      if (iavfsCache != null && !TextUtils.isEmpty(key)) {
        iavfsCache.setObjectForKey(key, data, (IAVFSCache.OnObjectSetCallback) objectSetCallback);
      }

    } catch (Exception e) {
      WXLogUtils.e("Page_Cache", "put cache failed:" + e.toString());
    }
  }

  @Override
  public void putContentToDiskCache(final String key, final String content) {
    if (!sdkAvailable) {
      return;
    }

    try {
      IAVFSCache iavfsCache = getAvfsCache();

      if (iavfsCache != null && !TextUtils.isEmpty(key)) {
        // A null content throws here, and the catch below logs it.
        byte[] data = content.getBytes();
        InputStream inputStream = new ByteArrayInputStream(data);
        iavfsCache.setStreamForKey(key, inputStream);
      }
    } catch (Exception e) {
      WXLogUtils.e("Page_Cache", "put cache failed:" + e.toString());
    }
  }

  @Override
  public void putContentToDiskCache(final String key, byte[] data) {
    if (!sdkAvailable) {
      return;
    }

    try {
      IAVFSCache iavfsCache = getAvfsCache();

      if (iavfsCache != null && !TextUtils.isEmpty(key)) {
        InputStream inputStream = new ByteArrayInputStream(data);
        iavfsCache.setStreamForKey(key, inputStream);
      }
    } catch (Exception e) {
      WXLogUtils.e("Page_Cache", "put cache failed:" + e.toString());
    }
  }

  @Override
  public void clear() {
    if (!sdkAvailable) {
      return;
    }

    try {
      IAVFSCache iavfsCache = getAvfsCache();
      if (iavfsCache != null) {
        // Passes the shared no-op callback, so the caller cannot learn whether removal succeeded.
        iavfsCache.removeAllObject((IAVFSCache.OnAllObjectRemoveCallback) allObjectRemoveCallback);
      }
    } catch (Exception e) {
      WXLogUtils.e("Page_Cache", "clear cache failed:" + e.toString());
    }
  }

  @Override
  public void removeOneItemFromDisk(String componentName) {
    if (!sdkAvailable) {
      return;
    }

    try {
      IAVFSCache iavfsCache = getAvfsCache();
      if (iavfsCache != null) {
        // Unlike the put methods, this one does not check the key for emptiness; the anonymous
        // callback ignores its result.
        iavfsCache.removeObjectForKey(componentName, new IAVFSCache.OnObjectRemoveCallback() {
          @Override
          public void onObjectRemoveCallback(@NonNull String cacheKey, boolean success) {
          }
        });
      }
    } catch (Exception e) {
      WXLogUtils.e("Page_Cache", "clear cache failed:" + e.toString());
    }
  }
}
