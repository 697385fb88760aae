package com.taobao.uikit.extend.component.refresh;

import android.content.Context;

/**
 * The older style of refresh header, made before its layout; the layout takes it with
 * setHeaderView.
 */
public class TBOldRefreshHeader extends TBRefreshHeader {

    public TBOldRefreshHeader(Context context) {
        super(context, null);
    }
}
