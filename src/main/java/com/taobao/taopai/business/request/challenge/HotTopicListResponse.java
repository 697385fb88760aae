package com.taobao.taopai.business.request.challenge;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Gateway answer whose data is the hot topic list model.
 */
public class HotTopicListResponse extends BaseOutDo {
    public HotTopicListModel data;

    @Override
    public HotTopicListModel getData() {
        return data;
    }
}
