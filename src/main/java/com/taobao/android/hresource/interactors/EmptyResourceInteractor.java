/*
 * Fallback interactor that does nothing: it reports not working, applies nothing, and answers
 * every submit and cancel with code -10.
 */
package com.taobao.android.hresource.interactors;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

class EmptyResourceInteractor implements ResourceInteractor {
    @Override
    public boolean works() {
        return false;
    }

    @Override
    public String getName() {
        return "EmptyResourceInteractor";
    }

    @Override
    public void updateSceneStatus(SceneStatus sceneStatus) {

    }

    @Override
    public boolean applyResource(ResourceInfo info) {
        return false;
    }

    @Override
    public String getVersion() {
        return "stub!";
    }

    @Override
    public void querySystemStatus(SystemStatusCallback callback){

    }

    /**
     * -10 is neither success nor rejection, so AgentResourceInteractor counts each forwarded
     * submit as a failure and stops forwarding after maxFailures of them.
     */
    @Override
    public ErrorCodeMsg submit(int sceneId, String page, String fromPage, String toPage, Object... extParams) {
        return new ErrorCodeMsg(-10, "");
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... extParams) {
        return new ErrorCodeMsg(-10, "");
    }

    @Override
    public String getSimpleName() {
        return "empty";
    }
}
