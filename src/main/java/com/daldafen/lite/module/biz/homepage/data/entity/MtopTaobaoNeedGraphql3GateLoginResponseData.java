/*
 * Payload of the entry configuration. searchBar stays raw JSON and the category style and list are
 * typed, while the festival times, flags, colour and pictures are plain strings.
 */
package com.daldafen.lite.module.biz.homepage.data.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 首页入口配置：搜索栏字段、节日氛围（时间与图片）、类目tab样式与类目列表
 */
public class MtopTaobaoNeedGraphql3GateLoginResponseData implements IMTOPDataObject, Serializable {
    public JSONObject searchBar;
    public CateStyle cateStyle;
    public List<CateListBean> cateList;

    public String curTimeStr;
    public String festivalStartTime;
    public String preFestivalEndTime;
    public String festivalEndTime;
    /**
     * The flags arrive as strings, so callers compare text rather than test a boolean.
     */
    public String isFestival;
    public String isPreFestival;
    public String bgColor;
    public String headPic;
    public String bgPic;

    /**
     * 类目tab：文字颜色、选中颜色与"更多"图标地址
     */
    public static class CateStyle implements Serializable {
        /**
         * Shared style with every field null, usable as a default when the answer has no
         * cateStyle.
         */
        public static final CateStyle EMPTY = new CateStyle();

        public String textColor;
        public String selectedTextColor;
        public String more;
    }

    /**
     * 一个前台类目
     */
    public static class CateListBean implements Serializable {
        public String fortCateName;
        public int fortCateId;
    }
}
