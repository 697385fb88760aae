/*
 * Request parameters carrying a weitao count and an identity, both as strings set by the
 * constructor.
 */
package com.taobao.taopai.business.request.weitao;

import java.io.Serializable;

public class WeitaoRemainParams implements Serializable {
    public String weitaoCount;
    public String identity;

    public WeitaoRemainParams(String weitaoCount, String identity) {
        this.weitaoCount = weitaoCount;
        this.identity = identity;
    }
}
