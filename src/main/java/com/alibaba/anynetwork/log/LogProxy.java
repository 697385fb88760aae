/*
 * Forwards every log call to one settable IANLog through a single instance created when the class
 * loads. setDelegate must be called before any log method, because each method calls the delegate
 * directly and a null delegate raises NullPointerException.
 */
package com.alibaba.anynetwork.log;

public class LogProxy implements IANLog {

    /**
     * Static, so the one instance and every caller share whatever delegate was set last.
     */
    private static IANLog delegate = null;
    private static LogProxy instance = null;

    static {
        instance = new LogProxy();
    }

    private LogProxy() {
    }

    public void setDelegate(IANLog delegate) {
        // Writes the static field through the instance, so the latest call replaces the delegate
        // for all callers.
        this.delegate = delegate;
    }

    public static LogProxy getInstance() {
        return instance;
    }

    @Override
    public void v(String tag, String message) {
        delegate.v(tag, message);
    }

    @Override
    public void d(String tag, String message) {
        delegate.d(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        delegate.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        delegate.w(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        delegate.e(tag, message);
    }

    /**
     * 打印Throwable
     *
     * @param tag       TAG
     * @param message   message
     * @param throwable Throwable
     */
    @Override
    public void e(String tag, String message, Throwable throwable) {
        delegate.e(tag, message, throwable);
    }

    /**
     * 打印Throwable
     *
     * @param tag       TAG
     * @param message   message
     * @param throwable Throwable
     */
    @Override
    public void w(String tag, String message, Throwable throwable) {
        delegate.w(tag, message, throwable);
    }
}
