/*
 * Carries the reply payload as a list of strings in a public field.
 */
package com.taobao.message.adapter.imba.conversation.refresh;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmpImbaSessionImportantListResponseData implements IMTOPDataObject {
	public List<String> result;

}
