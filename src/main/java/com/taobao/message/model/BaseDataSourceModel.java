/*
 * Serializable base for data-source models, recording the owner's id and name plus two reserved
 * columns that default to empty strings.
 */
package com.taobao.message.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 数据来源基类
 */
@Keep
public class BaseDataSourceModel implements Serializable {

    public String ownerId; // 所属人 ID
    public String owner; // 所属人
    public String col1 = ""; // 预留字段1
    public String col2 = ""; // 预留字段2

}
