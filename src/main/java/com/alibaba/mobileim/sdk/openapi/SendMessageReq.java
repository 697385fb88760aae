/*
 * Request of type 2 that carries one WWMessage. It writes the message's concrete class name next
 * to the message's fields, so fromBundle can rebuild the same subclass.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

public class SendMessageReq extends BaseReq implements WWConstants {
	private static final String TAG = "SendMessageReq";
	private static final String OBJECT_IDENTIFY = "object_identify"; 
	private WWMessage mMessage;
	
	public SendMessageReq() {}
	
	@Override
	protected boolean checkArgs() {
		if (mMessage == null) {
			return false;
		}
		return mMessage.checkArgs();
	}

	@Override
	public int getType() {
		return 2;
	}
	
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		String s = bundle.getString(OBJECT_IDENTIFY);
		try {
			// Loads the named class without initializing it, accepts it only if it is a WWMessage,
			// then creates it with its no-argument constructor. On any failure mMessage keeps its
			// prior value, null for a new object, so checkArgs returns false.
			Class<?> clz = Class.forName(s, false, SendMessageReq.class.getClassLoader());
			if (!WWMessage.class.isAssignableFrom(clz)) {
				return;
			}
			mMessage = (WWMessage) clz.newInstance();
			mMessage.fromBundle(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param message 当 type 为 WWMessage.TYPE_IMAGE，该 message 可以通过下列方法获取: <br>
	 * {@code WWImageMessage message = new WWImageMessage();} <br>
	 * {@code message.setImagePath("image.jpe");} <br>
	 * 
	 */
	public SendMessageReq(WWMessage message) {
		mMessage = message;
	}
	
	/**
	 * @param bundle 通过{@link SendMessageReq#toBundle(Bundle)}方法得到
	 */
	public SendMessageReq(Bundle bundle) {
		fromBundle(bundle);
	}
	
	public void toBundle(Bundle bundle) {
		// No class name can be written without a message, so this fails before anything is added
		// to the bundle.
		if (mMessage == null) {
			throw new IllegalArgumentException("message is null");
		}
		
		super.toBundle(bundle);
		bundle.putString(OBJECT_IDENTIFY, this.mMessage.getClass().getName());
		mMessage.toBundle(bundle);
	}
}
