/*
 * Runnable that defers one navigation call: it captures a HistoryItem and an int at construction
 * and, when run, passes both unchanged to the owner's dispatchNavigation.
 */
package com.uc.webkit.impl;

import com.uc.webkit.HistoryItem;

final class DispatchTask implements Runnable {
    final WebViewNavigationManager owner;
    final HistoryItem request;
    final int value;

    DispatchTask(WebViewNavigationManager webviewnavigationmanager, HistoryItem webhistoryitem, int i) {
        owner = webviewnavigationmanager;
        request = webhistoryitem;
        value = i;
    }

    @Override
    public final void run() {
        owner.dispatchNavigation(request, value);
    }
}
