/*
 * Singleton that forwards resource requests to the shared AgentResourceInteractor instance. submit
 * and cancel forward only while the available flag is true and return null otherwise. That flag
 * changes only through onStatusChanged. applyResource, getVersion, querySystemStatus and
 * updateSceneStatus forward without checking the flag.
 */
package com.taobao.android.hresource;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.interactors.AgentResourceInteractor;
import com.taobao.android.hresource.interactors.ErrorCodeMsg;
import com.taobao.android.hresource.interactors.ResourceInteractor;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HResourceManager implements ResourceInteractor, HResourceEnv.StatusListener {

    /**
     * The holder class delays creating the instance until the first getInstance call. JVM class
     * initialisation makes that creation happen exactly once across threads.
     */
    private static class InstanceHolder {
        private static final HResourceManager INSTANCE = new HResourceManager();
    }

    public static HResourceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HResourceManager() {
    }

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean available = new AtomicBoolean(false);
    private final AtomicInteger counter = new AtomicInteger(0);

    private HResourceEnv env;

    /**
     * Does nothing when env is null. Otherwise the call ends with the NullPointerException from
     * getStatusMap, or with the throw after it.
     */
    public void dispatchEvent(String instanceID, long timestamp) {
        if (null != env) {
            env.getStatusMap();
            throw null;
        }

    }
    @Override
    public boolean applyResource(ResourceInfo info) {
        return AgentResourceInteractor.getInstance().applyResource(info);
    }

    @Override
    public ErrorCodeMsg cancel(int bussinessId, Object... params) {
        if (available.get()) {
            return AgentResourceInteractor.getInstance().cancel(bussinessId, params);
        }
        return null;
    }

    @Override
    public String getVersion() {
        return AgentResourceInteractor.getInstance().getVersion();
    }

    @Override
    public void onStatusChanged(boolean status) {
        // getAndSet stores the new status and returns the previous one into flag.
        boolean flag = available.getAndSet(status);
    }

    @Override
    public void querySystemStatus(SystemStatusCallback callback) {
        AgentResourceInteractor.getInstance().querySystemStatus(callback);
    }

    @Override
    public ErrorCodeMsg submit(int bussinessId, String url, String owner, String version, Object... params) {
        if (available.get()) {
            return AgentResourceInteractor.getInstance().submit(bussinessId, url, owner, version, params);
        }
        return null;
    }

    @Override
    public void updateSceneStatus(SceneStatus status) {
        AgentResourceInteractor.getInstance().updateSceneStatus(status);
    }

    /**
     * getName and getSimpleName return null, and works returns false, whatever the state.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getSimpleName() {
        return null;
    }

    @Override
    public boolean works() {
        return false;
    }
}
