/*
 * Holds one appkey-to-code pair from the "strategy" object that YWDegradeStrategy parses; the key
 * "default" marks the fallback entry.
 */
package com.taobao.message.extmodel.message.msgbody.custom;

import java.io.Serializable;

public class YWDegradeStrategyCommon implements Serializable {
    private int mStrategy;
    private String mAppKey;
    public void setStrategy(int strategy) {
        this.mStrategy = strategy;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public int getStrategy() {
        return mStrategy;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
