/*
 * Mutable key/value row with an id. The value is kept exactly as set; nothing here parses or
 * validates it as JSON.
 */
package com.taobao.message.biz.orm.po.expression;

/**
 * A JSON value stored for an expression package under a key.
 */
public class ExpressionPkgUnionDaoEntity {

    public Long id;
    /**
     * Not checked for null or uniqueness here.
     */
    public String key;
    public String value;

    public ExpressionPkgUnionDaoEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
