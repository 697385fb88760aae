/*
 * Holds one self-help input menu for a chat target: its items, its label and the timing fields the
 * model uses to decide whether a stored copy is stale. The model treats a menu as expired when
 * requestInterval plus lastUpdateTime is below the time provider's current timestamp, so both
 * fields must use that clock's units.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.model;

import java.io.Serializable;
import java.util.List;

public class MPInputMenu implements Serializable {

    /**
     * The presenter passes this list straight into the view state, and it may be null.
     */
    private List<MPInputMenuItem> menuItemList;

    private String targetId;

    private String label;

    /**
     * Example: with lastUpdateTime 1000 and requestInterval 500, a stored menu stays fresh until
     * the timestamp passes 1500.
     */
    private int requestInterval;

    private long lastUpdateTime;

    private String identifierType;

    public String getIdentifierType() {
        return identifierType;
    }

    public String getLabel() {
        return label;
    }


    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<MPInputMenuItem> getMenuItemList() {
        return menuItemList;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMenuItemList(List<MPInputMenuItem> menuItemList) {
        this.menuItemList = menuItemList;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
