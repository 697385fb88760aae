/*
 * Callback for a music report; success carries no data, and failures go through
 * IRequestFailListener.
 */
package com.taobao.taopai.material.request.musicreport;

import com.taobao.taopai.material.listener.IRequestFailListener;

/**
 * 上报的回调接口
 */
public interface IMusicReportListener extends IRequestFailListener {
    void onSuccess();
}
