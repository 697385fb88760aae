/*
 * Handler that accepts only message code 100, whose obj must be a WebMessage3.PopupState. It
 * checks the WebView named for the popup and binds it to the owner's parent view through
 * WebViewChromium.bindPopup. Any other code throws IllegalStateException.
 */
package com.uc.webkit.impl;

import android.os.Handler;
import android.os.Message;

import com.uc.webkit.WebMessage3;

/**
 * A class to handle messages for implementing popup windows.
 */
final class PopupWindowHandler extends Handler {
    final WebContentsHost owner;

    PopupWindowHandler(WebContentsHost host) {
        owner = host;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 100) {
            final WebMessage3.PopupState popupState = (WebMessage3.PopupState) message.obj;
            final WebMessage3 newWindow = popupState.getWebView();

            if (newWindow == owner.parentView) {
                throw new IllegalArgumentException(
                        "Parent WebView cannot host it's own popup window. Please use WebSettings.setSupportMultipleWindows(false)");
            }

            // A null WebView passes both checks and is still handed to bindPopup; a non-null one
            // must have no history entries.
            if (newWindow != null && newWindow.getState().getHistoryCount() != 0) {
                throw new IllegalArgumentException(
                        "New WebView for popup window must not have been "
                                + " previously navigated.");
            }

            WebViewChromium.bindPopup(owner.parentView, newWindow);
        } else {
            throw new IllegalStateException();
        }
    }
}
