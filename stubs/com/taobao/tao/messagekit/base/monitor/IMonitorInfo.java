// Stand-in for the message kit (powermsg) SDK: one monitor record (its key, type, id, system and JSON body).
package com.taobao.tao.messagekit.base.monitor;

import com.alibaba.fastjson.JSONObject;

public interface IMonitorInfo {

    long key();

    int typeID();

    String ID();

    int sysCode();

    JSONObject toJson();
}
