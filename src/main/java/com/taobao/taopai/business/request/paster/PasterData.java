/*
 * Groups sticker entries of one PasterType as a list of PasterItemBean. One constructor keeps the
 * bean list as given and leaves module null. The other keeps the template list in module and
 * derives the items list from it in the same order. The static newInstance methods forward to the
 * matching constructor.
 */
package com.taobao.taopai.business.request.paster;

import com.taobao.taopai.business.request.areffects.ArTemplateListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸数据类
 */
public class PasterData implements Serializable {
    public PasterType                               type;
    public List<PasterItemBean>                     items;
    public ArrayList<ArTemplateListModel.ArTemplateItemInfo> module;

    public PasterData(PasterType type, List<PasterItemBean> items) {
        this.type = type;
        this.items = items;
    }

    public static PasterData newInstance(PasterType type, List<PasterItemBean> items) {
        return new PasterData(type, items);
    }

    public static PasterData newInstance(PasterType type, ArrayList<ArTemplateListModel.ArTemplateItemInfo> module) {
        return new PasterData(type, module);
    }

    public PasterData(PasterType type, ArrayList<ArTemplateListModel.ArTemplateItemInfo> module) {
        this.items = new ArrayList<>();
        this.type = type;
        this.module = module;
        // module must not be null. Each entry yields one bean at the same index, so three
        // templates give three items, with logoUrl copied into coverUrl.
        for (int i = 0; i < module.size(); i++) {
            PasterItemBean pasterItemBean = new PasterItemBean();
            pasterItemBean.tid = module.get(i).tid;
            pasterItemBean.coverUrl = module.get(i).logoUrl;
            pasterItemBean.materialType = module.get(i).materialType;
            pasterItemBean.materialVersion = module.get(i).materialVersion;
            pasterItemBean.channelCode = module.get(i).channelCode;
            pasterItemBean.style = module.get(i).style;
            pasterItemBean.name = module.get(i).name;
            items.add(pasterItemBean);
        }
    }
}
