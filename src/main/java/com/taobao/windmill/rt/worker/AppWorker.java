/*
 * Script worker contract: it loads a per-app framework script with an environment map, creates
 * named contexts, runs JS and terminates. WorkerStateListener receives errors and exceptions per
 * app id.
 */
package com.taobao.windmill.rt.worker;

import java.util.Map;

public interface AppWorker {

    void initFramework(String appId, String apiVersion, String frameworkScript, Map<String, Object> env);

    void createContext(String contextName, String configuration, Map<String, Object> env);

    void execJs(String js);

    void postMessage();

    void onMessage();

    void onLifecycleCallback();

    void terminate();

    interface WorkerStateListener {

        void onError(String appId, String errorMessage);

        void onException(String appId, String isInitError, String errorMessage);
    }
}
