/*
 * Stores a message cost on a perf log taken from the context when it is an IWMLContext, passing
 * left and start through unchanged.
 */
package com.taobao.windmill.service;

import android.content.Context;

import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.container.core.IWMLContext;

public class WMLRecordMsgServiceImpl implements IWMLRecordMsgService{
    @Override
    public void recordMessageCost(Context context, long left, long start) {
        // Contexts that are not IWMLContext, including null, are ignored.
        if (context instanceof IWMLContext) {
            WMLPerfLog perfLog = ((IWMLContext) context).addPerLog("");
            // addPerLog may return null, in which case nothing is recorded.
            if (perfLog != null) {
                perfLog.setMessageCostTime(left, start);
            }
        }
    }
}
