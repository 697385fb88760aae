package com.taobao.taopai.business.request.template;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Gateway answer whose data is the template list model.
 */
public class TemplateListResponse extends BaseOutDo {
    public TemplateListModel data;

    @Override
    public TemplateListModel getData() {
        return data;
    }
}
