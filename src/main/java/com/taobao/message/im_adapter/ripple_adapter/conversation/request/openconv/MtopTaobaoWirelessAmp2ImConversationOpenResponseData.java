package com.taobao.message.im_adapter.ripple_adapter.conversation.request.openconv;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Response payload: the opened conversation as one unparsed protocol string.
 */
public class MtopTaobaoWirelessAmp2ImConversationOpenResponseData implements IMTOPDataObject {
    public String result;
}
