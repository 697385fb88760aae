/*
 * Builds a plain-text send intent from the share info and shows it in the system chooser. The
 * listener hears a failure when there is no context or info; otherwise it hears onShare and then a
 * success.
 */
package com.alibaba.triver.kit.api.proxy.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IShareProxy;

/**
 * The kit's share until the host app sets its own: the system share sheet with the title and url.
 */
public class DefaultShareProxyImpl implements IShareProxy {

    @Override
    public void share(Context context, Page page, ShareInfo shareInfo, IShareListener listener) {
        // Without a context nothing can be started, and without share info there is nothing to
        // send, so failure is reported at once.
        if (context == null || shareInfo == null) {
            if (listener != null) {
                listener.onShareFinish(false);
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareInfo.title);
        // The url is sent when set, and the description only when the url is null.
        send.putExtra(Intent.EXTRA_TEXT, shareInfo.url != null ? shareInfo.url : shareInfo.desc);
        Intent chooser = Intent.createChooser(send, shareInfo.title);
        // A context that is not an Activity, such as the application, needs a new task to start an
        // activity in.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        // Success means the chooser was started, not that the user picked a target.
        if (listener != null) {
            listener.onShare();
            listener.onShareFinish(true);
        }
    }
}
