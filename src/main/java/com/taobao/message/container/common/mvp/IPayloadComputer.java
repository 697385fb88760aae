package com.taobao.message.container.common.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * @desc: 用于计算新老State之间变化的payload
 *
 */
public interface IPayloadComputer<STATE extends BaseState> {

    /**
     * 比较新老State
     *
     * @param oldState   旧的State
     * @param newState   新的State
     * @return 通过比较新老State，返回可以装载值类型的payload
     */
    @Nullable
    Bundle getChangePayload(STATE oldState, STATE newState);
}
