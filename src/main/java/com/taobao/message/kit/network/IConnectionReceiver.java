/*
 * Callback that receives data pushed for a named operation.
 */
package com.taobao.message.kit.network;

import java.util.Map;

public interface IConnectionReceiver {
    void onReceive(String operation, Map<String, Object> data);
}
