package com.taobao.contacts.data.response;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Holds four string-to-string maps. Each stays null unless it is set, so callers must check before
 * reading.
 */
public class ComTaobaoRedbullContactsGettaotagResponseData implements IMTOPDataObject {
    /**
     * The maps are public as well as exposed through getters, so code can replace them without
     * calling a setter.
     */
    public Map<String, String> taoTag;
    public Map<String, String> uids;
    public Map<String, String> uniqueIds;
    public Map<String, String> userLogo;

    /**
     * @return the taoTag
     */
    public Map<String, String> getTaoTag() {
        return taoTag;
    }

    /**
     * @return the uids
     */
    public Map<String, String> getUids() {
        return uids;
    }

    /**
     * @return the uniqueIds
     */
    public Map<String, String> getUniqueIds() {
        return uniqueIds;
    }

    /**
     * @return the userLogo
     */
    public Map<String, String> getUserLogo() {
        return userLogo;
    }

    /**
     * @param taoTag the taoTag to set
     */
    public void setTaoTag(Map<String, String> taoTag) {
        // Stores the caller's map itself rather than a copy, so later changes to that map show
        // through here.
        this.taoTag = taoTag;
    }

    /**
     * @param uids the uids to set
     */
    public void setUids(Map<String, String> uids) {
        this.uids = uids;
    }

    /**
     * @param uniqueIds the uniqueIds to set
     */
    public void setUniqueIds(Map<String, String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

    /**
     * @param userLogo the userLogo to set
     */
    public void setUserLogo(Map<String, String> userLogo) {
        this.userLogo = userLogo;
    }

}
