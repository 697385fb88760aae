/*
 * Render instance that also accepts an AppWorker state listener.
 */
package com.taobao.windmill.rt.app;

import com.taobao.windmill.rt.worker.AppWorker;

public interface IDummyInstance extends IRenderInstance {

    void setWorkerStateListener(AppWorker.WorkerStateListener listener);

}
