/*
 * Holds a dynamic card's template name, version, template URL, Weex URL and height.
 * convertToDinamicItem copies only the name, version and template URL into a new DXTemplateItem.
 */
package com.taobao.message.ui.messageflow.view.extend.cardservice;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

/**
 * Description : 动态卡的模板信息
 */
public class TemplateItem {
    /*模板名*/
    public String name;
    /*weex的地址*/
    public String weexUrl;
    /*dx模板的字段*/
    public String templateUrl;
    public long version=0L;
    /*大小可能为空，为空时取0*/
    public int height;

    /**
     * version is set from the constructor argument, replacing the 0L default.
     */
    public TemplateItem(String name,long version,String url,String weexUrl, Integer height) {
        this.name = name;
        this.version = version;
        this.templateUrl = url;
        this.weexUrl = weexUrl;
        this.height = height==null?0:height;
    }

    public static DXTemplateItem convertToDinamicItem(TemplateItem ctItem){
        DXTemplateItem dxTemplateItem=new DXTemplateItem();
        dxTemplateItem.a=ctItem.name;
        dxTemplateItem.b=ctItem.version;
        dxTemplateItem.c=ctItem.templateUrl;
        return dxTemplateItem;
    }
}
