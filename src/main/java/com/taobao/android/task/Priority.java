package com.taobao.android.task;

/**
 * Priority given to a tagged task by Coordinator.executeTagged.
 */
public enum Priority {
    DEFAULT
}
