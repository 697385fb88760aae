/*
 * Parses the body straight into a SyncRebaseBodyV2 with fastjson; nothing catches here, so an
 * exception from a malformed body reaches the caller of process.
 */
package com.taobao.message.ripple.base.procotol.handler.v2;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.ripple.base.procotol.ProtocolBodyHandler;
import com.taobao.message.ripple.base.procotol.body.v2.SyncRebaseBodyV2;

public class SyncRebaseV2AdapterBodyHandler implements ProtocolBodyHandler<SyncRebaseBodyV2> {
    @Override
    public SyncRebaseBodyV2 process(@NonNull String body) {
        SyncRebaseBodyV2 model = JSON.parseObject(body,SyncRebaseBodyV2.class);
        return model;
    }
}
