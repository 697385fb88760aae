/*
 * Typed response wrapper for the friend message list call. getData overrides BaseOutDo's accessor
 * to return the list data object stored in the private field, or null if it was never set.
 */
package com.taobao.message.business.mtop.newfriendList;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * MTOP出参类:api=mtop.relation.friend.message.list&v=1.0<br>
 */
public class ComTaobaoMtopRelationFriendMessageListResponse extends BaseOutDo {
	
	private ComTaobaoMtopRelationFriendMessageListResponseData data;

	@Override
	public ComTaobaoMtopRelationFriendMessageListResponseData getData() {
		return this.data;
	}

	public void setData(ComTaobaoMtopRelationFriendMessageListResponseData data) {
		this.data = data;
	}

}
