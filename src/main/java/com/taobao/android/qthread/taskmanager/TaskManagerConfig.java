package com.taobao.android.qthread.taskmanager;

/**
 * Settings that TaskManagerBuilder collects for a TaskManager.
 */
class TaskManagerConfig {
    int coreSize = 4;
    int maxSize = 8;
    int threadLimit;
    long keepAlive = 30L;
    boolean minorEnabled;
    boolean synchronizedQueues = true;
}
