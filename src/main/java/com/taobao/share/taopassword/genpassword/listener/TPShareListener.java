/*
 * TPGenerateManager calls this on the main thread with the outcome and a handler for sharing it.
 */
package com.taobao.share.taopassword.genpassword.listener;

import com.taobao.share.taopassword.busniess.model.TPOutputData;
import com.taobao.share.taopassword.utils.TPShareHandler;

/**
 * 口令请求结束: 用 handler 把口令分享出去
 */
public interface TPShareListener {

    void didPasswordRequestFinished(TPShareHandler handler, TPOutputData data);
}
