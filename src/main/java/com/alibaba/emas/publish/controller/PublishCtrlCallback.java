package com.alibaba.emas.publish.controller;

/**
 * Told once a delayed request is due.
 */
public interface PublishCtrlCallback {
    void callback(PublishCtrlPeakSResponse response);
}
