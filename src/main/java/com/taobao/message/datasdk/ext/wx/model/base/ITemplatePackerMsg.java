/*
 * Writable side of ITemplateMsg, with one setter for each template getter so a packer can populate
 * a message. Image-level setters such as setContent and setWidth are inherited from IImageMsg, so
 * only template fields are declared here.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface ITemplatePackerMsg extends ITemplateMsg{
	public void setSummary(String summary);
	public void setTmp(String tmp);
	public void setTitle(String title);
	public void setAction(String action);
	public void setData(String data);
	public void setTmpid(int tmpid);
	public void setIcon(String icon);
	public void setUsertrackArgs(String args);
	public void setLayout(String layout);
	public void setWd(double wd);
	public void setBgLeft(String left);
	public void setBgRight(String right);
	public void setBgCenter(String center);
	
	public void setGroupid(String groupid);
	public void setGroupType(int groupType);
	public void setExpireTime(int time);
	public void setDegradeType(String type);
	public void setDegradeText(String text);
}
