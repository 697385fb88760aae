package com.alibaba.triver.ebiz.request;

import java.io.Serializable;

/**
 * The id the new delivery address was saved under.
 */
public class AddAddrRspData implements Serializable {
    public String addressId;
}
