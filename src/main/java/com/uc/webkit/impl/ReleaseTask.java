/*
 * Runnable that captures a manager and a HistoryItem and, when run, passes both to
 * WebViewNavigationManager.access$6200, so that call happens on whichever thread runs the task.
 */
package com.uc.webkit.impl;

import com.uc.webkit.HistoryItem;

final class ReleaseTask implements Runnable {
    final WebViewNavigationManager owner;
    final HistoryItem request;

    ReleaseTask(WebViewNavigationManager webviewnavigationmanager, HistoryItem webhistoryitem) {
        owner = webviewnavigationmanager;
        request = webhistoryitem;
    }

    @Override
    public final void run() {
        WebViewNavigationManager.access$6200(owner, request);
    }
}
