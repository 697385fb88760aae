// Stand-in for the message kit (powermsg) SDK: the result of a kit call, a code and its data.
package com.taobao.tao.messagekit.core.model;

import java.util.Map;

public interface IResultCallback {
    void onResult(int code, Map<String, Object> data);
}
