package com.taobao.taopai.business.beautyfilter;

/**
 * Told when a panel window of the record screen is dismissed.
 */
public interface WindowDismissListener {
    void windowDismiss();
}
