/*
 * Pairs a pid and an expression id with a description, exposed both as public fields and through
 * getters and setters.
 */
package com.taobao.message.biz.orm.po.expression;

/**
 * ExpressionShopEntity
 */
@SuppressWarnings("WeakerAccess")
public class ExpressionShopEntity {

    /**
     * Integer.MAX_VALUE plus 0L is computed as a long, 2147483647, which boxes into Long; a new
     * entity therefore starts with this value, not null, in both id fields.
     */
    public Long pid = Integer.MAX_VALUE+0L;

    public Long expressionId =Integer.MAX_VALUE+0L;

    public String description;

    public ExpressionShopEntity() {
    }

    public ExpressionShopEntity(Long pid, Long expressionId, String description) {
        this.pid = pid;
        this.expressionId = expressionId;
        this.description = description;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public Long getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(Long expressionId) {
        this.expressionId = expressionId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
