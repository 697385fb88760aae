package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.DeliverAddrInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's saved delivery addresses.
 */
public class DeliverAddrListRspData implements Serializable {
    public List<DeliverAddrInfo> result;
}
