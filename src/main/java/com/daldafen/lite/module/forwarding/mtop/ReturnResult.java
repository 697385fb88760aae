/*
 * Result fields read by requestForwarding: when priceDiffOrg is true it turns on group mode and
 * selects an empty path, and when it is false pageUrl is the page opened.
 */
package com.daldafen.lite.module.forwarding.mtop;

import java.io.Serializable;

public class ReturnResult implements Serializable {
    private String pageUrl;
    private Boolean priceDiffOrg;

    public String getPageUrl() {
        return pageUrl;
    }

    public Boolean getPriceDiffOrg() {
        return priceDiffOrg;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPriceDiffOrg(Boolean priceDiffOrg) {
        this.priceDiffOrg = priceDiffOrg;
    }
}
