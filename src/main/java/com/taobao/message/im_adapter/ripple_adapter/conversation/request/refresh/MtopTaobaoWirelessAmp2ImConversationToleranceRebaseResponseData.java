/*
 * Carries the rebase result as a public list of strings, which stays null until assigned.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.refresh;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImConversationToleranceRebaseResponseData implements IMTOPDataObject{
	public List<String> dataProtocols;
}
