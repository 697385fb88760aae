/*
 * Video message whose content and preview URL can be set, plus read-only duration, size, service,
 * MIME type, a numeric video id, degrade text and dimensions.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IVideoMsg extends IMsg {
	public String getContent();

	public void setContent(String content);

	public int getDuration();

	public int getFileSize();

	public String getPreviewUrl();

	public void setPreviewUrl(String url);

	public String getService();
	
	public String getMimeType();
	
	/**
	 * The video id is a long, separate from the message ids declared in IMsg.
	 */
	public long getVideoId();
	
	public String getDegradeText();
	
	public int getWidth();
	
	public int getHeight();
	
}
