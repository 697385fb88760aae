/*
 * Backs the mini-app clipboard calls with Android's ClipboardManager, fetched from the application
 * context on every call. Reading returns the first item's text only when the primary clip is
 * declared as plain text, and null in every other case. Writing replaces the primary clip with a
 * plain-text clip and then reports true. Both results go to the callback on the calling thread
 * before the method returns.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.ariver.commonability.device.jsapi.clipboard.RVClipboardProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class TxpClipBoardProxyImpl implements RVClipboardProxy {
    @Override
    public void getText(@Nullable String label, @NonNull Callback<String> callback) {
        ClipboardManager clipboard = (ClipboardManager) RVProxy.get(RVEnvironmentService.class).getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipDescription description = clipboard.getPrimaryClipDescription();
            // might have PlainText/HTML Text
            if (description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData data = clipboard.getPrimaryClip();
                if (data != null) {
                    // Only the first item is read, and its text goes through toString, so any
                    // styling spans are dropped.
                    callback.onCompleted(data.getItemAt(0).getText().toString());
                } else {
                    // data null
                    callback.onCompleted(null);
                }
            } else {
                // description null
                // or not plain text
                callback.onCompleted(null);
            }
        } else {
            // hasPrimaryClip return false
            callback.onCompleted(null);
        }
    }

    @Override
    public void setText(@Nullable String label, @NonNull String text, @NonNull Callback<Boolean> callback) {
        ClipboardManager clipboard = (ClipboardManager) RVProxy.get(RVEnvironmentService.class).getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The label becomes the clip's user-visible label and may be null.
        ClipData data = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(data);
        callback.onCompleted(true);
    }
}
