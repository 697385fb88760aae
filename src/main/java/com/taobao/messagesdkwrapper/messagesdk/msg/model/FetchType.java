package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

/**
 * Direction in which to page through messages.
 */
@Keep
public enum FetchType {

	// 向新的方向拉取
	FetchTypeNew(0),

	// 向旧的方向拉取
	FetchTypeOld(1);

	/**
	 * 设置参数
	 */
	private int value = 0;

	/**
	 * 构造
	 * 
	 * @param value
	 *            设置值
	 */
	private FetchType(int value) {
		// getValue returns this number, so New is 0 and Old is 1; keep the numbers fixed when
		// reordering.
		this.value = value;
	}

	/**
	 * 获取参数的值
	 * 
	 * @return 返回参数的值
	 */
	public int getValue() {
		return value;
	}

}
