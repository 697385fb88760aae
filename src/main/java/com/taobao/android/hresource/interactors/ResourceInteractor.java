/*
 * Declares the calls made to a vendor performance service: a works() check, name and version
 * queries, and scene-status and resource updates. It also covers an asynchronous system-status
 * query, plus submitting and cancelling a scene by id with extra parameters.
 */
package com.taobao.android.hresource.interactors;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

/**
 * Asks the phone vendor's performance service for more resources while a scene runs.
 */
public interface ResourceInteractor {

    boolean works();

    String getName();

    String getSimpleName();

    void updateSceneStatus(SceneStatus sceneStatus);

    boolean applyResource(ResourceInfo info);

    String getVersion();

    void querySystemStatus(SystemStatusCallback callback);

    ErrorCodeMsg submit(int sceneId, String page, String fromPage, String toPage, Object... extParams);

    ErrorCodeMsg cancel(int sceneId, Object... extParams);
}
