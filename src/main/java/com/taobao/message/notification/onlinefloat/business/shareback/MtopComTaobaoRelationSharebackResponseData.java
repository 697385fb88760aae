/*
 * Payload of the shareback reply: the sharer's online flag and owner id.
 */
package com.taobao.message.notification.onlinefloat.business.shareback;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoRelationSharebackResponseData implements IMTOPDataObject {

	public boolean online;
    public String ownerId;
}
