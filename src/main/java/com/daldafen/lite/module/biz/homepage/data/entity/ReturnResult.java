/*
 * Holds the routing result: a target page URL, a distributor visibility flag, the group's
 * GroupInfo and the user identity string, all null until their setters run.
 */
package com.daldafen.lite.module.biz.homepage.data.entity;

import java.io.Serializable;

/**
 * result
 *
 *
 */
public class ReturnResult implements Serializable{

    //跳转地址
    private String pageUrl;
    //分销商可见选品库的标识
    private Boolean priceDiffOrg;
    //组信息
    private GroupInfo socialGroupOrgInfo;
    //用户身份信息
    private String userIdentity;

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * Returns a boxed Boolean that is null when never set; unboxing it straight into a boolean
     * would throw NullPointerException.
     */
    public Boolean getPriceDiffOrg() {
        return priceDiffOrg;
    }

    public GroupInfo getSocialGroupOrgInfo() {
        return socialGroupOrgInfo;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPriceDiffOrg(Boolean priceDiffOrg) {
        this.priceDiffOrg = priceDiffOrg;
    }

    public void setSocialGroupOrgInfo(GroupInfo groupInfo) {
        this.socialGroupOrgInfo = groupInfo;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }
}
