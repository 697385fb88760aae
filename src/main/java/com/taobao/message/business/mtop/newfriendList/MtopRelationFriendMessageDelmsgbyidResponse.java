/*
 * Typed response for the delete-message call. getData returns the data object kept in the private
 * field, which is null unless set and has no fields of its own.
 */
package com.taobao.message.business.mtop.newfriendList;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * MTOP出参类:api=mtop.relation.friend.message.delmsgbyid&v=1.0<br>
 */
public class MtopRelationFriendMessageDelmsgbyidResponse extends BaseOutDo {
	
	private MtopRelationFriendMessageDelmsgbyidResponseData data;

	@Override
	public MtopRelationFriendMessageDelmsgbyidResponseData getData() {
		return this.data;
	}

	public void setData(MtopRelationFriendMessageDelmsgbyidResponseData data) {
		this.data = data;
	}

}
