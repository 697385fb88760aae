/*
 * Serializable holder for a list of ProtocolInfo entries in its result field.
 */
package com.taobao.message.ripple.base.procotol.model;

import com.taobao.message.ripple.base.procotol.ProtocolInfo;

import java.io.Serializable;
import java.util.List;

public class AdapterDataProtocalsModel implements Serializable {
    public List<ProtocolInfo> result;
}
