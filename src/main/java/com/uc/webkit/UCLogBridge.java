/*
 * Routes engine log calls to UCLogger. The two- and three-argument forms fill in a null throwable
 * and then "i" as c, so every call ends in the four-argument form.
 */
package com.uc.webkit;

import com.uc.webview.export.cyclone.UCLogger;

import org.chromium.base.ISDKUCLogger;

public final class UCLogBridge implements ISDKUCLogger {

    @Override
    public final void ucLog(final String tag, String message) {
        ucLog(tag, message, null);
    }

    @Override
    public final void ucLog(final String tag, String message, Throwable tr) {
        ucLog("i", tag, message, tr);
    }

    @Override
    public final void ucLog(final String c, final String tag, String message, Throwable tr) {
        // A new logger is created per call; when create returns null the message is discarded.
        final UCLogger logger = UCLogger.create(c, tag);
        if (logger != null) {
            // The throwable overload of print is used only when one was supplied.
            if (tr == null) {
                logger.print(message);
            } else {
                logger.print(message, tr);
            }
        }
    }
}
