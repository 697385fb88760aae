/*
 * One pop handed to LayerManager: the page, the layer view, and a status that LayerManager moves
 * from WAITING to SHOWING to REMOVED.
 */
package com.alibaba.poplayer.layermanager;

import android.app.Activity;

import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;

import java.lang.ref.WeakReference;

/**
 * 交给 LayerManager 显示的一次弹出：所在页面和显示它的 view。
 */
public class PopRequest {
    public enum Status { WAITING, SHOWING, REMOVED }

    /**
     * Weak, so a queued or showing request does not keep a destroyed activity alive; get returns
     * null once it is collected, and LayerManager then skips or sweeps the request.
     */
    private final WeakReference<Activity> mAttachActivity;
    private PopLayerBaseView mLayer;
    private Status mStatus = Status.WAITING;

    public PopRequest(Activity activity) {
        this.mAttachActivity = new WeakReference<>(activity);
    }

    public Activity getAttachActivity() {
        return mAttachActivity.get();
    }

    public PopLayerBaseView getLayer() {
        return mLayer;
    }

    public void setLayer(PopLayerBaseView layer) {
        this.mLayer = layer;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        this.mStatus = status;
    }
}
