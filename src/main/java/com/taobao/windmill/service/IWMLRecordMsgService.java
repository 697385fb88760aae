/*
 * Records a message cost for a Context from two long values, left and start.
 */
package com.taobao.windmill.service;

import android.content.Context;

public interface IWMLRecordMsgService {
    void recordMessageCost(Context context, long left, long start);
}
