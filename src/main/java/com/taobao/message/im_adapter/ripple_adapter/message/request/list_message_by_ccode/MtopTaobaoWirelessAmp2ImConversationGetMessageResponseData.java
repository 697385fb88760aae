/*
 * Holds one page of getMessage results: dataProtocols lists the returned ProtocolInfo entries, and
 * hasMore is a plain flag that starts false. dataProtocols starts null, and its getter returns the
 * stored list itself, so changes made through it affect this object.
 */
package com.taobao.message.im_adapter.ripple_adapter.message.request.list_message_by_ccode;

import com.taobao.message.ripple.base.procotol.ProtocolInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImConversationGetMessageResponseData implements IMTOPDataObject {
    private boolean hasMore;
    private List<ProtocolInfo> dataProtocols;

    public List<ProtocolInfo> getDataProtocols() {
        return dataProtocols;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setDataProtocols(List<ProtocolInfo> dataProtocols) {
        this.dataProtocols = dataProtocols;
    }
}
