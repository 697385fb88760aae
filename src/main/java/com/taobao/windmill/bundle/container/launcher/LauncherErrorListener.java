/*
 * Receives a launch failure together with the launcher context and error details.
 */
package com.taobao.windmill.bundle.container.launcher;

public interface LauncherErrorListener {
    void onError(String errorMsg, LauncherContext context, LauncherError error);
}
