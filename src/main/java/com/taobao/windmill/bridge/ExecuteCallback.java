package com.taobao.windmill.bridge;

/**
 * Told before and after the JS engine runs a script or creates a context for an app.
 */
public interface ExecuteCallback {

    void beforeExecute();

    void afterExecute(boolean success);

    void afterExecute(boolean success, String errorMessage);
}
