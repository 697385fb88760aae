package com.taobao.message.business.mtop.newfriendList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/*
 * MTOP出参(data字段)类:api=mtop.relation.friend.message.delmsgbyid&v=1.0<br>
 */
public class MtopRelationFriendMessageDelmsgbyidResponseData implements
		IMTOPDataObject {
	
}
