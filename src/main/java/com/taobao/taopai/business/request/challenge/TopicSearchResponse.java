package com.taobao.taopai.business.request.challenge;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Gateway answer whose data is the topic search model.
 */
public class TopicSearchResponse extends BaseOutDo {
    public TopicSearchModel data;

    @Override
    public TopicSearchModel getData() {
        return data;
    }
}
