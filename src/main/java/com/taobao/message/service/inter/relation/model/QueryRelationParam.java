/*
 * Query input for relations: one target and an optional list of business types. Both constructors
 * leave bizTypeList null.
 */
package com.taobao.message.service.inter.relation.model;

import com.taobao.message.service.inter.Target;
import java.io.Serializable;
import java.util.List;

/**
 * 按对方账号查询关系，可限定业务类型。
 */
public class QueryRelationParam implements Serializable {

    private Target target;

    /**
     * null from both constructors; how an empty or null list filters depends on the service that
     * reads it.
     */
    private List<String> bizTypeList;

    public QueryRelationParam() {
    }

    public QueryRelationParam(Target target) {
        this.target = target;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public List<String> getBizTypeList() {
        return bizTypeList;
    }

    public void setBizTypeList(List<String> bizTypeList) {
        this.bizTypeList = bizTypeList;
    }

    @Override
    public String toString() {
        return "QueryRelationParam{" + "target=" + target + ", " + "bizTypeList=" + bizTypeList + "}";
    }
}
