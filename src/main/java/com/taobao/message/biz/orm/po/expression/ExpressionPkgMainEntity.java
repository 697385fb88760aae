/*
 * Mutable record of one user's expression package, keyed by pid. The public fields and their
 * accessors share the same state. expressionCount, modifyTime and status start at 0; pid, userId
 * and the strings start as null.
 */
package com.taobao.message.biz.orm.po.expression;

/**
 * One expression package of a user (the package table): its name, logo, roam id, count and roam status.
 */
public class ExpressionPkgMainEntity {

    public Long pid;
    /**
     * Ties the package to its owner; a null userId is not rejected here.
     */
    public String userId;
    public String name;
    public String logoUrl;
    public String roamId;
    /**
     * Stored, not computed. Nothing here counts the expressions that share this pid, so it matches
     * them only if callers keep it updated.
     */
    public Integer expressionCount = 0;
    public Long modifyTime = 0L;
    public Integer status = 0;

    public ExpressionPkgMainEntity() {
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getRoamId() {
        return roamId;
    }

    public void setRoamId(String roamId) {
        this.roamId = roamId;
    }

    public Integer getExpressionCount() {
        return expressionCount;
    }

    public void setExpressionCount(Integer expressionCount) {
        this.expressionCount = expressionCount;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
