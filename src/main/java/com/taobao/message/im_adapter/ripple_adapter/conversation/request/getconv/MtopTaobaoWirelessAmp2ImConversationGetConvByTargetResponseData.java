package com.taobao.message.im_adapter.ripple_adapter.conversation.request.getconv;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Response payload: the conversations found for the target, each as an unparsed protocol string.
 */
public class MtopTaobaoWirelessAmp2ImConversationGetConvByTargetResponseData implements IMTOPDataObject {
    public List<String> dataProtocols;
}
