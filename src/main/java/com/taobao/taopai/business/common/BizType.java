/*
 * String constants naming business types. Several pairs hold the same string under two names, such
 * as BIZ_TYPE_WEITAO_SELLER and V_WEITAO_SELLER. Each pair compares equal and can be used
 * interchangeably.
 */
package com.taobao.taopai.business.common;

/**
 * 用来标识一些业务类型的接口
 */
public interface BizType {
    String BIZ_TYPE_WEITAO = "weitao";

    String BIZ_TYPE_WEITAO_SELLER = "weitao_seller";

    String BIZ_TYPE_QN_SELLER = "qn_seller";
    String V_WEITAO_SELLER = "weitao_seller";
    String V_LIVE_CLIENT_BIZ_TYPE = "live_client";

    /**
     * 个人版发布视频的业务类型
     */
    String V_WEITAO_DAREN = "weitao_daren";

    String V_RATEVIDEO_BIZ_TYPE = "rateVideo";

    String V_PUBLISH_BIZ_TYPE = "publish";

    String V_GUANG_UGC_BIZ_TYPE = "guang_ugc";

    String V_GUANG_PGC_BIZ_TYPE = "guang_pgc";

    /**
     * Onion入口的业务
     */
    String BIZ_TYPE_ONION_ZONE = "onion_zone";

    /**
     * 上传图片的业务类型
     */
    String BIZ_TYPE_UPLOAD_IMAGE = "m_tb_svideo_preimg";

    String V_WT_ITEM_RELATION_BIZ_TYPE = "weitao_item_relation";
    String BIZ_TYPE_WEITAO_ITEM_RELATION = "weitao_item_relation";

    String V_GO_HIGH_BIZ_TYPE = "go_high";
    String BIZ_TYPE_GO_HIGH = "go_high";
}
