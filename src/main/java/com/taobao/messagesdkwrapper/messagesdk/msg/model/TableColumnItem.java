/*
 * Serializable description of one table column: a type number taken from ColumnType, a key name
 * and a default value string.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.condition.ColumnType;

import java.io.Serializable;

@Keep
public class TableColumnItem implements Serializable {
	/**
	 * 字段类型
	 * {@link ColumnType}
	 */
	public int columnType = ColumnType.TEXT.getValue();
	/**
	 * Stays null until it is assigned; toString prints it in quotes.
	 */
	public String keyName;
	/**
	 * 默认值，如何用空则传递 ""
	 */
	public String defaultValue;

	@Override
	public String toString() {
		return "TableColumnItem{" +
				"columnType=" + columnType +
				", keyName='" + keyName + '\'' +
				", defaultValue='" + defaultValue + '\'' +
				'}';
	}
}
