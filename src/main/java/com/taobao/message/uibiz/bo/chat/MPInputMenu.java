/*
 * Serializable snapshot of one target's input menu: its label, identifier type, list of menu
 * items, last update time and request interval. The item list is stored and returned as the same
 * reference, so changes made through either side show in both.
 */
package com.taobao.message.uibiz.bo.chat;

import java.io.Serializable;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;

import java.util.List;

public class MPInputMenu implements Serializable {
    private String targetId;
    private long lastUpdateTime;
    private int requestInterval;
    private String identifierType;
    /**
     * Null until setMenuItemList is called. Serializing this object also needs the list instance
     * and every item in it to be serializable.
     */
    private List<MPInputMenuItem> menuItemList;
    private String label;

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

    public String getIdentifierType() {
        return identifierType;
    }

    /**
     * The parameter named targetType is stored as identifierType.
     */
    public void setIdentifierType(String targetType) {
        this.identifierType = targetType;
    }

    public List<MPInputMenuItem> getMenuItemList() {
        return menuItemList;
    }

    public void setMenuItemList(List<MPInputMenuItem> menuItemList) {
        this.menuItemList = menuItemList;
    }
}
