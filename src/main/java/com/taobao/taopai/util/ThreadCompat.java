package com.taobao.taopai.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.logging.Log;

@TargetApi(14)
public class ThreadCompat {
    public static boolean isCurrentLooper(Looper looper) {
        // Looper.isCurrentThread exists only from API 23, so older releases compare threads
        // directly.
        return 23 <= Build.VERSION.SDK_INT ? looper.isCurrentThread() : looper.getThread() == Thread.currentThread();
    }

    public static boolean isCurrentThread(Handler handler) {
        return isCurrentLooper(handler.getLooper());
    }

    public static void assertThread(Thread thread) throws CalledFromWrongThreadException{
        // Compares by identity; any other thread throws, including a null expected thread.
        if ( Thread.currentThread()!= thread ) {
            throw new CalledFromWrongThreadException( thread );
        }
    }

    /**
     * assert the handler is associated with the current thread
     *
     * @param handler the handler for testing
     * @throws CalledFromWrongThreadException
     *              if the handler is not associated with the current thread
     */
    public static void assertThread(Handler handler) throws CalledFromWrongThreadException{
        assertThread( handler.getLooper() );
    }

    /**
     * assert the looper is associated with the current thread
     *
     * @param looper the looper for testing
     * @throws CalledFromWrongThreadException
     *              if the looper is not associated with the current thread
     */
    public static void assertThread(Looper looper) throws CalledFromWrongThreadException{
        assertThread( looper.getThread() );
    }

    public static void postAtTime(Handler handler, Runnable command, Object token) {
        // Scheduling at the current uptime places the command after messages already due. The
        // token lets removeCallbacksAndMessages(token) cancel it.
        handler.postAtTime( command, token, SystemClock.uptimeMillis() );
    }

    public static void quitThread(HandlerThread thread) {
        // quitSafely (API 18+) lets already-due messages finish before quitting.
        if ( 18 <= Build.VERSION.SDK_INT ) {
            thread.quitSafely();
        } else {
            // Before API 18, quit is posted instead, so messages queued ahead of it still run. A
            // null looper means the thread is not running, and only an error is logged.
            Looper looper = thread.getLooper();
            if ( null == looper ) {
                Log.errorFormatted( "ThreadCompat", "thread is not alive: %s", thread.getName() );
            } else {
                Handler handler = new Handler( looper );
                handler.post( () -> {
                    thread.quit();
                });
            }
        }
    }

}
