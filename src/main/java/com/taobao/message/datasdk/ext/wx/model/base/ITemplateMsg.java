/*
 * Template message built on the image message, so it keeps content, preview and size and adds a
 * template id, layout, backgrounds, group data, degrade type and text, and an int expiry time.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface ITemplateMsg extends IImageMsg{
	
	String getSummary();
	String getTmp();
	String getTitle();
	String getAction();
	String getData();
	int getTmpid();
	String getIcon();
	String getUsertrackArgs();
	double getWd();
	String getLayout();
	String getBgLeft();
	String getBgRight();
	String getBgCenter();
	
	public String getGroupid();
	public int getGroupType();
	public String getDegradeType();
	public String getDegradeText();
	
	public int getExpireTime();
}
