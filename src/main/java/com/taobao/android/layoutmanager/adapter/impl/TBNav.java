/*
 * Builds a Nav on the caller's context, adds the extras only when they are given, and opens the
 * url; a null bundle skips withExtras.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.content.Context;
import android.os.Bundle;

import com.taobao.android.nav.Nav;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.INavigator;

/**
 * Opens the engine's urls through the app's router.
 */
public class TBNav implements INavigator {
    @Override
    public void openURL(Context context, String url, Bundle extras) {
        Nav nav = Nav.from(context);
        if (extras != null) {
            nav.withExtras(extras);
        }
        nav.toUri(url);
    }
}
