/*
 * Request object for the send-friend-share API at version 4.0, with ECODE and session flags on by
 * default. It carries the share as plain strings: item id, picture, price, link, description,
 * remark, share type, message type, sender name, extra info, an activity id and a request id.
 * Every string starts null, and setters store values without validation or formatting.
 */
package com.taobao.share.core.contacts.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoRedbullContactsSendfriendshareRequest implements IMTOPDataObject {

	/**
	 * Unlike the two other request classes shown, this API name carries an mtop prefix.
	 */
	private String API_NAME = "mtop.taobao.redbull.contacts.sendfriendshare";
	private String VERSION = "4.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	private String sharePicUrl = null;
	private String sharePrice = null;
	private String shareItemId = null;
	/**
	 * Recipients are spread over taoFriends, groupIds and contacts; all three are free-form
	 * strings, none is required by this class, and any list encoding inside them is left to the
	 * caller.
	 */
	private String taoFriends = null;
	private String groupIds = null;
	private String shareRemark = null;
	private String shareUrl = null;
	private String shareDesc = null;
	private String msgType = null;
	private String extendInfo = null;
	private String shareSendName = null;
	private String shareType = null;
	private String contacts = null;
	private String activityId = null;
	/**
	 * Null until setShareRequestId is called; the class never generates a value itself.
	 */
	private String shareRequestId = null;

	public ComTaobaoRedbullContactsSendfriendshareRequest() {
	}
	
	public String getAPI_NAME() {
		return API_NAME;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getContacts() {
		return contacts;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public String getGroupIds() {
		return groupIds;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public String getShareItemId() {
		return shareItemId;
	}

	public String getSharePicUrl() {
		return sharePicUrl;
	}

	public String getSharePrice() {
		return sharePrice;
	}

	public String getShareRemark() {
		return shareRemark;
	}

	public String getShareRequestId() {
		return shareRequestId;
	}

	public String getShareSendName() {
		return shareSendName;
	}

	public String getShareType() {
		return shareType;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTaoFriends() {
		return taoFriends;
	}

	public String getVERSION() {
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setAPI_NAME(String api_name) {
		API_NAME = api_name;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setNEED_ECODE(boolean need_ecode) {
		NEED_ECODE = need_ecode;
	}

	public void setNEED_SESSION(boolean need_session) {
		NEED_SESSION = need_session;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public void setShareItemId(String shareItemId) {
		this.shareItemId = shareItemId;
	}

	public void setSharePicUrl(String sharePicUrl) {
		this.sharePicUrl = sharePicUrl;
	}

	public void setSharePrice(String sharePrice) {
		this.sharePrice = sharePrice;
	}

	public void setShareRemark(String shareRemark) {
		this.shareRemark = shareRemark;
	}

	public void setShareRequestId(String shareRequestId) {
		this.shareRequestId = shareRequestId;
	}

	public void setShareSendName(String shareSendName) {
		this.shareSendName = shareSendName;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setTaoFriends(String taoFriends) {
		this.taoFriends = taoFriends;
	}

	public void setVERSION(String version) {
		VERSION = version;
	}

}
