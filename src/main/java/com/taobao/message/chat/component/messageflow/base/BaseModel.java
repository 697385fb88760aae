/*
 * Contract for models that are given an identifier and a data source name.
 */
package com.taobao.message.chat.component.messageflow.base;

public interface BaseModel {
    void setIdentifier(String identifier);
    void setDataSource(String dataSource);
}
