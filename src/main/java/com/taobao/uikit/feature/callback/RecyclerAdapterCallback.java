package com.taobao.uikit.feature.callback;

import android.support.v7.widget.RecyclerView;

/**
 * A feature of a TRecyclerView that stands between the list and its adapter: the list shows the
 * adapter the feature returns.
 */
public interface RecyclerAdapterCallback {

    RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter);
}
