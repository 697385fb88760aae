package com.taobao.message.business.mtop.getshopurl;

import mtopsdk.mtop.domain.IMTOPDataObject;

/*
 * MTOP出参(data字段)类:api=mtop.taobao.chatting.group.getusershop&v=1.0<br>
 */
public class MtopTaobaoChattingGroupGetusershopResponseData implements
		IMTOPDataObject {
}
