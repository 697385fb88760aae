package com.taobao.tao.share.common;

/**
 * 一条分享贴图配置 (远程配置 shareGiftConfig 里的一项): 业务 id 和要贴的图片地址
 */
public class SharePasteImageConfig {
    public String bizID;
    public String sharepasteimage;
}
