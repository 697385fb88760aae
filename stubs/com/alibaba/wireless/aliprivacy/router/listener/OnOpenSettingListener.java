// Stand-in for the privacy-authorization SDK's callback: whether the settings page could be opened.
package com.alibaba.wireless.aliprivacy.router.listener;

/**
 * Told whether the settings page could be opened.
 */
public interface OnOpenSettingListener {
    void onOpenSettingResult(boolean opened);
}
