/*
 * Holds what a publish call returns: a content id and a backUrl string.
 */
package com.taobao.taopai.business.request.onionpublish;

import java.io.Serializable;

/**
 * 洋葱圈投稿数据返回model
 */
public class OnionPublishResult implements Serializable {
    // 内容id
    public String contentId;
    public String backUrl;
}
