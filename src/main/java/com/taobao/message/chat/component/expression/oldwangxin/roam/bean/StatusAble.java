package com.taobao.message.chat.component.expression.oldwangxin.roam.bean;

/**
 * A roamed package or expression: its local id and its roam status (0 in sync, 3 deleted; a
 * higher status wins a merge).
 */
public interface StatusAble {
    Integer getStatus();

    void setStatus(Integer status);

    Long getPid();

    void setPid(Long pid);
}
