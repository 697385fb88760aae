package com.daldafen.lite.core.net.mtop;

import android.support.annotation.Nullable;

/**
 * mtop 回调
 */

public interface UniCallback<T> {
    /**
     * 回调可能为两者之一，如果成功 <code>data<code/> 为success，<code>error<code/>为null
     * 如果失败，<code>data<code/> 为null，<code>error<code/>为error
     *
     * @param data 返回结果
     * @param error 错误码说明
     */
    void onCallback(@Nullable T data, @Nullable UniError error);
}
