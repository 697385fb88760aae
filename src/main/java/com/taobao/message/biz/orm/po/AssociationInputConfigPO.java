/*
 * Plain data holder for one configuration row: an id, a target id, an on/off flag, a request
 * interval, a last request time, a business type and a free-form extra string, set through the
 * all-args constructor or the setters with no checks or derived values.
 */
package com.taobao.message.biz.orm.po;

/**
 * 策略配置表
 */

public class AssociationInputConfigPO {
    private long id;

    private String targetId;
    /**
     * 是否启用
     */
    private boolean isEnable;

    /**
     * 请求间隔
     */
    private int requestInterval;

    private long lastRequestTime;

    /**
     * 额外字段配置
     */
    private String extra = "";

    private String bizType;

    public AssociationInputConfigPO() {
    }

    public AssociationInputConfigPO(long id,String targetId, boolean isEnable, int requestInterval,
                                    long lastRequestTime, String bizType,String extra) {
        this.id = id;
        this.targetId = targetId;
        this.isEnable = isEnable;
        this.requestInterval = requestInterval;
        this.lastRequestTime = lastRequestTime;
        this.bizType = bizType;
        this.extra = extra;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * isEnable and getIsEnable read the same field, and setEnable and setIsEnable write it, so
     * either accessor pair gives the same result.
     */
    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean enable) {
        isEnable = enable;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

}
