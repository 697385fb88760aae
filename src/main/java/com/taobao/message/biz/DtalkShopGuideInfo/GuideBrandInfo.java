/*
 * Serializable holder for one guide's brand details. Each public field is bound by a fastjson
 * JSONField annotation to a JSON key of the same name, so renaming a field in Java leaves its JSON
 * key unchanged.
 */
package com.taobao.message.biz.DtalkShopGuideInfo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GuideBrandInfo implements Serializable{

    @JSONField(name = "guideId")
    public String guideId;
    @JSONField(name = "brandName")
    public String brandName;// 品牌名称
    @JSONField(name = "storeName")
    public String storeName;// 店铺名称

    @JSONField(name = "nick")
    public String nick;

    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "picUrl")
    public String picUrl;

}
