/*
 * Plain holder of title strings, show flags and a list of request objects, with no logic.
 */
package com.taobao.message.chatbiz.sharegoods.model;

import java.util.List;

public class ShareGoodsVO {
    public String titles[];
    public boolean shows[];
    public List<Object> requests;

}
