/*
 * Keeps two static key-value stores: a persistent one obtained from the AVFS cache manager under
 * the TAO_SDK name, and an in-memory LRU cache. The get, put and delete methods work only after
 * init has run; before that, each finds a null store and returns null or false without doing
 * anything. On its first call, init also deletes files left by an older cache layout, both on
 * external storage and in the app's files directory. Later calls to init keep any store that
 * already exists rather than replacing it.
 */
package android.taobao.cache;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;
import com.taobao.tao.Globals;
import com.taobao.tao.util.Constants;

import java.io.File;

@Deprecated
public class Cache
{

    private static String CACHENAME = "cache1";

    private static String PERSIST_CACHE_FOLDER_NAME = "persist_images";

    public static String TAO_SDK = "tao_sdk";

    // persistent cache backed by AVFS
    private static IAVFSCache sPersistCache;

    // in-memory cache
    private static LruCache<String, Object> sTmpCache;

    /**
     * Entry count for the in-memory cache; LruCache counts each entry as size 1 by default, so it
     * holds at most 10 objects before evicting the least recently used.
     */
    private static int MAX_SIZE = 10;


    /**
     * Guards the old-cache removal so it runs at most once per process; it is read and written
     * only inside the synchronized init.
     */
    private static boolean sPreviousCacheDeleted;

    public static boolean clearPersistedCache()
    {

        if (sPersistCache != null)
        {
            sPersistCache.removeAllObject();
        }

        return false;
    }

    public static boolean clearTmpCache()
    {
        if (sTmpCache != null)
        {
            sTmpCache.evictAll();

            return true;
        }

        return false;
    }

    public static boolean delPersistedCache(String key)
    {
        if (sPersistCache != null)
        {
            return sPersistCache.removeObjectForKey(key);
        }

        return false;
    }

    public static boolean deleteTmpCache(String key)
    {
        if (sTmpCache != null)
        {
            sTmpCache.remove(key);
        }

        return false;
    }

    public static Object getPersistedObj(String key)
    {
        if (sPersistCache != null)
        {
            return sPersistCache.objectForKey(key);
        }

        return null;
    }

    public static Object getTmpObj(String key)
    {
        if (sTmpCache != null)
        {

            return sTmpCache.get(key);
        }

        return null;
    }

    /**
     * Synchronized so that concurrent callers cannot run the one-time removal twice or create two
     * stores.
     */
    public static synchronized void init(Application application)
    {

        if (!sPreviousCacheDeleted)
        {
            // The flag is set before the removal runs, so an early return inside
            // removePreviousCacheDir still counts as done and is not retried.
            sPreviousCacheDeleted = true;
            removePreviousCacheDir();
        }

        AVFSCache avfsCache = AVFSCacheManager.d().a(TAO_SDK);

        if (null != avfsCache)
        {
            avfsCache.a(application.getClassLoader());
        }

        AVFSCacheConfig avfsCacheConfig = new AVFSCacheConfig();

        avfsCacheConfig.a = 1 * 1024 * 1024L;

        // The persistent store is assigned only once; if the manager returned no cache, it stays
        // null and a later init can try again.
        if (sPersistCache == null && avfsCache != null)
        {
            sPersistCache = avfsCache.j();
        }

        if (sTmpCache == null)
        {
            sTmpCache = new LruCache<String, Object>(MAX_SIZE);
        }

    }

    public static boolean putPersistedCache(String key, Object obj)
    {
        if (sPersistCache != null)
        {
            return sPersistCache.setObjectForKey(key, obj);
        }

        return false;
    }

    public static boolean putTmpCache(String key, Object obj)
    {
        if (sTmpCache != null)
        {

            // LruCache.put returns the value it replaced, so this is true only when the key
            // already held an object.
            return sTmpCache.put(key, obj) != null;
        }

        return false;
    }

    private static void removeFile(File file)
    {

        // Walks directories depth-first and deletes each regular file it finds; null or missing
        // paths are ignored.
        if (file != null && file.exists())
        {
            if (file.isDirectory())
            {
                File[] childFile = file.listFiles();
                if (childFile != null && childFile.length > 0)
                {
                    for (int i = 0; i < childFile.length; i++)
                    {
                        removeFile(childFile[i]);
                    }
                }
            } else
            {
                file.delete();
            }
        }
    }

    // Removes the directories and files of the older cache implementation.
    private static void removePreviousCacheDir()
    {

        String downloadDir = Constants.STORAGE_DIR;

        Context ctx = Globals.getApplication();

        // Without a registered application there is no package name or files directory to build
        // paths from, so nothing is removed.
        if (ctx == null)
        {
            return;
        }

        final String packageName = ctx.getPackageName();

        String externalCacheDirStr;
        String internalCacheDirStr;

        // With STORAGE_DIR "d" and package "p", the paths are <external storage>/d/p and <external
        // cache>/d/p; with an empty STORAGE_DIR they become <external storage>/p and <external
        // cache>/p.
        if (!TextUtils.isEmpty(downloadDir))
        {
            externalCacheDirStr = Environment.getExternalStorageDirectory().toString() + "/"
                    + downloadDir + "/" + packageName;

            internalCacheDirStr = ctx.getExternalCacheDir() + "/" + downloadDir + "/"
                    + packageName;

        } else
        {
            externalCacheDirStr = Environment.getExternalStorageDirectory().toString() + "/"
                    + packageName;

            internalCacheDirStr = ctx.getExternalCacheDir() + "/" + packageName;
        }

        File externalCacheDir = new File(externalCacheDirStr);
        if (externalCacheDir != null && externalCacheDir.exists())
        {
            removeFile(externalCacheDir);
        }

        File internalCacheDir = new File(internalCacheDirStr);

        if (internalCacheDir != null && internalCacheDir.exists())
        {
            removeFile(internalCacheDir);
        }

        // The old cache could exist under the bare name or with a ".dat" suffix, so both names are
        // checked and removed.
        File cacheFile = new File(ctx.getFilesDir(), CACHENAME);

        if (cacheFile != null && cacheFile.exists())
        {
            removeFile(cacheFile);
        }

        cacheFile = new File(ctx.getFilesDir(), CACHENAME + ".dat");
        if (cacheFile != null && cacheFile.exists())
        {
            removeFile(cacheFile);
        }

        File persistCacheFolder = new File(ctx.getFilesDir(), PERSIST_CACHE_FOLDER_NAME);
        if (persistCacheFolder != null && persistCacheFolder.exists())
        {
            removeFile(persistCacheFolder);
        }

    }

}
