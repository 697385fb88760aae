/*
 * Holds one entry of the "others" array that YWDegradeStrategy parses. It pairs an appkey with its
 * own strategy code and replacement text, and these take precedence over the shared strategy map
 * when the appkey matches.
 */
package com.taobao.message.extmodel.message.msgbody.custom;

import java.io.Serializable;

public class YWDegradeStrategyDetails implements Serializable {
    private String mAlternative;
    private int mStrategy;
    private String mAppKey;

    public void setAlternative(String alternative) {
        this.mAlternative = alternative;
    }

    public void setStrategy(int strategy) {
        this.mStrategy = strategy;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public String getAlternative() {
        return mAlternative;
    }

    public int getStrategy() {
        return mStrategy;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
