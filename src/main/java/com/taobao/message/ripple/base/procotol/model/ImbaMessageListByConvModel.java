/*
 * Serializable list of ProtocolInfo entries in dataProtocols, plus a hasMore boolean, for a
 * message list.
 */
package com.taobao.message.ripple.base.procotol.model;

import com.taobao.message.ripple.base.procotol.ProtocolInfo;

import java.io.Serializable;
import java.util.List;

public class ImbaMessageListByConvModel implements Serializable {
    public boolean hasMore;
    public List<ProtocolInfo> dataProtocols;
}
