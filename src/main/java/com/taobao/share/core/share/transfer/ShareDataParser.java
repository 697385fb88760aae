package com.taobao.share.core.share.transfer;

import com.alibaba.fastjson.JSON;
import com.taobao.share.globalmodel.TBShareContent;

/**
 * A share handed on between pages as text (the "originalData" extra): the JSON of its TBShareContent.
 */
public class ShareDataParser {

    /** Null when the text is no share content. */
    public static TBShareContent a(String data) {
        try {
            return JSON.parseObject(data, TBShareContent.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
