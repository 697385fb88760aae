/*
 * Mutable image message: content, preview URL, dimensions, resolution type and subtype can all be
 * set, while file size and MIME type are read-only.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

import com.taobao.message.datasdk.ext.wx.constant.WxEnum;

public interface IImageMsg extends IMsg {

	String getContent();
	
	void setContent(String filePath);
	
	int getFileSize();

	String getPreviewUrl();

	void setPreviewUrl(String url);

	int getWidth();
	void setWidth(int width);

	int getHeight();	
	void setHeight(int height);

	WxEnum.SendImageResolutionType getSendImageResolutionType();
	void setSendImageResolutionType(WxEnum.SendImageResolutionType type);
	
	/**
	 * Only the setter is declared here; the matching getSubType comes from IMsg.
	 */
	void setSubType(int subType);
	
    public String getMimeType();
}
