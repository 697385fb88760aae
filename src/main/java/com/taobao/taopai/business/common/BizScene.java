/*
 * String constants naming the business scenes a session can be opened for. Some names share a
 * value: AI_GUANG_JIE and V_TB_AIGUANGJIE_BIZ_SCENE are both "aiguangjie".
 */
package com.taobao.taopai.business.common;

/**
 * 业务场景
 */
public interface BizScene {
    /**
     * 美搭业务场景
     */
    String V_TB_SOCIAL_BIZ_SCENE = "social";

    /**
     * 评价 业务场景
     */
    String V_TB_RATE_BIZ_SCENE = "rate";
    /**
     * 爱逛街 业务场景
     */
    String V_TB_AIGUANGJIE_BIZ_SCENE = "aiguangjie";
    /**
     * 聊天（C2C）
     */
    String V_TB_MESSAGE_CC = "tb_message_cc";
    /**
     * 聊天（B2C）
     */
    String V_TB_MESSAGE_BC = "tb_message_bc";
    /**
     * 普通模式
     */
    String BIZ_SCENE_ONION = "tbonion";

    String BIZ_SCENE_ONION_RATE = "tbonion_rate";
    String BIZ_SCENE_ONION_FITTING_ROOM = "tbonion_fitting_room";
    String AI_GUANG_JIE = "aiguangjie";

    String AC_FACE = "acface";

    String QN_ICBU = "qnIcbu";

    String TB_IMAGINE="tbImage";

    String BIZ_SCENE_QN_DETAIL = "qnItem";
    String BIZ_SCENE_QN_MATERIAL = "qnMaterial";
    String BIZ_SCENE_QN_SHOP_ALBUM = "qnShopAlbum";
    String BIZ_SCENE_QN_WEITAO = "qnWeitao";

    String BIZ_SCENE_IHOME = "iHome";

    /**
     * Ends in an underscore, so it is a prefix rather than a complete scene value.
     */
    String PREFIX_UNIPUBLISH = "unipublish_";
}
