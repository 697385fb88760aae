/*
 * Callback that receives the file path once an Android Q copy completes.
 */
package com.taobao.taopai.business;

public interface TPMergeManager$OnTPMergeManagerCallback {
    void onAndroidQCopyComplete(String path);
}
