/*
 * Response wrapper for the same call, holding the parsed GroupHeaderResponseData and returning it
 * from an overridden getData.
 */
package com.daldafen.lite.module.biz.homepage.data.entity;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 好友首页
 *
 *
 */
public class GroupHeaderResponse extends BaseOutDo implements Serializable {

    private GroupHeaderResponseData data;

    public void setData(GroupHeaderResponseData data) {
        this.data = data;
    }

    /**
     * Declared to return GroupHeaderResponseData, so callers read the payload without casting.
     */
    @Override
    public GroupHeaderResponseData getData() {
        return this.data;
    }
}
