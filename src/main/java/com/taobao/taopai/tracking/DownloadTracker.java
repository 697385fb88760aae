/*
 * Hooks for a download's start, its success, and its failure with an error message.
 */
package com.taobao.taopai.tracking;

public interface DownloadTracker {
    void onStart();

    void onSuccess();

    void onFailure(String errorMsg);
}
