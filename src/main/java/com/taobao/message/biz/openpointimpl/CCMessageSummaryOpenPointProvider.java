/*
 * Summary open point that passes identifier, app key, environment type and ccode straight to its
 * base class.
 */
package com.taobao.message.biz.openpointimpl;

public class CCMessageSummaryOpenPointProvider extends BaseMessageSummaryOpenPointProvider {

    public CCMessageSummaryOpenPointProvider(String identifier, String appKey, String envType, String ccode) {
        super(identifier, appKey, envType, ccode);
    }
}
