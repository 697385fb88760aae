/*
 * update passes a tag with the shared context; afterJob passes the context alone.
 */
package com.taobao.windmill.bundle.container.launcher;

public interface LauncherJobListener {
    void update(String tag,LauncherContext context);

    void afterJob(LauncherContext context);
}
