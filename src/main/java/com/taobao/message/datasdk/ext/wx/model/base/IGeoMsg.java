/*
 * Location message with latitude and longitude as doubles and a text content.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IGeoMsg extends IMsg {
	public static final String  PIC_URL = "pic";
	public String getContent();
	public double getLatitude();
	public double getLongitude();
}
