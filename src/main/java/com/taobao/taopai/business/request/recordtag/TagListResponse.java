package com.taobao.taopai.business.request.recordtag;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Gateway answer whose data is the tag list model.
 */
public class TagListResponse extends BaseOutDo {
    public TagListModel data;

    @Override
    public TagListModel getData() {
        return data;
    }
}
