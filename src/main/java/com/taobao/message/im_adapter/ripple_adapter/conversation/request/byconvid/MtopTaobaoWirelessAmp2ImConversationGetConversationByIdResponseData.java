package com.taobao.message.im_adapter.ripple_adapter.conversation.request.byconvid;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Response payload holding a list of strings, left uninterpreted for the caller.
 */
public class MtopTaobaoWirelessAmp2ImConversationGetConversationByIdResponseData implements IMTOPDataObject {
    public List<String> dataProtocols;
}
