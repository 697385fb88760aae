/*
 * Audio message view adding MIME type, duration, content and file size to the base message.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IAudioMsg extends IMsg{
	String getMimeType();
	
	int getDuration();
	
	String getContent();
	
	int getFileSize();
	
	
}
