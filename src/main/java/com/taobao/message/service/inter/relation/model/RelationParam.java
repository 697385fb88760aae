/*
 * Locator for one relation by target and business type, with an optional updateMap of field
 * changes. RelationService's updateLocalRelation(RelationParam) takes only this object, so the
 * changes for that call travel in updateMap.
 */
package com.taobao.message.service.inter.relation.model;

import com.taobao.message.service.inter.Target;
import java.io.Serializable;
import java.util.Map;

/**
 * 按对方账号和业务类型定位一条关系，updateMap 是要改的字段。
 */
public class RelationParam implements Serializable {

    private Target target;

    private String bizType;

    /**
     * Left null by all three constructors and only set through setUpdateMap.
     */
    private Map<String, Object> updateMap;

    public RelationParam() {
    }

    public RelationParam(Target target) {
        this.target = target;
    }

    /**
     * Sets both parts of the locator; the one-argument constructor leaves bizType null.
     */
    public RelationParam(Target target, String bizType) {
        this.target = target;
        this.bizType = bizType;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public Map<String, Object> getUpdateMap() {
        return updateMap;
    }

    public void setUpdateMap(Map<String, Object> updateMap) {
        this.updateMap = updateMap;
    }

    @Override
    public String toString() {
        return "RelationParam{" + "target=" + target + ", " + "bizType=" + bizType + ", " + "updateMap=" + updateMap + "}";
    }
}
