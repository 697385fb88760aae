/*
 * Single-method callback used to retry a failed music load.
 */
package com.taobao.taopai.business.music;

public interface IMusicErrorRetryListener {
    void retry();
}
