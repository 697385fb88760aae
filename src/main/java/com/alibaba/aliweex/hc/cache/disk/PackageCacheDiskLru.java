/*
 * Keeps page resources in a disk LRU cache in a "pageres" folder under the app's cache directory,
 * with a 10 MB size parameter. init() opens the cache only when the directory's usable space
 * exceeds that size, then clears initPending and wakes waiters. The three readers block on lock
 * until that happens, so init() must run at least once or they wait forever. The three writers
 * take the same lock but do not wait: before init, or after a failed open, the cache is null and
 * they do nothing. A write stores an entry only when the key has none, so the first value for a
 * key wins, and clear() wipes the store and calls init() again.
 */
package com.alibaba.aliweex.hc.cache.disk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class PackageCacheDiskLru implements IDiskCache {

  private DiskLruCache diskCache;
  private DiskCacheParams params;

  /**
   * Guards diskCache and initPending; readers wait on this monitor and init() notifies on it.
   */
  private final Object lock = new Object();                // lock

  /**
   * Only clear() sets it true again, and the nested init() resets it before the lock is released.
   */
  private boolean initPending = true;                // 初始化是否挂起

  /**
   * Only resolves the directory; the cache itself stays null until init() runs.
   */
  public PackageCacheDiskLru(Context context) {
    params = new DiskCacheParams(context, "pageres");
  }

  private long usableSpaceOf(File workDir) {
    return workDir.getUsableSpace();
  }

  @Override
  public boolean checkExistFromDisk(String componentName) {
    synchronized (lock) {
      // Interrupts are swallowed and the loop re-checks, so an interrupted thread keeps waiting
      // for init.
      while (initPending)
        try {
          lock.wait();
        } catch (InterruptedException e) {
          ;
        }
    }

    // A null or empty name reports false without touching the cache.
    if (diskCache != null && !TextUtils.isEmpty(componentName)) {
      return diskCache.b(componentName);
    }

    return false;
  }

  /**
   * 从磁盘中读取缓存的字符串内容
   */
  @Override
  public String getContentFromDisk(String url) {
    String content = null;
    synchronized (lock) {
      while (initPending)
        try {
          lock.wait();
        } catch (InterruptedException e) {
          ;
        }

      if (diskCache != null) {
        InputStream input = null;

        try {
          DiskLruCache.Snapshot snapshot = diskCache.c(url);
          if (snapshot != null) {
            TLog.logd("PackageCacheDiskLru", "Disk cache hit");
            input = snapshot.a(0);
            if (input != null) {
              // InputStreamReader uses the platform default charset, which matches the
              // OutputStreamWriter in putContentToDiskCache(String, String).
              Reader reader = new InputStreamReader(input);

              StringWriter writer = new StringWriter();
              // Sizes the char buffer from snapshot.b(0) cast to int. A value of 0 or less falls
              // back to 1024 chars, and the loop copies content of any length whatever the buffer
              // size.
              int bufferLength = (int) snapshot.b(0);
              bufferLength = bufferLength > 0 ? bufferLength : 1024;
              char[] chars = new char[bufferLength];
              int n = 0;
              while ((n = reader.read(chars)) != -1) {
                writer.write(chars, 0, n);
              }
              reader.close();

              content = writer.toString();
            }
          }
        } catch (final IOException e) {
          TLog.loge("PackageCacheDiskLru", "getBitmapFromDiskCache - " + e);
        } finally {
          // Closes the stream if reading threw before reader.close() ran; any IOException from
          // this close is dropped.
          if (input != null) {
            try {
              input.close();
            } catch (IOException ignored) {
            }
          }
        }
      }
    }
    return content;
  }

  /**
   * 从磁盘中读取缓存的对象
   */
  @Override
  public Object getContentObjectFromDisk(String url) {
    Object content = null;
    synchronized (lock) {
      while (initPending)
        try {
          lock.wait();
        } catch (InterruptedException e) {
          ;
        }

      if (diskCache != null) {
        InputStream input = null;
        ObjectInputStream objectInputStream = null;
        try {
          DiskLruCache.Snapshot snapshot = diskCache.c(url);
          if (snapshot != null) {
            TLog.logd("PackageCacheDiskLru", "Disk cache hit");
            input = snapshot.a(0);
            if (input != null) {
              // Deserializes one object with Java serialization. The stored type must be present
              // on this classpath, otherwise a ClassNotFoundException leaves content null.
              objectInputStream = new ObjectInputStream(input);
              content = objectInputStream.readObject();
            }
          }
        } catch (final IOException e) {
          TLog.loge("PackageCacheDiskLru", "getBitmapFromDiskCache - " + e);
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        } finally {
          try {
            if (objectInputStream != null) {
              objectInputStream.close();
            }
            if (input != null) {
              input.close();
            }
          } catch (IOException e) {
          }
        }
      }
    }
    return content;
  }

  @Override
  public void init() {
    synchronized (lock) {
      // Calling this again while the cache is open opens nothing new, but initPending is still
      // cleared below.
      if (diskCache == null || diskCache.isClosed()) {
        File dir = params.dir;
        if (dir != null) {

          if (!dir.exists()) {
            dir.mkdirs();
          }

          // Example: with maxSize at 10,485,760 bytes, a directory with 8 MB usable space leaves
          // diskCache null, and every later read returns null.
          if (PackageCacheDiskLru.this.usableSpaceOf(dir) > params.maxSize) {
            try {
              diskCache = DiskLruCache.a(dir, 1, 1, params.maxSize);
              TLog.logd("PackageCacheDiskLru", "Disk cache initialized");
            } catch (final IOException e) {
              // Nulling dir makes every later init() skip opening, so a failed open is not
              // retried.
              params.dir = null;
              TLog.loge("PackageCacheDiskLru", "initDiskCache - " + e);
            }
          }
        }
      }

      // Reached also when there is no directory, too little space or an open failure, so waiters
      // are released even when no cache was opened.
      initPending = false;
      lock.notifyAll();
    }
  }

  /**
   * 把对象添加到磁盘缓存中
   */
  @Override
  public void putContentObjectToDiskCache(String url, Object data) {
    if (data != null && url != null) {
      synchronized (lock) {
        if (diskCache != null) {
          OutputStream out = null;

          try {
            // If the key already has an entry, the entry is left unchanged and only the returned
            // snapshot's stream is closed.
            DiskLruCache.Snapshot snapshot = diskCache.c(url);
            if (snapshot == null) {
              DiskLruCache.Editor editor = diskCache.a(url);
              if (editor != null) {
                out = editor.a(0);
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
                objectOutputStream.writeObject(data);
                // Closing the ObjectOutputStream flushes and closes out before editor.b() runs.
                objectOutputStream.close();
                editor.b();
              }
            } else {
              snapshot.a(0).close();
            }
          } catch (final IOException e) {
            TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
          } catch (Exception e) {
            TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
          } finally {
            try {
              if (out != null) {
                out.close();
              }
            } catch (IOException e) {
            }
          }
        }
      }
    }
  }


  /**
   * 把字符串内容添加到磁盘缓存中
   */
  @Override
  public void putContentToDiskCache(String url, String data) {
    if (data != null && url != null) {
      synchronized (lock) {
        if (diskCache != null) {
          OutputStream out = null;

          try {
            DiskLruCache.Snapshot snapshot = diskCache.c(url);
            if (snapshot == null) {
              DiskLruCache.Editor editor = diskCache.a(url);
              if (editor != null) {
                out = editor.a(0);
                Writer writer = new OutputStreamWriter(out);
                writer.write(data);
                // flush() pushes characters buffered in the OutputStreamWriter into out before
                // editor.b(); without it, part of the text could still sit in the writer.
                writer.flush();
                editor.b();
                writer.close();
                out.close();
              }
            } else {
              snapshot.a(0).close();
            }
          } catch (final IOException e) {
            TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
          } catch (Exception e) {
            TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
          } finally {
            try {
              if (out != null) {
                out.close();
              }
            } catch (IOException e) {
            }
          }
        }
      }
    }
  }

  /**
   * 删除本地磁盘缓存中的某一条
   */
  @Override
  public void removeOneItemFromDisk(String cacheKey) {
    // Reads the field once without the lock, so the null check and the call use the same reference
    // even if clear() nulls the field meanwhile. An IOException is printed, not rethrown.
    DiskLruCache cache = diskCache;
    if (cache != null) {
      try {
        cache.d(cacheKey);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 把字节数据添加到磁盘缓存中
   */
  @Override
  public void putContentToDiskCache(String url, byte[] data) {
    if (data != null && url != null) {
      synchronized (lock) {
        if (diskCache != null) {
          OutputStream out = null;

          try {
            DiskLruCache.Snapshot snapshot = diskCache.c(url);
            if (snapshot == null) {
              DiskLruCache.Editor editor = diskCache.a(url);
              if (editor != null) {
                out = editor.a(0);
                // Writes the bytes as given, so unlike the string overload no charset is involved.
                out.write(data);
                out.flush();
                editor.b();
                out.close();
              }
            } else {
              snapshot.a(0).close();
            }
          } catch (final IOException e) {
            TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
          } catch (Exception e) {
            TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
          } finally {
            try {
              if (out != null) {
                out.close();
              }
            } catch (IOException e) {
            }
          }
        }
      }
    }
  }

  /**
   * 清除缓存
   */
  @Override
  public void clear() {
    synchronized (lock) {
      // A null or already closed cache is left as is, and init() is not called.
      if (diskCache != null && !diskCache.isClosed()) {
        // Set here and cleared by the nested init() within the same monitor hold, since Java
        // monitors are reentrant. All reads of the flag happen under the lock, so other threads
        // never see it true.
        initPending = true;
        try {
          diskCache.i();
          TLog.logd("PackageCacheDiskLru", "Disk cache cleared");
        } catch (IOException e) {
          TLog.loge("PackageCacheDiskLru", "clearCache - " + e);
        }
        // Dropping the reference makes init() open a fresh cache; if that open fails, diskCache
        // stays null.
        diskCache = null;
        init();
      }
    }
  }

  /**
   * Disk cache parameters: size limit and directory.
   */
  public static class DiskCacheParams {
    /**
     * Equals 10,485,760 bytes. It is passed to the cache on open and is also the free-space
     * threshold in init().
     */
    public int maxSize = 10 * 1024 * 1024; // 10MB
    public File dir;

    public DiskCacheParams(Context context, String uniqueName) {
      dir = resolveDir(context, uniqueName);
    }

    /**
     * Always resolves under the internal cache directory, giving cacheDir/pageres for the name the
     * outer class passes.
     */
    File resolveDir(Context context, String uniqueName) {
      String resPath = context.getCacheDir().getPath();
      return new File(resPath + File.separator + uniqueName);
    }

    /**
     * Prefers Context.getExternalCacheDir() on API 8 and later. If that is null, it builds
     * Android/data/<package>/cache/ under external storage.
     */
    File getExternalDir(Context context) {
      File dir = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        dir = context.getExternalCacheDir();
      }

      if (dir == null) {
        String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        dir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
      }

      return dir;
    }

    boolean isStorageRemovable() {
      return Environment.isExternalStorageRemovable();
    }
  }
}
