package com.alibaba.triver.kit.api.proxy.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;

/**
 * The kit's router until the host app sets its own: opens the url with a plain VIEW intent.
 */
public class DefaultRouterProxyImpl implements IRouterProxy {

    @Override
    public void openURL(Context context, Page page, String url, Bundle bundle, Bundle nameValues) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app handles this url; nothing to open
        }
    }
}
