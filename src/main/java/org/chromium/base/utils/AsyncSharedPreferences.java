/*
 * Caches string settings per preference file in memory and queues every change for a single
 * low-priority writer thread, so setters and clearConfig return without touching disk. A read
 * checks the cache first. On a miss it reads SharedPreferences on the caller's thread and caches
 * whatever it got. The AsyncSharedPreferences class monitor guards the cache. The
 * SharedPreferencesWriter class monitor guards the task queue and wakes the writer. Typed
 * overloads store int, long and boolean values in their string form and parse them back on read.
 */
package org.chromium.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.uc.process.SandboxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AsyncSharedPreferences {
    /**
     * Maps a preference file name to its cached values. getPref creates it lazily, and it is only
     * accessed while the AsyncSharedPreferences class lock is held.
     */
    private static HashMap<String, Pref> sPrefs = null;

    /**
     * Empties the cache, then queues a task with a null key, which makes the writer clear the
     * whole file.
     */
    public static void clearConfig(String pref) {
        synchronized (AsyncSharedPreferences.class) {
            final Pref _pref = getPref(pref);
            _pref.clear();
            // cleared is never reset. For the rest of the process, a cache miss in this file
            // returns the caller's default without opening the file.
            _pref.cleared = true;
        }
        SandboxLog.logVerbose(TAG, "clear(%s)...", pref);
        SharedPreferencesWriter.addTask(pref, null, null);
    }

    /**
     * 建议优先使用 MiscUtil.getConfig(String, String, String)
     */
    public static String getConfig(String pref, String key, String def) {
        return getConfigImpl(pref, key, def);
    }

    private static String getConfigImpl(String pref, String key, String def) {
        String value = null;
        boolean fromCache = true;

        synchronized (AsyncSharedPreferences.class) {
            final Pref _pref = getPref(pref);
            value = _pref.get(key);
            // For example, after clearConfig("p"), getConfig("p", "k", "0") returns "0" straight
            // from this branch. If def is null, value stays null and the disk is read anyway.
            if (value == null && _pref.cleared) {
                value = def;
            }
        }

        // Disk is read outside the lock. Whatever comes back, including def for an absent key, is
        // cached unless a value was cached meanwhile (that value wins), so a later call with a
        // different default gets the first default.
        if (value == null) {
            fromCache = false;
            final Context context = MiscUtil.getContext();
            // Nothing is cached on this path, so a later call retries the disk read.
            if (context == null) {
                return def;
            }
            try {
                final SharedPreferences prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
                value = prefs.getString(key, def);
            } catch (Throwable th) {
                // The default then gets cached below exactly like a value read from disk.
                value = def;
                SandboxLog.writeLog(Log.WARN, TAG, "getString exception", th);
            }
            synchronized (AsyncSharedPreferences.class) {
                final Pref _pref = getPref(pref);
                final String cached = _pref.get(key);
                if (cached != null) {
                    value = cached;
                } else {
                    _pref.put(key, value);
                }
            }
        }

        // A trailing "*" in the log marks a result that came from the cache.
        SandboxLog.logVerbose(TAG, "get(%s, %s) = %s %s", pref, key, value, (fromCache ? "*" : ""));

        return value;
    }

    /**
     * Callers must hold the class lock, because the map is a plain HashMap with no locking of its
     * own.
     */
    private static Pref getPref(String pref) {
        if (sPrefs == null) {
            sPrefs = new HashMap<String, Pref>();
        }
        Pref _pref = sPrefs.get(pref);
        if (_pref == null) {
            _pref = new Pref();
            sPrefs.put(pref, _pref);
        }
        return _pref;
    }

    /**
     * 建议优先使用 MiscUtil.setConfig(String, String, String)
     */
    public static void setConfig(String pref, String key, String value) {
        setConfigImpl(pref, key, value);
    }

    /**
     * The cache is updated even when no context exists, so the value is visible in this process
     * but is never queued for disk. A null value queues a removal. In the cache, that null reads
     * as a miss, so the next getConfig rereads the file, which may still hold the old value until
     * the writer runs.
     */
    private static void setConfigImpl(String pref, String key, String value) {
        synchronized (AsyncSharedPreferences.class) {
            final Pref _pref = getPref(pref);
            _pref.put(key, value);
        }
        if (MiscUtil.getContext() == null) {
            return;
        }
        SandboxLog.logVerbose(TAG, "set(%s, %s, %s)...", pref, key, value);
        SharedPreferencesWriter.addTask(pref, key, value);
    }

    /**
     * The default travels as a string so that a missing key parses back to def. A stored value
     * such as "abc" makes parseInt throw, and def is returned. The bad text stays cached, though.
     */
    public static int getConfig(String pref, String key, int def) {
        try {
            return Integer.parseInt(getConfigImpl(pref, key, Integer.toString(def)));
        } catch (Throwable e) {
            return def;
        }
    }

    public static void setConfig(String pref, String key, int value) {
        setConfigImpl(pref, key, Integer.toString(value));
    }

    public static void setConfig(String pref, String key, boolean value) {
        setConfigImpl(pref, key, Boolean.toString(value));
    }

    /**
     * parseBoolean never throws: any stored text other than "true" (ignoring case) yields false,
     * even when def is true.
     */
    public static boolean getConfig(String pref, String key, boolean def) {
        try {
            return Boolean.parseBoolean(getConfigImpl(pref, key, Boolean.toString(def)));
        } catch (Throwable e) {
            return def;
        }
    }

    public static void setConfig(String pref, String key, long value) {
        setConfigImpl(pref, key, Long.toString(value));
    }

    public static long getConfig(String pref, String key, long def) {
        try {
            return Long.parseLong(getConfigImpl(pref, key, Long.toString(def)));
        } catch (Throwable e) {
            return def;
        }
    }

    private static final String TAG = "AsyncSharedPreferences";

    /**
     * Cache for one preference file. A null from get means "not cached", so an entry stored with a
     * null value cannot be told apart from a missing one.
     */
    static class Pref {
        HashMap<String, String> kv = new HashMap<String, String>();
        boolean cleared;

        private Pref() {}

        void clear() {
            kv.clear();
        }

        String get(String key) {
            return kv.get(key);
        }

        void put(String key, String value) {
            kv.put(key, value);
        }
    }

    /**
     * Single consumer thread. It drains queued tasks in order and batches consecutive tasks for
     * the same file into one editor.
     */
    static class SharedPreferencesWriter implements Runnable {
        private static final int INIT_STATE_UNINIT = 0;
        private static final int INIT_STATE_INITED = 1;
        private static final int INIT_STATE_INIT_FAILED = -1;

        /**
         * Read without the lock on addTask's fast path. Only a failed thread start sets it to
         * INIT_STATE_INIT_FAILED, and after that every task is dropped.
         */
        private static int sInitState = INIT_STATE_UNINIT;
        private static SharedPreferencesWriter mInstance;

        private ArrayList<String[]> mTasks = new ArrayList<String[]>();

        private SharedPreferencesWriter() {

        }

        /**
         * Starts the writer thread lazily on the first task. Each task is {pref, key, value}: a
         * null key clears the file, and a null value removes that key.
         */
        static void addTask(String pref, String key, String value) {
            if (sInitState == INIT_STATE_INIT_FAILED) {
                return;
            }
            synchronized (SharedPreferencesWriter.class) {
                if (sInitState == INIT_STATE_UNINIT) {
                    try {
                        mInstance = new SharedPreferencesWriter();
                        Thread thread = new Thread(mInstance, "SharedPreferencesWriter");
                        thread.setPriority(Thread.MIN_PRIORITY);
                        thread.start();
                        sInitState = INIT_STATE_INITED;
                    } catch (Throwable e) {
                        SandboxLog.logErrorWithThrowable(TAG, "init exception", e);
                        mInstance = null;
                        sInitState = INIT_STATE_INIT_FAILED;
                    }
                }
                if (sInitState != INIT_STATE_INITED) {
                    return;
                }
                mInstance.mTasks.add(new String[]{pref, key, value});
                // Wakes the writer if it is waiting in runImpl. This must happen while holding the
                // same class monitor that the writer waits on.
                SharedPreferencesWriter.class.notify();
            }
        }

        @Override
        public void run() {
            try {
                // runImpl returns after each batch or empty wakeup, so this loop keeps the thread
                // alive. mInstance is never cleared after a successful start.
                while (mInstance != null) {
                    runImpl();
                }
            } catch (Throwable e) {
                SandboxLog.logErrorWithThrowable(TAG, "runImpl exception", e);
            }
        }

        public void runImpl() {
            final ArrayList<String[]> tasks;
            synchronized (SharedPreferencesWriter.class) {
                // The writer waits only while the queue is empty. Tasks added before the wait are
                // still seen, because addTask needs this same lock to add them. The second check
                // covers wakeups that find nothing queued.
                if (mTasks.isEmpty()) {
                    try {
                        SharedPreferencesWriter.class.wait();
                    } catch (Throwable e) {
                    }
                }
                if (mTasks.isEmpty()) {
                    return;
                }
                // Copying and then clearing under the lock lets addTask keep queuing while this
                // batch is written outside it.
                tasks = new ArrayList<String[]>(mTasks);
                mTasks.clear();
            }
            if (tasks.isEmpty()) {
                return;
            }
            final Context context = MiscUtil.getContext();
            if (context == null) {
                // The batch has already left the queue, so without a context it is dropped, not
                // requeued.
                return;
            }
            try {
                String lastPref = null;
                SharedPreferences.Editor editor = null;
                for (String[] task : tasks) {
                    String pref = task[0];
                    String key = task[1];
                    String value = task[2];
                    // Tasks keep their queue order. Switching files applies the current editor
                    // first, so a queue for files p1, p1, p2, p1 uses three editors: one for the
                    // first two tasks, one for p2 and one for the last.
                    if (!pref.equals(lastPref)) {
                        if (editor != null) {
                            editor.apply();
                            editor = null;
                        }
                        lastPref = pref;
                    }
                    if (editor == null) {
                        final SharedPreferences prefs = context.getSharedPreferences(pref,
                                Context.MODE_PRIVATE);
                        editor = prefs.edit();
                    }
                    // A task without a key clears the whole preference file; one without a value
                    // removes only its key
                    if (key == null) {
                        editor.clear();
                        SandboxLog.logVerbose(TAG, "clear(%s).", pref);
                    } else if (value == null) {
                        editor.remove(key);
                    } else {
                        editor.putString(key, value);
                        SandboxLog.logVerbose(TAG, "set(%s, %s, %s).", pref, key, value);
                    }
                }
                if (editor != null) {
                    editor.apply();
                }
            } catch (final Throwable e) {
                SandboxLog.logErrorWithThrowable(TAG, "operator SharedPreferences exception", e);
            }
        }
    }
}
