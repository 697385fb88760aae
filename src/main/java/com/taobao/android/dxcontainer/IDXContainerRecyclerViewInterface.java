package com.taobao.android.dxcontainer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The app's list view for containers.
 */
public interface IDXContainerRecyclerViewInterface {
    RecyclerView newRecyclerView(Context context, DXContainerRecyclerViewOption option);

    /** true when it set the list's attributes itself */
    boolean setRecyclerViewAttr(RecyclerView recyclerView, DXContainerRecyclerViewOption option);
}
