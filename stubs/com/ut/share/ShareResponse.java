// Stand-in for the share SDK's result: channel, result code, failure reason and the shared data.
package com.ut.share;

import com.ut.share.data.ShareData;

/**
 * 分享结果: 渠道、结果码、失败原因和分享的数据
 */
public class ShareResponse {

    public enum ErrorCode {
        ERR_START,
        ERR_SUCCESS,
        ERR_CANCEL,
        ERR_FAIL
    }

    public SharePlatform platform;
    public ErrorCode errorCode;
    public String errorMessage;
    public ShareData data;
}
