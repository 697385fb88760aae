/*
 * Carries the parameters of a tag lookup: the caller's bizType and a tagType value such as the
 * constants below. It also carries the TagJson filter, flattened to a JSON string with fastjson,
 * and an optional userId. The three constructors set four, three or only the bizType field.
 */
package com.taobao.taopai.business.request.share;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Map;

/**
 * 获取标签请求参数
 */
public class FetchTagsRequestParams implements Serializable {

    public static final String TYPE_HEAD_ANCHOR = "headAnchor"; // 查询主播头衔
    public static final String TYPE_SHOP_ALBUM  = "shopAlbum";  // 查询店铺分类
    public static final String TYPE_CATEGORY = "categoryTag"; // 搜索categoryTag
    /**
     * 调用方标记
     */
    public String      bizType;
    /**
     * 查询主播头衔:headAnchor
     * 查询店铺分类:shopAlbum
     */
    public String      tagType;
    /**
     * TagJson 序列化后的 json
     */
    public String      tagJson;
    public String      userId;

    /**
     * tagJson is frozen as text here, so changing the TagJson object afterwards does not alter
     * this request.
     */
    public FetchTagsRequestParams(String bizType, String tagType, TagJson tagJson) {
        this.bizType = bizType;
        this.tagType = tagType;
        this.tagJson = JSON.toJSONString(tagJson);
    }

    public FetchTagsRequestParams(String bizType, String tagType, TagJson tagJson, String userId) {
        this(bizType, tagType, tagJson);
        this.userId = userId;
    }

    /**
     * urlParams is not set by the constructor and stays null until assigned.
     */
    public static class TagJson implements Serializable {
        public String             categoryId;
        public Map<String, String> urlParams;

        public TagJson(String categoryId) {
            this.categoryId = categoryId;
        }
    }

    public FetchTagsRequestParams(String bizType) {
        this.bizType = bizType;
    }
}
