/*
 * Notified when a task group starts, as each of its tasks finishes, and when the group ends.
 */
package com.daldafen.lite.module.coreboot.boot;

public interface OnProjectExecuteListener {

    void onProjectFinish();

    void onProjectStart();

    void onTaskFinish(String taskName);
}
