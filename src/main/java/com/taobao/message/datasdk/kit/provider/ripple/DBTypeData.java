/*
 * Pairs a type string with an int priority. The one-argument constructor falls back to
 * PRIORITY_NORMAL (5), so PRIORITY_HIGH (10) must be passed explicitly.
 */
package com.taobao.message.datasdk.kit.provider.ripple;

/**
 * 记录数据入库类型
 */

public class DBTypeData {

    public static final int PRIORITY_NORMAL = 5;
    public static final int PRIORITY_HIGH = 10;

    public DBTypeData(String type, int priority) {
        this.type = type;
        this.priority = priority;
    }

    public DBTypeData(String type) {
        this.type = type;
        this.priority = PRIORITY_NORMAL;
    }

    public String type;
    public int priority;
}
