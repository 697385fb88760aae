/*
 * Opens a URI through a Nav built from the given context, optionally with extras and a request
 * code, and returns whether Nav handled it.
 */
package com.ali.adapt.impl.nav;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ali.adapt.api.nav.AliNaviService;
import com.taobao.android.nav.Nav;

public class AliNaviServiceImpl implements AliNaviService {

    @Override
    public boolean toUri(Context context, Uri uri, @Nullable Bundle extra) {
        Nav nav = Nav.from(context);
        nav.withExtras(extra);
        return nav.toUri(uri);
    }

    @Override
    public boolean toUriForResult(Context context, Uri uri, int requestCode, @Nullable Bundle extra) {
        Nav nav = Nav.from(context);
        nav.withExtras(extra);
        // The request code is set before toUri, since toUri starts the navigation with whatever
        // has been configured.
        nav.forResult(requestCode);
        return nav.toUri(uri);
    }
}
