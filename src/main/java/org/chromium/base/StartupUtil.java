package org.chromium.base;

/**
 * functions in this class will call back to host sdk. the host sdk can override {@link Bridge} to
 * get informed event
 */
public class StartupUtil {
    /**
     * Volatile so that a bridge set by init is seen by callers on other threads.
     */
    private static volatile Bridge sBridge;

    /**
     *
     * @param tag tag message
     * @param log log message
     */
    public static void log(String tag, String log) {
        log(tag, log, null);
    }

    /**
     *
     * @param tag tag message
     * @param log log message
     * @param t   throwable
     */
    public static void log(String tag, String log, Throwable t) {
        // Method id 9101 carries tag, message and throwable; the enable() call after it has no
        // effect on the result.
        call(9101, new Object[] {tag, log, t});
        enable();
    }

    public static Object call(int method, Object[] args) {
        // With no bridge set, every call returns null and does nothing.
        if (!enable()) {
            return null;
        }
        return sBridge.invokeSdk(method, args);
    }

    public static boolean enable() {
        return sBridge != null;
    }

    public static void init(Bridge log) {
        StartupUtil.sBridge = log;
    }

    public static Object postStartupTask(Runnable task) {
        // The task is passed to the host and runs only if a bridge exists; otherwise null is
        // returned and it never runs.
        return call(9100, new Object[] {task});
    }

    public interface Bridge {
        Object invokeSdk(int method, Object[] args);
    }
}
