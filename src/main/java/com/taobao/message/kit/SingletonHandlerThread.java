/*
 * Gives a process-wide TimeScheduler that runs BaseRunnable tasks, immediately or after a delay,
 * on one shared executor named "chat-handler".
 */
package com.taobao.message.kit;

import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.chat.util.SingleHandlerThreadExecutor;

public class SingletonHandlerThread implements TimeScheduler {
    /**
     * Holder idiom: the instance is created when getInstance first touches SingletonHolder, with
     * the JVM's class initialization guarding against duplicates.
     */
    private static class SingletonHolder {
        private static SingletonHandlerThread instance = new SingletonHandlerThread();
    }

    /**
     * Static, so every instance shares this one executor; it is created when the outer class
     * initializes.
     */
    private static SingleHandlerThreadExecutor sExecutor = new SingleHandlerThreadExecutor("chat-handler");

    @Override
    public void run(BaseRunnable run, long delay) {
        if(sExecutor != null) {
            sExecutor.run(run, delay);
        }
    }

    @Override
    public void run(BaseRunnable run) {
        if(sExecutor != null) {
            sExecutor.run(run);
        }
    }

    public static SingletonHandlerThread getInstance() {
        return SingletonHolder.instance;
    }
}
