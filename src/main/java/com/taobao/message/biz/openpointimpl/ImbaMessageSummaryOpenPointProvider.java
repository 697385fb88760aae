/*
 * Passes identifier, type, targetId and real_appkey unchanged to the base summary provider, adding
 * no behaviour.
 */
package com.taobao.message.biz.openpointimpl;

public class ImbaMessageSummaryOpenPointProvider extends BaseMessageSummaryOpenPointProvider {
    public ImbaMessageSummaryOpenPointProvider(String identifier, String type, String targetId, String real_appkey) {
        super(identifier, type, targetId, real_appkey);
    }
}
