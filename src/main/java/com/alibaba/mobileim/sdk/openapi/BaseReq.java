/*
 * Base of outgoing requests: it holds an id and a command type and copies both to and from a
 * Bundle under fixed keys.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq implements WWConstants {
	private static final String WWAPI_BASEREQ_ID = "wwapi_basereq_id";
	private String mId;
	private int mType;
	
	/**
	 * 检查 message 中各个参数是否正确
	 */
	protected abstract boolean checkArgs();
	
	/**
	 * Keys missing from the bundle read as a null id and a type of 0.
	 */
	public void fromBundle(Bundle bundle) {
		mId = bundle.getString(WWAPI_BASEREQ_ID);
		mType = bundle.getInt("wwapi_command_type");
	}
	
	/**
	 * 获取 Type
	 */
	public abstract int getType();
	
	/**
	 * 设置 Id
	 */
	public void setId(String id) {
		mId = id;
	}
	
	/**
	 * 组装数据到 bundle 中
	 * @param bundle
	 */
	public void toBundle(Bundle bundle) {
		bundle.putString(WWAPI_BASEREQ_ID, mId);
		bundle.putInt("wwapi_command_type", mType);
	}
}
