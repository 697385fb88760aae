package com.taobao.message.privacy.business.blobklist;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of getBlackUser: the blocked users and whether a next page exists.
 */
public class MtopTaobaoAmpImGetBlackUserResponseData implements IMTOPDataObject {

    private List<BlockMember> list;

    private boolean hasMore;

    public List<BlockMember> getList() {
        return list;
    }

    public void setList(List<BlockMember> list) {
        this.list = list;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
