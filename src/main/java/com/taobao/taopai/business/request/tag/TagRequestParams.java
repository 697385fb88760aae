/*
 * Request parameters for fetching tags, given a business type and an item id.
 */
package com.taobao.taopai.business.request.tag;

import java.io.Serializable;

public class TagRequestParams implements Serializable {
    public String bizType;
    public String itemId;

    public TagRequestParams(String bizType, String itemId) {
        this.bizType = bizType;
        this.itemId = itemId;
    }
}
