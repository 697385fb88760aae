/*
 * Receives the outcome of a crowd check started through IFaceAdapter.startCrowdPopCheckRequest,
 * along with its request.
 */
package com.alibaba.poplayer.norm;

import com.alibaba.poplayer.layermanager.PopRequest;

/**
 * 弹出前的人群校验结果。
 */
public interface ICrowdCheckRequestListener {
    void onFinished(boolean hit, PopRequest request);
}
