package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.triver.kit.api.Page;

/**
 * Opens a url in the host app, from a mini-app page (null when the call comes from no page).
 */
public interface IRouterProxy {

    void openURL(Context context, Page page, String url, Bundle bundle, Bundle nameValues);
}
