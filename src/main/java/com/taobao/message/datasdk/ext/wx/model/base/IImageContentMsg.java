/*
 * Read-only image message view with size, content, preview URL, MD5 and dimensions.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IImageContentMsg extends IMsg{
	int getFileSize();
	String getContent();
	String getPreviewUrl();
	String getMd5();
	int getWidth();
	int getHeight();
}
