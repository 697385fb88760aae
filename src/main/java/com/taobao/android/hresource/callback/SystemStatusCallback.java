package com.taobao.android.hresource.callback;

import com.taobao.android.hresource.model.SystemStatus;

/**
 * Told the system status the vendor service reports.
 */
public interface SystemStatusCallback {
    void onReportStatus(SystemStatus status);
}
