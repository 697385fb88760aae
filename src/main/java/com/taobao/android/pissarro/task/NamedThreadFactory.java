/*
 * Thread factory that gives every thread it creates the same fixed name, so the threads of a pool
 * can be identified by that name.
 */
package com.taobao.android.pissarro.task;

import java.util.concurrent.ThreadFactory;

/**
 *
 * 有名字的线程工厂
 */

public class NamedThreadFactory implements ThreadFactory {


    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name);
        return thread;
    }
}
