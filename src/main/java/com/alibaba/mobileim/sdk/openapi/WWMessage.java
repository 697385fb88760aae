/*
 * Base of the message types: subclasses set mType in their constructors, and toBundle and
 * fromBundle here write and read it under one key before subclasses add their own fields.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

public abstract class WWMessage {
	
	private static final String MESSAGE_TYPE = "message_type";
	
	protected int mType ;

	/**
	 * 获取该消息的类型
	 */
	public int getType() {
		
		return mType;
	}
	
	/**
	 * 判断消息是否被该版本支持
	 */
	public boolean isSupportVersion(int version){
		// Compares against each subclass's minimum, for example 270: version 269 gives false, 270
		// gives true.
		return version >= getSupportVersion();
	}
	
	/**
	 * 转化为消息的bundle
	 */
	public void toBundle(Bundle bundle){
		if(bundle == null){
			throw new IllegalArgumentException("bundle null");
		}

		bundle.putInt(MESSAGE_TYPE, mType);
	}
	
	/**
	 * 根据消息bundle创建消息
	 */
	public void fromBundle(Bundle bundle){
		if(bundle == null){
			throw new IllegalArgumentException("bundle null");
		}
		mType =  bundle.getInt(MESSAGE_TYPE);
	}
	
	protected abstract int getSupportVersion();
	
	
	/**
	 * 校验该消息的合法性
	 */
	protected abstract boolean checkArgs();
}
