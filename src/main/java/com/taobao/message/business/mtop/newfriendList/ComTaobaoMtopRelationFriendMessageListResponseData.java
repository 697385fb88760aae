/*
 * Data part of the friend message list result. It holds a page of NewFriendInfo entries in model,
 * paging values, and message type and source ids. The fields are public and also have getters and
 * setters, so code may read them either way.
 */
package com.taobao.message.business.mtop.newfriendList;

import com.taobao.message.ui.immessage.NewFriendInfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/*
 * MTOP出参(data字段)类:api=mtop.relation.friend.message.list&v=1.0<br>
 */
public class ComTaobaoMtopRelationFriendMessageListResponseData implements
		IMTOPDataObject {

	/** mtop返回的分页数据*/
	public String messageTypeId;
	
	/**
	 * cursorStr holds a boxed Long, not a string, so it may be null, and unboxing a null into a
	 * long throws NullPointerException.
	 */
	public Long cursorStr;
	
	/**
	 * pageSize is a String here, while the request sends it as a long.
	 */
	public String pageSize;
	
	public NewFriendInfo[] model;
	
	public boolean hasMore;

	public String messageSourceId;

	public String getMessageTypeId() {
		return messageTypeId;
	}


	public void setMessageTypeId(String messageTypeId) {
		this.messageTypeId = messageTypeId;
	}


	public Long getCursorStr() {
		return cursorStr;
	}


	public void setCursorStr(Long cursorStr) {
		this.cursorStr = cursorStr;
	}


	public String getPageSize() {
		return pageSize;
	}


	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}


	public NewFriendInfo[] getModel() {
		return model;
	}


	public void setModel(NewFriendInfo[] model) {
		this.model = model;
	}


	public boolean getHasMore() {
		return hasMore;
	}


	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public String getMessageSourceId() {
		return messageSourceId;
	}

	public void setMessageSourceId(String messageSourceId) {
		this.messageSourceId = messageSourceId;
	}
}
