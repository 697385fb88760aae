/*
 * Factory that creates the load-more view for a given context.
 */
package com.taobao.android.dxcontainer.loadmore;

import android.content.Context;

public abstract class AbsDXContainerLoadMoreViewBuilder {

    public abstract IDXContainerLoadMoreView createView(final Context context);

}
