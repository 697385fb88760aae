package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens urls through the host's router.
 */
public interface INavigator {
    void openURL(Context context, String url, Bundle extras);
}
