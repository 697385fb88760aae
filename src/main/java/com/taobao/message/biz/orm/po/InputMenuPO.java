/*
 * Plain data holder for a quick-input menu entry: a label, a target id, the menu content kept as a
 * JSON string, a last update time, a request interval and a business type, plus a boxed id.
 * Nothing here parses menuJson or checks any value.
 */
package com.taobao.message.biz.orm.po;

/**
 * 输入框快捷输入菜单
 */

public class InputMenuPO {

    /**
     * Boxed so it stays null after the no-arg constructor or when null is passed to the Long
     * constructor.
     */
    private Long id;

    private String label;

    private String targetId;

    private String menuJson;

    private long lastUpdateTime;

    private int requestInterval;

    private String bizType;

    /**
     * A primitive long id picks this overload and is autoboxed into the Long field; a Long
     * argument picks the overload below.
     */
    public InputMenuPO(long id, String label, String targetId, String menuJson, long lastUpdateTime,
                       int requestInterval, String bizType) {
        this.id = id;
        this.label = label;
        this.targetId = targetId;
        this.menuJson = menuJson;
        this.lastUpdateTime = lastUpdateTime;
        this.requestInterval = requestInterval;
        this.bizType = bizType;
    }

    public InputMenuPO() {
    }

    /**
     * The only constructor that accepts a null id, which leaves id null; unboxing is not needed
     * because the field is also Long.
     */
    public InputMenuPO(Long id, String label, String targetId, String menuJson, long lastUpdateTime,
                       int requestInterval, String bizType) {
        this.id = id;
        this.label = label;
        this.targetId = targetId;
        this.menuJson = menuJson;
        this.lastUpdateTime = lastUpdateTime;
        this.requestInterval = requestInterval;
        this.bizType = bizType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getMenuJson() {
        return menuJson;
    }

    public void setMenuJson(String menuJson) {
        this.menuJson = menuJson;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public Long getId() {
        return id;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
