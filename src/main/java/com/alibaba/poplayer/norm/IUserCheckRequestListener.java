/*
 * Receives the pre-pop check result; InternalTriggerController opens the layer only when shouldPop
 * is true.
 */
package com.alibaba.poplayer.norm;

import com.alibaba.poplayer.layermanager.PopRequest;

/**
 * 弹出前的用户校验结果。
 */
public interface IUserCheckRequestListener {
    void onFinished(boolean shouldPop, String reason, PopRequest request);
}
